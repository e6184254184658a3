/*
 * Looks up the installed version name and version code of a plug-in by its package name.
 */
package com.solnorix.host.client.plugin;

/**
 * The host's PluginSdkService as the plug-in sees it.
 */
public interface PluginSdkServiceProxy {
    String getInstalledPluginVersionName(String pkgName);

    int getInstalledPluginVersionCode(String pkgName);
}
