/*
 * Stand-in for the host app's ConfigurationService API: which wallet environment the host uses.
 */
package com.solnorix.host;

public interface ConfigurationService {

    enum PluginWalletEnv {
        DEV,
        TEST,
        PRODUCTION
    }

    PluginWalletEnv getPluginWalletEnv();
}
