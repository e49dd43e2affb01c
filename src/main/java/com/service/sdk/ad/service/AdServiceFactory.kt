/*
 * Builds a fresh IAdService for the requested ServiceType. Each result wraps its own AdService, so
 * the two services share no adapters, consent or strategy.
 */
package com.service.sdk.ad.service

import com.service.sdk.ad.common.ServiceType

class AdServiceFactory{
    fun createService(serviceType: ServiceType): IAdService{
        return when(serviceType){
            ServiceType.Interstitial ->{
                InterstitialAdService()
            }
            ServiceType.Rewarded ->{
                RewardAdService()
            }
        }
    }
}
