/*
 * Describes this adapter to mediation. It gives a fixed adapter version string, the network name
 * "mytarget", and the myTarget SDK version, which is read from the injected version provider on
 * every getAdapterInfo call.
 */
package com.yandex.mobile.ads.mediation.base

import com.monetization.ads.mediation.base.MediatedAdapterInfo

internal class MyTargetAdapterInfoProvider(
    private val myTargetVersionProvider: MyTargetVersionProvider = MyTargetVersionProvider()
) {
    fun getAdapterInfo(): MediatedAdapterInfo {
        return MediatedAdapterInfo.Builder()
            .setAdapterVersion("5.18.0.1")
            .setNetworkName(MEDIATION_NETWORK)
            .setNetworkSdkVersion(myTargetVersionProvider.getVersion())
            .build()
    }

    companion object {
        private const val MEDIATION_NETWORK = "mytarget"
    }
}
