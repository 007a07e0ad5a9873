/*
 * Loads a Google AdMob-style banner for Google Ad Manager and hands it to the mediation layer. The
 * constructor passes the info provider, size configurator, parser factory and error converter up
 * to GoogleBannerAdapter. It also keeps the same error converter for the view listener, so load
 * failures are mapped by one converter. loadAd builds an Ad Manager request from the parsed
 * mediation data, creates and configures a view, attaches a listener adapter and starts loading.
 * It returns the view right away, while the load is still in progress.
 */
package com.yandex.mobile.ads.mediation.banner

import android.content.Context

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.BaseAdView
import com.monetization.ads.mediation.banner.MediatedBannerAdapter
import com.yandex.mobile.ads.mediation.banner.size.GoogleAdSizeConfigurator
import com.yandex.mobile.ads.mediation.base.AdManagerRequestParametersConfigurator
import com.yandex.mobile.ads.mediation.base.GoogleAdapterErrorConverter
import com.yandex.mobile.ads.mediation.base.GoogleAdapterInfoProvider
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParser
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParserFactory
import com.yandex.mobile.ads.mediation.base.GoogleMediationNetwork

class AdManagerBannerAdapter @JvmOverloads internal constructor(
    infoProvider: GoogleAdapterInfoProvider = GoogleAdapterInfoProvider(),
    sizeConfigurator: GoogleAdSizeConfigurator = GoogleAdSizeConfigurator(),
    dataParserFactory: GoogleMediationDataParserFactory = GoogleMediationDataParserFactory(),
    private val errorConverter: GoogleAdapterErrorConverter = GoogleAdapterErrorConverter(),
    private val viewListenerFactory: GoogleAdViewListenerAdapterFactory =
        GoogleAdViewListenerAdapterFactory(),
    private val paramsConfigurator: AdManagerRequestParametersConfigurator =
        AdManagerRequestParametersConfigurator(),
    private val adManagerAdViewFactory: AdManagerAdViewFactory = AdManagerAdViewFactory(),
) : GoogleBannerAdapter(
    infoProvider = infoProvider,
    sizeConfigurator = sizeConfigurator,
    dataParserFactory = dataParserFactory,
    errorConverter = errorConverter,
) {

    /**
     * Tags this adapter as the Ad Manager variant, as opposed to the AdMob adapter that shares the
     * same base class.
     */
    override val googleMediationNetwork = GoogleMediationNetwork.ADMANAGER

    override fun loadAd(
        mediationDataParser: GoogleMediationDataParser,
        context: Context,
        adSize: AdSize,
        adUnitId: String,
        mediatedBannerAdapterListener: MediatedBannerAdapter.MediatedBannerAdapterListener,
    ): BaseAdView {
        // The request is built from the parsed mediation data before the view exists, so the
        // configured parameters are ready when loading starts.
        val adRequest = paramsConfigurator.configureRequestParameters(mediationDataParser)
        // The Google Mobile Ads SDK needs the size and ad unit ID to be set before loadAd is
        // called.
        return adManagerAdViewFactory.create(context).apply {
            setAdSize(adSize)
            setAdUnitId(adUnitId)
            // The listener gets this view so that onAdLoaded can pass the loaded view to the
            // mediation listener.
            adListener = viewListenerFactory.create(
                adMobAdView = this,
                errorConverter = errorConverter,
                mediatedBannerAdapterListener = mediatedBannerAdapterListener,
            )
            // The listener is attached before this call so that no load callback is missed.
            loadAd(adRequest)
        }
    }
}
