// Stand-in for the utilities' native library switch: records whether native code may be loaded.
package com.mathworks.util;

public final class NativeJavaSwitch {
    private static volatile boolean sLoadingEnabled = true;

    private NativeJavaSwitch() {
    }

    public static void setLoadingEnabled(final boolean enabled) {
        sLoadingEnabled = enabled;
    }
}
