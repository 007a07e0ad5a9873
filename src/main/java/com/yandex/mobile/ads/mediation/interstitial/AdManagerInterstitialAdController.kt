/*
 * Bridges the Ad Manager interstitial load callback to the shared GoogleInterstitialAdController.
 * Both load outcomes are forwarded to the wrapped controller. Kotlin interface delegation hands
 * every GoogleInterstitialAdControllerApi member to that same instance, so the loaded ad and its
 * handling live in one base object.
 */
package com.yandex.mobile.ads.mediation.interstitial

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

/**
 * Callbacks of Ad Manager ad loading.
 */
internal class AdManagerInterstitialAdController(
    private val baseAdController: GoogleInterstitialAdController<AdManagerInterstitialAd>
) : AdManagerInterstitialAdLoadCallback(), GoogleInterstitialAdControllerApi by baseAdController {

    /**
     * @see AdManagerInterstitialAdLoadCallback.onAdLoaded
     */
    override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
        baseAdController.onAdLoaded(interstitialAd)
    }

    /**
     * @see AdManagerInterstitialAdLoadCallback.onAdFailedToLoad
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        baseAdController.onAdFailedToLoad(loadAdError)
    }
}
