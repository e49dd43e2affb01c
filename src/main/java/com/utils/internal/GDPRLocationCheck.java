/*
 * Ways to find the user's location; a setup runs them in its own order.
 */
package com.utils.internal;

public enum GDPRLocationCheck {
    // Asks a web service whether the request comes from the EEA.
    INTERNET,
    // The country of the device's default locale.
    LOCALE,
    // The device's default time zone.
    TIMEZONE
}
