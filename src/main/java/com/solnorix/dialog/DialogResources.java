/*
 * Gathers ids from the plugincommons R class under grouped names: the base layout, the views
 * inside it, and the content text colours.
 */
package com.solnorix.dialog;

import com.solnorix.plugincommons.R;

/**
 * The resources of the dialog library.
 */
public final class DialogResources {

    public static final class DialogLayoutIds {
        public static final int wlqq_dialog_base_layout = R.layout.wlqq_dialog_base_layout;
    }

    /**
     * BaseDialog looks these views up in the base layout, so renaming a view there means changing
     * its constant here.
     */
    public static final class DialogViewIds {
        public static final int dialog_tv_title = R.id.dialog_tv_title;
        public static final int dialog_tv_content = R.id.dialog_tv_content;
        public static final int dialog_et_content = R.id.dialog_et_content;
        public static final int close_dialog = R.id.close_dialog;
        public static final int dialog_container = R.id.dialog_container;
    }

    public static final class DialogColorIds {
        public static final int dialog_ordinary_alert_content_color = R.color.dialog_ordinary_alert_content_color;
        public static final int dialog_important_alert_content_color = R.color.dialog_important_alert_content_color;
        public static final int dialog_warn_alert_content_color = R.color.dialog_warn_alert_content_color;
    }
}
