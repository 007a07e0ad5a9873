/*
 * A BaseAdSize built from the given width, height and size type, adding nothing.
 */
package com.yandex.mobile.ads.impl

import com.monetization.ads.base.SizeInfo

class SizedBannerAd(
    width: Int,
    height: Int,
    sizeType: SizeInfo.SizeType
) : BaseAdSize(
    width,
    height,
    sizeType
)
