/*
 * Shows the coins of one catalogue section from a local SQLite database in a grid, and lets the
 * user change each coin's count, quality, comment and personal price. onCreate reads preferences
 * and starts create_base, whose background step fills a set of parallel lists before the adapter
 * is attached. myAdapter shows only the list indexes that pass the TypeSelectMoney filter, kept in
 * listRazdel, and gives each editor screen the full-list index as its request code.
 * onActivityResult writes the returned value into the list at that index, and an AsyncTask stores
 * it with a synchronized Set method that opens and closes its own connection. The menu can also
 * export the filtered rows to a spreadsheet document the user picks.
 */
package an.osintsev.flake;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class MonetActivity extends AppCompatActivity {
    /**
     * Both are reassigned by every database method and set to null by CloseDB. Because those
     * methods are synchronized on the activity, only one of them uses these fields at a time.
     */
    private ExternalDbOpenHelper dbOpenHelper;
    private SQLiteDatabase database;
    /**
     * Stays null until create_base.onPostExecute runs. That is why the filter dialog and the
     * update tasks check it before refreshing.
     */
    private myAdapter mAdapter;  
    private GridView gridview;
    /**
     * namelist and the lists from dvor through s_pic_revers are parallel: entry i of each belongs
     * to the same monets row, in cursor order. fillData replaces all of them together, so their
     * sizes always match after a load.
     */
    private ArrayList<String> namelist;
    private SharedPreferences sp;
    private SharedPreferences mSettings;
    /**
     * Both come from the launching intent and default to -1 when the extra is missing. They go
     * straight into the where clauses of fillData, fillTilt and fillsubgeneral.
     */
    private int id_subgeneral,id_general;
    private ArrayList<String> kg;
    private ArrayList<Integer> idlist;
    private ArrayList<Integer> raritet;
    private ArrayList<Integer> nquality;
    private ArrayList<String> pricevf;
    private ArrayList<String> pricexf;   
    private ArrayList<Integer> nnmonet;
    private ArrayList<String> s_comment;
    private ArrayList<String> s_myprice;
    private ArrayList<String> s_pic_revers;
    /**
     * Full-list indexes that pass the current filter, in ascending order. getCountRazdel rebuilds
     * it on every call, and each grid position reaches its coin through it.
     */
    private ArrayList<Integer> listRazdel;
    private ArrayList<Integer> subgeneral_list;
    private ArrayList<String> dvor;
    private ArrayList<String> legend;
    /**
     * Filter choice: 0 shows all coins, 1 only count 0, 2 count above 0, 3 count above 1. Any
     * other value shows nothing.
     */
    private int TypeSelectMoney;
    int TypeSortMoney;
    boolean showprice = true;
    /**
     * mozg gates export, comment editing and quality editing. It is true when the stored flag is
     * set or when the stored day markers match today.
     */
    boolean mozg = false;
    boolean b_quality=true;
    boolean b_comment=true;
    boolean b_pricerub=false;
    boolean b_priceedite=true;
    /**
     * Holds only the stored flag as read in onCreate, and decides whether the banner is set up at
     * all.
     */
    boolean mega_mozg=false;
    private String NAME = "name_en";
    /**
     * Picks the helper constructor in every database method. The value 0 selects the two-argument
     * one.
     */
    private int path = -1;
    private String nametilt;
    String znak = "";

    /**
     * Parsed into sena only when b_pricerub is true. If parsing fails, sena stays at 1.
     */
    String valuedollar = "55";
    /**
     * Multiplier that GetPrice and GetPriceEdite apply to catalogue prices. A personal price from
     * s_myprice is returned without it.
     */
    float sena = 1;
    int scale = 1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Заголовок
        ActionBar actionBar = getSupportActionBar();
        // The home arrow reaches onOptionsItemSelected as android.R.id.home and goes through
        // onBackPressed.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        setContentView(R.layout.monet);       
        
        // This named preference file holds the mozg flag, the day markers and the database
        // location. The default shared preferences read below hold the display settings.
        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
        mozg=mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG), false);
        // Copied before the day check below. The banner decision therefore uses only the stored
        // flag, while mozg may still turn true for the current day.
        mega_mozg=mozg; 
          if (!mozg) {
          int day=mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSDAY), 0);
          int month=mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSMONTH), 0);
          Calendar c = Calendar.getInstance(); 
          // The week of the year is compared with the value stored under the ADSMONTH key, and the
          // day of the month with the ADSDAY one. Both must match. The default 0 can never equal a
          // day of the month, which starts at 1.
          Integer currentmonth = c.get(Calendar.WEEK_OF_YEAR);
          Integer currentday = c.get(Calendar.DAY_OF_MONTH);
            if ((currentmonth==month)&&(currentday==day)) { mozg=true; }
            }

        sp = PreferenceManager.getDefaultSharedPreferences(this);    
        // Column name for the section title. fillTilt puts it directly into its SQL and reads the
        // same column back.
        NAME=getResources().getString(R.string.name);   
        path = mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH), -1);
        Intent data = getIntent();
        id_subgeneral=data.getIntExtra("an.osintsev.flake.id_subgeneral", -1);
        id_general=data.getIntExtra("an.osintsev.flake.id_general", -1);    
        // These list preferences are stored as strings, so they are parsed here. The default "0"
        // selects every coin.
        TypeSelectMoney = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPESELECTMONEY), "0"));
        TypeSortMoney = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPESORTMONEY), "0"));
        showprice=sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICE),true);
        b_comment=sp.getBoolean(getString(R.string.APP_PREFERENCES_COMMENT),true);
        b_quality=sp.getBoolean(getString(R.string.APP_PREFERENCES_QUALITY),true);
        b_pricerub=sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICERUB),false);
        b_priceedite=sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICEEDITE),false); 		
		
		if(!mega_mozg) {
// Яндекс баннер start		
try{
        // The whole banner setup sits inside a catch-all. Any failure from the ad library leaves
        // the screen working, just without a banner.
        final BannerAdView mAdViewyandex = findViewById(R.id.banner_view);			
        mAdViewyandex.setAdUnitId(getString(R.string.banner));
        mAdViewyandex.setAdSize(getAdSize());
 final AdRequest adRequestyandex = new AdRequest.Builder().build();
        mAdViewyandex.loadAd(adRequestyandex);			
        mAdViewyandex.setBannerAdEventListener(new BannerAdEventListener() {
			@Override
            public void onAdLoaded() {				
				// The view becomes visible only after an ad has loaded. If the activity was
				// destroyed while the ad loaded, the view is destroyed as well.
				mAdViewyandex.setVisibility(View.VISIBLE);				
				if(isDestroyed()) {
                mAdViewyandex.destroy();
				}      
            }
			  @Override
            public void onAdFailedToLoad(final AdRequestError adRequestError) {
            }
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onLeftApplication() {
            }
            @Override
            public void onReturnedToApplication() {
            }
            @Override
            public void onImpression(final ImpressionData impressionData) {
            }
        });
}catch(Throwable t){}			
// Яндекс баннер fin
		}// mega_mozg
		
		// The "$" sign is used only when b_pricerub is false, when prices stay as the catalogue
		// gives them.
		if(b_pricerub) {
		 znak="";
		}else {
		 znak="$";
		}
		
