/*
 * Provides the base class for pull-to-refresh header and footer views. The constructor chooses and
 * inflates one layout by mode, then gives the root to findViews. The remaining abstract methods
 * are the state callbacks that a subclass turns into visuals: pull progress, pull, release,
 * refreshing, reset and no more data.
 */
package com.solnorix.refreshview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The header or footer of a pull-to-refresh list. It inflates the header layout in PULL_DOWN
 * mode and the footer layout in PULL_UP mode, then hands it to findViews.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected final Context context;
    protected final PullToRefreshListView.Mode mode;

    public LoadingLayout(Context context, PullToRefreshListView.Mode mode) {
        super(context);
        this.context = context;
        this.mode = mode;
        // The layout-id getters and findViews run from this super constructor, before a subclass's
        // own field initialisers, so they can use context and mode but not subclass fields.
        int layoutId = mode == PullToRefreshListView.Mode.PULL_DOWN ? getHeaderLayoutId() : getFooterLayoutId();
        // Inflates against this parent so the root gets fitting layout params, but without
        // attaching, so that addView below adds it exactly once.
        View view = LayoutInflater.from(context).inflate(layoutId, this, false);
        addView(view);
        findViews(view);
    }

    public abstract void findViews(View view);

    public abstract int getHeaderLayoutId();

    public abstract int getFooterLayoutId();

    public abstract void showNoMoreData();

    public abstract void onPullProgress(float scrollY);

    public abstract void onReset();

    public abstract void onRefreshing();

    public abstract void onPullToRefresh();

    public abstract void onReleaseToRefresh();
}
