/*
 * Forwards myTarget rewarded ad callbacks to the mediation listener. Most events map one-to-one,
 * with two exceptions: a click also reports leaving the application, and a reward is passed on as
 * null. It records a successful load so the adapter can answer isLoaded from this object.
 */
package com.yandex.mobile.ads.mediation.rewarded

import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapterListener
import com.my.target.ads.Reward
import com.my.target.ads.RewardedAd
import com.my.target.common.models.IAdLoadingError
import com.yandex.mobile.ads.mediation.base.MyTargetAdapterErrorConverter

internal class MyTargetRewardedAdListener(
    private val mediatedRewardedAdapterListener: MediatedRewardedAdapterListener,
    private val myTargetAdapterErrorConverter: MyTargetAdapterErrorConverter
) : RewardedAd.RewardedAdListener {

    /**
     * Set to true only in onLoad and never reset, so a no-fill leaves it false and a new load
     * needs a new listener instance.
     */
    var isLoaded = false
        private set

    override fun onLoad(rewardedAd: RewardedAd) {
        isLoaded = true
        mediatedRewardedAdapterListener.onRewardedAdLoaded()
    }

    override fun onNoAd(reason: IAdLoadingError, rewardedAd: RewardedAd) {
        // Every no-fill is reported with the same "No fill" text and the constant 4; only the
        // myTarget reason message differs between calls.
        val mediatedAdapterError = myTargetAdapterErrorConverter.convertToMyTargetError(
            "No fill",
            reason.message,
            4
        )
        mediatedRewardedAdapterListener.onRewardedAdFailedToLoad(mediatedAdapterError)
    }

    override fun onDisplay(rewardedAd: RewardedAd) {
        mediatedRewardedAdapterListener.onRewardedAdShown()
    }

    override fun onDismiss(rewardedAd: RewardedAd) {
        mediatedRewardedAdapterListener.onRewardedAdDismissed()
    }

    override fun onReward(reward: Reward, rewardedAd: RewardedAd) {
        // The myTarget Reward is not forwarded; the mediation listener always receives null.
        mediatedRewardedAdapterListener.onRewarded(null)
    }

    override fun onClick(rewardedAd: RewardedAd) {
        // Each click produces two callbacks in this order: first clicked, then left application.
        mediatedRewardedAdapterListener.onRewardedAdClicked()
        mediatedRewardedAdapterListener.onRewardedAdLeftApplication()
    }
}
