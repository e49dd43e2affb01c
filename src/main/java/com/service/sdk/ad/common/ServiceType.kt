/*
 * Chooses whether AdServiceFactory returns the interstitial or the rewarded service.
 */
package com.service.sdk.ad.common

enum class ServiceType{
    Interstitial,
    Rewarded
}
