// Stand-in for the StartApp ad SDK (not the real SDK), used so the adapters compile and run.
package com.startapp.sdk.adsbase.adlisteners;

public interface VideoListener {

    void onVideoCompleted();
}
