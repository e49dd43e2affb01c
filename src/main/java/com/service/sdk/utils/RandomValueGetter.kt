/*
 * Wraps Random.nextInt: the result lies between fromValue inclusive and toValue exclusive.
 */
package com.service.sdk.utils

import kotlin.random.Random

class RandomValueGetter {
    fun getInt(fromValue: Int = 0, toValue: Int): Int {
        return Random.nextInt(fromValue, toValue)
    }
}
