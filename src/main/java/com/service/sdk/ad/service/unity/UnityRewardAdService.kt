/*
 * Rewarded-ad entry point for the Unity side that forwards each call to a single RewardAdService.
 * collectAdapter fills a local list, and init passes that list and the activity to the service.
 * Consent, strategy choice, load and show are handed on unchanged, including their optional
 * listeners.
 */
package com.service.sdk.ad.service.unity

import android.app.Activity
import com.service.sdk.ad.adapter.IAdAdapter
import com.service.sdk.ad.common.AdRotationType
import com.service.sdk.ad.service.IAdService
import com.service.sdk.ad.service.RewardAdService

class UnityRewardAdService : IUnityAdService {

    private val _adService = RewardAdService()
    private val _unityAdaptersList: MutableList<IAdAdapter> = mutableListOf()

    override fun init(activity: Activity) {
        _adService.init(activity, _unityAdaptersList)
    }

    /**
     * Adapters collected before init are in the list at the moment init passes it on.
     */
    override fun collectAdapter(adapter: IAdAdapter) {
        _unityAdaptersList.add(adapter)
    }

    override fun requestConsent() {
        _adService.requestConsent()
    }

    override fun setStrategy(adRotationType: AdRotationType) {
        _adService.setStrategy(adRotationType)
    }

    override fun load(listener: IAdService.LoadAdListener?) {
        _adService.load(listener)
    }

    override fun show(listener: IAdService.ShowAdListener?) {
        _adService.show(listener)
    }

}
