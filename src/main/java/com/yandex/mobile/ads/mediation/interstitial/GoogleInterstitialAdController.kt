/*
 * Receives the result of a Google interstitial load, keeps the loaded ad and shows it on request,
 * sending events to the mediation listener. Load results arrive through the AdLoadCallback
 * methods. A successful load stores the ad, which makes isLoaded true and lets showInterstitial
 * work, while a failure goes to the error handler. The full-screen callback is attached only just
 * before show, so display events go through GoogleInterstitialAdCallback, which shares the same
 * handler and listener.
 */
package com.yandex.mobile.ads.mediation.interstitial

import android.app.Activity
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener

internal class GoogleInterstitialAdController<T : InterstitialAd>(
    private val errorHandler: GoogleInterstitialErrorHandler,
    private val mediatedInterstitialAdapterListener: MediatedInterstitialAdapterListener,
    private val googleInterstitialAdCallback: GoogleInterstitialAdCallback =
        GoogleInterstitialAdCallback(errorHandler, mediatedInterstitialAdapterListener)
): AdLoadCallback<T>(), GoogleInterstitialAdControllerApi {

     /**
      * Null until onAdLoaded runs, and nothing here clears it, so once it is set isLoaded stays
      * true.
      */
     private var interstitialAd: T? = null

    override fun isLoaded(): Boolean {
        return interstitialAd != null
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        errorHandler.handleOnAdFailedToLoad(loadAdError, mediatedInterstitialAdapterListener)
    }

    override fun showInterstitial(activity: Activity) {
        // With no ad loaded, this does nothing and no listener event fires.
        interstitialAd?.apply {
            fullScreenContentCallback = googleInterstitialAdCallback
            show(activity)
        }
    }

    override fun onAdLoaded(interstitialAd: T) {
        // The ad is stored before the listener is notified, so a show call made from
        // onInterstitialLoaded finds it.
        this.interstitialAd = interstitialAd
        mediatedInterstitialAdapterListener.onInterstitialLoaded()
    }
}
