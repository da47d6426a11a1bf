/*
 * Refreshes one license and reports the outcome as a RefreshStatus.
 */
package com.mathworks.vrd.command;

import com.mathworks.vrd.license.License;

public interface RefreshCommand {
    RefreshStatus refresh(License license);
}
