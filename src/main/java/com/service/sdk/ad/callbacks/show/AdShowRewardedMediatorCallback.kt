/*
 * Extends the show callback with a reward event for rewarded ads.
 */
package com.service.sdk.ad.callbacks.show

interface AdShowRewardedMediatorCallback: AdShowMediatorCallback{
    fun onReward()
}
