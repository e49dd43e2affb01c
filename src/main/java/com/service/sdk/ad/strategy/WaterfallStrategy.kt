/*
 * Loads ads by handing the whole ordered adapter list to AdRequestTimeOutService, which returns a
 * timeout status and the index of the adapter that loaded. The ad is then shown through the
 * adapter at that index. init must run first, since it builds the _adaptersList that load and
 * loadReward pass to the service. The ioScope coroutine writes the status and index, and show or
 * showReward reads them, then resets both for the next round.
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

import kotlinx.coroutines.launch

class WaterfallStrategy(
    appActivity: Activity,
    private val allAdapters: HashMap<AdDefinitions, IAdAdapter>,
    private val orderedAdapters: List<AdDefinitions>,
    private val adRequestTimeOutService: AdRequestTimeOutService
) : IAdStrategy {

    /**
     * Set by the load coroutine and cleared to UNKNOWN after every show attempt.
     */
    private var _timeoutStatus: TimeOutStatus = TimeOutStatus.UNKNOWN
    private val _tag = WaterfallStrategy::class.simpleName + "Tag"
    /**
     * Position in orderedAdapters as returned by the service; show resets it to 0.
     */
    private var _adIndexID = 0
    /**
     * Built by init in orderedAdapters order, with a null entry wherever a definition has no
     * adapter, so positions match: ordered [A, B, C] with B missing gives [a, null, c], and a
     * returned index 2 maps back to C.
     */
    private var _adaptersList: MutableList<IAdAdapter?> = mutableListOf()


    /**
     * Each call appends to _adaptersList without clearing it, and any exception during the build
     * is swallowed with no log.
     */
    override fun init() {
        try {
            SDKLogger.appLogger.d("$_tag: ", "Count of Adapters - ${orderedAdapters.size}")
            for (i in orderedAdapters.indices){
                SDKLogger.appLogger.d("$_tag: ", "Add adapter to List - ${allAdapters[orderedAdapters[i]]?.javaClass?.simpleName}")
                _adaptersList.add(allAdapters[orderedAdapters[i]])
            }
        } catch (e: Exception){

        }
    }

    override fun load(callback: AdLoadMediatorCallback?) {
        try {
            // Adapters are tried in order; the index of the one that loaded is kept for show
            adRequestTimeOutService.ioScope.launch {
                // The service walks _adaptersList in order; the returned index is stored for show
                // even when the status reports a timeout.
                val (timeoutStatus, index) = adRequestTimeOutService.getLoadWithTimeoutAndIndex(
                    _adaptersList,
                    callback
                )
                _timeoutStatus = timeoutStatus
                _adIndexID = index
                if (_timeoutStatus.isNotTimeOut()){
                    callback?.onLoaded()
                }
            }
        } catch (e: Exception){
            SDKLogger.appLogger.d("$_tag: ", "Load error - $e")
        }

    }

    override fun loadReward(callback: AdLoadMediatorCallback?) {
        try {
            adRequestTimeOutService.ioScope.launch {
                // Same as load but with true passed to the service; both load paths write the same
                // status and index fields.
                val (timeoutStatus, index) = adRequestTimeOutService.getLoadWithTimeoutAndIndex(
                    _adaptersList,
                    callback,
                    true
                )
                _timeoutStatus = timeoutStatus
                _adIndexID = index
                if (_timeoutStatus.isNotTimeOut()){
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

            // The lookup goes through orderedAdapters rather than _adaptersList, and the two agree
            // because init keeps their positions aligned.
            if (_timeoutStatus.isNotTimeOut()) {
                allAdapters[orderedAdapters[_adIndexID]]?.show(callback)
            }
            // Both resets run even when nothing was shown, so a show without a fresh load starts
            // from index 0.
            _timeoutStatus = TimeOutStatus.UNKNOWN
            _adIndexID = 0
        } catch (e: Exception){
            SDKLogger.appLogger.d("$_tag: ", "Show error - $e")

        }
    }

    override fun showReward(callback: AdShowRewardedMediatorCallback?) {
        try {
            SDKLogger.appLogger.d("$_tag: ", "adIndex in Show = $_adIndexID")
            SDKLogger.appLogger.d("$_tag: ", "Request Timeout = $_timeoutStatus")
            // Same timeout gate as show; only the rewarded show call on the adapter differs.
            if (_timeoutStatus.isNotTimeOut()) {
                allAdapters[orderedAdapters[_adIndexID]]?.showReward(callback)
            }
            _timeoutStatus = TimeOutStatus.UNKNOWN
            _adIndexID = 0
        } catch (e: Exception){
            SDKLogger.appLogger.d("$_tag: ", "ShowReward error - $e")
        }


    }
}
