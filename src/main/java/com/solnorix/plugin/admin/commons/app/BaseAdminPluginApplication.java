/*
 * Base plugin application that, on create, stores the application context, sets a Gson route
 * listener, initializes the image loader with default settings and finally copies the subclass's
 * id, version name and version code into the static AppConfig fields.
 */
package com.solnorix.plugin.admin.commons.app;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solnorix.gson.GsonHolder;
import com.solnorix.phantom.library.proxy.PluginInterceptApplication;
import com.solnorix.plugin.admin.commons.init.DevMode;
import com.solnorix.utils.AppContextHolder;

import java.util.HashMap;

public abstract class BaseAdminPluginApplication extends PluginInterceptApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        GsonHolder.setListener(new GsonHolder() {
            @Override
            public void onRoute(String page, String event, HashMap<String, Object> params) {

            }
        });
        DevMode.isDebug();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Runs last; tasks read AppConfig for plugin id, version name and version code.
        applyConfig();
    }


    /**
     * Each subclass supplies these values through the abstract getters below, so those getters
     * must already be able to answer during onCreate, after super.onCreate has run.
     */
    private void applyConfig() {
        AppConfig.applicationId = getApplicationId();
        AppConfig.versionName = getPluginVersionName();
        AppConfig.versionCode = getPluginVersionCode();
    }

    public abstract String getApplicationId();

    public abstract String getPluginVersionName();

    public abstract int getPluginVersionCode();

}
