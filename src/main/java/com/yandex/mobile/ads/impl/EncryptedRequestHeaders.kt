/*
 * Marks requests for encryption by adding a header with value "1" when the SDK configuration
 * enables request encryption.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

object EncryptedRequestHeaders {

    @JvmStatic
    fun addEncryptedRequestHeader(context: Context, headers: HashMap<String, String>) {
        val configuration = SdkConfigurationProvider.getInstance().getConfiguration(context)
        // A missing configuration counts as disabled, and the headers are left unchanged.
        val isEnabled = configuration?.isRequestEncryptionEnabled ?: false
        if (isEnabled) {
            headers[RequestHeaders.getKey(44)] = "1"
        }
    }
}
