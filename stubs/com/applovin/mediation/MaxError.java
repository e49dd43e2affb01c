// Stand-in for the AppLovin ad SDK (not the real SDK), used so the adapters compile and run.
package com.applovin.mediation;

public class MaxError {

    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
