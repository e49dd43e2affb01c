/*
 * Where the location checks placed the user, stored with each decision.
 */
package com.utils.internal;

public enum GDPRLocation {
    // No check has run for the stored decision.
    UNDEFINED,
    IN_EAA_OR_UNKNOWN,
    NOT_IN_EAA
}
