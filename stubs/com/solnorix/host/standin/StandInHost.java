/*
 * Stand-in for the host app that loads this plug-in.
 */
package com.solnorix.host.standin;

import android.app.Application;

public final class StandInHost {

    private StandInHost() {
    }

    public static void install(Application application) {
    }
}
