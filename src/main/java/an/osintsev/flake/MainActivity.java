/*
 * Shows a grid of section tiles once the app's database has been located and prepared, and routes
 * taps on those tiles to other screens. onCreate applies the saved language and reads the
 * visibility and unlock flags into mBool and mozg. It then resolves where the database lives
 * (path), asking the user through ShowSD when no usable location is known, and finally runs
 * create_base in the background. Only after create_base finishes are the adapter and click
 * listener attached. The adapter and the click listener share listRazdel, which maps grid
 * positions to section indices. Results from the settings screen (1006) and from the full-version
 * and ads screens (11013) refresh the flags and redraw the grid.
 */
package an.osintsev.flake;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Also handles clicks in the navigation drawer through onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity
implements NavigationView.OnNavigationItemSelectedListener
{
    private GridView gridview;
    private myAdapter mAdapter;
    private ExternalDbOpenHelper dbOpenHelper;
    private SharedPreferences mSettings;
    private ArrayList<Integer> listRazdel;
    private SharedPreferences sp;

    /**
     * Tile images, indexed by section index 0 to 20. The order matches mName, mBool and mId.
     */
    private Integer[]mThumbIds={
            R.drawable.petr1,R.drawable.petr_ioan,R.drawable.fedr3,R.drawable.alex,R.drawable.mixail,
            R.drawable.vladislav,R.drawable.vasiliy,R.drawable.dmitriy,R.drawable.boris,R.drawable.fedor,
            R.drawable.ivan4,R.drawable.fakes,R.drawable.vasiliy3,R.drawable.ivan3,R.drawable.tver,
            R.drawable.novgorod, R.drawable.pskov,R.drawable.moscow,R.drawable.find, R.drawable.fullver
            ,R.drawable.admob
    };

    /**
     * Same layout as mThumbIds, but entries 12 to 17 are alternative images. getView uses this
     * array for sections 12 and up while mozg is false, and entries 18 to 20 match mThumbIds.
     */
    private Integer[]fThumbIds = {
            R.drawable.petr1,R.drawable.petr_ioan,R.drawable.fedr3,R.drawable.alex,R.drawable.mixail,
    R.drawable.vladislav,R.drawable.vasiliy,R.drawable.dmitriy,R.drawable.boris,R.drawable.fedor,R.drawable.ivan4,
            R.drawable.fakes,R.drawable.wbvasiliy3,R.drawable.wbivan3,R.drawable.wbtver,R.drawable.wbnovgorod,
            R.drawable.wbpskov,R.drawable.wbmoscow,R.drawable.find,R.drawable.fullver
            ,R.drawable.admob
    };

    /**
     * Labels for the 21 sections in section-index order, read through myAdapter.getString.
     */
    String[]mName={"Петр1","Петр1 и Иоанн","Федор Алексеич","Алексей","Михаил","Владислав","Василий","Лжедмитрий","Годунов","Федор Иванович",
            "Иван4","Фальшивые","Василий3","Иван3","Тверь","Новгород","Псков","Москва","Поиск","Полная версия","Реклама"};

    /**
     * Visibility per section index. Entries 0 to 18 come from default preferences, defaulting to
     * shown. Entry 19 is shown while mega_mozg is false, and entry 20 while mozg is false.
     */
    final boolean[]mBool= new boolean[21];
    /**
     * Maps a section index to the id passed to Colection. For example, index 0 gives 10, index 10
     * gives 0, index 12 gives 13 and index 13 gives 12, while 11 and 14 to 20 map to themselves.
     */
    int []mId=new int[]{
            10,9,8,7,6,5,4,3,2,1,0,11,13,12,14,15,16,17,18,19,20

    };

    /**
     * Together with checkinternal and checkbaseint, decides which storage choices ShowSD offers.
     * It is cleared when the external database proves unusable.
     */
    boolean checksd=true;
    boolean checkinternal=true;
    boolean checkbaseint=true;
    boolean mozg=false;
    boolean mega_mozg=false;
    float dpi=1;
    /**
     * Database location code: -1 means none usable yet, 0 the app's internal database path, and 1
     * the app's external files directory. It is persisted under APP_PREFERENCES_BASE_PATH.
     */
    private int path=-1;
    /**
     * Index of the selected entry in the ShowSD dialog list; -1 means the list is empty.
     */
    int TypeSelectPath=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        menu = navigationView.getMenu();
        gridview = findViewById(R.id.gvMain);
        // Two stores are used. mSettings, a private named file, holds the path, mega_mozg and the
        // ad day values. sp, the default preferences, holds the language and the section toggles.
        mSettings=this.getSharedPreferences(this.getResources().getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        //язык

        String ts= sp.getString(this.getString(R.string.APP_PREFERENCES_TYPELANG),"-1");
        // A stored value that is not numeric throws NumberFormatException here.
        int type=Integer.parseInt(ts);
        // With no saved choice, the ilang resource decides: "0" gives 0 and any other value gives
        // 1.
        if(type==-1)
        {
            String ilang=getResources().getString(R.string.ilang);
            if(ilang.equals("0"))type=0;
            else
                type=1;
        }
        Configuration config=this.getResources().getConfiguration();
        // Type 1 selects English; any other value selects Russian.
        if(type==1)
        {
            config.locale = Locale.ENGLISH;
        }
        else
        {
            config.locale = new Locale("ru");
        }
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
        //запуск
         mega_mozg=mSettings.getBoolean(this.getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG),false);
        //путь к базе
        SharedPreferences.Editor editor;
        // Read before the checks below, which may lower it to -1 or promote it to 0.
        path=mSettings.getInt(this.getResources().getString(R.string.APP_PREFERENCES_BASE_PATH),-1);
        // When mega_mozg is false, mozg becomes true only if today's week of the year equals the
        // value stored under ADSMONTH and today's day of the month equals ADSDAY. For example,
        // stored values 12 and 20 unlock on the 20th if that day falls in week 12. The defaults of
        // 0 never match, because Calendar counts both fields from 1.
        if(!mega_mozg) {
            int ainDay = mSettings.getInt(this.getString(R.string.APP_PREFERENCES_ADSDAY), 0);
            int ainMonth = mSettings.getInt(this.getString(R.string.APP_PREFERENCES_ADSMONTH), 0);

            Calendar calendar = Calendar.getInstance();
            Integer currentDayWeek = calendar.get(Calendar.WEEK_OF_YEAR);
            Integer currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            if (currentDayWeek == ainMonth && currentDay == ainDay)
                mozg = true;
        }
        else mozg=true;
        // Each section toggle defaults to true when it has never been saved.
        mBool[0]=sp.getBoolean(getString(R.string.APP_PREFERENCES_PETR1),true);
        mBool[1]=sp.getBoolean(getString(R.string.APP_PREFERENCES_PETRIVAN),true);
        mBool[2]=sp.getBoolean(getString(R.string.APP_PREFERENCES_FEDORALEKSEI4),true);
        mBool[3]=sp.getBoolean(getString(R.string.APP_PREFERENCES_ALEXEY),true);
        mBool[4]=sp.getBoolean(getString(R.string.APP_PREFERENCES_MIXAIL),true);
        mBool[5]=sp.getBoolean(getString(R.string.APP_PREFERENCES_VLADISLAV),true);
        mBool[6]=sp.getBoolean(getString(R.string.APP_PREFERENCES_VASILIY),true);
        mBool[7]=sp.getBoolean(getString(R.string.APP_PREFERENCES_FALSEDMITRIY),true);
        mBool[8]=sp.getBoolean(getString(R.string.APP_PREFERENCES_GODUNOV),true);
        mBool[9]=sp.getBoolean(getString(R.string.APP_PREFERENCES_FEDOR),true);
        mBool[10]=sp.getBoolean(getString(R.string.APP_PREFERENCES_IVAN4),true);
        mBool[11]=sp.getBoolean(getString(R.string.APP_PREFERENCES_FALSE),true);
        mBool[12]=sp.getBoolean(getString(R.string.APP_PREFERENCES_VASILIY3),true);
        mBool[13]=sp.getBoolean(getString(R.string.APP_PREFERENCES_IVAN3),true);
        mBool[14]=sp.getBoolean(getString(R.string.APP_PREFERENCES_TVER),true);
        mBool[15]=sp.getBoolean(getString(R.string.APP_PREFERENCES_NOVGOROD),true);
        mBool[16]=sp.getBoolean(getString(R.string.APP_PREFERENCES_PSKOV),true);
        mBool[17]=sp.getBoolean(getString(R.string.APP_PREFERENCES_MOSCOW),true);
        mBool[18]=sp.getBoolean(getString(R.string.APP_PREFERENCES_FIND),true);

        // Tile 19 stays visible until mega_mozg is set, and tile 20 until mozg is true.
        mBool[19]=!mega_mozg;
        mBool[20]=!mozg;

        //если пути в базе нет
        if(path<1)
        {
            // Covers path -1 and path 0, the cases that depend on the internal database file.
            try
            {

                File f = this.getDatabasePath(this.getResources().getString(R.string.DB_NAME));
                if(f.exists()&&f.canRead())
                {
                    // Only a first-run -1 is promoted and persisted as 0; a stored 0 is left
                    // unchanged.
                    if(path==-1) {
                        path = 0;
                        editor = mSettings.edit();
                        editor.putInt(this.getString(R.string.APP_PREFERENCES_BASE_PATH), 0);
                        editor.commit();
                    }
                }
                else {
                    // A stored 0 with no readable file drops to -1 for this run only, without
                    // changing the saved value. Clearing checkbaseint stops ShowSD from re-adding
                    // the internal choice as a fallback.
                    if(path==0) {
                        path = -1;
                        checkbaseint=false;
                    }
                }
            }

            catch (Throwable t){path=-1;}
        }
        //проверка на доступность
        if(path==1)
        {
            // A stored external path is kept only if storage is mounted and the file exists and is
            // readable. Otherwise path becomes -1 and checksd is cleared, so ShowSD will not offer
            // external storage.
            if(Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED))
            {
                try
                {

                    // getExternalFilesDir may return null; the resulting exception is caught below
                    // and treated as unusable.
                    String DB_PATH =getExternalFilesDir(null).getAbsolutePath();
                    File f = new File(DB_PATH, this.getResources().getString(R.string.DB_NAME));
                    if(!f.exists()||!f.canRead())
                    {
                         path=-1;
                        checksd=false;
                    }
                }
                catch (Throwable t)
                {path=-1;
                    checksd=false;
                }
            }
            else
            {
                path=-1;
                checksd=false;
            }
        }
        // Scale divisor used by adjustGridView for the column width.
        dpi=Float.parseFloat(this.getResources().getString(R.string.dpi));
        // With no usable location the user must choose one; create_base then starts from the
        // dialog's positive button instead of here.
        if(path==-1)
        {

            // On API 23 and later, internal storage is left out of the first pass of ShowSD.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkinternal=false;

            }
            ShowSD();
        }
        else
        {
            new create_base().execute();
        }
    }

