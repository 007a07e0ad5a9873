// Stand-in for the OK (Odnoklassniki) SDK's OkRequestMode (no OK server here): how a request is sent.
package ru.ok.android.sdk;

public enum OkRequestMode {
    DEFAULT;

    public static OkRequestMode getDEFAULT() { return DEFAULT; }
}