if (b_pricerub) {			
			
try{			
        sena=Float.parseFloat(valuedollar);
}catch(Throwable t){sena=1;}

}



// Digits after the point follow the multiplier: sena ≤ 1 gives 0, sena above 50 gives 2, and
// anything else keeps 1. With b_pricerub off, sena stays 1 and prices show whole numbers. With it
// on, "55" parses to 55 and prices show two digits.
if(sena<=1) { scale=0; }
if(sena>50){ scale=2; }
// All database reads run off the UI thread. The grid is attached only in
// create_base.onPostExecute.
new create_base().execute(); 		

}   

  /**
   * Converts the screen to density-independent units. For example, 1080x2340 px at density 2.75
   * gives a width of round(392.7)=393 and a height of round(850.9)=851. Integer division then
   * gives a banner height of 170.
   */
  private BannerAdSize getAdSize() {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    int adWidthPixels = displayMetrics.widthPixels;
    int heightPixel=displayMetrics.heightPixels;
    float density = displayMetrics.density;
    int newheight=Math.round(heightPixel / density);
    int adWidth = Math.round(adWidthPixels / density);
    // Banner height is a fifth of the screen height
    return BannerAdSize.inlineSize(this, adWidth, newheight / 5);
  }
 
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the export, filter and other items that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.monet, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();               
        // Export needs mozg. Otherwise a dialog offers GotoFullversionBuy and
        // GotoFullversionOnDay. Both return with request code 11013, and onActivityResult then
        // re-checks mozg.
        if (id == R.id.mexcel) {
        if (mozg) {  
            // The system picker creates a document at a place the user chooses. The result comes
            // back to onActivityResult with request code 12025.
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            // Filter to only show results that can be "opened", such as a
            // file (as opposed to a list of contacts or timezones)
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Create a file with the requested MIME type.
            intent.setType("application/x-excel");
  Calendar c = Calendar.getInstance();         
  // Calendar.MONTH is zero-based, hence the +1. The suggested name is day_month_year.xls, with no
  // zero padding.
  String str_month=Integer.toString(c.get(Calendar.MONTH)+1);
  String str_day=Integer.toString(c.get(Calendar.DAY_OF_MONTH) );
  String str_year= Integer.toString(c.get(Calendar.YEAR) );
            intent.putExtra(Intent.EXTRA_TITLE, str_day+"_"+str_month+"_"+str_year+".xls");
            startActivityForResult(intent, 12025);
        }else {
         new AlertDialog.Builder(this,R.style.MyAlertDialog)
                .setTitle(getResources().getString(R.string.saveexcel))
                .setMessage(getResources().getString(R.string.msg_fullver))
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                GotoFullversionBuy();
                            }
                        })
                .setPositiveButton(getResources().getString(R.string.byidayfull), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                GotoFullversionOnDay();
                            } 
                        }) 
                .create()
                .show();
            }            
        
        }
// Opens the single-choice filter dialog.
if (id == R.id.mcount) {
monet_show();
}
if (id == android.R.id.home) { 
        this.onBackPressed();              
        }
        // Returns true for every item, so items not matched above are also reported as handled.
        return true;
    }
    
    /**
     * A tapped item is kept aside. Only the Yes button sets the field from it, stores it as a
     * string preference and refreshes the grid; Cancel leaves the field as it was.
     */
    private void monet_show() {
        // A one-element array lets the anonymous listener change the pending choice. It starts at
        // the current filter, so pressing Yes without a tap keeps the filter as it is.
        final int[] chosen = {TypeSelectMoney};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Nalichie);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                TypeSelectMoney = chosen[0];
                SharedPreferences.Editor edit = sp.edit();
                edit.putString(getString(R.string.APP_PREFERENCES_TYPESELECTMONEY), Integer.toString(TypeSelectMoney));
                // commit writes synchronously, so the next onCreate reads the new value.
                // notifyDataSetChanged makes the grid call getCount, which rebuilds listRazdel
                // with the new filter.
                edit.commit();
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();                
            }
        });
        
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.monet_style), TypeSelectMoney,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        chosen[0] = item;
                    }
                    
                });       	
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Runs on the create_base worker thread. It reads every monets row of the section once and
     * appends one entry to each parallel list, so index i in every list refers to the same row.
     */
    private synchronized void fillData() {
        try {
            
            namelist = new ArrayList<String>();
            dvor = new ArrayList<String>();
            legend = new ArrayList<String>();
            kg= new ArrayList<String>();
            pricevf= new ArrayList<String>();
            pricexf= new ArrayList<String>();
            idlist=new ArrayList<Integer>();
            raritet=new ArrayList<Integer>();
            nnmonet=new ArrayList<Integer>();
            nquality=new ArrayList<Integer>();
            s_comment =new ArrayList<String>();
            s_myprice=new ArrayList<String>();
            s_pic_revers=new ArrayList<String>();
            
            // path 0 uses the two-argument helper constructor. Any other value, including the
            // default -1, uses the three-argument one with 0. The lists above exist by now, so the
            // grid is empty, not broken, if the database fails to open.
            if (path == 0)
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            Cursor c;
            String nominalname ="";
            // id_subgeneral is an int, so the concatenation adds only digits to the query.
            String sql_monet_list= "select _id,nominal,raritet,pricevf,pricexf,kg,value,dvor,legenda,quality,coment,myprice,pic from monets where id_subgeneral="+id_subgeneral;
            c=database.rawQuery(sql_monet_list, null);
            while (c.moveToNext()) {
                int idmonet = c.getInt(c.getColumnIndex("_id"));
                int i_value = c.getInt(c.getColumnIndex("value"));
                nnmonet.add(i_value);
                idlist.add(idmonet);
                raritet.add(c.getInt(c.getColumnIndex("raritet")));
                
                // The nominal text is matched exactly against seven strings, each picking an entry
                // of the nominal_style array. Any other text, such as "0.50", leaves the name
                // empty, and so does a null column.
                String nominal = c.getString(c.getColumnIndex("nominal"));
                if (nominal!=null)
                {
                    nominalname = "";
                    if (nominal.equals("0.25")) { nominalname = getResources().getStringArray(R.array.nominal_style)[0]; }
                    if (nominal.equals("0.5")) { nominalname = getResources().getStringArray(R.array.nominal_style)[1]; }                    
                    if (nominal.equals("1")) { nominalname = getResources().getStringArray(R.array.nominal_style)[2]; }                        
                    if (nominal.equals("2")) { nominalname = getResources().getStringArray(R.array.nominal_style)[3]; }
                    if (nominal.equals("3")) { nominalname = getResources().getStringArray(R.array.nominal_style)[4]; }
                    if (nominal.equals("5")) { nominalname = getResources().getStringArray(R.array.nominal_style)[5]; }
                    if (nominal.equals("10")) { nominalname = getResources().getStringArray(R.array.nominal_style)[6]; }
                }else
                { nominalname = ""; }
                namelist.add(nominalname);
                dvor.add(c.getString(c.getColumnIndex("dvor")));
                legend.add(c.getString(c.getColumnIndex("legenda")));                
                pricevf.add(c.getString(c.getColumnIndex("pricevf")));
                pricexf.add(c.getString(c.getColumnIndex("pricexf")));
                String s_kg=c.getString(c.getColumnIndex("kg"));
                // A kg value that has content gets a fixed prefix. An empty value stays empty, so
                // the text view bound to it shows nothing.
                if (!s_kg.equals("")) kg.add("КГ#"+s_kg);
                else kg.add("");
                nquality.add(c.getInt(c.getColumnIndex("quality")));                
                s_comment.add(c.getString(c.getColumnIndex("coment")));
                s_myprice.add(c.getString(c.getColumnIndex("myprice"))); 
                s_pic_revers.add(c.getString(c.getColumnIndex("pic")));
            }
            c.close();
        } catch (Throwable e) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivity.this, getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                CloseDB();
            }
        }
        // Also runs after the catch. CloseDB sets both fields to null, so a second call does
        // nothing.
        CloseDB();
    }

