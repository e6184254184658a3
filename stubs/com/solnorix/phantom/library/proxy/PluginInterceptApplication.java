/*
 * Stand-in for the Phantom plug-in framework's PluginInterceptApplication, the base of a plug-in's
 * Application. The real host has its services running before a plug-in starts; here the
 * Application registers the host stand-in's services when it starts.
 */
package com.solnorix.phantom.library.proxy;

import android.app.Application;

import com.solnorix.host.standin.StandInHost;

public class PluginInterceptApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        StandInHost.install(this);
    }
}
