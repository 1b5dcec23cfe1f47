/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric), the crash-reporting service's starter,
 * which no registry here serves: only what CoreApp uses. It sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Records that Fabric was started; nothing else. The kits are not kept.
 */
public class Fabric {

    private static volatile Fabric singleton;

    private Fabric() {
    }

    /**
     * Starts Fabric once; later calls return the first instance.
     */
    public static synchronized Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
