/*
 * Loads ads through a list of adapters under coroutine timeouts and reports which adapter index
 * finished loading, and also offers a plain timed wait. Each adapter gets a load request and then
 * two status checks after fixed delays before the next adapter is tried. Every wait sits inside
 * withTimeout, so a step that overruns becomes null or false instead of an exception.
 */
package com.service.sdk.utils

import com.service.sdk.ad.adapter.IAdAdapter
import com.service.sdk.ad.callbacks.load.AdLoadMediatorCallback
import com.service.sdk.ad.common.TimeOutStatus
import com.service.sdk.common.SDKLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

class AdRequestTimeOutService {
    private val _tag = AdRequestTimeOutService::class.simpleName + "Tag"
    val ioScope = CoroutineScope(Dispatchers.IO)
    /**
     * Returns true after waiting timeoutMillis - 100 ms (2901 ms by default); false only if that
     * wait overruns the 100 ms margin before withTimeout fires.
     */
    suspend fun launchLoadTimer(timeoutMillis: Long = 3001L): Boolean {
        return try {
            withTimeout(timeoutMillis) {
                SDKLogger.appLogger.d("$_tag: ", "Launch timeout")
                delay(timeoutMillis - 100)
                SDKLogger.appLogger.d("$_tag: ", "Timeout is Done")
                true
            }
        } catch (e: TimeoutCancellationException) {
            false
        }
    }

    // Tries each adapter in turn: a short wait right after the load request, then a longer wait
    // before moving on. Returns FALSE with the adapter index once one has loaded.
    suspend fun getLoadWithTimeoutAndIndex(
        adapters: List<IAdAdapter?>,
        callback: AdLoadMediatorCallback?,
        isLoadReward: Boolean = false,
        timeoutMillis: Long = 2500L
    ): Pair<TimeOutStatus, Int> {
        // Integer division sets the short first wait, e.g. 2500 / 5 = 500 ms.
        val partOfTimeOut = (timeoutMillis / 5)
        // Starts at -1 so the increment at the top of each pass gives the first adapter index 0.
        var index = -1
        for (adapter in adapters) {
            index++
            val adapterName = adapter?.javaClass?.simpleName
            // A load call plus the first wait that together exceed timeoutMillis yield null here,
            // which counts as not loaded.
            val loadWithoutTimeout = try {
                withTimeout(timeoutMillis) {
                    SDKLogger.appLogger.d("$_tag: ", "Try Load Ad from $adapterName")
                    if (isLoadReward) {
                        adapter?.loadReward(callback)
                    } else {
                        adapter?.load(callback)
                    }

                    delay(partOfTimeOut)
                    adapter?.getAdLoadStatus()
                }
            } catch (e: TimeoutCancellationException) {
                null
            }
            SDKLogger.appLogger.d("$_tag: ", "loadWithoutTimeout $loadWithoutTimeout")
            // Compared with true because the status is nullable: a null adapter or a timed-out
            // block gives null and falls through to the next wait.
            if (loadWithoutTimeout == true) {
                SDKLogger.appLogger.e("$_tag: ", "Load is Done from $adapterName")
                return Pair(TimeOutStatus.FALSE, index)
            }
            val loadAfterTimeout = try {
                withTimeout(timeoutMillis) {
                    SDKLogger.appLogger.d("$_tag: ", "Wait Ad with timeout from Adapter $adapterName")
                    // With the default timeout this waits 2400 ms, so each adapter can take about
                    // 2900 ms in total.
                    delay(timeoutMillis - 100)
                    adapter?.getAdLoadStatus()
                }
            } catch (e: TimeoutCancellationException) {
                null
            }
            SDKLogger.appLogger.d("$_tag: ", "loadAfterTimeout $loadAfterTimeout")
            if (loadAfterTimeout == true) {
                SDKLogger.appLogger.e("$_tag: ", "Load is Done from $adapterName")
                return Pair(TimeOutStatus.FALSE, index)
            }
        }
        // Reached when the list is empty or no adapter reported loaded; index 0 is returned with
        // TRUE.
        callback?.onLoadFailed("Timeout: All adapters load failed.")
        return Pair(TimeOutStatus.TRUE, 0)
    }
}
