/*
 * Adapts the StartApp SDK to the IAdAdapter contract so a mediator can load and show full-page and
 * rewarded-video ads through one interface. init must run first, because it sets the context that
 * load, loadReward and setConsent use. Each load call builds a fresh StartAppAd, starts a timeout
 * timer on the timeout service's ioScope, and forwards the SDK's load result only if that timer
 * has not already flagged a timeout. show and showReward then display that same instance only when
 * the shared loaded flag is set, relay display events to the mediator callback, and clear the
 * loaded and timeout flags either way.
 */
package com.service.adapter.startapp

import android.app.Activity
import android.content.Context
import android.util.Log

import com.service.sdk.ad.adapter.IAdAdapter
import com.service.sdk.ad.callbacks.load.AdLoadMediatorCallback
import com.service.sdk.ad.callbacks.show.AdShowMediatorCallback
import com.service.sdk.ad.callbacks.show.AdShowRewardedMediatorCallback
import com.service.sdk.ad.common.AdDefinitions
import com.service.sdk.common.SDKLogger
import com.service.sdk.utils.AdRequestTimeOutService
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import com.startapp.sdk.adsbase.adlisteners.VideoListener

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StartAppAdapter : IAdAdapter {

    private val _tag: String = StartAppAdapter::class.simpleName + "Tag"
    private var _appActivity: Activity? = null
    /**
     * Declared lateinit, so calling load, loadReward or setConsent before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _appContext: Context
    /**
     * Replaced on every load and loadReward call, so a show call always acts on the most recently
     * requested instance.
     */
    private var _startAppAd: StartAppAd? = null
    /**
     * True only after an ad arrives before the timer runs out. Every load, show or showReward
     * call clears it.
     */
    private var _isAdLoaded = false
    /**
     * Written by the timer coroutine on ioScope and read by the load callbacks. Show, showReward
     * and each new load reset it.
     */
    private var _isTimeOut = false
    /**
     * Holds the running timer so the next load can cancel it before starting its own.
     */
    private var _loadTimer: Job? = null
    /**
     * Supplies the coroutine scope for the timer, and a suspend call whose Boolean result becomes
     * the timeout flag.
     */
    private val _adRequestTimeOut = AdRequestTimeOutService()

    /**
     * Keeps the activity and its application context, then starts the SDK with the given key;
     * adUnitID is not read here.
     */
    override fun init(activity: Activity, apiKey: String, adUnitID: String) {
        _appActivity = activity
        _appContext = activity.applicationContext
        StartAppSDK.init(_appContext, apiKey)
        // Switches off the SDK's own automatic interstitials, leaving show and showReward as the
        // only paths that display an ad.
        StartAppAd.disableAutoInterstitial()
    }

    override fun load(callback: AdLoadMediatorCallback?) {
        _startAppAd = StartAppAd(_appContext)
        // The new instance has not loaded yet.
        _isAdLoaded = false
        // A timer left from an earlier load is cancelled, and a flag that it already set is cleared.
        _loadTimer?.cancel()
        _isTimeOut = false
        // Load results arriving after the timer has expired are ignored
        _loadTimer = _adRequestTimeOut.ioScope.launch {
            // Until launchLoadTimer returns, the flag stays false, so load results that arrive
            // meanwhile are forwarded.
            _isTimeOut = _adRequestTimeOut.launchLoadTimer()
        }
        _startAppAd?.loadAd(StartAppAd.AdMode.FULLPAGE, object : AdEventListener {
            override fun onReceiveAd(ad: Ad) {
                // After a timeout the result is dropped without any callback, and the loaded flag
                // stays false, so getAdLoadStatus reports false and a later show fails as not
                // ready.
                if (!_isTimeOut) {
                    SDKLogger.appLogger.d("$_tag: ", "-> StartAppListener: onAdLoaded")
                    _isAdLoaded = true

                    callback?.onLoaded()
                }
            }

            override fun onFailedToReceiveAd(ad: Ad?) {
                if (!_isTimeOut) {
                    SDKLogger.appLogger.d("$_tag: ", " -> StartAppListener: onAdLoadFailed")
                    // If the SDK passes a null ad, the message ends in the text "null".
                    callback?.onLoadFailed("$_tag: - onAdLoadFailed : ${ad?.errorMessage}")
                }
            }
        })
    }

    /**
     * Follows the same timer and flag steps as load but requests REWARDED_VIDEO, and it replaces
     * the same shared instance, so it discards any interstitial loaded before it.
     */
    override fun loadReward(rewardedCallback: AdLoadMediatorCallback?) {
        _startAppAd = StartAppAd(_appContext)
        _isAdLoaded = false
        // A timer left from an earlier load is cancelled, and a flag that it already set is cleared.
        _loadTimer?.cancel()
        _isTimeOut = false
        _loadTimer = _adRequestTimeOut.ioScope.launch {
            _isTimeOut = _adRequestTimeOut.launchLoadTimer()
        }

        _startAppAd?.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, object : AdEventListener {
            override fun onReceiveAd(ad: Ad) {
                if (!_isTimeOut) {
                    SDKLogger.appLogger.d("$_tag: ", "-> StartAppRewardedListener: onAdLoaded")
                    _isAdLoaded = true

                    rewardedCallback?.onLoaded()
                }
            }

            override fun onFailedToReceiveAd(ad: Ad?) {
                if (!_isTimeOut) {
                    SDKLogger.appLogger.d("$_tag: ", " -> StartAppRewardedListener: onAdLoadFailed")
                    rewardedCallback?.onLoadFailed("$_tag: - onAdLoadFailed : ${ad?.errorMessage}")
                }
            }
        })
    }

    /**
     * Displays the loaded full-page ad and maps each display event one to one onto the mediator
     * callback; without a loaded ad it reports onDisplayFailed at once.
     */
    override fun show(callback: AdShowMediatorCallback?) {
        if (_isAdLoaded) {
            Log.d("$_tag: ", "-> StartAppListener: onAdReady")
            _startAppAd?.showAd(object : AdDisplayListener {
                override fun adClicked(ad: Ad) {
                    SDKLogger.appLogger.d("$_tag: ", "-> StartAppListener: onAdClicked")

                    callback?.onClicked()
                }

                override fun adDisplayed(ad: Ad) {
                    SDKLogger.appLogger.d("$_tag: ", " -> StartAppListener: onAdDisplayed")
                    callback?.onDisplayed()
                }

                override fun adHidden(ad: Ad) {
                    SDKLogger.appLogger.d("$_tag: ", " -> StartAppListener: onAdClosed")
                    callback?.onClosed()
                }

                override fun adNotDisplayed(ad: Ad) {
                    SDKLogger.appLogger.d("$_tag: ", " -> StartAppListener: onAdNotDisplayed")
                    callback?.onDisplayFailed("$_tag: - onAdDisplayFailed : ${ad.errorMessage}")
                }
            })

            // Cleared as soon as display is requested, so a second show without a new load takes
            // the not-ready branch.
            _isAdLoaded = false
        } else {
            SDKLogger.appLogger.d("$_tag: ", "-> StartAppListener: onAdNotReady")
            callback?.onDisplayFailed("$_tag: - onAdNotReady")
            _isAdLoaded = false
        }
        // Reset on both branches, so the next load starts from a cleared timeout flag.
        _isTimeOut = false
    }

    override fun showReward(rewardedCallback: AdShowRewardedMediatorCallback?) {
        if (_isAdLoaded) {
            Log.d("$_tag: ", "-> StartAppRewardedBanner: onAdReady")

            // Set before showAd so that the completion signal from the rewarded video reaches
            // onReward.
            _startAppAd?.setVideoListener(VideoListener {
                rewardedCallback?.onReward()
            })

            _startAppAd?.showAd(object : AdDisplayListener {
                override fun adClicked(ad: Ad) {
                    SDKLogger.appLogger.d("$_tag: ", "-> StartAppRewardedListener: onAdClicked")

                    rewardedCallback?.onClicked()
                }

                override fun adDisplayed(ad: Ad) {
                    SDKLogger.appLogger.d("$_tag: ", " -> StartAppRewardedListener: onAdDisplayed")
                    rewardedCallback?.onDisplayed()
                }

                override fun adHidden(ad: Ad) {
                    SDKLogger.appLogger.d("$_tag: ", " -> StartAppRewardedListener: onAdClosed")
                    rewardedCallback?.onClosed()
                }

                override fun adNotDisplayed(ad: Ad) {
                    SDKLogger.appLogger.d("$_tag: ", " -> StartAppRewardedListener: onAdNotDisplayed")
                    rewardedCallback?.onDisplayFailed("$_tag: - onAdDisplayFailed : ${ad.errorMessage}")
                }
            })
            // As in show, one loaded ad can be shown through this adapter at most once.
            _isAdLoaded = false
        } else {
            SDKLogger.appLogger.d("$_tag: ", "-> StartAppRewardedListener: onAdNotReady")
            rewardedCallback?.onDisplayFailed("$_tag: - onAdNotReady")
            _isAdLoaded = false
        }
        _isTimeOut = false
    }

    override val adDefinition: AdDefinitions get() = AdDefinitions.StartApp

    /**
     * True only from a timely onReceiveAd until the next load, loadReward, show or showReward
     * call.
     */
    override fun getAdLoadStatus(): Boolean = _isAdLoaded

    override fun setConsent(consent: Boolean, timeOfConsentDecision: Long) {
        SDKLogger.appLogger.d("$_tag: ", "Set User Consent on : $consent")
        // Passes the decision and its timestamp to the SDK under the fixed consent-type string
        // "pas".
        StartAppSDK.setUserConsent(_appContext, "pas", timeOfConsentDecision, consent)
    }
}