/**
 * Reads the section title into nametilt. With several matching rows the last one wins; with none,
 * nametilt keeps its earlier value.
 */
private synchronized void fillTilt() {
try {
            
            if (path == 0)
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
           
            Cursor c;
            String sql_q = "select " + NAME + " from subgeneral where _id="+id_subgeneral;            
            c = database.rawQuery(sql_q, null);
            while (c.moveToNext()) {
            nametilt=c.getString(c.getColumnIndex(NAME));
           }
                     
            c.close();
        } catch (Throwable e) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivity.this, getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                CloseDB();
            }
        }
        CloseDB(); 
}

/**
 * Collects the _id of every subgeneral row under id_general into a new subgeneral_list, replacing
 * the previous list.
 */
private synchronized void fillsubgeneral() {
try {
            
            if (path == 0)
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            subgeneral_list=new ArrayList<Integer>();            
            Cursor c;
            String sql_q = "select _id from subgeneral"+ " where id_general="+id_general;            
            c = database.rawQuery(sql_q, null);
            while (c.moveToNext()) {
            subgeneral_list.add(c.getInt(c.getColumnIndex("_id")));            
           }
                     
            c.close();
        } catch (Throwable e) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivity.this, getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                CloseDB();
            }
        }
        CloseDB(); 
}

/**
 * Orders the first load: a blocking dialog, then three synchronized reads on a worker thread, then
 * grid setup on the UI thread.
 */
private class create_base extends AsyncTask<Void, Void, Void> {
    ProgressDialog WaitingDialog;
    @Override
    protected void onPreExecute()
    {
        // The four-argument show gives an indeterminate dialog that can't be cancelled. It stays
        // up until onPostExecute dismisses it.
        WaitingDialog=ProgressDialog.show(MonetActivity.this, getResources().getString(R.string.mycollectionhead), 
                getResources().getString(R.string.createbody),true);   
        
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        // fillData must finish before the adapter exists, because getView reads the lists
        // directly. The reads run one after another on this single thread.
        fillData();
        fillTilt();
        fillsubgeneral();
        return null;
    }
    @Override
    protected void onPostExecute(Void v)
    {
        
        // A screen destroyed meanwhile has lost its dialog window; a new one loads again.
        if (isDestroyed()) return;
        gridview = findViewById(R.id.gvMonet);
        // A new adapter is made on each load. Its getCount builds listRazdel the first time the
        // grid asks for the count.
        mAdapter=new myAdapter(MonetActivity.this);
        
        gridview.setAdapter(mAdapter);
        setTitle(nametilt);
        WaitingDialog.dismiss();
    } 
}
    /**
     * The parameter is a full-list index. The caller has already changed nnmonet at that index, so
     * this task only saves it and then refreshes the grid.
     */
    private class updatemonet_base extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPostExecute(Void v) {
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
        
        @Override
        protected Void doInBackground(Integer... number) {
                SetCountMonet(idlist.get(number[0]), nnmonet.get(number[0])); 
                
                // A count of 0 also sets quality to 0 in the database and in nquality, so the row
                // goes back to the unrated state.
                if (nnmonet.get(number[0])==0) {
                SetQualityMonet(idlist.get(number[0]), 0);
                nquality.set(number[0],0);                
                }
            return null;
        }
    } 
	
	    /**
	     * Saves nquality at the given full-list index, which onActivityResult has already changed.
	     */
	    private class updatequality_base extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPostExecute(Void v) {
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
        
        @Override
        protected Void doInBackground(Integer... number) {
                SetQualityMonet(idlist.get(number[0]), nquality.get(number[0])); 
            return null;
        }
    } 
/**
 * Saves s_comment at the given full-list index. The refresh in onPostExecute switches the notepad
 * icon.
 */
