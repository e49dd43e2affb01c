/*
 * Maps an AdRotationType to the matching IAdStrategy: Waterfall, Queue or Random. Every branch
 * gets the same activity, adapter map and ordered provider list. Each branch also gets its own new
 * AdRequestTimeOutService, so no two strategies share timeout state. The when is an expression
 * with no else, so it covers every enum constant, and a new rotation type needs a branch here
 * before the code compiles.
 */
package com.service.sdk.ad.strategy

import android.app.Activity
import com.service.sdk.ad.adapter.IAdAdapter
import com.service.sdk.ad.common.AdDefinitions
import com.service.sdk.ad.common.AdRotationType
import com.service.sdk.utils.AdRequestTimeOutService
import java.util.HashMap

class AdStrategyFactory {

    fun createStrategy(
        adRotationType: AdRotationType,
        appActivity: Activity,
        allAdapters: HashMap<AdDefinitions, IAdAdapter>,
        orderedAdapters: List<AdDefinitions>
    ): IAdStrategy {
        return when (adRotationType) {
            AdRotationType.Waterfall -> WaterfallStrategy(
                appActivity,
                allAdapters,
                orderedAdapters,
                AdRequestTimeOutService()
            )
            AdRotationType.Queue -> QueueStrategy(
                appActivity,
                allAdapters,
                orderedAdapters,
                AdRequestTimeOutService()
            )
            AdRotationType.Random -> RandomStrategy(
                appActivity,
                allAdapters,
                orderedAdapters,
                AdRequestTimeOutService()
            )
        }
    }
}
