// Stand-in for the com.an.base base library (no registry serves it): its copy of LRecyclerView, a RecyclerView with
// pull-to-refresh. A downward pull at the top of the list shows a progress row in the LRecyclerViewAdapter's refresh
// header and calls the OnRefreshListener; refreshComplete() hides it. The style setters are kept for their callers
// and change nothing.
package com.an.base.view.recyclerview.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.an.base.view.recyclerview.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private static final int PULL_DISTANCE_DP = 100;
    private OnRefreshListener refreshListener;
    private LRecyclerViewAdapter wrapAdapter;
    private boolean refreshing;
    private float downY;
    private boolean downAtTop;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Ends the refresh and hides the header, so the next pull is taken. */
    public void refreshComplete() {
        refreshing = false;
        if (wrapAdapter != null) {
            wrapAdapter.setRefreshing(false);
        }
    }

    /** Kept for the callers: the header shows a plain progress bar. */
    public void setRefreshProgressStyle(int style) {
    }

    /** Kept for the callers: the stand-in has no load-more footer. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** Kept for the callers: the header shows no arrow. */
    public void setArrowImageView(int resId) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downAtTop = !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_UP:
                float pulledDp = (ev.getY() - downY) / getResources().getDisplayMetrics().density;
                if (downAtTop && !canScrollVertically(-1) && pulledDp > PULL_DISTANCE_DP
                        && !refreshing && refreshListener != null) {
                    refreshing = true;
                    if (wrapAdapter != null) {
                        wrapAdapter.setRefreshing(true);
                    }
                    refreshListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
