/*
 * Attaches a myTarget NativeAd to the mediated ad view and detaches it again. render first wraps a
 * new myTarget media view into the provider's media view container, when there is one, and then
 * registers the whole ad view with the native ad. clean unregisters the view and then removes the
 * wrapped media view. When the provider has no media view, both methods skip the media step.
 */
package com.yandex.mobile.ads.mediation.nativeads

import android.view.View
import com.monetization.ads.mediation.nativeads.MediatedNativeAdViewProvider
import com.my.target.nativeads.NativeAd
import com.my.target.nativeads.factories.NativeViewsFactory

internal class MyTargetNativeAdRenderer(
    private val nativeAd: NativeAd,
    private val myTargetMediaViewWrapper: MyTargetMediaViewWrapper = MyTargetMediaViewWrapper()
) {

    private fun unwrapMyTargetMediaAdViewWithContainerMediaView(viewProvider: MediatedNativeAdViewProvider) {
        viewProvider.mediaView?.let { mediaView ->
            myTargetMediaViewWrapper.unwrapMyTargetView(mediaView)
        }
    }

    private fun wrapMyTargetMediaAdViewWithContainerMediaView(viewProvider: MediatedNativeAdViewProvider, nativeAdView: View) {
        viewProvider.mediaView?.let { mediaView ->
            val mediaAdView = NativeViewsFactory.getMediaAdView(nativeAdView.context)
            myTargetMediaViewWrapper.wrapMyTargetMediaView(mediaAdView, mediaView)
        }
    }

    fun clean(viewProvider: MediatedNativeAdViewProvider) {
        nativeAd.unregisterView()
        unwrapMyTargetMediaAdViewWithContainerMediaView(viewProvider)
    }

    fun render(viewProvider: MediatedNativeAdViewProvider) {
        val nativeAdView = viewProvider.nativeAdView
        wrapMyTargetMediaAdViewWithContainerMediaView(viewProvider, nativeAdView)
        // Registration comes after wrapping, so the wrapped media view is already in place when
        // the ad view is registered.
        nativeAd.registerView(nativeAdView)
    }
}
