// Stand-in for the crash-report library: starts nothing, sends and records nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    /**
     * The kits are ignored; the real Fabric.with initializes each one.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
