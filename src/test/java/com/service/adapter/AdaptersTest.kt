/*
 * Checks the adapters one by one, without a service or strategy. One test asserts that a load
 * result arriving after the adapter's own load timer is dropped while a later load still works;
 * the other asserts that show with nothing loaded fails with a message.
 */
package com.service.adapter

import com.service.sdk.Game
import com.service.sdk.Listener
import com.service.sdk.idleFor
import com.service.sdk.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {

    @Test
    fun eachAdapterDropsOnlyAResultThatComesAfterItsOwnLoadTimer() {
        val game = Game()
        var listeners = emptyList<Listener>()
        fun loadAll() {
            // Fresh listeners for each cycle, so events of an earlier cycle never count.
            listeners = game.adapters.map { Listener() }
            game.adapters.zip(listeners).forEach { (adapter, listener) -> adapter.load(listener) }
        }
        fun showAll() {
            game.adapters.zip(listeners).forEach { (adapter, listener) -> adapter.show(listener) }
            idleUntil { listeners.all { "closed" in it.events } }
        }

        loadAll()
        idleUntil { listeners.all { it.events == listOf("loaded") } }
        showAll()
        // The first load's timers run out after its ad was shown; a later load is not theirs.
        idleFor(3000)
        loadAll()
        idleUntil { listeners.all { it.events == listOf("loaded") } }
        showAll()
        // Nor is a load made before they run out, whose result comes after.
        idleFor(1500)
        loadAll()
        // The Looper does not run during this sleep, so the results of this load are held back
        // past the moment the earlier timers run out.
        Thread.sleep(1500)
        idleUntil { listeners.all { it.events == listOf("loaded") } }
        showAll()

        loadAll()
        // Sleeps past the timers of this load without running the Looper; afterwards no callback
        // may arrive and no adapter may hold an ad.
        Thread.sleep(3100)
        idleFor(300)
        assertTrue(listeners.all { it.events.isEmpty() })
        assertEquals(listOf(false, false, false), game.adapters.map { it.getAdLoadStatus() })
    }

    @Test
    fun anAdapterWithNoAdLoadedSaysSoOnShowAndOnReload() {
        val game = Game()
        // Each adapter gets show and showReward with nothing loaded.
        val listeners = game.adapters.map { adapter -> Listener().also { adapter.show(it); adapter.showReward(it) } }
        idleFor(300)
        assertEquals(listOf(
            "displayFailed AppLovinAdapterTag - onAdNotReady", "displayFailed AppLovinAdapterTag: - onAdNotReady",
            "displayFailed IronSourceAdapterTag: - onAdNotReady", "displayFailed IronSourceAdapterTag: - onAdNotReady",
            "displayFailed StartAppAdapterTag: - onAdNotReady", "displayFailed StartAppAdapterTag: - onAdNotReady"),
            listeners.flatMap { it.events })

        // A reload replaces StartApp's ad, which has not loaded yet.
        val startApp = game.adapters[2]
        startApp.load(Listener())
        // Waits for the first load; a second load must then clear the status at once, before its
        // own result.
        idleUntil { startApp.getAdLoadStatus() }
        startApp.load(Listener())
        assertFalse(startApp.getAdLoadStatus())
    }
}
