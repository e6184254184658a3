/*
 * Checks the default pull-to-refresh loading layout in both modes. In the header the tip text
 * follows pull, release, refreshing and reset; in the footer the test checks the progress view and
 * the no-more-data prompt. Header and footer inflate different views, so neither holds the other's
 * ids.
 */
package com.solnorix.refreshview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.solnorix.testing.PluginTest;
import com.solnorix.ui.res.AppResources.IdResources;
import com.solnorix.ui.res.AppResources.StringResources;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DefaultLoadingLayoutTest extends PluginTest {

    /**
     * Layouts are built straight from the application context, without an activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Compares the text of a TextView in the layout with a string resource.
     */
    private void assertText(int string, LoadingLayout layout, int view) {
        assertEquals(context.getString(string), ((TextView) layout.findViewById(view)).getText().toString());
    }

    @Test
    public void headerTipFollowsThePullAndFooterEndsWithNoMoreData() {
        LoadingLayout header = new DefaultLoadingLayout(context, PullToRefreshListView.Mode.PULL_DOWN);
        assertNull(header.findViewById(IdResources.foot_promt));
        // A two-frame animation is set as the arrow's background, so its running state shows that
        // refreshing starts it and reset stops it.
        AnimationDrawable arrow = new AnimationDrawable();
        arrow.addFrame(new ColorDrawable(0xff000000), 100);
        arrow.addFrame(new ColorDrawable(0xffffffff), 100);
        header.findViewById(IdResources.head_arrowImageView).setBackground(arrow);
        header.onReleaseToRefresh();
        assertText(StringResources.release_to_refresh, header, IdResources.head_tipsTextView);
        header.onPullToRefresh();
        assertText(StringResources.pull_to_refresh, header, IdResources.head_tipsTextView);
        header.onRefreshing();
        assertText(StringResources.refreshing, header, IdResources.head_tipsTextView);
        assertTrue(arrow.isRunning());
        header.onReset();
        // Reset returns the header to the pull tip and stops the animation.
        assertText(StringResources.pull_to_refresh, header, IdResources.head_tipsTextView);
        assertFalse(arrow.isRunning());

        LoadingLayout footer = new DefaultLoadingLayout(context, PullToRefreshListView.Mode.PULL_UP);
        assertNull(footer.findViewById(IdResources.head_tipsTextView));
        View progress = footer.findViewById(IdResources.foot_progress);
        // No more data hides the progress view and swaps the prompt; refreshing brings both back.
        footer.showNoMoreData();
        assertEquals(View.GONE, progress.getVisibility());
        assertText(StringResources.no_more_data, footer, IdResources.foot_promt);
        footer.onRefreshing();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertText(StringResources.refreshing, footer, IdResources.foot_promt);
        // Reset leaves the footer's prompt at the refreshing text.
        footer.onReset();
        assertText(StringResources.refreshing, footer, IdResources.foot_promt);
    }
}
