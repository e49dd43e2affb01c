/*
 * Public contract for interstitial and rewarded ad services: call init, setStrategy and
 * requestConsent before load and show, whose listeners are optional.
 */
package com.service.sdk.ad.service

import android.app.Activity
import com.service.sdk.ad.adapter.IAdAdapter
import com.service.sdk.ad.common.AdRotationType

interface IAdService {
    fun init(activity: Activity, adapters: List<IAdAdapter>? = null)

    fun setStrategy(adRotationType: AdRotationType)
    fun requestConsent()

    fun load(listener: LoadAdListener? = null)
    fun show(listener: ShowAdListener? = null)

    interface LoadAdListener{
        fun onLoaded()
        fun onLoadFailed(message: String?)
    }
    interface ShowAdListener{
        fun onDisplayed()
        fun onClicked()
        fun onClosed()
        fun onDisplayFailed(message: String?)
        /**
         * Only the rewarded implementation calls this; the interstitial one never forwards a
         * reward.
         */
        fun onReward()
    }
}
