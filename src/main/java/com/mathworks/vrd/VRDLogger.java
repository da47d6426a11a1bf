/*
 * A logger that adds nothing to WILogger; both names pass through unchanged.
 */
package com.mathworks.vrd;

import com.mathworks.instwiz.WILogger;

/**
 * The deactivation wizard's logger.
 */
public class VRDLogger extends WILogger {

    public VRDLogger(final String name, final String logBaseName) {
        super(name, logBaseName);
    }
}
