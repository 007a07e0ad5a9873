/*
 * Robolectric tests of the search form and its result grid, with static helpers that other tests
 * in the package can reach. The helpers press the form's button, catch the SearchActivity intent
 * it starts and open that screen. They then check that the count in the title matches the grid, so
 * each query is judged by the number it finds. Edits on a result cell start a screen for result,
 * which edit() answers so the test can wait for the database to change. Export is checked through
 * its dialog or the sheet it writes.
 */
package an.osintsev.flake;

import static an.osintsev.flake.Catalogue.cell;
import static an.osintsev.flake.Catalogue.exec;
import static an.osintsev.flake.Catalogue.waitFor;
import static an.osintsev.flake.MonetActivityTest.icon;
import static an.osintsev.flake.MonetActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import jxl.Sheet;

/** FindActivity's query and SearchActivity's results. */
@RunWith(FlakeTestRunner.class)
public class SearchTest {

    static FindActivity find() {
        return Robolectric.buildActivity(FindActivity.class).setup().get();
    }

    /** Presses the search button and opens the results screen it sends. */
    static SearchActivity search(FindActivity find) throws Exception {
        // The search button is not looked up by id; it is taken as the last child of the form that
        // holds the comment field. Moving views in that layout changes what gets clicked.
        ViewGroup form = (ViewGroup) find.findViewById(R.id.editComment).getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();
        Intent results = shadowOf(find).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), results.getComponent().getClassName());
        return Catalogue.start(SearchActivity.class, results, R.id.gvMonet);
    }

    /** The number of coins found, as the title and the grid show it. */
    static int found(FindActivity find) throws Exception {
        SearchActivity s = search(find);
        int n = Catalogue.grid(s).getAdapter().getCount();
        // The title is the resfind string followed by the count, as in "Found: 52".
        assertEquals(s.getString(R.string.resfind) + n, s.getTitle().toString());
        return n;
    }

    @Test
    public void anEmptySearchFindsEveryCoinOfTheShownSectionsAndTheirCountsChange() throws Exception {
        Catalogue.open(false);
        FindActivity find = find();
        Spinner sections = find.findViewById(R.id.spinRazdel);
        // Thirteen sections after Catalogue.open(false), against 19 after open(true) in the next
        // test.
        assertEquals(13, sections.getCount());
        SearchActivity s = search(find);
        assertEquals("Found: 52", s.getTitle().toString());
        Wait.settle();
        // Wait.settle lets the background work finish before the banner is checked as hidden.
        assertEquals(View.GONE, s.findViewById(R.id.banner_view).getVisibility());

        // A first tap on the count adds one coin directly; a second tap opens the count editor,
        // which is answered with 4.
        cell(s, 0).findViewById(R.id.nmonet).performClick();
        waitFor("select sum(value) from monets", "1");
        assertEquals("1", text(cell(s, 0), R.id.nmonet));
        cell(s, 0).findViewById(R.id.nmonet).performClick();
        edit(s, AddMonetActivity.class, 1003, new Intent().putExtra("an.osintsev.flake.kol.monet", 4));
        waitFor("select sum(value) from monets", "4");

        Catalogue.menu(s, R.id.menucsv);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s.getString(R.string.saveexcel), shadowOf(dialog).getTitle());
        // The neutral button of the export dialog starts the full-version screen, whose request
        // code edit returns.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11013, edit(s, FullVersion.class, 0, null));
    }

    @Test
    public void sectionNominalKindAndCommentMakeTheQuery() throws Exception {
        Catalogue.open(true);
        // Coins 1 and 2 get counts 1 and 2.
        exec("update monets set value=_id where _id in (1,2)");
        // The doubled quote stores it's bent, so the later search for t's b checks that an
        // apostrophe in the query still matches.
        exec("update monets set coment='it''s bent' where _id=5");
        FindActivity find = find();
        Spinner sections = find.findViewById(R.id.spinRazdel);
        Spinner nominal = find.findViewById(R.id.spinNominal);
        Spinner kind = find.findViewById(R.id.spinValue);
        assertEquals(19, sections.getCount());
        assertEquals(73, found(find));
        sections.setSelection(13);
        assertEquals("Vasily III", sections.getSelectedItem());
        assertEquals(6, found(find));
        sections.setSelection(0);
        nominal.setSelection(1);
        assertEquals(8, found(find));
        nominal.setSelection(0);
        // Expected counts for kinds 1 to 3; 71 + 2 equals the 73 found with no filter.
        int[] kinds = {71, 2, 1};
        for (int k = 1; k <= 3; k++) {
            kind.setSelection(k);
            assertEquals(kinds[k - 1], found(find));
        }
        kind.setSelection(0);
        ((TextView) find.findViewById(R.id.editComment)).setText("t's b");
        assertEquals(1, found(find));
    }

    @Test
    public void resultsTakeQualityCommentAndOwnPriceAndExportEveryCoinFound() throws Exception {
        Catalogue.open(true);
        Catalogue.settings().putBoolean(Catalogue.context().getString(R.string.APP_PREFERENCES_PRICEEDITE), true).commit();
        exec("update monets set value=3, coment='bent' where _id=57");
        FindActivity find = find();
        ((TextView) find.findViewById(R.id.editComment)).setText("bent");
        SearchActivity s = search(find);
        assertEquals(1, Catalogue.grid(s).getAdapter().getCount());

        cell(s, 0).findViewById(R.id.iconQuality).performClick();
        // The quality editor is started with request code 0; quality 6 comes back and shows the AU
        // icon.
        assertEquals(0, edit(s, AddQualityActivity.class, 1004, new Intent().putExtra("an.osintsev.flake.quality", 6)));
        waitFor("select quality from monets where _id=57", "6");
        assertEquals(R.drawable.q_au, icon(cell(s, 0), R.id.iconQuality));
        cell(s, 0).findViewById(R.id.comment).performClick();
        edit(s, AddCommentActivity.class, 1005, new Intent().putExtra("an.osintsev.flake.comment", "bent, cut"));
        waitFor("select coment from monets where _id=57", "bent, cut");
        cell(s, 0).findViewById(R.id.iconPensil).performClick();
        edit(s, EditePrice.class, 15, new Intent().putExtra("an.osintsev.flake.edite", "999"));
        waitFor("select myprice from monets where _id=57", "999");
        TextView price = cell(s, 0).findViewById(R.id.price);
        // The own price replaces the catalogue one and is drawn in green.
        assertEquals("Price: 999", price.getText().toString());
        assertEquals(s.getColor(R.color.Green), price.getCurrentTextColor());

        // Column 2 is not checked; column 3 shows quality 6 as AU, and column 5 shows the edited
        // comment.
        Sheet sheet = MonetActivityTest.export(s, R.id.menucsv);
        assertEquals(2, sheet.getRows());
        String[] coin = {"Polushka", "Москва", "AU", "3", "bent, cut"};
        int[] cols = {0, 1, 3, 4, 5};
        for (int i = 0; i < cols.length; i++) assertEquals(coin[i], sheet.getCell(cols[i], 1).getContents());
    }

    /** Checks the screen the results started, answers it and gives its request code. */
    private static int edit(Activity s, Class<?> screen, int resultCode, Intent result) {
        // Takes the next pending start-for-result, so it must be called once for each screen
        // opened, in the order they were opened.
        ShadowActivity.IntentForResult req = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(screen.getName(), req.intent.getComponent().getClassName());
        // Delivers the result to the activity with the given code and data; the data may be null.
        shadowOf(s).receiveResult(req.intent, resultCode, result);
        return req.requestCode;
    }
}
