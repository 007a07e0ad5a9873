/*
 * Gives the user an ID and unlocks the full version by one of two checks. The ID comes from a
 * Google account, a VK or OK login, or a hash of this phone's serial and Android ID; the ID and
 * its type are kept in shared preferences and reused on later visits. Once an ID exists, UpdateUI
 * shows it and asks a Parse table for a purchase under that ID. A hit, or a typed activation code
 * equal to one derived from the ID, sets the full-version flag and closes the screen. Every failed
 * or cancelled login falls back to the phone ID.
 */
package an.osintsev.flake;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.AccountPicker;
import com.parse.CountCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkListener;
import ru.ok.android.sdk.OkRequestMode;
import ru.ok.android.sdk.util.OkAuthType;

public class FullVersion extends AppCompatActivity {

    private ImageView img_type;
    private EditText e_code;
    /**
     * my_code holds the last typed code and true_code the code expected for my_id; only checkcode
     * sets them.
     */
    private String my_code;
    /**
     * The current ID is a lower-cased Google account name, "vk" or "ok" followed by the user id,
     * or eight hex characters from SetMobile. It stays null until one of those paths or the stored
     * ID sets it.
     */
    private String my_id;
    private String true_code = "";
    private LinearLayout linerCode, linerBut;
    private TextView TID;
    /**
     * The ID source is 0 for Google, 1 for VK, 2 for OK, 10 for the phone and -1 before any
     * choice; UpdateUI picks the icon from it.
     */
    private int type = -1;

    private SharedPreferences mSettings;
    /**
     * The stored ID read in onCreate; empty means none was ever saved, which sends the user to the
     * ID type picker first.
     */
    private String setid = "";
    private Button b_rest, b_report;

    /**
     * Instructions for getting an activation code by mail; onCreate turns the address in it into a
     * link.
     */
    private static final String textnew = "\tЕсли у вас нет возможности перейти на pro-версию через Google Play, Вы можете сделать это через код активации.\n"
            + "\tПодробную инструкцию можно получить написав на почту:\n"
            + "\t support@coins.example , в письме указать название программы и в аш ID (который указан на этой странице сверху синим цветом).";

    private TextView t_buy;

