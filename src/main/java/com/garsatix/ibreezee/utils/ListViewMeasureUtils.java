package com.garsatix.ibreezee.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Gives an ExpandableListView inside a ScrollView the full height of its rows (groups plus the
 * children of expanded groups), since it cannot scroll there itself.
 */
public class ListViewMeasureUtils {

    public void setExpandViewHeight(ExpandableListView listView) {
        measure(listView, 0);
    }

    public void setExpandViewHeight1(ExpandableListView listView, int extra) {
        measure(listView, extra);
    }

    public void setListViewHeight(ExpandableListView listView, int extra) {
        measure(listView, extra);
    }

    public void setListViewHeightBasedOnChildren(ExpandableListView listView, int extra) {
        measure(listView, extra);
    }

    /** Sets the height to the measured rows and dividers plus extra pixels. */
    private void measure(ExpandableListView listView, int extra) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        int width = listView.getWidth();
        if (width <= 0) {
            width = listView.getResources().getDisplayMetrics().widthPixels;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int total = 0;
        int rows = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            boolean expanded = listView.isGroupExpanded(g);
            View group = adapter.getGroupView(g, expanded, null, listView);
            total += heightOf(group, widthSpec);
            rows++;
            if (expanded) {
                int children = adapter.getChildrenCount(g);
                for (int c = 0; c < children; c++) {
                    View child = adapter.getChildView(g, c, c == children - 1, null, listView);
                    total += heightOf(child, widthSpec);
                    rows++;
                }
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = total + listView.getDividerHeight() * Math.max(rows - 1, 0) + extra;
        listView.setLayoutParams(params);
    }

    /** A row's height as the list lays it out: the fixed height its layout params give, else its own. */
    private static int heightOf(View row, int widthSpec) {
        ViewGroup.LayoutParams lp = row.getLayoutParams();
        row.measure(widthSpec, lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return row.getMeasuredHeight();
    }
}
