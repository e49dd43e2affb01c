// Stand-in for the StartApp ad SDK (not the real SDK), used so the adapters compile and run.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    private static volatile boolean initialized;
    private static volatile Boolean userConsent;
    private static volatile Long userConsentTime;

    private StartAppSDK() {
    }

    /** A non-empty app id initialises the SDK; an empty one leaves it uninitialised. */
    public static void init(Context context, String appId) {
        initialized = appId != null && !appId.isEmpty();
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean consent) {
        userConsent = consent;
        userConsentTime = timestamp;
    }

    /** The consent last given to setUserConsent, or null if it was never called. */
    public static Boolean getUserConsent() {
        return userConsent;
    }

    /** The time last given to setUserConsent, or null if it was never called. */
    public static Long getUserConsentTime() {
        return userConsentTime;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
