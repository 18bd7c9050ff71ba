/*
 * Draws a circular 24-hour dial: a faint outer ring, a labelled scale of 60 ticks, a gradient
 * progress arc with a pointer bitmap at its tip, and blue arcs for start and sweep angles the
 * caller supplies. The constructor reads two styleable attribute sets, builds the paints and the
 * bitmap, then sets the maximum before the current value so degreesPerValue is ready when the
 * progress animation starts. onMeasure forces a square, onSizeChanged derives the ring and scale
 * radii from it, and onDraw moves the origin to the centre so each helper it calls draws around
 * (0, 0). The progress animator writes currentAngle, curValues and mDstRect, which the next onDraw
 * reads.
 */
package com.garsatix.ibreezee.view;

import android.animation.FloatEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.utils.SizeUtil;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeProgressView extends View {

    /**
     * Parallel lists of arc angles in degrees (0 at three o'clock, clockwise), read pairwise by
     * index in piantProcess; both setters store the caller's list itself, so clearData empties
     * that same list.
     */
    private List<Float> startAngleLists = new ArrayList<>();
    private List<Float> sweepAngleLists = new ArrayList<>();
    /**
     * Both values are in dp and are converted through DptoPx wherever they are used: paintSize is
     * the stroke of the outer ring and blue arcs, distance is the gap that sets mExRadius and
     * mRadius.
     */
    private int paintSize = 30;
    private int distance = 25;

    private float centerX; // 圆心x坐标
    /**
     * Radius of the pointer's path; initData resets it to half of bgRect's width, so the pointer
     * follows the gradient arc.
     */
    private float circle_r = 100; // 圆的半径
    private float centerY; // 圆心y坐标
    private int diameter = 400;

    private float startAngle = -90; // 起始角度 这里数字代表的时针几点点钟(-90代表12点钟方向、0代表三点钟方向)
    private float sweepAngle = 360; // 扫过的角度
    private float currentAngle = 0; // 当前角度

    private int[] colors = new int[]{Color.GREEN, Color.YELLOW, Color.YELLOW, Color.RED}; // 圆弧的颜色 从第一个往后面依次渐变 如果换成三个颜色只需要在colors数组中去掉第四个即可,最后的去掉

    private float maxValues = 100; // 最大值
    private float curValues = 0; // 当前值
    private float bgArcWidth = dipToPx(2); // 整个弧的宽度
    private float progressWidth = dipToPx(10); // 当前进度的弧宽度
    private int aniSpeed = 1500; // 当进度变化时候 的动画速度

    /**
     * Set by setMaxValues as sweepAngle / maxValues, e.g. 360 / 100 = 3.6 degrees per unit; the
     * animation divides by it to turn an angle back into a value.
     */
    private float degreesPerValue; // 每个数值所占的角度


    private float bgRectLeft = dipToPx(132);
    private float bgRectTop = dipToPx(132);
    private float bgRectRight = dipToPx(132);
    private float bgRectBottom = dipToPx(132);

    /**
     * Centred on the origin with a half-size of 132 dp, because onDraw translates the canvas to
     * the view centre before drawing.
     */
    private RectF bgRect; // 整个弧的形状

    private Paint allArcPaint;// 整个弧颜色
    private Paint progressPaint; // 当前进度的画笔
    private PaintFlagsDrawFilter mDrawFilter;

    private Bitmap mPoint; // 指针图标
    private Paint mPointPaint; // 画笔
    private Rect mSrcRect; // 图片的大小
    private RectF mDstRect; // 图片绘制的位置
    private int mPointWidth; // 图片的宽度
    private int mPointHeight; // 图片的高

    private ValueAnimator progressAnimator; // 当数值变化时的动画

    private ValueAnimator pointAnimator; // 指针动画

    private TimeInterpolator timeInterpolator; // 动画插值器

    private ValueAnimator valueAnimator;


    private FloatEvaluator mFloatEvaluator; // 赋值器

    private String txtContent; // 底部文字内容
    private String txtScore; // 中心数字

    /**
     * A null list is skipped when drawing, but clearData would then throw on clear().
     */
    public void setStartAngleLists(List<Float> startAngleLists) {
        this.startAngleLists = startAngleLists;
    }

    public void setSweepAngleLists(List<Float> sweepAngleLists) {
        this.sweepAngleLists = sweepAngleLists;
    }

    public void setTxtContent(String txtContent) {
        this.txtContent = txtContent;
    }

    public void setTxtScore(String txtScore) {
        this.txtScore = txtScore;
    }

    public TimeProgressView(Context context) {
        this(context, null);
    }

    /**
     * Order matters: initCofig must set the widths before initView builds the paints, initView
     * must create bgRect before initData reads its width, and setMaxValues must run before
     * setCurrentValues divides by degreesPerValue. Field initializers that call dipToPx run after
     * super, so getContext() is already set.
     */
    public TimeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainStyledAttrs(attrs);//初始化attrs中定义的属性
        initCofig(context, attrs);
        initView();
        init();
        initData();
        setMaxValues(maxValues);
        setCurrentValues(curValues);
    }

    /**
     * diameter is computed from the display width, not from the measured size of the view.
     */
    public void initView() {

        diameter = 3 * getScreenWidth() / 5;

        bgRect = new RectF();
        bgRect.left = -bgRectLeft;
        bgRect.top = -bgRectTop;
        bgRect.right = bgRectRight;
        bgRect.bottom = bgRectBottom;

        allArcPaint = new Paint();
        allArcPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        allArcPaint.setStyle(Paint.Style.STROKE); // 设置画笔风格
        allArcPaint.setStrokeWidth(bgArcWidth); // 设置圆弧的宽度
        allArcPaint.setColor(UIUtils.getResources().getColor(R.color.ibreezee_daohang)); // 设置圆弧的颜色
        allArcPaint.setStrokeCap(Paint.Cap.ROUND); // 定义的是秒表指针的形状

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND); // 定义的是秒表指针的形状
        progressPaint.setStrokeWidth(progressWidth); // 设置圆弧的宽度
        progressPaint.setColor(Color.GREEN); // 设置当前进度的颜色
    }


    private Paint mPaint;

    private float mRadius;

    /**
     * mPaint is shared by the scale and text drawing, so each of them sets its own style, colour
     * and size before drawing.
     */
    private void init() {
        mPaint = new Paint();
        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }


    private void initData() {
        mPoint = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_point);
        mPointWidth = mPoint.getWidth();
        mPointHeight = mPoint.getHeight();
        mSrcRect = new Rect(0, 0, mPointWidth, mPointHeight);
        // With the 132 dp bgRect this gives a 132 dp radius, placing the pointer on the progress
        // arc.
        circle_r = bgRect.width() * 0.5f;


        // 赋值器
        mFloatEvaluator = new FloatEvaluator();
        txtContent = getContext().getString(R.string.physical_recovery_index);

    }

    /**
     * 获取自定义以及样式属性
     */
    private int mColorLong;
    private int mColorShort;
    private float mPadding;
    private float mTextSize;

    /**
     * Attributes are read by position 0 to 3; if reading fails, the catch block gives the same
     * defaults, and finally recycles the array in either case.
     */
    private void obtainStyledAttrs(AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TimeProgressView);
            mPadding = typedArray.getDimension(0, DptoPx(10));//默认间距10dp
            mTextSize = typedArray.getDimension(1, SptoPx(10));//默认字体大小10sp
            mColorLong = typedArray.getColor(2, Color.argb(225, 0, 0, 0));//长刻度颜色
            mColorShort = typedArray.getColor(3, Color.argb(125, 0, 0, 0));//短刻度颜色
        } catch (Exception e) {
            mPadding = DptoPx(10);
            mTextSize = SptoPx(10);
            mColorLong = Color.argb(225, 0, 0, 0);
            mColorShort = Color.argb(125, 0, 0, 0);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    private float DptoPx(int dp) {
        return SizeUtil.Dp2Px(getContext(), dp);
    }

    private float SptoPx(int sp) {
        return SizeUtil.Sp2Px(getContext(), sp);
    }


    /**
     * Only created and caught inside onMeasure to log a stack trace; it never leaves the view.
     */
    class NoDetermineSizeException extends Exception {
        public NoDetermineSizeException(String message) {
            super(message);
        }
    }

    /**
     * Produces a square. With width EXACTLY 1080 and height EXACTLY 900 the size becomes min(1080,
     * 1100) = 1080, then min(900, 1080) = 900.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 测量模式
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        // 测量大小
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        // 测量模式
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // 测量大小
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // 正方形边长,默认1100,取确定尺寸中的较小值
        int size = 1100;
        // The raw heightMeasureSpec is compared with the mode constants here, so only an exact
        // spec value of AT_MOST or UNSPECIFIED matches on the height side; when the condition
        // holds, a stack trace is logged and the 1100 px default is kept.
        if (
                widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.UNSPECIFIED ||
                heightMeasureSpec == MeasureSpec.AT_MOST || heightMeasureSpec == MeasureSpec.UNSPECIFIED) {
            try {
                throw new NoDetermineSizeException("宽度高度至少有一个确定的值,不能同时为wrap_content");
            } catch (NoDetermineSizeException e) {
                e.printStackTrace();
            }
        } else {
            if (widthSpecMode == MeasureSpec.EXACTLY) {
                size = Math.min(widthSpecSize, 1100);
            }
            if (heightSpecMode == MeasureSpec.EXACTLY) {
                size = Math.min(heightSpecSize, size);
            }
        }
        setMeasuredDimension(size, size);
    }

    // 外圈圆环的半径
    private float mExRadius;

    /**
     * mExRadius and mRadius stay 0 until the first size change, and every ring and scale drawing
     * depends on them.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 左右内边距与外圈间距之和
        float width = getPaddingLeft() + getPaddingRight() + DptoPx(distance);
        // If DptoPx(25) gives 75 px in a 900 px square with no padding, mExRadius = (900 - 75) / 2
        // = 412.5 and mRadius = 412.5 - 75 = 337.5, so the scale sits inside the ring.
        mExRadius = (Math.min(w, h) - width) / 2f;
        mRadius = mExRadius - DptoPx(distance);

    }

    /**
     * 画内圆
     *
     * @param canvas
     */
    public void paintInCircle(Canvas canvas) {
        // Fills a white disc at the origin, so it expects the canvas already translated to the
        // view centre, as onDraw does.
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, mRadius, mPaint);

    }

    // 画外圈圆环
    private Paint outPaint;

    /**
     * Builds a new Paint on each draw; alpha 10 out of 255 makes the 30 dp ring a faint track
     * behind the blue arcs.
     */
    public void paintExCircle(Canvas canvas) {
        outPaint = new Paint();
        outPaint.setAntiAlias(true);
        outPaint.setStrokeWidth(DptoPx(paintSize));
        outPaint.setColor(UIUtils.getResources().getColor(R.color.ibreezee_daohang));
        outPaint.setAlpha(10);
        outPaint.setStyle(Paint.Style.STROKE);
        // The ring's centre line lies 20 dp inside mExRadius; piantProcess uses the same oval so
        // its arcs fall exactly on this track.
        RectF oval = new RectF(-(mExRadius - DptoPx(20)), -(mExRadius - DptoPx(20)), (mExRadius - DptoPx(20)),
                (mExRadius - DptoPx(20)));
        canvas.drawArc(oval, 0, 360, false, outPaint);
    }

    private Paint processPaint;

    // 画显示进度的圆弧
    public void piantProcess(Canvas canvas) {
        processPaint = new Paint();
        processPaint.setAntiAlias(true);
        processPaint.setStrokeWidth(DptoPx(paintSize));
        processPaint.setStyle(Paint.Style.STROKE);
        processPaint.setColor(Color.parseColor("#1170ee"));
        RectF oval = new RectF(-(mExRadius - DptoPx(20)), -(mExRadius - DptoPx(20)), (mExRadius - DptoPx(20)),
                (mExRadius - DptoPx(20)));

        // The loop runs over startAngleLists, so sweepAngleLists must hold at least as many
        // entries or get(i) throws. On the 24-hour scale one hour spans 15 degrees, and midnight
        // is at -90.
        if (startAngleLists != null && sweepAngleLists != null) {
            for (int i = 0;i< startAngleLists.size();i++){
                canvas.drawArc(oval, startAngleLists.get(i),sweepAngleLists.get(i), false, processPaint);

            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore undo the centre translation, so the canvas goes back unchanged after
        // every helper has drawn around (0, 0).
        canvas.save();
        canvas.translate(getWidth() / 2, getHeight() / 2);
        paintExCircle(canvas);
        drawOutCircle(canvas);
        drawOutCirclePoint(canvas);
        paintScale(canvas);
        piantProcess(canvas);
        canvas.restore();
    }

    // 绘制文本
    private void paintText(Canvas canvas) {
        // Reads txtContent's bounds to centre it horizontally; txtScore has no value until
        // setTxtScore or clearData sets one.
        mPaint.setStyle(Paint.Style.FILL);
        Rect bound = new Rect();
        Rect bound1 = new Rect();
        mPaint.setTextSize(SptoPx(16));
        mPaint.getTextBounds(txtContent, 0, txtContent.length(), bound);
        mPaint.setColor(Color.WHITE);
        canvas.drawText(txtContent, -(bound.right + bound.left) / 2, -(bound.bottom + bound.top - 30), mPaint);

        mPaint.setTextSize(SptoPx(40));
        // bound1 is never filled, so all its edges are 0 and the score is drawn with x = 0 and
        // baseline y = 30.
        canvas.drawText(txtScore, -2.5f * (bound1.right + bound1.left) / 2f, (bound1.bottom + bound1.top + 30), mPaint);


    }

    /**
     * 画刻度
     *
     * @param canvas
     */
    private void paintScale(Canvas canvas) {
        mPaint.setStrokeWidth(SizeUtil.Dp2Px(getContext(), 1f));
        // Each pass ends with rotate(6), so 60 passes turn the canvas a full 360 degrees and leave
        // it as it was; every fifth pass, 30 degrees apart, gets a long tick and a label.
        for (int i = 0; i < 60; i++) {
            if (i % 5 == 0) {
                mPaint.setStrokeWidth(SizeUtil.Dp2Px(getContext(), 1.5f));
                mPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_word_second));
                mPaint.setTextSize(mTextSize);
                String txt = "12";
                if (i > 0) {
                    // Labels step by two hours: i = 5 gives 14 and i = 30 gives 24.
                    txt = 12 + i / 5 * 2 == 0 ? 12 + "" : (12 + i / 5 * 2 + "");
                }
                // Past the bottom the labels wrap: i = 35 gives 12 + 14 - 24 = 2, and i = 55 gives
                // 10, so the dial reads 12 at the top, 24 at the bottom and 2 to 10 on the left.
                if (i > 30) {
                    txt = 12 + i / 5 * 2 - 24 == 0 ? 12 + "" : (12 + i / 5 * 2 - 24 + "");
                }
                Rect rect = new Rect();
                mPaint.getTextBounds(txt, 0, txt.length(), rect);
                //当前画板状态入栈
                canvas.save();

                //画布移动到当前每一大刻度头上
                canvas.translate(0, -mRadius + DptoPx(5) + 4 * 5 + mPadding + (rect.bottom - rect.top) / 2);
                mPaint.setStyle(Paint.Style.FILL);
                // Cancels the 6 * i degrees built up by earlier passes, so the label stands
                // upright while its translated position stays on the radius.
                canvas.rotate(-6 * i);
                canvas.drawText(txt, -(rect.right + rect.left) / 2, -(rect.bottom + rect.top) / 2, mPaint);
                //画布状态返回
                canvas.restore();
                // The long tick is 20 px, from mPadding inside mRadius; the restore above it keeps
                // the label translation from moving the tick.
                canvas.drawLine(0, -mRadius + mPadding, 0, -mRadius + mPadding + 4 * 5, mPaint);
            } else {
                mPaint.setColor(getContext().getResources().getColor(R.color.ibreezee_word_second));
                mPaint.setStrokeWidth(SizeUtil.Dp2Px(getContext(), 1f));
                // A short tick is 10 px and starts 5 px further in than a long one.
                canvas.drawLine(0, -mRadius + mPadding + 5, 0, -mRadius + mPadding + 10 + 5, mPaint);
            }
            //每一格绘制之后画布旋转6度
            canvas.rotate(6);
        }
    }

    // 清除数据刻度
    public void clearData() {
        // Clears the lists the caller passed in, not copies of them; the text goes back to its
        // default and the score becomes "0".
        this.startAngleLists.clear();
        this.sweepAngleLists.clear();
        this.txtContent = getContext().getString(R.string.physical_recovery_index);
        this.txtScore = 0 + "";
    }


    /**
     * Overrides the field defaults, for example progressWidth falls back to 3 dp here, not 10 dp.
     * This runs without try/finally, unlike obtainStyledAttrs.
     */
    public void initCofig(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorArcProgressBar);
        int color1 = typedArray.getColor(1, Color.GREEN);
        int color2 = typedArray.getColor(2, color1);
        int color3 = typedArray.getColor(3, color1);
        // The gradient spreads these four colours evenly at 0, 1/3, 2/3 and 1 of the circle, so
        // repeating color3 keeps the last third in a single colour; color2 and color3 default to
        // color1.
        colors = new int[]{color1, color2, color3, color3};

        sweepAngle = typedArray.getInteger(12, 360); // 总弧度
        bgArcWidth = typedArray.getDimension(4, dipToPx(2)); // 背景圆弧宽度
        progressWidth = typedArray.getDimension(5, dipToPx(3)); // 前景圆弧宽度
        curValues = typedArray.getFloat(13, 0); // 当前值
        maxValues = typedArray.getFloat(14, 100); // 最大值
        typedArray.recycle();
    }

    public void drawOutCircle(Canvas canvas) {
        canvas.drawArc(bgRect, startAngle, sweepAngle, false, allArcPaint);// 先画一个圆弧
        //设置画圆弧的画笔的渐变颜色
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, colors, null);
        Matrix matrix = new Matrix();
        // A sweep gradient starts at three o'clock; rotating it 269 degrees clockwise moves its
        // first colour to one degree before twelve o'clock, the arc's -90 start, so the colours
        // follow the progress arc from its start.
        matrix.setRotate(269, centerX, centerY);
        sweepGradient.setLocalMatrix(matrix);
        progressPaint.setShader(sweepGradient);
        canvas.drawArc(bgRect, startAngle, currentAngle, false, progressPaint); // 再画当前进度的圆弧

    }

    /**
     * draw the point of the circle
     *
     * @param canvas 画布
     */
    public void drawOutCirclePoint(Canvas canvas) {

        // Before any animation frame, the pointer sits at (0, -circle_r), the top of the arc where
        // progress starts.
        if (mDstRect == null) {
            mDstRect = calcRectByCoordinate(0, -circle_r); //默认的位置,0度的地方
        }
        canvas.drawBitmap(mPoint, mSrcRect, mDstRect, mPointPaint);
    }

    /**
     * 设置最大值
     *
     * @param maxValues
     */
    public void setMaxValues(float maxValues) {
        this.maxValues = maxValues;
        // A maxValues of 0 gives an infinite float here, not an exception.
        this.degreesPerValue = sweepAngle / maxValues; // 求解每个刻度所占的度数
    }

    /**
     * 设置当前值
     *
     * @param currentValues
     */
    public void setCurrentValues(float currentValues) {
        // Clamps to [0, maxValues]; 150 with a maximum of 100 becomes 100, and 50 then animates to
        // 50 * 3.6 = 180 degrees.
        if (currentValues > maxValues) {
            currentValues = maxValues;
        }
        if (currentValues < 0) {
            currentValues = 0;
        }
        this.curValues = currentValues;
        setAnimation(0, currentValues * degreesPerValue, aniSpeed);

    }

    /**
     * 设置当前进度动画
     *
     * @param last    起始角度(未使用,动画总是从0开始)
     * @param current 终止角度
     * @param length  动画时间
     */
    private void setAnimation(float last, float current, int length) {

        // 设置当前进度动画
        if (progressAnimator != null) {
            // Cancelling first keeps a single animator writing currentAngle; every new value
            // animates up again from 0, not from the previous angle.
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(0, current);
        progressAnimator.setDuration(length); // 设置动画时间length
        progressAnimator.setTarget(currentAngle);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAngle = (float) animation.getAnimatedValue(); // 让当前进度圆弧随着这个变化
                // Keeps curValues in step with the arc while it animates, e.g. 90 degrees / 3.6 =
                // 25.
                curValues = currentAngle / degreesPerValue; // 同步更新当前值

                // 设置一个小圆点的绘制,参数必须为0~1之间的数字
                calcPointDstRect(currentAngle / 360f);

                // postInvalidate asks for a redraw so that the next onDraw draws the new arc and
                // pointer.
                postInvalidate(); // 刷新界面

            }
        });
        progressAnimator.start();

    }


    /**
     * 更新指针图片的位置
     *
     * @param percent 进度百分比
     */
    private void calcPointDstRect(float percent) {
        // Maps percent to an angle from pi down to -pi: a = pi - 2 * pi * percent. With x = r
        // sin(a) and y = r cos(a) in y-down coordinates, percent 0 gives (0, -r) at the top and
        // 0.25 gives (r, 0) at three o'clock, so the pointer moves clockwise. Percent is
        // currentAngle / 360, so it assumes a full circle whatever sweepAngle is.
        float angleFromMinToMax = mFloatEvaluator.evaluate(percent, (float) Math.PI,
                (float) -Math.PI);// 赋值器 根据百分比计算出弧度 y = mid + r*sin(alpha )
        mDstRect = calcRectByCoordinate((float) (circle_r * Math.sin(angleFromMinToMax)),
                (float) (circle_r * Math.cos(angleFromMinToMax))); // 根据弧度和半径，求解出正弦或者余弦
    }

    /**
     * calculate the rectangle of the point image centered at the coordinate
     *
     * @param cenX 中心x坐标
     * @param cenY 中心y坐标
     * @return 图片绘制的位置
     */
    private RectF calcRectByCoordinate(float cenX, float cenY) {
        // Offsets by half the bitmap size so that the given point becomes the bitmap's centre, not
        // its top-left corner.
        float left = cenX - mPointWidth * 0.5f; // 矩形的左上角和图片的左上角重合
        float top = cenY - mPointHeight * 0.5f; // 矩形左上角和图片左上角重合
        RectF rectF = new RectF(left, top, left + mPointWidth,
                top + mPointHeight);
        return rectF;
    }

    /**
     * dip 为单位 转换为 像素px
     *
     * @param dip
     * @return
     */
    private int dipToPx(float dip) {
        float density = getContext().getResources()
                .getDisplayMetrics().density;
        // Rounds half away from zero: 2 dip at density 2.75 is 5.5 + 0.5 = 6 px, and -2 dip gives
        // -6.
        return (int) (dip * density + 0.5f * (dip >= 0 ? 1 : -1));
    }


    /**
     * 获取屏幕的宽度
     */

    private int getScreenWidth() {
        // Returns the default display's full pixel width.
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


}
