/*
 * Wraps the AppLovin MAX SDK behind IAdAdapter so the host ad SDK can load and show interstitial
 * and rewarded ads for one ad unit ID. init must run first, because it fills the lateinit
 * activity, context and ad unit fields that every later call reads. Each load starts a coroutine
 * from AdRequestTimeOutService and stores its Boolean result in _isTimeOut; while that flag is
 * true, MAX load results are dropped. A load that succeeds keeps its ad object and sets
 * _isAdLoaded. show or showReward then swaps in a listener that forwards display, click, close and
 * reward events to the show callback, and clears both flags.
 */
package com.service.adapter.applovin

import android.app.Activity
import android.content.Context

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.service.sdk.ad.adapter.IAdAdapter
import com.service.sdk.ad.callbacks.load.AdLoadMediatorCallback
import com.service.sdk.ad.callbacks.show.AdShowMediatorCallback
import com.service.sdk.ad.callbacks.show.AdShowRewardedMediatorCallback
import com.service.sdk.ad.common.AdDefinitions
import com.service.sdk.common.SDKLogger
import com.service.sdk.utils.AdRequestTimeOutService

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 *  Description:    This is the [IAdAdapter] for AppLovin
 */

internal class AppLovinAdapter : IAdAdapter {

    /**
     * Log prefix used by every message here, for example "AppLovinAdapterTag: ".
     */
    private val _tag = AppLovinAdapter::class.simpleName + "Tag"

    /** Used to handle the load ad request timeouts for this mediation*/
    private val _adRequestTimeOut: AdRequestTimeOutService = AdRequestTimeOutService()

    /**
     * This field and the two below are lateinit, so calling load, show or setConsent before init
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var _appActivity: Activity

    private lateinit var _appContext: Context

    private lateinit var _adUnitID: String

    /**
     * Assigned only when an interstitial load succeeds while _isTimeOut is false; show also checks
     * isReady, so being non-null alone does not mean the ad can be shown.
     */
    private var _interstitialAd: MaxInterstitialAd? = null

    /**
     * Assigned only when a rewarded load succeeds while _isTimeOut is false; showReward also
     * checks isReady before showing.
     */
    private var _rewardedAd: MaxRewardedAd? = null

    /**
     * One flag for both ad types: a successful load of either kind sets it, and any show attempt
     * of either kind clears it; getAdLoadStatus returns it.
     */
    private var _isAdLoaded: Boolean = false

    /**
     * Written by the timer coroutine on ioScope and read by the MAX listener callbacks; while
     * true, load success and failure are not reported.
     */
    private var _isTimeOut: Boolean = false

    /**
     * A single Job for both load kinds, so starting a rewarded load cancels a timer still pending
     * from an interstitial load, and the reverse.
     */
    private var _loadTimer: Job? = null

    override fun init(activity: Activity, apiKey: String, adUnitID: String) {
        _appActivity = activity
        _appContext = activity.applicationContext
        _adUnitID = adUnitID

        // The builder is given the "max" mediation provider together with the apiKey and the
        // application context.
        val config =
            AppLovinSdkInitializationConfiguration.builder(apiKey, _appContext)
                .setMediationProvider("max")
                .build()

        // No completion listener is passed, so init returns without waiting for SDK initialization
        // to finish.
        AppLovinSdk.getInstance(_appContext).initialize(config, null)
    }

    /**
     * Each call builds a fresh MaxInterstitialAd; it replaces _interstitialAd only if its own load
     * succeeds before the timeout.
     */
    override fun load(callback: AdLoadMediatorCallback?) {

        /** Create a new interstitial ad */
        val interstitialAd = MaxInterstitialAd(_adUnitID, _appContext)

        // A timer left from an earlier load is cancelled, and a flag that it already set is cleared.
        _loadTimer?.cancel()
        _isTimeOut = false
        // The timer runs in parallel with loadAd below; if it returns true first, the listener's
        // guards drop later results and the load callback is never invoked from here.
        _loadTimer = _adRequestTimeOut.ioScope.launch {
            _isTimeOut = _adRequestTimeOut.launchLoadTimer()
        }

        interstitialAd.setListener(object : MaxAdListener {

            override fun onAdLoaded(ad: MaxAd) {
                if (!_isTimeOut) {
                    SDKLogger.appLogger.d("$_tag: ", "-> MaxAdListener: onAdLoaded")
                    // The listener captures the local instance, so a late success from an earlier
                    // load can still overwrite this field if _isTimeOut was reset meanwhile.
                    _interstitialAd = interstitialAd
                    _isAdLoaded = true
                    callback?.onLoaded()
                }
            }

            // During loading, display, hide and click events are only logged; show installs its
            // own listener that forwards them.
            override fun onAdDisplayed(ad: MaxAd) {
                /** The full size ad was displayed */
                SDKLogger.appLogger.d("$_tag: ", "-> MaxAdListener: onAdDisplayed")
            }

            override fun onAdHidden(ad: MaxAd) {
                /** The full size ad was dismissed. */
                SDKLogger.appLogger.d("$_tag: ", "-> MaxAdListener: onAdHidden")
            }

            override fun onAdClicked(ad: MaxAd) {
                /** The full size ad was clicked. */
                SDKLogger.appLogger.d("$_tag: ", "-> MaxAdListener: onAdClicked")
            }

            // A failure that arrives after a timeout is not reported, so the caller hears about it
            // only through the timeout path.
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                if (!_isTimeOut) {
                    SDKLogger.appLogger.d("$_tag: ", "-> MaxAdListener: onAdLoadFailed")
                    callback?.onLoadFailed("$_tag - onAdLoadFailed : ${error.message}")
                }
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                SDKLogger.appLogger.d("$_tag: ", "-> MaxAdListener: onAdDisplayFailed")
            }

        })

