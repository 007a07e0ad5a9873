// Stand-in for the OK (Odnoklassniki) SDK's OkAuthType (no OK server here): the kind of sign-in.
package ru.ok.android.sdk.util;

public enum OkAuthType {
    ANY
}
