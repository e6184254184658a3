/*
 * Admin-plugin base activity that tracks each live instance in ActivityTracker, registering it in
 * onCreate and unregistering it in onDestroy. Subclasses receive saved state through
 * handleSavedInstanceState and the launch intent through parseIntentExtras, both called before the
 * superclass onCreate, and then initData(true) once that call succeeds.
 */
package com.solnorix.plugin.admin.commons.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solnorix.plugin.admin.commons.app.ActivityTracker;
import com.solnorix.plugincommons.app.BaseActivity;
import com.solnorix.utils.LogUtils;

public abstract class BaseAdminPluginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityTracker.getInstance().register(this);
        if (savedInstanceState != null) {
            handleSavedInstanceState(savedInstanceState);
        }

        if (getIntent() != null) {
            parseIntentExtras(getIntent());
        }

        // If the superclass setup throws, the activity finishes and initData is never reached.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        initData(true);
    }

    protected void initData(boolean isFirstTime) {
        LogUtils.debug(getClassName() + "-----------initData");
    }

    protected void parseIntentExtras(Intent intent) {
        LogUtils.debug(getClassName() + "-----------parseIntentExtrasData");
    }

    @Override
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
        LogUtils.debug(getClassName() + "-----------handleSavedInstanceState");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.getInstance().unregister(this);
    }

}
