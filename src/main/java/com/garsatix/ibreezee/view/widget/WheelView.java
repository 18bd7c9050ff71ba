/*
 * Vertical picker that draws the adapter's items in fixed-height rows and turns finger movement
 * into a pixel offset. Drag callbacks and the Scroller both feed doScroll, which moves currentItem
 * a whole row at a time and keeps the rest as the offset. computeScroll steps the fling and settle
 * animations; when one ends, justify starts a short animation to the nearest row. Every change of
 * the centre item goes through setCurrentItem, which notifies the listeners in the order they were
 * added. onDraw places each row from currentItem plus the offset.
 */
package com.garsatix.ibreezee.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker over a WheelAdapter: drag or fling to turn it, it settles on the nearest
 * item, the centre item is the current one, and every change of the current item is reported to
 * the OnWheelChangedListeners. A cyclic wheel wraps from the last item to the first.
 */
public class WheelView extends View {

    /**
     * The measured height holds this many rows; onDraw draws VISIBLE_ITEMS / 2 + 1 = 3 rows on
     * each side of the centre, one more than fits, so rows sliding in are already drawn.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int CENTER_TEXT_COLOR = 0xFF3CA1FF;
    private static final int TEXT_COLOR = 0xFF7983A2;
    private static final int LINE_COLOR = 0x663CA1FF;
    /**
     * Milliseconds of the settle animation that justify starts.
     */
    private static final int JUSTIFY_DURATION = 400;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;

    /** Pixels the items are moved down from their resting place (negative: up). */
    private int scrollingOffset;
    /**
     * Runs flings and settles in scroll coordinates where y grows toward later items; it is
     * replaced by setInterpolator.
     */
    private Scroller scroller;
    /**
     * Last y read from the scroller; computeScroll hands each difference to doScroll, so it must
     * equal the start y before each fling or settle.
     */
    private int lastScrollY;
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        // Example: 18 sp at scaledDensity 2 gives 36 px text and 72 px rows.
        itemHeight = (int) (textPaint.getTextSize() * 2);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling or settle; returning true makes the detector
                // report the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so negating it moves the items
                // with the finger.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int count = getItemsCount();
                // Current position in scroller coordinates, e.g. item 4 with 72 px rows and offset
                // 10 gives 278.
                lastScrollY = currentItem * itemHeight - scrollingOffset;
                // A non-cyclic fling is bounded by the first and last rows; a cyclic one only by
                // half the int range.
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : (count - 1) * itemHeight;
                scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, min, max);
                invalidate();
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Rows of the new adapter start at rest; a current item beyond a shorter list is clamped
        // to its last item, which notifies the listeners.
        scrollingOffset = 0;
        int count = getItemsCount();
        if (count > 0 && currentItem >= count) {
            setCurrentItem(count - 1);
        }
        // The measured width depends on the item texts.
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Interpolator of the settle and fling animations. */
    public void setInterpolator(Interpolator interpolator) {
        // Stops the old animation, since computeScroll reads only the new scroller.
        scroller.forceFinished(true);
        scroller = new Scroller(getContext(), interpolator);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the centre item and tells the listeners. An index outside the items wraps on a
     * cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps negatives too, e.g. -1 with 10 items gives 9.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            // Listeners are called synchronously, also during drags and animations, once per item
            // change.
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Moves the items by delta pixels, changing the current item for every whole item passed. */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so a row counts as passed only once the offset
        // reaches a whole row in either direction.
        int passed = scrollingOffset / itemHeight;
        int pos = currentItem - passed;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // On a non-cyclic wheel only the rows that exist can be passed.
            passed = currentItem;
            pos = 0;
        } else if (pos >= count) {
            passed = currentItem - count + 1;
            pos = count - 1;
        }
        // Saved because setCurrentItem resets the offset to zero.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        // Example: 100 px rows, item 3, offset 30 plus delta 90 gives 120, one row passed, item 2
        // at offset 20.
        scrollingOffset = offset - passed * itemHeight;
        if (!cyclic) {
            // At the ends the wheel can be pulled at most one item past the last one.
            if (currentItem == 0 && scrollingOffset > itemHeight) {
                scrollingOffset = itemHeight;
            } else if (currentItem == count - 1 && scrollingOffset < -itemHeight) {
                scrollingOffset = -itemHeight;
            }
        }
        invalidate();
    }

    /** Animates to the nearest item. */
    private void justify() {
        if (scrollingOffset == 0) {
            return;
        }
        int count = getItemsCount();
        int offset = scrollingOffset;
        // Pulled past an end of a non-cyclic wheel, it always springs back.
        boolean atEnd = !cyclic && ((offset > 0 && currentItem == 0) || (offset < 0 && currentItem == count - 1));
        int distance;
        if (!atEnd && Math.abs(offset) > itemHeight / 2) {
            // Example: 100 px rows and offset 70 give distance 30; the offset reaches 100, which
            // doScroll turns into the previous item at offset 0.
            distance = offset > 0 ? itemHeight - offset : -itemHeight - offset;
        } else {
            distance = -offset;
        }
        // The settle runs from scroller y 0 to -distance, which computeScroll turns into a total
        // delta of +distance.
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, -distance, JUSTIFY_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Scroller y grows toward later items while the offset grows toward earlier ones,
            // hence the reversed difference.
            int delta = lastScrollY - y;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (scroller.isFinished()) {
                // justify returns at once when the offset is already zero, which ends the
                // animation loop.
                justify();
            } else {
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        // A release the detector does not consume (no fling) settles the wheel unless an animation
        // runs; after a fling, computeScroll settles it.
        if (!gestureDetector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP
                && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            String item = adapter.getItem(i);
            if (item != null) {
                maxWidth = Math.max(maxWidth, textPaint.measureText(item));
            }
        }
        // Widest text plus one row height as margin.
        int width = (int) maxWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The ascent is negative; this shifts the baseline so the text is centred vertically on y.
        float textOffset = -(fm.ascent + fm.descent) / 2;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            // Distance from the centre in rows.
            float distance = Math.abs(y - centerY) / itemHeight;
            textPaint.setColor(distance < 0.5f ? CENTER_TEXT_COLOR : TEXT_COLOR);
            // Fades linearly with distance, never below 0.2; e.g. one row away gives 1 - 1/3.5 ≈
            // 0.71, alpha 182.
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / (half + 0.5f))));
            canvas.drawText(text, centerX, y + textOffset, textPaint);
        }
    }
}
