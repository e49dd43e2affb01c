/*
 * Connects the IronSource SDK to the IAdAdapter contract for interstitial and rewarded ads. A load
 * call starts a timeout coroutine, requests an ad and installs a listener. That listener forwards
 * ready or failed events to the load callback only while the timeout flag is unset. A later show
 * call replaces that listener with one that forwards display, click, reward and close events to
 * the show callback, then asks IronSource to show the ad. One loaded flag, one timeout flag and
 * one timer job are shared by the interstitial and rewarded paths, so a load of either kind
 * cancels the timer left by the other. The expected call order is init, then load or loadReward,
 * then show or showReward.
 */
package com.service.adapter.ironsource

import android.app.Activity
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener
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
 *  [IronSourceAdapter] is a class that provides interstitial and rewarded ads through IronSource
 */
class IronSourceAdapter : IAdAdapter {
    /**
     * Evaluates to "IronSourceAdapterTag". It is used as the log tag and as the prefix of every
     * failure message handed to a callback.
     */
    private val _tag: String =
        IronSourceAdapter::class.simpleName + "Tag"

    /**
     * Set true only by a load-ready event that arrives before the timeout, and cleared by every
     * show or showReward call. show, showReward and getAdLoadStatus read it.
     */
    private var _isAdLoaded: Boolean = false
    /**
     * Holds the boolean result of launchLoadTimer. While it is true, the load listeners drop ready
     * and failure events.
     */
    private var _isTimeOut: Boolean = false
    /**
     * Handle to the running timer coroutine, kept so the next load can cancel it.
     */
    private var _loadTimer: Job? = null

    /**
     * Supplies the coroutine scope the timer runs in and the launchLoadTimer call whose result
     * becomes _isTimeOut.
     */
    private val _adRequestTimeOut: AdRequestTimeOutService = AdRequestTimeOutService()

    /**
     * inits the IronSource SDK
     * @param activity instance of the activity
     * @param apiKey app key
     * @param adUnitID ad unit id - Not required in this implementation
     */
    override fun init(activity: Activity, apiKey: String, adUnitID: String) {
        // Only the activity and app key reach IronSource; adUnitID is ignored.
        IronSource.init(activity, apiKey)
    }

    /**
     * Loads and caches the interstitial ad.
     */
    override fun load(callback: AdLoadMediatorCallback?) {
        // A timer left from an earlier load is cancelled, and a flag that it already set is cleared.
        _loadTimer?.cancel()
        _isTimeOut = false
        // launch returns at once, so the ad request below goes out while the timer runs. If the
        // job is cancelled before launchLoadTimer returns, _isTimeOut keeps the false value set
        // just above.
        _loadTimer = _adRequestTimeOut.ioScope.launch {
            // Load callbacks arriving after the timer has expired are ignored.
            _isTimeOut =
                _adRequestTimeOut.launchLoadTimer()
        }
        IronSource.loadInterstitial()
        // Installed after loadInterstitial and replacing any listener set by an earlier load or
        // show, so only the latest load callback receives events.
        IronSource.setLevelPlayInterstitialListener(object : LevelPlayInterstitialListener {

            // A ready event counts only before the timeout. It sets the flag that show needs
            // before it will display anything.
            override fun onAdReady(adInfo: AdInfo) {
                if(!_isTimeOut) {
                    SDKLogger.appLogger.d("$_tag: ", "-> IronSourceListener: onAdLoaded")
                    _isAdLoaded = true
                    callback?.onLoaded()
                }
            }

            // For an SDK message "X", the callback receives "IronSourceAdapterTag: -
            // onAdLoadFailed : X".
            override fun onAdLoadFailed(error: IronSourceError) {
                if(!_isTimeOut) {
                    SDKLogger.appLogger.d("$_tag: ", "-> IronSourceListener: onAdLoadFailed")
                    callback?.onLoadFailed("$_tag: - onAdLoadFailed : ${error.errorMessage}")
                }
            }

            // During the load phase, display events are only logged; show installs its own
            // listener that forwards them.
            override fun onAdOpened(adInfo: AdInfo) {
                SDKLogger.appLogger.d(
                    "$_tag: ",
                    "-> IronSourceListener: onAdOpened"
                )
            }

            override fun onAdClosed(adInfo: AdInfo) {
                SDKLogger.appLogger.d("$_tag: ", "-> IronSourceListener: onAdClosed")
            }

            override fun onAdShowFailed(error: IronSourceError, adInfo: AdInfo) {
                SDKLogger.appLogger.d("$_tag: ", "-> IronSourceListener: onAdShownFailed")
            }

            override fun onAdClicked(adInfo: AdInfo) {
                SDKLogger.appLogger.d(
                    "$_tag: ",
                    "-> IronSourceListener: onAdClicked"
                )
            }

            override fun onAdShowSucceeded(adInfo: AdInfo) {
                SDKLogger.appLogger.d(
                    "$_tag: ",
                    "-> IronSourceListener: onAdShowSucceeded"
                )
            }

        })
    }

