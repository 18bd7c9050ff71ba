/*
 * Keeps a row of text tabs in step with a ViewPager. setViewPager registers a page listener and
 * builds the tabs. Scroll callbacks store the page and offset that onDraw uses to slide the
 * underline between tabs and to scroll the strip so the moving tab stays centered, while page
 * selection recolors the titles. Taps go the other way, calling setCurrentItem on the pager, which
 * then feeds back through the same listener. setViewPager must come before notifyDataSetChanged,
 * which reads the pager's adapter.
 */
package com.garsatix.ibreezee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one text tab per page (titles from the adapter's getPageTitle) and
 * an underline indicator that follows the page scroll. Tapping a tab selects its page.
 */
public class PagerSlidingTabStripEx extends HorizontalScrollView {

    private static final int TEXT_COLOR = 0xFF7983A2;
    private static final int SELECTED_TEXT_COLOR = 0xFF3CA1FF;
    private static final int INDICATOR_COLOR = 0xFF3CA1FF;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;
    private boolean shouldExpand;
    private int indicatorHeight;
    private int indicatorPadding;
    private final int tabPadding;

    public PagerSlidingTabStripEx(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStripEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to the strip's width when the tabs are narrower,
        // so expanded tabs with weights can share the full width.
        setFillViewport(true);
        // Without this the view group skips onDraw and the indicator is never painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        tabPadding = (int) (16 * density);
        indicatorPaint.setColor(INDICATOR_COLOR);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page while dragging, and positionOffset is its fraction
                // from 0 to 1 toward the next page.
                currentPosition = position;
                currentPositionOffset = positionOffset;
                scrollToChild(position, positionOffset);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Seeds both positions from the pager so the indicator and highlight match before any
        // scroll callback arrives.
        currentPosition = selectedPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A missing adapter leaves the strip empty.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // Each tab gets a final copy of the index, because the click listener captures it and
            // cannot capture the loop counter.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, tabLayoutParams());
        }
        // Re-applies the colors, since the new views start with the default text color.
        updateTabStyles();
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        return shouldExpand
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selectedPosition ? SELECTED_TEXT_COLOR : TEXT_COLOR);
        }
    }

    private void scrollToChild(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // x is where the moving tab's left edge would be, and the scroll centers a tab there. For
        // example, left 300, width 80, offset 0.5 and a 400 px strip give x 340 and scroll 180,
        // which puts the tab at 160 to 240. Negative scrolls are clamped to zero.
        int x = tab.getLeft() + (int) (offset * tab.getWidth());
        scrollTo(Math.max(0, x - getWidth() / 2 + tab.getWidth() / 2), 0);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Existing tabs get the new params at once; tabs built later read shouldExpand in
        // tabLayoutParams.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setLayoutParams(tabLayoutParams());
        }
        requestLayout();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    /** Insets the indicator by this many pixels on both sides of its tab. */
    public void setIndicatorPadding(int indicatorPaddingPx) {
        this.indicatorPadding = indicatorPaddingPx;
        invalidate();
    }

    /** The page the strip currently shows (the left one while a scroll is in progress). */
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        // An index left over from before a rebuild with fewer tabs finds no child, and drawing is
        // skipped.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0f && next != null) {
            // Interpolates both edges toward the next tab, e.g. edges 0 to 100, next tab 100 to
            // 180 and offset 0.25 give 25 to 120.
            left = left + currentPositionOffset * (next.getLeft() - left);
            right = right + currentPositionOffset * (next.getRight() - right);
        }
        // Capping the inset at half the width stops the edges from crossing on narrow tabs.
        float inset = Math.min(indicatorPadding, (right - left) / 2);
        int height = getHeight();
        // The bar sits on the strip's bottom edge and is indicatorHeight pixels tall.
        canvas.drawRect(left + inset, height - indicatorHeight, right - inset, height, indicatorPaint);
    }
}
