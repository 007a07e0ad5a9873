/*
 * Shows a grid of coins chosen by an SQL fragment passed in the launching Intent. For each coin
 * the user can change the count, quality, comment and own price, and the whole list can be
 * exported as an .xls sheet. A background task (create_base) counts and loads rows through
 * synchronized methods into parallel lists indexed by grid position, and myAdapter draws every
 * cell from those lists. Each edit first changes a list entry on the UI thread; then an AsyncTask
 * writes it back to the database and refreshes the grid. Edit screens are started with the grid
 * position as request code, and onActivityResult maps the returned result code to the field to
 * update. Each database method opens its own helper and connection and closes both through
 * CloseDB, so no connection stays open between operations.
 */
package an.osintsev.flake;

import android.app.Activity;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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

public class SearchActivity extends AppCompatActivity {

    /**
     * Holds only the stored preference value; unlike mozg it is never raised by the day match, and
     * it alone decides whether the banner is set up.
     */
    private boolean mega_mozg = false;
    SharedPreferences sp;
    private BannerAdView mAdViewyandex;
    int TypeSortMoney;//тип сортировки
    private GridView gridview;
    private myAdapter mAdapter;
    /**
     * Parallel lists filled row by row in fillData: index i in every list describes the same coin,
     * and i is also the grid position and the request code used for that coin's edit screens. They
     * must stay the same length, so any change to fillData has to add to each of them exactly once
     * per row.
     */
    private ArrayList<String> namelist,dvor,legend,kg;
    private ArrayList<Integer> raritet,nquality,idlist;
    private ArrayList<Integer> nnmonet,id_subgeneralist;
    /**
     * database and dbOpenHelper are shared by all database methods: each method assigns them on
     * open, and CloseDB closes and nulls them.
     */
    private SQLiteDatabase database;
    private ExternalDbOpenHelper dbOpenHelper;
    String sql_query;
    /**
     * s_myprice holds the user's own price; a non-empty entry overrides the computed price in
     * GetPrice and GetPriceEdite and turns the price text green.
     */
    private ArrayList<String> pricevf,pricexf,s_comment,s_myprice,s_pic_revers;
    /**
     * Row query without a filter: fillData appends sql_query verbatim, so that text must be valid
     * SQL that can follow the last JOIN. The column list must include every name fillData reads by
     * getColumnIndex.
     */
    final String Query="select monets._id,monets.nominal,monets.raritet,monets.pricevf,monets.pricexf,monets.kg,monets.value,monets.dvor,monets.legenda,monets.quality,monets.coment,monets.myprice,monets.pic from monets"
            + " INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id"
            + " INNER JOIN general On subgeneral.id_general = general._id";
    /**
     * Uses the same joins as Query so that, with the same sql_query appended, the count shown in
     * the title matches the number of rows loaded.
     */
    final String nQuery="select count(*) from monets"
            + " INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id"
            + " INNER JOIN general On subgeneral.id_general = general._id";
    /**
     * onCreate sets scale to 2 when sena is at most 1 and to 0 when sena is above 50, so the
     * starting value of 1 survives only for rates in between.
     */
    int scale=1; //знаков после .
    /**
     * Factor that every computed price is multiplied by: 1 unless the roubles preference is on,
     * then the number parsed from valuedollar.
     */
    float sena=1;
    /**
     * Set on the background thread by fillcount and read in onPostExecute for the title.
     */
    int ncount;
    boolean showdollar=true; //показывать цены в долларах
    boolean showprice=true; //показывать цены
    /**
     * Can become true for this session through the day match in onCreate or onActivityResult even
     * while the stored preference is false.
     */
    boolean mozg=false; //полная версия?
    boolean b_quality=true;
    boolean b_comment=true;
    boolean b_pricerub=false;
    boolean b_priceedite=true;
    boolean b_typelist=true;
    String znak="";
    String valuedollar="65";
    private SharedPreferences mSettings;
    /**
     * Defaults to -1 when nothing is stored; only the value 0 selects the two-argument
     * ExternalDbOpenHelper constructor, any other value the three-argument one.
     */
    private int path=-1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar is used without a null check, so this screen needs a theme that
        // provides an action bar.
        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.monet);
        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
        //чтение настроек о полной версии
        mozg=mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG), false);
        // Copied before the day check below, so mega_mozg reflects only the stored flag.
        mega_mozg=mozg;
        //чтение настроек путь к базе
        path=mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH), -1);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        b_typelist= sp.getBoolean(getString(R.string.APP_PREFERENCES_TYPELIST), true);
        // When the stored flag is false, mozg is still set for this run if the current week of
        // year equals the stored ADSMONTH value and the day of month equals ADSDAY. Both default
        // to 0 and DAY_OF_MONTH is never 0, so with nothing stored the check fails.
        if (!mozg) {
            int ADSDAY = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSDAY), 0);
            int ASDMONTH = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSMONTH), 0);
            final Calendar c = Calendar.getInstance();
            // month_of_year holds WEEK_OF_YEAR; comparing the Integer with an int unboxes it, so
            // == compares the numbers.
            Integer month_of_year = c.get(Calendar.WEEK_OF_YEAR);
            Integer day_of_month = c.get(Calendar.DAY_OF_MONTH);
            if ((month_of_year == ASDMONTH) && (day_of_month == ADSDAY)) {
                mozg = true;
            }
        }
        // The SQL suffix for both queries comes from the launching Intent; it is read once here
        // and reused by fillcount and fillData.
        sql_query = getIntent().getStringExtra("an.osintsev.flake.sql_query");
        // showdollar and b_priceedite are forced false when the list-type preference is off,
        // whatever their own setting; b_priceedite also defaults to false, unlike the other
        // display flags.
        showdollar = sp.getBoolean(getString(R.string.APP_PREFERENCES_SHOWDOLLAR), true) && b_typelist;
        showprice = sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICE), true);
        b_quality = sp.getBoolean(getString(R.string.APP_PREFERENCES_QUALITY), true);
        b_comment = sp.getBoolean(getString(R.string.APP_PREFERENCES_COMMENT), true);
        b_pricerub = sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICERUB), false);
        b_priceedite = sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICEEDITE), false) && b_typelist;
        if (!b_pricerub) {
            znak = "$";
        } else znak = "";
        //если рубли, то пересчитываем цену по курсу доллара
        if (b_pricerub) sena = Float.parseFloat(valuedollar);//
        // With roubles on and valuedollar at "65", sena is 65 and scale becomes 0, so prices show
        // as whole numbers. With roubles off, sena stays 1 and scale becomes 2, so a price of 2.5
        // shows as "2.50".
        if (sena <= 1) {
            scale = 2;
        }
        if (sena > 50) scale = 0;

        //реклама
        if(!mega_mozg) {
            // Ad setup is wrapped in a catch-all so that any failure here leaves the screen
            // working; the load task below runs either way.
            try {
                mAdViewyandex = findViewById(R.id.banner_view);
                mAdViewyandex.setAdUnitId(getString(R.string.banner));
                mAdViewyandex.setAdSize(getAdSize());
                // Создайте объект инициализации рекламного запроса.
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                // Загружаем объявление.
                mAdViewyandex.loadAd(adRequest);
                mAdViewyandex.setBannerAdEventListener(new BannerAdEventListener() {
                    @Override
                    public void onAdLoaded() {
                        // The banner is made visible only once an ad arrives; if the activity was
                        // already destroyed by then, the view is destroyed instead of kept.
                        mAdViewyandex.setVisibility(View.VISIBLE);
                        //если экран еще не активен. уничтожаем
                        if (isDestroyed()) {
                            // Уничтожайте неактивный объект.
                            if (mAdViewyandex != null) {
                                mAdViewyandex.destroy();
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(AdRequestError error) {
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
                    public void onImpression(ImpressionData impressionData) {
                    }

                });
            } catch (Throwable t) {

            }
        }
        // Loading runs off the UI thread, and the grid and adapter do not exist until
        // create_base.onPostExecute, which is why the update tasks check mAdapter for null.
        new create_base().execute();
    }

    //баннер
    private BannerAdSize getAdSize() {
        // Определение широкой ширины для адаптивной баннерной рекламы может быть не более
        // ширины полноэкранной рекламы.
        // Вычисление плотности экрана устройства для перевода ширины экрана с пикселей в DP.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: 1080×2400 px at density 2.75 gives w=393 and h=873 dp, so the banner may span
        // the full width and use at most 174 dp of height (873/5 in integer division).
        float density = displayMetrics.density;
        int h=Math.round(displayMetrics.heightPixels / density);
        int w=Math.round(displayMetrics.widthPixels / density);
        // Возвращение типа размера баннера, который был вычислен.
        return BannerAdSize.inlineSize(this, w, h/5);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.csv_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // Export is offered only with mozg; otherwise a dialog offers either purchase path, and
        // both return to onActivityResult with request code 11013.
        if (itemId == R.id.menucsv) {
                if (mozg) {
                    Intent fileCreationIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    fileCreationIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    fileCreationIntent.setType("application/x-excel");
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.MONTH is zero-based, hence the +1. The suggested name is
                    // day_month_year.xls, and the chosen document's URI comes back to
                    // onActivityResult under request code 12025.
                    String month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
                    String date = calendar.get(Calendar.DAY_OF_MONTH) + "_" + month  + "_" + calendar.get(Calendar.YEAR);
                    fileCreationIntent.putExtra(Intent.EXTRA_TITLE, date + ".xls");
                    startActivityForResult(fileCreationIntent, 12025);
                }else {
                    new AlertDialog.Builder(this, R.style.MyAlertDialog).setTitle(getResources().getString(R.string.saveexcel))
                            .setMessage(getResources().getString(R.string.msg_fullver))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    GotoFullversionBuy();
                                }
                            })
                            .setPositiveButton(getResources().getString(R.string.byidayfull), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    GotoFullversionOnDay();
                                }
                            })
                            .create().show();
                }
        } else if (itemId == android.R.id.home) {
                onBackPressed();
        }
        // Every item is reported as handled, including any that neither branch matches.
        return true;
    }

    /**
     * Computes the shown price for one coin. An empty vf gives null, and a non-empty own price is
     * returned as typed, with no rate or rounding. Otherwise quality picks the base and factor:
     * 1→vf×0.1, 2→vf×0.25, 3→vf×0.5, 4→vf, 5→xf, 6→xf×1.5, anything else (including 0)→vf, each
     * multiplied by sena. Example: vf "10", quality 3, sena 1, scale 2 gives 5.0, returned as
     * "5.00"; with sena 65 and scale 0 it gives 325.0, returned as "325".
     */
    private String GetPrice(String vf, String xf, int quality, int position) {
        String s="";
        if (vf.equals("")) return null;
        if(!s_myprice.get(position).equals("")) return s_myprice.get(position).toString();
        switch (quality) {
            case 1:
                s = Float.toString((float) (Float.parseFloat(vf) * 0.1 * sena));
                break;
            case 2:
                s = Float.toString((float) (Float.parseFloat(vf) * 0.25 * sena));
                break;
            case 3:
                s = Float.toString((float) (Float.parseFloat(vf) * 0.5 * sena));
                break;
            case 4:
                s = Float.toString(Float.parseFloat(vf) * sena);
                break;
            case 5:
                s = Float.toString(Float.parseFloat(xf) * sena);
                break;
            case 6:
                s = Float.toString((float) (Float.parseFloat(xf) * sena * 1.5));
                break;
            default:
                s = Float.toString(Float.parseFloat(vf) * sena);
                break;
        }
        // The float text is parsed back and passed through BigDecimal so the result has exactly
        // scale decimals, with halves rounded up; for example, 2.5 at scale 0 becomes "3".
        return new BigDecimal(Float.parseFloat(s)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Same computation as GetPrice; the pencil click uses it to fill the edit screen with the
     * price currently shown.
     */
    private String GetPriceEdite(String vf, String xf, int quality, int position) {
        if (vf.equals("")) return null;
        if(!s_myprice.get(position).equals("")) return s_myprice.get(position).toString();
        String s = "";
        switch (quality) {
            case 1:
                s = Float.toString((float) (Float.parseFloat(vf) * 0.1 * sena));
                break;
            case 2:
                s = Float.toString((float) (Float.parseFloat(vf) * 0.25 * sena));
                break;
            case 3:
                s = Float.toString((float) (Float.parseFloat(vf) * 0.5 * sena));
                break;
            case 4:
                s = Float.toString(Float.parseFloat(vf) * sena);
                break;
            case 5:
                s = Float.toString(Float.parseFloat(xf) * sena);
                break;
            case 6:
                s = Float.toString((float) (Float.parseFloat(xf) * sena * 1.5));
                break;
            default:
                s = Float.toString(Float.parseFloat(vf) * sena);
                break;
        }
        return new BigDecimal(Float.parseFloat(s)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Rebuilds every parallel list, then reads each row of Query plus sql_query in cursor order.
     * It is synchronized with the other database methods, so they never use the shared database
     * and dbOpenHelper fields at the same time. It runs in doInBackground, so errors are reported
     * through runOnUiThread.
     */
    private synchronized void fillData() {
        try {
            namelist = new ArrayList<String>();
            dvor = new ArrayList<String>();
            legend = new ArrayList<String>();
            kg = new ArrayList<String>();
            pricevf = new ArrayList<String>();
            pricexf = new ArrayList<String>();
            idlist = new ArrayList<Integer>();
            id_subgeneralist = new ArrayList<Integer>();
            raritet = new ArrayList<Integer>();
            nnmonet = new ArrayList<Integer>();
            nquality = new ArrayList<Integer>();
            s_comment = new ArrayList<String>();
            s_myprice = new ArrayList<String>();
            s_pic_revers = new ArrayList<String>();
            // The lists exist before the database opens, so the grid is empty, not broken, if it fails.
            if(path == 0)dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME),0);
            // The opened connection is kept in the shared field so that CloseDB can close it
            // afterwards.
            database = dbOpenHelper.openDataBase();
            String sql = Query + sql_query;
            Cursor cursor = database.rawQuery(sql, null);
            int myid;
            int value;
            try {
            // The inner finally closes the cursor even if reading a row throws.
            while (cursor.moveToNext()) {
                myid = cursor.getInt(cursor.getColumnIndex("_id"));
                value = cursor.getInt(cursor.getColumnIndex("value"));
                nnmonet.add(value);
                idlist.add(myid);
                //Рарскость
                raritet.add(cursor.getInt(cursor.getColumnIndex("raritet")));
                // Only the exact strings "0.25", "0.5", "1", "2", "3", "5" and "10" map to entries
                // 0 to 6 of nominal_style; any other value or null leaves the name empty. The
                // match is on text, so "1.0" would not match "1".
                String nominal = cursor.getString(cursor.getColumnIndex("nominal"));
                String nam = "";
                if (nominal != null) {
                    if (nominal.equals("0.25")) nam = getResources().getStringArray(R.array.nominal_style)[0];
                    if (nominal.equals("0.5")) nam = getResources().getStringArray(R.array.nominal_style)[1];
                    if (nominal.equals("1")) nam = getResources().getStringArray(R.array.nominal_style)[2];
                    if (nominal.equals("2")) nam = getResources().getStringArray(R.array.nominal_style)[3];
                    if (nominal.equals("3")) nam = getResources().getStringArray(R.array.nominal_style)[4];
                    if (nominal.equals("5")) nam = getResources().getStringArray(R.array.nominal_style)[5];
                    if (nominal.equals("10")) nam = getResources().getStringArray(R.array.nominal_style)[6];
                }
                namelist.add(nam);
                dvor.add(cursor.getString(cursor.getColumnIndex("dvor")));
                legend.add(cursor.getString(cursor.getColumnIndex("legenda")));
                pricevf.add(cursor.getString(cursor.getColumnIndex("pricevf")));
                pricexf.add(cursor.getString(cursor.getColumnIndex("pricexf")));
                // A non-empty value gets the prefix "КГ#", so "12" becomes "КГ#12"; an empty value
                // stays empty.
                String s = cursor.getString(cursor.getColumnIndex("kg"));
                if(!s.equals(""))kg.add("КГ#"+s);
                else kg.add("");
                nquality.add(cursor.getInt(cursor.getColumnIndex("quality")));
                s_comment.add(cursor.getString(cursor.getColumnIndex("coment")));
                s_myprice.add(cursor.getString(cursor.getColumnIndex("myprice")));
                s_pic_revers.add(cursor.getString(cursor.getColumnIndex("pic")));
            }
            } finally {
            cursor.close();
            }
        } catch (final Throwable t) {
            //ошибка в базе данных
            try {
                // A toast must be shown on the UI thread, and this method runs on a background
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SearchActivity.this, getResources().getString(R.string.errordb)+t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                //Закрываем подключение к БД
                CloseDB();
            }
        }
        //Закрываем подключение к БД
        CloseDB();
    }

    //покаызваем картинку
    private Drawable GetImageDrawable(int position) {
        // Opens the asset named by the pic column plus ".gif". Any failure shows a toast and
        // returns null, which leaves the icon without an image; this runs from getView on the UI
        // thread, so the toast is shown directly.
        Drawable dr = null;
        try {
            InputStream input = getAssets().open(s_pic_revers.get(position)+".gif");

            dr = Drawable.createFromStream(input, null);
            input.close();

        } catch (final Throwable t) {
            Toast.makeText(SearchActivity.this, getResources().getString(R.string.errorimg)+t.toString(), Toast.LENGTH_LONG).show();
        }
        return dr;
    }


    /**
     * Runs nQuery with the same suffix. count(*) yields one row and the loop keeps the last value
     * read, so cnt is that count, or 0 if the query fails or returns no row.
     */
    private synchronized int fillcount() {

        int cnt = 0;
        try {
            if (path == 0)
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            String sql = nQuery + sql_query;
            Cursor cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
            cursor.close();
        } catch (final Throwable t) {
            //ошибка в базе данных
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SearchActivity.this, getResources().getString(R.string.errordb)+t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                //Закрываем подключение к БД
                CloseDB();
            }
        }
        //Закрываем подключение к БД
        CloseDB();
        return cnt;
    }


    /**
     * Stores the count for database id N. Both values are ints written into the statement as text.
     * The update runs in its own transaction: an SQLException is reported by toast, and the
     * transaction is ended in finally before the connection is closed.
     */
    private synchronized void SetCountMonet(int N, int count) {
        try  {
            if(path == 0)dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME),0);
            // A fresh helper and connection are opened on every call, because CloseDB after each
            // operation leaves both fields null.
            database = dbOpenHelper.openDataBase(); String sql= "update monets set value=" + Integer.toString(count) + " WHERE _id=" + Integer.toString(N);
            try {
                database.beginTransaction();
                database.execSQL(sql);
                database.setTransactionSuccessful();
            }
            catch (final SQLException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SearchActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }
            finally {
                // endTransaction without a prior setTransactionSuccessful rolls back, so a failed
                // update leaves the row as it was.
                database.endTransaction();
            }
        } catch (final Throwable t) {
            //ошибка в базе данных
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SearchActivity.this, getResources().getString(R.string.errordb)+t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                //Закрываем подключение к БД
                CloseDB();
            }
        }
        //Закрываем подключение к БД
        CloseDB();
    }

    //сохраняем качество
    private synchronized void SetQualityMonet(int N, int q) {
        // Same pattern as SetCountMonet for the quality column; updatemonet_base also calls it
        // with 0 when a count drops to 0.
        try  {
            if(path == 0)dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME),0);
            database = dbOpenHelper.openDataBase(); String sql= "update monets set quality=" + Integer.toString(q) + " WHERE _id=" + Integer.toString(N);
            try {
                database.beginTransaction();
                database.execSQL(sql);
                database.setTransactionSuccessful();
            }
            catch (final SQLException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SearchActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }
            finally {
                database.endTransaction();
            }
        } catch (final Throwable t) {
            //ошибка в базе данных
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SearchActivity.this, getResources().getString(R.string.errordb)+t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                //Закрываем подключение к БД
                CloseDB();
            }
        }
        //Закрываем подключение к БД
        CloseDB();
    }

    //сохраняем комментарий
    private synchronized void SetCommentMonet(int N, String s) {
        // Same transaction pattern, but the comment text is bound to the ? parameter rather than
        // concatenated, so quotes and other characters are stored as typed.
        try  {
            if(path == 0)dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME),0);
            database = dbOpenHelper.openDataBase(); String sql= "update monets set coment=? WHERE _id=" + Integer.toString(N);
            try {
                database.beginTransaction();
                database.execSQL(sql, new Object[]{s});
                database.setTransactionSuccessful();
            }
            catch (final SQLException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SearchActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }
            finally {
                database.endTransaction();
            }
        } catch (final Throwable t) {
            //ошибка в базе данных
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SearchActivity.this, getResources().getString(R.string.errordb)+t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                //Закрываем подключение к БД
                CloseDB();
            }
        }
        //Закрываем подключение к БД
        CloseDB();
    }

    //сохраняем свою цe
    private synchronized void SetMypriceMonet(int N, String s) {
        // Same as SetCommentMonet for the myprice column; an empty string stored here makes
        // GetPrice fall back to the computed price.
        try  {
            if(path == 0)dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME),0);
            database = dbOpenHelper.openDataBase(); String sql= "update monets set myprice=? WHERE _id=" + Integer.toString(N);
            try {
                database.beginTransaction();
                database.execSQL(sql, new Object[]{s});
                database.setTransactionSuccessful();
            }
            catch (final SQLException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SearchActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }
            finally {
                database.endTransaction();
            }
        } catch (final Throwable t) {
            //ошибка в базе данных
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SearchActivity.this, getResources().getString(R.string.errordb)+t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                //Закрываем подключение к БД
                CloseDB();
            }
        }
        //Закрываем подключение к БД
        CloseDB();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

            super.onActivityResult(requestCode, resultCode, data);
            // 11013 is the result from either purchase screen: mozg is reread and the day check
            // repeated, so features unlock without reopening the screen. mega_mozg is not touched,
            // so the banner state stays as set in onCreate.
            if (requestCode == 11013) {
                //проверяем мозг
            mozg=mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG), false);
            if(!mozg) {
                int AGES = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSDAY), 0);
                int ASDMONTH = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSMONTH), 0);
                //рекламм
                final Calendar c = Calendar.getInstance();
                Integer month_of_year = c.get(Calendar.WEEK_OF_YEAR);
                Integer day_of_month = c.get(Calendar.DAY_OF_MONTH);
                if ((month_of_year == ASDMONTH) && (day_of_month == AGES)) {
                    mozg = true;
                }
            }
            } else {
                // Other request codes are grid positions passed by getView, except 12025 handled
                // below. resultCode tells which screen answered: 1003 count, 1004 quality, 1005
                // comment, 15 own price. The list entry is changed first so that the background
                // task and the redraw read the new value.
                if (resultCode == 1003) {
                    // -1 means the result carried no value, so nothing is changed or saved.
                    int numberMonet = data.getIntExtra("an.osintsev.flake.kol.monet", -1);
                    if (numberMonet != -1) {
                        nnmonet.set(requestCode, numberMonet);
                        new updatemonet_base().execute(requestCode);
                    }
                }

                if (resultCode == 1004) {
                    int quality = data.getIntExtra("an.osintsev.flake.quality", -1);
                    if (quality != -1) {
                        nquality.set(requestCode, quality);
                        new updatequality_base().execute(requestCode);
                    }
                }

                if (resultCode == 1005) {
                    String str = data.getStringExtra("an.osintsev.flake.comment");
                    // Unlike count and quality, comment and price have no sentinel value; the
                    // returned string replaces the entry as it is.
                    s_comment.set(requestCode, str);
                    new updatecomment_base().execute(requestCode);
                }
                if (resultCode == 15) {
                    String str = data.getStringExtra("an.osintsev.flake.edite");
                    s_myprice.set(requestCode, str);
                    new updateprice_base().execute(requestCode);
                }

                // Export branch for the result of the document picker: nothing happens unless the
                // user confirmed with RESULT_OK and data is present.
                if (requestCode == 12025) {
                    if (resultCode == Activity.RESULT_OK) {

                        if (data != null) {
                            try {
                                // The workbook is written to the File obtained from FileUtil.from
                                // for the chosen URI; its bytes are then copied to the URI's
                                // output stream further down.
                                File f = FileUtil.from(this, data.getData());
                                WritableWorkbook workbook = Workbook.createWorkbook(f);
                                WritableSheet sheet = workbook.createSheet("Page1", 0);
                                Label label = new Label(0, 0, getResources().getString(R.string.name_monet));
                                // nstolb, the next header column, advances only after a cell is
                                // added, so a failed header cell hands its column to the next
                                // header. The headers fill columns 0 to 5: name, dvor, legend,
                                // quality, count, comment.
                                int nstolb = 0;

                                try {
                                    sheet.addCell(label);
                                    nstolb++;
                                } catch (RowsExceededException e) {
                                    Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                } catch (WriteException e) {
                                    Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                                Label l2 = new Label(nstolb, 0, getResources().getString(R.string.dvor));
                                try {
                                    sheet.addCell(l2);
                                    nstolb++;
                                } catch (RowsExceededException e) {
                                    Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                } catch (WriteException e) {
                                    Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }

                                Label l3 = new Label(nstolb, 0, getResources().getString(R.string.legenda));
                                try {
                                    sheet.addCell(l3);
                                    nstolb++;
                                } catch (RowsExceededException e) {
                                    Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                } catch (WriteException e) {
                                    Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }

                                Label l4 = new Label(nstolb, 0, getResources().getString(R.string.Quality));
                                try {
                                    sheet.addCell(l4);
                                    nstolb++;
                                } catch (RowsExceededException e) {
                                    Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                } catch (WriteException e) {
                                    Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }

                                Label l5 = new Label(nstolb, 0, getResources().getString(R.string.Count));
                                try {
                                    sheet.addCell(l5);
                                    nstolb++;
                                } catch (RowsExceededException e) {
                                    Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                } catch (WriteException e) {
                                    Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                                Label l6 = new Label(nstolb, 0, getResources().getString(R.string.Comment));
                                try {
                                    sheet.addCell(l6);
                                } catch (RowsExceededException e) {
                                    Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                } catch (WriteException e) {
                                    Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }

                                // One sheet row per loaded coin, at row i+1 below the header; the
                                // columns follow the header order, and j advances like nstolb,
                                // only after a successful add.
                                for (int i = 0; i < idlist.size(); i++) {
                                    int j = 0;
                                    int row = i + 1;
                                    Label l1 = new Label(j, row, namelist.get(i).toString());

                                    try {
                                        sheet.addCell(l1);
                                        j++;
                                    } catch (RowsExceededException e) {
                                        Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    } catch (WriteException e) {
                                        Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }

                                    // dvor and comment values can be null from the database and
                                    // are written as empty text.
                                    Label l_dvor = new Label(j, row, dvor.get(i) != null ? dvor.get(i).toString() : "");
                                    try {
                                        sheet.addCell(l_dvor);
                                        j++;
                                    } catch (RowsExceededException e) {
                                        Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    } catch (WriteException e) {
                                        Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }

                                    Label l_legenda = new Label(j, row, legend.get(i).toString());
                                    try {
                                        sheet.addCell(l_legenda);
                                        j++;
                                    } catch (RowsExceededException e) {
                                        Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    } catch (WriteException e) {
                                        Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }

                                    // Uses the same quality codes as the grid icons: 6 AU, 5 XF, 4
                                    // VF, 3 F, 2 VG, 1 G; 0 or any other value leaves the cell
                                    // empty.
                                    String qualityname = "";
                                    switch (nquality.get(i)) {

                                        case 6:
                                            qualityname = "AU";
                                            break;
                                        case 5:
                                            qualityname = "XF";
                                            break;
                                        case 4:
                                            qualityname = "VF";
                                            break;
                                        case 3:
                                            qualityname = "F";
                                            break;
                                        case 2:
                                            qualityname = "VG";
                                            break;
                                        case 1:
                                            qualityname = "G";

                                            break;
                                        default:
                                            break;
                                    }

                                    Label l_quality = new Label(j, row, qualityname);
                                    try {
                                        sheet.addCell(l_quality);
                                        j++;
                                    } catch (RowsExceededException e) {
                                        Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    } catch (WriteException e) {
                                        Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }

                                    Label l_count = new Label(j, row, nnmonet.get(i).toString());
                                    try {
                                        sheet.addCell(l_count);
                                        j++;
                                    } catch (RowsExceededException e) {
                                        Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    } catch (WriteException e) {
                                        Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }

                                    Label l_comment = new Label(j, row, s_comment.get(i)!=null?s_comment.get(i).toString():"");
                                    try {
                                        sheet.addCell(l_comment);

                                    } catch (RowsExceededException e) {
                                        Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    } catch (WriteException e) {
                                        Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }
                                }

                                // write and close both finish before the file is copied, so the
                                // bytes copied out are the complete workbook.
                                workbook.write();

                                try {
                                    workbook.close();
                                } catch (WriteException e) {
                                    Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }

                                OutputStream outputStream = null;
                                FileInputStream inputStream = null;
                                try {
                                    outputStream = getContentResolver().openOutputStream(data.getData());
                                    inputStream = new FileInputStream(f);
                                    // Copies the file in 1024-byte chunks until read returns -1;
                                    // the success toast appears only after every chunk has been
                                    // written.
                                    byte[] buffer = new byte[1024];
                                    int read;
                                    while ((read = inputStream.read(buffer)) != -1) {
                                        outputStream.write(buffer, 0, read);
                                    }
                                    Toast.makeText(this, getResources().getString(R.string.msg_excelsave), Toast.LENGTH_LONG).show();
                                } catch (IOException e) {
                                    Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                } finally {
                                    // Both streams are closed in finally, and an error while
                                    // closing them is ignored.
                                    try {
                                        if (outputStream != null) outputStream.close();
                                        if (inputStream != null) inputStream.close();
                                    } catch (IOException e) {
                                    }
                                }
                            } catch (IOException e) {
                                Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

    }

    /**
     * Adapter over the parallel lists: getItem and getItemId both return the position itself.
     * getCount follows namelist, so every other list must hold at least as many entries.
     */
    public class myAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;

        public myAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * Reads namelist, which create_base fills before it attaches the adapter.
         */
        public int getCount() {
            return namelist.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public String getString(int position) {
            return namelist.get(position).toString();
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Views are recycled between positions, so visibility, images, texts and colors
                // below are set in both branches on every call; leaving one unset would show
                // another coin's state.
                convertView = mLayoutInflater.inflate(R.layout.item_monet, null);
            }
            ImageView iPencil = convertView.findViewById(R.id.iconPensil);
            //есть ли изменить
            if(raritet.get(position)!=2&&b_priceedite)iPencil.setVisibility(View.VISIBLE);
            else iPencil.setVisibility(View.GONE);
            iPencil.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit screen receives the price currently shown and a display name built
                    // as name, dvor and kg joined by spaces; its result returns with resultCode
                    // 15.
                    String myprice=GetPriceEdite(pricevf.get(position).toString(), pricexf.get(position).toString(), nquality.get(position), position);
                    Intent intent = new Intent(SearchActivity.this, EditePrice.class);
                    //передаем
                    intent.putExtra("an.osintsev.flake.edite", myprice);
                    intent.putExtra("an.osintsev.flake.name_monet", namelist.get(position).toString()+" "+dvor.get(position).toString()+" "+kg.get(position).toString());
                    //ждем обновления
                    startActivityForResult(intent, position);
                }
            });
            ImageView icon = convertView.findViewById(R.id.iconmonet);
            ImageView iQuality = convertView.findViewById(R.id.iconQuality);
            ImageView im_comment=convertView.findViewById(R.id.comment);
            // A filled notepad marks a non-empty comment; null and empty both show the blank one.
            if(s_comment.get(position)!=null){
                if(!s_comment.get(position).toString().equals(""))im_comment.setImageResource(R.drawable.notepad);
                else im_comment.setImageResource(R.drawable.notepad_wb);
            }
            else im_comment.setImageResource(R.drawable.notepad_wb);
            if (b_comment) {
                im_comment.setVisibility(View.VISIBLE);
                im_comment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without mozg the comment screen is not opened; the same buy or one-day
                        // dialog as the export item is shown instead.
                        if (mozg) {
                            String str_comment=s_comment.get(position)!=null?s_comment.get(position).toString():"";
                            Intent intent = new Intent(SearchActivity.this, AddCommentActivity.class);
                            //передаем
                            intent.putExtra("an.osintsev.flake.comment", str_comment);
                            intent.putExtra("an.osintsev.flake.name_monet", namelist.get(position).toString()+" "+dvor.get(position).toString()+" "+kg.get(position).toString());
                            //ждем обновления
                            startActivityForResult(intent, position);
                        }
                        else {
                            new AlertDialog.Builder(SearchActivity.this, R.style.MyAlertDialog).setTitle(getResources().getString(R.string.comment))
                                    .setMessage(getResources().getString(R.string.msg_fullver))
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            GotoFullversionBuy();
                                        }
                                    })
                                    .setPositiveButton(getResources().getString(R.string.byidayfull), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            GotoFullversionOnDay();
                                        }
                                    })
                                    .create().show();

                        }
                    }
                });
            }
            else im_comment.setVisibility(View.INVISIBLE);
            // Picks the icon by quality code, with q_zero for 0 or any unknown value; the codes
            // match the names used in the export.
            switch (nquality.get(position).intValue()) {

                case 6:
                    iQuality.setImageResource(R.drawable.q_au);

                    break;
                case 5:
                    iQuality.setImageResource(R.drawable.q_xf);
                    break;
                case 4:
                    iQuality.setImageResource(R.drawable.q_vf);
                    break;
                case 3:
                    iQuality.setImageResource(R.drawable.q_f);
                    break;
                case 2:
                    iQuality.setImageResource(R.drawable.q_vg);
                    break;
                case 1:
                    iQuality.setImageResource(R.drawable.q_g);
                    break;
                default:
                    iQuality.setImageResource(R.drawable.q_zero);

                    break;
            }
            // The quality icon is visible and clickable only when the preference is on and at
            // least one coin is owned; updatemonet_base resets quality to 0 when the count reaches
            // 0.
            if (b_quality&&nnmonet.get(position) > 0) {
                iQuality.setVisibility(View.VISIBLE);
                iQuality.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mozg) {
                            Intent intent = new Intent(SearchActivity.this, AddQualityActivity.class);
                            //передаем
                            intent.putExtra("an.osintsev.flake.quality", nquality.get(position));
                            intent.putExtra("an.osintsev.flake.name_monet", namelist.get(position).toString()+" "+dvor.get(position).toString()+" "+kg.get(position).toString());
                            //ждем обновления
                            startActivityForResult(intent, position);
                        }
                        else {
                            new AlertDialog.Builder(SearchActivity.this, R.style.MyAlertDialog).setTitle(getResources().getString(R.string.Quality))
                                    .setMessage(getResources().getString(R.string.msg_fullver))
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            GotoFullversionBuy();
                                        }
                                    })
                                    .setPositiveButton(getResources().getString(R.string.byidayfull), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            GotoFullversionOnDay();
                                        }
                                    })
                                    .create().show();
                        }
                    }
                });
            }
            else iQuality.setVisibility(View.INVISIBLE);

            TextView namemonet = convertView.findViewById(R.id.namemonet);
            TextView nmonet = convertView.findViewById(R.id.nmonet);
            TextView mgod = convertView.findViewById(R.id.myear);
            TextView namedvor = convertView.findViewById(R.id.namedvor);
            TextView price = convertView.findViewById(R.id.price);
            // The full view receives the database id, not the position, but is started with the
            // position as request code, so any result it returns is applied to this row.
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //полный просмотр монеты

                    Intent intent = new Intent(SearchActivity.this, FullMonetActivity.class);
                    //передаем id
                    intent.putExtra("an.osintsev.flake.id_monet", idlist.get(position));
                    //ждем обновления
                    startActivityForResult(intent, position);
                }
            });
            nmonet.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // изменение количества
                    if (nnmonet.get(position) == 0) {
                        nnmonet.set(position, 1);
                        new updatemonet_base().execute(position);
                    }
                    else {//изменение количество
                        Intent intent = new Intent(SearchActivity.this, AddMonetActivity.class);
                        //передаем количество
                        intent.putExtra("an.osintsev.flake.kol_monet", nnmonet.get(position));
                        intent.putExtra("an.osintsev.flake.name_monet", namelist.get(position).toString()+" "+dvor.get(position).toString()+" "+kg.get(position).toString());
                        //ждем обновления
                        startActivityForResult(intent, position);
                    }
                }
            });
            // The picture is loaded from assets on the UI thread on every bind, so a missing asset
            // shows a toast each time the row is drawn.
            icon.setImageDrawable(GetImageDrawable(position));
            namemonet.setText(namelist.get(position).toString());
            mgod.setText(kg.get(position).toString());
            if(dvor.get(position) != null)namedvor.setText(dvor.get(position).toString());
            else namedvor.setText("");
            nmonet.setText(nnmonet.get(position).toString());
            // Background by count: 0 or less uses buttonedit2, exactly 1 uses buttonedit0, more
            // than 1 uses buttonedit1. The three conditions cover every value, so a recycled view
            // never keeps an old background.
            if (nnmonet.get(position) > 1) nmonet.setBackgroundResource(R.drawable.buttonedit1);
            if (nnmonet.get(position) < 1) nmonet.setBackgroundResource(R.drawable.buttonedit2);
            if (nnmonet.get(position) == 1) nmonet.setBackgroundResource(R.drawable.buttonedit0);

            // For rarity 2 and the default case, a pricevf of exactly "0" shows a fixed text
            // instead of a price; rarity 1 always computes one. Each case sets both the icon
            // background and the text color.
            switch (raritet.get(position)) {
                case 2:
                    icon.setBackgroundResource(R.drawable.image3);
                    //почему нет цены
                    if (pricevf.get(position).equals("0"))
                        price.setText(getResources().getString(R.string.price) + " " + getResources().getString(R.string.price_rar));
                    else price.setText(getResources().getString(R.string.price) + " " + GetPrice(pricevf.get(position).toString(), pricexf.get(position).toString(), nquality.get(position).intValue(), position));
                    price.setTextColor(getResources().getColor(R.color.raritet2));
                    break;
                case 1:
                    icon.setBackgroundResource(R.drawable.image2);
                    price.setText(getResources().getString(R.string.price) + " " + GetPrice(pricevf.get(position).toString(), pricexf.get(position).toString(), nquality.get(position).intValue(), position));
                    price.setTextColor(getResources().getColor(R.color.Black));
                    break;
                default:
                    icon.setBackgroundResource(R.drawable.image1);
                    if (pricevf.get(position).equals("0"))
                        price.setText(getResources().getString(R.string.price) + " nominal");
                    else price.setText(getResources().getString(R.string.price) + " " + GetPrice(pricevf.get(position).toString(), pricexf.get(position).toString(), nquality.get(position).intValue(), position));
                    price.setTextColor(getResources().getColor(R.color.Black));
                    break;
            }
            // A non-empty own price overrides the color chosen above with green; an empty one
            // keeps it.
            if(!s_myprice.get(position).equals("")) price.setTextColor(getResources().getColor(R.color.Green));
            // INVISIBLE rather than GONE keeps the price's space in the cell, so the layout does
            // not shift when the preference changes.
            if (showprice) price.setVisibility(View.VISIBLE);
            else price.setVisibility(View.INVISIBLE);
            convertView.setBackgroundResource(R.drawable.grid3);
            return convertView;
        }
    }
    //покупка
    private void GotoFullversionOnDay() {
        // Both purchase paths use request code 11013, which onActivityResult treats as a mozg
        // recheck rather than as a grid position.
        Intent intent = new Intent(SearchActivity.this, AdsShow.class);
        //ждем обновления
        startActivityForResult(intent, 11013);
    }
    private void GotoFullversionBuy() {
        Intent intent = new Intent(SearchActivity.this, FullVersion.class);
        //ждем обновления
        startActivityForResult(intent, 11013);
    }
    /**
     * Closes the connection and the helper and nulls both fields, so repeated calls, such as the
     * double call on the error paths, do nothing more. Being synchronized with the database
     * methods, it cannot close a connection while one of them holds it.
     */
    public synchronized void CloseDB(){
        if (database != null) {
            database.close();
            database = null;
        }
        if (dbOpenHelper != null) {
            dbOpenHelper.close();
            dbOpenHelper = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases any connection still open; since CloseDB waits for the lock, this waits for a
        // running database method to finish.
        CloseDB();
        super.onDestroy();
    }

    /**
     * Initial load: a progress dialog on the UI thread, fillcount and fillData on a worker thread,
     * then the adapter and title back on the UI thread.
     */
    private class create_base extends AsyncTask<Void, Void, Void> {
        ProgressDialog WaitingDialog;

        @Override
        protected void onPreExecute() {
            // Indeterminate dialog shown before loading starts; onPostExecute dismisses it.
            WaitingDialog = ProgressDialog.show(SearchActivity.this,
                    getResources().getString(R.string.searchhead),
                    getResources().getString(R.string.createbody), true);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Count first, then rows; each call opens and closes its own connection.
            ncount = fillcount();
            fillData();
            return null;
        }

        protected void onPostExecute(Void result) {
            // A screen destroyed meanwhile has lost its dialog window; a new one loads again.
            if (isDestroyed()) return;
            // The grid gets its adapter only here, after the lists are filled, so getView never
            // reads them while fillData is still rebuilding them.
            gridview = findViewById(R.id.gvMonet);
            mAdapter = new myAdapter(SearchActivity.this);
            gridview.setAdapter(mAdapter);
            // The title shows the count from nQuery, not namelist.size(), which is why both
            // queries share the same joins.
            setTitle(getResources().getString(R.string.resfind) + Integer.toString(ncount));
            if (WaitingDialog != null && WaitingDialog.isShowing())
            {
                WaitingDialog.dismiss();
                WaitingDialog = null;
            }
        }


    }

    /**
     * Each update task takes a single grid position, and the lists must already hold the new value
     * before execute is called.
     */
    private class updatemonet_base extends AsyncTask<Integer, Void, Void> {


        @Override
        protected void onPostExecute(Void result) {

            // The adapter is null until create_base finishes; without it there is nothing to
            // redraw.
            if (mAdapter != null) {

                mAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Saves the count at the given position under that row's database id. When the count is 0,
         * quality is reset to 0 both in the database and in nquality, so the grid shows q_zero and
         * hides the quality icon.
         */
        @Override
        protected Void doInBackground(Integer... numberMonet) {
            //сохраняем
            SetCountMonet(idlist.get(numberMonet[0]), nnmonet.get(numberMonet[0]));
            // и если не цто то обнуляем качество
            if (nnmonet.get(numberMonet[0]) == 0) {
                //и количество и качество
                SetQualityMonet(idlist.get(numberMonet[0]), 0);
                // This list change happens on the background thread, before onPostExecute redraws
                // the grid.
                nquality.set(numberMonet[0], 0);
            }
            return null;
        }

    }

    private class updatequality_base extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Writes the quality that onActivityResult already placed in nquality.
         */
        @Override
        protected Void doInBackground(Integer... numberq) {
            //сохраняем
            SetQualityMonet(idlist.get(numberq[0]), nquality.get(numberq[0]));
            return null;
        }
    }
    private class updatecomment_base extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        /**
         * Writes the comment that onActivityResult placed in s_comment; the redraw then chooses
         * the notepad icon from it.
         */
        @Override
        protected Void doInBackground(Integer... numberq) {
            //сохраняем
            SetCommentMonet(idlist.get(numberq[0]), s_comment.get(numberq[0]));
            return null;
        }
    }
    private class updateprice_base extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Writes s_myprice; on redraw GetPrice returns that value unchanged, and the price text
         * turns green if it is non-empty.
         */
        @Override
        protected Void doInBackground(Integer... numberq) {
            //сохраняем
            SetMypriceMonet(idlist.get(numberq[0]), s_myprice.get(numberq[0]));
            return null;
        }
    }

}
