/*
 * Width/height value type with equality and hashing by dimensions. MyTargetAdSizeConfigurator
 * relies on that to key candidate AdSizes by their measured size in a map.
 */
package com.yandex.mobile.ads.mediation.banner.size

internal class MyTargetBannerSize(val width: Int, val height: Int) {

    val area: Int = width * height

    fun isFitIn(outerWidth: Int, outerHeight: Int): Boolean {
        return width <= outerWidth && height <= outerHeight
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is MyTargetBannerSize -> width == other.width && height == other.height
            else -> false
        }
    }

    override fun hashCode(): Int {
        // Equal dimensions always hash alike, e.g. 728x90 gives 31*728+90 = 22658.
        return 31 * width + height
    }

    override fun toString(): String {
        return "BannerSize(width = $width, height = $height)"
    }
}
