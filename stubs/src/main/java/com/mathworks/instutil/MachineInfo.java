// Stand-in for the install utilities' machine information: the platform architecture name.
package com.mathworks.instutil;

import java.util.Locale;

public class MachineInfo {
    public static String getArch() {
        final String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        final String arch = System.getProperty("os.arch").toLowerCase(Locale.ROOT);
        final boolean is64 = arch.contains("64");
        if (os.startsWith("windows")) {
            return is64 ? "win64" : "win32";
        }
        if (os.startsWith("mac")) {
            return arch.startsWith("aarch") ? "maca64" : "maci64";
        }
        return arch.startsWith("aarch") ? "glnxa64arm" : (is64 ? "glnxa64" : "glnx86");
    }
}
