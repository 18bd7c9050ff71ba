/*
 * DrawerLayout that intercepts touches only while the left or right drawer is open; otherwise it
 * returns false, leaving events to the child views.
 */
package com.garsatix.ibreezee.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

public class MDrawerLayout extends DrawerLayout{

	public MDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Any exception from the drawer check is swallowed and treated like closed drawers.
		try {
			if (isDrawerOpen(Gravity.RIGHT)||isDrawerOpen(Gravity.LEFT)) {
				return super.onInterceptTouchEvent(ev);
				} else {
				return false;
			}
		} catch (Exception e) {
		}
		
		return false;
}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
