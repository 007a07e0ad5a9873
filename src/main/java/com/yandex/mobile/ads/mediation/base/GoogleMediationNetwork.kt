/*
 * Identifies the Google network; its lowercased name is reported as the network name.
 */
package com.yandex.mobile.ads.mediation.base

internal enum class GoogleMediationNetwork {
    ADMOB, ADMANAGER
}
