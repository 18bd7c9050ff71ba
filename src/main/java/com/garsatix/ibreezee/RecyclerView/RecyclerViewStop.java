package com.garsatix.ibreezee.RecyclerView;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Posted with a delay after a pull-to-refresh: ends the refresh spinner.
 */
public class RecyclerViewStop implements Runnable {

    private final SwipeRefreshLayout swipeRefreshLayout;

    public RecyclerViewStop(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void run() {
        swipeRefreshLayout.setRefreshing(false);
    }
}
