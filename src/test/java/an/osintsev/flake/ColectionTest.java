/*
 * Opens Colection for section 10 on a fresh free catalogue and checks its subgroup tiles:
 * owned-over-total counts, the recount after a coin is marked on the coins screen, and the
 * per-subgroup check boxes that write pokaz. The first test goes to MonetActivity and back. The
 * second shows that a switched-off subgroup keeps its tile while boxes are shown, but drops out of
 * the section, search and summary once SHOWCHECK is off.
 */
package an.osintsev.flake;

import static an.osintsev.flake.Catalogue.cell;
import static an.osintsev.flake.Catalogue.exec;
import static an.osintsev.flake.Catalogue.get;
import static an.osintsev.flake.Catalogue.grid;
import static an.osintsev.flake.MonetActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** A section's subgroups with their counts and check boxes. */
@RunWith(FlakeTestRunner.class)
public class ColectionTest {

    /**
     * Starts the section screen with its id under the id_general extra and returns once the grid
     * has an adapter.
     */
    private static Colection section(int general) throws Exception {
        Intent i = new Intent(Catalogue.context(), Colection.class).putExtra("an.osintsev.flake.id_general", general);
        return Catalogue.start(Colection.class, i, R.id.gvMain);
    }

    @Test
    public void subgroupsShowOwnedOfTotalAndRecountWhenTheCoinsScreenReturns() throws Exception {
        Catalogue.open(false);
        // Coin 7 owned makes the second subgroup read 1/3 while the first stays 0/6.
        exec("update monets set value=1 where _id=7");
        Colection col = section(10);
        assertEquals("Peter I", col.getTitle().toString());
        assertEquals(2, grid(col).getAdapter().getCount());
        View second = cell(col, 1);
        assertEquals("Dengas and polushkas", text(second, R.id.date));
        assertEquals("1/3", text(second, R.id.nnmon));
        // Without SHOWCHECK set, the boxes stay hidden.
        assertEquals(View.GONE, second.findViewById(R.id.check).getVisibility());
        assertEquals("0/6", text(cell(col, 0), R.id.nnmon));

        grid(col).performItemClick(cell(col, 0), 0, 0);
        ShadowActivity.IntentForResult req = shadowOf(col).getNextStartedActivityForResult();
        // Request code 1002 is the coins screen started from a subgroup tile.
        assertEquals(1002, req.requestCode);
        MonetActivity monet = Catalogue.start(MonetActivity.class, req.intent, R.id.gvMonet);
        assertEquals(6, grid(monet).getAdapter().getCount());
        cell(monet, 0).findViewById(R.id.nmonet).performClick();
        // The test polls the database until coin 1 reads value 1 before going back.
        Catalogue.waitFor("select value from monets where _id=1", "1");
        monet.onBackPressed();
        MonetActivityTest.enter(col, monet, 0, null, 0);
        // The section recounts after the coins screen returns, so the first tile moves from 0/6 to
        // 1/6.
        Wait.until(() -> "1/6".equals(text(cell(col, 0), R.id.nnmon)));
    }

    @Test
    public void aSubgroupSwitchedOffIsLeftOutOfSectionSearchAndSummaryOnceTheBoxesAreHidden() throws Exception {
        Catalogue.open(false);
        String showCheck = Catalogue.context().getString(R.string.APP_PREFERENCES_SHOWCHECK);
        Catalogue.settings().putBoolean(showCheck, true).commit();
        Colection col = section(10);
        CheckBox box = cell(col, 1).findViewById(R.id.check);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(box.isChecked());
        box.performClick();
        // Clicking the box writes pokaz 0 for subgroup 2 at once, and the redrawn cell shows it
        // unchecked.
        assertEquals("0", get("select pokaz from subgeneral where _id=2"));
        assertFalse(((CheckBox) cell(col, 1).findViewById(R.id.check)).isChecked());
        // While boxes are shown, a switched-off subgroup is still listed, even on a new screen.
        assertEquals(2, grid(section(10)).getAdapter().getCount());

        Catalogue.settings().putBoolean(showCheck, false).commit();
        Colection off = section(10);
        assertEquals(1, grid(off).getAdapter().getCount());
        assertEquals("Kopecks 1696-1717", text(cell(off, 0), R.id.date));
        // Section search is expected to find 49 coins with subgroup 2 left out.
        assertEquals(49, SearchTest.found(SearchTest.find()));
        MyCollection summary = Robolectric.buildActivity(MyCollection.class).setup().get();
        TableLayout table = summary.findViewById(R.id.table_main);
        Wait.until(() -> table.getChildCount() > 0);
        // The first summary row's third cell reads 6, the coins of the one subgroup left.
        assertEquals("6", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(2)).getText().toString());
    }
}
