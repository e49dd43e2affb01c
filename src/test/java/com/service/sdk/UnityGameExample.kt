/*
 * Plays the host's part from start to end. Three adapters are initialised with example keys on a
 * Robolectric activity and handed to an interstitial service and a rewarded service. Once the
 * consent question is settled, each service loads and then shows one ad with the Waterfall
 * strategy, while its listener records the callbacks.
 */
package com.service.sdk

import android.app.Activity
import android.view.View
import com.service.adapter.applovin.AppLovinAdapter
import com.service.adapter.ironsource.IronSourceAdapter
import com.service.adapter.startapp.StartAppAdapter
import com.service.sdk.ad.common.AdRotationType
import com.service.sdk.ad.service.unity.UnityInterstitialAdService
import com.service.sdk.ad.service.unity.UnityRewardAdService
import com.utils.internal.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The host example: what the Unity game does with this SDK, on Robolectric's Android (Unity itself
 * is not rebuilt). Run it with `mvn -q test -Dtest=UnityGameExample`; it prints each callback.
 */
@RunWith(RobolectricTestRunner::class)
class UnityGameExample {
    /**
     * The example keys are non-empty, which is all the SDK stubs need to count as initialised.
     */
    private val appLovinSdkKey = "example-applovin-sdk-key"
    private val appLovinAdUnitId = "example-applovin-ad-unit"
    private val ironSourceAppKey = "example-ironsource-app-key"
    private val startAppAppId = "example-startapp-app-id"

    @Test
    fun showOneInterstitialAndOneRewardedAd() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapters = listOf(AppLovinAdapter(), IronSourceAdapter(), StartAppAdapter())
        adapters[0].init(activity, appLovinSdkKey, appLovinAdUnitId)
        // Only AppLovin is given an ad unit id; the other networks get an empty third argument.
        adapters[1].init(activity, ironSourceAppKey, "")
        adapters[2].init(activity, startAppAppId, "")

        val services = listOf("Interstitial" to UnityInterstitialAdService(), "Rewarded" to UnityRewardAdService())
        for ((_, service) in services) {
            adapters.forEach(service::collectAdapter)
            service.init(activity)
        }
        // The consent check decides by itself outside the EEA; inside it, the player answers.
        idleUntil { consentDialog() != null || consentStored(activity) }
        // With no dialog shown, the chain yields null and nothing is clicked.
        consentDialog()?.findViewById<View>(R.id.btAgree)?.performClick()

        for ((name, service) in services) {
            service.requestConsent()
            service.setStrategy(AdRotationType.Waterfall)
            val listener = Listener(name)
            service.load(listener)
            // The show waits for the load to end, since the stubs show only what a finished load
            // left ready.
            idleUntil { listener.loadEnded() }
            service.show(listener)
            idleUntil { "closed" in listener.events }
        }
    }
}
