// Stand-in for the Yandex Mobile Ads SDK's AdRequestError (no ad server here): a code and a text.
package com.yandex.mobile.ads.common;

public class AdRequestError {
    private final int code;
    private final String description;

    public AdRequestError(int code, String description) { this.code = code; this.description = description; }

    public int getCode() { return code; }

    public String getDescription() { return description; }
}
