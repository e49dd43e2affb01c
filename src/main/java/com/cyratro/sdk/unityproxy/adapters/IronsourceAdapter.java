/*
 * Bridges ironSource interstitial and rewarded-video ads to the mediator's adapter callbacks,
 * showing each ad as soon as it becomes ready. init must run first: it sets a static flag that
 * both request methods check, and without it they report an error instead of loading. Each request
 * sets a new SDK listener, so events reach the callback of whichever request set it last. Listener
 * events are relayed to the callback by posting onto the main thread through one shared handler.
 */
package com.cyratro.sdk.unityproxy.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.cyratro.sdk.unityproxy.MediatorAdapterCallback;
import com.cyratro.sdk.unityproxy.MediatorRewardedAdapterCallback;

public class IronsourceAdapter {

    /**
     * Shared by every request; posting through it delivers callback methods on the main thread,
     * whatever thread the SDK fires listener events on.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile so a request on another thread sees the value written by init. It is never reset,
     * so a later init with a different key is ignored.
     */
    private static volatile boolean initialized = false;

    public static void init(
        Activity activity, String appKey) {
        // Repeat calls return early, so the SDK is initialized once, with both ad units.
        if (initialized)
            return;
        IronSource.init(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        // Set only after IronSource.init returns, so if it throws the flag stays false and
        // requests keep reporting the not-initialised error.
        initialized = true;
    }

    public static void requestInterstitial(
        Context ctx, String placementId, MediatorAdapterCallback callback) {
        // Posted rather than invoked directly, so the caller gets the error on the main thread
        // after this method has returned.
        if (!initialized) {
            if (callback != null) {
                handler.post(() -> callback.onError("Mediator is not initialised"));
            }
            return;
        }

        IronSource.setInterstitialListener(new InterstitialListener() {
            // The interstitial is shown as soon as it has loaded.
            @Override
            public void onInterstitialAdReady() {
                IronSource.showInterstitial();
                if (callback != null) {
                    // onLoad is posted after the show has been requested; onShown arrives
                    // separately when the ad opens.
                    handler.post(callback::onLoad);
                }
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                if (callback != null) {
                    // Load failures and show failures both become onError with the SDK's message.
                    handler.post(() -> callback.onError(ironSourceError.getErrorMessage()));
                }
            }

            @Override
            public void onInterstitialAdOpened() {
                if (callback != null) {
                    handler.post(callback::onShown);
                }
            }

            @Override
            public void onInterstitialAdClosed() {
                if (callback != null) {
                    handler.post(callback::onClose);
                }
            }

            // Nothing is forwarded here; onShown already comes from onInterstitialAdOpened.
            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                if (callback != null) {
                    handler.post(() -> callback.onError(ironSourceError.getErrorMessage()));
                }
            }

            @Override
            public void onInterstitialAdClicked() {
                if (callback != null) {
                    handler.post(callback::onClick);
                }
            }
        });
        // Loading starts only after the listener is set, so the ready or failed event reaches this
        // request's callback.
        IronSource.loadInterstitial();
    }

    public static void requestRewarded(
        Context ctx, String placementId, MediatorRewardedAdapterCallback callback) {
        if (!initialized) {
            if (callback != null) {
                callback.onError("Mediator is not initialised");
            }
            return;
        }

        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            // A rewarded video is shown as soon as one becomes available.
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                // A change to unavailable is ignored; only becoming available triggers the show,
                // using the requested placement.
                if (available) {
                    IronSource.showRewardedVideo(placementId);
                    if (callback != null) {
                        handler.post(callback::onLoad);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                if (callback != null) {
                    handler.post(callback::onShown);
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (callback != null) {
                    handler.post(callback::onClose);
                }
                // Removing the listener once the ad closes keeps later availability changes from
                // showing another video and calling this callback again.
                IronSource.removeRewardedVideoListener();
            }

            @Override
            public void onRewardedVideoAdStarted() {
            }

            @Override
            public void onRewardedVideoAdEnded() {
            }

            @Override
            public void onRewardedVideoAdRewarded(
                Placement placement) {
                if (callback != null) {
                    handler.post(callback::onReward);
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(
                IronSourceError ironSourceError) {
                if (callback != null) {
                    handler.post(() -> callback.onError(ironSourceError.getErrorMessage()));
                }
                // Also removed after a failed show, so this request's listener does not act on
                // later availability.
                IronSource.removeRewardedVideoListener();
            }

            @Override
            public void onRewardedVideoAdClicked(
                Placement placement) {
                if (callback != null) {
                    handler.post(callback::onClick);
                }
            }
        });

        // Covers a video that is already available when the request is made: it is shown at once
        // and onLoad posted, as the listener does on an availability change.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo(placementId);
            if (callback != null) {
                handler.post(callback::onLoad);
            }
        }
    }
}
