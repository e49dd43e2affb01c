/*
 * Describes one ad network to the mediation layer. init takes its keys and ad unit, load and
 * loadReward fetch an ad and answer through the load callback, and show or showReward play it and
 * answer through the show callback.
 */
package com.service.sdk.ad.adapter

import android.app.Activity
import com.service.sdk.ad.callbacks.load.AdLoadMediatorCallback
import com.service.sdk.ad.callbacks.show.AdShowMediatorCallback
import com.service.sdk.ad.callbacks.show.AdShowRewardedMediatorCallback
import com.service.sdk.ad.common.AdDefinitions

/**
 * One ad network. The game calls init with its keys before handing the adapter to a service.
 */
interface IAdAdapter {
    /** Keys the adapter in AdService; only one adapter per value is kept. */
    val adDefinition: AdDefinitions

    fun init(activity: Activity, apiKey: String, adUnitID: String)
    fun load(callback: AdLoadMediatorCallback?)
    fun loadReward(callback: AdLoadMediatorCallback?)
    /**
     * With no ad loaded, the tested adapters answer show through onDisplayFailed.
     */
    fun show(callback: AdShowMediatorCallback?)
    fun showReward(callback: AdShowRewardedMediatorCallback?)
    fun setConsent(consent: Boolean, timeOfConsentDecision: Long)

    /** True once a load has succeeded, until the next show. */
    fun getAdLoadStatus(): Boolean
}
