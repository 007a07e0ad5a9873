/*
 * Adapts a core interstitial ad to the public InterstitialAd interface, forwarding every call to
 * the wrapped instance and converting info and listeners between the two APIs.
 */
package com.yandex.mobile.ads.impl

import android.app.Activity
import com.yandex.mobile.ads.common.AdInfo
import com.yandex.mobile.ads.common.WrappedAd
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

class CoreInterstitialAdWrapper(private val coreInterstitialAd: CoreInterstitialAd) : InterstitialAd, WrappedAd {
    override fun getInfo(): AdInfo {
        return AdInfoConverter.convert(coreInterstitialAd.info)
    }

    override fun setAdEventListener(eventListener: InterstitialAdEventListener?) {
        // A new adapter is created on each call, and the listener is passed into it unchanged,
        // including null.
        coreInterstitialAd.setAdEventListener(InterstitialAdEventListenerAdapter(eventListener))
    }

    override fun show(activity: Activity) {
        coreInterstitialAd.show(activity)
    }

    override fun setShouldOpenLinksInApp(value: Boolean) {
        (coreInterstitialAd as? OpenLinksInAppConfigurable)?.setShouldOpenLinksInApp(value)
    }

    /**
     * Two wrappers are equal when they wrap equal core ads, consistent with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CoreInterstitialAdWrapper) {
            return false
        }
        return other.coreInterstitialAd == coreInterstitialAd
    }

    override fun hashCode() = coreInterstitialAd.hashCode()
}
