/*
 * Validates one license and reports the outcome as a ValidateStatus.
 */
package com.mathworks.vrd.command;

import com.mathworks.vrd.license.License;

public interface ValidateCommand {
    ValidateStatus validate(License license);
}
