// Stand-in for the Yandex Mobile Ads SDK's Reward (no ad server here): what a rewarded ad grants.
package com.yandex.mobile.ads.rewarded;

public interface Reward {
    int getAmount();
    String getType();
}
