// Stand-in for the VK SDK's VKAuthCallback (no VK server here): the result of a sign-in.
package com.vk.api.sdk.auth;

import com.vk.api.sdk.exceptions.VKAuthException;

public interface VKAuthCallback {
    void onLogin(VKAccessToken token);
    void onLoginFailed(VKAuthException e);
}
