/*
 * Builds an AdPod from JSON, passing null items when the "items" array is absent.
 */
package com.yandex.mobile.ads.impl

import org.json.JSONObject

object AdPodParser {

    @JvmStatic
    fun parseAdPod(adPod: JSONObject): AdPod {
        return AdPod(adPod.optJSONArray("items")?.let { AdPodItemsParser.parse(it) })
    }

}
