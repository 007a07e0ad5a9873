/*
 * Chooses how an ad response is rendered: mediation data takes precedence, then the native ad
 * type, then a default renderer.
 */
package com.yandex.mobile.ads.impl

import com.monetization.ads.base.AdResponse
import com.monetization.ads.base.model.MediationData

class AdRendererFactory(
    private val sdkEnvironmentModule: SdkEnvironmentModule
) {

    fun createRenderer(adResponse: AdResponse<String>): AdRenderer {
        val mediationData: MediationData? = adResponse.mediationData
        // Order matters: a native response that also carries mediation data still gets the
        // mediated renderer.
        return when {
            mediationData != null -> MediatedAdRenderer(adResponse, mediationData)
            AdType.NATIVE == adResponse.adType -> NativeAdRenderer(sdkEnvironmentModule)
            else -> DefaultAdRenderer(sdkEnvironmentModule)
        }
    }
}
