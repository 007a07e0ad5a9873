/*
 * Provides the shared base for Google rewarded adapters. It checks the request, initializes the
 * Google Mobile Ads SDK and hands the network-specific load to a subclass through loadAd.
 * loadRewardedAd parses the extras, requires a non-empty ad unit id and an Activity context, then
 * builds a controller bound to the mediation listener and error handler. The controller is stored
 * only after loadAd returns; isLoaded and showRewardedAd forward to it, and onInvalidate drops it.
 * Each subclass supplies googleMediationNetwork, which also selects the adapter info.
 */
package com.yandex.mobile.ads.mediation.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapter
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapterListener
import com.yandex.mobile.ads.mediation.base.GoogleAdapterInfoProvider
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParser
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParserFactory
import com.yandex.mobile.ads.mediation.base.GoogleMediationNetwork

internal abstract class GoogleRewardedAdapter(
    private val infoProvider: GoogleAdapterInfoProvider = GoogleAdapterInfoProvider(),
    private val dataParserFactory: GoogleMediationDataParserFactory = GoogleMediationDataParserFactory(),
    private val errorHandler: GoogleRewardedErrorHandler = GoogleRewardedErrorHandler(),
    private val adControllerFactory: GoogleRewardedAdControllerFactory = GoogleRewardedAdControllerFactory()
) : MediatedRewardedAdapter(){

    /**
     * Stays null until a load call finishes without throwing, and becomes null again on
     * onInvalidate; while it is null, isLoaded returns false and showRewardedAd does nothing.
     */
    private var adController: GoogleRewardedAdController? = null

    protected abstract val googleMediationNetwork: GoogleMediationNetwork

    protected abstract fun loadAd(
        mediationDataParser: GoogleMediationDataParser,
        context: Context,
        adUnitId: String,
        rewardedAdController: GoogleRewardedAdController
    )

    override fun getAdapterInfo(): MediatedAdapterInfo {
        return infoProvider.getAdapterInfo(googleMediationNetwork)
    }

    override fun isLoaded(): Boolean {
        return adController?.isLoaded() ?: false
    }

    override fun loadRewardedAd(
        context: Context,
        mediatedRewardedAdapterListener: MediatedRewardedAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        try {
            val mediationDataParser = dataParserFactory.create(localExtras, serverExtras)
            val adUnitId = mediationDataParser.parseAdUnitId()
            // Both checks share one error path, so a null ad unit id, an empty one, or a
            // non-Activity context all fail at once, before the SDK is initialized.
            if (adUnitId.isNullOrEmpty() || context !is Activity) {
                errorHandler.handleOnAdFailedToLoad("Invalid ad request parameters", mediatedRewardedAdapterListener)
                return
            }

            MobileAds.initialize(context)

            val adController = adControllerFactory.create(errorHandler, mediatedRewardedAdapterListener)
            loadAd(mediationDataParser, context, adUnitId, adController)
            // Assigned after loadAd returns, so if loadAd throws, the catch reports the failure
            // and any controller from an earlier load stays stored.
            this.adController = adController
        } catch (error: Throwable) {
            // Any throwable from parsing, initialization, controller creation or loadAd ends here,
            // and its possibly null message is passed on unchanged.
            errorHandler.handleOnAdFailedToLoad(error.message, mediatedRewardedAdapterListener)
        }
    }

    override fun onInvalidate() {
        adController = null
    }

    override fun showRewardedAd(activity: Activity) {
        adController?.showRewardedAd(activity)
    }

    override fun shouldTrackImpressionAutomatically(): Boolean {
        return false
    }
}
