// Stand-in for the VK SDK's VKAuthException (no VK server here): a failed sign-in.
package com.vk.api.sdk.exceptions;

public class VKAuthException extends Exception {
    public VKAuthException(String message) { super(message); }

    @Override public String toString() { return getMessage(); }
}
