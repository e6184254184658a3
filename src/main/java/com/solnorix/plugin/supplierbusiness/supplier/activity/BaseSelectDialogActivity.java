package com.solnorix.plugin.supplierbusiness.supplier.activity;

import com.solnorix.plugin.admin.commons.activity.BaseAdminPluginActivity;

/**
 * Base of the selection screens: plain activities whose layouts draw the panel at the bottom.
 */
public abstract class BaseSelectDialogActivity extends BaseAdminPluginActivity {
}
