/*
 * Exercises the home screen under Robolectric. It covers the first-start dialog that chooses where
 * the catalogue database lives and the copy into that place. It also covers the grid of section
 * tiles and how switched-off sections, locks, the ads unlock and the full version change it, plus
 * the navigation drawer and the database update in ExternalDbOpenHelper. Tests click tiles through
 * click and read the next started intent from the activity's shadow. Because the grid gets its
 * adapter only after the database work, they poll with Wait.until before counting tiles. The last
 * helpers open the database file directly to read or set its user version and coin 1's value.
 */
package an.osintsev.flake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** First start, the home grid and its lock, the drawer, the database update. */
@RunWith(FlakeTestRunner.class)
public class MainActivityTest {
    private Context context;
    /**
     * The app's own preferences file, where the database place, the ads-unlock day and the
     * full-version flag are read and written.
     */
    private SharedPreferences settings;

    @Before
    public void setUp() {
        // Mounted by default so the first-start chooser offers external storage; the no-card test
        // unmounts it before building the screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = ApplicationProvider.getApplicationContext();
        settings = context.getSharedPreferences(context.getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
    }

    private static List<String> tiles(MainActivity main) {
        // The cast holds only while the grid's adapter is MainActivity.myAdapter; its getString
        // gives each tile's name, so the list is the tiles in grid order.
        MainActivity.myAdapter adapter = (MainActivity.myAdapter) ((GridView) main.findViewById(R.id.gvMain)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getString(i));
        return names;
    }

    private static View tile(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.gvMain);
        // Builds a fresh view from the adapter instead of reading the one on screen, so icon
        // checks see what the adapter produces for that position.
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Package-visible so FullVersionTest can reach the full-version screen through tile 19.
     */
    static void click(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.gvMain);
        // The position doubles as the item id passed to the grid's click listener.
        grid.performItemClick(tile(main, position), position, position);
    }

    /** Starts the app again: no chooser, only the progress dialog, then the tiles. */
    private static void nextStartGoesStraightToTheGrid() throws Exception {
        // Reset so that the latest dialog is the one this start shows, not the first-start chooser
        // left from earlier.
        ShadowAlertDialog.reset();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a database place already stored, only a progress dialog appears, and the grid fills
        // once loading ends.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        GridView grid2 = again.findViewById(R.id.gvMain);
        Wait.until(() -> grid2.getAdapter() != null);
    }


    @Test
    public void firstStartOffersExternalCopiesTheDatabaseAndNextStartGoesStraightToTheGrid() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On first start the place chooser is the latest dialog; with storage mounted, its
        // pre-checked item is the external option.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = chooser.getListView();
        assertEquals(context.getString(R.string.external), items.getAdapter().getItem(items.getCheckedItemPosition()));

        // Confirming starts the copy; the grid has no adapter until it finishes, hence the
        // polling.
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GridView grid = main.findViewById(R.id.gvMain);
        Wait.until(() -> grid.getAdapter() != null);
        // 1 records the external place; the no-card test expects 0 for the internal database
        // folder.
        assertEquals(1, settings.getInt(context.getString(R.string.APP_PREFERENCES_BASE_PATH), -1));
        File db = new File(context.getExternalFilesDir(null), context.getString(R.string.DB_NAME));
        assertTrue(db.length() > 0);
        // 21 tiles with no section switched off, no ads unlock and no full version.
        assertEquals(21, grid.getAdapter().getCount());