    /**
     * Loads and caches rewarded ad.
     */
    override fun loadReward(rewardedCallback: AdLoadMediatorCallback?) {
        // A timer left from an earlier load is cancelled, and a flag that it already set is cleared.
        _loadTimer?.cancel()
        _isTimeOut = false
        // Same timer handling as load. Because the job and flag are shared, this also stops an
        // interstitial timer that is still running.
        _loadTimer = _adRequestTimeOut.ioScope.launch {
            // Load callbacks arriving after the timer has expired are ignored.
            _isTimeOut =
                _adRequestTimeOut.launchLoadTimer()
        }
        IronSource.loadRewardedVideo()
        // Replaces any rewarded listener left by an earlier loadReward or showReward.
        IronSource.setLevelPlayRewardedVideoListener(object : LevelPlayRewardedVideoListener {
            override fun onAdOpened(adInfo: AdInfo?) {
                SDKLogger.appLogger.d("$_tag: ", "-> IronSourceRewardedListener: onAdOpened")
            }

            override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) {
                SDKLogger.appLogger.d("$_tag: ", "-> IronSourceRewardedListener: onAdShowFailed")
            }

            override fun onAdClicked(placement: Placement?, adInfo: AdInfo?) {
                SDKLogger.appLogger.d("$_tag: ", "-> IronSourceRewardedListener: onAdClicked")
            }

            override fun onAdRewarded(placement: Placement?, adInfo: AdInfo?) {
                SDKLogger.appLogger.d("$_tag: ", "-> IronSourceRewardedListener: onAdRewarded")
            }

            override fun onAdClosed(adInfo: AdInfo?) {
                SDKLogger.appLogger.d("$_tag: ", "-> IronSourceRewardedListener: onAdClosed")
            }

            // The rewarded counterpart of onAdReady: honoured only before the timeout, and it sets
            // the shared loaded flag.
            override fun onAdAvailable(adInfo: AdInfo?) {
                if(!_isTimeOut) {
                    SDKLogger.appLogger.d("$_tag: ", "-> IronSourceRewardedListener: onAdAvailable")
                    _isAdLoaded = true
                    rewardedCallback?.onLoaded()
                }
            }

            // Reported as a load failure with the fixed text "IronSourceAdapterTag: -
            // onAdUnavailable", since no error object is given.
            override fun onAdUnavailable() {
                if(!_isTimeOut) {
                    SDKLogger.appLogger.d("$_tag: ", "-> IronSourceRewardedListener: onAdUnavailable")
                    rewardedCallback?.onLoadFailed("$_tag: - onAdUnavailable")
                }
            }
        })
    }

    /**
     * Displays previously requested interstitial ad.
     */
    override fun show(callback: AdShowMediatorCallback?) {
        // Only the adapter's own flag is checked; IronSource is not asked whether an interstitial
        // is available.
        if (_isAdLoaded) {
            // Check whether the interstitial ad is available and show interstitial ad.
            SDKLogger.appLogger.d("$_tag: ", "-> IronSourceListener: onAdReady")
            // Set before showInterstitial so that events raised by that call reach this show
            // callback and not the load callback.
            IronSource.setLevelPlayInterstitialListener(object : LevelPlayInterstitialListener {
                override fun onAdReady(adInfo: AdInfo) {
                    SDKLogger.appLogger.d("$_tag: ", "-> IronSourceListener: onAdLoaded")

                }

                override fun onAdLoadFailed(error: IronSourceError) {
                    SDKLogger.appLogger.d("$_tag: ", "-> IronSourceListener: onAdLoadFailed")
                }

                override fun onAdOpened(adInfo: AdInfo) {
                    SDKLogger.appLogger.d("$_tag: ", "-> IronSourceListener: onAdOpened")
                }

                override fun onAdClosed(adInfo: AdInfo) {
                    SDKLogger.appLogger.d("$_tag: ", "-> IronSourceListener: onAdClosed")
                    // Close is forwarded separately from display, so the caller can learn when the
                    // ad leaves the screen.
                    callback?.onClosed()
                }

                override fun onAdShowFailed(error: IronSourceError, adInfo: AdInfo) {
                    SDKLogger.appLogger.d("$_tag: ", "-> IronSourceListener: onAdShownFailed")
                    // Carries the SDK's error message, in the same format as load failures.
                    callback?.onDisplayFailed(
                        "$_tag: - onAdShowFailed : ${error.errorMessage}"
                    )
                }

                override fun onAdClicked(adInfo: AdInfo) {
                    SDKLogger.appLogger.d(
                        "$_tag: ",
                        "-> IronSourceListener: onAdClicked"
                    )
                    callback?.onClicked()
                }

                override fun onAdShowSucceeded(adInfo: AdInfo) {
                    SDKLogger.appLogger.d(
                        "$_tag: ",
                        "-> IronSourceListener: onAdShowSucceeded"
                    )
                    callback?.onDisplayed()
                }
            })
            IronSource.showInterstitial()
        } else {
            // Reached when no ad is loaded, when the ready event came after the timeout, or when
            // an earlier show already consumed the load.
            SDKLogger.appLogger.d("$_tag: ", "-> IronSourceListener: onAdNotReady")
            callback?.onDisplayFailed("$_tag: - onAdNotReady")
        }
        // Both flags are cleared whether or not an ad was shown, so every show consumes the
        // current load. A second show without a new load fails with "onAdNotReady".
        _isAdLoaded = false
        _isTimeOut = false
    }

    /**
     * Displays previously requested reward ad.
     */
    override fun showReward(rewardedCallback: AdShowRewardedMediatorCallback?) {
        // As in show, the decision rests only on the shared loaded flag.
        if (_isAdLoaded) {

            // Check whether the rewarded ad is available and show rewarded ad.
            SDKLogger.appLogger.d("$_tag: ", "-> IronSourceRewardedListener: onAdReady")
            IronSource.setLevelPlayRewardedVideoListener(object : LevelPlayRewardedVideoListener {
                override fun onAdOpened(adInfo: AdInfo?) {
                    SDKLogger.appLogger.d("$_tag: ", "-> IronSourceRewardedListener: onAdOpened")
                    // For rewarded ads, onDisplayed is driven by the opened event rather than a
                    // show-succeeded event.
                    rewardedCallback?.onDisplayed()
                }

                override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) {
                    SDKLogger.appLogger.d("$_tag: ", "-> IronSourceRewardedListener: onAdShowFailed")
                    // The caller gets the fixed text "onAdUnavailable" here; the SDK error is not
                    // included.
                    rewardedCallback?.onDisplayFailed("$_tag: - onAdUnavailable")
                }

                override fun onAdClicked(placement: Placement?, adInfo: AdInfo?) {
                    SDKLogger.appLogger.d("$_tag: ", "-> IronSourceRewardedListener: onAdClicked")
                    rewardedCallback?.onClicked()
                }

                override fun onAdRewarded(placement: Placement?, adInfo: AdInfo?) {
                    SDKLogger.appLogger.d("$_tag: ", "-> IronSourceRewardedListener: onAdRewarded")
                    // The reward is reported on its own, apart from onClosed. The SDK decides
                    // which of the two arrives first.
                    rewardedCallback?.onReward()
                }

                override fun onAdClosed(adInfo: AdInfo?) {
                    SDKLogger.appLogger.d("$_tag: ", "-> IronSourceRewardedListener: onAdClosed")
                    rewardedCallback?.onClosed()
                }

                // These availability events only matter during loading; while showing, they are
                // just logged.
                override fun onAdAvailable(adInfo: AdInfo?) {
                    SDKLogger.appLogger.d("$_tag: ", "-> IronSourceRewardedListener: onAdAvailable")
                }

                override fun onAdUnavailable() {
                    SDKLogger.appLogger.d("$_tag: ", "-> IronSourceRewardedListener: onAdUnavailable")
                }
            })
            IronSource.showRewardedVideo()
        } else {
            SDKLogger.appLogger.d("$_tag: ", "-> IronSourceRewardedListener: onAdNotReady")
            rewardedCallback?.onDisplayFailed("$_tag: - onAdNotReady")
        }
        // As in show, both flags are cleared whether the ad was shown or not, so each showReward
        // uses up the current load.
        _isAdLoaded = false
        _isTimeOut = false
    }

    override val adDefinition: AdDefinitions get() {
        // Identifies this adapter to the mediation layer as the IronSource one.
        return AdDefinitions.IronSource
    }

    /**
     * Returns true from a timely ready or available event until the next show or showReward call.
     */
    override fun getAdLoadStatus(): Boolean {
        return _isAdLoaded
    }

    /**
     * Sets user consent.
     * @param consent whether user consent is given or not.
     * @param timeOfConsentDecision time of the consent decision. Not required in this implementation.
     */
    override fun setConsent(consent: Boolean, timeOfConsentDecision: Long) {
        SDKLogger.appLogger.d("$_tag: ", "Set User Consent on : $consent")
        // Only the boolean is passed on; timeOfConsentDecision is not used.
        IronSource.setConsent(consent)
    }
}
