/*
 * Binds a loaded native ad into the host's views and undoes that binding. render builds a fresh
 * NativeAdView from the container's context, assigns the provider's asset views to it, wraps a
 * newly created Google media view inside the provider's media view, applies view corrections,
 * binds the ad and then applies post-bind corrections. clean works on the same provider views that
 * render used, cleaning the container and unwrapping the media view.
 */
package com.yandex.mobile.ads.mediation.nativeads

import android.content.Context
import android.view.View
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.monetization.ads.mediation.nativeads.MediatedNativeAdViewProvider
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParser
import com.yandex.mobile.ads.mediation.nativeads.wrapper.GoogleMediaViewWrapper

internal class GoogleAdRenderer(
    private val nativeAd: NativeAd,
    private val mediationDataParser: GoogleMediationDataParser,
    private val googleViewCorrector: GoogleViewCorrector = GoogleViewCorrector(),
    private val googlePostBindViewCorrector: GooglePostBindViewCorrector = GooglePostBindViewCorrector(),
    private val mediaViewWrapper: GoogleMediaViewWrapper = GoogleMediaViewWrapper(),
    private val nativeAdViewFactory: NativeAdViewFactory = NativeAdViewFactory(),
    private val mediaViewFactory: MediaViewFactory = MediaViewFactory(),
) {

    private fun createNativeAdView(viewProvider: MediatedNativeAdViewProvider): NativeAdView {
        val containerView = viewProvider.nativeAdView
        // A new NativeAdView is created on every call; the provider's title view maps to the
        // headline view and its rating view to the star rating view.
        return nativeAdViewFactory.create(containerView.context).apply {
            bodyView = viewProvider.bodyView
            callToActionView = viewProvider.callToActionView
            headlineView = viewProvider.titleView
            iconView = viewProvider.iconView
            priceView = viewProvider.priceView
            starRatingView = viewProvider.ratingView

            val domainView = viewProvider.domainView

            setDomainView(this, domainView)
        }
    }

    /**
     * The one domain view serves as the store view when the ad has a store and as the advertiser
     * view otherwise, matching the domain text chosen by the asset creator, which also prefers
     * store over advertiser.
     */
    private fun setDomainView(nativeAdView: NativeAdView, domainView: View?) {
        if (nativeAd.store != null) {
            nativeAdView.storeView = domainView
        } else {
            nativeAdView.advertiserView = domainView
        }
    }

    private fun unwrapAdMobMediaViewFromContainerMediaView(viewProvider: MediatedNativeAdViewProvider) {
        viewProvider.mediaView?.let {
            mediaViewWrapper.unwrapGoogleMediaView(it)
        }
    }

    private fun wrapGoogleMediaViewWithContainerMediaView(
        context: Context,
        viewProvider: MediatedNativeAdViewProvider,
        nativeAdView: NativeAdView,
    ) {
        // When the provider has no media view nothing is wrapped and the NativeAdView's media view
        // stays unset.
        viewProvider.mediaView?.let {
            val googleMediaView = mediaViewFactory.create(context)

            mediaViewWrapper.wrapGoogleMediaView(nativeAd, googleMediaView, it)

            nativeAdView.mediaView = googleMediaView
        }
    }

    fun clean(viewProvider: MediatedNativeAdViewProvider) {
        googleViewCorrector.cleanAdView(viewProvider.nativeAdView)

        unwrapAdMobMediaViewFromContainerMediaView(viewProvider)
    }

    fun render(viewProvider: MediatedNativeAdViewProvider) {
        val containerView = viewProvider.nativeAdView
        val context = containerView.context

        val nativeAdView = createNativeAdView(viewProvider)

        wrapGoogleMediaViewWithContainerMediaView(context, viewProvider, nativeAdView)

        // Corrections that need the container and the parsed mediation data run before
        // setNativeAd, while the post-bind corrector runs only after the ad has been bound.
        googleViewCorrector.correctAdView(containerView, nativeAdView, mediationDataParser)

        nativeAdView.setNativeAd(nativeAd)

        googlePostBindViewCorrector.correctAdView(nativeAdView)
    }
}
