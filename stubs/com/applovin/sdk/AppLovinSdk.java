// Stand-in for the AppLovin ad SDK (not the real SDK), used so the adapters compile and run.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private volatile boolean initialized;

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    /** A non-empty SDK key initialises the SDK; an empty one leaves it uninitialised. */
    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        String sdkKey = configuration.getSdkKey();
        initialized = sdkKey != null && !sdkKey.isEmpty();
        if (listener != null) {
            // The listener gets no configuration here; the real one receives an
            // AppLovinSdkConfiguration.
            new Handler(Looper.getMainLooper()).post(listener::onSdkInitialized);
        }
    }

    /** Read by the ad classes before they load. */
    public boolean isInitialized() {
        return initialized;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }
}
