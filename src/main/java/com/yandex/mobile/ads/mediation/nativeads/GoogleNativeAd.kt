/*
 * Exposes a loaded Google NativeAd to the mediation framework, with assets built beforehand and
 * passed in. Binding and unbinding delegate to the renderer, while destroy releases the Google ad
 * itself.
 */
package com.yandex.mobile.ads.mediation.nativeads

import com.google.android.gms.ads.nativead.NativeAd
import com.monetization.ads.mediation.nativeads.MediatedNativeAd
import com.monetization.ads.mediation.nativeads.MediatedNativeAdAssets
import com.monetization.ads.mediation.nativeads.MediatedNativeAdViewProvider

internal class GoogleNativeAd(
    private val nativeAd: NativeAd,
    private val adRenderer: GoogleAdRenderer,
    override val mediatedNativeAdAssets: MediatedNativeAdAssets,
) : MediatedNativeAd {

    override fun bindNativeAd(viewProvider: MediatedNativeAdViewProvider) {
        adRenderer.render(viewProvider)
    }

    override fun destroy() {
        // Destroy does not touch any bound views; view cleanup happens only through
        // unbindNativeAd.
        nativeAd.destroy()
    }

    override fun unbindNativeAd(viewProvider: MediatedNativeAdViewProvider) {
        adRenderer.clean(viewProvider)
    }
}
