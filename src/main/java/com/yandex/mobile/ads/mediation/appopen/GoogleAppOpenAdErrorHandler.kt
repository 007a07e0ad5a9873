/*
 * Turns load failures from three sources into request errors for the mediation listener. A plain
 * message, used for local failures, goes through the converter's message path. A LoadAdError or an
 * AdError is reduced to its numeric code, which the private overload converts.
 */
package com.yandex.mobile.ads.mediation.appopen

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.monetization.ads.mediation.appopenad.MediatedAppOpenAdAdapter
import com.yandex.mobile.ads.mediation.base.GoogleAdapterErrorConverter

class GoogleAppOpenAdErrorHandler @JvmOverloads internal constructor(
    private val googleAdapterErrorConverter: GoogleAdapterErrorConverter = GoogleAdapterErrorConverter()
) {

    fun handleOnAdFailedToLoad(
        errorMessage: String?,
        appOpenAdapterListener: MediatedAppOpenAdAdapter.MediatedAppOpenAdAdapterListener
    ) {
        appOpenAdapterListener.onAppOpenAdFailedToLoad(googleAdapterErrorConverter.convertToRequestError(errorMessage))
    }

    fun handleOnAdFailedToLoad(
        loadAdError: LoadAdError,
        appOpenAdapterListener: MediatedAppOpenAdAdapter.MediatedAppOpenAdAdapterListener
    ) {
        handleOnAdFailedToLoad(loadAdError.code, appOpenAdapterListener)
    }

    fun handleOnAdFailedToLoad(
        adError: AdError,
        appOpenAdapterListener: MediatedAppOpenAdAdapter.MediatedAppOpenAdAdapterListener
    ) {
        handleOnAdFailedToLoad(adError.code, appOpenAdapterListener)
    }

    /**
     * Shared by the two Google error overloads, so both map the same code to the same request
     * error. The error's own message is not passed on.
     */
    private fun handleOnAdFailedToLoad(
        errorCode: Int,
        adapterListener: MediatedAppOpenAdAdapter.MediatedAppOpenAdAdapterListener
    ) {
        adapterListener.onAppOpenAdFailedToLoad(googleAdapterErrorConverter.convertGoogleErrorCode(errorCode))
    }
}
