/*
 * Wraps the GDPR helper singleton to decide whether consent must be asked for and to keep the
 * latest consent state. initialize must run first: it binds the helper to the activity and sets
 * the flag that checkAndShowGDPR checks. checkAndShowGDPR maps each AdDefinitions entry to the
 * matching GDPRDefinitions value, builds a setup, and asks the helper whether consent is needed.
 * Its callback either opens the dialog or stores the state that getConsent returns.
 */
package com.service.sdk.gdpr

import android.app.Activity
import com.service.sdk.ad.common.AdDefinitions
import com.service.sdk.common.SDKLogger
import com.utils.internal.GDPR
import com.utils.internal.GDPRConsentState
import com.utils.internal.GDPRDefinitions
import com.utils.internal.GDPRLocationCheck
import com.utils.internal.GDPRSetup
import com.utils.internal.helper.GDPRPreperationData

class GDPRService(private val activity: Activity,
                  private val gdprDefinitions: List<AdDefinitions>?) : IGDPR {
    /**
     * Set only by the consent callback, so reading it through getConsent before that callback has
     * run throws, as with any unset lateinit.
     */
    private lateinit var _consent: GDPRConsentState

    private var _hasInitialized = false

    private val _tag = GDPRService::class.simpleName + "Tag"

    override fun initialize() {
        GDPR.getInstance().init(activity)
        _hasInitialized = true

        // Logs the mapped network list at error level, and a null list prints as null.
        SDKLogger.appLogger.e("$_tag: ", "GDPR: ${gdprDefinitions?.map{ when(it) {
            AdDefinitions.StartApp -> GDPRDefinitions.STARTIO
            AdDefinitions.AppLovin -> GDPRDefinitions.APPLOVIN
            AdDefinitions.UnityAds -> GDPRDefinitions.UNITY_ADS
            AdDefinitions.IronSource -> GDPRDefinitions.IRONSOURCE
        } }}")
    }

    override fun checkAndShowGDPR() {
        if (!_hasInitialized) {
            throw IllegalStateException("Initialize Service before using.")
        }

        val setup = GDPRSetup(gdprDefinitions?.map{ when(it) {
            AdDefinitions.StartApp -> GDPRDefinitions.STARTIO
            AdDefinitions.AppLovin -> GDPRDefinitions.APPLOVIN
            AdDefinitions.UnityAds -> GDPRDefinitions.UNITY_ADS
            AdDefinitions.IronSource -> GDPRDefinitions.IRONSOURCE
        } })
            .withAllowNoConsent(false)
            .withForceSelection(true)
            .withCheckRequestLocation(GDPRLocationCheck.INTERNET,
                GDPRLocationCheck.LOCALE,
                GDPRLocationCheck.TIMEZONE)

        GDPR.getInstance().checkIfNeedsToBeShown(
            activity,
            object : GDPR.IGDPRCallback {
                override fun onConsentNeedsToBeRequested(data: GDPRPreperationData) {
                    // Reuses the same setup and passes on the location found by the check.
                    GDPR.getInstance().showDialog(activity, setup, data.location)
                }

                override fun onConsentInfoUpdate(consentState: GDPRConsentState, isNewState: Boolean) {
                    SDKLogger.appLogger.e("$_tag: ", "GDPR onConsentInfoUpdate")
                    _consent = consentState
                }
            },
            setup
        )
    }

    override fun getConsent(): GDPRConsentState {
        return _consent
    }
}
