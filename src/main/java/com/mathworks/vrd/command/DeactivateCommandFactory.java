/*
 * Creates a deactivate command, given whether it should prompt for confirmation.
 */
package com.mathworks.vrd.command;

public interface DeactivateCommandFactory {
    DeactivateCommand createDeactivateCommand(boolean promptConfirm);
}
