/*
 * Creates a refresh command, given whether it should prompt for confirmation.
 */
package com.mathworks.vrd.command;

public interface RefreshCommandFactory {
    RefreshCommand createRefreshCommand(boolean promptConfirm);
}
