// Stand-in for the Yandex Mobile Ads SDK's RewardedAd (no ad server here, so none is ever loaded).
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;

public interface RewardedAd {
    void setAdEventListener(RewardedAdEventListener listener);
    void show(Activity activity);
}
