/*
 * Coordinates ad network adapters behind a single rotation strategy. init registers adapters and
 * starts the GDPR service, then setStrategy builds the strategy over the registered adapters. Only
 * when both flags are set do load, loadReward, show and showReward delegate to the strategy;
 * otherwise they just log. setConsent reads GDPR consent and pushes one combined flag with its
 * date to every adapter. The required order is init, setStrategy, then load and show.
 */
package com.service.sdk.ad.service

import android.app.Activity
import com.service.sdk.ad.adapter.IAdAdapter
import com.service.sdk.ad.callbacks.load.AdLoadMediatorCallback
import com.service.sdk.ad.callbacks.show.AdShowMediatorCallback
import com.service.sdk.ad.callbacks.show.AdShowRewardedMediatorCallback
import com.service.sdk.ad.common.AdDefinitions
import com.service.sdk.ad.common.AdRotationType
import com.service.sdk.ad.strategy.AdStrategyFactory
import com.service.sdk.ad.strategy.IAdStrategy
import com.service.sdk.common.SDKLogger
import com.service.sdk.gdpr.GDPRService
import com.service.sdk.gdpr.IGDPR

class AdService {
    private val tag = AdService::class.simpleName + "Tag"

    private val _adStrategyFactory = AdStrategyFactory()
    /**
     * Holds one adapter per ad definition; the first adapter registered for a definition wins.
     */
    private val _allAdapters = HashMap<AdDefinitions, IAdAdapter>()
    /**
     * Holds definitions in registration order, in step with the map keys; the strategy receives
     * both collections.
     */
    private val _orderedAdapters: MutableList<AdDefinitions> = ArrayList()
    private lateinit var _adStrategy: IAdStrategy
    private lateinit var _gdprService: IGDPR
    private lateinit var _appActivity: Activity

    /**
     * Set only when init's try block finishes; it gates setConsent and, together with
     * _isStrategySet, every load and show call.
     */
    private var _isInitCompleted = false
    private var _isStrategySet = false

    fun init(activity: Activity, adapters: List<IAdAdapter>? = null) {
        _appActivity = activity
        SDKLogger.appLogger.e(tag + ": ","Init AdService")
        try {
            // With null adapters nothing is registered, yet init still completes. Example:
            // [AppLovin a, UnityAds b, AppLovin c] registers a and b, in the order [AppLovin,
            // UnityAds].
            adapters?.forEach { adapter ->
                addAdapter(adapter)
            }
            // initGDPR catches its own errors, so a GDPR failure is logged without clearing
            // _isInitCompleted.
            initGDPR(activity, adapters)
            _isInitCompleted = true
        } catch (e: Exception) {
            SDKLogger.appLogger.d(tag + ": ","Init failed with Error: $e")
            _isInitCompleted = false
        }
    }
    fun setConsent(){
        if (_isInitCompleted){
            try {
                // If the GDPR service was never assigned, this throws and the catch below only
                // logs it.
                val consent = _gdprService.getConsent()
                // Either automatic or personal consent counts as consent, so every adapter gets
                // one boolean; for example, automatic true and personal false gives true.
                val isCommonConsent = consent.consent.isAutomaticConsent || consent.consent.isPersonalConsent
                _allAdapters.entries.forEach {
                    it.value.setConsent(isCommonConsent, consent.date)
                }
            } catch (e: Exception) {
                SDKLogger.appLogger.d(tag + ": ","Consent Error: $e")
            }
        }else{
            SDKLogger.appLogger.e(tag + ": ","You need to complete the initialization for set Consent in mediators")
        }
    }

    fun setStrategy(adRotationType: AdRotationType) {
        initAdStrategy(adRotationType)
    }


    /**
     * When either flag is false the callback is never invoked, and the log line is the only
     * signal. The same holds for loadReward, show and showReward.
     */
    fun load(callback: AdLoadMediatorCallback? = null) {
        if (_isInitCompleted&&_isStrategySet)
            _adStrategy.load(callback)
        else SDKLogger.appLogger.e(tag + ": ","You need to complete the initialization or strategy selection", "\nHint: \nInit completed - $_isInitCompleted, \nStrategy selected - $_isStrategySet")
    }
    fun loadReward(callback: AdLoadMediatorCallback? = null) {
        if (_isInitCompleted&&_isStrategySet)
            _adStrategy.loadReward(callback)
        else SDKLogger.appLogger.e(tag + ": ","You need to complete the initialization or strategy selection", "\nHint: \nInit completed - $_isInitCompleted, \nStrategy selected - $_isStrategySet")
    }


    fun show(callback: AdShowMediatorCallback? = null) {
        if (_isInitCompleted&&_isStrategySet)
            _adStrategy.show(callback)
        else SDKLogger.appLogger.e(tag + ": ","You need to complete the initialization or strategy selection", "\nHint: \nInit completed - $_isInitCompleted, \nStrategy selected - $_isStrategySet")
    }
    fun showReward(callback: AdShowRewardedMediatorCallback? = null) {
        if (_isInitCompleted&&_isStrategySet)
            _adStrategy.showReward(callback)
    else SDKLogger.appLogger.e(tag + ": ","You need to complete the initialization or strategy selection", "\nHint: \nInit completed - $_isInitCompleted, \nStrategy selected - $_isStrategySet")
    }


    private fun initGDPR(activity: Activity, adapters: List<IAdAdapter>?) {
        try {
            // Definitions come from every passed adapter, duplicates included, not from the
            // deduplicated map.
            val definitions= adapters?.map { it.adDefinition }
            _gdprService = GDPRService(activity, definitions)
            _gdprService.initialize()
            _gdprService.checkAndShowGDPR()
        } catch (e: Exception){
            SDKLogger.appLogger.d(tag + ": ","Init GDPR failed with Error: $e")
        }
    }

    private fun initAdStrategy(adRotationType: AdRotationType) {
        try {
            // If init has not yet set _appActivity, this line throws; the catch logs it and the
            // strategy stays unset.
            _adStrategy = _adStrategyFactory.createStrategy(adRotationType, _appActivity, _allAdapters, _orderedAdapters)
            _adStrategy.init()
            _isStrategySet = true
            SDKLogger.appLogger.e(tag + ": ","Init AdStrategy : $adRotationType")
        }catch (e: Exception){
            SDKLogger.appLogger.e(tag + ": ","Init AdStrategy failed with Error: $e")
            _isStrategySet = false
        }
    }

    private fun addAdapter(adapter: IAdAdapter) {
        try {
            // A repeated definition is skipped silently, which keeps the map and the list the same
            // size.
            if (_allAdapters.containsKey(adapter.adDefinition).not()){
                SDKLogger.appLogger.e(tag + ": ","Init Adapter : ${adapter.javaClass.simpleName}")
                _allAdapters[adapter.adDefinition] = adapter
                _orderedAdapters.add(adapter.adDefinition)
            }
        }catch (e: Exception){
            SDKLogger.appLogger.e(tag + ": ","Add Adapter - $adapter failed with error : $e")
        }
    }
}