private class updatecomment_base extends AsyncTask<Integer, Void, Void> {
    @Override
    protected void onPostExecute(Void v) {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected Void doInBackground(Integer... number) {
        SetCommentMonet(idlist.get(number[0]),s_comment.get(number[0])); 
        return null;
    }
} 

/**
 * Saves s_myprice at the given full-list index. After the refresh, GetPrice returns that text and
 * the price turns green.
 */
private class updateprice_base extends AsyncTask<Integer, Void, Void> {
    @Override
    protected void onPostExecute(Void v) {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected Void doInBackground(Integer... number) {
        SetMypriceMonet(idlist.get(number[0]),s_myprice.get(number[0]));
        return null;
    }
} 
   /**
    * Grid positions are indexes into listRazdel, not into the parallel lists. Every data access
    * goes through listRazdel.get(position).
    */
   public class myAdapter extends BaseAdapter { 
              
        private LayoutInflater mLayoutInflater;
        
        /**
         * Rebuilds listRazdel from nnmonet for the current filter. For example, with counts [0, 2,
         * 1]: filter 1 gives [0], filter 2 gives [1, 2] and filter 3 gives [1], and the returned
         * count is that list's size.
         */
        public int getCountRazdel(){
            int count=0;
            listRazdel=new ArrayList<Integer>();
            switch (TypeSelectMoney) {
                case 0:
                for (int x=0;x< nnmonet.size();x++) 
                      { count++; listRazdel.add(x); }
                      break;
                case 1:
                for (int x=0;x< nnmonet.size();x++)
                { if (nnmonet.get(x)==0) { count++; listRazdel.add(x);} }
                break;
                case 2:
                for (int x=0;x< nnmonet.size();x++)
                { if (nnmonet.get(x)>0) { count++; listRazdel.add(x);} }
                break;
                case 3:
                for (int x=0;x< nnmonet.size();x++)
                { if (nnmonet.get(x)>1) { count++; listRazdel.add(x);} }
                break;
            }            
            return count;
        }
        
        
        public myAdapter(Context context) {                 
            mLayoutInflater = LayoutInflater.from(context);            
        }               
       
        @Override
        public int getCount() {                      
            return getCountRazdel();   }
      
        @Override
        public Object getItem(int position) {
            // Returns the position itself. Callers reach the coin data through listRazdel.
            return position;
        }
        
