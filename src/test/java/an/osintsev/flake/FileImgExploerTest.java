/*
 * Builds a small tree under the external storage root and drives FileImgExploer through it by
 * tapping list items, checking the listing, the folder label and the result the browser finishes
 * with.
 */
package an.osintsev.flake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The file browser, started on its own as nothing in the app starts it. */
@RunWith(FlakeTestRunner.class)
public class FileImgExploerTest {

    /**
     * Reads each adapter item as the String the list shows.
     */
    private static List<String> items(FileImgExploer browser) {
        ListAdapter adapter = browser.getListView().getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add((String) adapter.getItem(i));
        return items;
    }

    private static void tap(FileImgExploer browser, String item) {
        ListView list = browser.getListView();
        // The item is found by its text; a missing one gives -1.
        int position = items(browser).indexOf(item);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void listsFoldersFirstWalksDownAndUpAndReturnsAFilesPath() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File alpha = new File(root, "alpha");
        assertTrue(new File(alpha, "sub").mkdirs());
        assertTrue(new File(root, "Beta").mkdirs());
        assertTrue(new File(root, "Zeta.gif").createNewFile());
        assertTrue(new File(root, "b.txt").createNewFile());
        // The dot file is made so the top listing can show it is left out.
        assertTrue(new File(root, ".hidden").createNewFile());
        File pic = new File(alpha, "pic.gif");
        assertTrue(pic.createNewFile());

        FileImgExploer browser = Robolectric.buildActivity(FileImgExploer.class).setup().get();
        TextView path = browser.findViewById(R.id.textViewPath);
        // Folders come first with a trailing slash, then files, each group sorted without regard
        // to case: alpha before Beta, b.txt before Zeta.gif.
        List<String> top = Arrays.asList("alpha/", "Beta/", "b.txt", "Zeta.gif");
        assertEquals(top, items(browser));
        assertEquals("Folder: " + root.getPath(), path.getText().toString());

        tap(browser, "alpha/");
        // Below the root, the list starts with the root path and ../ before the folder's own
        // entries.
        assertEquals(Arrays.asList(root.getPath(), "../", "sub/", "pic.gif"), items(browser));
        assertEquals("Folder: " + alpha.getPath(), path.getText().toString());
        tap(browser, "sub/");
        // An empty folder lists only those two entries.
        assertEquals(Arrays.asList(root.getPath(), "../"), items(browser));
        tap(browser, "../");
        assertEquals("Folder: " + alpha.getPath(), path.getText().toString());
        // Tapping the root path jumps straight back to the top listing.
        tap(browser, root.getPath());
        assertEquals(top, items(browser));

        tap(browser, "alpha/");
        tap(browser, "pic.gif");
        assertTrue(browser.isFinishing());
        // Picking a file finishes with result code 1015 and the file's absolute path under the
        // imgname extra.
        assertEquals(1015, shadowOf(browser).getResultCode());
        assertEquals(pic.getAbsolutePath(), shadowOf(browser).getResultIntent().getStringExtra("an.osintsev.flake.imgname"));
    }
}
