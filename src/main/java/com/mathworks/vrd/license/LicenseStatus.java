package com.mathworks.vrd.license;

/**
 * The state of a license as the commands leave it.
 */
public enum LicenseStatus {
    ACTIVATED(true),
    UPDATE_REQUIRED(true),
    DEACTIVATE_REQUIRED(true),
    UPDATED(true),
    DEACTIVATED(false),
    DEACTIVATED_LOCALLY(false);

    /**
     * This is false for exactly DEACTIVATED and DEACTIVATED_LOCALLY, and true for the other four.
     */
    private final boolean fActionable;

    LicenseStatus(final boolean actionable) {
        fActionable = actionable;
    }

    /**
     * A deactivated license can be neither refreshed nor deactivated again.
     */
    public boolean isActionable() {
        return fActionable;
    }
}
