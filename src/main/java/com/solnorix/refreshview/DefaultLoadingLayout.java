/*
 * Drives the text, arrow animation and progress bar of a pull-to-refresh header or footer,
 * depending on the mode given to the constructor. findViews binds only the views for that mode,
 * and each state callback (reset, pull, release, refreshing) switches on the same mode so it
 * touches only the fields that were bound. In PULL_DOWN the tip text follows the gesture state,
 * and the arrow's background animation runs only while refreshing. In PULL_UP the footer keeps its
 * progress bar visible with the refreshing text until showNoMoreData hides the bar and swaps the
 * text.
 */
package com.solnorix.refreshview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnorix.ui.res.AppResources;

/**
 * Default loading layout view
 * 
 */
public class DefaultLoadingLayout extends LoadingLayout {
	/**
	 * Header views, assigned by findViews only in PULL_DOWN mode and left null otherwise.
	 */
	private TextView headerTipsText;
	private ImageView arrowImage;
	/**
	 * Footer views, assigned by findViews only in PULL_UP mode and left null otherwise.
	 */
	private TextView footPromptText;
	private ProgressBar footProgress;

	public DefaultLoadingLayout(Context context, PullToRefreshListView.Mode mode) {
		super(context, mode);
	}

    @Override
    public void findViews(View view) {
        // The mode fixed at construction decides which pair of fields is bound, and the other pair
        // is never looked up.
        switch (mode) {
            case PULL_DOWN:
                headerTipsText = view.findViewById(AppResources.IdResources.head_tipsTextView);
                arrowImage = view.findViewById(AppResources.IdResources.head_arrowImageView);
                break;

            case PULL_UP:
                footPromptText = view.findViewById(AppResources.IdResources.foot_promt);
                footProgress = view.findViewById(AppResources.IdResources.foot_progress);
                break;

            default:
                break;
        }
    }

    @Override
    public int getHeaderLayoutId() {
        return AppResources.LayoutResources.listview_head;
    }

    @Override
    public int getFooterLayoutId() {
        return AppResources.LayoutResources.listview_foot;
    }

	@Override
	public void showNoMoreData() {
		// Uses only the footer fields, so it relies on findViews having run in PULL_UP mode.
		footProgress.setVisibility(View.GONE);
		footPromptText.setText(context.getString(AppResources.StringResources.no_more_data));
	}

    @Override
    public void onPullProgress(float scrollY) {
    }

	@Override
	public void onReset() {
		switch (mode) {
        case PULL_DOWN:
			headerTipsText.setText(context.getString(AppResources.StringResources.pull_to_refresh));
            // The arrow animates only when its background is an AnimationDrawable, and stopping it
            // here undoes the start in onRefreshing.
            if (arrowImage.getBackground() != null
                    && arrowImage.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable)arrowImage.getBackground()).stop();
            }
			break;

		case PULL_UP:
			// Restores the visible progress bar and refreshing text, undoing what showNoMoreData
			// changed.
			footProgress.setVisibility(View.VISIBLE);
			footPromptText.setText(context.getString(AppResources.StringResources.refreshing));
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefreshing() {
		switch (mode) {
        case PULL_DOWN:
			headerTipsText.setText(context.getString(AppResources.StringResources.refreshing));
            // Starts the same background animation that onReset stops, so the arrow animates only
            // from refreshing until the next reset.
            if (arrowImage.getBackground() != null
                    && arrowImage.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable)arrowImage.getBackground()).start();
            }
			break;

		case PULL_UP:
			footProgress.setVisibility(View.VISIBLE);
			footPromptText.setText(context.getString(AppResources.StringResources.refreshing));
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullToRefresh() {
		switch (mode) {
        case PULL_DOWN:
			headerTipsText.setText(context.getString(AppResources.StringResources.pull_to_refresh));
			break;

		case PULL_UP:
			footProgress.setVisibility(View.VISIBLE);
			footPromptText.setText(context.getString(AppResources.StringResources.refreshing));
			break;

		default:
			break;
		}
	}

	@Override
	public void onReleaseToRefresh() {
		switch (mode) {
        case PULL_DOWN:
			headerTipsText.setText(context.getString(AppResources.StringResources.release_to_refresh));
			break;

		case PULL_UP:
			footProgress.setVisibility(View.VISIBLE);
			footPromptText.setText(context.getString(AppResources.StringResources.refreshing));
			break;

		default:
			break;
		}
	}

}
