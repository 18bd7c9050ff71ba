/*
 * Decides from each touch whether it is a horizontal swipe on a row. A left swipe makes that row's
 * delete button visible, and one shownDelete reference lets later touches, adapter swaps and data
 * changes hide it again. dispatchTouchEvent records the start point and the row on every
 * ACTION_DOWN before the list or a row sees it. onInterceptTouchEvent and onTouchEvent classify
 * moves through decide, and onTouchEvent acts on the release. The gesture field is the state these
 * methods share for one touch sequence.
 */
package com.garsatix.ibreezee.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garsatix.ibreezee.R;

/**
 * ListView whose rows reveal their delete button (R.id.btnDelete, hidden in the row layout) on
 * a swipe to the left. A swipe to the right, a touch anywhere else or a data change hides it
 * again. The button's click is handled by the adapter.
 */
public class ScrollListviewDelete extends ListView {

    /**
     * Pixels a finger must move before a move can count as a swipe, scaled for the display.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * Adapter position under the down point, or INVALID_POSITION when it fell on no row, in which
     * case showDelete does nothing.
     */
    private int downPosition = INVALID_POSITION;
    /** 0: undecided, 1: horizontal swipe, -1: anything else. */
    private int gesture;
    /**
     * The one delete button currently made visible, or null; showing another replaces this
     * reference.
     */
    private View shownDelete;
    /**
     * Kept so the observer can be unregistered from it when another adapter is set.
     */
    private ListAdapter adapter;

    /**
     * On a data change the row holding the visible button may come to show another item, so the
     * button is hidden.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            hideDelete();
        }

        @Override
        public void onInvalidated() {
            hideDelete();
        }
    };

    public ScrollListviewDelete(Context context) {
        this(context, null);
    }

    public ScrollListviewDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter first stops its later changes from reaching this
        // list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A button shown for the old data is hidden before the new adapter's rows are laid out.
        hideDelete();
        super.setAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Done in dispatchTouchEvent so the start point is recorded even when a row consumes the
        // down event.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            gesture = 0;
            downPosition = pointToPosition((int) downX, (int) downY);
            // A down inside the visible button leaves it shown so its click can reach the
            // adapter's handler; a down anywhere else hides it.
            if (shownDelete != null && !isInside(shownDelete, ev)) {
                hideDelete();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once decide calls the move horizontal, the list takes the rest of the sequence away from
        // the rows.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && decide(ev) == 1) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // gesture is still 0 here only when the list itself got the move; a copy of the event
        // turned into ACTION_CANCEL ends the list's own press before the swipe is handled.
        if (action == MotionEvent.ACTION_MOVE && gesture == 0 && decide(ev) == 1) {
            // The list may have started a press on the row; cancel it.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        // While a horizontal swipe runs, every event is consumed, so the list neither scrolls nor
        // clicks.
        if (gesture == 1) {
            if (action == MotionEvent.ACTION_UP) {
                // The release point is compared with the down point: down at x=300 and up at 180
                // shows the button, up at 420 hides it.
                if (ev.getX() < downX) {
                    showDelete(downPosition);
                } else {
                    hideDelete();
                }
                // Reset so the next sequence starts undecided even without a new ACTION_DOWN
                // reset.
                gesture = 0;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                gesture = 0;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Classifies once per sequence and then keeps the result. With a slop of 16: dx=40, dy=10
     * gives 1, since 40 > 16 and 40 > 20; dx=40, dy=25 gives -1, since 40 is not above 50 and 25 >
     * 16; dx=10, dy=5 stays 0.
     */
    private int decide(MotionEvent ev) {
        if (gesture == 0) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop && dx > dy * 2) {
                gesture = 1;
            } else if (dy > touchSlop) {
                gesture = -1;
            }
        }
        return gesture;
    }

    private void showDelete(int position) {
        if (position == INVALID_POSITION) {
            return;
        }
        // getChildAt counts only visible children, so the adapter position is offset by the first
        // visible one; a row scrolled off screen gives null.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        View button = row.findViewById(R.id.btnDelete);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            // Only a row that contains the button is remembered.
            shownDelete = button;
        }
    }

    private void hideDelete() {
        if (shownDelete != null) {
            shownDelete.setVisibility(View.GONE);
            shownDelete = null;
        }
    }

    /**
     * Raw screen coordinates are tested against the view's on-screen rectangle, because the
     * event's own coordinates are relative to the list; a button not visible on screen never
     * contains the touch.
     */
    private static boolean isInside(View view, MotionEvent ev) {
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
