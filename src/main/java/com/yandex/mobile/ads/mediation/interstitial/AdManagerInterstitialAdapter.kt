/*
 * The Ad Manager variant of GoogleInterstitialAdapter. It tags itself with the ADMANAGER network
 * and, in loadAd, starts an asynchronous Ad Manager interstitial load whose callbacks go to a
 * newly built controller. Every collaborator has a default, so tests can swap them, and
 * @JvmOverloads generates the matching Java constructors. The error handler goes to the base class
 * and is also kept here, so each controller shares that same instance.
 */
package com.yandex.mobile.ads.mediation.interstitial

import android.content.Context

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter
import com.yandex.mobile.ads.mediation.base.AdManagerRequestParametersConfigurator
import com.yandex.mobile.ads.mediation.base.GoogleAdapterInfoProvider
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParser
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParserFactory
import com.yandex.mobile.ads.mediation.base.GoogleMediationNetwork

internal class AdManagerInterstitialAdapter @JvmOverloads constructor(
    infoProvider: GoogleAdapterInfoProvider = GoogleAdapterInfoProvider(),
    dataParserFactory: GoogleMediationDataParserFactory = GoogleMediationDataParserFactory(),
    private val errorHandler: GoogleInterstitialErrorHandler = GoogleInterstitialErrorHandler(),
    private val adControllerFactory: AdManagerInterstitialAdControllerFactory =
        AdManagerInterstitialAdControllerFactory(),
    private val paramsConfigurator: AdManagerRequestParametersConfigurator =
        AdManagerRequestParametersConfigurator()
) : GoogleInterstitialAdapter(infoProvider, dataParserFactory, errorHandler) {

    override val googleMediationNetwork: GoogleMediationNetwork = GoogleMediationNetwork.ADMANAGER

    override fun loadAd(
        mediationDataParser: GoogleMediationDataParser,
        context: Context,
        adUnitId: String,
        mediatedInterstitialAdapterListener: MediatedInterstitialAdapter.MediatedInterstitialAdapterListener
    ): GoogleInterstitialAdControllerApi {
        // A fresh controller per load binds this request's callbacks to the given listener and to
        // the adapter's shared error handler.
        val adController = adControllerFactory.create(
            errorHandler,
            mediatedInterstitialAdapterListener
        )

        // The request is built from the parsed mediation data, and the controller is registered as
        // the load callback, so success or failure reaches the listener through it.
        AdManagerInterstitialAd.load(
            context,
            adUnitId,
            paramsConfigurator.configureRequestParameters(mediationDataParser),
            adController
        )

        // The controller is returned at once, before loading finishes. The outcome arrives later
        // through its onAdLoaded or onAdFailedToLoad.
        return adController
    }
}
