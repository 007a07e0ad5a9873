/*
 * Fetches a myTarget bidder token away from the caller's thread and reports the result to the
 * listener, passing the optional banner size through untouched.
 */
package com.yandex.mobile.ads.mediation.base

import android.content.Context

import com.monetization.ads.mediation.banner.MediatedBannerSize
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.my.target.common.MyTargetManager

import kotlin.concurrent.thread

class MyTargetBidderTokenLoader {
    fun loadBidderToken(
        context: Context,
        listener: MediatedBidderTokenLoadListener,
        bannerSize: MediatedBannerSize? = null
    ) {
        // Each call starts its own thread, so both listener callbacks run on that background
        // thread. Any Exception from getBidderToken, or from onBidderTokenLoaded itself, is
        // reported through onBidderTokenFailedToLoad as the exception's toString text.
        thread {
            try {
                val bidderToken = MyTargetManager.getBidderToken(context)
                listener.onBidderTokenLoaded(bidderToken, bannerSize)
            } catch (exception: Exception) {
                listener.onBidderTokenFailedToLoad(exception.toString())
            }
        }
    }
}
