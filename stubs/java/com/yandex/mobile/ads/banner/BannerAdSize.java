// Stand-in for the Yandex Mobile Ads SDK's BannerAdSize (no ad server here): just keeps the
// requested width and maximum height in dp.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public class BannerAdSize {
    private final int width;
    private final int height;

    private BannerAdSize(int width, int height) { this.width = width; this.height = height; }

    public static BannerAdSize inlineSize(Context context, int widthDp, int maxHeightDp) {
        return new BannerAdSize(widthDp, maxHeightDp);
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
