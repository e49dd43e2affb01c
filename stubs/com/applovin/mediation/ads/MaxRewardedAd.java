// Stand-in for the AppLovin ad SDK (not the real SDK), used so the adapters compile and run.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd<MaxRewardedAdListener> {

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Context context) {
        super(adUnitId, context);
    }

    /** One instance per ad unit id; it keeps the application context, not an activity. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Context context) {
        return INSTANCES.computeIfAbsent(adUnitId, id -> new MaxRewardedAd(id, context.getApplicationContext()));
    }

    @Override
    void onShown(MaxRewardedAdListener listener, MaxAd ad) {
        // Every shown rewarded ad grants a reward here; the real SDK rewards only a watched video.
        listener.onUserRewarded(ad, new MaxReward());
    }

    @Override
    String kind() {
        return "rewarded ad";
    }
}
