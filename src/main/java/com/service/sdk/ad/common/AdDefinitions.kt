/*
 * Identifies an ad network; AdService keys its adapters by this value.
 */
package com.service.sdk.ad.common

enum class AdDefinitions {
    AppLovin,
    UnityAds,
    IronSource,
    StartApp,
}
