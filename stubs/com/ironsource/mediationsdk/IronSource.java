// Stand-in for the IronSource ad SDK (not the real SDK), used so the adapters compile and run.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

/**
 * Results go to the listener that is set when they are delivered, on the main thread after a
 * load's latency: the adapter sets its listener just after it asks for the load.
 */
public class IronSource {

    private static final long LOAD_LATENCY_MILLIS = 200;

    private static volatile boolean initialized;
    private static volatile boolean interstitialLoaded;
    private static volatile boolean rewardedVideoLoaded;
    private static volatile LevelPlayInterstitialListener interstitialListener;
    private static volatile LevelPlayRewardedVideoListener rewardedVideoListener;
    private static volatile Boolean consent;

    private IronSource() {
    }

    /** A non-empty app key initialises the SDK; an empty one leaves it uninitialised. */
    public static void init(Activity activity, String appKey) {
        initialized = appKey != null && !appKey.isEmpty();
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadInterstitial() {
        // The outcome here depends only on the init flag and arrives after a fixed 200 ms; the
        // real SDK fetches an ad from its network and can fail while initialised.
        boolean loads = initialized;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            interstitialLoaded = loads;
            LevelPlayInterstitialListener listener = interstitialListener;
            if (listener == null) {
                return;
            }
            if (loads) {
                listener.onAdReady(new AdInfo());
            } else {
                listener.onAdLoadFailed(new IronSourceError("IronSource SDK is not initialised"));
            }
        }, LOAD_LATENCY_MILLIS);
    }

    /** Shows the loaded interstitial once: opened, show succeeded, then closed. */
    public static void showInterstitial() {
        // Opened, show succeeded and closed all come in one main-thread turn here; the real SDK
        // reports closed only when the player dismisses the ad.
        boolean shown = interstitialLoaded;
        interstitialLoaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            LevelPlayInterstitialListener listener = interstitialListener;
            if (listener == null) {
                return;
            }
            AdInfo adInfo = new AdInfo();
            if (shown) {
                listener.onAdOpened(adInfo);
                listener.onAdShowSucceeded(adInfo);
                listener.onAdClosed(adInfo);
            } else {
                listener.onAdShowFailed(new IronSourceError("No IronSource interstitial is loaded"), adInfo);
            }
        });
    }

    /** The listener has no failure detail: an uninitialised SDK reports onAdUnavailable. */
    public static void loadRewardedVideo() {
        boolean loads = initialized;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            rewardedVideoLoaded = loads;
            LevelPlayRewardedVideoListener listener = rewardedVideoListener;
            if (listener == null) {
                return;
            }
            if (loads) {
                listener.onAdAvailable(new AdInfo());
            } else {
                listener.onAdUnavailable();
            }
        }, LOAD_LATENCY_MILLIS);
    }

    /** Shows the loaded rewarded video once: opened, rewarded, then closed. */
    public static void showRewardedVideo() {
        boolean shown = rewardedVideoLoaded;
        rewardedVideoLoaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            LevelPlayRewardedVideoListener listener = rewardedVideoListener;
            if (listener == null) {
                return;
            }
            AdInfo adInfo = new AdInfo();
            if (shown) {
                listener.onAdOpened(adInfo);
                // The reward is always given here; the real SDK grants it only after the video is
                // watched.
                listener.onAdRewarded(new Placement(), adInfo);
                listener.onAdClosed(adInfo);
            } else {
                listener.onAdShowFailed(new IronSourceError("No IronSource rewarded video is loaded"), adInfo);
            }
        });
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    /** The consent last given to setConsent, or null if it was never called. */
    public static Boolean getConsent() {
        return consent;
    }
}
