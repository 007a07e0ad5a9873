/*
 * Produces a plain AdRequest by running the shared base configuration on a fresh AdRequest.Builder
 * and building it.
 */
package com.yandex.mobile.ads.mediation.base

import com.google.android.gms.ads.AdRequest

internal class AdMobRequestParametersConfigurator : GoogleAdapterRequestParametersConfigurator() {

    override fun configureRequestParameters(mediationDataParser: GoogleMediationDataParser): AdRequest {
        val requestBuilder: AdRequest.Builder = AdRequest.Builder()

        configureRequestBuilderParameters(requestBuilder, mediationDataParser)

        return requestBuilder.build()
    }
}
