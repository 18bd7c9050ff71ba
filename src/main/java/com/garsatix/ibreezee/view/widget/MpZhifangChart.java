/*
 * Builds a bar chart from parallel lists of X labels and values, with one bar per index.
 * setChartData sets up the axes, legend and zoom and derives the Y range from the values. It then
 * calls generateBarData, whose type argument picks the bar color, and attaches a marker view built
 * from the same labels, values and type. Bars sit at integer X positions matching the label list,
 * and zero values leave an empty slot. Only horizontal zoom is allowed, and the bars animate in
 * along X.
 */
package com.garsatix.ibreezee.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.manager.StringListXAxisFormatter;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述: 脉校呼吸率图
 */

public class MpZhifangChart extends MyBarChart {

    public MpZhifangChart(Context context) {
        super(context);

    }

    public MpZhifangChart(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MpZhifangChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
    /**
     * 初始化没有数据时候的页面
     */
    public void initNoDataView() {

        setNoDataText("");
        setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));

    }


    /**
     * 周年的柱状图
     *
     * @param xAxis
     * @param yAxis
     * @param type  0 心率  1  呼吸率
     */
    public void setChartData(List<String> xAxis, List<Float> yAxis, int type) {

        getDescription().setEnabled(false);

        setScaleYEnabled(false); // 是否可以缩放 仅y轴
        setScaleXEnabled(true);

        setDoubleTapToZoomEnabled(false);


        // Both variables hold the same axis object from getXAxis, so a later setter through either
        // name overrides an earlier one. The axis line ends up zhi_color because that call comes
        // after the ibreezee_limit_grid one.
        XAxis xAxisBar = getXAxis();
        XAxis xAxis1 = getXAxis();
        xAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis1.setDrawGridLines(true);
        xAxis1.setGridColor(UIUtils.getColor(R.color.biaoxian));

        xAxis1.setGranularity(1f);

        xAxis1.setTextColor(UIUtils.getColor(R.color.xwordcolor));
        xAxis1.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        xAxis1.setDrawAxisLine(true);

        xAxisBar.setAxisLineColor(UIUtils.getColor(R.color.zhi_color));

        xAxis1.setValueFormatter(new StringListXAxisFormatter(xAxis,UIUtils.getString(R.string.monthandday)));
        // Bars are centered on whole indices, so a half-unit margin on each side keeps the outer
        // bars whole; 7 labels give a range of -0.5 to 6.5.
        xAxis1.setAxisMinimum(-0.5f);
        xAxis1.setAxisMaximum(xAxis.size() - 0.5f);
        xAxis1.setEnabled(true);


        this.getAxisRight().setEnabled(false);

        // Despite its name this holds the left axis; the right axis is disabled just above, and
        // the data set is tied to the left axis.
        YAxis rightAxis = this.getAxisLeft();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        rightAxis.setDrawGridLines(true);
        rightAxis.setGridColor(UIUtils.getColor(R.color.biaoxian));
        rightAxis.setTextColor(UIUtils.getColor(R.color.xwordcolor));
        rightAxis.setAxisLineColor(UIUtils.getColor(R.color.zhi_color));


        // Overrides the zhi_color set two lines up, so the left axis line is drawn in
        // ibreezee_limit_grid.
        rightAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        rightAxis.setDrawAxisLine(true);

        // Null or empty values get a fixed 0 to 1 range; Collections.min and max throw on an empty
        // list, and a null list cannot be read at all.
        if(yAxis==null||yAxis.size()==0){

            rightAxis.setAxisMaximum(1);
            rightAxis.setAxisMinimum(0);
        }else{
            Double min1 = Collections.min(yAxis)* 0.9;
            // The top is 10% above the largest value, so a maximum of 80 gives 88, while the
            // bottom stays pinned at 0 so bar heights remain proportional. Elements must be
            // non-null for min and max to work.
            Double max = Collections.max(yAxis)* 1.1;

            rightAxis.setAxisMaximum(Float.valueOf(max.floatValue()));
            rightAxis.setAxisMinimum(0f);
        }


        rightAxis.setEnabled(true);
        rightAxis.setDrawZeroLine(true);


        rightAxis.setZeroLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        rightAxis.setZeroLineWidth(0.7f);

        Legend l = getLegend();
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextSize(10);
        l.setTextColor(UIUtils.getColor(R.color.zhi_color));

        // The legend settings above are kept, but the legend itself is hidden.
        l.setEnabled(false);


        // Both branches pass type on, and generateBarData uses it to choose the color: 0 gives
        // hrweek, any other value avgrrcolor.
        if (type == 0) {
            setData(generateBarData(yAxis, "", type));

        } else {
            setData(generateBarData(yAxis, "", type));
        }

        setExtraTopOffset(10f);
        setExtraBottomOffset(30f);

        // Animates the bars in along X over 1500 ms.
        animateX(1500);//动画

        // The marker receives the same labels, values and type so it can describe the tapped bar.
        CustomMarkerView mv = new CustomMarkerView(UIUtils.getContext(), type, xAxis, yAxis);

        mv.setChartView(this); // For bounds control

        setMarkerView(mv);      // Set the marker to the chart

        invalidate();

    }


    private BarData generateBarData(List<Float> chartList, String text, int type) {
        ArrayList<BarEntry> entries1 = new ArrayList<BarEntry>();

        // A null list is treated as empty, which gives a data set with no entries.
        final int count = chartList == null ? 0 : chartList.size();

        for (int i = 0; i < count; i++) {

            // 值为0的点不绘制柱子
            if (chartList.get(i) != 0) {

                // x stays the list index, so skipping zeros leaves a gap at that slot instead of
                // shifting later bars; [5, 0, 7] yields bars at x = 0 and x = 2. A null element
                // would fail when unboxed in the comparison above.
                entries1.add(new BarEntry(i, chartList.get(i)));
            }


        }
        BarDataSet set1;

        set1 = new BarDataSet(entries1, text);
        if (type == 0) {
            set1.setColor(UIUtils.getColor(R.color.hrweek));
            set1.setValueTextColor(UIUtils.getColor(R.color.hrweek));
        } else {
            set1.setColor(UIUtils.getColor(R.color.avgrrcolor));
            set1.setValueTextColor(UIUtils.getColor(R.color.avgrrcolor));
        }
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setDrawValues(false);

        set1.setHighlightEnabled(true);

        BarData data = new BarData(set1);
        data.setValueTextSize(10f);

        // Each bar takes half of its one-unit slot, leaving a gap of 0.5 between neighbors.
        data.setBarWidth(0.5f);
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

                // Plain float-to-string conversion, so a value of 72 is shown as 72.0.
                return value + "";
            }
        });
        return data;
    }


}
