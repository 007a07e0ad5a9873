// Stand-in for the OK (Odnoklassniki) SDK's Odnoklassniki entry point (no OK server here):
// authorization starts the stand-in sign-in screen (com.vk.api.sdk.SignInActivity, which serves
// both), which closes at once, and every result or request is an error.
package ru.ok.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vk.api.sdk.SignInActivity;

import java.util.Map;

import ru.ok.android.sdk.util.OkAuthType;

public class Odnoklassniki {
    /** Request code of the authorization activity started by requestAuthorization. */
    public static final int OK_AUTH_REQUEST_CODE = 22890;

    private Odnoklassniki() {}

    public static Odnoklassniki createInstance(Context context, String appId, String appKey) {
        return new Odnoklassniki();
    }

    public void requestAuthorization(Activity activity, String redirectUri, OkAuthType authType, String... scopes) {
        activity.startActivityForResult(new Intent(activity, SignInActivity.class), OK_AUTH_REQUEST_CODE);
    }

    public boolean isActivityRequestOAuth(int requestCode) { return requestCode == OK_AUTH_REQUEST_CODE; }

    /** Handles only OK_AUTH_REQUEST_CODE: reports an error and returns true; other codes give false. */
    public boolean onAuthActivityResult(int requestCode, int resultCode, Intent data, OkListener listener) {
        if (requestCode != OK_AUTH_REQUEST_CODE) return false;
        listener.onError("no OK server, sign-in is not available");
        return true;
    }

    /** Posts an error to the main looper: there is no server to ask. */
    public void requestAsync(String method, Map<String, String> params, OkRequestMode mode, final OkListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() { listener.onError("no OK server"); }
        });
    }
}