Menu menu;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Settings is started with request code 1006 so that onActivityResult reloads the toggles
        // when it returns.
        switch (id)
        {
            case R.id.set:
            {
                Intent intent=new Intent(this,SettingActivity.class);
                this.startActivityForResult(intent,1006);

            }
            break;
            case R.id.mycol:{
                Intent intent=new Intent(this,MyCollection.class);
                startActivity(intent);

            }break;
            case R.id.mhelp:{
                Intent intent=new Intent(this,AboutActivity.class);
                startActivity(intent);

            }break;
            case R.id.save:
                {
                    Intent intent=new Intent(this,SaveLoadActivity.class);
                    startActivity(intent);
                }
                break;
        }
        // The drawer is closed for every item, including ids not matched above.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

         return true;

    }
    /**
     * Builds two parallel lists: llist holds the labels shown and sdlist holds the path code at
     * the same index. Choosing entry i therefore persists sdlist.get(i).
     */
    private void ShowSD()
    {
        ArrayList<String> llist =new ArrayList<>();
        ArrayList<Integer> sdlist=new ArrayList<>();

        if(checkinternal)
        {
            llist.add(getResources().getString(R.string.internal));
            sdlist.add(0);
        }
        if(checksd)
        {
            if(Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED))
            {
                String DB_PATH =getExternalFilesDir(null).getAbsolutePath();
                File f = new File(DB_PATH, this.getResources().getString(R.string.DB_NAME));
                // An existing file is offered only if it is readable, while a missing file still
                // offers external storage.
                if(f.exists())
                {
                    if(f.canRead()){
                    llist.add(getResources().getString(R.string.external));
                    sdlist.add(1);
                    }
                }
                else
                {
                 llist.add(getResources().getString(R.string.external));
                sdlist.add(1);
                }

            }
        }
        // If the first pass offered nothing, internal storage is added as a fallback unless
        // checkbaseint was cleared.
        TypeSelectPath=llist.size()-1;
        if(TypeSelectPath<0)

        {
            checkinternal=true;
                if(checkbaseint)
                {
                    llist.add(getResources().getString(R.string.internal));
                    sdlist.add(0);
                }
        }
        String []list=new String[llist.size()];
        llist.toArray(list);
        // Recomputed so the last entry is preselected. For example, with both choices the list is
        // internal then external, TypeSelectPath is 1 and external is preselected.
        TypeSelectPath=llist.size()-1;

        // With no choice at all, the activity cannot proceed and closes.
        if(TypeSelectPath<0)
        {
            Toast.makeText(this,this.getResources().getString(R.string.msg_nopath),Toast.LENGTH_LONG).show();

            this.finish();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.base_path);
        // Not cancelable, so the dialog ends only through Cancel, which closes the activity, or
        // Yes.
        builder.setCancelable(false);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves the selected code before the database step, so the next launch skips this
                // dialog.
                if(TypeSelectPath>=0)
                  {
                      SharedPreferences.Editor editor = mSettings.edit();
                      editor.putInt(MainActivity.this.getString(R.string.APP_PREFERENCES_BASE_PATH), sdlist.get(TypeSelectPath));
                      editor.commit();
                      path=sdlist.get(TypeSelectPath);
                  }
                // Database preparation starts only after a location is chosen.
                if(path!=-1)
                {
                    new create_base().execute();
                }

            }
        });
        // Each radio tap only records the index; the Yes button reads it.
        builder.setSingleChoiceItems(list, TypeSelectPath, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
               TypeSelectPath=i;
            }
        });
        builder.create().show();
    }
    /**
     * Columns auto-fit at a width of 170 divided by dpi. For example, a dpi of 2 gives 85-pixel
     * columns that stretch to fill the row.
     */
    private void adjustGridView() {
        gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridview.setNumColumns(GridView.AUTO_FIT);
        gridview.setColumnWidth((int)(170/dpi));
        gridview.setVerticalSpacing(10);
        gridview.setHorizontalSpacing(10);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // после того, как настройки выставлены, можно восстановить
        // изменения через SharedPreferences
        if (requestCode == 1006) {

            // Reloads every flag after the settings screen, because any toggle may have changed
            // there.
            mega_mozg=mSettings.getBoolean(this.getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG),false);


            mBool[0]=sp.getBoolean(getString(R.string.APP_PREFERENCES_PETR1),true);
            mBool[1]=sp.getBoolean(getString(R.string.APP_PREFERENCES_PETRIVAN),true);
            mBool[2]=sp.getBoolean(getString(R.string.APP_PREFERENCES_FEDORALEKSEI4),true);
            mBool[3]=sp.getBoolean(getString(R.string.APP_PREFERENCES_ALEXEY),true);
            mBool[4]=sp.getBoolean(getString(R.string.APP_PREFERENCES_MIXAIL),true);
            mBool[5]=sp.getBoolean(getString(R.string.APP_PREFERENCES_VLADISLAV),true);
            mBool[6]=sp.getBoolean(getString(R.string.APP_PREFERENCES_VASILIY),true);
            mBool[7]=sp.getBoolean(getString(R.string.APP_PREFERENCES_FALSEDMITRIY),true);
            mBool[8]=sp.getBoolean(getString(R.string.APP_PREFERENCES_GODUNOV),true);
            mBool[9]=sp.getBoolean(getString(R.string.APP_PREFERENCES_FEDOR),true);
            mBool[10]=sp.getBoolean(getString(R.string.APP_PREFERENCES_IVAN4),true);
            mBool[11]=sp.getBoolean(getString(R.string.APP_PREFERENCES_FALSE),true);
            mBool[12]=sp.getBoolean(getString(R.string.APP_PREFERENCES_VASILIY3),true);
            mBool[13]=sp.getBoolean(getString(R.string.APP_PREFERENCES_IVAN3),true);
            mBool[14]=sp.getBoolean(getString(R.string.APP_PREFERENCES_TVER),true);
            mBool[15]=sp.getBoolean(getString(R.string.APP_PREFERENCES_NOVGOROD),true);
            mBool[16]=sp.getBoolean(getString(R.string.APP_PREFERENCES_PSKOV),true);
            mBool[17]=sp.getBoolean(getString(R.string.APP_PREFERENCES_MOSCOW),true);
            mBool[18]=sp.getBoolean(getString(R.string.APP_PREFERENCES_FIND),true);

            mBool[19]=!mega_mozg;
            mBool[20]=!mozg;
            adjustGridView();
            // mAdapter is still null if create_base has not finished. notifyDataSetChanged makes
            // the grid call getCount, which rebuilds listRazdel from the new mBool.
            if(mAdapter!=null) mAdapter.notifyDataSetChanged();

        }
        // Returning from the full-version or ads screen may have changed mega_mozg or the stored
        // ad day, so the unlock state is recomputed. mozg is only ever set to true here.
        if (requestCode == 11013)
        {
            mega_mozg=mSettings.getBoolean(this.getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG),false);


            if(!mega_mozg) {
                int ainDay = mSettings.getInt(this.getString(R.string.APP_PREFERENCES_ADSDAY), 0);
                int ainMonth = mSettings.getInt(this.getString(R.string.APP_PREFERENCES_ADSMONTH), 0);

                Calendar calendar = Calendar.getInstance();
                Integer currentDayWeek = calendar.get(Calendar.WEEK_OF_YEAR);
                Integer currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                if (currentDayWeek == ainMonth && currentDay == ainDay)
                    mozg = true;
            }
            else mozg=true;
            mBool[19]=!mega_mozg;
            mBool[20]=!mozg;
            adjustGridView();
            if(mAdapter!=null) mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid positions count only the visible sections; listRazdel translates a position into a
     * section index.
     */
    public class myAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;

        /**
         * Rebuilds listRazdel from mBool as a side effect, and getView and the click listener rely
         * on that list being current. For example, if only entry 19 is false, listRazdel is 0 to
         * 18 followed by 20, the count is 20, and position 19 maps to section 20.
         */
        public int getCountRazdel() {
            listRazdel= new ArrayList<Integer>();
            int c = 0;
            for (int i = 0; i < mBool.length; i++) {
                if (mBool[i]) {
                    c++;
                    listRazdel.add(i);
                }
            }

            return c;
        }
        public myAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);

        }
        @Override
        public int getCount() {
            return getCountRazdel();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }

        /**
         * Returns the label of the section shown at this position.
         */
        public String getString(int position) {
            return mName[listRazdel.get(position)];
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, so the image and background are set on every call.
            if (convertView == null) {
                convertView=mLayoutInflater.inflate(R.layout.general_colection, null);
            }
            convertView.setBackgroundResource(R.drawable.grid2);
            ImageView icon = convertView.findViewById(R.id.icon);
            // locked sections get the grayed-out image
            if(!mozg&&listRazdel.get(position)>=12)
                icon.setImageResource(fThumbIds[listRazdel.get(position)]);
            else
                icon.setImageResource(mThumbIds[listRazdel.get(position)]);

            return convertView;
        }
    }
    /**
     * Prepares the database off the UI thread while an indeterminate progress dialog blocks the
     * screen.
     */
    private class create_base extends AsyncTask<Void, Void, Void> {
        ProgressDialog WaitingDialog;
        @Override
        protected void onPreExecute() {
            WaitingDialog = ProgressDialog.show(MainActivity.this, getResources().getString(R.string.createhead), getResources().getString(R.string.createbody), true);
        }
        @Override
        protected void onPostExecute(Void result) {
            // A screen destroyed meanwhile (turned, closed) has lost its dialog window; the new
            // screen runs its own step.
            if (isDestroyed()) return;
            // The adapter and click listener are attached only here, so the grid stays empty and
            // untappable until preparation ends, whether or not it succeeded.
            mAdapter = new myAdapter(MainActivity.this);
            gridview.setAdapter(mAdapter);
            adjustGridView();
            gridview.setOnItemClickListener(gridviewOnItemClickListener);

            WaitingDialog.dismiss();
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Path 0 uses the two-argument constructor; any other path passes an extra 0.
                if(path == 0) {
                    dbOpenHelper = new ExternalDbOpenHelper(MainActivity.this, getResources().getString(R.string.DB_NAME));
                }
                else {
                    dbOpenHelper = new ExternalDbOpenHelper(MainActivity.this, getResources().getString(R.string.DB_NAME), 0);
                }
                // The helper is used only for this update and is closed and released straight
                // away.
                dbOpenHelper.updateDataBase();
                if (dbOpenHelper != null) {
                    dbOpenHelper.close();
                    dbOpenHelper = null;
                }
            } catch (final Throwable t)
            {
                // Errors are shown on the UI thread because this method runs on a background
                // thread. onPostExecute still runs afterwards, so the grid appears even after a
                // failure.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MainActivity.this, getString(R.string.errordb)+ t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }}
    /**
     * Routes by section index: below 12 opens Colection directly, 12 to 17 require mozg, 18 opens
     * search, and 19 and 20 open the full-version and ads screens with request code 11013 so that
     * onActivityResult can re-check the unlock.
     */
    private AdapterView.OnItemClickListener gridviewOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listRazdel.get(position)<12){
                Intent intentColection= new Intent().setClass(MainActivity.this,Colection.class);
                // For example, a tile for section 0 sends the id 10.
                intentColection.putExtra("an.osintsev.flake.id_general", mId[listRazdel.get(position)]);
                MainActivity.this.startActivity(intentColection);
            }
            if (listRazdel.get(position)>=12&&listRazdel.get(position)<18){
              if(mozg){
                  Intent intentColection= new Intent().setClass(MainActivity.this,Colection.class);
                  intentColection.putExtra("an.osintsev.flake.id_general", mId[listRazdel.get(position)]);
                  MainActivity.this.startActivity(intentColection);
              }
              else
              {

                  // Offers both routes to unlocking; each returns through request code 11013.
                  new AlertDialog.Builder(MainActivity.this,R.style.MyAlertDialog)
                            .setMessage(getResources().getString(R.string.msg_fullver))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intentF;
                                    intentF=new Intent().setClass(MainActivity.this,FullVersion.class);
                                    MainActivity.this.startActivityForResult(intentF, 11013);
                                }
                            })
                            .setPositiveButton(getResources().getString(R.string.byidayfull), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intentF;
                                    intentF=new Intent().setClass(MainActivity.this,AdsShow.class);
                                    MainActivity.this.startActivityForResult(intentF, 11013);
                                }
                            })
                            .create()
                            .show();
              }
            }
            if (listRazdel.get(position)==18){
                Intent intentF=new Intent(MainActivity.this, FindActivity.class);
                MainActivity.this.startActivity(intentF);
            }
            if (listRazdel.get(position)==19){
                Intent intentF;
                    intentF=new Intent().setClass(MainActivity.this,FullVersion.class);
                    MainActivity.this.startActivityForResult(intentF, 11013);
            }
            if (listRazdel.get(position)==20){
                Intent intentF;
                intentF=new Intent().setClass(MainActivity.this,AdsShow.class);
                MainActivity.this.startActivityForResult(intentF, 11013);
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
