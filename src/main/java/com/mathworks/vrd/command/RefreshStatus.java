package com.mathworks.vrd.command;

/**
 * The outcomes of a refresh command.
 */
public enum RefreshStatus {
    /**
     * The example prints these names, so renaming one changes its output.
     */
    UPDATED,
    UPDATED_TO_TEMP,
    CANCELLED,
    CANNOT_CONNECT,
    CANNOT_VALIDATE,
    CANNOT_WRITE_FILE,
    REFRESH_ERROR,
    DEACTIVATED,
    DEACTIVATE_CANCELLED,
    CANNOT_DEACTIVATE
}
