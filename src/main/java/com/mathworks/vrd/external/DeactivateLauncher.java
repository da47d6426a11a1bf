/*
 * Program entry point that passes its arguments unchanged to Deactivate.main.
 */
package com.mathworks.vrd.external;

public final class DeactivateLauncher {

    private DeactivateLauncher() {
    }

    public static void main(final String[] args) {

        Deactivate.main(args);

    }
}
