// Stand-in for the VK SDK's VKAccessToken (no VK server here, so the stand-in VK never makes one).
package com.vk.api.sdk.auth;

public class VKAccessToken {
    private final String userId;
    private final String email;

    public VKAccessToken(String userId, String email) { this.userId = userId; this.email = email; }

    public String getUserId() { return userId; }

    public String getEmail() { return email; }
}
