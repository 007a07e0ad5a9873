/*
 * Robolectric tests that seed coin counts, prices and visibility flags in the catalogue database,
 * open the collection summary screen and check each table row, then follow its menu to the help
 * screens. Each test edits rows with Catalogue.exec before building the activity. The table fills
 * after a background load, so every check waits with Wait.until until rows appear.
 */
package an.osintsev.flake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The summary table of the collection, its help, and the help screen. */
@RunWith(FlakeTestRunner.class)
public class MyCollectionTest {
    private Context context;

    @Before
    public void setUp() {
        // Marks external storage as mounted for every test, ahead of any activity being built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = ApplicationProvider.getApplicationContext();
    }

    /**
     * Returns the texts of the row's cells in order; every child must be a TextView or the cast
     * fails.
     */
    private static List<String> row(TableLayout table, int index) {
        TableRow row = (TableRow) table.getChildAt(index);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) cells.add(((TextView) row.getChildAt(i)).getText().toString());
        return cells;
    }

    private static String text(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.textViewContent)).getText().toString();
    }

    @Test
    public void theTableSumsEachShownSectionAndItsMenuOpensItsHelp() throws Exception {
        // Turns the Moscow section off and sets the text size to "8"; commit writes synchronously,
        // so the screen sees both values when it starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.APP_PREFERENCES_MOSCOW), false)
                .putString(context.getString(R.string.APP_PREFERENCES_SIZE_TEXT), "8").commit();
        Catalogue.open(false);
        // Peter I: coin 1 (rarity 0, VF 150) x2, coin 2 (rarity 1) x1 at my price 30, coin 3
        // (rarity 2, VF 100) x3 in quality F, half of VF: 300 + 30 + 150
        Catalogue.exec("update monets set value=2 where _id=1");
        Catalogue.exec("update monets set value=1, myprice='30' where _id=2");
        Catalogue.exec("update monets set value=3, quality=3 where _id=3");
        // Peter I and Ivan V: coin 11 (rarity 2, no price) x1; its subgroup 4 hidden
        Catalogue.exec("update monets set value=1 where _id=11");
        Catalogue.exec("update subgeneral set pokaz=0 where _id=4");

        MyCollection screen = Robolectric.buildActivity(MyCollection.class).setup().get();
        TableLayout table = screen.findViewById(R.id.table_main);
        // Rows are added only after the background load, so this waits until the first one
        // arrives.
        Wait.until(() -> table.getChildCount() > 0);
        assertEquals(Arrays.asList("Section", "Present", "All", "Rarity 1", "Rarity 2", "Price"),
                row(screen.findViewById(R.id.table_header), 0));
        // Seventeen shown sections plus the total row; the second test, which leaves Moscow on,
        // expects 18 + 1.
        assertEquals(17 + 1, table.getChildCount());
        // 6(3) is counts 2 + 1 + 3 over three distinct coins; Rarity 1 is coin 2, and Rarity 2 is
        // the three copies of coin 3; the price is 300 + 30 + 150 = 480.00.
        assertEquals(Arrays.asList("Peter I", "6(3)", "9", "1", "3", "480.00"), row(table, 0));
        // Coin 11 is counted once at rarity 2 but has no price, so its section price stays 0.00.
        assertEquals(Arrays.asList("Peter I and Ivan V", "1(1)", "3", "0", "1", "0.00"), row(table, 1));
        assertEquals(Arrays.asList("Pskov", "0(0)", "3", "0", "0", "0.00"), row(table, 16));
        // The total adds up the section rows: 6 + 1 = 7 of 4 distinct coins and 3 + 1 at rarity 2.
        // Its price has one decimal place, and its label ends in two spaces.
        assertEquals(Arrays.asList("Total:  ", "7(4)", "67", "1", "4", "480.0"), row(table, 17));
        TextView cell = (TextView) ((TableRow) table.getChildAt(0)).getChildAt(0);
        // The size setting "8" is expected to give 24sp cells, converted to pixels with the test
        // display's metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, context.getResources().getDisplayMetrics()),
                cell.getTextSize(), 0.01);

        // The menu item starts the collection help through an intent, which is then passed to a
        // fresh AboutCollection.
        shadowOf(screen).clickMenuItem(R.id.mCollection);
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(AboutCollection.class.getName(), help.getComponent().getClassName());
        AboutCollection about = Robolectric.buildActivity(AboutCollection.class, help).setup().get();
        assertEquals(context.getString(R.string.aboutcollection), text(about));
    }

    @Test
    public void aCollectedCoinWithoutACataloguePriceAddsNothingToItsSection() throws Exception {
        Catalogue.open(false);
        // Peter I: coin 1 (rarity 0) with no VF price, coin 4 (rarity 1, VF 150)
        Catalogue.exec("update monets set value=1, pricevf='' where _id=1");
        Catalogue.exec("update monets set value=1 where _id=4");
        MyCollection screen = Robolectric.buildActivity(MyCollection.class).setup().get();
        TableLayout table = screen.findViewById(R.id.table_main);
        Wait.until(() -> table.getChildCount() > 0);
        assertEquals(18 + 1, table.getChildCount());
        // Coin 1 counts as present, but its empty VF price adds nothing, so the section price is
        // coin 4's 150 alone.
        assertEquals(Arrays.asList("Peter I", "2(2)", "9", "1", "0", "150.00"), row(table, 0));
        assertEquals(Arrays.asList("Total:  ", "2(2)", "73", "1", "0", "150.0"), row(table, 18));
    }

    @Test
    public void helpShowsTheAboutText() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Built without any intent, the about screen must show text_about as its content.
        assertEquals(context.getString(R.string.text_about), text(about));
    }
}