        // Starts the request only after the listener is set, so no load event can arrive before
        // the listener exists.
        interstitialAd.loadAd()
    }

    /**
     * Same flow as load, but the rewarded ad is taken from MaxRewardedAd.getInstance with the
     * activity instead of being constructed.
     */
    override fun loadReward(rewardedCallback: AdLoadMediatorCallback?) {
        /** Create a new rewarded ad */
        val rewardedAd = MaxRewardedAd.getInstance(_adUnitID, _appActivity as Context)

        // A timer left from an earlier load is cancelled, and a flag that it already set is cleared.
        _loadTimer?.cancel()
        _isTimeOut = false
        _loadTimer = _adRequestTimeOut.ioScope.launch {
            _isTimeOut = _adRequestTimeOut.launchLoadTimer()
        }

        // setListener replaces any listener set earlier on this instance, including one installed
        // by a previous showReward.
        rewardedAd.setListener(object : MaxRewardedAdListener {

            override fun onAdLoaded(ad: MaxAd) {
                if (!_isTimeOut) {
                    SDKLogger.appLogger.d("$_tag: ", "-> MaxAdRewardedListener: onAdLoaded")
                    _rewardedAd = rewardedAd
                    _isAdLoaded = true
                    rewardedCallback?.onLoaded()
                }
            }

            override fun onAdDisplayed(ad: MaxAd) {
                /** The full size ad was displayed */
                SDKLogger.appLogger.d("$_tag: ", "-> MaxAdRewardedListener: onAdDisplayed")
            }

            override fun onAdHidden(ad: MaxAd) {
                /** The full size ad was dismissed. */
                SDKLogger.appLogger.d("$_tag: ", "-> MaxAdRewardedListener: onAdClosed")
            }

            override fun onAdClicked(ad: MaxAd) {
                /** The full size ad was clicked. */
                SDKLogger.appLogger.d("$_tag: ", "-> MaxAdRewardedListener: onAdClicked")
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                if (!_isTimeOut) {
                    SDKLogger.appLogger.d("$_tag: ", "-> MaxAdRewardedListener: onAdLoadFailed")
                    rewardedCallback?.onLoadFailed(_tag + ": - onAdLoadFailed : ${error.message}")
                }
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                SDKLogger.appLogger.d("$_tag: ", "-> MaxAdRewardedListener: onAdDisplayFailed")
            }

            // A reward during the loading phase is only logged; onReward is forwarded only by the
            // listener that showReward installs.
            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                /** The user received a reward. */
                SDKLogger.appLogger.d("$_tag: ", "-> MaxAdRewardedListener: onAdReward")
            }
        })

        rewardedAd.loadAd()
    }

    /**
     * Shows the stored interstitial only if it exists and MAX reports it ready; otherwise it
     * reports "onAdNotReady" through onDisplayFailed.
     */
    override fun show(callback: AdShowMediatorCallback?) {

        // When no ad is stored or it is not ready, the display fails with "onAdNotReady".
        if (_interstitialAd !== null && _interstitialAd?.isReady == true) {
            SDKLogger.appLogger.d("$_tag: ", "-> MaxAdListener: onAdReady")

            // Replaces the load listener, so display events now go to the show callback;
            // onAdLoaded and onAdLoadFailed here only log.
            _interstitialAd?.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    SDKLogger.appLogger.d("$_tag: ", "-> MaxAdListener: onAdLoaded")
                }

                override fun onAdDisplayed(ad: MaxAd) {
                /** Invoke displayed callback */
                SDKLogger.appLogger.d("$_tag: ", "-> MaxAdListener: onAdDisplayed")
                callback?.onDisplayed()
                }

                override fun onAdHidden(ad: MaxAd) {
                /** Invoke closed callback */
                SDKLogger.appLogger.d("$_tag: ", "-> MaxAdListener: onAdClosed")
                callback?.onClosed()
                }

                override fun onAdClicked(ad: MaxAd) {
                /** Invoke clicked callback */
                SDKLogger.appLogger.d("$_tag: ", "-> MaxAdListener: onAdClicked")
                callback?.onClicked()
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    SDKLogger.appLogger.d("$_tag: ", "-> MaxAdListener: onAdLoadFailed")
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    /** Invoke display failed callback */
                    SDKLogger.appLogger.d("$_tag: ", "-> MaxAdListener: onAdDisplayFailed")
                    callback?.onDisplayFailed("$_tag - onAdDisplayFailed : ${error.message}")
                }
            })
            // Shown on the activity given to init, not on the current foreground activity.
            _interstitialAd?.showAd(_appActivity)

        } else {
            SDKLogger.appLogger.d("$_tag: ", "-> MaxAdListener: onAdNotReady")
            callback?.onDisplayFailed("$_tag - onAdNotReady")
        }
        // Both flags are cleared in both branches, so getAdLoadStatus returns false after any show
        // attempt, even when the ad was not ready.
        _isAdLoaded = false
        _isTimeOut = false
    }

    /**
     * Rewarded version of show: it requires a stored, ready MaxRewardedAd and otherwise reports
     * "onAdNotReady".
     */
    override fun showReward(rewardedCallback: AdShowRewardedMediatorCallback?) {

        if (_rewardedAd !== null && _rewardedAd?.isReady == true) {
            SDKLogger.appLogger.d("$_tag: ", "-> MaxAdRewardedListener: onAdReady")

            _rewardedAd?.setListener(object : MaxRewardedAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    SDKLogger.appLogger.d("$_tag: ", "-> MaxAdRewardedListener: onAdLoaded")
                }

                override fun onAdDisplayed(ad: MaxAd) {
                /** Invoke displayed callback */
                SDKLogger.appLogger.d("$_tag: ", "-> MaxAdRewardedListener: onAdDisplayed")
                rewardedCallback?.onDisplayed()
                }

                override fun onAdHidden(ad: MaxAd) {
                /** Invoke closed callback */
                SDKLogger.appLogger.d("$_tag: ", "-> MaxAdRewardedListener: onAdClosed")
                rewardedCallback?.onClosed()
                }

                override fun onAdClicked(ad: MaxAd) {
                /** Invoke clicked callback */
                SDKLogger.appLogger.d("$_tag: ", "-> MaxAdRewardedListener: onAdClicked")
                rewardedCallback?.onClicked()
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    SDKLogger.appLogger.d("$_tag: ", "-> MaxAdRewardedListener: onAdLoadFailed")
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    /** Invoke display failed callback */
                    SDKLogger.appLogger.d("$_tag: ", "-> MaxAdRewardedListener: onAdDisplayFailed")
                    rewardedCallback?.onDisplayFailed("$_tag: - onAdDisplayFailed : ${error.message}")
                }

                override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                /** Invoke user reward callback */
                SDKLogger.appLogger.d("$_tag: ", "-> MaxAdRewardedListener: onAdReward")
                // The only place the host hears of a granted reward; the MaxReward contents are
                // not passed on.
                rewardedCallback?.onReward()
                }
            })
            // Shown on the activity given to init.
            _rewardedAd?.showAd(_appActivity)

        } else {
            SDKLogger.appLogger.d("$_tag: ", "-> MaxAdRewardedListener: onAdNotReady")
            rewardedCallback?.onDisplayFailed("$_tag: - onAdNotReady")
        }
        _isAdLoaded = false
        _isTimeOut = false
    }

    /**
     * Identifies this adapter as AdDefinitions.AppLovin.
     */
    override val adDefinition: AdDefinitions
        get() = AdDefinitions.AppLovin

    override fun getAdLoadStatus(): Boolean
        = _isAdLoaded

    /**
     * Passes consent to AppLovinPrivacySettings with the application context, so init must run
     * first; the decision time is only received as a parameter.
     */
    override fun setConsent(consent: Boolean, timeOfConsentDecision: Long) {
        SDKLogger.appLogger.d("$_tag: ", "Set User Consent on : $consent")
        AppLovinPrivacySettings.setHasUserConsent(consent, _appContext)
    }
}
