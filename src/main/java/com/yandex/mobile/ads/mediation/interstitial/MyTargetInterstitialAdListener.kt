/*
 * Turns myTarget interstitial callbacks into mediation listener calls. A successful load sets a
 * flag that isLoaded exposes, and a no-ad result is converted into a mediation error. Display,
 * dismiss and click map to shown, dismissed, and clicked followed by left-application; video
 * completion is ignored.
 */
package com.yandex.mobile.ads.mediation.interstitial

import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener
import com.my.target.ads.InterstitialAd
import com.my.target.ads.InterstitialAd.InterstitialAdListener
import com.my.target.common.models.IAdLoadingError
import com.yandex.mobile.ads.mediation.base.MyTargetAdapterErrorConverter

internal class MyTargetInterstitialAdListener(
    private val mediatedInterstitialAdapterListener: MediatedInterstitialAdapterListener,
    private val myTargetAdapterErrorConverter: MyTargetAdapterErrorConverter,
) : InterstitialAdListener {

    /**
     * Set on load and never reset here, so isLoaded stays true after the ad is shown or dismissed.
     */
    private var isLoaded = false

    override fun onLoad(interstitialAd: InterstitialAd) {
        isLoaded = true
        mediatedInterstitialAdapterListener.onInterstitialLoaded()
    }

    override fun onNoAd(reason: IAdLoadingError, interstitialAd: InterstitialAd) {
        // Every no-ad reason is reported as "No fill", passing the myTarget message and the fixed
        // code 4 to the converter; the loaded flag is left unchanged.
        mediatedInterstitialAdapterListener.onInterstitialFailedToLoad(
            myTargetAdapterErrorConverter.convertToMyTargetError(
                "No fill",
                reason.message,
                4
            )
        )
    }

    override fun onDisplay(interstitialAd: InterstitialAd) {
        mediatedInterstitialAdapterListener.onInterstitialShown()
    }

    override fun onDismiss(interstitialAd: InterstitialAd) {
        mediatedInterstitialAdapterListener.onInterstitialDismissed()
    }

    override fun onClick(interstitialAd: InterstitialAd) {
        // Each click reports a click and then leaving the application, in that order.
        mediatedInterstitialAdapterListener.apply {
            onInterstitialClicked()
            onInterstitialLeftApplication()
        }
    }

    /**
     * Intentionally empty: completing a video sends no mediation event.
     */
    override fun onVideoCompleted(interstitialAd: InterstitialAd) {
    }

    fun isLoaded() = isLoaded
}
