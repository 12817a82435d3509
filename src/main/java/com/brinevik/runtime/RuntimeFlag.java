/*
 * Holds one process-wide boolean that any code can set and read.
 */
package com.brinevik.runtime;

public class RuntimeFlag {
    private static boolean enabled;

    public static void setEnabled(boolean flag) {
       enabled = flag;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
