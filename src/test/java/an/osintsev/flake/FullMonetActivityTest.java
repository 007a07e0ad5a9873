/*
 * Opens FullMonetActivity for a coin id under the id_monet extra and checks the details list, the
 * picture, the own-picture flow and the Buy and Cancel buttons. The picture shown is told apart by
 * its width-to-height ratio: bundled pictures are square, while test pictures are 40 by 20 or 20
 * by 40. An own picture goes through the set button, the SetImage list and a document picker
 * answered with a file Uri. The stored path is read back from the myhttp column of flake.db in the
 * external files folder. Native graphics mode lets the bitmaps encode and decode at their real
 * sizes.
 */
package an.osintsev.flake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The coin details: the list, the own picture, the buy link, close. */
@RunWith(FlakeTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullMonetActivityTest {
    private Context context;

    @Before
    public void setUp() {
        // The catalogue database lives in the external files folder, so storage is mounted before
        // any screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = ApplicationProvider.getApplicationContext();
    }

    /** Opens the coin as MonetActivity and SearchActivity do and waits for its list. */
    private FullMonetActivity open(int id) throws Exception {
        Intent intent = new Intent(context, FullMonetActivity.class).putExtra("an.osintsev.flake.id_monet", id);
        FullMonetActivity full = Robolectric.buildActivity(FullMonetActivity.class, intent).setup().get();
        // GridMonet is a ListView here.
        ListView list = full.findViewById(R.id.GridMonet);
        Wait.until(() -> list.getAdapter() != null);
        return full;
    }

    /**
     * Rows alternate label and value, so a value sits one index after its label.
     */
    private static List<String> rows(FullMonetActivity full) {
        ListView list = full.findViewById(R.id.GridMonet);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.StrText)).getText().toString());
        }
        return rows;
    }

    /** Width to height of the picture shown: the bundled ones are square, the own one 2:1. */
    private static float shape(FullMonetActivity full) {
        Drawable d = ((ImageView) full.findViewById(R.id.iconrevers)).getDrawable();
        // No drawable counts as 0, which no expected ratio matches; 40 by 20 gives 2.
        return d == null ? 0 : (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
    }

    /** Waits until the picture shown has the given width to height, as Glide loads it. */
    private static void waitForShape(FullMonetActivity full, float ratio) throws Exception {
        // Polls because the picture arrives asynchronously; 0.01 allows for rounding of the
        // intrinsic sizes.
        Wait.until(() -> Math.abs(shape(full) - ratio) < 0.01f);
    }

    private static Button button(FullMonetActivity full, int text) {
        // The buttons are the set button's siblings, matched by their label; no match throws an
        // AssertionError.
        ViewGroup bar = (ViewGroup) full.findViewById(R.id.butsetfull).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            Button b = (Button) bar.getChildAt(i);
            if (b.getText().toString().equals(full.getString(text))) return b;
        }
        throw new AssertionError("no button " + full.getString(text));
    }

    private String myhttp(int id) {
        // Read straight from the database, so the test sees the stored path rather than the
        // screen.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(context.getExternalFilesDir(null), "flake.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select myhttp from monets where _id=?", new String[]{String.valueOf(id)})) {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            db.close();
        }
    }

    /** The set button, then the SetImage list as the user taps its item. */
    private void setImage(FullMonetActivity full, int item) {
        full.findViewById(R.id.butsetfull).performClick();
        ShadowActivity.IntentForResult set = shadowOf(full).getNextStartedActivityForResult();
        // The set button starts SetImage for a result.
        assertEquals(SetImage.class.getName(), set.intent.getComponent().getClassName());
        SetImage chooser = Robolectric.buildActivity(SetImage.class, set.intent).setup().get();
        ListView list = chooser.getListView();
        assertEquals("Choose a picture", list.getAdapter().getItem(0));
        assertEquals("Bundled picture", list.getAdapter().getItem(1));
        // Item 0 leads on to the picker, and item 1 goes back to the bundled picture.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        assertTrue(chooser.isFinishing());
        // The chooser's result is handed on to the details screen by hand.
        shadowOf(full).receiveResult(set.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** A picture of the given size, saved under the cache folder as the document picker hands it on. */
    private File image(String path, int width, int height) throws Exception {
        File picked = new File(context.getCacheDir(), path);
        // Creates subfolders such as a/ so two picked files may share a name.
        picked.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picked;
    }

    /** Chooses to pick a picture and answers the picker with the file; returns the picker's request. */
    private Intent pick(FullMonetActivity full, File picked) {
        setImage(full, 0);
        ShadowActivity.IntentForResult pick = shadowOf(full).getNextStartedActivityForResult();
        // RESULT_OK with the file's Uri answers the picker as a user's pick would.
        shadowOf(full).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return pick.intent;
    }

    @Test
    public void showsTheCoinsDetailsAndItsBundledPicture() throws Exception {
        FullMonetActivity full = open(1);
        // For coin 1 the KG row reads КГ# 11/11, which the buy test below uses without the #.
        assertEquals(Arrays.asList("№", "1", "Nominal", "Kopeck", "Weight, g", "0.28",
                "Mint", "Кадашевский", "Legend", "царь и великий князь Петр Алексеевич всея Руси",
                "KG", "КГ# 11/11", "Zaytsev", "З-107",
                "Reverse", "надпись в 4 строки, внизу знак двора (Кадашевский)", "Obverse", "всадник с мечом вправо",
                "Rarity", "1", "Price VF", "150", "Price XF", "300",
                "Information", "Проволочная копейка, двор Кадашевский"), rows(full));
        assertEquals(View.VISIBLE, full.findViewById(R.id.iconrevers).getVisibility());
        assertEquals(1f, shape(full), 0.01f);
    }

    @Test
    public void ownPictureIsCopiedShownAndClearedAndOutlastsReopening() throws Exception {
        FullMonetActivity full = open(2);
        assertEquals(1f, shape(full), 0.01f);

        File picked = image("own.png", 40, 20);
        Intent pick = pick(full, picked);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertTrue(pick.hasCategory(Intent.CATEGORY_OPENABLE));
        // myhttp holds the copy's path once copying is done.
        Wait.until(() -> myhttp(2).endsWith("own.png"));
        File copy = new File(myhttp(2));
        // The copy sits in the app's internal files folder and has the picked file's size.
        assertEquals(context.getFilesDir(), copy.getParentFile());
        assertEquals(picked.length(), copy.length());
        // 40 by 20 gives ratio 2, so the own picture is shown.
        waitForShape(full, 2f);

        FullMonetActivity again = open(2);
        // A new screen for the same coin still shows it, from the stored path.
        waitForShape(again, 2f);

        setImage(again, 1);
        // Choosing the bundled picture empties myhttp, and the square picture returns, also after
        // reopening.
        Wait.until(() -> "".equals(myhttp(2)));
        waitForShape(again, 1f);
        assertEquals(1f, shape(open(2)), 0.01f);
    }

    @Test
    public void twoPicturesOfTheSameNameEachStayWithTheirCoin() throws Exception {
        FullMonetActivity second = open(2);
        // Both files are named photo.png but differ in shape, giving 2 for coin 2 and 0.5 for coin
        // 1, so reopening each coin shows whether one copy overwrote the other.
        pick(second, image("a/photo.png", 40, 20));
        waitForShape(second, 2f);
        FullMonetActivity first = open(1);
        pick(first, image("b/photo.png", 20, 40));
        waitForShape(first, 0.5f);

        FullMonetActivity secondAgain = open(2);
        waitForShape(secondAgain, 2f);
        FullMonetActivity firstAgain = open(1);
        waitForShape(firstAgain, 0.5f);
    }

    @Test
    public void buyLooksUpTheFirstCatalogueNumberAndCloseFinishes() throws Exception {
        // Each case is a coin id and the text the search link carries after чешуя. Coin 1 uses its
        // KG number without the # its row shows. Coin 17 is not in KG, so its Zaytsev number
        // follows a Зайцев prefix. Coin 10, whose rarity row shows -, gets Москва and the legend
        // instead.
        String[][] cases = {
                {"1", "КГ 11/11"},
                {"3", "ГКХ 11-6"},
                {"17", "Зайцев З-219"},
                {"10", "Москва царь и великий князь Иоанн Алексеевич всея Руси"}};
        for (String[] c : cases) {
            FullMonetActivity full = open(Integer.parseInt(c[0]));
            button(full, R.string.Buy).performClick();
            // The link is opened with a plain ACTION_VIEW intent, not for a result.
            Intent view = shadowOf(full).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(context.getString(R.string.buyhttp) + "чешуя " + c[1] + "&partner=YOUR_PARTNER_ID",
                    view.getData().toString());
            if (c[0].equals("17")) assertTrue(rows(full).containsAll(Arrays.asList("KG", "not in KG")));
            if (c[0].equals("10")) assertEquals("-", rows(full).get(rows(full).indexOf("Rarity") + 1));
        }
        FullMonetActivity full = open(1);
        // Cancel finishes the screen.
        button(full, R.string.Cancel).performClick();
        assertTrue(full.isFinishing());
    }
}
