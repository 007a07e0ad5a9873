package com.yandex.mobile.ads.mediation.base

import com.monetization.ads.mediation.base.MediatedAdapterInfo

/**
 * Builds the adapter info reported to mediation: the hard-coded adapter version string, the
 * network enum's name lowercased (ADMOB becomes "admob") and the SDK version from
 * GoogleVersionProvider.
 */
internal class GoogleAdapterInfoProvider(
    private val googleVersionProvider: GoogleVersionProvider = GoogleVersionProvider(),
) {

    fun getAdapterInfo(mediationNetwork: GoogleMediationNetwork) =
        MediatedAdapterInfo.Builder()
            .setAdapterVersion("22.4.0.0")
            .setNetworkName(mediationNetwork.name.lowercase())
            .setNetworkSdkVersion(googleVersionProvider.version)
            .build()
}
