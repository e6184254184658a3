/*
 * The base screen stacks a TitleBarWidget above the subclass's layout in a vertical LinearLayout.
 * Subclasses supply the layout and title resource ids. setupView and registerListeners are hooks
 * that run in that order once the views exist.
 */
package com.solnorix.plugincommons.app;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solnorix.phantom.library.proxy.PluginInterceptActivity;
import com.solnorix.plugincommons.widget.TitleBarWidget;
import com.solnorix.widget.toast.ToastManager;

/**
 * A screen of the plug-in: the title bar over the content layout. onCreate shows the content and
 * title, then calls setupView and registerListeners.
 */
public abstract class BaseActivity extends PluginInterceptActivity {

    protected TitleBarWidget mTitleBarWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBarWidget = new TitleBarWidget(this);
        root.addView(mTitleBarWidget, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // attachToRoot true places the inflated layout under the title bar, so findViewById finds
        // its views from setupView onward.
        getLayoutInflater().inflate(getContentViewLayout(), root, true);
        setContentView(root);
        // 0 means the screen has no title of its own.
        if (getTitleResourceId() != 0) {
            mTitleBarWidget.setTitleText(getString(getTitleResourceId()));
        }
        // Runs after setContentView so overrides can find their views; listeners are registered
        // after setup so they see configured views.
        setupView();
        registerListeners();
    }

    protected abstract int getTitleResourceId();

    protected abstract int getContentViewLayout();

    protected void setupView() {
    }

    protected void registerListeners() {
    }

    /**
     * An empty hook; onCreate does not call it.
     */
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
    }

    protected String getClassName() {
        return getClass().getSimpleName();
    }

    protected void showToast(int resId) {
        // Shows through the shared ToastManager instance.
        ToastManager.getInstance().show(resId);
    }
}
