/*
 * A three-state timeout flag: UNKNOWN means undecided, and only FALSE counts as not timed out.
 */
package com.service.sdk.ad.common

enum class TimeOutStatus {
    UNKNOWN, TRUE, FALSE;
    fun isTimeOutKnown() = this != UNKNOWN
    fun isNotTimeOut() = this == FALSE
}
