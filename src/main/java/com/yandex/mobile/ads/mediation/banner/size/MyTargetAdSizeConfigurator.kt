/*
 * Picks a myTarget AdSize for a banner request from the width and height in the mediation data.
 * The server pair wins when both of its values parse. Otherwise the local pair is used. That pair
 * is checked through bannerSizeUtils and matched against a small set of candidate sizes.
 */
package com.yandex.mobile.ads.mediation.banner.size

import android.content.Context
import com.my.target.ads.MyTargetView.AdSize
import com.yandex.mobile.ads.mediation.base.MyTargetMediationDataParser

internal class MyTargetAdSizeConfigurator(
    private val bannerSizeUtils: MyTargetBannerSizeUtils = MyTargetBannerSizeUtils(),
) {

    fun calculateAdSize(
        context: Context,
        mediationDataParser: MyTargetMediationDataParser
    ): AdSize? {
        val serverAdWidth = mediationDataParser.parseServerAdWidth()
        val serverAdHeight = mediationDataParser.parseServerAdHeight()
        val localWidth = mediationDataParser.parseLocalAdWidth()
        val localHeight = mediationDataParser.parseLocalAdHeight()

        // Mixing is impossible: if only the server width parses, both local values are used. If
        // local values are missing too, the result is null.
        return if (shouldUseServerAdSize(serverAdWidth, serverAdHeight)) {
            calculateAdSize(context, serverAdWidth, serverAdHeight)
        } else {
            calculateAdSize(context, localWidth, localHeight)
        }
    }

    fun calculateAdSize(context: Context, adWidth: Int?, adHeight: Int?): AdSize? {
        // Either dimension missing yields null without consulting bannerSizeUtils.
        return if (adWidth == null || adHeight == null) {
            null
        } else {
            val myTargetBannerSize = MyTargetBannerSize(adWidth, adHeight)
            if (bannerSizeUtils.isBannerFitInScreenBounds(myTargetBannerSize)) {
                // Candidates are the orientation-specific size for the requested dimensions plus
                // three fixed sizes. associateBy keeps the last entry for equal keys, so if the
                // orientation size measures 320x50 the fixed ADSIZE_320x50 replaces it.
                listOf(
                    AdSize.getAdSizeForCurrentOrientation(adWidth, adHeight, context),
                    AdSize.ADSIZE_728x90,
                    AdSize.ADSIZE_320x50,
                    AdSize.ADSIZE_300x250,
                )
                    .associateBy { adSize ->
                        MyTargetBannerSize(adSize.width, adSize.height)
                    }.let { adSizeBySize ->
                        val bestSize = bannerSizeUtils.findLargestSupportedSize(
                            myTargetBannerSize,
                            adSizeBySize.keys,
                        )
                        // The chosen key is mapped back to its AdSize. No pick from
                        // findLargestSupportedSize gives null.
                        bestSize?.let { adSizeBySize[it] }
                    }
            } else {
                null
            }
        }
    }

    private fun shouldUseServerAdSize(serverAdWidth: Int?, serverAdHeight: Int?): Boolean {
        return serverAdWidth != null && serverAdHeight != null
    }
}