        /**
         * Returns the nominal name of the coin shown at a grid position.
         */
        public String getString(int position) {
            return namelist.get(listRazdel.get(position)).toString();
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }       
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled view still carries the previous row's icons, listeners and visibility.
            // That is why every widget below is set again for this row.
            View v=convertView;
            if (v == null) {
                v = mLayoutInflater.inflate(R.layout.item_monet, null); 
            }
            ImageView editimg=v.findViewById(R.id.iconPensil);
            // The pencil is hidden for raritet 2, and for every coin when b_priceedite is off.
            if((raritet.get(listRazdel.get(position))!=2)&&(b_priceedite)) { editimg.setVisibility(View.VISIBLE);}
            else editimg.setVisibility(View.GONE);
            editimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // Opens the editor with the same price the row shows. The full-list index is the
             // request code, and result code 15 brings the edited text back into s_myprice.
             String price = GetPriceEdite(pricevf.get(listRazdel.get(position)).toString(),pricexf.get(listRazdel.get(position)).toString(),nquality.get(listRazdel.get(position)),listRazdel.get(position));               
             Intent edit = new Intent(MonetActivity.this, EditePrice.class);
             edit.putExtra("an.osintsev.flake.edite", price);
             edit.putExtra("an.osintsev.flake.name_monet", namelist.get(listRazdel.get(position)).toString() + " " + dvor.get(listRazdel.get(position)).toString()+" "+kg.get(listRazdel.get(position)).toString());
             startActivityForResult(edit, listRazdel.get(position));
            }
            });        
            
            final ImageView iv_img=v.findViewById(R.id.iconmonet);
            final ImageView qualityimg=v.findViewById(R.id.iconQuality);
            final ImageView commentimg=v.findViewById(R.id.comment);
	    // A filled notepad marks a non-empty comment. A null or empty comment gets the blank icon.
	    if (s_comment.get(listRazdel.get(position))!=null) {	
            if((!s_comment.get(listRazdel.get(position)).toString().equals("")))
            commentimg.setImageResource(R.drawable.notepad);
            else commentimg.setImageResource(R.drawable.notepad_wb);
	    }
	    else commentimg.setImageResource(R.drawable.notepad_wb);
	   
	      // INVISIBLE, unlike GONE, keeps the icon's space in the row when comments are switched
	      // off.
	      if(b_comment){ 
		      commentimg.setVisibility(View.VISIBLE);
		      commentimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without mozg, the same two-choice dialog as the export menu appears instead of
                // the editor.
                if (mozg) {
		String s_comm="";
		  if (s_comment.get(listRazdel.get(position))!=null) {
                s_comm=s_comment.get(listRazdel.get(position)).toString();
		  }
                    Intent comment = new Intent(MonetActivity.this, AddCommentActivity.class);
		    comment.putExtra("an.osintsev.flake.comment", s_comm);
                    comment.putExtra("an.osintsev.flake.name_monet", namelist.get(listRazdel.get(position)).toString() + " " + dvor.get(listRazdel.get(position)).toString()+" "+kg.get(listRazdel.get(position)).toString());
                    // The full-list index is the request code. Result code 1005 returns the edited
                    // comment.
                    startActivityForResult(comment, listRazdel.get(position));
            	}else {
	            new AlertDialog.Builder(MonetActivity.this,R.style.MyAlertDialog)
                        .setTitle(getResources().getString(R.string.comment))
                        .setMessage(getResources().getString(R.string.msg_fullver))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        GotoFullversionBuy();
                                    }
                                })
                        .setPositiveButton(getResources().getString(R.string.byidayfull), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        GotoFullversionOnDay();
                                    } 
                                }) 
                        .create()
                        .show();
                	}	
            }        
        	 });
	     }else { commentimg.setVisibility(View.INVISIBLE); }
             // Values 1 to 6 each pick a grade icon. Anything else, including 0, gets the empty
             // one.
             switch (nquality.get(listRazdel.get(position))) { 
 default:
 qualityimg.setImageResource(R.drawable.q_zero);
 break;
 case 1:
 qualityimg.setImageResource(R.drawable.q_g);
 break;
 case 2:
 qualityimg.setImageResource(R.drawable.q_vg);
 break;
 case 3:
 qualityimg.setImageResource(R.drawable.q_f);
 break;
 case 4:
 qualityimg.setImageResource(R.drawable.q_vf);
 break;
 case 5:
 qualityimg.setImageResource(R.drawable.q_xf);
 break;
 case 6:
 qualityimg.setImageResource(R.drawable.q_au);
 break;
 } 	
            // Quality appears only for owned coins: a count of 0 hides it even when b_quality is
            // on.
            if((b_quality)&&(nnmonet.get(listRazdel.get(position))>0)){ 
		    qualityimg.setVisibility(View.VISIBLE);
		    qualityimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	if (mozg) {
                    Intent quality = new Intent(MonetActivity.this, AddQualityActivity.class);
		    quality.putExtra("an.osintsev.flake.quality", nquality.get(listRazdel.get(position)));
                    quality.putExtra("an.osintsev.flake.name_monet", namelist.get(listRazdel.get(position)).toString() + " " + dvor.get(listRazdel.get(position)).toString()+" "+kg.get(listRazdel.get(position)).toString());
                    // Result code 1004 returns the chosen quality for this index.
                    startActivityForResult(quality, listRazdel.get(position));
            	}else{
            	    new AlertDialog.Builder(MonetActivity.this,R.style.MyAlertDialog)
                        .setTitle(getResources().getString(R.string.Quality))
                        .setMessage(getResources().getString(R.string.msg_fullver))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        GotoFullversionBuy();
                                    }
                                })
                        .setPositiveButton(getResources().getString(R.string.byidayfull), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        GotoFullversionOnDay();
                                    } 
                                }) 
                        .create()
                        .show();
                	}	
            }        
        	 });            
		    
	    }else { qualityimg.setVisibility(View.INVISIBLE); }             
            
            final TextView tv_name=v.findViewById(R.id.namemonet);
            final TextView tv_kol=v.findViewById(R.id.nmonet);
            final TextView tv_god=v.findViewById(R.id.myear);
            final TextView tv_dvor=v.findViewById(R.id.namedvor);
    
            final TextView tv_price=v.findViewById(R.id.price);
            iv_img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The detail screen gets the database _id. The full-list index serves only as
                    // the request code.
                    Intent fullmonet = new Intent(MonetActivity.this, FullMonetActivity.class);
                    fullmonet.putExtra("an.osintsev.flake.id_monet", idlist.get(listRazdel.get(position)));
                    startActivityForResult(fullmonet, listRazdel.get(position));
                }
            });
            tv_kol.setOnClickListener(new View.OnClickListener() {   
             public void onClick(View view) {
            	  // A count of 0 goes straight to 1 without a dialog. The list changes first so
            	  // updatemonet_base saves the new value. Higher counts open the count editor,
            	  // whose result comes back with code 1003.
            	  if (nnmonet.get(listRazdel.get(position)) == 0) {
                	        nnmonet.set(listRazdel.get(position), 1);
        			new updatemonet_base().execute(listRazdel.get(position));
                    } else {
                        Intent kol = new Intent(MonetActivity.this, AddMonetActivity.class);
                        kol.putExtra("an.osintsev.flake.kol_monet", nnmonet.get(listRazdel.get(position)));
                        kol.putExtra("an.osintsev.flake.name_monet", namelist.get(listRazdel.get(position)).toString() + " " + dvor.get(listRazdel.get(position)).toString()+" "+kg.get(listRazdel.get(position)).toString());
                        startActivityForResult(kol, listRazdel.get(position));
                       }
                 }
            });
            

                // The picture is read from assets on every bind, on the UI thread.
                iv_img.setImageDrawable(GetImageDrawable(listRazdel.get(position)));
            
                  
  tv_name.setText(namelist.get(listRazdel.get(position)).toString());
  tv_god.setText(kg.get(listRazdel.get(position)).toString()); 
  if (dvor.get(listRazdel.get(position)) != null)tv_dvor.setText(dvor.get(listRazdel.get(position)).toString());
  else tv_dvor.setText("");

  tv_kol.setText(nnmonet.get(listRazdel.get(position)).toString());
                // The three ranges don't overlap, so exactly one background applies: below 1,
                // exactly 1, or above 1.
                if (nnmonet.get(listRazdel.get(position)) > 1) {                    
                    tv_kol.setBackgroundResource(R.drawable.buttonedit1);                    
            }
                if (nnmonet.get(listRazdel.get(position)) < 1) {                    
                    tv_kol.setBackgroundResource(R.drawable.buttonedit2);                    
            }
                if (nnmonet.get(listRazdel.get(position)) == 1) {                    
                    tv_kol.setBackgroundResource(R.drawable.buttonedit0);                    
            }
                
                // raritet 1 always shows a computed price in black. For raritet 2 and every other
                // value, a catalogue price of "0" shows fixed text instead of a number; raritet 2
                // also uses its own colour.
                switch (raritet.get(listRazdel.get(position)))
                {//Обычные монеты                
                case 1:
	                iv_img.setBackgroundResource(R.drawable.image2);                        
                        String price =getResources().getString(R.string.price)+" " + GetPrice(pricevf.get(listRazdel.get(position)).toString(),pricexf.get(listRazdel.get(position)).toString(), nquality.get(listRazdel.get(position)),listRazdel.get(position));                                                                                                       
                            tv_price.setText(price);
                    tv_price.setTextColor(getResources().getColor(R.color.Black));                        
                    break;
                //Редкие монеты                
                case 2:                    
                                       
                    iv_img.setBackgroundResource(R.drawable.image3);
                    if (pricevf.get(listRazdel.get(position)).equals("0"))
                    {
                        tv_price.setText(getResources().getString(R.string.price)+" "+getResources().getString(R.string.price_rar));
                    }    
                      else {
                     String price_r =getResources().getString(R.string.price)+" " + GetPrice(pricevf.get(listRazdel.get(position)).toString(),pricexf.get(listRazdel.get(position)).toString(), nquality.get(listRazdel.get(position)),listRazdel.get(position));                                                        
                            tv_price.setText(price_r);    
                        }
                                        
                    tv_price.setTextColor(getResources().getColor(R.color.raritet2));                        
                    break;
                // Современные монеты
                default:
                	iv_img.setBackgroundResource(R.drawable.image1);                    	
                    if (pricevf.get(listRazdel.get(position)).equals("0"))
                    {
                        tv_price.setText(getResources().getString(R.string.price)+" nominal");
                    }    
                      else {
                     String price_3=getResources().getString(R.string.price)+" " + GetPrice(pricevf.get(listRazdel.get(position)).toString(),pricexf.get(listRazdel.get(position)).toString(), nquality.get(listRazdel.get(position)),listRazdel.get(position));                                                                                                      
                            tv_price.setText(price_3);
                        }
                            tv_price.setTextColor(getResources().getColor(R.color.Black));                            
                break;
                }
 // Runs after the raritet branch, so a non-empty personal price turns the text green whatever
 // colour that branch chose.
 if (!s_myprice.get(listRazdel.get(position)).equals("")) tv_price.setTextColor(getResources().getColor(R.color.Green));
                // INVISIBLE keeps the price line's space, so rows keep the same height when prices
                // are hidden.
                if (showprice) { tv_price.setVisibility(View.VISIBLE); } else { tv_price.setVisibility(View.INVISIBLE); }
                
                v.setBackgroundResource(R.drawable.grid3);
            
            return v;
	}

	}

    /**
     * Picks a base price and factor from the quality: 1 gives VF x0.1, 2 gives VF x0.25, 3 gives
     * VF x0.5, 4 gives VF, 5 gives XF, 6 gives XF x1.5, and any other value gives VF. The result
     * is then multiplied by sena. For example, pricevf "200" with quality 2 and sena 1 gives 50.0,
     * then "50" at scale 0.
     */
    private String GetPrice(String pricevf2, String pricexf2,int quality,int number) {
        String pricemonetout ="";
        // An empty catalogue price returns null before any parsing takes place.
        if (pricevf2.equals("")) { return null;} // без цены монету нам не нужно
        
        // A personal price wins and is returned exactly as stored, with neither sena nor scale
        // applied.
        if (!s_myprice.get(number).equals("")) { return s_myprice.get(number).toString(); }
        switch (quality){
            case 1:
                pricemonetout =Float.toString((float)(Float.parseFloat(pricevf2)*0.1*sena));
                break;
            case 2:
                pricemonetout =Float.toString((float)(Float.parseFloat(pricevf2)*0.25*sena));
                break;
            case 3:
                pricemonetout =Float.toString((float)(Float.parseFloat(pricevf2)*0.5*sena));
                break;
            case 4:
                pricemonetout =Float.toString(Float.parseFloat(pricevf2)*sena);
                break;
            case 5:
                pricemonetout =Float.toString(Float.parseFloat(pricexf2)*sena);
                break;
            case 6:
                pricemonetout =Float.toString((float)(Float.parseFloat(pricexf2)*sena*1.5));
                break;  
            default:
              pricemonetout =Float.toString(Float.parseFloat(pricevf2)*sena);//если ничего нет, то в зависимости от выбора цены    
             break;
        }
         // The value is rounded half up to scale digits. For example, pricexf "3" with quality 6
         // and sena 55 gives 247.5, which becomes "247.50" at scale 2.
         pricemonetout = new BigDecimal(Float.parseFloat(pricemonetout)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString(); //фиксируем цифры после точки для отображения            
        return pricemonetout;	
        
    }
    
    /**
     * Same rules as GetPrice, giving the starting value for the price editor, so the editor opens
     * with the number the grid shows.
     */
    private String GetPriceEdite(String pricevf2, String pricexf2,int quality,int number) {
        String pricemonetout ="";
        if (pricevf2.equals("")) { return null;} // без цены монету нам не нужно
        
        // As in GetPrice, a stored personal price opens the editor unchanged.
        if (!s_myprice.get(number).equals("")) { return s_myprice.get(number).toString(); }
        switch (quality){
            case 1:
                pricemonetout =Float.toString((float)(Float.parseFloat(pricevf2)*0.1*sena));
                break;
            case 2:
                pricemonetout =Float.toString((float)(Float.parseFloat(pricevf2)*0.25*sena));
                break;
            case 3:
                pricemonetout =Float.toString((float)(Float.parseFloat(pricevf2)*0.5*sena));
                break;
            case 4:
                pricemonetout =Float.toString(Float.parseFloat(pricevf2)*sena);                               
                break;
            case 5:
                pricemonetout =Float.toString(Float.parseFloat(pricexf2)*sena);                              
                break;
            case 6:
                pricemonetout =Float.toString((float)(Float.parseFloat(pricexf2)*sena*1.5));                
                break;    
            default:
              pricemonetout =Float.toString(Float.parseFloat(pricevf2)*sena);//если ничего нет, то в зависимости от выбора цены                
             break;
        }
        // The rounding matches GetPrice, so the value given to the editor has as many digits as
        // the grid shows.
        pricemonetout = new BigDecimal(Float.parseFloat(pricemonetout)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString(); //фиксируем цифры после точки для отображения            
       
        return pricemonetout;	
        
    }

/**
 * Loads the asset named by the row's pic column plus ".gif". On any failure it shows a toast and
 * returns null, which leaves the ImageView empty.
 */
private Drawable GetImageDrawable(int number) {
	 
	       Drawable draw = null;
	            try {
	                InputStream ims = getAssets().open(s_pic_revers.get(number) + ".gif");
	                draw = Drawable.createFromStream(ims, null);
	                ims.close();
	            } catch (Throwable err) {
	                Toast.makeText(MonetActivity.this, getResources().getString(R.string.errorimg) + err.toString(), Toast.LENGTH_LONG).show();
	           }
	       return draw;
}

/**
 * Writes one count to the monets row with this _id through a new connection, then closes it. Being
 * synchronized, it can't overlap the loaders, the other setters or CloseDB.
 */
private synchronized void SetCountMonet(int idmonets,int nmonets) { 
         try {
                if (path == 0)
                    dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
                else
                    dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
                database = dbOpenHelper.openDataBase();
                
                // Both values are ints, so the statement contains only digits.
                String sql = "update monets" + " set value=" + Integer.toString(nmonets) + " WHERE _id=" + Integer.toString(idmonets);
                try {
                    // If execSQL throws, setTransactionSuccessful is skipped, and endTransaction
                    // in the finally block rolls the update back.
                    database.beginTransaction();
                    database.execSQL(sql);
                    database.setTransactionSuccessful();
                } catch (final SQLException sqle) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MonetActivity.this, sqle.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    database.endTransaction();
                }                
          } catch (Throwable error) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivity.this, getString(R.string.errordb) + error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                CloseDB();
            }
        }
        CloseDB(); 
} 

