/*
 * Assembles a composite tracker for one video ad. A creative tracker and a VAST tracker are always
 * added and share one monetization event tracker. A verification tracker is added only when the
 * provider returns one for the ad's position, skip info and verifications. All collected trackers
 * are then wrapped in a VideoAdTracker.
 */
package com.yandex.mobile.ads.impl

import android.content.Context

class VideoAdTrackerFactory @JvmOverloads constructor(
    private val verificationVideoTrackerProvider: VerificationVideoTrackerProvider,
    private val skipInfoParser: SkipInfoParser = SkipInfoParser()
) {

    fun createVideoTrackers(
        context: Context,
        videoAdInfo: VideoAdInfo,
        videoAdPosition: VideoAdPosition
    ): VideoAdTracker {
        val monetizationVideoEventTracker =
            MonetizationVideoEventTracker(context)
        val videoEventTrackerContextCreator =
            VideoEventTrackerContextCreator(context)
        val trackersBuilder =
            VideoTrackersBuilder()
        trackersBuilder.add(
            CreativeVideoTracker(
                videoAdInfo.creative,
                monetizationVideoEventTracker,
                videoEventTrackerContextCreator
            )
        )
        trackersBuilder.add(
            VastVideoAdTracker(
                videoAdInfo.vastVideoAd,
                monetizationVideoEventTracker
            )
        )
        // Skip info is parsed from the creative and is only used by the verification tracker
        // provider.
        val skipInfo = skipInfoParser.parse(videoAdInfo.creative)
        // A null result from the provider means no verification tracker is added.
        verificationVideoTrackerProvider.createTracker(
            context,
            videoAdPosition,
            skipInfo,
            videoAdInfo.vastVideoAd.adVerifications
        )?.let { trackerProvider ->
            trackersBuilder.add(trackerProvider)
        }
        return VideoAdTracker(trackersBuilder)
    }
}
