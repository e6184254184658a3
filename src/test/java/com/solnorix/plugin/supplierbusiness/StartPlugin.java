/*
 * Smoke run that asserts nothing, so it passes unless starting the launcher activity or its queued
 * work throws; it prints where the screenshot was saved.
 */
package com.solnorix.plugin.supplierbusiness;

import com.solnorix.plugin.supplierbusiness.supplier.activity.SupplierBusinessActivity;
import com.solnorix.testing.PluginTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the plug-in as its host would: Robolectric creates the Application from the manifest and
 * opens the launcher screen, which is saved as a PNG. Run it with
 * {@code mvn -q test -Dtest=StartPlugin}.
 */
public class StartPlugin extends PluginTest {

    @Test
    public void start() throws Exception {
        SupplierBusinessActivity activity = Robolectric.buildActivity(SupplierBusinessActivity.class).setup().get();
        // Lets start-up work finish before the screenshot is taken.
        settle();
        System.out.println("Screenshot: " + screenshot(activity, "supplier-business"));
    }
}
