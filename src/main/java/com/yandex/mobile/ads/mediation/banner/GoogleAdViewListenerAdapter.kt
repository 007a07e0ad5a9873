/*
 * Forwards Google AdListener callbacks to a mediated banner listener, converting Google error
 * codes on failure. The view and listener are nullable and can be cleared by invalidate, after
 * which every callback does nothing.
 */
package com.yandex.mobile.ads.mediation.banner

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.LoadAdError
import com.monetization.ads.mediation.banner.MediatedBannerAdapter
import com.yandex.mobile.ads.mediation.base.GoogleAdapterErrorConverter

class GoogleAdViewListenerAdapter internal constructor(
    private var adView: BaseAdView?,
    private val googleAdapterErrorConverter: GoogleAdapterErrorConverter,
    private var mediatedBannerAdapterListener: MediatedBannerAdapter.MediatedBannerAdapterListener?
) : AdListener() {

    /**
     * Dropping both references stops later callbacks from reaching the mediation listener.
     */
    fun invalidate() {
        mediatedBannerAdapterListener = null
        adView = null
    }

    /**
     * Reports success only while both the view and the listener are still held.
     */
    override fun onAdLoaded() {
        adView?.let { adMobAdView ->
            mediatedBannerAdapterListener?.onAdLoaded(adMobAdView)
        }
    }

    /**
     * The Google error code is converted into the mediation error code before it is reported.
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        val errorCode = googleAdapterErrorConverter.convertGoogleErrorCode(loadAdError.code)
        mediatedBannerAdapterListener?.onAdFailedToLoad(errorCode)
    }

    override fun onAdImpression() {
        mediatedBannerAdapterListener?.onAdImpression()
    }

    override fun onAdClicked() {
        mediatedBannerAdapterListener?.onAdClicked()
    }

    /**
     * An opened ad is reported as the user leaving the application.
     */
    override fun onAdOpened() {
        mediatedBannerAdapterListener?.onAdLeftApplication()
    }
    /**
     * Closing is not forwarded to the mediation listener.
     */
    override fun onAdClosed() {
    }
}
