/*
 * Holds one shared AppLogger, created on the first read of appLogger and returned on every later
 * read.
 */
package com.service.sdk.common

import com.service.sdk.logevents.AppLogger

object SDKLogger {
    private var _appLogger: AppLogger? = null

    val appLogger: AppLogger
        get() {
            if (_appLogger == null) {
                _appLogger = AppLogger()
            }
            return _appLogger!!
        }
}
