package com.mathworks.vrd.command;

/**
 * The outcomes of a deactivate command.
 */
public enum DeactivateStatus {
    /**
     * Returned by DeactivateCommand.deactivate, one value per call.
     */
    DEACTIVATED,
    DEACTIVATED_LOCALLY_ONLY,
    CANCELLED,
    CANNOT_WRITE_FILE,
    DEACTIVATE_ERROR
}