        nextStartGoesStraightToTheGrid();
    }

    @Test
    public void withoutACardTheFirstStartKeepsTheCatalogueInTheAppsDatabaseFolder() throws Exception {
        // With storage unmounted, the chooser lists the internal option alone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = chooser.getListView();
        assertEquals(1, items.getCount());
        assertEquals(context.getString(R.string.internal), items.getAdapter().getItem(0));
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GridView grid = main.findViewById(R.id.gvMain);
        Wait.until(() -> grid.getAdapter() != null);
        assertEquals(0, settings.getInt(context.getString(R.string.APP_PREFERENCES_BASE_PATH), -1));
        assertTrue(context.getDatabasePath(context.getString(R.string.DB_NAME)).length() > 0);

        // Tile 0 opens a Colection section whose grid shows two entries, read from the internally
        // kept copy.
        click(main, 0);
        Colection section = Catalogue.start(Colection.class, shadowOf(main).getNextStartedActivity(), R.id.gvMain);
        assertEquals(2, Catalogue.grid(section).getAdapter().getCount());

        nextStartGoesStraightToTheGrid();
    }

    @Test
    public void aScreenTurnedDuringTheDatabaseStepLeavesTheGridToTheNewScreen() throws Exception {
        Catalogue.open(false);
        // The database step waits in line until the screen has turned.
        CountDownLatch turning = new CountDownLatch(1);
        // AsyncTask.execute uses the default serial executor, which runs one task at a time.
        AsyncTask.execute(() -> {
            try {
                // The Runnable can't throw a checked exception, so an interrupt is rethrown
                // unchecked.
                turning.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity turned = start.get();
        // recreate destroys the first screen and builds a new one while the database step is still
        // blocked behind the latch.
        start.recreate();
        turning.countDown();
        GridView grid = start.get().findViewById(R.id.gvMain);
        Wait.until(() -> grid.getAdapter() != null);
        // Gives late work time to land, so the next assertion can show the old screen received
        // nothing.
        Wait.settle();
        // The destroyed screen's grid must stay without an adapter, while the new screen's grid
        // gets all 21 tiles.
        assertNull(((GridView) turned.findViewById(R.id.gvMain)).getAdapter());
        assertEquals(21, grid.getAdapter().getCount());
    }

    @Test
    public void cancelInTheChooserClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The negative button of the first-start chooser; idling lets anything the click posted
        // run before the finishing check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSectionSwitchedOffIsGoneAndSettingsResultRefilters() throws Exception {
        // Section switches live in the default preferences, not the app's own file.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.APP_PREFERENCES_TVER), false).commit();
        MainActivity main = Catalogue.home();
        assertFalse(tiles(main).contains("Тверь"));
        // One section switched off drops one tile, from 21 to 20.
        assertEquals(20, tiles(main).size());

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.APP_PREFERENCES_TVER), true)
                .putBoolean(context.getString(R.string.APP_PREFERENCES_FIND), false).commit();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Opening settings from the drawer and handing back a RESULT_CANCELED with no data is
        // enough for the screen to reread the switches.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.set));
        shadowOf(main).receiveResult(new Intent(main, SettingActivity.class), android.app.Activity.RESULT_CANCELED, null);
        assertTrue(tiles(main).contains("Тверь"));
        assertFalse(tiles(main).contains("Поиск"));
    }

    @Test
    public void lockedSectionsAreGreyAndOfferFullVersionOrADayByAds() throws Exception {
        MainActivity main = Catalogue.home();
        // Tile 14 is a locked section and shows its grey icon, while tile 11 is free and keeps its
        // normal one.
        ImageView icon = tile(main, 14).findViewById(R.id.icon);
        assertEquals(R.drawable.wbtver, shadowOf(icon.getDrawable()).getCreatedFromResId());
        ImageView free = tile(main, 11).findViewById(R.id.icon);
        assertEquals(R.drawable.fakes, shadowOf(free.getDrawable()).getCreatedFromResId());

        // A locked tile starts nothing itself but shows a dialog: its neutral button opens
        // FullVersion and its positive button opens AdsShow, both under request code 11013.
        click(main, 14);
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult buy = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FullVersion.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(11013, buy.requestCode);

        click(main, 14);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult ads = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AdsShow.class.getName(), ads.intent.getComponent().getClassName());
        assertEquals(11013, ads.requestCode);
    }

    @Test
    public void todaysAdUnlockOpensLockedSectionsWithTheirMappedId() throws Exception {
        Calendar today = Calendar.getInstance();
        // The ads unlock is keyed by today's day of month, and the ADSMONTH key is given the week
        // of the year.
        settings.edit().putInt(context.getString(R.string.APP_PREFERENCES_ADSDAY), today.get(Calendar.DAY_OF_MONTH))
                .putInt(context.getString(R.string.APP_PREFERENCES_ADSMONTH), today.get(Calendar.WEEK_OF_YEAR)).commit();
        MainActivity main = Catalogue.home();
        // One tile fewer than the plain 21.
        assertEquals(20, tiles(main).size());
        ImageView icon = tile(main, 12).findViewById(R.id.icon);
        assertEquals(R.drawable.vasiliy3, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Tile 12 opens section 13 and tile 0 opens section 10, so tile positions map to section
        // ids instead of equalling them.
        click(main, 12);
        Intent section = shadowOf(main).getNextStartedActivity();
        assertEquals(Colection.class.getName(), section.getComponent().getClassName());
        assertEquals(13, section.getIntExtra("an.osintsev.flake.id_general", -1));
        click(main, 0);
        assertEquals(10, shadowOf(main).getNextStartedActivity().getIntExtra("an.osintsev.flake.id_general", -1));
    }

    @Test
    public void fullVersionHidesItsTileAndTheAdsTileAndUnlocks() throws Exception {
        settings.edit().putBoolean(context.getString(R.string.APP_PREFERENCES_TYPEMOZG), true).commit();
        MainActivity main = Catalogue.home();
        // Full version removes two tiles, from 21 to 19, and tile 17 then opens section 17.
        assertEquals(19, tiles(main).size());
        click(main, 17);
        assertEquals(17, shadowOf(main).getNextStartedActivity().getIntExtra("an.osintsev.flake.id_general", -1));
    }

    @Test
    public void searchFullVersionAndAdsTilesStartTheirScreens() throws Exception {
        MainActivity main = Catalogue.home();
        // In the plain grid, tiles 18 to 20 are search, full version and ads; the last two start
        // their screens for a result under 11013.
        click(main, 18);
        assertEquals(FindActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, 19);
        ShadowActivity.IntentForResult buy = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FullVersion.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(11013, buy.requestCode);
        click(main, 20);
        ShadowActivity.IntentForResult ads = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AdsShow.class.getName(), ads.intent.getComponent().getClassName());
        assertEquals(11013, ads.requestCode);
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity main = Catalogue.home();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Settings is started for a result with 1006, while the other three drawer items start
        // their screens plainly.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.set));
        ShadowActivity.IntentForResult settingsScreen = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settingsScreen.intent.getComponent().getClassName());
        assertEquals(1006, settingsScreen.requestCode);
        int[] items = {R.id.mycol, R.id.mhelp, R.id.save};
        Class<?>[] screens = {MyCollection.class, AboutActivity.class, SaveLoadActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.onNavigationItemSelected(nav.getMenu().findItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static int version(File db) {
        // Opened read-only and closed in finally, so no handle stays open on the file the next
        // helper opens.
        SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return d.getVersion();
        } finally {
            d.close();
        }
    }

    private static void setUserData(File db, int version, int value) {
        // Flag 0 is OPEN_READWRITE; the helper sets coin 1's value and the SQLite user version to
        // mimic a user's database of that version.
        SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, 0);
        d.execSQL("update monets set value=? where _id=1", new Object[]{value});
        d.setVersion(version);
        d.close();
    }

    private static int value(File db) {
        SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Reads back the column setUserData writes, for coin 1.
        Cursor c = d.rawQuery("select value from monets where _id=1", null);
        c.moveToFirst();
        int v = c.getInt(0);
        c.close();
        d.close();
        return v;
    }

    @Test
    public void aVersionOneDatabaseIsReplacedAndAVersionSixOneIsKept() throws Exception {
        String name = context.getString(R.string.DB_NAME);
        File db = new File(context.getExternalFilesDir(null), name);
        // Creating and closing the helper once makes the database file exist before it is edited
        // directly.
        new ExternalDbOpenHelper(context, name, 0).close();
        // User version 6 with value 4: updateDataBase keeps the file, so the value 4 survives.
        setUserData(db, 6, 4);
        ExternalDbOpenHelper kept = new ExternalDbOpenHelper(context, name, 0);
        kept.updateDataBase();
        kept.close();
        assertEquals(4, value(db));

        // User version 1 with the same value: updateDataBase replaces the file, so the value
        // returns to 0 and the version becomes 6.
        setUserData(db, 1, 4);
        ExternalDbOpenHelper replaced = new ExternalDbOpenHelper(context, name, 0);
        replaced.updateDataBase();
        replaced.close();
        assertEquals(0, value(db));
        assertEquals(6, version(db));
    }
}
