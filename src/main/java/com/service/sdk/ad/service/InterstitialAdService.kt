/*
 * Exposes interstitial ads through IAdService by delegating to a private AdService. init and
 * setStrategy pass straight through, and requestConsent maps to setConsent. load and show wrap the
 * public listener in mediator callbacks that forward each event one to one.
 */
package com.service.sdk.ad.service

import android.app.Activity
import com.service.sdk.ad.adapter.IAdAdapter
import com.service.sdk.ad.callbacks.load.AdLoadMediatorCallback
import com.service.sdk.ad.callbacks.show.AdShowMediatorCallback
import com.service.sdk.ad.common.AdRotationType

class InterstitialAdService: IAdService {
    /**
     * Each instance owns its own AdService, so its adapters and strategy are separate from any
     * rewarded service.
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
     * AdService always receives a non-null callback here; when the listener is null, the events
     * are simply dropped by the safe calls.
     */
    override fun load(listener: IAdService.LoadAdListener?) {
        _adService.load(object : AdLoadMediatorCallback{
            override fun onLoaded() {
                listener?.onLoaded()
            }

            override fun onLoadFailed(message: String?) {
                listener?.onLoadFailed(message)
            }
        })
    }

    /**
     * Uses the plain show callback, which has no reward event, so ShowAdListener.onReward is never
     * called for interstitials.
     */
    override fun show(listener: IAdService.ShowAdListener?) {
        _adService.show(object : AdShowMediatorCallback{
            override fun onDisplayed() {
                listener?.onDisplayed()
            }

            override fun onClicked() {
                listener?.onClicked()
            }

            override fun onClosed() {
                listener?.onClosed()
            }

            override fun onDisplayFailed(message: String?) {
                listener?.onDisplayFailed(message)
            }

        })
    }

}
