/*
 * Loads and shows ads through one adapter picked at random from orderedAdapters on each load. load
 * and loadReward pick an index and hand that single adapter to AdRequestTimeOutService inside a
 * coroutine on its ioScope. They then record the returned timeout status, which show and
 * showReward read together with the index. load must finish before show is called, because show
 * acts on whatever status the last finished load stored.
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
import com.service.sdk.utils.RandomValueGetter

import kotlinx.coroutines.launch

/**
 * appActivity is neither stored nor read in this class; allAdapters maps each definition to its
 * adapter, and orderedAdapters is the pool the random index selects from.
 */
class RandomStrategy(
    appActivity: Activity,
    private val allAdapters: HashMap<AdDefinitions, IAdAdapter>,
    private val orderedAdapters: List<AdDefinitions>,
    private val adRequestTimeOutService: AdRequestTimeOutService,
) : IAdStrategy {

    private val _tag = RandomStrategy::class.simpleName + "Tag"
    /**
     * Index into orderedAdapters of the adapter chosen by the latest load; it is written before
     * the coroutine launches and read by show and showReward.
     */
    private var _adIndexID = 0

    /**
     * Written from the ioScope coroutine once loading ends and read by show; show puts it back to
     * UNKNOWN so each load result serves one show.
     */
    private var _timeoutStatus: TimeOutStatus = TimeOutStatus.UNKNOWN
    private val _randomValueGetter = RandomValueGetter()



    /**
     * Only the index is reset here; the timeout status keeps its last value.
     */
    override fun init() {
        _adIndexID = 0
    }


    override fun load(callback: AdLoadMediatorCallback?) {
        try {
            // Pick one adapter at random and load only that one
            _adIndexID = _randomValueGetter.getInt(toValue = orderedAdapters.size)
            SDKLogger.appLogger.d("$_tag: ", "adIndex in Load = $_adIndexID")
            // Loading runs asynchronously, so load returns before any adapter answers, and the
            // surrounding try/catch sees only failures in picking the index or launching.
            adRequestTimeOutService.ioScope.launch {
                // The service gets a one-element list, so the index half of its result is ignored;
                // if the chosen definition has no entry in allAdapters, that element is null.
                val (timeoutStatus, _) = adRequestTimeOutService.getLoadWithTimeoutAndIndex(
                    listOf(allAdapters[orderedAdapters[_adIndexID]]),
                    callback
                )
                _timeoutStatus = timeoutStatus
                // onLoaded is sent only when the service reports no timeout.
                if (_timeoutStatus.isNotTimeOut()) {
                    callback?.onLoaded()
                }
            }

        } catch (e: Exception){
            SDKLogger.appLogger.d("$_tag: ", "Load error - $e")
        }
    }

    override fun loadReward(callback: AdLoadMediatorCallback?) {
        try {
            // Same random pick as load, overwriting the index of any earlier load, so a later show
            // uses this adapter.
            _adIndexID = _randomValueGetter.getInt(toValue = orderedAdapters.size)
            SDKLogger.appLogger.d("$_tag: ", "adIndex in Load = $_adIndexID")
            adRequestTimeOutService.ioScope.launch {
                // The trailing true is the only difference from load and is passed straight to the
                // service.
                val (timeoutStatus, _) = adRequestTimeOutService.getLoadWithTimeoutAndIndex(
                    listOf(allAdapters[orderedAdapters[_adIndexID]]),
                    callback,
                    true
                )
                _timeoutStatus = timeoutStatus
                if (_timeoutStatus.isNotTimeOut()) {
                    callback?.onLoaded()
                }
            }

        } catch (e: Exception){
            SDKLogger.appLogger.d("$_tag: ", "LoadReward error - $e")
        }
    }

    override fun show(callback: AdShowMediatorCallback?) {
        try {
            SDKLogger.appLogger.d("$_tag: ", "adIndex in Show = $_adIndexID")
            SDKLogger.appLogger.d("$_tag: ", "Request Timeout = $_timeoutStatus")
            // After a timed-out load nothing is shown, and a definition with no adapter is skipped
            // by the safe call.
            if (_timeoutStatus.isNotTimeOut()) {
                allAdapters[orderedAdapters[_adIndexID]]?.show(
                    callback = callback
                )
            }
            // This reset runs whether or not an ad was shown.
            _timeoutStatus = TimeOutStatus.UNKNOWN
        } catch (e: Exception){
            SDKLogger.appLogger.d("$_tag: ", "Show error - $e")

        }
    }

    override fun showReward(callback: AdShowRewardedMediatorCallback?) {
        try {
            SDKLogger.appLogger.d("$_tag: ", "adIndex in Show = $_adIndexID")
            SDKLogger.appLogger.d("$_tag: ", "Request Timeout = $_timeoutStatus")
            if (_timeoutStatus.isNotTimeOut()) {
                allAdapters[orderedAdapters[_adIndexID]]?.showReward(
                    callback = callback
                )
            }
            _timeoutStatus = TimeOutStatus.UNKNOWN
        } catch (e: Exception){
            SDKLogger.appLogger.d("$_tag: ", "ShowReward error - $e")

        }
    }

}
