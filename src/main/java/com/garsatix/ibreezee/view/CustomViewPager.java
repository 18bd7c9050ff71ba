/*
 * ViewPager subclass whose swipe handling can be switched off with setScanScroll, and whose page
 * changes through setCurrentItem(int) always skip the animation.
 */
package com.garsatix.ibreezee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义viewpager   viewpager是否可以滑动
 */
public class CustomViewPager extends NoPreloadViewPager {

    private boolean isCanScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 设置是否可以滑动
    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When scrolling is disabled, neither interception nor touch handling reaches the parent
        // class.
        return this.isCanScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.isCanScroll && super.onTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
