/*
 * Loads app open ads through AdMob for the mediation framework. The base adapter parses the extras
 * and checks the ad unit id, then calls loadAd here. loadAd builds a controller from the shared
 * error handler and listener, builds a request from the parsed data, and starts the load with that
 * controller as the load callback. The base adapter keeps the returned controller and later
 * queries it and asks it to show the ad.
 */
package com.yandex.mobile.ads.mediation.appopen

import android.content.Context

import com.google.android.gms.ads.appopen.AppOpenAd
import com.monetization.ads.mediation.appopenad.MediatedAppOpenAdAdapter
import com.yandex.mobile.ads.mediation.base.AdMobRequestParametersConfigurator
import com.yandex.mobile.ads.mediation.base.GoogleAdapterInfoProvider
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParser
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParserFactory
import com.yandex.mobile.ads.mediation.base.GoogleMediationNetwork

class AdMobAppOpenAdAdapter @JvmOverloads internal constructor(
    infoProvider: GoogleAdapterInfoProvider = GoogleAdapterInfoProvider(),
    dataParserFactory: GoogleMediationDataParserFactory = GoogleMediationDataParserFactory(),
    private val errorHandler: GoogleAppOpenAdErrorHandler = GoogleAppOpenAdErrorHandler(),
    private val adControllerFactory: AdMobAppOpenAdControllerFactory = AdMobAppOpenAdControllerFactory(),
    private val paramsConfigurator: AdMobRequestParametersConfigurator = AdMobRequestParametersConfigurator()
) : GoogleAppOpenAdAdapter(infoProvider, dataParserFactory, errorHandler) {

    override val googleMediationNetwork: GoogleMediationNetwork
        get() = GoogleMediationNetwork.ADMOB

    override fun loadAd(
        mediationDataParser: GoogleMediationDataParser,
        context: Context,
        adUnitId: String,
        mediatedAppOpenAdAdapterListener: MediatedAppOpenAdAdapter.MediatedAppOpenAdAdapterListener
    ): GoogleAppOpenAdControllerApi {
        // The controller is created before the load starts so it can receive the load callback. It
        // is returned at once, while loading finishes asynchronously.
        return adControllerFactory.create(errorHandler, mediatedAppOpenAdAdapterListener)
            .also { adController ->
                val adRequest = paramsConfigurator.configureRequestParameters(mediationDataParser)
                AppOpenAd.load(context, adUnitId, adRequest, adController)
            }
    }
}
