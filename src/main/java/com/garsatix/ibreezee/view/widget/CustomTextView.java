/*
 * Shrinks its text size one pixel at a time on each draw until the text's measured bounds fit
 * between the paddings.
 */
package com.garsatix.ibreezee.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 自定义textview
 */

public class CustomTextView extends AppCompatTextView {

    private Paint testPaint;
    private float cTextSize;// 默认的textsize

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures with a copy of the view's Paint, so trial sizes do not change the view until the
     * final setTextSize. A width of zero or less does nothing.
     */
    private void refitText(String text, int textWidth) {
        if (textWidth > 0) {
            testPaint = new Paint();
            testPaint.set(this.getPaint());

            int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight(); // 获取内容的宽度
            float[] widths = new float[text.length()];

            Rect bounds = new Rect();
            testPaint.getTextBounds(text,0,text.length(),bounds); // 获取内容的范围
            int textW = bounds.width();
            cTextSize = this.getTextSize();

            // Lowers the size 1px per pass and measures again. Text that already fits keeps its
            // size.
            while (textW > availableWidth) {
                cTextSize -= 1.0f;
                testPaint.setTextSize(cTextSize);
                testPaint.getTextBounds(text,0,text.length(),bounds);
                textW = bounds.width();
            }

            // Pixel units, because the size comes from getTextSize, which is in pixels.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, cTextSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        refitText(this.getText().toString(), this.getWidth());
    }
}
