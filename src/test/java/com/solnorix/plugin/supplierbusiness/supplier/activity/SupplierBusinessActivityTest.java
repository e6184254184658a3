/*
 * Checks the plug-in's build constants, then that the entry screen shows its title and register
 * link and that tapping the link starts the quick registration screen.
 */
package com.solnorix.plugin.supplierbusiness.supplier.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.solnorix.phantom.plugin.supplierbusiness.R;
import com.solnorix.plugin.admin.commons.app.AppConfig;
import com.solnorix.testing.PluginTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SupplierBusinessActivityTest extends PluginTest {

    @Test
    public void startsAndOpensQuickRegistration() {
        assertEquals("com.solnorix.phantom.plugin.supplierbusiness", AppConfig.applicationId);
        assertEquals("2.0.2", AppConfig.versionName);
        assertEquals(20002, AppConfig.versionCode);

        SupplierBusinessActivity activity = Robolectric.buildActivity(SupplierBusinessActivity.class).setup().get();
        assertEquals("供应商业务", title(activity));
        TextView register = activity.findViewById(R.id.tv_register_supplier);
        assertEquals("供应商注册", register.getText().toString());

        // Only the started intent's target is checked; the registration screen itself is not built
        // here.
        register.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupplierQuickRegisterActivity.class.getName(), started.getComponent().getClassName());
    }
}
