/*
 * Holds the loaded app open ad between the load callback and the show call, and reports load
 * results to the mediation listener. A failure goes through the error handler. A success stores
 * the ad, which makes isLoaded true, and then notifies the listener.
 */
package com.yandex.mobile.ads.mediation.appopen

import android.app.Activity

import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.monetization.ads.mediation.appopenad.MediatedAppOpenAdAdapter

class GoogleAppOpenAdController<T : AppOpenAd>(
    private val errorHandler: GoogleAppOpenAdErrorHandler,
    private val mediatedAppOpenAdAdapterListener: MediatedAppOpenAdAdapter.MediatedAppOpenAdAdapterListener,
    private val googleAppOpenAdCallback: GoogleAppOpenAdCallback = GoogleAppOpenAdCallback(
        errorHandler,
        mediatedAppOpenAdAdapterListener
    )
) : AdLoadCallback<T>(), GoogleAppOpenAdControllerApi {

    private var appOpenAd: T? = null

    override fun isLoaded(): Boolean = appOpenAd != null

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        errorHandler.handleOnAdFailedToLoad(loadAdError, mediatedAppOpenAdAdapterListener)
    }

    override fun showAppOpenAd(activity: Activity) {
        appOpenAd?.let {
            // The full-screen callback is attached only at show time, so show events reach the
            // listener through it.
            it.fullScreenContentCallback = googleAppOpenAdCallback
            it.show(activity)
        }
    }

    override fun onAdLoaded(appOpenAd: T) {
        this.appOpenAd = appOpenAd
        mediatedAppOpenAdAdapterListener.onAppOpenAdLoaded()
    }
}
