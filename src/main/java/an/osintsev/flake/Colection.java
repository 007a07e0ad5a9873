/*
 * Shows a grid of the subgroups of one group, whose id comes from the launching intent; each cell
 * has an asset picture, the name, an owned/total count and an optional checkbox. On create, a
 * background task runs four queries in a fixed order (subgroup rows, title, totals, owned counts),
 * then builds the adapter on the main thread. Each query method opens its own connection in the
 * shared dbOpenHelper/database fields and closes it through CloseDB, under the activity's lock.
 * The five lists idlist, namelist, checklist, allmonet and countmonet are read by position.
 * Tapping a cell opens MonetActivity, and an OK result triggers a recount of owned items only.
 */
package an.osintsev.flake;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class Colection extends AppCompatActivity {
	private GridView gridview;
	private SharedPreferences mSettings;
	private myAdapter mAdapter;
	private ArrayList <String> namelist;//перечень наименований
	/**
	 * Subgroup ids in _id order; index i here matches index i of namelist, checklist, allmonet and
	 * countmonet.
	 */
	private ArrayList <Integer> idlist;
	/**
	 * Per subgroup, the number of monets rows with value>0, in idlist order.
	 */
	private ArrayList <Integer> countmonet;
	/**
	 * Per subgroup, the total number of monets rows, in idlist order.
	 */
	private ArrayList <Integer> allmonet;
	/**
	 * The pokaz value of each subgroup; 1 shows as checked, any other value as unchecked.
	 */
	private ArrayList <Integer> checklist;
	/**
	 * Group id from the intent, or -1 when the extra is absent; it is spliced into the subgroup
	 * and title queries.
	 */
	private int id_general;
	private String nametilt;
	/**
	 * Replaced in onCreate by the R.string.name resource and spliced into SQL as a column name, so
	 * the resource must name a real column of both subgeneral and general.
	 */
	private String NAME="name_en"; 
	/**
	 * 0 selects the helper constructor that uses the app's database directory; any other value,
	 * including the default -1, selects the external files directory.
	 */
	private int path=-1;
	boolean mozg = false;
	/**
	 * When true, each cell shows its checkbox and subgroups with pokaz other than 1 are listed
	 * too.
	 */
	boolean b_check = false;
	/**
	 * Divisor for column and icon sizes; with "2" in the cdpi resource, columns are 100 px wide.
	 */
	float dpi=1;
	SharedPreferences sp;
	
	   final boolean [] mBool = new boolean[4];
	
    /** Called when the activity is first created. */
	 
    @Override	
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);

	  ActionBar actionBar = getSupportActionBar();
	  actionBar.setHomeButtonEnabled(true);
	  actionBar.setDisplayHomeAsUpEnabled(true);
	  setContentView(R.layout.colection);
	  mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES),
		  		Context.MODE_PRIVATE);
	  sp = PreferenceManager.getDefaultSharedPreferences(this);
	  // The type, base path and show-check flags come from two stores: the named preferences file
	  // and the default preferences.
	  mozg=mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG),false);
	  b_check=sp.getBoolean(getString(R.string.APP_PREFERENCES_SHOWCHECK),false);
	  path=mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH),-1);
	  // The cdpi resource must hold a number, or parseFloat throws and onCreate fails.
	  dpi= Float.parseFloat(getResources().getString(R.string.cdpi));
	  Intent intent = getIntent();
	  id_general = intent.getIntExtra("an.osintsev.flake.id_general", -1);
	  NAME=getResources().getString(R.string.name);
      // The grid must be looked up before the task starts, because onPostExecute binds the adapter
      // to it.
      gridview = findViewById(R.id.gvMain);
      new create_base().execute();
      
  }
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow is handled as Back.
		switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            return true;
        default:
            return super.onOptionsItemSelected(item);
    }
	};
	
  	/**
  	 * Loads "titul/<id>.gif" from assets, e.g. "titul/12.gif" for id 12. On any failure it shows a
  	 * toast and returns null, which clears the cell's picture. It runs on the main thread each
  	 * time a cell is bound, with no caching.
  	 */
  	private Drawable GetImageDrawable(int id_subgeneral){
	  try {
		  
		  InputStream istr = getAssets().open("titul/"+Integer.toString(id_subgeneral)+".gif");		  
		  Drawable d = Drawable.createFromStream(istr, null);
	      istr.close(); 
	      return d;
	      } catch (Throwable ex) {
			Toast.makeText(this, this.getResources().getString(R.string.errorimg)+ex.toString(), Toast.LENGTH_LONG).show();
	      }	
	  return null;	
  }
  	
  	/**
  	 * Needs idlist from fillData. Each id gets one COUNT row, so positions match idlist. If a
  	 * query throws, the list stays short, and the toast is posted to the UI thread because this
  	 * runs in the background.
  	 */
  	private synchronized void fillallmonet(){
	  	allmonet=new ArrayList <Integer>();
	  	try {	              
	  		if (path==0){dbOpenHelper = new ExternalDbOpenHelper(this,this.getResources().getString(R.string.DB_NAME));}
	        else {dbOpenHelper = new ExternalDbOpenHelper(this,this.getResources().getString(R.string.DB_NAME), Context.MODE_PRIVATE);}
	      	database = dbOpenHelper.openDataBase();
			String query="";		
			Cursor cur;
			for (int i=0;i< idlist.size();i++){
				
				// For id 7 this reads "select count(_id)from monets where id_subgeneral=7".
				query="select count(_id)from monets where id_subgeneral="+Integer.toString(idlist.get(i));
			    cur =database.rawQuery(query, null);
			    while (cur.moveToNext()) {
			    	allmonet.add(cur.getInt(0));
			    }
			    cur.close();
			}	               
         } catch (final Throwable ex) {
              runOnUiThread(new Runnable() {
                 public void run() {
             		Toast.makeText(Colection.this, getResources().getString(R.string.errordb)+ex.toString(), Toast.LENGTH_LONG).show();
              }
        });   
         }
         finally {CloseDB();}	  	
    }  
	  	
  	private synchronized void fillcountmonet(){
	  	// Filled aside and swapped in at the end, as update_base refills it while the grid shows.
	  	ArrayList <Integer> counts=new ArrayList <Integer>();
	  	try {	              
	        if (path==0){dbOpenHelper = new ExternalDbOpenHelper(this,this.getResources().getString(R.string.DB_NAME));}
	        else {
	        	dbOpenHelper = new ExternalDbOpenHelper(this,this.getResources().getString(R.string.DB_NAME), Context.MODE_PRIVATE);
	        }
	      	database = dbOpenHelper.openDataBase();				
	
			String query="";		
			Cursor cur;
			for (int i=0;i< idlist.size();i++){
				// Same count as fillallmonet, limited to rows with value>0. A failure still swaps
				// in the partial list, and getCount then shortens the grid to match.
				query="select count(_id)from monets where id_subgeneral="+Integer.toString(idlist.get(i))+" and value>0";
				cur =database.rawQuery(query, null);
			    while (cur.moveToNext()) {
			    	counts.add(cur.getInt(0)); 
			    }
			    cur.close();
			}	       
	  	} catch (final Throwable ex) {
            runOnUiThread(new Runnable() {
               public void run() {
               		Toast.makeText(Colection.this, getResources().getString(R.string.errordb)+ex.toString(), Toast.LENGTH_LONG).show();
            }
       });   
        }
        finally {CloseDB(); countmonet=counts;}	 
		}
  	
	/**
	 * Shared by every query method and SetCheck. Their synchronized modifier keeps one connection
	 * open at a time, so a click's SetCheck waits while a background fill runs.
	 */
	private ExternalDbOpenHelper dbOpenHelper;
	private SQLiteDatabase database;		
		
    /**
     * Rebuilds the three id-ordered lists from a single query. The later count loops follow
     * idlist, so this must run first.
     */
    private synchronized void fillData(){    
		namelist=new ArrayList <String>();
	    idlist=new ArrayList <Integer>();
	    checklist=new ArrayList <Integer>();
	    try {	              
	        if (path==0){dbOpenHelper = new ExternalDbOpenHelper(this,this.getResources().getString(R.string.DB_NAME));}
	        else {
	         	dbOpenHelper = new ExternalDbOpenHelper(this,this.getResources().getString(R.string.DB_NAME), Context.MODE_PRIVATE);
	        }
	        database = dbOpenHelper.openDataBase();				
			String st="";
			// Without b_check, only visible rows are read. For group 3 the query is "select
			// _id,<NAME>,pokaz from subgeneral where (id_general=3 and pokaz=1) ORDER BY _id ASC".
			if (!b_check) st=" and pokaz=1";
			String query="select _id,"+NAME+",pokaz from subgeneral where (id_general="+Integer.toString(id_general)+st+") ORDER BY _id ASC";
			Cursor cur =database.rawQuery(query, null);
			while (cur.moveToNext()) {	    	
		    	idlist.add(cur.getInt(cur.getColumnIndex("_id"))); 
		    	namelist.add(cur.getString(cur.getColumnIndex(NAME))); 
		    	checklist.add(cur.getInt(cur.getColumnIndex("pokaz")));
		    }
		   cur.close();		
	    } catch (final Throwable ex) {
            runOnUiThread(new Runnable() {
               public void run() {
               		Toast.makeText(Colection.this, getResources().getString(R.string.errordb)+ex.toString(), Toast.LENGTH_LONG).show();
            }
      });   
    }
    finally {CloseDB();}
    }
    
    /**
     * Reads the group's name for the title. With several rows the last wins; with none, nametilt
     * stays null.
     */
    private synchronized void fillTilt(){
	 try {	              
        if (path==0){dbOpenHelper = new ExternalDbOpenHelper(this,this.getResources().getString(R.string.DB_NAME));}
        else {dbOpenHelper = new ExternalDbOpenHelper(this,this.getResources().getString(R.string.DB_NAME), Context.MODE_PRIVATE);}
        database = dbOpenHelper.openDataBase();				
		String query="select "+NAME+" from general where _id="+Integer.toString(id_general);		
		Cursor cur =database.rawQuery(query,null);				
		while (cur.moveToNext()) {
	    	 nametilt = cur.getString(cur.getColumnIndex(NAME));
	    }
	   cur.close();
     } catch (final Throwable ex) {
         runOnUiThread(new Runnable() {
            public void run() {
            	Toast.makeText(Colection.this, getResources().getString(R.string.errordb)+ex.toString(), Toast.LENGTH_LONG).show();
         }
   });   
 }
 finally {CloseDB();}
    } 
    
    private void adjustGridView() {
        gridview.setNumColumns(GridView.AUTO_FIT);

        gridview.setVerticalSpacing(15);
        gridview.setHorizontalSpacing(15);
        // AUTO_FIT fits as many columns of this width as the screen allows, and
        // STRETCH_COLUMN_WIDTH spreads the spare space; with dpi 1.5 the width is (int)133.33 =
        // 133 px.
        gridview.setColumnWidth((int) (200/dpi));
        gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    }
    
    private class create_base extends AsyncTask<Void, Void, Void>{
        ProgressDialog WaitingDialog;

    	@Override
    	protected void onPreExecute() {
               // Indeterminate dialog shown on the main thread before the queries start;
               // onPostExecute dismisses it.
               WaitingDialog = ProgressDialog.show(Colection.this,getResources().getString(R.string.mycollectionhead),getResources().getString(R.string.createbody), true);
    		}
    	
    	@Override
    	protected void onPostExecute(Void result) {
    		// A screen destroyed meanwhile has lost its dialog window; a new one loads again.
    		if (isDestroyed()) return;
		    // mAdapter stays null until this point, which update_base uses to tell whether the
		    // first load has finished.
		    mAdapter = new myAdapter(Colection.this);                
		     gridview.setAdapter(mAdapter);
		     adjustGridView();   
		     gridview.setOnItemClickListener(gridviewOnItemClickListener);
		     Colection.this.setTitle(nametilt);
		     WaitingDialog.dismiss(); // уничтожаем ProgressDialog
		    }  
        
    	@Override
		protected Void doInBackground(Void... params) {
    		// fillData must come first, because the last two methods iterate the idlist it builds.
    		fillData();
    		fillTilt();
    		fillallmonet();
    		fillcountmonet();
			    	return null;
		}
    	}
    
	  private AdapterView.OnItemClickListener gridviewOnItemClickListener =
			  new AdapterView.OnItemClickListener(){

	      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    	  Intent intent = new Intent(Colection.this, MonetActivity.class);
	    	  // position is the adapter index, which is the same as the idlist index. Request code
	    	  // 1002 is matched in onActivityResult.
	    	  intent.putExtra("an.osintsev.flake.id_subgeneral", idlist.get(position));
	    	  intent.putExtra("an.osintsev.flake.id_general", id_general);
	    	  startActivityForResult(intent, 1002);
	    	  return;
	      }
	  };    

	  /**
	   * Refreshes owned counts after a detail screen reports changes. The recount happens in the
	   * background, then the adapter is notified on the main thread.
	   */
	  private class update_base extends AsyncTask<Void, Void, Void>{
	    	@Override
	    	protected void onPostExecute(Void result) {
		    	if (mAdapter != null) {
		            mAdapter.notifyDataSetChanged();
		    	}
		    }
	    	
	    	@Override
			protected Void doInBackground(Void... params) {
	    		 // Before the first load builds the adapter, no recount is done; create_base still
	    		 // reads the counts itself.
	    		 if (mAdapter != null) fillcountmonet();
	    		 return null;
			}
	  }
	  
	  @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
	        super.onActivityResult(requestCode, resultCode, data);
	        switch (requestCode) {
	            case 1002: {
	                // Only RESULT_OK from the detail screen starts a recount; any other result
	                // leaves the counts as they are.
	                if (resultCode == Activity.RESULT_OK) {
	                	new update_base().execute();
	                		}
	                break;
	            }
	}
	  }
	  	  
	  /**
	   * Writes the pokaz flag for one subgroup inside its own transaction and tells whether it was
	   * stored. It is called from a click, on the main thread, so toasts are shown directly.
	   */
	  private synchronized boolean SetCheck(int id_subgen,int chk){	  
		  // Set only after the update is marked successful, so a caller can undo its UI change on
		  // false.
		  boolean stored=false;
		  try {	              
	          if (path==0){dbOpenHelper = new ExternalDbOpenHelper(this,this.getResources().getString(R.string.DB_NAME));}
	          else {dbOpenHelper = new ExternalDbOpenHelper(this,this.getResources().getString(R.string.DB_NAME), Context.MODE_PRIVATE);}
	        	database = dbOpenHelper.openDataBase();
	        	// For id 5 and chk 1 this runs "update subgeneral set pokaz=1 WHERE _id=5".
	        	String query="update subgeneral set pokaz="+Integer.toString(chk)+" WHERE _id="+Integer.toString(id_subgen);
	        	try {database.beginTransaction();database.execSQL(query);database.setTransactionSuccessful();stored=true;} 	
	    		 catch (SQLException e2) {Toast.makeText(this, e2.toString(), Toast.LENGTH_LONG).show();} 
		    	finally {database.endTransaction();}
	            	                 
	           } catch (Throwable ex) {
	        	   // Reached when opening the database fails, before any transaction starts.
	        	   Toast.makeText(this, getResources().getString(R.string.errordb)+ex.toString(), Toast.LENGTH_LONG).show();
	           }
	        finally {CloseDB();}
		  return stored;
	    }   	  
	  
	  /**
	   * Every getView index reads the five parallel lists, so only the positions that all of them
	   * hold are shown: a failed count query shortens the grid.
	   */
	  public class myAdapter extends BaseAdapter{
			private LayoutInflater mLayoutInflater;
		    
			/**
			 * The inflater comes from the context passed in, which is the activity.
			 */
			public myAdapter (Context c)
			{
			mLayoutInflater = LayoutInflater.from(c);
			}                     	

	    	@Override
			public int getCount() {                  
				// Uses the shortest of three lists: with 10 names, 10 totals and 7 owned counts, 7
				// cells show.
				return Math.min(namelist.size(), Math.min(allmonet.size(), countmonet.size()));
			}
			@Override
			public Object getItem(int position) {
				// The item is its own position; the data are read from the lists by position.
				return position;
			}
			/**
			 * Returns the name at a position.
			 */
			public String getString(int position) {
				return namelist.get(position).toString();
			}
			@Override
			public View getView (final int position, View view, ViewGroup parent)
			{
				// A recycled cell is reused as it is, so every view inside it is reset below.
				if (view == null){
				view = mLayoutInflater.inflate (R.layout.item_colection, null);};
			
				ImageView icon = view.findViewById(R.id.icon);
		        TextView date = view.findViewById(R.id.date);
		        final TextView nnmon = view.findViewById(R.id.nnmon);
				final CheckBox checkBox = view.findViewById(R.id.check);
				// Visibility is set on every bind, because a recycled cell may come from an
				// earlier state.
				if (b_check){checkBox.setVisibility(View.VISIBLE);
				} else
				checkBox.setVisibility(View.GONE);
				icon.setImageDrawable(GetImageDrawable(idlist.get(position)));
				
				icon.setMinimumWidth((int) (200 / dpi));
				icon.setMinimumHeight((int) (100 / dpi));

		        date.setText(namelist.get(position).toString());
		        // Setting the box on each bind overwrites a recycled cell's state; this happens
		        // before the listener is attached.
		        if (checklist.get(position)==1) {
		        	checkBox.setChecked(true);
		            }
		            else {
		            	checkBox.setChecked(false);
		            }
		        
				// A new listener is set on each bind, so it captures this bind's position and not
				// the position of the cell's earlier use.
				checkBox.setOnClickListener(new View.OnClickListener(){     
				public void onClick(View v) 
			    {
					// By the time onClick runs, the box has already toggled, so isChecked gives
					// the new state.
					int i_check=(checkBox.isChecked())?1:0;				     	
					// Mirrors the database write so a recycled cell shows the new state without a
					// reload; a failed write puts the box back.
					if (SetCheck(idlist.get(position),i_check)) checklist.set(position, i_check);
					else checkBox.setChecked(i_check==0);
				}});
				// E.g. 3 owned out of 10 shows "3/10".
				nnmon.setText(countmonet.get(position).toString()+"/"+allmonet.get(position).toString());
				// intValue compares the numbers; == on two Integer objects would compare
				// references above the boxed cache. Complete subgroups, e.g. 10/10, get
				// buttonedit1.
				if (countmonet.get(position).intValue()==allmonet.get(position).intValue()) {
					nnmon.setBackgroundResource(R.drawable.buttonedit1);
				} else nnmon.setBackgroundResource(R.drawable.buttonedit2);
				
				return view;
			}
			/**
			 * The id is the position, the same as getItem.
			 */
			public long getItemId(int position) {			
				return position;
				}
	}
	  
	  /**
	   * Nulls both fields, so a repeated call, e.g. from onDestroy after a fill method, does
	   * nothing. Synchronized like the fill methods, so onDestroy waits for a running one.
	   */
	  public synchronized void CloseDB(){
		    // Closing the database before the helper lets the helper's own close skip a second
		    // close of the same handle.
		    if(database != null ){database.close();database=null;};
		    if(dbOpenHelper != null){dbOpenHelper.close();dbOpenHelper=null;}; 
		 };	  

		@Override
		protected void onDestroy() {
			// Closes any connection left open before the activity is torn down.
			CloseDB();
			super.onDestroy();
			
		}
}