    /**
     * Created only when the user picks OK login, so onActivityResult routes results to it only
     * while it is non-null.
     */
    private Odnoklassniki ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy);
        // Keeps the keyboard hidden over the code field when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES),
                Context.MODE_PRIVATE);
        setid = mSettings.getString(getString(R.string.APP_PREFERENCES_MYID), "");
        type = mSettings.getInt(getString(R.string.APP_PREFERENCES_MYTYPE), -1);
        img_type = findViewById(R.id.img_type);
        linerCode = findViewById(R.id.linerCode);
        linerBut = findViewById(R.id.linerBut);
        // The code entry and its buttons stay hidden unless checkParse fails to reach the table
        // while a network is up.
        linerCode.setVisibility(View.GONE);
        linerBut.setVisibility(View.GONE);
        TID = findViewById(R.id.textID);
        e_code = findViewById(R.id.e_KOD);
        t_buy = findViewById(R.id.textBuy);
        t_buy.setText(textnew);
        Linkify.addLinks(t_buy,Linkify.EMAIL_ADDRESSES);
        b_rest = findViewById(R.id.rest);
        b_report = findViewById(R.id.report);

        // The restore button is shown and the report button hidden; no other code on this screen
        // changes them.
        b_rest.setVisibility(View.VISIBLE);
        b_report.setVisibility(View.GONE);

        // With no stored ID the picker is launched and everything else waits for its callback;
        // otherwise the stored ID and type are shown and checked at once.
        if (setid.equals("")) {
            Intent intent = new Intent(this, ChoseType.class);
            GetTypeActivityResultLauncher.launch(intent);
        } else {
            my_id = setid;
            UpdateUI();
        }
    }

    /**
     * Refreshes the ID text and type icon, then starts the background purchase lookup; each path
     * that sets my_id calls this afterwards. Type 10 shows the phone icon, and -1 or any other
     * unlisted value shows the empty icon.
     */
    private void UpdateUI() {
        TID.setText("Ваш ID: " + my_id);
        switch (type) {
            case 0:
                img_type.setImageResource(R.drawable.type_google);
                break;
            case 1:
                img_type.setImageResource(R.drawable.type_vk);
                break;
            case 2:
                img_type.setImageResource(R.drawable.type_ok);
                break;
            case 10:
                img_type.setImageResource(R.drawable.type_tel);
                break;
            default:
                img_type.setImageResource(R.drawable.type_none);
                break;
        }
        checkParse(my_id);
    }

    /**
     * Builds the phone ID as the md5 of the serial followed by the Android ID, cut to its first
     * eight hex characters, so the device keeps the same ID while both values stay the same. With
     * no readable serial and an empty Android ID, the input is just "emulator". The ID and type 10
     * are saved in two separate commits.
     */
    private void SetMobile() {
        String m_id11 = GetID();
        String m_id4 = GetID4();
        my_id = MyCode.GetCode8(md5(m_id11 + m_id4));
        SharedPreferences.Editor editor1 = mSettings.edit();
        editor1.putString(getString(R.string.APP_PREFERENCES_MYID), my_id);
        editor1.commit();

        type = 10;
        SharedPreferences.Editor sp = mSettings.edit();
        sp.putInt(getString(R.string.APP_PREFERENCES_MYTYPE), type);
        sp.commit();
    }

    /**
     * Registered in a field initializer, so it exists before the activity starts, as
     * registerForActivityResult requires; it receives the ChoseType choice.
     */
    private ActivityResultLauncher<Intent> GetTypeActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        // Positions follow ChoseType's list: 0 is Google, 1 is VK and 2 is OK.
                        // Position 3 (this phone) and a missing extra (-1) both fall to the
                        // default phone ID.
                        int t = result.getData().getIntExtra("an.osintsev.flake.position", -1);
                        switch (t) {
                            case 0:// google
                                try {
                                    // The account picker uses the old request-code API with code
                                    // 1001, which the top of onActivityResult handles.
                                    Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                                            new String[]{"com.google"},
                                            true, null, null, null, null);
                                    startActivityForResult(intent, 1001);
                                } catch (Exception e) {
                                    Toast.makeText(FullVersion.this, "Выбор google аккаунта не возможен!", Toast.LENGTH_LONG).show();
                                    SetMobile();
                                    UpdateUI();
                                }
                                break;

                            case 1: {// vk

                                // The login result comes back through onActivityResult, which
                                // hands every result other than 1001 to VK.onActivityResult.
                                VK.login(FullVersion.this, Arrays.<VKScope>asList(VKScope.EMAIL));
                            }
                            break;

                            case 2: {// ok
                                // The app id, key and redirect URI are kept encoded in resources
                                // and decoded with a key built from TrueKey and characters 6 to 11
                                // of default_web_client_id.
                                String OKappId = DeCode.decode(getString(R.string.OKappID),
                                        DeCode.GetKey(getString(R.string.TrueKey),
                                                getString(R.string.default_web_client_id).substring(6, 12)));
                                String applicationKey = DeCode.decode(getString(R.string.OKappKey),
                                        DeCode.GetKey(getString(R.string.TrueKey),
                                                getString(R.string.default_web_client_id).substring(6, 12)));
                                // Kept in the field so onActivityResult can hand the authorization
                                // result back to this instance.
                                ok = Odnoklassniki.createInstance(FullVersion.this, OKappId, applicationKey);
                                String redirectUri = DeCode.decode(getString(R.string.okauth),
                                        DeCode.GetKey(getString(R.string.TrueKey),
                                                getString(R.string.default_web_client_id).substring(6, 12)));
                                ok.requestAuthorization(FullVersion.this, redirectUri,
                                        OkAuthType.ANY, "VALUABLE_ACCESS", "GET_EMAIL");

                            }
                            break;

                            default:// none
                                SetMobile();
                                UpdateUI();
                                break;
                        }
                    } else {
                        // Leaving the picker without a choice also falls back to the phone ID,
                        // even when the picker was opened to change an ID that was already stored.
                        SetMobile();
                        UpdateUI();
                    }
                }
            });

    /**
     * Handles the logins started with the old API. Request 1001 from the account picker returns
     * early. Any other result is offered to VK, and then to OK if an OK instance exists and claims
     * the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // A cancelled picker, missing data or an account with no name all end in the phone ID;
            // a named account becomes the ID in lower case with type 0.
            if (resultCode == RESULT_OK && data != null) {
                String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (email == null) {
                    SetMobile();
                } else {
                    my_id = MyCode.Lower(email);
                    SharedPreferences.Editor editor1 = mSettings.edit();
                    editor1.putString(getString(R.string.APP_PREFERENCES_MYID), my_id);
                    editor1.commit();

                    type = 0;
                    SharedPreferences.Editor sp = mSettings.edit();
                    sp.putInt(getString(R.string.APP_PREFERENCES_MYTYPE), type);
                    sp.commit();
                }
            } else {
                SetMobile();
            }
            UpdateUI();
            return;
        }

        VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
            @Override
            public void onLogin(VKAccessToken vkAccessToken) {
                // A token without a user id gives the phone ID; otherwise the ID is "vk" plus the
                // user id, e.g. "vk12345" with type 1.
                if(vkAccessToken.getUserId()!=null) {
                    my_id = "vk" +vkAccessToken.getUserId();
                    SharedPreferences.Editor editor1 = mSettings.edit();
                    editor1.putString(getString(R.string.APP_PREFERENCES_MYID), my_id);
                    editor1.commit();

                    type = 1;
                    SharedPreferences.Editor sp = mSettings.edit();
                    sp.putInt(getString(R.string.APP_PREFERENCES_MYTYPE), type);
                    sp.commit();
                    UpdateUI();
                    // The e-mail, when VK sends one, is stored apart from the ID and never
                    // replaces it.
                    String email = (vkAccessToken.getEmail()!=null?vkAccessToken.getEmail():"");
                    if(!email.equals("")) {
                        SharedPreferences.Editor editor2 = mSettings.edit();
                        editor2.putString(getString(R.string.APP_PREFERENCES_MYEMAIL), email);
                        editor2.commit();
                    }
                } else {
                    SetMobile();
                    UpdateUI();
                }
            }

            @Override
            public void onLoginFailed(VKAuthException e) {
                Toast.makeText(FullVersion.this, "VK Ошибка авторизации: "+ e, Toast.LENGTH_LONG).show();
                SetMobile();
                UpdateUI();
            }
        });

        if (ok != null && ok.isActivityRequestOAuth(requestCode)) {
            ok.onAuthActivityResult(requestCode, resultCode, data,
                    new OkListener() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            // If either field is missing, the catch empties access_token, so the
                            // profile request below is sent with an empty token.
                            String access_token = "";
                            String sessionSecretKey = "";
                            try {
                                access_token = json.getString("access_token");
                                sessionSecretKey = json.getString("session_secret_key");
                            } catch (JSONException e) {
                                access_token = "";
                            }

                            HashMap<String, String> param = new HashMap<String, String>();
                            param.put("access_token", access_token);
                            param.put("session_secret_key", sessionSecretKey);

                            // A spinner that the user cannot cancel covers the screen until the
                            // profile request answers; both callbacks dismiss it first.
                            final ProgressDialog WaitingDialog = new ProgressDialog(FullVersion.this, R.style.MyAlertDialog);
                            WaitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            WaitingDialog.setMessage(getResources().getString(R.string.waitbody));
                            WaitingDialog.setCancelable(false);
                            WaitingDialog.show();
                            ok.requestAsync("users.getCurrentUser", param, OkRequestMode.getDEFAULT(), new OkListener() {
                                @Override
                                public void onSuccess(JSONObject json) {
                                    if(WaitingDialog!=null && WaitingDialog.isShowing()){
                                        WaitingDialog.dismiss();
                                    }

                                    // A reply without uid leaves id empty, which gives the phone
                                    // ID; a uid of 42 gives "ok42" with type 2.
                                    String id = "";
                                    String email = "";
                                    try {
                                        id = json.getString("uid");
                                    }catch (JSONException e) {
                                    }
                                    try {
                                        email = json.getString("email");
                                        if(email==null)
                                            email = "";
                                    }catch (JSONException e) {
                                        email = "";
                                    }

                                    if(!id.equals("")) {
                                        my_id = "ok" +id;
                                        SharedPreferences.Editor editor1 = mSettings.edit();
                                        editor1.putString(getString(R.string.APP_PREFERENCES_MYID), my_id);
                                        editor1.commit();

                                        type = 2;
                                        SharedPreferences.Editor sp = mSettings.edit();
                                        sp.putInt(getString(R.string.APP_PREFERENCES_MYTYPE), type);
                                        sp.commit();
                                        UpdateUI();
                                        if(!email.equals("")) {
                                            SharedPreferences.Editor editor2 = mSettings.edit();
                                            editor2.putString(getString(R.string.APP_PREFERENCES_MYEMAIL), email);
                                            editor2.commit();
                                        }
                                    } else {
                                        SetMobile();
                                        UpdateUI();
                                    }

                                }
                                @Override
                                public void onError(String error) {
                                    if(WaitingDialog!=null && WaitingDialog.isShowing()){
                                        WaitingDialog.dismiss();
                                    }
                                    Toast.makeText(FullVersion.this, "Одноклассники ошибка: "+ error, Toast.LENGTH_LONG).show();
                                    SetMobile();
                                    UpdateUI();
                                }
                            });

                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(FullVersion.this, "Одноклассники ошибка авторизации: "+ error, Toast.LENGTH_LONG).show();
                            SetMobile();
                            UpdateUI();
                        }
                    });
        }
    }

    /**
     * Opens the ID type picker again. A press within 500 ms of the last one recorded in
     * MyCode.button_pressed is ignored, which keeps a double tap from launching two pickers.
     */
    public void button_Click_id(View v) {
        if ((MyCode.button_pressed + 500) < System.currentTimeMillis()) {
            MyCode.button_pressed = System.currentTimeMillis();
            Intent intent = new Intent(this, ChoseType.class);
            GetTypeActivityResultLauncher.launch(intent);
        }
    }

    /**
     * Reads the ro.serialno system property through reflection, since SystemProperties is not part
     * of the public SDK; any failure or an empty value returns "emulator".
     */
    public String GetID() {
        String serial = null;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception ignored) {
        }

        return TextUtils.isEmpty(serial) ? "emulator" : serial;
    }

    /**
     * Returns the Android ID, or an empty string if the lookup throws.
     */
    public String GetID4() {
        try {
            return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
            return "";
        }
    }

    public void button_Click(View v) {
        final int id = v.getId();
        if (id == R.id.buy_ok) {
            buybuy();
        } else if (id == R.id.buy_cancel) {
            finish();
        }
    }

    /**
     * Checks the typed code only when both the code field and the ID are non-empty, then closes
     * the screen in every case. A wrong code's toast still shows after the screen closes.
     */
    public void buybuy() {
        if ((!e_code.getText().toString().equals(""))
                && (!my_id.toString().equals(""))) {
            checkcode();
        }
        finish();
    }

    /**
     * Sets the full-version flag in preferences, then closes the screen; both a matching code and
     * a found purchase end here.
     */
    public void buytrue() {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(
                getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG),
                true);
        editor.commit();
        Toast.makeText(this, "Вы перешли на Pro-версию!",
                Toast.LENGTH_LONG).show();
        finish();
    }

    public void buyfalse() {
        Toast.makeText(this, "Неверный код",
                Toast.LENGTH_LONG).show();
    }

    /**
     * The expected code comes from the ID: append the Gray5 string, rotate it with md, take the
     * md5, reverse it, take the md5 again and keep the first ten hex characters. The typed code is
     * lower-cased and trimmed first, so letter case and outer spaces do not matter.
     */
    public void checkcode() { // проверка кода на правильность
        my_code = e_code.getText().toString();
        true_code = MyCode.GetCode(md5(MyCode.mdTest(md5(md(my_id + getResources().getString(R.string.Gray5))))));
        if (MyCode.Lower(my_code).trim().equals(true_code))
            buytrue();
        else
            buyfalse();
    }

    /**
     * Rotates the string left by 12 places modulo its length. For example, "abcdefghijklmnop" (16
     * characters) becomes "mnopabcdefghijkl", and "abcde" rotates by 2 to "cdeab". An empty string
     * returns empty because the loop never runs.
     */
    private String md(String s) {
        String key = s;
        String md = "";
        for (int i = 0; i < key.length(); i++)
            md = md + key.charAt((i + 12) % key.length());

        return md;
    }

    /**
     * Returns the MD5 digest as 32 lower-case hex characters, two per byte with the high nibble
     * first. The bytes come from the platform default charset, and the method returns null if MD5
     * is unavailable.
     */
    private String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            int size = messageDigest.length;
            StringBuilder h = new StringBuilder(size << 1);
            int b;
            for (int i = 0; i < size; i++) {
                b = (messageDigest[i] & 0xF0) >> 4;
                h.append(Character.forDigit(b, 16));
                b = messageDigest[i] & 0xF;
                h.append(Character.forDigit(b, 16));
            }

            return h.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills in a message to support with the current ID in the body and lets the user pick the
     * mail app.
     */
    public void Email_Click(View v) {// написать письмо
        Intent Email = new Intent(Intent.ACTION_SEND);
        Email.setType("text/plain");
        Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@coins.example"});
        Email.putExtra(Intent.EXTRA_SUBJECT, "Покупка кода");
        Email.putExtra(Intent.EXTRA_TEXT, "Допетровские монеты России"
                + "\n"+ "id= " + my_id);
        startActivity(Intent.createChooser(Email, getResources().getString(R.string.sendemail)));
    }

    /**
     * Checks network type 0 and then type 1 and returns true if either is connected; an exception,
     * for example from a missing service, gives false.
     */
    private boolean isNetworkOnline(Context context) {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(0);
            if (netInfo != null
                    && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(1);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return status;
    }

    /**
     * Runs the same table lookup as checkParse, but with a blocking spinner and a message for
     * every outcome; it does not start at all when offline.
     */
    public void Rest_Click(View v) {
        if (isNetworkOnline(this)) {
            final ProgressDialog WaitingDialog = ProgressDialog.show(FullVersion.this,
                    "Идет поиск покупки...", "Ищем pro-версию у id=\n"+ my_id,
                    true);

            // The table name is decoded from a resource, with characters 12 to 15 of
            // default_web_client_id as the key.
            ParseQuery<ParseObject> query = ParseQuery.getQuery(DeCode.decode(getString(R.string.name_table),
                    getString(R.string.default_web_client_id).substring(12, 16)));
            // The ID is matched, lower-cased and trimmed, against the email column together with
            // app equal to 9.
            query.whereEqualTo("email", my_id.toLowerCase().trim());
            query.whereEqualTo("app", 9);

            query.countInBackground(new CountCallback() {
                @Override
                public void done(int count, ParseException e) {
                    if (WaitingDialog != null && WaitingDialog.isShowing()) {
                        WaitingDialog.dismiss();
                    }
                    if (e == null) {
                        if (count > 0) {
                            buytrue();
                        } else
                            MyCode.alert("Покупка у id=\n" + my_id
                                    + "\nв приложении Допетровские монеты России не найдена!\n" +
                                    "Убедитесь, что покупка кода была совершена с указанного id.\n"
                                    + "Если id указан верно, напишите нам на почту\nsupport@coins.example поможем с восстановлением!", FullVersion.this);
                    } else {
                        MyCode.alert("Ошибка при поиске покупки:"+ e.getMessage().toString(), FullVersion.this);
                    }
                }

            });

        } else
            MyCode.alert(getResources().getString(R.string.nointernet),
                    FullVersion.this);
    }

    /**
     * Runs the lookup silently from UpdateUI. A hit unlocks the full version and closes the
     * screen, and no hit does nothing. Only a query error while a network is up reveals the
     * activation-code entry. An empty ID skips the query.
     */
    private void checkParse(String my_id) { // проверка по Parse
        if(!my_id.equals("")) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery(
                    DeCode.decode(getString(R.string.name_table),
                            getString(R.string.default_web_client_id).substring(12, 16)));

            query.whereEqualTo("email", my_id.toLowerCase().trim()); // тут ищем по нашему email!!!
            query.whereEqualTo("app", 9);
            query.countInBackground(new CountCallback() {
                @Override
                public void done(int count, ParseException e) {
                    if (e == null) {
                        if (count > 0) {
                            buytrue(); // найден в базе
                        }
                    } else { // нет связи с базой
                        if (isNetworkOnline(FullVersion.this)) {
                            linerCode.setVisibility(View.VISIBLE);
                            linerBut.setVisibility(View.VISIBLE);
                        }
                    }
                }

            });
        }
    }
}
