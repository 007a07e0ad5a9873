// Stand-in for the VK SDK's VK entry point (no VK server here): login starts the stand-in sign-in
// screen (SignInActivity), which closes at once, and its result is reported to the callback as a
// failure.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;

import java.util.Collection;

public class VK {
    /** Request code of the sign-in activity started by login. */
    public static final int VK_APP_AUTH_CODE = 282;

    private VK() {}

    public static void login(Activity activity, Collection<VKScope> scopes) {
        activity.startActivityForResult(new Intent(activity, SignInActivity.class), VK_APP_AUTH_CODE);
    }

    /** Handles only VK_APP_AUTH_CODE: reports a failure and returns true; other codes give false. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != VK_APP_AUTH_CODE) return false;
        callback.onLoginFailed(new VKAuthException("no VK server, sign-in is not available"));
        return true;
    }
}
