/*
 * Everything runs in one test method with no assertions, so it fails only if a step throws. The
 * grid is polled directly rather than through Wait, and the picture is drawn from the window's
 * decor view. Native graphics mode makes that drawing produce real pixels.
 */
package an.osintsev.flake;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Starts the app as Android would, under Robolectric (mvn -B test -Dtest=Start): the host's part
 * only. Takes the database location the first-start dialog preselects, waits for the database
 * step, prints the tiles shown and writes the screen to target/start.png.
 */
@RunWith(FlakeTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog may be absent or already closed, so its positive button is pressed only while
        // it shows.
        if (chooser != null && chooser.isShowing()) {
            chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        GridView grid = main.findViewById(R.id.gvMain);
        // Up to 600 rounds of 50 ms, about 30 seconds, running posted main-looper work each round
        // until the grid has an adapter.
        for (int i = 0; i < 600 && grid.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        MainActivity.myAdapter tiles = (MainActivity.myAdapter) grid.getAdapter();
        for (int i = 0; i < tiles.getCount(); i++) {
            String name = tiles.getString(i);
            // The index is the tile's position in main.mName, or -1 when the name is not there.
            System.out.println("tile " + Arrays.asList(main.mName).indexOf(name) + " " + name);
        }
        View decor = main.getWindow().getDecorView();
        // Measures and lays out the window at the size it already has. The qualifiers give a 360
        // by 640 dp screen, which is 720 by 1280 pixels at xhdpi.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, resolved against the directory the test runs in; PNG is lossless, so
        // the quality of 100 has no effect.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + png.getAbsolutePath());
    }
}
