/*
 * Receives the outcome of an ad load: success, or failure with an optional message.
 */
package com.service.sdk.ad.callbacks.load

interface AdLoadMediatorCallback {
    fun onLoaded()
    fun onLoadFailed(message: String?)
}
