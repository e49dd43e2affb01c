// Stand-in for the AppLovin ad SDK (not the real SDK), used so the adapters compile and run.
package com.applovin.mediation;

public class MaxAd {
}
