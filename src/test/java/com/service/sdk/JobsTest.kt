/*
 * Runs the SDK's main jobs end to end with the real adapters under Robolectric: each rotation
 * strategy, rewarded ads, total failure, calls before setup, and consent both outside and inside
 * the EEA. Each test builds a Game, starts a service from it and asserts the exact callback lists
 * the game's listener receives.
 */
package com.service.sdk

import android.content.Context
import android.view.View
import com.applovin.sdk.AppLovinPrivacySettings
import com.ironsource.mediationsdk.IronSource
import com.service.sdk.ad.common.AdRotationType
import com.service.sdk.ad.common.ServiceType
import com.service.sdk.ad.service.AdServiceFactory
import com.service.sdk.ad.service.unity.UnityInterstitialAdService
import com.service.sdk.ad.service.unity.UnityRewardAdService
import com.startapp.sdk.adsbase.StartAppSDK
import com.utils.internal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.Locale

/** One test a job of shared/JOBS.md, through the services as the game joins them. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {

    @Test
    fun waterfallSkipsAFailingAdapterAndShowsTheFirstThatLoads() {
        val game = Game(appLovinKey = "")
        val service = game.start(UnityInterstitialAdService()).withStrategy(AdRotationType.Waterfall)

        // The expected events show the first adapter failing and the waterfall moving on to the
        // second.
        val load = service.loadAndWait()
        assertEquals(listOf("loadFailed AppLovinAdapterTag - onAdLoadFailed : AppLovin SDK is not initialised",
            "loaded", "loaded"), load.events)
        // The second adapter holds the ad, and after showing it none does.
        assertSame(game.adapters[1], game.loadedAdapter())

        assertEquals(listOf("displayed", "closed"), service.showAndWait().events)
        assertNull(game.loadedAdapter())
    }

    @Test
    fun queueTakesTheNextAdapterEachCycleAndKeepsItsPlace() {
        val game = Game()
        val service = game.start(UnityInterstitialAdService()).withStrategy(AdRotationType.Queue)
        // Indexes 0, 1, 2 and back to 0: the queue wraps after the last adapter.
        for (expected in listOf(0, 1, 2, 0)) {
            service.loadAndWait()
            assertSame(game.adapters[expected], game.loadedAdapter())
            assertEquals(listOf("displayed", "closed"), service.showAndWait().events)
        }

        val restarted = Game()
        // After four cycles the stored place points at the second adapter, so a fresh game and
        // service start there.
        val next = restarted.start(UnityInterstitialAdService()).withStrategy(AdRotationType.Queue)
        next.loadAndWait()
        assertSame(restarted.adapters[1], restarted.loadedAdapter())

        // An update that drops an adapter leaves the kept place past the end of the shorter list.
        restarted.activity.getSharedPreferences("SDKQueueAdIndex", Context.MODE_PRIVATE).edit()
            .putInt("mAdProviderIndex", 2).commit()
        val shorter = Game()
        // Only two adapters are collected while the kept place is 2; the load falls back to the
        // first adapter.
        val fewer = shorter.start(UnityInterstitialAdService(), shorter.adapters.take(2)).withStrategy(AdRotationType.Queue)
        fewer.loadAndWait()
        assertSame(shorter.adapters[0], shorter.loadedAdapter())
        assertEquals(listOf("displayed", "closed"), fewer.showAndWait().events)
    }

    @Test
    fun randomShowsTheAdapterThatLoadPicked() {
        val game = Game()
        val service = game.start(UnityInterstitialAdService()).withStrategy(AdRotationType.Random)

        // Two loaded events: one from the picked adapter, one from the strategy.
        assertEquals(listOf("loaded", "loaded"), service.loadAndWait().events)
        val picked = game.loadedAdapter()!!
        assertEquals(listOf("displayed", "closed"), service.showAndWait().events)
        // Showing clears the load status of the adapter that was picked.
        assertFalse(picked.getAdLoadStatus())
    }

    @Test
    fun rewardedAdsOfEachNetworkReachTheGameWithTheirReward() {
        val game = Game()
        val service = game.start(UnityRewardAdService()).withStrategy(AdRotationType.Queue)
        // The queue visits the adapters in collect order, one per cycle, each rewarding between
        // displayed and closed.
        for (adapter in game.adapters) {
            assertEquals(listOf("loaded", "loaded"), service.loadAndWait().events)
            assertSame(adapter, game.loadedAdapter())
            assertEquals(listOf("displayed", "reward", "closed"), service.showAndWait().events)
        }
    }

    @Test
    fun whenAllAdaptersFailTheGameHearsEachAndShowShowsNothing() {
        val game = Game("", "", "")
        // Built through the factory and given the adapters at init instead of through
        // collectAdapter.
        val service = AdServiceFactory().createService(ServiceType.Interstitial)
        service.init(game.activity, game.adapters)
        // Waits for the stored decision only, expecting consent to be decided without a dialog.
        idleUntil { game.consentStored() }
        service.setStrategy(AdRotationType.Waterfall)
        val listener = Listener()

        service.load(listener)
        idleUntil { listener.loadEnded() }
        // Each adapter's failure is forwarded, then the waterfall ends with its own timeout
        // message.
        assertEquals(listOf(
            "loadFailed AppLovinAdapterTag - onAdLoadFailed : AppLovin SDK is not initialised",
            "loadFailed IronSourceAdapterTag: - onAdLoadFailed : IronSource SDK is not initialised",
            "loadFailed StartAppAdapterTag: - onAdLoadFailed : StartApp SDK is not initialised",
            "loadFailed Timeout: All adapters load failed."), listener.events)

        service.show(listener)
        idleFor(200)
        // Still four events: show with nothing loaded adds no callback.
        assertEquals(4, listener.events.size)
    }

    @Test
    fun loadOrShowBeforeInitOrStrategyOnlyLogsAnError() {
        val game = Game()
        val listener = Listener()
        // One service is never initialised and the next gets no strategy; all four calls must log
        // instead of calling back.
        val notStarted = UnityInterstitialAdService()
        notStarted.load(listener)
        notStarted.show(listener)
        val noStrategy = game.start(UnityInterstitialAdService())
        noStrategy.load(listener)
        noStrategy.show(listener)

        // Gives any posted callback time to arrive before asserting that none did.
        idleFor(700)
        assertTrue(listener.events.isEmpty())
        assertEquals(4, ShadowLog.getLogsForTag("SDKService")
            .count { it.msg.contains("You need to complete the initialization or strategy selection") })
    }

    @Test
    fun outsideTheEeaConsentIsAutomaticAndReachesEveryNetworkWithItsDate() {
        val game = Game()
        // Taken before the start, so the automatic decision's time must fall between this and now.
        val before = System.currentTimeMillis()
        game.start(UnityInterstitialAdService()).requestConsent()

        // No dialog: outside the EEA consent is decided without asking.
        assertNull(consentDialog())
        assertEquals(true, AppLovinPrivacySettings.hasUserConsent(game.activity))
        assertEquals(true, IronSource.getConsent())
        assertEquals(true, StartAppSDK.getUserConsent())
        assertTrue(StartAppSDK.getUserConsentTime() in before..System.currentTimeMillis())
    }

    @Test
    fun insideTheEeaTheDialogsChoiceReachesTheNetworksAndIsKept() {
        val locale = Locale.getDefault()
        // With a German default locale the test expects the dialog instead of automatic consent.
        Locale.setDefault(Locale.GERMANY)
        try {
            // Agree must reach the networks as true, the non-personalised choice as false.
            for ((button, consent) in listOf(R.id.btAgree to true, R.id.btAgreeNonPersonalised to false)) {
                val game = Game()
                val interstitial = game.start(UnityInterstitialAdService())
                // A second service is started while the dialog is open; one answer must serve
                // both.
                val rewarded = game.start(UnityRewardAdService())
                val dialog = consentDialog()!!
                // The no-consent button is hidden, and back press leaves the dialog open.
                assertEquals(View.GONE, dialog.findViewById<View>(R.id.btNoConsentAtAll)!!.visibility)
                dialog.onBackPressed()
                assertTrue(dialog.isShowing)

                game.answerConsent(button)
                interstitial.requestConsent()
                assertEquals(consent, IronSource.getConsent())
                // Each service's requestConsent must put the stored choice back after the
                // network's value is flipped.
                IronSource.setConsent(!consent)
                rewarded.requestConsent()
                assertEquals(consent, IronSource.getConsent())

                IronSource.setConsent(!consent)
                // A further service finds the stored decision, shows no dialog and applies it
                // again.
                game.start(UnityInterstitialAdService()).requestConsent()
                assertNull(consentDialog())
                assertEquals(consent, IronSource.getConsent())
                // Clears the stored decision so the next case starts with none stored.
                game.activity.getSharedPreferences(game.activity.getString(R.string.gdpr_preference_file),
                    Context.MODE_PRIVATE).edit().clear().commit()
            }
        } finally {
            // Restores the default locale so later tests run without this setting.
            Locale.setDefault(locale)
        }
    }
}
