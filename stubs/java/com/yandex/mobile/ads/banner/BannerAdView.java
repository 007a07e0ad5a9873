// Stand-in for the Yandex Mobile Ads SDK's BannerAdView (no ad server here): a plain FrameLayout
// whose loadAd always reports a failure, posted to the main looper.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class BannerAdView extends FrameLayout {
    /** Error code reported by every load: there is no ad server. */
    public static final int NO_AD_SERVER = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private BannerAdSize adSize;
    private BannerAdEventListener listener;
    private boolean destroyed;

    public BannerAdView(Context context) { super(context); }

    public BannerAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdSize(BannerAdSize adSize) { this.adSize = adSize; }

    public void setBannerAdEventListener(BannerAdEventListener listener) { this.listener = listener; }

    /** Posts a failure; the listener is read when the post runs, so one set after loadAd hears it. */
    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override public void run() {
                BannerAdEventListener l = listener;
                if (!destroyed && l != null) l.onAdFailedToLoad(new AdRequestError(NO_AD_SERVER, "no ad server"));
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
