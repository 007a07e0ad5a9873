/*
 * Drives the home grid's last tile into AdsShow under Robolectric, then checks the home grid once
 * the result comes back. Each test reaches the tile through homeAndAdsTile, takes the started
 * request from MainActivity's shadow and hands a result back with receiveResult. The private app
 * preferences held in setUp are where the ads day keys are read and written. One test lets the ad
 * load fail and cancels; the other stores today's day while the ad is open and returns OK.
 */
package an.osintsev.flake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Calendar;

/** A day by ads, from the home grid's ads tile and back. */
@RunWith(FlakeTestRunner.class)
public class AdsShowTest {
    private Context context;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = ApplicationProvider.getApplicationContext();
        // The same private file the app opens under APP_PREFERENCES, so keys written here are the
        // ones the home screen reads.
        settings = context.getSharedPreferences(context.getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
    }

    /** Starts the home grid with the database chosen and taps the ads tile (the last of 21). */
    private MainActivity homeAndAdsTile() throws Exception {
        MainActivity main = Catalogue.home();
        GridView grid = main.findViewById(R.id.gvMain);
        // 21 tiles means the ads tile is still offered, at index 20.
        assertEquals(21, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(20, null, grid);
        grid.performItemClick(tile, 20, 20);
        return main;
    }

    /**
     * Returns the drawable resource that tile 14's icon was created from; the tests expect wbtver
     * before the day is stored and tver after.
     */
    private static int tvIcon(MainActivity main) {
        GridView grid = main.findViewById(R.id.gvMain);
        ImageView icon = grid.getAdapter().getView(14, null, grid).findViewById(R.id.icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theAdsFailureIsShownAndBackReturnsWithTheSectionsStillLocked() throws Exception {
        MainActivity main = homeAndAdsTile();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(11013, started.requestCode);
        AdsShow ads = Robolectric.buildActivity(AdsShow.class, started.intent).setup().get();
        // Runs the main looper's pending tasks so the failed load has updated the screen before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.msg_errorload) + "no ad server",
                ((TextView) ads.findViewById(R.id.textads)).getText().toString());
        assertEquals(View.GONE, ads.findViewById(R.id.progressLoad).getVisibility());
        assertFalse(settings.contains(context.getString(R.string.APP_PREFERENCES_ADSDAY)));

        ads.onBackPressed();
        assertTrue(ads.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ads).getResultCode());
        // Passes the cancel result on to the home screen as the framework would.
        shadowOf(main).receiveResult(started.intent, shadowOf(ads).getResultCode(), shadowOf(ads).getResultIntent());
        assertEquals(21, ((GridView) main.findViewById(R.id.gvMain)).getAdapter().getCount());
        assertEquals(R.drawable.wbtver, tvIcon(main));
    }

    @Test
    public void aDayStoredWhileTheAdWasOpenHidesTheAdsTileAndUnlocksOnReturn() throws Exception {
        MainActivity main = homeAndAdsTile();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Calendar today = Calendar.getInstance();
        // Today's day of month goes under ADSDAY and its week of year under ADSMONTH, written
        // before the result arrives so the home screen finds them when it handles it.
        settings.edit().putInt(context.getString(R.string.APP_PREFERENCES_ADSDAY), today.get(Calendar.DAY_OF_MONTH))
                .putInt(context.getString(R.string.APP_PREFERENCES_ADSMONTH), today.get(Calendar.WEEK_OF_YEAR)).commit();
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        // One tile fewer: the ads tile is gone, and tile 14 now shows the other icon.
        assertEquals(20, ((GridView) main.findViewById(R.id.gvMain)).getAdapter().getCount());
        assertEquals(R.drawable.tver, tvIcon(main));
    }
}
