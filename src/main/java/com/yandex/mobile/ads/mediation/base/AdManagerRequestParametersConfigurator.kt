/*
 * Produces an AdManagerAdRequest: creates a fresh builder, applies the shared base configuration
 * to it, then builds.
 */
package com.yandex.mobile.ads.mediation.base

import com.google.android.gms.ads.admanager.AdManagerAdRequest

internal class AdManagerRequestParametersConfigurator : GoogleAdapterRequestParametersConfigurator() {

    override fun configureRequestParameters(mediationDataParser: GoogleMediationDataParser): AdManagerAdRequest {
        val requestBuilder: AdManagerAdRequest.Builder = AdManagerAdRequest.Builder()

        // The Ad Manager builder is accepted where the base expects an AdRequest.Builder.
        configureRequestBuilderParameters(requestBuilder, mediationDataParser)

        return requestBuilder.build()
    }
}
