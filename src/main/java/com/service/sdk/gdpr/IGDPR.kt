/*
 * Contract for starting, running and reading a GDPR consent flow.
 */
package com.service.sdk.gdpr

import com.utils.internal.GDPRConsentState

interface IGDPR {
    fun initialize()

    fun checkAndShowGDPR()

    fun getConsent(): GDPRConsentState
}
