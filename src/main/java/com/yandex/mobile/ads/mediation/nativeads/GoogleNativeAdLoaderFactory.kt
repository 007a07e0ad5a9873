/*
 * Builds an AdLoader for one ad unit that sends loaded native ads to the loaded listener and
 * failures, clicks and impressions to the ad listener, using the given native ad options. The
 * loader is only built here; no request is sent.
 */
package com.yandex.mobile.ads.mediation.nativeads

import android.content.Context
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAdOptions

internal class GoogleNativeAdLoaderFactory {

    fun create(
        context: Context,
        adUnitId: String,
        googleAdLoadedListener: GoogleAdLoadedListener,
        googleAdListener: GoogleAdListener,
        nativeAdOptions: NativeAdOptions,
    ): AdLoader {
        return AdLoader.Builder(context, adUnitId)
            .forNativeAd(googleAdLoadedListener)
            .withAdListener(googleAdListener)
            .withNativeAdOptions(nativeAdOptions)
            .build()
    }
}
