/*
 * Ties a header's opacity to the scroll offset. The caller sets both views, and each scroll change
 * recomputes the alpha from the current offset alone.
 */
package com.garsatix.ibreezee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that fades a header in while scrolling: the fading view's alpha goes from 0 to 1
 * over the first "height of the fading-height view" pixels of scroll.
 */
public class FadingScrollView extends ScrollView {

    private View fadingView;
    private View fadingHeightView;

    public FadingScrollView(Context context) {
        super(context);
    }

    public FadingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFadingView(View view) {
        this.fadingView = view;
    }

    public void setFadingHeightView(View view) {
        this.fadingHeightView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Until both views are set, scrolling works but nothing fades.
        if (fadingView == null || fadingHeightView == null) {
            return;
        }
        int height = fadingHeightView.getHeight();
        // e.g. a 200 px height view and t of 50 give alpha 0.25; with height 0, before layout, any
        // downward scroll shows the view fully.
        float alpha = height > 0 ? (float) t / height : (t > 0 ? 1 : 0);
        if (alpha > 1) {
            alpha = 1;
        } else if (alpha < 0) {
            alpha = 0;
        }
        fadingView.setAlpha(alpha);
    }
}
