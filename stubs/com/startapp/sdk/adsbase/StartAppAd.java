// Stand-in for the StartApp ad SDK (not the real SDK), used so the adapters compile and run.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;

/** The ad passes itself to the listeners; its error message says why a load or show failed. */
public class StartAppAd extends Ad {

    public enum AdMode {
        FULLPAGE,
        REWARDED_VIDEO
    }

    private volatile AdMode loadedMode;
    private volatile VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    /** Auto interstitials are never shown by this stand-in, so there is nothing to turn off. */
    public static void disableAutoInterstitial() {
    }

    /** Loads if the SDK is initialised, else fails; the result arrives later on the main thread. */
    public void loadAd(AdMode adMode, AdEventListener listener) {
        // Only the init flag decides the result here; the real SDK requests an ad over the network
        // and can fail while initialised.
        boolean loads = StartAppSDK.isInitialized();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loads) {
                errorMessage = null;
                loadedMode = adMode;
                listener.onReceiveAd(this);
            } else {
                errorMessage = "StartApp SDK is not initialised";
                loadedMode = null;
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /** Shows the loaded ad once: displayed, the video reward for a rewarded ad, then hidden. */
    public void showAd(AdDisplayListener listener) {
        AdMode shownMode = loadedMode;
        loadedMode = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shownMode == null) {
                errorMessage = "No StartApp ad is loaded";
                listener.adNotDisplayed(this);
                return;
            }
            listener.adDisplayed(this);
            VideoListener rewardListener = videoListener;
            if (shownMode == AdMode.REWARDED_VIDEO && rewardListener != null) {
                // Every shown rewarded ad completes its video here; the real SDK calls this only
                // after a full playback.
                rewardListener.onVideoCompleted();
            }
            listener.adHidden(this);
        });
    }
}
