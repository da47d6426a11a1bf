package com.mathworks.vrd.command;

/**
 * ValidateStatus represents the various states returned from validation.
 */
public enum ValidateStatus {
    /**
     * Validation has satisfied all conditions such that the current license is
     * considered to be up to date.
     */
    UP_TO_DATE,
    /**
     * Validation fails due to license being out of date and needing to be
     * refreshed.
     */
    REFRESH_REQUIRED,
    /**
     * Validation fails due to license requiring deactivation.
     */
    DEACTIVATE_REQUIRED,
    /**
     * The intial check to see if validation is required returned false.
     */
    NOT_VALIDATING,
    /**
     * The initial check to see if validation should be performed returned
     * false.
     */
    NOT_TIME_TO_VALIDATE,
    /**
     * This is returned if internet connectivity is not availble.
     */
    CANNOT_CONNECT,
    /**
     * Unknown error occured.
     */
    VALIDATE_ERROR,
    /**
     * Operation was canceled.
     */
    CANCELLED
}
