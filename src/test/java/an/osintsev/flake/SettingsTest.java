/*
 * Robolectric tests of the settings screen. Opening it must store each default of the preference
 * XML, and those stored values must equal the defaults the other screens pass when they read the
 * same keys. A helper finds a preference's row in the screen's list and clicks it as a user would.
 * One test checks that a section box stores false; another checks that picking English under a
 * Russian locale changes the language of the first-start dialog on the next launch.
 */
package an.osintsev.flake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The settings screen over res/xml/settings.xml. */
@RunWith(FlakeTestRunner.class)
public class SettingsTest {
    private Context context;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = ApplicationProvider.getApplicationContext();
        // The default shared preferences, the file that the settings screen writes.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Clicks the row of the preference stored under the key with this resource id. */
    @SuppressWarnings("deprecation")
    private static Preference click(SettingActivity settings, int key) {
        // The row is matched by identity with this preference object, so a key not on the screen
        // matches no row and ends in the AssertionError below.
        Preference pref = settings.findPreference(settings.getString(key));
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == pref) {
                // Clicking through the list runs the same handler as a tap, so the preference
                // changes and is stored.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return pref;
            }
        }
        throw new AssertionError("no row for " + settings.getString(key));
    }

    @Test
    public void openingStoresTheDefaultsTheCodeReadsAndASectionClickedOffStoresFalse() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Opening the screen stores every default of settings.xml: each must be the default the
        // screens read the key with (MainActivity, FindActivity, Colection, MonetActivity,
        // SearchActivity, MyCollection).
        Map<String, Object> read = new HashMap<>();
        int[] on = {R.string.APP_PREFERENCES_PETR1, R.string.APP_PREFERENCES_PETRIVAN, R.string.APP_PREFERENCES_FEDORALEKSEI4,
                R.string.APP_PREFERENCES_ALEXEY, R.string.APP_PREFERENCES_MIXAIL, R.string.APP_PREFERENCES_VLADISLAV,
                R.string.APP_PREFERENCES_VASILIY, R.string.APP_PREFERENCES_FALSEDMITRIY, R.string.APP_PREFERENCES_GODUNOV,
                R.string.APP_PREFERENCES_FEDOR, R.string.APP_PREFERENCES_IVAN4, R.string.APP_PREFERENCES_FALSE,
                R.string.APP_PREFERENCES_VASILIY3, R.string.APP_PREFERENCES_IVAN3, R.string.APP_PREFERENCES_TVER,
                R.string.APP_PREFERENCES_NOVGOROD, R.string.APP_PREFERENCES_PSKOV, R.string.APP_PREFERENCES_MOSCOW,
                R.string.APP_PREFERENCES_FIND, R.string.APP_PREFERENCES_PRICE, R.string.APP_PREFERENCES_COMMENT,
                R.string.APP_PREFERENCES_QUALITY, R.string.APP_PREFERENCES_SHOWDOLLAR, R.string.APP_PREFERENCES_TYPELIST};
        // All twenty-four listed keys default to true; with the five below, 29 keys are expected.
        for (int key : on) read.put(context.getString(key), true);
        read.put(context.getString(R.string.APP_PREFERENCES_SHOWCHECK), false);
        read.put(context.getString(R.string.APP_PREFERENCES_PRICEEDITE), false);
        read.put(context.getString(R.string.APP_PREFERENCES_TYPESELECTMONEY), "0");
        read.put(context.getString(R.string.APP_PREFERENCES_TYPELANG), "-1");
        // MyCollection reads "-1", which stands for R.string.size_text
        read.put(context.getString(R.string.APP_PREFERENCES_SIZE_TEXT), context.getString(R.string.size_text));
        // Copied so that PRICERUB can be removed. The two maps must then match exactly, so a
        // missing default or an extra stored key fails.
        Map<String, ?> stored = new HashMap<>(sp.getAll());
        // PRICERUB is left out: FullMonetActivity reads it with true (and does not use it), the
        // other screens with false.
        stored.remove(context.getString(R.string.APP_PREFERENCES_PRICERUB));
        assertEquals(read, stored);

        CheckBoxPreference tver = (CheckBoxPreference) click(settings, R.string.APP_PREFERENCES_TVER);
        assertFalse(tver.isChecked());
        // Read with true as the fallback, so only a stored false passes.
        assertFalse(sp.getBoolean(context.getString(R.string.APP_PREFERENCES_TVER), true));
    }

    @Test
    @Config(qualifiers = "ru")
    public void englishChosenOnARussianPhoneShowsOnTheNextStart() {
        // Under the ru qualifier, the first start shows its dialog in Russian.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Где хранить каталог", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.string.APP_PREFERENCES_TYPELANG);
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        // a frame, so the dialog is attached and its dismiss after a choice runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView items = languages.getListView();
        // The third item is English, and choosing it stores "1".
        assertEquals("English", items.getAdapter().getItem(2));
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The fallback "-1" is the default itself, so only a stored choice passes.
        assertEquals("1", sp.getString(context.getString(R.string.APP_PREFERENCES_TYPELANG), "-1"));

        // A new start reads the stored language and shows the same dialog in English despite the
        // ru qualifier.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Where to keep the catalogue", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
