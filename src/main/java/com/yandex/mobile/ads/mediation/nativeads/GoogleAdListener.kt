/*
 * Forwards Google Mobile Ads load and interaction callbacks to the mediated native adapter
 * listener, converting load errors on the way; close and open events are received but not passed
 * on.
 */
package com.yandex.mobile.ads.mediation.nativeads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener
import com.yandex.mobile.ads.mediation.base.GoogleAdapterErrorConverter

internal class GoogleAdListener(
    private val googleAdapterErrorConverter: GoogleAdapterErrorConverter,
    private val mediatedNativeAdapterListener: MediatedNativeAdapterListener,
) : AdListener() {

    /**
     * A single click is reported twice to the adapter listener, first as a click and then as
     * leaving the application.
     */
    override fun onAdClicked() {
        mediatedNativeAdapterListener.onAdClicked()
        mediatedNativeAdapterListener.onAdLeftApplication()
    }

    override fun onAdClosed() {
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // Only the numeric error code is converted; the error message and domain of LoadAdError
        // are not passed on.
        val error = googleAdapterErrorConverter.convertGoogleErrorCode(loadAdError.code)
        mediatedNativeAdapterListener.onAdFailedToLoad(error)
    }

    override fun onAdImpression() {
        mediatedNativeAdapterListener.onAdImpression()
    }

    override fun onAdOpened() {
    }
}
