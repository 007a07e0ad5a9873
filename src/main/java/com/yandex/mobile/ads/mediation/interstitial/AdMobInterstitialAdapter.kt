/*
 * The AdMob variant of GoogleInterstitialAdapter. It tags itself with the ADMOB network and, in
 * loadAd, begins an asynchronous AdMob interstitial load that reports to a newly built controller.
 * The constructor defaults can be replaced for testing, and @JvmOverloads exposes them to Java.
 * The error handler is passed to the base class and also kept here, so the same instance is given
 * to every controller.
 */
package com.yandex.mobile.ads.mediation.interstitial

import android.content.Context

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter
import com.yandex.mobile.ads.mediation.base.AdMobRequestParametersConfigurator
import com.yandex.mobile.ads.mediation.base.GoogleAdapterInfoProvider
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParser
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParserFactory
import com.yandex.mobile.ads.mediation.base.GoogleMediationNetwork

internal class AdMobInterstitialAdapter @JvmOverloads constructor(
    infoProvider: GoogleAdapterInfoProvider = GoogleAdapterInfoProvider(),
    dataParserFactory: GoogleMediationDataParserFactory = GoogleMediationDataParserFactory(),
    private val errorHandler: GoogleInterstitialErrorHandler = GoogleInterstitialErrorHandler(),
    private val adControllerFactory: AdMobInterstitialAdControllerFactory =
        AdMobInterstitialAdControllerFactory(),
    private val paramsConfigurator: AdMobRequestParametersConfigurator =
        AdMobRequestParametersConfigurator()
) : GoogleInterstitialAdapter(infoProvider, dataParserFactory, errorHandler) {

    override val googleMediationNetwork: GoogleMediationNetwork = GoogleMediationNetwork.ADMOB

    override fun loadAd(
        mediationDataParser: GoogleMediationDataParser,
        context: Context,
        adUnitId: String,
        mediatedInterstitialAdapterListener: MediatedInterstitialAdapter.MediatedInterstitialAdapterListener
    ): GoogleInterstitialAdControllerApi {
        // Each load gets its own controller, tying its callbacks to this request's listener and
        // the shared error handler.
        val adController = adControllerFactory.create(
            errorHandler,
            mediatedInterstitialAdapterListener
        )

        // Request parameters come from the parsed mediation data. Because the controller is the
        // load callback, the load result flows through it to the listener.
        InterstitialAd.load(
            context,
            adUnitId,
            paramsConfigurator.configureRequestParameters(mediationDataParser),
            adController
        )

        // The controller is returned right away, before the load completes. The result arrives
        // afterwards via its callback methods.
        return adController
    }
}
