/*
 * Acts as the AdMob load callback for app open ads. It forwards both load results, the loaded
 * check and the show request to the wrapped generic controller, which holds the loaded ad.
 */
package com.yandex.mobile.ads.mediation.appopen

import android.app.Activity

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AdMobAppOpenAdController(
    private val baseAdController: GoogleAppOpenAdController<AppOpenAd>
) : AppOpenAd.AppOpenAdLoadCallback(), GoogleAppOpenAdControllerApi {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        return baseAdController.onAdFailedToLoad(loadAdError)
    }

    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        return baseAdController.onAdLoaded(appOpenAd)
    }

    override fun isLoaded(): Boolean = baseAdController.isLoaded()

    override fun showAppOpenAd(activity: Activity) = baseAdController.showAppOpenAd(activity)
}
