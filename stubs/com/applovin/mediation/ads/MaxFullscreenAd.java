// Stand-in for the AppLovin ad SDK (not the real SDK), used so the adapters compile and run.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/** What the interstitial and the rewarded ad share: loading, readiness and showing once. */
public abstract class MaxFullscreenAd<L extends MaxAdListener> {

    private final String adUnitId;
    private final Context context;
    private volatile L listener;
    private volatile boolean loaded;

    MaxFullscreenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    /** Loads if the SDK is initialised, else fails; the result arrives later on the main thread. */
    public void loadAd() {
        // Success here rests only on the stub SDK's init flag; the real SDK requests an ad over
        // the network, which can fail even when initialised.
        boolean initialized = AppLovinSdk.getInstance(context).isInitialized();
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = initialized;
            L current = listener;
            if (current == null) {
                return;
            }
            if (initialized) {
                current.onAdLoaded(new MaxAd());
            } else {
                current.onAdLoadFailed(adUnitId, new MaxError("AppLovin SDK is not initialised"));
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    /** Shows the loaded ad once: displayed, then hidden; with nothing loaded, a display failure. */
    public void showAd(Activity activity) {
        // The activity goes unused here; the real SDK puts the ad on screen over it.
        boolean shown = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            L current = listener;
            if (current == null) {
                return;
            }
            MaxAd ad = new MaxAd();
            if (shown) {
                current.onAdDisplayed(ad);
                onShown(current, ad);
                current.onAdHidden(ad);
            } else {
                current.onAdDisplayFailed(ad, new MaxError("No AppLovin " + kind() + " is loaded for ad unit " + adUnitId));
            }
        });
    }

    /** Between displayed and hidden: the rewarded ad grants its reward here. */
    void onShown(L listener, MaxAd ad) {
    }

    abstract String kind();
}
