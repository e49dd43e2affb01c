/*
 * Exposes rewarded ads through IAdService by delegating to a private AdService. load and show are
 * routed to loadReward and showReward, with the public listener wrapped in mediator callbacks that
 * forward every event, including the reward.
 */
package com.service.sdk.ad.service

import android.app.Activity
import com.service.sdk.ad.adapter.IAdAdapter
import com.service.sdk.ad.callbacks.load.AdLoadMediatorCallback
import com.service.sdk.ad.callbacks.show.AdShowRewardedMediatorCallback
import com.service.sdk.ad.common.AdRotationType

class RewardAdService: IAdService {

    /**
     * A separate AdService per instance, so a rewarded service needs its own init, setStrategy and
     * consent calls.
     */
    private val _adService: AdService = AdService()

    override fun init(activity: Activity, adapters: List<IAdAdapter>?) {
        _adService.init(activity, adapters)
    }

    override fun requestConsent() {
        _adService.setConsent()
    }

    override fun setStrategy(adRotationType: AdRotationType) {
        _adService.setStrategy(adRotationType)
    }


    /**
     * Calls loadReward rather than load, so the strategy takes its rewarded load path; a null
     * listener just drops the events.
     */
    override fun load(listener: IAdService.LoadAdListener?) {
        _adService.loadReward(object : AdLoadMediatorCallback{
            override fun onLoaded() {
                listener?.onLoaded()
            }

            override fun onLoadFailed(message: String?) {
                listener?.onLoadFailed(message)
            }
        })
    }

    override fun show(listener: IAdService.ShowAdListener?) {
        // The rewarded callback type lets the strategy's reward event reach
        // ShowAdListener.onReward; the other four events forward one to one.
        _adService.showReward(object : AdShowRewardedMediatorCallback{
            override fun onDisplayed() {
                listener?.onDisplayed()
            }

            override fun onClicked() {
                listener?.onClicked()
            }

            override fun onClosed() {
                listener?.onClosed()
            }

            override fun onReward() {
                listener?.onReward()
            }

            override fun onDisplayFailed(message: String?) {
                listener?.onDisplayFailed(message)
            }

        })
    }


}
