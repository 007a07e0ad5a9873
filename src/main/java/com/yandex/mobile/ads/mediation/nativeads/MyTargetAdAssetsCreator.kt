/*
 * Turns a myTarget NativePromoBanner into MediatedNativeAdAssets. createMediatedNativeAdAssets
 * copies the text fields directly and gets the other values from private helpers. The domain falls
 * back to category and subcategory. An image is built only when its bitmap is loaded and its URL
 * is set. Media is reported with a fixed aspect ratio when the banner has a video or cards. A
 * rating or vote count that is not positive is dropped.
 */
package com.yandex.mobile.ads.mediation.nativeads

import android.content.Context
import com.monetization.ads.mediation.nativeads.MediatedNativeAdAssets
import com.monetization.ads.mediation.nativeads.MediatedNativeAdImage
import com.monetization.ads.mediation.nativeads.MediatedNativeAdMedia
import com.my.target.common.models.ImageData
import com.my.target.nativeads.banners.NativePromoBanner

internal class MyTargetAdAssetsCreator(
    context: Context,
    private val bitmapDrawableFactory: MyTargetBitmapDrawableFactory = MyTargetBitmapDrawableFactory()
) {

    /**
     * Only the application context's resources are kept, not the Context passed in. They are used
     * when bitmaps are turned into drawables.
     */
    private val resources = context.applicationContext.resources

    /**
     * For example, a null domain with category "Games" and subcategory "Puzzle" gives "Games,
     * Puzzle". If either of those is null or empty, the original null or empty domain is returned
     * unchanged.
     */
    private fun getDomain(banner: NativePromoBanner): String? {
        var domain = banner.domain
        if (domain.isNullOrEmpty()) {
            val category = banner.category
            val subCategory = banner.subCategory
            if (!category.isNullOrEmpty() && !subCategory.isNullOrEmpty()) {
                domain = "$category, $subCategory"
            }
        }
        return domain
    }

    /**
     * Returns null for a missing image, an image whose bitmap has not been loaded, or an empty
     * URL. Otherwise the width and height are copied and the bitmap is wrapped in a drawable.
     */
    private fun getMediatedImage(image: ImageData?): MediatedNativeAdImage? {
        if (image != null) {
            val url = image.url
            val bitmap = image.bitmap
            if (bitmap != null && url.isNotEmpty()) {
                val drawable = bitmapDrawableFactory.create(resources, bitmap)
                return MediatedNativeAdImage.Builder(url)
                    .setWidth(image.width)
                    .setHeight(image.height)
                    .setDrawable(drawable)
                    .build()
            }
        }
        return null
    }

    /**
     * The media object holds only the default aspect ratio. The real media view is supplied later
     * by the renderer.
     */
    private fun getMediatedMedia(banner: NativePromoBanner): MediatedNativeAdMedia? {
        if (hasMedia(banner)) {
            return MediatedNativeAdMedia.Builder(DEFAULT_ASPECT_RATIO).build()
        }
        return null
    }

    /**
     * A vote count of zero or less gives null, so no review count is shown. 120 votes gives "120".
     */
    private fun getReviewCount(banner: NativePromoBanner): String? {
        val votes = banner.votes
        return if (votes > 0) votes.toString() else null
    }

    /**
     * A rating of zero or less means the banner has no rating, and null is returned.
     */
    private fun getStarRating(banner: NativePromoBanner): String? {
        val rating = banner.rating
        return if (rating > 0) rating.toString() else null
    }

    private fun hasMedia(banner: NativePromoBanner): Boolean {
        return banner.hasVideo() || banner.cards.isNotEmpty()
    }

    fun createMediatedNativeAdAssets(banner: NativePromoBanner): MediatedNativeAdAssets {
        return MediatedNativeAdAssets.Builder()
            .setAge(banner.ageRestrictions)
            .setBody(banner.description)
            .setCallToAction(banner.ctaText)
            .setDomain(getDomain(banner))
            .setIcon(getMediatedImage(banner.icon))
            .setImage(getMediatedImage(banner.image))
            .setMedia(getMediatedMedia(banner))
            .setRating(getStarRating(banner))
            .setReviewCount(getReviewCount(banner))
            .setSponsored(banner.advertisingLabel)
            .setTitle(banner.title)
            .setWarning(banner.disclaimer)
            .build()
    }

    companion object {
        /**
         * 16 / 9f is float division, about 1.78. Writing 16 / 9 would use integer division and
         * give 1.
         */
        private const val DEFAULT_ASPECT_RATIO = 16 / 9f
    }
}
