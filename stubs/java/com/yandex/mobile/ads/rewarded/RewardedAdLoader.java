// Stand-in for the Yandex Mobile Ads SDK's RewardedAdLoader (no ad server here): every load
// reports a failure to the listener, posted to the main looper.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class RewardedAdLoader {
    /** Error code reported by every load: there is no ad server. */
    public static final int NO_AD_SERVER = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedAdLoadListener listener;

    public RewardedAdLoader(Context context) {}

    public void setAdLoadListener(RewardedAdLoadListener listener) { this.listener = listener; }

    /** Posts a failure; the listener is read when the post runs. */
    public void loadAd(AdRequestConfiguration configuration) {
        handler.post(new Runnable() {
            @Override public void run() {
                RewardedAdLoadListener l = listener;
                if (l != null) l.onAdFailedToLoad(new AdRequestError(NO_AD_SERVER, "no ad server"));
            }
        });
    }
}
