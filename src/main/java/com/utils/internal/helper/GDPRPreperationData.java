/*
 * Carries the checked location to onConsentNeedsToBeRequested; showDialog accepts the same kind of
 * value.
 */
package com.utils.internal.helper;

import com.utils.internal.GDPRLocation;

public class GDPRPreperationData {
    private final GDPRLocation location;

    public GDPRPreperationData(GDPRLocation location) {
        this.location = location;
    }

    /**
     * Where the checks placed the user; IN_EAA_OR_UNKNOWN also when no check could tell.
     */
    public GDPRLocation getLocation() {
        return location;
    }
}
