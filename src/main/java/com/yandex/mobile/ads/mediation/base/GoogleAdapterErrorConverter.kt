/*
 * Maps failures to MediatedAdRequestError values with numeric codes 1 to 4 and fixed messages.
 * Google SDK error codes go through a lookup table. Callers can also build internal (1) or request
 * (2) errors with their own message.
 */
package com.yandex.mobile.ads.mediation.base

import com.google.android.gms.ads.AdRequest
import com.monetization.ads.mediation.base.MediatedAdRequestError

internal class GoogleAdapterErrorConverter {

    fun convertToInternalError(errorMessage: String) =
        MediatedAdRequestError(1, errorMessage)

    fun convertToRequestError(errorMessage: String) =
        MediatedAdRequestError(2, errorMessage)

    fun convertGoogleErrorCode(googleErrorCode: Int?): MediatedAdRequestError {
        // A null or unmapped Google code falls back to code 1 with "Internal error". Mapped codes
        // return the shared table instance, not a new one.
        return ERRORS[googleErrorCode] ?: convertToInternalError(MESSAGE_INTERNAL_ERROR)
    }

    companion object {

        /**
         * Referencing the message constants declared below works because const vals are inlined at
         * compile time.
         */
        private val ERRORS =
            mapOf(
                AdRequest.ERROR_CODE_INTERNAL_ERROR to
                        MediatedAdRequestError(1, MESSAGE_INTERNAL_ERROR),
                AdRequest.ERROR_CODE_INVALID_REQUEST to
                        MediatedAdRequestError(2, MESSAGE_INVALID_REQUEST),
                AdRequest.ERROR_CODE_NETWORK_ERROR to
                        MediatedAdRequestError(3, MESSAGE_NETWORK_ERROR),
                AdRequest.ERROR_CODE_NO_FILL to
                        MediatedAdRequestError(4, MESSAGE_NO_FILL),
            )

        private const val MESSAGE_INTERNAL_ERROR = "Internal error"
        private const val MESSAGE_INVALID_REQUEST = "Invalid request"
        private const val MESSAGE_NETWORK_ERROR = "Network error"
        private const val MESSAGE_NO_FILL = "No fill"

        /**
         * Unlike the other messages, this one is visible outside the companion.
         */
        const val MESSAGE_INVALID_AD_REQUEST_PARAMETERS = "Invalid ad request parameters"
    }
}
