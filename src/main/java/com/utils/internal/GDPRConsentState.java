/*
 * An immutable record of one consent decision: the choice, where the user was judged to be and
 * when it was made; GDPR creates, saves and reloads it.
 */
package com.utils.internal;

public class GDPRConsentState {
    private final GDPRConsent consent;
    private final GDPRLocation location;
    private final long date;

    /**
     * Package-private: only code in this package creates states.
     */
    GDPRConsentState(GDPRConsent consent, GDPRLocation location, long date) {
        this.consent = consent;
        this.location = location;
        this.date = date;
    }

    public GDPRConsent getConsent() {
        return consent;
    }

    GDPRLocation getLocation() {
        return location;
    }

    /**
     * The time of the decision in milliseconds since the epoch; 0 when there is none.
     */
    public long getDate() {
        return date;
    }

    @Override
    public String toString() {
        return consent + " (" + location + ", " + date + ")";
    }
}
