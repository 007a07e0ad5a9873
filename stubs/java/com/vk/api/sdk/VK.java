// Stand-in for the VK SDK's VK entry point (no VK server here): login starts an activity no app
// handles, and its result is always reported to the callback as a failure.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;

import java.util.Collection;

public class VK {
    /** Request code of the sign-in activity started by login. */
    public static final int VK_APP_AUTH_CODE = 282;
    /** Action of the sign-in intent; no app handles it. */
    public static final String LOGIN_ACTION = "com.vk.api.sdk.LOGIN";

    private VK() {}

    public static void login(Activity activity, Collection<VKScope> scopes) {
        try {
            activity.startActivityForResult(new Intent(LOGIN_ACTION), VK_APP_AUTH_CODE);
        } catch (ActivityNotFoundException e) {
            // nothing handles the sign-in on a device either; there is nothing to log in to
        }
    }

    /** Handles only VK_APP_AUTH_CODE: reports a failure and returns true; other codes give false. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != VK_APP_AUTH_CODE) return false;
        callback.onLoginFailed(new VKAuthException("no VK server, sign-in is not available"));
        return true;
    }
}
