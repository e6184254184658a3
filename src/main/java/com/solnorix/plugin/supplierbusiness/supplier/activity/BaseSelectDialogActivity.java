package com.solnorix.plugin.supplierbusiness.supplier.activity;

import com.solnorix.plugin.admin.commons.activity.BaseAdminPluginActivity;

/**
 * Base of the selection panels, shown as dialogs over the screen that opened them.
 */
public abstract class BaseSelectDialogActivity extends BaseAdminPluginActivity {
}
