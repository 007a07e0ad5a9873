/*
 * Forwards myTarget banner view callbacks to the mediation banner listener, turning each SDK event
 * into the matching adapter call. The creator supplies both the listener and the error converter,
 * and no state is kept between callbacks.
 */
package com.yandex.mobile.ads.mediation.banner

import com.monetization.ads.mediation.banner.MediatedBannerAdapter
import com.my.target.ads.MyTargetView
import com.my.target.common.models.IAdLoadingError
import com.yandex.mobile.ads.mediation.base.MyTargetAdapterErrorConverter

internal class MyTargetViewListener(
    private val mediatedBannerAdapterListener: MediatedBannerAdapter.MediatedBannerAdapterListener,
    private val myTargetBannerErrorConverter: MyTargetAdapterErrorConverter,
) : MyTargetView.MyTargetViewListener {

    override fun onNoAd(reason: IAdLoadingError, myTargetView: MyTargetView) {
        // Every no-ad reason is reported the same way: the converter gets the fixed message "No
        // fill", the SDK's reason text and the fixed code 4.
        mediatedBannerAdapterListener.onAdFailedToLoad(
            myTargetBannerErrorConverter.convertToMyTargetError(
                "No fill",
                reason.message,
                4,
            )
        )
    }

    override fun onLoad(myTargetView: MyTargetView) {
        mediatedBannerAdapterListener.onAdLoaded(myTargetView)
    }

    override fun onClick(myTargetView: MyTargetView) {
        // A single click produces two adapter events, a click and then leaving the application, in
        // that order.
        mediatedBannerAdapterListener.apply {
            onAdClicked()
            onAdLeftApplication()
        }
    }

    override fun onShow(myTargetView: MyTargetView) {
        // The SDK's show callback is what counts as the impression here.
        mediatedBannerAdapterListener.onAdImpression()
    }
}
