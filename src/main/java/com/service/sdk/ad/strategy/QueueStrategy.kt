/*
 * Rotates ad providers one per show, in the order of orderedAdapters, and keeps the current
 * position in shared preferences so the rotation persists. Each load or show re-reads the stored
 * index modulo the list size. Load asks only that one adapter, through the timeout service on its
 * IO scope, and keeps the resulting TimeOutStatus. Show uses that status to decide whether to
 * display the ad and whether to store the next index, then resets it to UNKNOWN. A load is
 * therefore expected before each show.
 */
package com.service.sdk.ad.strategy

import android.app.Activity
import com.service.sdk.ad.adapter.IAdAdapter
import com.service.sdk.ad.callbacks.load.AdLoadMediatorCallback
import com.service.sdk.ad.callbacks.show.AdShowMediatorCallback
import com.service.sdk.ad.callbacks.show.AdShowRewardedMediatorCallback
import com.service.sdk.ad.common.AdDefinitions
import com.service.sdk.ad.common.TimeOutStatus
import com.service.sdk.common.SDKLogger
import com.service.sdk.utils.AdRequestTimeOutService
import com.service.sdk.utils.SharedPrefsCollector
import com.service.sdk.utils.getIntPrefs
import com.service.sdk.utils.setIntPrefs
import java.util.HashMap
import kotlinx.coroutines.launch

class QueueStrategy(
    appActivity: Activity,
    private val allAdapters: HashMap<AdDefinitions, IAdAdapter>,
    private val orderedAdapters: List<AdDefinitions>,
    private val adRequestTimeOutService: AdRequestTimeOutService
) : IAdStrategy {
    private val _tag = this::class.simpleName + "Tag"

    private val _sharedPrefsCollector = SharedPrefsCollector(appActivity.applicationContext)
    /**
     * The preferences file is named SDKQueueAdIndex, and the position is stored under the key
     * mAdProviderIndex.
     */
    private val _adIndexSharedPrefs =
        _sharedPrefsCollector.getSharedPreference("SDKQueueAdIndex")
    private var _adIndexID = 0
    /**
     * Outcome of the most recent load, written from the load coroutine and read and cleared by
     * show; it is the only link between a show and the load before it.
     */
    private var _timeoutStatus: TimeOutStatus = TimeOutStatus.UNKNOWN

    override fun init(){
        // The stored position is read here without wrapping, but every load and show reads it
        // again with the modulo, so this is only a starting copy.
        _adIndexID = _adIndexSharedPrefs.getIntPrefs("mAdProviderIndex")
    }

    override fun load(callback: AdLoadMediatorCallback?) {
        // With an empty orderedAdapters list, the modulo throws ArithmeticException. The catch
        // below only logs it, so no request starts and the callback hears nothing.
        try {
            // Read again on each load so it picks up the position saved by the last show. A place
            // kept for a longer list wraps into this one.
            _adIndexID = _adIndexSharedPrefs.getIntPrefs("mAdProviderIndex") % orderedAdapters.size
            SDKLogger.appLogger.d(_tag + ": ", "adIndex in Load = $_adIndexID")
            adRequestTimeOutService.ioScope.launch {
                // Only the adapter at the current position is passed, in a single-item list; if
                // the map lacks that key, the list holds null. Only the status part of the
                // returned pair is kept.
                _timeoutStatus = adRequestTimeOutService.getLoadWithTimeoutAndIndex(
                    listOf(allAdapters[orderedAdapters[_adIndexID]]),
                    callback
                ).first
                // onLoaded fires here only when the status is not a timeout; the same callback is
                // also handed to getLoadWithTimeoutAndIndex.
                if (_timeoutStatus.isNotTimeOut()) callback?.onLoaded()
            }
        } catch (e: Exception) {
            SDKLogger.appLogger.d(_tag + ": ", "Load error - $e")
        }

    }

    /**
     * Mirrors load, but passes true as the third argument to getLoadWithTimeoutAndIndex.
     */
    override fun loadReward(callback: AdLoadMediatorCallback?) {
        try {
            _adIndexID = _adIndexSharedPrefs.getIntPrefs("mAdProviderIndex") % orderedAdapters.size
            SDKLogger.appLogger.d(_tag + ": ", "adIndex in Load = $_adIndexID")
            adRequestTimeOutService.ioScope.launch {
                _timeoutStatus = adRequestTimeOutService.getLoadWithTimeoutAndIndex(
                    listOf(allAdapters[orderedAdapters[_adIndexID]]),
                    callback,
                    true
                ).first
                if (_timeoutStatus.isNotTimeOut()) callback?.onLoaded()
            }
        } catch (e: Exception) {
            SDKLogger.appLogger.d(_tag + ": ", "LoadReward error - $e")
        }
    }

    /**
     * Example with three providers and a stored value of 4: the index is 4 % 3 = 1, adapter 1 is
     * shown, and 2 is saved. From position 2 the saved value wraps to 0. Both steps depend on the
     * status from the last load.
     */
    override fun show(callback: AdShowMediatorCallback?) {
        try {
            _adIndexID = _adIndexSharedPrefs.getIntPrefs("mAdProviderIndex") % orderedAdapters.size
            SDKLogger.appLogger.d(_tag + ": ", "adIndex in Show = $_adIndexID")

            SDKLogger.appLogger.d(_tag + ": ", "Request Timeout = $_timeoutStatus")
            // The safe call skips the show without error when the map has no adapter for the
            // current provider.
            if (_timeoutStatus.isNotTimeOut()) allAdapters[orderedAdapters[_adIndexID]]?.show(
                callback
            )
            // Advance to the next provider once the outcome of the last request is known
            if (_timeoutStatus.isTimeOutKnown()) _adIndexSharedPrefs.setIntPrefs(
                "mAdProviderIndex",
                (_adIndexID + 1) % orderedAdapters.size
            )
            // Reset so the next show acts only on a status stored by a later load.
            _timeoutStatus = TimeOutStatus.UNKNOWN
        } catch (e: Exception) {
            SDKLogger.appLogger.d(_tag + ": ", "Show error - $e")
        }
    }

    /**
     * Mirrors show for rewarded ads: it calls showReward on the current adapter and advances the
     * stored position under the same rule.
     */
    override fun showReward(callback: AdShowRewardedMediatorCallback?) {
        try {
            _adIndexID = _adIndexSharedPrefs.getIntPrefs("mAdProviderIndex") % orderedAdapters.size
            SDKLogger.appLogger.d(_tag + ": ", "adIndex in Show = $_adIndexID")

            SDKLogger.appLogger.d(_tag + ": ", "Request Timeout = $_timeoutStatus")
            if (_timeoutStatus.isNotTimeOut()) allAdapters[orderedAdapters[_adIndexID]]?.showReward(
                callback
            )
            // Advance to the next provider once the outcome of the last request is known
            if (_timeoutStatus.isTimeOutKnown()) _adIndexSharedPrefs.setIntPrefs(
                "mAdProviderIndex",
                (_adIndexID + 1) % orderedAdapters.size
            )
            _timeoutStatus = TimeOutStatus.UNKNOWN
        } catch (e: Exception) {
            SDKLogger.appLogger.d(_tag + ": ", "ShowReward error - $e")
        }
    }
}
