// Stand-in for the VK SDK's VKScope (no VK server here): the permissions a sign-in asks for.
package com.vk.api.sdk.auth;

public enum VKScope {
    EMAIL
}
