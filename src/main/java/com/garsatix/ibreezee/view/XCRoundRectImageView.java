/*
 * Replaces the normal image drawing with a rounded rectangle filled by a BitmapShader, so the
 * picture takes the rounded corners without a clip path. onDraw turns the current drawable into a
 * bitmap once per drawable, then scales it to cover the padded content area and centres it. The
 * corner radius is 8 density-independent pixels.
 */
package com.garsatix.ibreezee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Image drawn center-cropped into a rounded rectangle. It extends RoundImageView so that a row
 * layout shared with the circular avatars can be cast to either class.
 */
public class XCRoundRectImageView extends RoundImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private float radius;
    /**
     * The drawable the cached bitmap was made from; when getDrawable returns another one, the
     * bitmap is rebuilt on the next draw.
     */
    private Drawable shaderDrawable;
    private Bitmap shaderBitmap;

    public XCRoundRectImageView(Context context) {
        super(context);
        init(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 8 dp in pixels: at a density of 2.0 the corner radius is 16 px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // super.onDraw is never called, so without a drawable or with no space left inside the
        // padding nothing at all is drawn.
        if (drawable == null || w <= 0 || h <= 0) {
            return;
        }
        if (drawable != shaderDrawable) {
            shaderDrawable = drawable;
            // Only drawables without an intrinsic size take the content size; a later size change
            // with the same drawable keeps the earlier bitmap.
            shaderBitmap = toBitmap(drawable, w, h);
        }
        if (shaderBitmap == null) {
            return;
        }
        BitmapShader shader = new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float bw = shaderBitmap.getWidth();
        float bh = shaderBitmap.getHeight();
        // The larger scale makes the bitmap cover both sides. Example: area 200x100 and bitmap
        // 100x100 give max(2, 1) = 2, so it becomes 200x200, is moved up 50 px to centre, and 50
        // px are cut at top and bottom.
        float scale = Math.max(w / bw, h / bh);
        matrix.setScale(scale, scale);
        // Adding the padding lines the shader up with rect, which is drawn inside the padding.
        matrix.postTranslate(getPaddingLeft() + (w - bw * scale) / 2f, getPaddingTop() + (h - bh * scale) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    private static Bitmap toBitmap(Drawable drawable, int w, int h) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is drawn without a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables reporting no intrinsic size, such as a ColorDrawable returning -1, are
        // rendered at the content size.
        int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
        int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawable.setBounds(0, 0, bw, bh);
        drawable.draw(c);
        return bitmap;
    }
}
