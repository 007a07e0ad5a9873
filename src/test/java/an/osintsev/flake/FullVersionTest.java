/*
 * Drives the full-version screen under Robolectric. Each test opens FullVersion and picks the ID's
 * type in the ChoseType list the screen starts. It then hands back the result of the account
 * picker or sign-in that follows. Finally it checks the stored ID and type, the shown ID and icon,
 * the code-entry row and the restore look-up. setUp reports mounted storage and a connected mobile
 * network before every test, and the offline test replaces that network state before building its
 * screen.
 */
package an.osintsev.flake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The full-version screen, its ID, the purchase look-up and the code entry. */
@RunWith(FlakeTestRunner.class)
public class FullVersionTest {
    private Context context;
    /**
     * The app's private preferences file, named by the APP_PREFERENCES string; the screen's stored
     * ID, ID type and full-version flag are read back from here.
     */
    private SharedPreferences settings;

    @Before
    public void setUp() {
        // Set before any activity is built, so every test starts with external storage reported as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = ApplicationProvider.getApplicationContext();
        settings = context.getSharedPreferences(context.getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
        // Online by default; offlineTheCodeEntryStaysHiddenAndRestoreSaysNoInternet overrides this
        // with a disconnected state before it opens the screen.
        network(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
    }

    /** The mobile network's state, which isNetworkOnline asks for (the Wi-Fi one stays disconnected). */
    private void network(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The newInstance arguments are the detailed state, the network type, subtype 0, the
        // available flag and the coarse state; registering under TYPE_MOBILE replaces whatever was
        // set for that type before.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_MOBILE, 0, true, state));
    }

    /** Opens the screen with no ID stored and picks the ID's type in the ChoseType list it starts. */
    private FullVersion openAndChoose(Intent start, int position) {
        // setup() runs create, start, resume and visible, so a screen with no stored ID has
        // already requested ChoseType by the time it returns.
        FullVersion screen = Robolectric.buildActivity(FullVersion.class, start).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ChoseType.class.getName(), chooser.intent.getComponent().getClassName());
        ChoseType type = Robolectric.buildActivity(ChoseType.class, chooser.intent).setup().get();
        ListView list = type.getListView();
        // performItemClick needs a row view, so one is built from the adapter at the same
        // position; the position also serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // ChoseType finishes itself on the click, so its result code and intent are final when
        // read below.
        assertTrue(type.isFinishing());
        // The chooser's own request intent is passed back so the screen can match the result to
        // its request; idling the main looper then runs whatever the screen posted in reply.
        shadowOf(screen).receiveResult(chooser.intent, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private String id() {
        // Empty when no ID is stored, so the length check of 8 fails if the screen never saved
        // one.
        return settings.getString(context.getString(R.string.APP_PREFERENCES_MYID), "");
    }

    private int type() {
        // -1 when nothing is stored; the tests expect 10 for a phone ID and 0 for a Google
        // account.
        return settings.getInt(context.getString(R.string.APP_PREFERENCES_MYTYPE), -1);
    }

    private static void assertShown(FullVersion screen, String id, int icon) {
        // The label must equal the prefix followed by exactly the stored ID, not merely contain
        // it.
        assertEquals("Ваш ID: " + id, ((TextView) screen.findViewById(R.id.textID)).getText().toString());
        ImageView image = screen.findViewById(R.id.img_type);
        // getCreatedFromResId matches only when the icon was set from that drawable resource.
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void thisPhoneGivesAnEightCharacterIdTheRefusedLookUpShowsTheCodeEntryAndAWrongCodeLeavesItFree() {
        // Position 3 in the type list yields a phone ID: 8 characters, stored with type 10 and
        // shown with the phone icon.
        FullVersion screen = openAndChoose(null, 3);
        String id = id();
        assertEquals(8, id.length());
        assertEquals(10, type());
        assertShown(screen, id, R.drawable.type_tel);
        // The look-up finds no purchase under the test runner, which leaves the code-entry row
        // visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linerCode).getVisibility());

        // A second screen built with no intent finds the stored ID, so it starts no type chooser
        // and shows the same ID and icon at once.
        FullVersion again = Robolectric.buildActivity(FullVersion.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        assertShown(again, id, R.drawable.type_tel);
        assertEquals(View.VISIBLE, again.findViewById(R.id.linerBut).getVisibility());
        ((TextView) again.findViewById(R.id.e_KOD)).setText("0000000000");
        // Ten zeros is a wrong code, so the screen toasts the wrong-code message, keeps the
        // full-version flag false and closes itself.
        again.findViewById(R.id.buy_ok).performClick();
        assertEquals("Неверный код", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.getBoolean(context.getString(R.string.APP_PREFERENCES_TYPEMOZG), false));
        assertTrue(again.isFinishing());
    }

    @Test
    public void aGoogleAccountGivesTheLowerCasedMailAsIdWhichRestoreLooksUpAndTheMailToSupportCarries() {
        // Position 0 picks a Google account, after which the screen starts an account picker under
        // request code 1001.
        FullVersion screen = openAndChoose(null, 0);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1001, picker.requestCode);
        // The mixed-case account name comes back under KEY_ACCOUNT_NAME, and the screen stores and
        // shows it lower-cased with type 0.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "Ivan.Petrov@Gmail.com"));
        assertEquals("ivan.petrov@gmail.com", id());
        assertEquals(0, type());
        assertShown(screen, "ivan.petrov@gmail.com", R.drawable.type_google);

        // Restore runs the purchase look-up; idling lets its outcome reach the main thread, where
        // it ends in the look-up error dialog and the full-version flag stays unset.
        screen.findViewById(R.id.rest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alertMessage().startsWith("Ошибка при поиске покупки:"));
        assertFalse(settings.getBoolean(context.getString(R.string.APP_PREFERENCES_TYPEMOZG), false));

        ArrayList<View> buttons = new ArrayList<>();
        // Buttons are found by their label, and hidden matches are dropped so that exactly one
        // visible send-mail button must remain.
        screen.getWindow().getDecorView().findViewsWithText(buttons, context.getString(R.string.sendemail), View.FIND_VIEWS_WITH_TEXT);
        buttons.removeIf(b -> !b.isShown());
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
        // The mail is wrapped in a chooser; the inner ACTION_SEND carries the support address
        // first, and its text ends with "id= " followed by the stored ID.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@coins.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("id= ivan.petrov@gmail.com"));
    }

    @Test
    public void vkAndOkSignInScreensCloseAndFallBackToThePhoneIdWhichRestoreLooksUp() throws Exception {
        // checkActivities(true) makes starting an activity missing from the manifest throw, so
        // both sign-in intents must resolve.
        shadowOf(ApplicationProvider.<Application>getApplicationContext()).checkActivities(true);
        // Request codes and error-toast prefixes for the two sign-in flows, in the order of
        // type-list positions 1 and 2.
        int[] codes = {com.vk.api.sdk.VK.VK_APP_AUTH_CODE, ru.ok.android.sdk.Odnoklassniki.OK_AUTH_REQUEST_CODE};
        String[] messages = {"VK Ошибка авторизации: ", "Одноклассники ошибка авторизации: "};
        for (int i = 0; i < 2; i++) {
            // Cleared each round, so the second pass again starts with no stored ID and the screen
            // asks for a type.
            settings.edit().clear().commit();
            MainActivity main = Catalogue.home();
            MainActivityTest.click(main, 19);
            // The screen is opened with the intent the home grid's tile 19 sends, rather than a
            // bare one.
            FullVersion screen = openAndChoose(shadowOf(main).getNextStartedActivityForResult().intent, i + 1);
            ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(codes[i], signIn.requestCode);
            // In both rounds the sign-in intent is run as the VK SDK's SignInActivity, which
            // finishes at once; its result makes the screen toast the authorisation error and fall
            // back to a phone ID.
            Activity login = Robolectric.buildActivity(com.vk.api.sdk.SignInActivity.class, signIn.intent).setup().get();
            assertTrue(login.isFinishing());
            shadowOf(screen).receiveResult(signIn.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(messages[i]));
            assertEquals(8, id().length());
            assertEquals(10, type());
            assertShown(screen, id(), R.drawable.type_tel);
            // The fallback phone ID is looked up like any other and ends in the same look-up
            // error.
            screen.findViewById(R.id.rest).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(alertMessage().startsWith("Ошибка при поиске покупки:"));
        }
    }

    @Test
    public void offlineTheCodeEntryStaysHiddenAndRestoreSaysNoInternet() {
        // Both the detailed and the coarse state are set to disconnected, so the screen's online
        // check fails.
        network(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        // A Google ID is stored beforehand, so the screen opens without asking for a type.
        settings.edit().putString(context.getString(R.string.APP_PREFERENCES_MYID), "ivan.petrov@gmail.com")
                .putInt(context.getString(R.string.APP_PREFERENCES_MYTYPE), 0).commit();
        FullVersion screen = Robolectric.buildActivity(FullVersion.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(screen, "ivan.petrov@gmail.com", R.drawable.type_google);
        // Offline, the code-entry row is GONE rather than INVISIBLE.
        assertEquals(View.GONE, screen.findViewById(R.id.linerCode).getVisibility());
        // The check runs without idling the looper, so the no-internet dialog has to appear within
        // the click itself.
        screen.findViewById(R.id.rest).performClick();
        assertEquals(context.getString(R.string.nointernet), alertMessage());
    }
}
