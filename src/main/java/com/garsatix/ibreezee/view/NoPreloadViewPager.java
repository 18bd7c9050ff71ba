package com.garsatix.ibreezee.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Base of CustomViewPager. It keeps the ViewPager API its subclass overrides and calls
 * (touch handling, setCurrentItem(int) and setCurrentItem(int, boolean)); pages are laid out
 * by the support ViewPager, which keeps one page on each side of the current one.
 */
public class NoPreloadViewPager extends ViewPager {

    public NoPreloadViewPager(Context context) {
        super(context);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
