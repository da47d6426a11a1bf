/*
 * Deactivates one license and reports the outcome as a DeactivateStatus.
 */
package com.mathworks.vrd.command;

import com.mathworks.vrd.license.License;

public interface DeactivateCommand {
    DeactivateStatus deactivate(License license);
}
