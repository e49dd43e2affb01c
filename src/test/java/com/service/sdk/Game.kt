/*
 * Plays the game's side in tests: it builds a Robolectric activity and the three adapters, starts
 * services, answers the consent dialog and waits for callbacks. The waiting helpers run the main
 * Looper in small steps while real time passes, so work posted to the Looper and work on other
 * threads both move forward. Listener records every callback as a string, which the tests compare
 * as exact lists.
 */
package com.service.sdk

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.view.View
import com.service.adapter.applovin.AppLovinAdapter
import com.service.adapter.ironsource.IronSourceAdapter
import com.service.adapter.startapp.StartAppAdapter
import com.service.sdk.ad.adapter.IAdAdapter
import com.service.sdk.ad.callbacks.load.AdLoadMediatorCallback
import com.service.sdk.ad.callbacks.show.AdShowRewardedMediatorCallback
import com.service.sdk.ad.common.AdRotationType
import com.service.sdk.ad.service.IAdService
import com.service.sdk.ad.service.unity.IUnityAdService
import com.utils.internal.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What the Unity game does with this SDK, shared by the tests and the host example. Work posted to
 * the main Looper runs while the game waits here, as it would on a device.
 */
class Game(
    appLovinKey: String = "applovin-sdk-key",
    ironSourceKey: String = "ironsource-app-key",
    startAppKey: String = "startapp-app-id",
) {
    /**
     * Created and taken through its lifecycle to resumed, so dialogs can attach to it.
     */
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** In collect order: AppLovin, IronSource, StartApp, each initialised with its key. */
    val adapters: List<IAdAdapter> = listOf(AppLovinAdapter(), IronSourceAdapter(), StartAppAdapter())

    init {
        adapters[0].init(activity, appLovinKey, "applovin-interstitial-unit")
        adapters[1].init(activity, ironSourceKey, "")
        adapters[2].init(activity, startAppKey, "")
    }

    /** Collects the adapters, initialises the service and waits for the consent check to end or ask. */
    fun <T : IUnityAdService> start(service: T, adapters: List<IAdAdapter> = this.adapters): T {
        // Adapters are collected in list order, which is the order the queue rotation follows in
        // the tests.
        adapters.forEach(service::collectAdapter)
        service.init(activity)
        // Ends when either a dialog is open or a decision is stored, whichever comes first.
        idleUntil { consentDialog() != null || consentStored() }
        return service
    }

    fun consentStored(): Boolean = consentStored(activity)

    /** Answers the open consent dialog by one of its buttons, as the player would. */
    fun answerConsent(buttonId: Int) {
        // The click runs the button's listener, which stores the decision.
        consentDialog()!!.findViewById<View>(buttonId)!!.performClick()
        idleUntil { consentStored() }
    }

    /** The adapter whose ad is loaded and waiting to be shown, if any. */
    fun loadedAdapter(): IAdAdapter? = adapters.singleOrNull { it.getAdLoadStatus() }
}

/** True once the player's consent decision, or the automatic one, is stored. */
fun consentStored(context: Context): Boolean = context.getSharedPreferences(context.getString(R.string.gdpr_preference_file), 0)
    .contains(context.getString(R.string.gdpr_preference))

/**
 * The latest dialog Robolectric saw, or null once it is no longer showing.
 */
fun consentDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** Runs the main Looper until done() holds; fails after timeoutMillis. */
fun idleUntil(timeoutMillis: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        // Throws IllegalStateException("Timed out") once the time is up; with the default, after
        // 20 seconds.
        check(System.currentTimeMillis() < end) { "Timed out" }
        idleFor(10)
    }
}

/** Runs the main Looper for about millis of real time, its clock keeping pace. */
fun idleFor(millis: Long) {
    val end = System.currentTimeMillis() + millis
    do {
        // Advancing the Looper clock by 10 ms runs delayed posts that fall due, and the sleep lets
        // threads outside the Looper move on by the same amount. Example: idleFor(300) makes about
        // 30 such steps, and the do-while makes at least one even for 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    } while (System.currentTimeMillis() < end)
}

/** The game's listener: keeps each callback it receives, and prints it when named. */
class Listener(private val name: String? = null) : IAdService.LoadAdListener, IAdService.ShowAdListener,
    AdLoadMediatorCallback, AdShowRewardedMediatorCallback {
    /**
     * A copy-on-write list can be read and iterated by the test while another thread adds to it.
     */
    val events: MutableList<String> = CopyOnWriteArrayList()

    private fun add(event: String) {
        events += event
        name?.let { println("$it: $event") }
    }

    override fun onLoaded() = add("loaded")
    override fun onLoadFailed(message: String?) = add("loadFailed $message")
    override fun onDisplayed() = add("displayed")
    override fun onClicked() = add("clicked")
    override fun onClosed() = add("closed")
    /**
     * Messages are appended as given, so tests compare the exact text.
     */
    override fun onDisplayFailed(message: String?) = add("displayFailed $message")
    override fun onReward() = add("reward")

    /**
     * The adapter that loads reports onLoaded first, then the strategy once it has kept it; a
     * load that finds no ad ends with the strategy's timeout message.
     */
    fun loadEnded() = events.count { it == "loaded" } == 2 || events.any { it.startsWith("loadFailed Timeout") }
}

/** Loads, waits until the load has ended, and returns the events of this cycle. */
fun IUnityAdService.loadAndWait(listener: Listener = Listener()): Listener {
    load(listener)
    idleUntil { listener.loadEnded() }
    return listener
}

/** Shows, waits until the ad has closed, and returns the events. */
fun IUnityAdService.showAndWait(listener: Listener = Listener()): Listener {
    show(listener)
    // Waits for closed only; in the tests displayed and reward arrive earlier in the same list.
    idleUntil { "closed" in listener.events }
    return listener
}

fun IUnityAdService.withStrategy(rotation: AdRotationType): IUnityAdService = apply {
    // Consent is requested before the rotation is set; the same service is returned for chaining.
    requestConsent()
    setStrategy(rotation)
}
