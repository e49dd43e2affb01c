/*
 * Opens private SharedPreferences by name through the held Context and adds Int read and write
 * extensions. Writes go through apply, so they are stored asynchronously and report no result.
 */
package com.service.sdk.utils

import android.content.Context
import android.content.SharedPreferences

internal class SharedPrefsCollector(private val context: Context) {
    fun getSharedPreference(sharedName: String): SharedPreferences {
        return context.getSharedPreferences(sharedName, Context.MODE_PRIVATE)
    }
}

fun SharedPreferences.getIntPrefs(sharedKey: String, defaultValue: Int = 0) : Int
{
    return getInt(sharedKey, defaultValue)
}

fun SharedPreferences.setIntPrefs(sharedKey: String,  newValue: Int)
{
    edit().putInt(sharedKey, newValue).apply()
}
