/*
 * Reads ad settings for the Google adapters from two maps: typed local extras and string-valued
 * server extras. Every getter is independent and does a fresh lookup. Local values rely on safe
 * casts and return null for a wrong type. Server strings are either parsed or translated through
 * fixed tables with defaults. Both maps share the "width" and "height" keys.
 */
package com.yandex.mobile.ads.mediation.base

import android.location.Location
import android.view.Gravity
import com.google.android.gms.ads.nativead.NativeAdOptions

internal class GoogleMediationDataParser(
    private val localExtras: Map<String, Any?>,
    private val serverExtras: Map<String, String?>,
) {

    fun parseAdUnitId(): String? = serverExtras[AD_UNIT_ID]

    /**
     * A value of any other type yields null rather than an exception.
     */
    fun parseLocation(): Location? = localExtras[LOCATION] as? Location

    /**
     * Any value type is accepted and stringified, e.g. Int 25 becomes "25".
     */
    fun parseAge(): String? = localExtras[AGE]?.toString()

    fun parseContentUrl(): String? = localExtras[CONTENT_URL] as? String

    fun parseKeywords(): List<String>? =
        localExtras[CONTEXT_TAGS] as? List<String>

    /**
     * Only a real Boolean counts; the string "false" yields null, so consent extras are not added.
     */
    fun parseUserConsent(): Boolean? = localExtras[USER_CONSENT] as? Boolean

    fun parseAgeRestrictedUser(): Boolean? = localExtras[AGE_RESTRICTED_USER] as? Boolean

    fun parseMediaAspectRatio(): Int {
        val mediaAspectRatio = serverExtras[MEDIA_ASPECT_RATIO]
        // Matching is exact and case-sensitive: "landscape" maps to the landscape ratio, while
        // "Landscape" or a missing key gives the unknown default.
        return MEDIA_ASPECT_RATIO_VALUES[mediaAspectRatio] ?: DEFAULT_MEDIA_ASPECT_RATIO
    }

    fun parseAdChoicesPlacement(): Int {
        val placement = serverExtras[AD_CHOICES]
        // Unknown or missing values default to top right.
        return AD_CHOICES_POSITIONS[placement] ?: DEFAULT_AD_CHOICES_POSITION
    }

    /**
     * Reads the same "ad_choices" key as the placement, so both stay consistent, e.g.
     * "bottom_left" gives ADCHOICES_BOTTOM_LEFT here and BOTTOM or LEFT gravity.
     */
    fun parseAdChoicesGravity(): Int {
        val gravity = serverExtras[AD_CHOICES]
        return AD_CHOICES_GRAVITIES[gravity] ?: DEFAULT_AD_CHOICES_GRAVITY
    }

    fun parseServerAdWidth(): Int? =
        try {
            // "320" gives 320. A missing key gives null, and an unparsable value such as "320dp"
            // or "" throws inside toInt and is caught as null.
            serverExtras[AD_WIDTH]?.toInt()
        } catch (exception: Exception) {
            null
        }

    fun parseServerAdHeight(): Int? =
        try {
            serverExtras[AD_HEIGHT]?.toInt()
        } catch (exception: Exception) {
            null
        }

    fun parseLocalAdWidth(): Int? =
        localExtras[AD_WIDTH] as? Int

    fun parseLocalAdHeight(): Int? =
        localExtras[AD_HEIGHT] as? Int

    companion object {

        // Ad settings
        private const val AD_CHOICES = "ad_choices"
        private const val MEDIA_ASPECT_RATIO = "media_aspect_ratio"
        private const val AD_UNIT_ID = "ad_unit_id"
        private const val AD_WIDTH = "width"
        private const val AD_HEIGHT = "height"

        // Media aspect ratio
        private const val ANY = "any"
        private const val LANDSCAPE = "landscape"
        private const val PORTRAIT = "portrait"
        private const val SQUARE = "square"

        // Ad choices position
        private const val TOP_RIGHT = "top_right"
        private const val TOP_LEFT = "top_left"
        private const val BOTTOM_RIGHT = "bottom_right"
        private const val BOTTOM_LEFT = "bottom_left"

        /**
         * Keys are the lowercase server strings declared above.
         */
        private val MEDIA_ASPECT_RATIO_VALUES = mapOf(
            ANY to NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY,
            LANDSCAPE to NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE,
            PORTRAIT to NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT,
            SQUARE to NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_SQUARE,
        )

        private const val DEFAULT_MEDIA_ASPECT_RATIO = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_UNKNOWN

        private val AD_CHOICES_POSITIONS = mapOf(
            TOP_LEFT to NativeAdOptions.ADCHOICES_TOP_LEFT,
            TOP_RIGHT to NativeAdOptions.ADCHOICES_TOP_RIGHT,
            BOTTOM_LEFT to NativeAdOptions.ADCHOICES_BOTTOM_LEFT,
            BOTTOM_RIGHT to NativeAdOptions.ADCHOICES_BOTTOM_RIGHT,
        )

        private val AD_CHOICES_GRAVITIES = mapOf(
            TOP_LEFT to Gravity.TOP or Gravity.LEFT,
            TOP_RIGHT to Gravity.TOP or Gravity.RIGHT,
            BOTTOM_LEFT to Gravity.BOTTOM or Gravity.LEFT,
            BOTTOM_RIGHT to Gravity.BOTTOM or Gravity.RIGHT,
        )

        private const val DEFAULT_AD_CHOICES_POSITION = NativeAdOptions.ADCHOICES_TOP_RIGHT
        private const val DEFAULT_AD_CHOICES_GRAVITY = Gravity.TOP or Gravity.RIGHT

        // Extras parameters
        private const val LOCATION = "location"
        private const val AGE = "age"
        private const val AGE_RESTRICTED_USER = "age_restricted_user"
        private const val CONTENT_URL = "admob_content_url"
        private const val CONTEXT_TAGS = "context_tags"
        private const val USER_CONSENT = "user_consent"
    }
}