/**
 * Same pattern as SetCountMonet, for the quality column. updatemonet_base also calls it, with 0,
 * when a count drops to zero.
 */
private synchronized void SetQualityMonet(int idmonets,int qualitymonets) { 
    try {
           if (path == 0)
               dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
           else
               dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
           database = dbOpenHelper.openDataBase();
           
           // Quality and id are ints, so no text from the user reaches this statement.
           String sql = "update monets" + " set quality=" + Integer.toString(qualitymonets) + " WHERE _id=" + Integer.toString(idmonets);
           try {
               database.beginTransaction();
               database.execSQL(sql);
               database.setTransactionSuccessful();
           } catch (final SQLException sqle) {
               runOnUiThread(new Runnable() {
                   public void run() {
                       Toast.makeText(MonetActivity.this, sqle.toString(), Toast.LENGTH_LONG).show();
                   }
               });
           } finally {
               database.endTransaction();
           }  
           
     } catch (Throwable error) {
       try {
           runOnUiThread(new Runnable() {
               public void run() {
                   Toast.makeText(MonetActivity.this, getString(R.string.errordb) + error.toString(), Toast.LENGTH_LONG).show();
               }
           });
       } finally {
           CloseDB();
       }
   }
   CloseDB(); 
} 
    
/**
 * Same connection and transaction pattern as SetCountMonet, for the comment text.
 */
