/*
 * Loads and shows myTarget rewarded ads for mediation and also supplies bidder tokens.
 * loadRewardedAd parses the extras and rejects a missing slot id. It then creates a fresh
 * listener, applies privacy policies, and builds the RewardedAd with that listener and its custom
 * parameters. Finally it loads either from a parsed bid id or with a plain load. Load state lives
 * in the listener and is read by isLoaded, while the stored ad is used by showRewardedAd and torn
 * down by onInvalidate. Anything thrown during loading is reported to the mediation listener as an
 * internal error.
 */
package com.yandex.mobile.ads.mediation.rewarded

import android.app.Activity
import android.content.Context
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapter
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapterListener
import com.my.target.ads.RewardedAd
import com.yandex.mobile.ads.mediation.base.MyTargetAdapterErrorConverter
import com.yandex.mobile.ads.mediation.base.MyTargetAdapterInfoProvider
import com.yandex.mobile.ads.mediation.base.MyTargetBidderTokenLoader
import com.yandex.mobile.ads.mediation.base.MyTargetMediationDataParserFactory
import com.yandex.mobile.ads.mediation.base.MyTargetPrivacyConfigurator
import com.yandex.mobile.ads.mediation.base.MyTargetRequestParametersConfiguratorFactory

internal class MyTargetRewardedAdapter @JvmOverloads constructor(
    private val myTargetAdapterErrorConverter: MyTargetAdapterErrorConverter = MyTargetAdapterErrorConverter(),
    private val myTargetPrivacyConfigurator: MyTargetPrivacyConfigurator = MyTargetPrivacyConfigurator(),
    private val adapterInfoProvider: MyTargetAdapterInfoProvider = MyTargetAdapterInfoProvider(),
    private val bidderTokenProvider: MyTargetBidderTokenLoader = MyTargetBidderTokenLoader(),
    private val dataParserFactory: MyTargetMediationDataParserFactory = MyTargetMediationDataParserFactory(),
    private val requestParametersConfiguratorFactory: MyTargetRequestParametersConfiguratorFactory =
        MyTargetRequestParametersConfiguratorFactory(),
    private val rewardedAdFactory: MyTargetRewardedAdFactory =
        MyTargetRewardedAdFactory(),
    private val rewardedAdListenerFactory: MyTargetRewardedAdListenerFactory =
        MyTargetRewardedAdListenerFactory()

) : MediatedRewardedAdapter(),  MediatedBidderTokenLoader {

    /**
     * Replaced on every load that passes the slot check, even if a later step throws; isLoaded
     * then reads the new listener, which is still false.
     */
    private var rewardedAdListener: MyTargetRewardedAdListener? = null
    /**
     * Assigned only after load or loadFromBid returns without throwing, which overwrites the
     * reference from any earlier load.
     */
    private var rewardedAd: RewardedAd? = null

    override fun getAdapterInfo(): MediatedAdapterInfo {
        return adapterInfoProvider.adapterInfo
    }

    override fun isLoaded(): Boolean {
        return rewardedAdListener?.isLoaded ?: false
    }

    override fun loadBidderToken(
        context: Context,
        extras: Map<String, String>,
        listener: MediatedBidderTokenLoadListener
    ) {
        // The extras map is not used; only the context and listener are passed to the token
        // loader.
        bidderTokenProvider.loadBidderToken(context, listener)
    }

    override fun loadRewardedAd(
        context: Context,
        mediatedRewardedAdapterListener: MediatedRewardedAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        try {
            val mediationDataParser = dataParserFactory.create(localExtras, serverExtras)
            val slotId = mediationDataParser.parseSlotId()

            // Only a null slot id is rejected here, reported as a request error rather than an
            // internal one.
            if (slotId == null) {
                mediatedRewardedAdapterListener.onRewardedAdFailedToLoad(myTargetAdapterErrorConverter.convertToRequestError("Invalid ad request parameters"))
                return
            }

            rewardedAdListener = rewardedAdListenerFactory.create(mediatedRewardedAdapterListener, myTargetAdapterErrorConverter)
            // Privacy policies are configured before the ad is created and loaded.
            myTargetPrivacyConfigurator.configureUserPolicies(mediationDataParser)

            val requestParametersConfigurator = requestParametersConfiguratorFactory.create(mediationDataParser)

            val ad = rewardedAdFactory.create(slotId, context)
            ad.useExoPlayer(false)
            // The listener is attached before either load call, so onLoad and onNoAd reach the
            // mediation listener through it.
            ad.listener = rewardedAdListener

            // The ad's custom parameters are filled from the parsed extras before loading starts.
            requestParametersConfigurator.configureRequestParameters(ad.customParams)

            // A non-null bid id selects loadFromBid with that id; a null one falls through to run
            // and calls the plain load.
            mediationDataParser.parseBidId()?.let { bidId ->
                ad.loadFromBid(bidId)
            } ?: run {
                ad.load()
            }

            rewardedAd = ad

        } catch (error: Throwable) {
            // Covers throwables from parsing, privacy setup, the factories and the load calls
            // alike; the message may be null, and rewardedAd keeps its previous value.
            mediatedRewardedAdapterListener.onRewardedAdFailedToLoad(myTargetAdapterErrorConverter.convertToInternalError(error.message))
        }
    }

    override fun onInvalidate() {
        rewardedAdListener = null
        // Dropping the listener makes isLoaded return false; the ad's own listener is cleared
        // before destroy is called on it.
        rewardedAd?.apply {
            listener = null
            destroy()
        }
    }

    override fun showRewardedAd(activity: Activity) {
        // Does nothing if no load has stored an ad yet.
        rewardedAd?.show(activity)
    }
}
