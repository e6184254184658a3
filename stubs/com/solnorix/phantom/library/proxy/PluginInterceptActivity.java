/*
 * Stand-in for the Phantom plug-in framework's PluginInterceptActivity, the base of a plug-in's
 * activities. The real framework runs them inside the host app; here they are plain activities.
 */
package com.solnorix.phantom.library.proxy;

import android.app.Activity;

public class PluginInterceptActivity extends Activity {
}
