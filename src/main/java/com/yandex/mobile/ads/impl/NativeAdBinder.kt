/*
 * Builds a native ad view binding from the provider's ad view, asset views and media view.
 */
package com.yandex.mobile.ads.impl

class NativeAdBinder(
    private val viewProvider: NativeAdViewProvider
) {

    fun buildNativeAd(): NativeAdViewBinding = NativeAdViewBinding.Builder(
        viewProvider.nativeAdView,
        viewProvider.assetViews
    ).setMediaView(
        viewProvider.mediaView
    ).build()

}
