/*
 * The values a stored consent decision can take; UNKNOWN stands for no decision, and the others
 * are stored by name.
 */
package com.utils.internal;

public enum GDPRConsent {
    // No decision stored yet.
    UNKNOWN,
    NO_CONSENT,
    NON_PERSONAL_CONSENT_ONLY,
    PERSONAL_CONSENT,
    // Given without asking, because the user is outside the EEA.
    AUTOMATIC_PERSONAL_CONSENT;

    /**
     * True only for the consent given without asking.
     */
    public boolean isAutomaticConsent() {
        return this == AUTOMATIC_PERSONAL_CONSENT;
    }

    /**
     * True only for personal consent the user chose; the automatic one answers false here.
     */
    public boolean isPersonalConsent() {
        return this == PERSONAL_CONSENT;
    }
}
