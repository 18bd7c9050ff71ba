/*
 * Subclass of CircleImageView that adds no behavior; its three constructors pass straight to the
 * library view, so it can be declared in XML layouts with or without a style.
 */
package com.garsatix.ibreezee.view;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Circular avatar image: the drawable is center-cropped into a circle.
 */
public class RoundImageView extends CircleImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