private synchronized void SetCommentMonet(int idmonets,String s_comm) { 
         try {
                if (path == 0)
                    dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
                else
                    dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
                database = dbOpenHelper.openDataBase();
               
                // The comment is bound as an argument rather than concatenated, so quotes in it
                // don't break the statement.
                String sql = "update monets" + " set coment=? WHERE _id=" + Integer.toString(idmonets);
                try {
                    database.beginTransaction();
                    database.execSQL(sql, new Object[]{String.valueOf(s_comm)});
                    database.setTransactionSuccessful();
                } catch (final SQLException sqle) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MonetActivity.this, sqle.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    database.endTransaction();
                }                
          } catch (Throwable error) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivity.this, getString(R.string.errordb) + error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                CloseDB();
            }
        }
        CloseDB(); 
}   

/**
 * Same connection and transaction pattern as SetCountMonet, for the personal price text.
 */
private synchronized void SetMypriceMonet(int idmonets,String s_myprice) { 
         try {
                if (path == 0)
                    dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
                else
                    dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
                database = dbOpenHelper.openDataBase();               
                // The price text is bound as an argument, like the comment in SetCommentMonet.
                String sql = "update monets" + " set myprice=? WHERE _id=" + Integer.toString(idmonets);
                try {
                    database.beginTransaction();
                    database.execSQL(sql, new Object[]{String.valueOf(s_myprice)});
                    database.setTransactionSuccessful();
                } catch (final SQLException sqle) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MonetActivity.this, sqle.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    database.endTransaction();
                }                
          } catch (Throwable error) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivity.this, getString(R.string.errordb) + error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                CloseDB();
            }
        }
        CloseDB();	
}    
@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 11013 comes back from either GotoFullversion route. mozg is re-read with the same day
        // rule as in onCreate, but mega_mozg and the banner keep their earlier state.
        if (requestCode == 11013) {
            mozg=mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG), false);
            
            if (!mozg) {
         int day=mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSDAY), 0);
         int month=mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSMONTH), 0);
         Calendar c = Calendar.getInstance(); 
         Integer currentmonth = c.get(Calendar.WEEK_OF_YEAR);
         Integer currentday = c.get(Calendar.DAY_OF_MONTH);
         if ((currentmonth==month)&&(currentday==day)) { mozg=true; }
                }
        }else{
            
            // Every other request code is a full-list index from the adapter, except 12025, which
            // is handled at the end. The result code tells which value came back.
            if (resultCode == 1003)
            {
                int value_monet = data.getIntExtra("an.osintsev.flake.kol.monet", -1);
                // -1 means the extra was absent, and in that case the list and database stay as
                // they were.
                if (value_monet!=-1)
                {
                    nnmonet.set(requestCode,value_monet);
                    new updatemonet_base().execute(requestCode);
                }
            }
            if (resultCode == 1004)
            {
                int quality = data.getIntExtra("an.osintsev.flake.quality", -1);
                if (quality!=-1)
                {
                    nquality.set(requestCode, quality);
                    new updatequality_base().execute(requestCode);
                }
            }
            
            if (resultCode == 1005)
            {
                String comment = data.getStringExtra("an.osintsev.flake.comment");               
                // The comment is stored as given; unlike count and quality, there is no check for
                // a missing extra.
                s_comment.set(requestCode, comment);
                new updatecomment_base().execute(requestCode);
            }
            
            if (resultCode == 15)
            {
                String edite = data.getStringExtra("an.osintsev.flake.edite");               
                s_myprice.set(requestCode, edite);
                new updateprice_base().execute(requestCode);
            }
// Export runs on the UI thread once the user has chosen a document. A cancelled picker returns a
// result other than RESULT_OK and does nothing.
if (requestCode == 12025 && resultCode == RESULT_OK) {
			  File my_xls = null ;
            if(data != null){
          try{
            // The workbook is first written to the File from FileUtil.from. Its bytes are then
            // copied to the chosen URI below.
            my_xls = FileUtil.from(MonetActivity.this, data.getData());
            WritableWorkbook dataxls=Workbook.createWorkbook(my_xls);
            WritableSheet sheet = dataxls.createSheet("Page1", 0);
            
            int row = 0;
            int col = 0;
            
            // Header row 0 has six columns. col moves right only after a cell was added, so if a
            // cell fails, the next value takes the same column.
            Label label4=new Label(col,row,getResources().getString(R.string.name_monet));
            try {
               sheet.addCell(label4);
               col=col+1;
            } catch (RowsExceededException e1) {
              Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
              e1.printStackTrace();
             } catch (WriteException e1) {
              Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
              e1.printStackTrace();
             }
            Label label5=new Label(col,row,getResources().getString(R.string.dvor));
            try {
               sheet.addCell(label5);
               col+=1;
            } catch (RowsExceededException e1) {
              Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
              e1.printStackTrace();
             } catch (WriteException e1) {
              Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
              e1.printStackTrace();
             }
            Label label7=new Label(col,row,getResources().getString(R.string.legenda));
            try {
               sheet.addCell(label7);
               col=col+1;
            } catch (RowsExceededException e1) {
              Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
              e1.printStackTrace();
             } catch (WriteException e1) {
              Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
              e1.printStackTrace();
             }

             Label label6=new Label(col,row,getResources().getString(R.string.Quality));
            try {
               sheet.addCell(label6);
               col=col+1;
            } catch (RowsExceededException e1) {
              Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
              e1.printStackTrace();
             } catch (WriteException e1) {
              Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
              e1.printStackTrace();
             }
            Label label8=new Label(col,row,getResources().getString(R.string.Count));
            try {
               sheet.addCell(label8);
               col=col+1;
            } catch (RowsExceededException e1) {
              Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
              e1.printStackTrace();
             } catch (WriteException e1) {
              Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
              e1.printStackTrace();
             }
             Label label11=new Label(col,row,getResources().getString(R.string.Comment));
            try {
               // The last header cell doesn't advance col, because each data row resets it to 0.
               sheet.addCell(label11);
            } catch (RowsExceededException e1) {
              Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
              e1.printStackTrace();
             } catch (WriteException e1) {
              Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
              e1.printStackTrace();
             }
            
            // Only rows in listRazdel are exported, in grid order. listRazdel holds the current
            // filter as getCount last built it.
            for (int g=0; g < listRazdel.size(); g++) 
            { 
             row=row+1;
             col = 0;
                 Label label9=new Label(col,row,namelist.get(listRazdel.get(g)).toString());
                   try {
                     sheet.addCell(label9);
                     col=col+1;
                     } catch (RowsExceededException e1) {
                      Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
                      e1.printStackTrace();
                     } catch (WriteException e1) {
                      Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
                      e1.printStackTrace();
                     }
                     String dvorstr="";
                     if (dvor.get(listRazdel.get(g)) != null) { dvorstr=dvor.get(listRazdel.get(g)).toString(); }
                       Label label12=new Label(col,row,dvorstr);
                      try {
                        sheet.addCell(label12);
                        col+=1;
                      } catch (RowsExceededException e1) {
                       Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
                       e1.printStackTrace();
                      } catch (WriteException e1) {
                       Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
                       e1.printStackTrace();
                     }
                      Label label13=new Label(col,row,legend.get(listRazdel.get(g)).toString());
                     try {
                       sheet.addCell(label13);
                       col=col+1;
                     } catch (RowsExceededException e1) {
                       Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
                      e1.printStackTrace();
                    } catch (WriteException e1) {
                    Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
                    e1.printStackTrace();
                  }
                  String qualityname = "";
             // Quality numbers 1 to 6 become grade letters. 0 and any value outside the switch
             // leave the cell blank.
             switch (nquality.get(listRazdel.get(g))) { 
              case 0: qualityname = "";
              break;
              case 1: qualityname = "G";
              break;
              case 2: qualityname = "VG";
              break;
              case 3: qualityname = "F";
              break;
              case 4: qualityname = "VF";
              break;
              case 5: qualityname = "XF";
              break;
              case 6: qualityname = "AU";
              break;
              } 
              Label label14=new Label(col,row,qualityname);
              try {
                sheet.addCell(label14);
                col=col+1;
            } catch (RowsExceededException e1) {
              Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
              e1.printStackTrace();
             } catch (WriteException e1) {
              Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
              e1.printStackTrace();
             }
             Label label15=new Label(col,row,nnmonet.get(listRazdel.get(g)).toString());
            try {
               sheet.addCell(label15);
               col=col+1;
            } catch (RowsExceededException e1) {
              Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
              e1.printStackTrace();
             } catch (WriteException e1) {
              Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
              e1.printStackTrace();
             }
            String s_comm="";
        if (s_comment.get(listRazdel.get(g))!=null)
        {
            s_comm=s_comment.get(listRazdel.get(g)).toString();
        }
        Label label16 = new Label(col, row, s_comm);
        try {
            sheet.addCell(label16);
            
        } catch (RowsExceededException e1) {
            Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
            e1.printStackTrace();
        } catch (WriteException e1) {
            Toast.makeText(MonetActivity.this, "Error: "+e1.toString(), Toast.LENGTH_LONG).show();
            e1.printStackTrace(); }
               }             
              // write produces the workbook data and close finishes the file. Both must happen
              // before the copy below reads it.
              dataxls.write();           
            try {dataxls.close();
             } catch (WriteException e) {
              Toast.makeText(MonetActivity.this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
              e.printStackTrace();}
            
	        InputStream in =null;
	        OutputStream out = null;
	        try {
	            out = getContentResolver().openOutputStream(data.getData());
	            in = new FileInputStream(my_xls);
	            // Copies in 1024-byte chunks until read returns -1 at the end of the file.
	            byte[] buf = new byte[1024];
	            int len;
	            while ((len = in.read(buf)) != -1) {
	                out.write(buf, 0, len);
	            }
	            // The success message appears only after the whole copy finished. An IOException
	            // during the copy ends it with an error message instead.
	            Toast.makeText(MonetActivity.this, getResources().getString(R.string.msg_excelsave), Toast.LENGTH_LONG).show();
	        } catch (IOException e) {
	            Toast.makeText(MonetActivity.this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
	    } finally {
	        // Closes both streams and ignores any error from closing, so the earlier message stays
	        // the last one shown.
	        try {
	            if (out != null) out.close();
	            if (in != null) in.close();
	        } catch (IOException e1) {
	        }
	    }
          } catch(IOException e){ 
            // Catches IOExceptions from creating the file or writing the workbook. In that case
            // nothing is copied to the document.
            Toast.makeText(MonetActivity.this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace(); }	
            }
        }
    }
    }
    
/**
 * Uses the same request code as GotoFullversionBuy, so onActivityResult re-checks mozg the same
 * way after either screen.
 */
private void GotoFullversionOnDay() {
    
    Intent fullversion = new Intent(MonetActivity.this, AdsShow.class);
    startActivityForResult(fullversion, 11013);
  }

private void GotoFullversionBuy() {
    
    // Returns with request code 11013, like GotoFullversionOnDay.
    Intent fullvers = new Intent(MonetActivity.this, FullVersion.class);
    startActivityForResult(fullvers, 11013);
  }  


    /**
     * Closes both objects and sets them to null, so it can be called any number of times,
     * including from onDestroy, which waits for a running database method, as all are synchronized.
     */
    public synchronized void CloseDB() {
        if (database != null) {
            database.close();
            database = null;
        }
        if (dbOpenHelper != null) {
            dbOpenHelper.close();
            dbOpenHelper = null;
        }
    }
    
    /**
     * Every back or home press finishes with RESULT_OK and an intent that carries no extras.
     */
    @Override
    public void onBackPressed() {
        Intent resIntent = new Intent();
        setResult(RESULT_OK, resIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        CloseDB();
        super.onDestroy();
    }

}
