/*
 * The ad networks a consent setup can name, each with the label the consent dialog lists.
 */
package com.utils.internal;

public enum GDPRDefinitions {
    STARTIO("Start.io"),
    APPLOVIN("AppLovin"),
    UNITY_ADS("Unity Ads"),
    IRONSOURCE("ironSource");

    private final String name;

    GDPRDefinitions(String name) {
        this.name = name;
    }

    // The name the consent dialog shows.
    String getName() {
        return name;
    }
}
