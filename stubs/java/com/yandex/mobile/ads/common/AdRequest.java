// Stand-in for the Yandex Mobile Ads SDK's AdRequest (no ad server here): an empty request.
package com.yandex.mobile.ads.common;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
