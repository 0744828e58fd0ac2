/*
 * Names the activation states; isActive tests a stored state name for ACTIVE.
 */
package com.games.caps.bedam.util;

public enum ActivationState {
    ACTIVE, UNUSED,
    NONE;

    /**
     * Null gives false, and "UNUSED" or "NONE" gives false. valueOf is case-sensitive and throws
     * IllegalArgumentException for any other name, such as "active".
     */
    public static boolean isActive(String value) {
        if (value != null) {
            ActivationState r = ActivationState.valueOf(value);
            if (ACTIVE == r) {
                return true;
            }
        }
        return false;
    }
}
