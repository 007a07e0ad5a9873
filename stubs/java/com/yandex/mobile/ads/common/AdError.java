// Stand-in for the Yandex Mobile Ads SDK's AdError (no ad server here): a failure to show an ad.
package com.yandex.mobile.ads.common;

public class AdError {
    private final String description;

    public AdError(String description) { this.description = description; }

    public String getDescription() { return description; }
}
