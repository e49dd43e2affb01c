/*
 * Selects which rotation strategy AdStrategyFactory builds over the registered adapters.
 */
package com.service.sdk.ad.common

enum class AdRotationType{
    Queue,
    Waterfall,
    Random,
}
