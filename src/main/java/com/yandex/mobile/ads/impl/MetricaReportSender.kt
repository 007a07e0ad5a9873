/*
 * Forwards a report's event name and parameters to an optional metrics reporter, and does nothing
 * without one. A shared lock object is exposed through the companion and LockHolder.
 */
package com.yandex.mobile.ads.impl

import com.yandex.metrica.IReporter

class MetricaReportSender(
    private val reporter: IReporter?
) : ReportSender {

    override fun send(eventData: MetricaReport) {
        reporter?.let {
            val eventType: String = eventData.eventName
            val eventParametersMap: Map<String, Any?> = eventData.data
            // Any Throwable from logging or reporting is swallowed, so a reporting failure never
            // reaches the caller.
            try {
                logData(eventParametersMap)
                it.reportEvent(eventType, eventParametersMap)
            } catch (ignored: Throwable) {
            }
        }
    }

    // Formats the event data for logging; the result is not used
    private fun logData(data: Map<String, Any?>) {
        val beautifyData = LinkedHashMap<Any?, Any?>(data.size)
        for ((key, value) in data) {
            // Wrapping each value in an array makes nested arrays print their contents instead of
            // their identity.
            beautifyData[key] = arrayOf(value).contentDeepToString()
        }
        beautifyData.toString()
    }

    object LockHolder {
        @JvmStatic
        fun provideLock(): Any {
            return lock
        }
    }

    companion object {
        const val VERSION: Int = 0

        @JvmStatic
        val lock: Any = Any()
    }


}
