/*
 * Shared request setup for the AdMob and Ad Manager request configurators. Each subclass creates
 * its own builder, calls configureRequestBuilderParameters, then builds. Content URL, keywords and
 * consent go onto the builder. The child-directed flag is written into the process-wide MobileAds
 * request configuration instead.
 */
package com.yandex.mobile.ads.mediation.base

import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

internal abstract class GoogleAdapterRequestParametersConfigurator {

    protected fun configureRequestBuilderParameters(
        requestBuilder: AdRequest.Builder,
        mediationDataParser: GoogleMediationDataParser,
    ) {
        configureContentUrl(requestBuilder, mediationDataParser)
        configureKeywords(requestBuilder, mediationDataParser)
        configureUserConsent(requestBuilder, mediationDataParser)
        // This step leaves requestBuilder untouched; it changes global state, so the flag also
        // affects later requests made through MobileAds.
        configureAgeRestrictedUser(mediationDataParser)
    }

    abstract fun configureRequestParameters(mediationDataParser: GoogleMediationDataParser): AdRequest

    private fun configureAgeRestrictedUser(mediationDataParser: GoogleMediationDataParser) {
        val ageRestrictedUser = mediationDataParser.parseAgeRestrictedUser()
        // True and false map to the explicit tags; a missing or non-Boolean value resets the tag
        // to unspecified rather than leaving the previous one.
        val tagForChildDirectedTreatment = when (ageRestrictedUser) {
            true -> RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
            false -> RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
            null -> RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
        }
        // The current configuration is copied and only the tag changed, so other global settings
        // survive.
        MobileAds.getRequestConfiguration().toBuilder()
            .setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
            .build()
            .let(MobileAds::setRequestConfiguration)
    }

    private fun configureContentUrl(
        requestBuilder: AdRequest.Builder,
        mediationDataParser: GoogleMediationDataParser,
    ) {
        mediationDataParser.parseContentUrl()?.let {
            requestBuilder.setContentUrl(it)
        }
    }

    private fun configureKeywords(
        requestBuilder: AdRequest.Builder,
        mediationDataParser: GoogleMediationDataParser,
    ) {
        // A missing list adds nothing. Otherwise each keyword is added in list order.
        mediationDataParser.parseKeywords()?.forEach {
            requestBuilder.addKeyword(it)
        }
    }

    private fun configureUserConsent(
        requestBuilder: AdRequest.Builder,
        mediationDataParser: GoogleMediationDataParser,
    ) {
        // Only an explicit false adds the "npa" = "1" extras for AdMobAdapter. True or missing
        // consent adds no extras.
        if (mediationDataParser.parseUserConsent() == false) {
            Bundle().apply {
                putString(NON_PERSONALIZED_ADS, "1")
            }.let { extras ->
                requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
        }
    }

    companion object {

        private const val NON_PERSONALIZED_ADS = "npa"
    }
}
