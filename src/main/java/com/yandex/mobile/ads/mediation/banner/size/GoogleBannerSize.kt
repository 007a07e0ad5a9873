/*
 * Holds a width/height pair with value equality, so two instances with the same dimensions are
 * interchangeable as map keys or set members.
 */
package com.yandex.mobile.ads.mediation.banner.size

internal class GoogleBannerSize(val width: Int, val height: Int) {

    val area: Int = width * height

    fun isFitIn(outerWidth: Int, outerHeight: Int): Boolean {
        // Both bounds are inclusive, so 320x50 fits in 320x50.
        return width <= outerWidth && height <= outerHeight
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is GoogleBannerSize -> width == other.width && height == other.height
            else -> false
        }
    }

    override fun hashCode(): Int {
        // For 320x50 this gives 31*320+50 = 9970.
        return 31 * width + height
    }

    override fun toString(): String {
        return "BannerSize(width = $width, height = $height)"
    }
}
