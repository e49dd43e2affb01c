package com.service.adapter

import com.service.sdk.Game
import com.service.sdk.Listener
import com.service.sdk.idleFor
import com.service.sdk.idleUntil
import org.junit.Assert.assertEquals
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

        loadAll()
        Thread.sleep(3100)
        idleFor(300)
        assertTrue(listeners.all { it.events.isEmpty() })
        assertEquals(listOf(false, false, false), game.adapters.map { it.getAdLoadStatus() })
    }
}
