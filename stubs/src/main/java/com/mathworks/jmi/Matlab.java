// Stand-in for the host desktop program's Java interface: its install root (system property, else the working folder).
package com.mathworks.jmi;

import java.io.File;

public final class Matlab {
    private Matlab() {
    }

    public static String matlabRoot() {
        return new File(System.getProperty("com.mathworks.jmi.root", System.getProperty("user.dir"))).getAbsolutePath();
    }
}
