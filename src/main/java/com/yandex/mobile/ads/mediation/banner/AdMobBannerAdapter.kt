/*
 * Loads a banner through Google AdMob for the mediation layer, mirroring the Ad Manager adapter
 * but with AdMob request parameters and an AdMob view factory. The shared collaborators go to
 * GoogleBannerAdapter, and the error converter is also given to each view listener. In loadAd, the
 * request is built first. The view then gets its size and unit ID, a listener is attached, and
 * loading starts. The view comes back to the caller immediately, and the outcome arrives later
 * through the listener.
 */
package com.yandex.mobile.ads.mediation.banner

import android.content.Context

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.BaseAdView
import com.monetization.ads.mediation.banner.MediatedBannerAdapter
import com.yandex.mobile.ads.mediation.banner.size.GoogleAdSizeConfigurator
import com.yandex.mobile.ads.mediation.base.AdMobRequestParametersConfigurator
import com.yandex.mobile.ads.mediation.base.GoogleAdapterErrorConverter
import com.yandex.mobile.ads.mediation.base.GoogleAdapterInfoProvider
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParser
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParserFactory
import com.yandex.mobile.ads.mediation.base.GoogleMediationNetwork

class AdMobBannerAdapter @JvmOverloads internal constructor(
    infoProvider: GoogleAdapterInfoProvider = GoogleAdapterInfoProvider(),
    sizeConfigurator: GoogleAdSizeConfigurator = GoogleAdSizeConfigurator(),
    dataParserFactory: GoogleMediationDataParserFactory = GoogleMediationDataParserFactory(),
    private val errorConverter: GoogleAdapterErrorConverter = GoogleAdapterErrorConverter(),
    private val viewListenerFactory: GoogleAdViewListenerAdapterFactory =
        GoogleAdViewListenerAdapterFactory(),
    private val paramsConfigurator: AdMobRequestParametersConfigurator =
        AdMobRequestParametersConfigurator(),
    private val adMobAdViewFactory: AdMobAdViewFactory = AdMobAdViewFactory(),
) : GoogleBannerAdapter(
    infoProvider = infoProvider,
    sizeConfigurator = sizeConfigurator,
    dataParserFactory = dataParserFactory,
    errorConverter = errorConverter,
) {

    /**
     * Identifies this adapter as the AdMob variant of the shared Google banner adapter.
     */
    override val googleMediationNetwork = GoogleMediationNetwork.ADMOB

    override fun loadAd(
        mediationDataParser: GoogleMediationDataParser,
        context: Context,
        adSize: AdSize,
        adUnitId: String,
        mediatedBannerAdapterListener: MediatedBannerAdapter.MediatedBannerAdapterListener,
    ): BaseAdView {
        // AdMobRequestParametersConfigurator turns the parsed mediation data into the AdMob
        // request used below.
        val adRequest = paramsConfigurator.configureRequestParameters(mediationDataParser)
        return adMobAdViewFactory.create(context).apply {
            // The size and unit ID must be in place before loadAd, as the Google Mobile Ads SDK
            // requires.
            setAdSize(adSize)
            setAdUnitId(adUnitId)
            // The listener adapter holds this view so that a successful load can report it, and it
            // uses the shared converter for errors.
            adListener = viewListenerFactory.create(
                adMobAdView = this,
                errorConverter = errorConverter,
                mediatedBannerAdapterListener = mediatedBannerAdapterListener,
            )
            // Loading starts only after the listener is set, so both success and failure callbacks
            // reach the mediation listener.
            loadAd(adRequest)
        }
    }

}
