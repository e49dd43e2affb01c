/*
 * Decides, for each load and show, which collected adapter does the work; the tests drive
 * waterfall, queue and random rotations through it.
 */
package com.service.sdk.ad.strategy

import com.service.sdk.ad.callbacks.load.AdLoadMediatorCallback
import com.service.sdk.ad.callbacks.show.AdShowMediatorCallback
import com.service.sdk.ad.callbacks.show.AdShowRewardedMediatorCallback

/**
 * Chooses which adapter loads and shows. AdService calls init once, right after creating it.
 */
interface IAdStrategy {
    fun init()
    fun load(callback: AdLoadMediatorCallback?)
    fun loadReward(callback: AdLoadMediatorCallback?)
    /**
     * In the tests, show plays the ad of the adapter that the last load kept.
     */
    fun show(callback: AdShowMediatorCallback?)
    fun showReward(callback: AdShowRewardedMediatorCallback?)
}
