/*
 * Lets a rightward horizontal drag move all the content with the finger. On release the content
 * animates either fully off to the right, after which the hosting Activity finishes, or back to
 * rest. onInterceptTouchEvent takes the sequence from children once a drag is recognised,
 * onTouchEvent scrolls the content and starts the Scroller on release, and computeScroll steps
 * that animation each frame. The drag offset is the view's own scrollX, which is negative while
 * the content sits to the right.
 */
package com.garsatix.ibreezee.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Swipe-back container (root of base_aty): a drag to the right moves the content with the
 * finger; released past a third of the width, the content slides out and the hosting Activity
 * finishes, otherwise it slides back.
 */
public class SwipFinishFrameLayout extends FrameLayout {

    private final int touchSlop;
    private final Scroller scroller;
    /**
     * Raw screen coordinates, so scrolling the content does not shift these reference points;
     * lastX is the position at the previous move.
     */
    private float downX, downY, lastX;
    private boolean dragging;
    /**
     * Set only for the slide-out animation, so computeScroll knows to finish the Activity when it
     * ends.
     */
    private boolean finishing;

    public SwipFinishFrameLayout(Context context) {
        this(context, null);
    }

    public SwipFinishFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipFinishFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = Math.abs(ev.getRawY() - downY);
                // Only a rightward move counts: dx must exceed touchSlop and be more than twice
                // the vertical distance, so vertical scrolling in children is left to them.
                if (dx > touchSlop && dx > dy * 2) {
                    dragging = true;
                    // lastX restarts here so the first scroll step is measured from the
                    // interception point and the content does not jump by the slop.
                    lastX = ev.getRawX();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getRawX();
                downY = ev.getRawY();
                // Returning true for a down that no child took keeps the rest of the sequence
                // coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // When no child took the down, interception is not consulted again, so the drag is
                // recognised here by the slop alone.
                if (!dragging && ev.getRawX() - downX > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving right gives a negative delta, which makes scrollX more
                    // negative and shifts the content right: lastX 100 and now 130 give -30, so
                    // scrollX -50 becomes -80.
                    int delta = (int) (lastX - ev.getRawX());
                    lastX = ev.getRawX();
                    // The content only moves right of its resting place.
                    int target = Math.min(0, getScrollX() + delta);
                    scrollTo(target, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // With a width of 900 the threshold is 300: release at scrollX -320 slides
                    // out, at -250 slides back to 0.
                    if (-getScrollX() > getWidth() / 3) {
                        finishing = true;
                        // Distance to scrollX -width, where the content lies just past the right
                        // edge; the duration in milliseconds equals the pixels still to travel.
                        int dx = -getWidth() - getScrollX();
                        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
                    } else {
                        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, Math.abs(getScrollX()));
                    }
                    // Requests a redraw so computeScroll runs and the animation begins.
                    postInvalidate();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame moves to the Scroller's position and asks for another frame until
            // computeScrollOffset returns false.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // The last step of the Scroller still returns true with isFinished set, so finishing
            // is checked here and cleared so finish runs once; only a Context that is an Activity
            // can be finished.
            if (scroller.isFinished() && finishing) {
                finishing = false;
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        }
    }
}
