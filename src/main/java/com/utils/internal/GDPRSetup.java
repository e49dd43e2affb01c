/*
 * Holds the options for one consent request, built by chaining with-methods: which networks the
 * dialog names, the no-consent button, a forced choice and the location checks.
 */
package com.utils.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GDPRSetup {
    private final List<GDPRDefinitions> networks;
    /**
     * By default there is no no-consent button, the dialog can be cancelled and no location check
     * runs.
     */
    private boolean allowNoConsent = false;
    private boolean forceSelection = false;
    private List<GDPRLocationCheck> locationChecks = new ArrayList<>();

    /**
     * A null list is taken as no networks.
     */
    public GDPRSetup(List<GDPRDefinitions> networks) {
        // Copies the list, so later changes to the caller's list do not reach the setup.
        this.networks = networks == null ? new ArrayList<GDPRDefinitions>() : new ArrayList<>(networks);
    }

    public GDPRSetup withAllowNoConsent(boolean allowNoConsent) {
        this.allowNoConsent = allowNoConsent;
        return this;
    }

    public GDPRSetup withForceSelection(boolean forceSelection) {
        this.forceSelection = forceSelection;
        return this;
    }

    /**
     * The checks run in this order; with none, the location is taken as unknown.
     */
    public GDPRSetup withCheckRequestLocation(GDPRLocationCheck... checks) {
        // A call with no arguments leaves an empty list, so every user counts as possibly in the
        // EEA.
        this.locationChecks = new ArrayList<>(Arrays.asList(checks));
        return this;
    }

    List<GDPRDefinitions> getNetworks() {
        return networks;
    }

    boolean isAllowNoConsent() {
        return allowNoConsent;
    }

    boolean isForceSelection() {
        return forceSelection;
    }

    List<GDPRLocationCheck> getLocationChecks() {
        return locationChecks;
    }
}
