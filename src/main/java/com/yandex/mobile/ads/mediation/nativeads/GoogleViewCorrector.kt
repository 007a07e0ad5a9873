/*
 * Chooses a wrapper for a Yandex ad view from the provider and uses it to put the view inside a
 * Google NativeAdView, or to take it back out. Both public methods use the same dispatch. A
 * custom-view wrapper handles any view, while a frame-layout wrapper is used only when the view is
 * a FrameLayout. cleanAdView undoes what correctAdView did.
 */
package com.yandex.mobile.ads.mediation.nativeads

import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAdView
import com.yandex.mobile.ads.mediation.base.GoogleMediationDataParser
import com.yandex.mobile.ads.mediation.nativeads.wrapper.GoogleCustomViewWrapper
import com.yandex.mobile.ads.mediation.nativeads.wrapper.GoogleFrameLayoutWrapper
import com.yandex.mobile.ads.mediation.nativeads.wrapper.GoogleViewWrapper
import com.yandex.mobile.ads.mediation.nativeads.wrapper.GoogleViewWrapperProvider

/**
 * Wraps or unwraps Yandex ad view with Google NativeAdView.
 */
class GoogleViewCorrector internal constructor(
    private val wrapperProvider: GoogleViewWrapperProvider = GoogleViewWrapperProvider()
) {

    /**
     * If the provider gives neither kind of wrapper, or gives a frame-layout wrapper for a view
     * that is not a FrameLayout, no branch matches and the call does nothing.
     */
    fun cleanAdView(adView: View) {
        val googleWrapper = wrapperProvider.getGoogleWrapper(adView)
        when {
            googleWrapper is GoogleCustomViewWrapper -> {
                googleWrapper.unwrapAdView(adView)
            }
            // adView is smart-cast to FrameLayout here, so this wrapper is only ever handed
            // FrameLayout views.
            googleWrapper is GoogleFrameLayoutWrapper && adView is FrameLayout -> {
                googleWrapper.unwrapAdView(adView)
            }
        }
    }

    /**
     * Uses the same branch rules as cleanAdView, so a view that was wrapped is later unwrapped by
     * the same kind of wrapper.
     */
    fun correctAdView(adView: View, googleView: NativeAdView, mediationDataParser: GoogleMediationDataParser) {
        val googleWrapper = wrapperProvider.getGoogleWrapper(adView)
        when {
            googleWrapper is GoogleCustomViewWrapper -> {
                googleWrapper.wrapAdView(adView, googleView, mediationDataParser)
            }
            googleWrapper is GoogleFrameLayoutWrapper && adView is FrameLayout -> {
                googleWrapper.wrapAdView(adView, googleView, mediationDataParser)
            }
        }
    }
}
