package com.garsatix.ibreezee.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.an.base.view.widget.WToggleButton;

/**
 * The app's switch widget: the base library's WToggleButton under the name the layouts use.
 */
public class ToggleButton extends WToggleButton {

    public ToggleButton(Context context) {
        super(context);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
