package an.osintsev.flake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The app's data as a test sees it: a fresh catalogue in the external files folder, preferences, screens. */
final class Catalogue {
    private Catalogue() {
    }

    static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    static SharedPreferences.Editor settings() {
        return PreferenceManager.getDefaultSharedPreferences(context()).edit();
    }

    /** Chooses the external location and copies the catalogue there, as the first start does. */
    static void open(boolean fullVersion) {
        fullVersion(fullVersion);
        open();
    }

    private static void open() {
        Context c = context();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app().putInt(c.getString(R.string.APP_PREFERENCES_BASE_PATH), 1).commit();
        new ExternalDbOpenHelper(c, c.getString(R.string.DB_NAME), 0).close();
    }

    /** Starts the home screen, keeping the version the test has set, and waits for its grid. */
    static MainActivity home() throws Exception {
        open();
        return start(MainActivity.class, null, R.id.gvMain);
    }

    private static SharedPreferences.Editor app() {
        Context c = context();
        return c.getSharedPreferences(c.getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE).edit();
    }

    /** The paid version, set only here, by the test. */
    static void fullVersion(boolean on) {
        app().putBoolean(context().getString(R.string.APP_PREFERENCES_TYPEMOZG), on).commit();
    }

    private static SQLiteDatabase db() {
        return SQLiteDatabase.openDatabase(new File(context().getExternalFilesDir(null), "flake.db").getPath(), null, 0);
    }

    static void exec(String sql) {
        SQLiteDatabase d = db();
        d.execSQL(sql);
        d.close();
    }

    /** The first column of the first row, as text. */
    static String get(String sql) {
        SQLiteDatabase d = db();
        Cursor c = d.rawQuery(sql, null);
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        d.close();
        return s;
    }

    /** Waits until the query gives the expected text, then lets the screen catch up. */
    static void waitFor(String sql, String expected) throws Exception {
        Wait.until(() -> expected.equals(get(sql)));
        Wait.settle();
    }

    /** Starts a screen and waits for its grid. */
    static <T extends Activity> T start(Class<T> screen, Intent intent, int gridId) throws Exception {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        Wait.until(() -> ((GridView) a.findViewById(gridId)).getAdapter() != null);
        return a;
    }

    static GridView grid(Activity a) {
        return a.findViewById(a instanceof Colection ? R.id.gvMain : R.id.gvMonet);
    }

    /** The cell the grid shows at a position, bound with its listeners. */
    static View cell(Activity a, int position) {
        GridView g = grid(a);
        return g.getAdapter().getView(position, null, g);
    }

    /** Picks an item of the screen's own options menu. */
    static void menu(Activity a, int id) {
        Menu m = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreateOptionsMenu(m);
        a.onOptionsItemSelected(m.findItem(id));
    }
}
