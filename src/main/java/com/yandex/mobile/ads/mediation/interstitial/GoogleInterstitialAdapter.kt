/*
 * Base class for mediation adapters that load interstitials through Google Mobile Ads.
 * loadInterstitial parses the extras into an ad unit id, initializes MobileAds and hands the load
 * to the subclass's loadAd, keeping the controller it returns. isLoaded and showInterstitial
 * delegate to that controller, and onInvalidate drops it. Subclasses supply the network, which is
 * also used for the adapter info, and the actual load call.
 */
package com.yandex.mobile.ads.mediation.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener
import com.yandex.mobile.ads.mediation.base.GoogleAdapterInfoProvider
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParser
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParserFactory
import com.yandex.mobile.ads.mediation.base.GoogleMediationNetwork

abstract class GoogleInterstitialAdapter internal constructor(
    private val infoProvider: GoogleAdapterInfoProvider = GoogleAdapterInfoProvider(),
    private val dataParserFactory: GoogleMediationDataParserFactory =
        GoogleMediationDataParserFactory(),
    private val errorHandler: GoogleInterstitialErrorHandler = GoogleInterstitialErrorHandler()
) : MediatedInterstitialAdapter() {
    /**
     * Null before the first successful load call and after onInvalidate; while it is null,
     * isLoaded returns false and showInterstitial does nothing.
     */
    private var adController: GoogleInterstitialAdControllerApi? = null

    override fun getAdapterInfo(): MediatedAdapterInfo = infoProvider.getAdapterInfo(googleMediationNetwork)

    override fun isLoaded(): Boolean {
        return adController?.isLoaded() ?: false
    }

    override fun loadInterstitial(
        context: Context,
        mediatedInterstitialAdapterListener: MediatedInterstitialAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        try {
            val dataParser = dataParserFactory.create(localExtras, serverExtras)
            val adUnitId = dataParser.parseAdUnitId()
            // A null or empty id fails the load with a fixed message, without initializing the SDK
            // or calling loadAd.
            if (adUnitId.isNullOrEmpty()) {
                val errorDescription = "Invalid ad request parameters"
                errorHandler.handleOnAdFailedToLoad(errorDescription, mediatedInterstitialAdapterListener)
            } else {
                MobileAds.initialize(context)
                // Each load replaces the controller kept from the previous one.
                adController = loadAd(dataParser, context, adUnitId, mediatedInterstitialAdapterListener)
            }
        } catch (exception: Throwable) {
            // Any throwable from parsing, initialization or loadAd becomes a load failure carrying
            // the exception message, which may be null; if the throw happens before the
            // assignment, the previous controller is kept.
            errorHandler.handleOnAdFailedToLoad(exception.message, mediatedInterstitialAdapterListener)
        }
    }

    override fun onInvalidate() {
        adController = null
    }

    override fun showInterstitial(activity: Activity) {
        adController?.showInterstitial(activity)
    }

    /**
     * Returns false for every ad this adapter serves.
     */
    override fun shouldTrackImpressionAutomatically(): Boolean = false

    protected abstract val googleMediationNetwork: GoogleMediationNetwork

    /**
     * Runs only after MobileAds.initialize and only with a non-empty ad unit id; it must start the
     * load and return the controller that will receive its results.
     */
    protected abstract fun loadAd(
        mediationDataParser: GoogleMediationDataParser,
        context: Context,
        adUnitId: String,
        mediatedInterstitialAdapterListener: MediatedInterstitialAdapterListener
    ): GoogleInterstitialAdControllerApi
}
