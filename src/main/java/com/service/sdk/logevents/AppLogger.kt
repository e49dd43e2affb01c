/*
 * Joins one to three strings into a single message and writes it to the Android log under the tag
 * SDKService, at debug level for d and at error level for e.
 */
package com.service.sdk.logevents

import android.util.Log

class AppLogger {
    fun d(t1: String?){
        // A null argument throws here, before anything is logged.
        logDebug(t1!!)
    }

    fun d(t1: String?, t2: String?){
        logDebug(t1!!, t2!!)
    }

    fun d(t1: String?, t2: String?, t3: String?){
        logDebug(t1!!, t2!!, t3!!)
    }

    fun e(t1: String?){
        logError(t1!!)
    }

    fun e(t1: String?, t2: String?){
        logError(t1!!, t2!!)
    }

    fun e(t1: String?, t2: String?, t3: String?){
        logError(t1!!, t2!!, t3!!)
    }

    private fun logDebug(vararg messages: Any) {
        val buffer = StringBuilder()
        for (obj in messages) {
            buffer.append(obj.toString())
        }
        Log.d("SDKService", buffer.toString())
    }

    private fun logError(vararg messages: Any) {
        val buffer = StringBuilder()
        for (obj in messages) {
            buffer.append(obj.toString())
        }
        Log.e("SDKService", buffer.toString())
    }
}
