/*
 * Extends the MPAndroidChart PieChart into a donut chart, styled by initChart from every
 * constructor. The center text is built once from StatisticsFragment.currentDate, keeping its
 * first four characters above a fixed label. setDatas wraps the given entries in one data set with
 * six slice colors, switches the legend off, clears highlights and redraws.
 */
package com.garsatix.ibreezee.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;

public class YearBingChart extends PieChart {

    public YearBingChart(Context context) {
        super(context);
        initChart();
    }

    public YearBingChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    public YearBingChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChart();
    }

    /**
     * Not called by the constructors; callers invoke it to blank the empty-state message.
     */
    public void initNoDataView() {
        setNoDataText("");
        setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
    }

    private void initChart() {
        // configure pie chart
        setUsePercentValues(true);
        setExtraOffsets(5, 15, 5, 15);

        setDrawSliceText(true);//是否绘制扇区上的文字
        setDrawHoleEnabled(true);//设置绘制中心空洞
        setHoleRadius(50f);//饼图中心半径
        setHoleColor(UIUtils.getColor(R.color.ibreezee_background));

        //设置绘制在饼图外的圆的半径
        setTransparentCircleRadius(70f);
        setTransparentCircleColor(getResources().getColor(R.color.ibreezee_daohang));
        setTransparentCircleAlpha(255);

        setDrawCenterText(true);//设置绘制中间文字
        setCenterTextColor(UIUtils.getColor(R.color.daohangzi));
        // currentDate is read only here, during construction, so later changes to it do not show;
        // concatenating with "" turns a null into the text null.
        setCenterText(generateCenterSpannableText("" + StatisticsFragment.currentDate));
        setCenterTextSize(18f);
        setRotationAngle(0.f);//设置饼图的初始旋转角度
        setRotationEnabled(false);//设置是否可以通过手势进行旋转
        setHighlightPerTapEnabled(true);//设置是否可以通过点击高亮显示
        //绘制每块饼图上的文字
        setDrawEntryLabels(false);

        Legend l = getLegend();
        l.setEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setForm(Legend.LegendForm.DEFAULT);

        l.setFormSize(6);
        l.setDrawInside(false);
        l.setWordWrapEnabled(true);
        l.setYEntrySpace(10);
        l.setTextColor(UIUtils.getColor(R.color.daohangzi));
        Description des = new Description();
        des.setText("");
        setDescription(des);
    }

    /**
     * 饼状图中间可以添加文字
     */
    private SpannableString generateCenterSpannableText(String str) {
        // Keeps at most four characters so that the fixed span index 4 below separates them from
        // the appended label.
        if (str.length() > 4) {
            str = str.substring(0, 4);
        }
        SpannableString s = new SpannableString(str + "\n年度睡眠占比");
        // From index 4 on, the newline and label are drawn at 0.6 size in one color; the first
        // four characters are enlarged 1.2 times, in bold italic, in another color.
        s.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.daohangzi)), 4, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(.6f), 4, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.2f), 0, 4, 0);
        s.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 4, 0);
        s.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.baise)), 0, 4, 0);
        return s;
    }

    public void setDatas(ArrayList<PieEntry> entryArrayList) {
        PieDataSet set = new PieDataSet(entryArrayList, "");
        //饼图上的模块间的空间
        set.setSliceSpace(2f);
        // This shift is overwritten with 0 below, so a tapped slice does not move outward.
        set.setSelectionShift(5f);
        //设置饼图各个区域的划片颜色
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(UIUtils.getColor(R.color.sleep_zaichuang_jiance));
        colors.add(UIUtils.getColor(R.color.sleep_zaichuang_tidong));
        colors.add(UIUtils.getColor(R.color.sleep_zaichuang_tuoli));
        colors.add(UIUtils.getColor(R.color.sleep_zaichuang_wufa));
        // Six slice colors; PieDataSet cycles them by entry index, so a seventh entry reuses the
        // first color.
        colors.add(ColorTemplate.getHoloBlue());
        colors.add(getResources().getColor(R.color.ibreezee_daohang));
        set.setColors(colors);
        set.setSelectionShift(0f);
        set.setDrawValues(false);
        set.setValueTextColor(getResources().getColor(R.color.ibreezee_daohang));
        set.setValueTextSize(12f);
        PieData data = new PieData(set);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(getResources().getColor(R.color.baise));
        setData(data);
        // The legend enabled in initChart is switched off whenever data is set, so this text size
        // matters only if it is enabled again.
        mLegend.setTextSize(16f);
        mLegend.setEnabled(false);
        // Passing null clears any highlight left over from earlier data before the redraw.
        highlightValues(null);
        invalidate();
    }
}
