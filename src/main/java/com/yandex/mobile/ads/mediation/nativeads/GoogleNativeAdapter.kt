/*
 * Base native adapter for Google-backed mediation networks, where subclasses name the network and
 * send the actual request. loadAd parses local and server extras, rejects a missing ad unit id,
 * initializes the Mobile Ads SDK, builds both listeners and the options, stores a configured
 * AdLoader in nativeAdLoader and only then calls the abstract loadAd. Any throwable raised during
 * this setup, including from the subclass, is reported to the listener as an internal error
 * instead of propagating.
 */
package com.yandex.mobile.ads.mediation.nativeads

import android.content.Context
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.MobileAds
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapter
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener
import com.yandex.mobile.ads.mediation.base.GoogleAdapterErrorConverter
import com.yandex.mobile.ads.mediation.base.GoogleAdapterInfoProvider
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParser
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParserFactory
import com.yandex.mobile.ads.mediation.base.GoogleMediationNetwork

public abstract class GoogleNativeAdapter internal constructor(
    private val infoProvider: GoogleAdapterInfoProvider = GoogleAdapterInfoProvider(),
    private val errorConverter: GoogleAdapterErrorConverter = GoogleAdapterErrorConverter(),
    private val dataParserFactory: GoogleMediationDataParserFactory = GoogleMediationDataParserFactory(),
    private val mediatedAdAssetsCreator: GoogleMediatedAdAssetsCreator = GoogleMediatedAdAssetsCreator(),
    private val adListenerFactory: GoogleAdListenerFactory = GoogleAdListenerFactory(),
    private val adLoadedListenerFactory: GoogleAdLoadedListenerFactory = GoogleAdLoadedListenerFactory(),
    private val nativeAdOptionsFactory: GoogleNativeAdOptionsFactory = GoogleNativeAdOptionsFactory(),
    private val nativeAdLoaderFactory: GoogleNativeAdLoaderFactory = GoogleNativeAdLoaderFactory(),
) : MediatedNativeAdapter() {

    /**
     * Assigned just before the abstract loadAd is called, so a subclass can use it there; it is
     * not reassigned when the ad unit id check fails.
     */
    protected var nativeAdLoader: AdLoader? = null

    protected abstract fun getGoogleMediationNetwork(): GoogleMediationNetwork

    /**
     * Called only after nativeAdLoader has been assigned for the current request, with the same
     * parser used to build it.
     */
    protected abstract fun loadAd(mediationDataParser: GoogleMediationDataParser)

    override fun getAdapterInfo(): MediatedAdapterInfo = infoProvider.getAdapterInfo(getGoogleMediationNetwork())

    override fun loadAd(
        context: Context,
        mediatedNativeAdapterListener: MediatedNativeAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>,
    ) {
        try {
            val mediationDataParser = dataParserFactory.create(localExtras, serverExtras)

            val adUnitId = mediationDataParser.parseAdUnitId()
            // A null or empty ad unit id fails as a request error and skips SDK initialization and
            // loader creation entirely.
            if (adUnitId.isNullOrEmpty()) {
                mediatedNativeAdapterListener.onAdFailedToLoad(
                    errorConverter.convertToRequestError("Invalid ad request parameters")
                )
            } else {
                MobileAds.initialize(context)

                // Both listeners report to the same adapter listener: one receives the
                // successfully loaded ad, the other load failures, clicks and impressions.
                val googleAdLoadedListener = adLoadedListenerFactory.create(mediatedAdAssetsCreator, mediationDataParser, mediatedNativeAdapterListener)
                val googleAdListener = adListenerFactory.create(errorConverter, mediatedNativeAdapterListener)
                // Both image flags are fixed to false; only the AdChoices placement and the media
                // aspect ratio come from the parsed extras.
                val nativeAdOptions = nativeAdOptionsFactory.create(
                    mediationDataParser.parseAdChoicesPlacement(),
                    LOAD_MULTIPLE_IMAGES,
                    LOAD_IMAGES_MANUALLY,
                    mediationDataParser.parseMediaAspectRatio(),
                )

                nativeAdLoader = nativeAdLoaderFactory.create(context, adUnitId, googleAdLoadedListener, googleAdListener, nativeAdOptions)
                loadAd(mediationDataParser)
            }
        } catch (throwable: Throwable) {
            // Catching Throwable means parse errors, SDK errors and subclass exceptions all end as
            // one internal error carrying the throwable's message, which may be null.
            mediatedNativeAdapterListener.onAdFailedToLoad(
                errorConverter.convertToInternalError(throwable.message)
            )
        }
    }

    private companion object {

        private const val LOAD_IMAGES_MANUALLY = false
        private const val LOAD_MULTIPLE_IMAGES = false
    }
}
