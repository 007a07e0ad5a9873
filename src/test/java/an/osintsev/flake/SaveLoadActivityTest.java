/*
 * Robolectric tests of the export screen. Its checkboxes pick the columns and are saved to the
 * app's named preferences as they are clicked. The OK button writes the owned coins to an Excel
 * sheet, which the test reads back with jxl. A blank name must be refused before anything is
 * written, and cancel just closes the screen.
 */
package an.osintsev.flake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/** The drawer's save screen writes the collection to Report/<name>.xls. */
@RunWith(FlakeTestRunner.class)
public class SaveLoadActivityTest {
    private Context context;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = ApplicationProvider.getApplicationContext();
        // The export choices live in the named private preferences file, not the default one.
        settings = context.getSharedPreferences(context.getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
    }

    /**
     * Reads one sheet row across every column of the sheet, giving jxl's text for each cell.
     */
    private static List<String> row(Sheet sheet, int r) {
        List<String> cells = new ArrayList<>();
        for (int c = 0; c < sheet.getColumns(); c++) cells.add(sheet.getCell(c, r).getContents());
        return cells;
    }

    @Test
    public void savingWritesEveryCoinOwnedWithTheCheckedColumns() throws Exception {
        Catalogue.open(false);
        Catalogue.exec("update monets set value=2, quality=3, coment='good' where _id=1");
        Catalogue.exec("update monets set value=1 where _id=57");

        SaveLoadActivity save = Robolectric.buildActivity(SaveLoadActivity.class).setup().get();
        // Each click clears a box that starts checked; the Year box is stored under the
        // EXCELLEGENDA key.
        save.findViewById(R.id.excelYear).performClick();
        save.findViewById(R.id.excelComent).performClick();
        assertFalse(settings.getBoolean(context.getString(R.string.APP_PREFERENCES_EXCELLEGENDA), true));
        assertFalse(settings.getBoolean(context.getString(R.string.APP_PREFERENCES_EXCELCOMENT), true));
        // Quality is untouched and is read with false as the fallback, so it must have been stored
        // as true.
        assertTrue(settings.getBoolean(context.getString(R.string.APP_PREFERENCES_EXCELQUALITY), false));

        ((EditText) save.findViewById(R.id.e_file)).setText("mine");
        save.findViewById(R.id.oksave).performClick();
        assertEquals(context.getString(R.string.msg_excelsave), ShadowToast.getTextOfLatestToast());
        assertTrue(save.isFinishing());
        Workbook book = Workbook.getWorkbook(new File(Environment.getExternalStorageDirectory(), "Report/mine.xls"));
        Sheet sheet = book.getSheet(0);
        // A header plus the two owned coins, 1 and 57; coins with no count are left out.
        assertEquals(3, sheet.getRows());
        // The Year and Comment columns are gone after the clicks, while Mint stays because its box
        // was left checked.
        assertEquals(Arrays.asList("Name", "Mint", "Quality", "Count"), row(sheet, 0));
        // Quality 3 is written as F; coin 57 has no quality, so its quality cell is empty.
        assertEquals(Arrays.asList("Kopeck", "Кадашевский", "F", "2"), row(sheet, 1));
        assertEquals(Arrays.asList("Polushka", "Москва", "", "1"), row(sheet, 2));
        book.close();

        // the boxes come back as they were left
        SaveLoadActivity again = Robolectric.buildActivity(SaveLoadActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.excelYear)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.excelComent)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.excelDvor)).isChecked());
    }

    @Test
    public void anEmptyNameIsRefusedAndCancelCloses() {
        SaveLoadActivity save = Robolectric.buildActivity(SaveLoadActivity.class).setup().get();
        ((EditText) save.findViewById(R.id.e_file)).setText("  ");
        save.findViewById(R.id.oksave).performClick();
        assertEquals(context.getString(R.string.msg_filename), ShadowToast.getTextOfLatestToast());
        assertFalse(save.isFinishing());
        // No Report folder exists, so the refused name created nothing on storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Report").exists());
        save.findViewById(R.id.cancelsave).performClick();
        assertTrue(save.isFinishing());
    }
}
