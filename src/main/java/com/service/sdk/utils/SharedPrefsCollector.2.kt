package com.service.sdk.utils

import android.content.SharedPreferences

fun SharedPreferences.getIntPrefs(sharedKey: String, defaultValue: Int = 0) : Int
{
    return getInt(sharedKey, defaultValue)
}

fun SharedPreferences.setIntPrefs(sharedKey: String,  newValue: Int)
{
    // apply() persists asynchronously, but reads here see the value immediately.
    edit().putInt(sharedKey, newValue).apply()
}
