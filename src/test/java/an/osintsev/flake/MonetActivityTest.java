/*
 * Tests the screen that lists the coins of one subgroup. It covers counts, quality, comments and
 * own prices edited through separate editor activities, the filter by count, rouble conversion,
 * the spreadsheet export and the features the free version locks. Each test prepares rows with
 * Catalogue.open and direct SQL through exec, then opens MonetActivity through monet and acts on
 * cells from Catalogue.cell. An edit runs from the cell tap to the editor the screen starts for a
 * result, and back through receiveResult. The test then waits with waitFor until a query returns
 * the expected text before it reads the cell again.
 */
package an.osintsev.flake;

import static an.osintsev.flake.Catalogue.cell;
import static an.osintsev.flake.Catalogue.exec;
import static an.osintsev.flake.Catalogue.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import jxl.Sheet;
import jxl.Workbook;

/** The coins of a subgroup and their edits, filter, export and banner. */
@RunWith(FlakeTestRunner.class)
public class MonetActivityTest {
    /**
     * The application context, used here for string and colour resources.
     */
    private final Context context = Catalogue.context();

    private static MonetActivity monet(int subgroup) throws Exception {
        // The subgroup to list travels in the id_subgeneral extra.
        Intent i = new Intent(Catalogue.context(), MonetActivity.class).putExtra("an.osintsev.flake.id_subgeneral", subgroup);
        return Catalogue.start(MonetActivity.class, i, R.id.gvMonet);
    }

