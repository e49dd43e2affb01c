// Stand-in for the StartApp ad SDK (not the real SDK), used so the adapters compile and run.
package com.startapp.sdk.adsbase;

public class Ad {

    volatile String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
