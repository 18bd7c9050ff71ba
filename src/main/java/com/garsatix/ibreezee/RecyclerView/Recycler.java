package com.garsatix.ibreezee.RecyclerView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;

import com.garsatix.ibreezee.R;

/**
 * RecyclerView set-ups shared by several screens. (This package's name hides the support
 * RecyclerView's simple name, so it is written out in full.)
 */
public class Recycler {

    /** A four-column grid (month and year pickers). */
    public static void setGrid4Recycler(android.support.v7.widget.RecyclerView recyclerView,
                                        android.support.v7.widget.RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 4));
        recyclerView.setAdapter(adapter);
    }

    /** A vertical list under a pull-to-refresh layout; the caller sets the refresh listener. */
    public static void setRecycler(Context context, android.support.v7.widget.RecyclerView recyclerView,
                                   android.support.v7.widget.RecyclerView.Adapter adapter,
                                   SwipeRefreshLayout swipeRefreshLayout) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeResources(R.color.caldroid_holo_blue_dark);
    }
}
