/*
 * Maps a loaded Google NativeAd to the mediated asset set. Text fields such as body, call to
 * action, price and headline are copied directly, while domain, icon, image, media and rating go
 * through private helpers that return null when a value is missing or unusable.
 */
package com.yandex.mobile.ads.mediation.nativeads

import com.google.android.gms.ads.nativead.NativeAd
import com.monetization.ads.mediation.nativeads.MediatedNativeAdAssets
import com.monetization.ads.mediation.nativeads.MediatedNativeAdImage
import com.monetization.ads.mediation.nativeads.MediatedNativeAdMedia

internal class GoogleMediatedAdAssetsCreator {

    fun createMediatedNativeAdAssets(nativeAd: NativeAd): MediatedNativeAdAssets {
        return MediatedNativeAdAssets.Builder()
            .setBody(nativeAd.body)
            .setCallToAction(nativeAd.callToAction)
            .setDomain(nativeAd.getDomain())
            .setIcon(nativeAd.icon.getIcon())
            .setImage(nativeAd.images.getImage())
            .setMedia(nativeAd.getMedia())
            .setPrice(nativeAd.price)
            .setRating(nativeAd.getRating())
            .setTitle(nativeAd.headline)
            .build()
    }

    /**
     * Store takes priority; advertiser is used only when store is null, and both null gives a null
     * domain.
     */
    private fun NativeAd.getDomain(): String? = store ?: advertiser

    private fun NativeAd.Image?.getIcon(): MediatedNativeAdImage? = this?.getNativeAdImage()

    /**
     * Only the first image of the list is used; an empty or null list gives no image.
     */
    private fun List<NativeAd.Image>?.getImage(): MediatedNativeAdImage? = this
        ?.firstOrNull()
        ?.getNativeAdImage()

    private fun NativeAd.getMedia(): MediatedNativeAdMedia? {
        // Media is set only for video content and carries just the aspect ratio; image-only or
        // missing media content yields null.
        return mediaContent
            ?.takeIf { it.hasVideoContent() }
            ?.let {
                MediatedNativeAdMedia.Builder(it.aspectRatio).build()
            }
    }

    private fun NativeAd.getRating(): String? {
        // A rating of exactly 0.0 counts as absent, so 4.5 becomes "4.5" while 0.0 or null give
        // null.
        return starRating?.takeIf { it != INVALID_RATING }?.toString()
    }

    private fun NativeAd.Image.getNativeAdImage(): MediatedNativeAdImage? {
        val imageUrl = uri?.toString()
        val nativeAdImage = drawable

        // An image needs both a drawable and a non-empty URI string; its width and height come
        // from the drawable's intrinsic size.
        return if (nativeAdImage != null && !imageUrl.isNullOrEmpty()) {
            MediatedNativeAdImage.Builder(imageUrl).apply {
                setWidth(nativeAdImage.intrinsicWidth)
                setHeight(nativeAdImage.intrinsicHeight)
                setDrawable(nativeAdImage)
            }.build()
        } else {
            null
        }
    }

    private companion object {

        private const val INVALID_RATING = 0.0
    }
}
