/*
 * Checks three service rules under Robolectric through the shared test helpers. The first is how a
 * Queue rotation moves on over failed loads and shows. The second is which adapters a service
 * keeps from the list it is given. The third is whether starting a service asks for GDPR consent
 * under a given locale and time zone.
 */
package com.service.sdk

import android.content.Context
import com.service.adapter.ironsource.IronSourceAdapter
import com.service.sdk.ad.common.AdRotationType
import com.service.sdk.ad.service.unity.UnityInterstitialAdService
import com.utils.internal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale
import java.util.TimeZone

/** The rules the jobs rest on that JobsTest does not reach. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun queueMovesOnAfterAFailedCycleButNotOnAShowWithoutLoad() {
        // An empty AppLovin key leaves the AppLovin SDK stub uninitialised, so every load asked of
        // it fails.
        val game = Game(appLovinKey = "")
        val service = game.start(UnityInterstitialAdService()).withStrategy(AdRotationType.Queue)

        // Per the test's name, a show with nothing loaded must not move the queue on.
        service.show(Listener())
        // When no adapter in the cycle loads, the listener's last event is this timeout message.
        assertEquals("loadFailed Timeout: All adapters load failed.", service.loadAndWait().events.last())
        service.show(Listener())
        service.loadAndWait()
        // The failed cycle moved the queue on, so this load ends on adapters[1].
        assertSame(game.adapters[1], game.loadedAdapter())
    }

    @Test
    fun aServiceKeepsTheFirstAdapterOfEachNetworkAndFailsAtOnceWithNone() {
        val game = Game()
        val second = IronSourceAdapter().apply { init(game.activity, "ironsource-app-key", "") }
        // second is an extra IronSource adapter in the list; the service should keep only the
        // first adapter of each network, so second never loads.
        val service = game.start(UnityInterstitialAdService(), listOf(game.adapters[1], second, game.adapters[0], game.adapters[2]))
            .withStrategy(AdRotationType.Queue)
        service.loadAndWait()
        assertSame(game.adapters[1], game.loadedAdapter())
        assertFalse(second.getAdLoadStatus())
        service.showAndWait()
        service.loadAndWait()
        // After a show the queue moves to the next kept adapter in list order, which is
        // adapters[0].
        assertSame(game.adapters[0], game.loadedAdapter())

        val empty = game.start(UnityInterstitialAdService(), emptyList()).withStrategy(AdRotationType.Waterfall)
        val listener = Listener()
        empty.load(listener)
        idleUntil(timeoutMillis = 1000) { listener.events.isNotEmpty() }
        assertEquals(listOf("loadFailed Timeout: All adapters load failed."), listener.events)
    }

    @Test
    fun theLocalesCountryDecidesBeforeTheTimeZone() {
        val locale = Locale.getDefault()
        val zone = TimeZone.getDefault()
        try {
            // Each case gives the locale's country, the time zone and whether the dialog is
            // expected: a set country decides even with a European zone, and the zone decides only
            // when the country is empty.
            for ((country, zoneId, asks) in listOf(Triple("", "America/New_York", false),
                Triple("US", "Europe/Berlin", false), Triple("", "Europe/Berlin", true))) {
                Locale.setDefault(Locale("de", country))
                TimeZone.setDefault(TimeZone.getTimeZone(zoneId))
                val game = Game()
                // The stored consent file is cleared so each case starts with no saved answer.
                game.activity.getSharedPreferences(game.activity.getString(R.string.gdpr_preference_file),
                    Context.MODE_PRIVATE).edit().clear().commit()
                game.start(UnityInterstitialAdService())
                if (asks) assertNotNull(consentDialog()) else assertNull(consentDialog())
            }
        } finally {
            // The defaults are process-wide, so they are restored for the tests that run later.
            Locale.setDefault(locale)
            TimeZone.setDefault(zone)
        }
    }
}
