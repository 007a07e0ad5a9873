/*
 * Supplies the shared load, show and invalidate flow for Google-backed app open adapters, leaving
 * the network choice and the actual load call to subclasses. loadAppOpenAd parses the extras,
 * rejects a missing ad unit id, initializes the Mobile Ads SDK and keeps the controller that the
 * subclass returns. isLoaded and showAppOpenAd go through that controller. A failure, including a
 * thrown exception, is reported to the listener through the error handler instead of propagating.
 */
package com.yandex.mobile.ads.mediation.appopen

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.MobileAds
import com.monetization.ads.mediation.appopenad.MediatedAppOpenAdAdapter
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.yandex.mobile.ads.mediation.base.GoogleAdapterInfoProvider
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParser
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParserFactory
import com.yandex.mobile.ads.mediation.base.GoogleMediationNetwork

abstract class GoogleAppOpenAdAdapter internal constructor(
    private val infoProvider: GoogleAdapterInfoProvider = GoogleAdapterInfoProvider(),
    private val dataParserFactory: GoogleMediationDataParserFactory = GoogleMediationDataParserFactory(),
    private val errorHandler: GoogleAppOpenAdErrorHandler = GoogleAppOpenAdErrorHandler()
) : MediatedAppOpenAdAdapter() {

    /**
     * Null before a load call succeeds and after onInvalidate. While it is null, isLoaded is false
     * and showAppOpenAd does nothing.
     */
    private var adController: GoogleAppOpenAdControllerApi? = null

    override val adapterInfo: MediatedAdapterInfo
        get() = infoProvider.getAdapterInfo(googleMediationNetwork)

    override val isLoaded: Boolean
        get() = adController?.isLoaded() ?: false

    protected abstract val googleMediationNetwork: GoogleMediationNetwork

    protected abstract fun loadAd(
        mediationDataParser: GoogleMediationDataParser,
        context: Context,
        adUnitId: String,
        mediatedAppOpenAdAdapterListener: MediatedAppOpenAdAdapter.MediatedAppOpenAdAdapterListener
    ): GoogleAppOpenAdControllerApi

    override fun loadAppOpenAd(
        context: Context,
        mediatedAppOpenAdAdapterListener: MediatedAppOpenAdAdapter.MediatedAppOpenAdAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        try {
            val mediationDataParser = dataParserFactory.create(localExtras, serverExtras)
            val adUnitId = mediationDataParser.parseAdUnitId()

            // A null id and an empty id both fail with a fixed message, and no SDK call is made.
            if (adUnitId.isNullOrEmpty()) {
                errorHandler.handleOnAdFailedToLoad("Invalid ad request parameters", mediatedAppOpenAdAdapterListener)
            } else {
                MobileAds.initialize(context)
                adController = loadAd(mediationDataParser, context, adUnitId, mediatedAppOpenAdAdapterListener)
            }
        } catch (throwable: Throwable) {
            // Covers exceptions from parsing, initialization or the subclass load. The message may
            // be null and is handed to the converter unchanged.
            errorHandler.handleOnAdFailedToLoad(throwable.message, mediatedAppOpenAdAdapterListener)
        }
    }

    override fun onInvalidate() {
        adController = null
    }

    override fun showAppOpenAd(activity: Activity) {
        adController?.showAppOpenAd(activity)
    }

    override fun shouldTrackImpressionAutomatically(): Boolean = false
}
