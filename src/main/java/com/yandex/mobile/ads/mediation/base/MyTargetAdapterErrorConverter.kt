/*
 * Builds MediatedAdRequestError values for the myTarget adapter. The first two methods wrap a
 * caller's message unchanged with the fixed codes 1 and 2. convertToMyTargetError composes its
 * message from a prefix and an optional reason.
 */
package com.yandex.mobile.ads.mediation.base

import com.monetization.ads.mediation.base.MediatedAdRequestError

internal class MyTargetAdapterErrorConverter {

    fun convertToInternalError(errorMessage: String?): MediatedAdRequestError {
        return MediatedAdRequestError(
            1,
            errorMessage
        )
    }

    fun convertToRequestError(errorMessage: String?): MediatedAdRequestError {
        return MediatedAdRequestError(
            2,
            errorMessage
        )
    }

    /**
     * A reason is appended after the ". " separator only when it is non-null. For example, prefix
     * "No fill" with reason "timeout" gives "No fill. timeout", while a null reason leaves just
     * "No fill". The code defaults to 2, the same code convertToRequestError uses.
     */
    fun convertToMyTargetError(
        messagePrefix: String,
        reason: String?,
        code: Int = 2
    ): MediatedAdRequestError {
        val message = StringBuilder().apply {
            append(messagePrefix)
            if (reason != null) {
                append(CONCATENATE_SEQUENCE)
                append(reason)
            }
        }.toString()
        return MediatedAdRequestError(code, message)
    }

    companion object {

        private const val EMPTY = ""
        private const val CONCATENATE_SEQUENCE = ". "

        const val MESSAGE_INVALID_AD_REQUEST_PARAMETERS = "Invalid ad request parameters"
        const val MESSAGE_NO_FILL = "No fill"
        const val MESSAGE_FAILED_TO_SHOW_AD = "Failed to show ad"
    }
}
