/*
 * Plugin application class that defers startup to the admin plugin base and reports a fixed
 * application id, version name and version code to it.
 */
package com.solnorix.plugin.supplierbusiness.app;

import com.solnorix.plugin.admin.commons.app.BaseAdminPluginApplication;

public class SupplierBusinessApplication extends BaseAdminPluginApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public String getApplicationId() {
        return "com.solnorix.phantom.plugin.supplierbusiness";
    }

    @Override
    public String getPluginVersionName() {
        return "2.0.2";
    }

    @Override
    public int getPluginVersionCode() {
        return  20002;
    }
}