    static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    static int icon(View cell, int id) {
        // Matches only when the cell's icon was set from that drawable resource.
        return shadowOf(((ImageView) cell.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the editor the screen just started. */
    static <T extends Activity> T editor(Activity screen, Class<T> type) {
        // Takes the screen's pending for-result start, checks that it targets the expected editor
        // and builds the editor from that same intent, so the editor sees the screen's extras.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** Types into the editor, presses its button and hands the result back to the screen. */
    static void enter(Activity screen, Activity editor, int field, String typed, int button) {
        // A zero field or button skips that step, for editors such as the quality list that finish
        // on an item click and need no typing.
        if (field != 0) ((TextView) editor.findViewById(field)).setText(typed);
        if (button != 0) editor.findViewById(button).performClick();
        // The editor must have finished, or its result would still be unset.
        assertTrue(editor.isFinishing());
        // The editor's own intent is passed back as the request so the screen can match the
        // result.
        shadowOf(screen).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void countTapStoresOneALargerCountGoesThroughAddMonetAndZeroClearsQuality() throws Exception {
        Catalogue.open(false);
        // Coin 2 starts with count 2 and quality 5, so the zero case below has a quality to clear.
        exec("update monets set value=2, quality=5 where _id=2");
        MonetActivity monet = monet(1);
        assertEquals("Kopecks 1696-1717", monet.getTitle().toString());
        View first = cell(monet, 0);
        assertEquals("Kopeck", text(first, R.id.namemonet));
        assertEquals("КГ#11/11", text(first, R.id.myear));
        assertEquals("Price: 150", text(first, R.id.price));

        // A tap on an empty count stores 1 directly with no editor; once the count is 1, a further
        // tap opens AddMonetActivity filled with the current count.
        first.findViewById(R.id.nmonet).performClick();
        waitFor("select value from monets where _id=1", "1");
        assertEquals("1", text(cell(monet, 0), R.id.nmonet));
        cell(monet, 0).findViewById(R.id.nmonet).performClick();
        AddMonetActivity add = editor(monet, AddMonetActivity.class);
        assertEquals("1", text(add.getWindow().getDecorView(), R.id.kolmonet));
        // Typing 3 sets the count to 3 rather than adding to it.
        enter(monet, add, R.id.kolmonet, "3", R.id.ok);
        waitFor("select value from monets where _id=1", "3");
        assertEquals("3", text(cell(monet, 0), R.id.nmonet));

        assertEquals(R.drawable.q_xf, icon(cell(monet, 1), R.id.iconQuality));
        cell(monet, 1).findViewById(R.id.nmonet).performClick();
        // Entering 0 clears the quality along with the count, so the concatenated query gives "00"
        // and the quality icon becomes the hidden zero icon.
        enter(monet, editor(monet, AddMonetActivity.class), R.id.kolmonet, "0", R.id.ok);
        waitFor("select value || quality from monets where _id=2", "00");
        assertEquals(View.INVISIBLE, cell(monet, 1).findViewById(R.id.iconQuality).getVisibility());
        assertEquals(R.drawable.q_zero, icon(cell(monet, 1), R.id.iconQuality));
    }

    @Test
    public void qualityCommentAndOwnPriceAreEditedThroughTheirScreens() throws Exception {
        Catalogue.open(true);
        // Own-price editing is switched on, so the pencil icon on a cell opens EditePrice.
        Catalogue.settings().putBoolean(context.getString(R.string.APP_PREFERENCES_PRICEEDITE), true).commit();
        exec("update monets set value=1 where _id=1");
        MonetActivity monet = monet(1);

        cell(monet, 0).findViewById(R.id.iconQuality).performClick();
        AddQualityActivity quality = editor(monet, AddQualityActivity.class);
        // Seven grades with XF at index 5; picking it returns result code 1004 and stores quality
        // 5.
        assertEquals(7, quality.getListAdapter().getCount());
        assertEquals("XF", quality.getListAdapter().getItem(5));
        shadowOf(quality.getListView()).performItemClick(5);
        assertEquals(1004, shadowOf(quality).getResultCode());
        enter(monet, quality, 0, null, 0);
        waitFor("select quality from monets where _id=1", "5");
        assertEquals(R.drawable.q_xf, icon(cell(monet, 0), R.id.iconQuality));
        // Quality drives the shown price: coin 1 at XF shows 300.
        assertEquals("Price: 300", text(cell(monet, 0), R.id.price));

        // The comment icon changes from the empty notepad to the filled one once a comment is
        // saved; the apostrophe checks the text is stored intact.
        assertEquals(R.drawable.notepad_wb, icon(cell(monet, 0), R.id.comment));
        cell(monet, 0).findViewById(R.id.comment).performClick();
        enter(monet, editor(monet, AddCommentActivity.class), R.id.e_comment, "it's bent", R.id.com_ok);
        waitFor("select coment from monets where _id=1", "it's bent");
        assertEquals(R.drawable.notepad, icon(cell(monet, 0), R.id.comment));

        cell(monet, 0).findViewById(R.id.iconPensil).performClick();
        EditePrice price = editor(monet, EditePrice.class);
        assertEquals("300", text(price.getWindow().getDecorView(), R.id.e_edite));
        // A decimal own price is stored as typed and shown in the Green colour.
        enter(monet, price, R.id.e_edite, "777.5", R.id.edite_ok);
        waitFor("select myprice from monets where _id=1", "777.5");
        TextView shown = cell(monet, 0).findViewById(R.id.price);
        assertEquals("Price: 777.5", shown.getText().toString());
        assertEquals(context.getColor(R.color.Green), shown.getCurrentTextColor());
    }

    @Test
    public void editorsRefuseTextThatIsNoNumber() {
        Catalogue.open(false);
        AddMonetActivity add = Robolectric.buildActivity(AddMonetActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.kolmonet)).setText("2.5");
        add.findViewById(R.id.ok).performClick();
        assertFalse(add.isFinishing());
        assertEquals(context.getString(R.string.msg_moneta), ShadowToast.getTextOfLatestToast());

        EditePrice price = Robolectric.buildActivity(EditePrice.class).setup().get();
        ((TextView) price.findViewById(R.id.e_edite)).setText("12,5");
        price.findViewById(R.id.edite_ok).performClick();
        assertFalse(price.isFinishing());
        assertEquals(context.getString(R.string.msg_editeprice) + "(.)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeVersionOffersTheFullVersionForQualityCommentAndExportAndTheBannerFailsQuietly() throws Exception {
        Catalogue.open(false);
        exec("update monets set value=1 where _id=1");
        MonetActivity monet = monet(1);
        // Settling lets the banner load run its course, after which the banner view is GONE.
        Wait.settle();
        assertEquals(View.GONE, monet.findViewById(R.id.banner_view).getVisibility());
        // Quality, comment and export each show a dialog titled after the feature; quality's
        // positive button leads to AdsShow, and the neutral buttons of comment and export lead to
        // FullVersion, all under 11013.
        int[] taps = {R.id.iconQuality, R.id.comment, R.id.mexcel};
        int[] titles = {R.string.Quality, R.string.comment, R.string.saveexcel};
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEUTRAL};
        Class<?>[] screens = {AdsShow.class, FullVersion.class, FullVersion.class};
        ShadowActivity.IntentForResult req = null;
        for (int i = 0; i < taps.length; i++) {
            if (i < 2) cell(monet, 0).findViewById(taps[i]).performClick();
            else Catalogue.menu(monet, taps[i]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(context.getString(titles[i]), shadowOf(dialog).getTitle());
            dialog.getButton(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            req = shadowOf(monet).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), req.intent.getComponent().getClassName());
            assertEquals(11013, req.requestCode);
        }
        // Switching full version on and then returning a cancelled result is enough for a comment
        // tap to open AddCommentActivity directly.
        Catalogue.fullVersion(true);
        shadowOf(monet).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        cell(monet, 0).findViewById(R.id.comment).performClick();
        assertEquals(AddCommentActivity.class.getName(),
                shadowOf(monet).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void filterDialogShowsAllMissingPresentOrDoublesAndIsStored() throws Exception {
        Catalogue.open(false);
        // Coins 2 and 3 get counts 1 and 2 and the others stay 0, so of 6 coins, 4 are missing, 2
        // present and 1 a double.
        exec("update monets set value=_id-1 where _id in (2,3)");
        MonetActivity monet = monet(1);
        int[] shown = {6, 4, 2, 1};
        // Items are picked as missing, present, doubles, all, doubles, so the filter left stored
        // is doubles.
        for (int item : new int[]{1, 2, 3, 0, 3}) {
            Catalogue.menu(monet, R.id.mcount);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(4, dialog.getListView().getCount());
            shadowOf(dialog).clickOnItem(item);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[item], Catalogue.grid(monet).getAdapter().getCount());
        }
        assertEquals("Kopeck", text(cell(monet, 0), R.id.namemonet));
        assertEquals("2", text(cell(monet, 0), R.id.nmonet));
        // A fresh screen for the same subgroup also shows one coin, so the choice outlives the
        // screen.
        assertEquals(1, Catalogue.grid(monet(1)).getAdapter().getCount());
    }

    @Test
    public void pricesInRoublesConvertOnlyWhenSwitchedOn() throws Exception {
        Catalogue.open(false);
        assertEquals("Price: 150", text(cell(monet(1), 0), R.id.price));
        // Building SettingActivity alone leaves prices unconverted; only the PRICERUB flag
        // converts them.
        Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals("Price: 150", text(cell(monet(1), 0), R.id.price));
        Catalogue.settings().putBoolean(context.getString(R.string.APP_PREFERENCES_PRICERUB), true).commit();
        // With it on, 150 becomes 8250.00, a factor of 55, shown with two decimals.
        assertEquals("Price: 8250.00", text(cell(monet(1), 0), R.id.price));
    }

    @Test
    public void cancelInTheFilterDialogKeepsTheStoredFilterOnTheNextRefresh() throws Exception {
        Catalogue.open(false);
        exec("update monets set value=_id-1 where _id in (2,3)");
        MonetActivity monet = monet(1);
        Catalogue.menu(monet, R.id.mcount);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 3, doubles, is picked, but the dialog is cancelled.
        shadowOf(dialog).clickOnItem(3);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The count tap refreshes the grid; all 6 coins still show, so the cancelled pick was not
        // applied.
        cell(monet, 0).findViewById(R.id.nmonet).performClick();
        waitFor("select value from monets where _id=1", "1");
        assertEquals(6, Catalogue.grid(monet).getAdapter().getCount());
    }

    /** Reads the document an export wrote: the rows of its one sheet. */
    static Sheet export(Activity screen, int menuId) throws Exception {
        Catalogue.menu(screen, menuId);
        ShadowActivity.IntentForResult req = shadowOf(screen).getNextStartedActivityForResult();
        // The export asks for a document to create under request code 12025, titled with today's
        // date as day_month_year.xls with the month counted from 1.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, req.intent.getAction());
        assertEquals(12025, req.requestCode);
        Calendar c = Calendar.getInstance();
        assertEquals(c.get(Calendar.DAY_OF_MONTH) + "_" + (c.get(Calendar.MONTH) + 1) + "_" + c.get(Calendar.YEAR) + ".xls",
                req.intent.getStringExtra(Intent.EXTRA_TITLE));
        // A made-up content URI; the shadow resolver gives it an empty input and an in-memory
        // output, so the screen writes the workbook into memory.
        Uri doc = Uri.parse("content://an.osintsev.flake.test/document/chosen.xls");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(screen.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream(new byte[0]));
        shadowOf(screen.getContentResolver()).registerOutputStream(doc, written);
        shadowOf(screen).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(doc));
        assertEquals(screen.getString(R.string.msg_excelsave), ShadowToast.getTextOfLatestToast());
        // jxl reads the written bytes back, and the first sheet holds the export.
        return Workbook.getWorkbook(new ByteArrayInputStream(written.toByteArray())).getSheet(0);
    }

    @Test
    public void exportWritesTheCoinsShownIntoTheChosenDocument() throws Exception {
        Catalogue.open(true);
        // Filter value 2 leaves only coins that have a count, so the sheet holds a header and the
        // two coins given counts.
        Catalogue.settings().putString(context.getString(R.string.APP_PREFERENCES_TYPESELECTMONEY), "2").commit();
        exec("update monets set value=2, quality=4, coment='bent' where _id=2");
        exec("update monets set value=1 where _id=5");
        Sheet sheet = export(monet(1), R.id.mexcel);
        assertEquals(3, sheet.getRows());
        assertEquals(context.getString(R.string.Comment), sheet.getCell(5, 0).getContents());
        // Row 1 is coin 2 across six columns, ending with count and comment, with quality 4
        // written as VF; coin 5 in row 2 has no quality, so its grade cell is empty.
        String[] row = {"Kopeck", "Москва", "царь и великий князь Петр Алексеевич всея Руси", "VF", "2", "bent"};
        for (int col = 0; col < row.length; col++) assertEquals(row[col], sheet.getCell(col, 1).getContents());
        assertEquals("", sheet.getCell(3, 2).getContents());
        assertEquals("1", sheet.getCell(4, 2).getContents());
    }

    @Test
    public void priceFollowsQualityAndRaritet() throws Exception {
        Catalogue.open(false);
        // Coins 1 and 2 swap qualities 2 and 1 and the rest get a quality equal to their _id, so
        // each cell prices a different grade.
        exec("update monets set value=1, quality=(case _id when 1 then 2 when 2 then 1 else _id end) where id_subgeneral=1");
        MonetActivity monet = monet(1);
        String[] prices = {"38", "20", "50", "150", "400", "450"};
        for (int i = 0; i < prices.length; i++) assertEquals("Price: " + prices[i], text(cell(monet, i), R.id.price));

        // With coin 12's VF price zeroed, subgroup 3's first three cells show a number and "rare"
        // in the raritet2 colour, then "nominal" in black.
        exec("update monets set pricevf='0' where _id=12");
        monet = monet(3);
        String[] shown = {"Price: 220", "Price: rare", "Price: nominal"};
        int[] colors = {R.color.raritet2, R.color.raritet2, R.color.Black};
        for (int i = 0; i < shown.length; i++) {
            TextView price = cell(monet, i).findViewById(R.id.price);
            assertEquals(shown[i], price.getText().toString());
            assertEquals(context.getColor(colors[i]), price.getCurrentTextColor());
        }
    }
}
