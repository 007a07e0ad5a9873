/*
 * Passes myTarget native ad callbacks on to the mediation listener. On load it builds the assets,
 * a renderer and a mediated ad from the same NativeAd. It then reports the ad as app-install or
 * content, depending on the banner's navigation type. A no-fill becomes an adapter error, a click
 * is reported as a click plus leaving the application, a show becomes an impression, and video
 * events are ignored.
 */
package com.yandex.mobile.ads.mediation.nativeads

import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener
import com.my.target.common.models.IAdLoadingError
import com.my.target.nativeads.NativeAd
import com.my.target.nativeads.banners.NativePromoBanner
import com.yandex.mobile.ads.mediation.base.MyTargetAdapterErrorConverter

internal class MyTargetAdListener(
    private val myTargetAdAssetsCreator: MyTargetAdAssetsCreator,
    private val myTargetAdapterErrorConverter: MyTargetAdapterErrorConverter,
    private val mediatedNativeAdapterListener: MediatedNativeAdapterListener,
    private val nativeAdRendererFactory: MyTargetNativeAdRendererFactory = MyTargetNativeAdRendererFactory(),
    private val mediatedNativeAdFactory: MyTargetMediatedNativeAdFactory = MyTargetMediatedNativeAdFactory()
) : NativeAd.NativeAdListener {

    /**
     * Only the exact value "store" counts as app-install. A null or any other navigation type
     * makes onLoad report a content ad.
     */
    private fun isAppInstallAd(banner: NativePromoBanner): Boolean {
        val navigationType = banner.navigationType
        return "store" == navigationType
    }

    /**
     * The click is reported first, and leaving the application is reported right after it.
     */
    override fun onClick(nativeAd: NativeAd) {
        mediatedNativeAdapterListener.onAdClicked()
        mediatedNativeAdapterListener.onAdLeftApplication()
    }

    /**
     * A new renderer is created on each load. The mediated ad later uses it in bindNativeAd and
     * unbindNativeAd.
     */
    override fun onLoad(nativePromoBanner: NativePromoBanner, nativeAd: NativeAd) {
        val assets = myTargetAdAssetsCreator.createMediatedNativeAdAssets(nativePromoBanner)
        val renderer = nativeAdRendererFactory.create(nativeAd)
        val ad = mediatedNativeAdFactory.create(nativeAd, renderer, assets)
        if (isAppInstallAd(nativePromoBanner)) {
            mediatedNativeAdapterListener.onAppInstallAdLoaded(ad)
        } else {
            mediatedNativeAdapterListener.onContentAdLoaded(ad)
        }
    }

    override fun onNoAd(reason: IAdLoadingError, nativeAd: NativeAd) {
        // The reason's message is passed on together with the fixed "No fill" text and the code
        // shown.
        mediatedNativeAdapterListener.onAdFailedToLoad(
            myTargetAdapterErrorConverter.convertToMyTargetError("No fill", reason.message, 4)
        )
    }

    override fun onShow(nativeAd: NativeAd) = mediatedNativeAdapterListener.onAdImpression()

    override fun onVideoComplete(nativeAd: NativeAd) = Unit

    override fun onVideoPause(nativeAd: NativeAd) = Unit

    override fun onVideoPlay(nativeAd: NativeAd) = Unit
}
