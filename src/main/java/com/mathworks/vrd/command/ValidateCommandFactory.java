package com.mathworks.vrd.command;

/**
 * Creates the commands for validation-triggered work.
 */
public interface ValidateCommandFactory {
    /**
     * Validation may lead to a refresh or a deactivation, hence the two other creators.
     */
    ValidateCommand createValidateCommand();

    RefreshCommand createRefreshCommand(boolean promptConfirm);

    DeactivateCommand createDeactivateCommand(boolean promptConfirm);
}
