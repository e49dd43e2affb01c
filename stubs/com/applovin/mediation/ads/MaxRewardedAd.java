// Stand-in for the AppLovin ad SDK (not the real SDK), used so the adapters compile and run.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private final Context context;
    private volatile MaxRewardedAdListener listener;
    private volatile boolean loaded;

    private MaxRewardedAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    /** One instance per ad unit id; it keeps the application context, not an activity. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Context context) {
        return INSTANCES.computeIfAbsent(adUnitId, id -> new MaxRewardedAd(id, context.getApplicationContext()));
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /** Loads if the SDK is initialised, else fails; the result arrives later on the main thread. */
    public void loadAd() {
        boolean initialized = AppLovinSdk.getInstance(context).isInitialized();
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = initialized;
            MaxRewardedAdListener current = listener;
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

    /** Shows the loaded ad once: displayed, rewarded, then hidden; with nothing loaded, a display failure. */
    public void showAd(Activity activity) {
        boolean shown = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            MaxRewardedAdListener current = listener;
            if (current == null) {
                return;
            }
            MaxAd ad = new MaxAd();
            if (shown) {
                current.onAdDisplayed(ad);
                current.onUserRewarded(ad, new MaxReward());
                current.onAdHidden(ad);
            } else {
                current.onAdDisplayFailed(ad, new MaxError("No AppLovin rewarded ad is loaded for ad unit " + adUnitId));
            }
        });
    }
}
