/*
 * Adapts a loaded myTarget NativeAd to the MediatedNativeAd interface. Binding and unbinding are
 * handed to the renderer. destroy unregisters the view and detaches the listener, so the mediation
 * listener gets no more callbacks through this adapter.
 */
package com.yandex.mobile.ads.mediation.nativeads

import com.monetization.ads.mediation.nativeads.MediatedNativeAd
import com.monetization.ads.mediation.nativeads.MediatedNativeAdAssets
import com.monetization.ads.mediation.nativeads.MediatedNativeAdViewProvider
import com.my.target.nativeads.NativeAd

internal class MyTargetMediatedNativeAd(
    private val nativeAd: NativeAd,
    private val myTargetNativeAdRenderer: MyTargetNativeAdRenderer,
    override val mediatedNativeAdAssets: MediatedNativeAdAssets
) : MediatedNativeAd {

    override fun bindNativeAd(viewProvider: MediatedNativeAdViewProvider) {
        myTargetNativeAdRenderer.render(viewProvider)
    }

    /**
     * Unregisters directly, not through the renderer's clean, so the wrapped media view is not
     * removed here.
     */
    override fun destroy() {
        nativeAd.unregisterView()
        nativeAd.listener = null
    }

    override fun unbindNativeAd(viewProvider: MediatedNativeAdViewProvider) {
        myTargetNativeAdRenderer.clean(viewProvider)
    }
}
