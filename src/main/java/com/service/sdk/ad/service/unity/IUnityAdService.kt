/*
 * Contract for one ad format on the Unity side: collect adapters, initialise with an activity,
 * then request consent, choose a rotation strategy, load and show.
 */
package com.service.sdk.ad.service.unity

import android.app.Activity
import com.service.sdk.ad.adapter.IAdAdapter
import com.service.sdk.ad.common.AdRotationType
import com.service.sdk.ad.service.IAdService

interface IUnityAdService {

    fun init(activity: Activity)
    fun collectAdapter(adapter: IAdAdapter)
    fun requestConsent()
    fun setStrategy(adRotationType: AdRotationType)
    fun load(listener: IAdService.LoadAdListener? = null)
    fun show(listener: IAdService.ShowAdListener? = null)
}
