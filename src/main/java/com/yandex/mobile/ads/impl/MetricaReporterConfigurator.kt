/*
 * Applies reporter policy on configuration by setting location tracking through the bridge and
 * toggling statistics sending on the reporter, with both flags decided per context by the policy
 * configurator.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import com.yandex.metrica.IReporter

class MetricaReporterConfigurator(
    private val appMetricaBridge: AppMetricaBridge,
    private val reporter: IReporter?,
    private val reporterPolicyConfigurator: ReporterPolicyConfigurator
) : SdkConfigurator {
    override fun configure(context: Context, sdkConfiguration: SdkConfiguration) {
        val enableLocation = reporterPolicyConfigurator.isLocationTrackingEnabled(context)
        // Location tracking is applied even when the reporter is null.
        appMetricaBridge.setLocationTracking(context, enableLocation)
        reporter?.setStatisticsSending(reporterPolicyConfigurator.isStatisticsSendingEnabled(context))
    }
}
