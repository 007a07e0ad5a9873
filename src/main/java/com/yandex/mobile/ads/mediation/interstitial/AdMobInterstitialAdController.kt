/*
 * Bridges the AdMob interstitial load callback to the shared GoogleInterstitialAdController. Load
 * success and failure are forwarded to the wrapped controller, and every
 * GoogleInterstitialAdControllerApi member is delegated to it, so one base object holds the loaded
 * ad.
 */
package com.yandex.mobile.ads.mediation.interstitial

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Callbacks of AdMob ad loading.
 */
internal class AdMobInterstitialAdController(
    private val baseAdController: GoogleInterstitialAdController<InterstitialAd>
) : InterstitialAdLoadCallback(), GoogleInterstitialAdControllerApi by baseAdController {

    /**
     * @see InterstitialAdLoadCallback.onAdLoaded
     */
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        baseAdController.onAdLoaded(interstitialAd)
    }

    /**
     * @see InterstitialAdLoadCallback.onAdFailedToLoad
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        baseAdController.onAdFailedToLoad(loadAdError)
    }
}
