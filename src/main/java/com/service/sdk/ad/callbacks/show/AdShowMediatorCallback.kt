/*
 * Reports what happens to a shown ad: displayed, clicked, closed, or failed to display.
 */
package com.service.sdk.ad.callbacks.show

interface AdShowMediatorCallback{
    fun onDisplayed()
    fun onClicked()
    fun onClosed()
    fun onDisplayFailed(message: String?)
}
