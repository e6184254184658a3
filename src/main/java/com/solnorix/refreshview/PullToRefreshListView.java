/*
 * Holds only the Mode enum, which LoadingLayout reads to choose between its header and its footer
 * layout.
 */
package com.solnorix.refreshview;

public final class PullToRefreshListView {

    private PullToRefreshListView() {
    }

    /**
     * Which end of the list a loading layout serves: the header pulled down or the footer pulled up.
     */
    public enum Mode {
        PULL_DOWN,
        PULL_UP
    }
}
