/*
 * Configures this CombinedChart to draw one bar series on the left Y axis and one filled line
 * series on the right Y axis, both sharing X positions that index into a list of string labels.
 * setCombineChart does all the work in one pass: it styles the axes and legend, fits the left axis
 * to the bar values, attaches a marker view, and builds the line and bar data through the two
 * private generators. It then sets the X range from the data's maximum X. For that reason the data
 * must be set before the X range is read.
 */
package com.garsatix.ibreezee.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MpCombinedChart extends CombinedChart {
    public MpCombinedChart(Context context) {
        super(context);
    }

    public MpCombinedChart(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public MpCombinedChart(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    //设置图标无数据是的显示view
    public void initNoDataView() {
        // An empty string means nothing is drawn when the chart has no data; only the colour is
        // set for any later text.
        setNoDataText("");
        setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
    }
    /**
     * 设置图标的数据
     *
     * @param xValue
     * @param lineValues
     * @param barValues
     * @param lineColor
     * @param lineName
     * @param barName
     * @param layoutMarkerId markerView布局id
     */
    public void setCombineChart(final List<String> xValue, List<Float> lineValues, List<Float> barValues,
                                int lineColor, String lineName, String barName, int layoutMarkerId) {

        // Each call restyles and replaces all data, so it can be called again to redraw with new
        // values. xValue is also captured by the axis formatter below.
        this.getDescription().setEnabled(false);
        this.setScaleYEnabled(false);
        this.setScaleXEnabled(true);
        // Bars are drawn first so the line is painted over them.
        this.setDrawOrder(new DrawOrder[]{DrawOrder.BAR, DrawOrder.LINE});

        XAxis xAxis = this.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);//是否显示网格线
        xAxis.setGridColor(UIUtils.getColor(R.color.ibreezee_background));//设置x轴网格颜色
        xAxis.setGranularity(1f); // 设置值间最小间隔为 1
        xAxis.setTextColor(UIUtils.getColor(R.color.zhi_color));//设置x轴值的颜色
        xAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(UIUtils.getColor(R.color.zhi_color));
        //指定x轴值
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // X values are entry indices, so a value becomes a label index. For example, with
                // labels ["a","b","c"], 2.0 gives "c". The -0.5 and xMax+0.5 padding and any other
                // value outside 0..size-1 give an empty label. Fractional values are truncated by
                // the int cast.
                if (value < 0 || value > xValue.size() - 1) {
                    return "";
                }
                return xValue.get((int) value);
            }
        });
        xAxis.setEnabled(true);
        YAxis leftYAxis = getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftYAxis.setDrawGridLines(true);//是否显示网格线
        leftYAxis.setGridColor(UIUtils.getColor(R.color.ibreezee_background));//设置y轴网格颜色
        leftYAxis.setTextColor(UIUtils.getColor(R.color.zhi_color));//设置y轴值的颜色
        leftYAxis.setAxisLineColor(UIUtils.getColor(R.color.zhi_color));
        leftYAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        leftYAxis.setDrawAxisLine(true);
        // With no bar data there is nothing to fit, so the left axis is pinned to 0..1.
        if (barValues==null||barValues.size() == 0) {
            leftYAxis.setAxisMaximum(1);
            leftYAxis.setAxisMinimum(0);
        }else{
            // The axis is fitted to the bar range with a 10% margin. For example, bars 10..50 give
            // min 9 and max 55.
            Float min = Double.valueOf((Collections.min(barValues)-0) * 0.9).floatValue();
            Float max = Double.valueOf((Collections.max(barValues)+0) * 1.1).floatValue();
            leftYAxis.setAxisMaximum(max);
            leftYAxis.setAxisMinimum(min);
        }
        leftYAxis.setEnabled(true);
        leftYAxis.setDrawZeroLine(true);
        leftYAxis.setZeroLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        leftYAxis.setZeroLineWidth(0.7f);
        YAxis rightYAxis = getAxisRight();
        rightYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setTextColor(UIUtils.getColor(R.color.zhi_color));//设置y轴值的颜色
        rightYAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        rightYAxis.setDrawAxisLine(true);
        // The right axis belongs to the line series. It always starts at 0; with data,
        // resetAxisMaximum lets the library compute the top from the line values.
        if (lineValues == null||lineValues.size() == 0) {
            rightYAxis.setAxisMinimum(0);
            rightYAxis.setAxisMaximum(1);
        } else {
            //设置坐标轴信息
            rightYAxis.setAxisMinimum(0);
            rightYAxis.resetAxisMaximum();
        }

        rightYAxis.setEnabled(true);

        Legend gLegend = this.getLegend();
        gLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        gLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        gLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        gLegend.setDrawInside(false);
        gLegend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        gLegend.setForm(Legend.LegendForm.CIRCLE);
        gLegend.setTextSize(10f);
        gLegend.setTextColor(UIUtils.getColor(R.color.zhi_color));
//        设置markerView
        CustomMarkerView mv = new CustomMarkerView(UIUtils.getContext(), layoutMarkerId, xValue, barValues);
        mv.setChartView(this); // For bounds control
        this.setMarkerView(mv);

        CombinedData data = new CombinedData();


        // The line data goes to the right axis and the bar data to the left, as set in each
        // generator.
        data.setData(generateLineData(lineValues, lineName, lineColor));
        data.setData(generateBarData(barValues, barName));
        this.setData(data);
        // This must run after setData, because getXMax reads the new data. The half-unit padding
        // keeps the end bars inside the chart. For example, 5 entries give xMax 4 and a range of
        // -0.5..4.5.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum(this.getCombinedData().getXMax() + 0.5f);
        this.setExtraTopOffset(10f);
        this.setExtraBottomOffset(30f);

        // The X animation runs over 1500 ms, and invalidate requests the redraw.
        this.animateX(1500);//数据显示动画
        this.invalidate();

    }

    //设置折线图数据
    private LineData generateLineData(List<Float> lineValues, String lineName, int lineColor) {

        // A null list yields an empty data set instead of an exception. Each value's X is its list
        // index, matching the label index used by the axis formatter.
        ArrayList<Entry> entries = new ArrayList<>();
        for (int index = 0, len = lineValues == null ? 0 : lineValues.size(); index < len; index++) {
            entries.add(new Entry(index, lineValues.get(index)));
        }
        LineDataSet dataSet = new LineDataSet(entries, lineName);
        dataSet.setColor(UIUtils.getColor(lineColor));
        dataSet.setLineWidth(0.5f);

        dataSet.setDrawFilled(true);
        // The fill alpha is on a 0..255 scale, so 10 gives a faint area under the line.
        dataSet.setFillAlpha(10);
        dataSet.setFillColor(UIUtils.getColor(lineColor));
        dataSet.setHighLightColor(UIUtils.getColor(R.color.touming));

        dataSet.setCircleColor(UIUtils.getColor(lineColor));
        dataSet.setCircleHoleColor(UIUtils.getColor(lineColor));
        dataSet.setCircleSize(2f);
        // The line is plotted against the right axis, whose minimum was fixed at 0 in
        // setCombineChart.
        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        dataSet.setDrawValues(false);//不显示线上的值
        LineData mLineData = new LineData(dataSet);
        mLineData.setValueTextSize(10f);
        mLineData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int index, ViewPortHandler viewPortHandler) {
                // Plain float-to-string concatenation, for example 12.5 becomes "12.5". Values are
                // not drawn, because setDrawValues(false) is called above.
                return value + "";
            }
        });

        return mLineData;
    }

    //设置柱状图数据

    private BarData generateBarData(List<Float> barValues, String barName) {
        // Like the line generator, a null list gives an empty set, and X is the list index.
        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int index = 0, len = barValues == null ? 0 : barValues.size(); index < len; index++) {
            entries.add(new BarEntry(index, barValues.get(index)));
        }

        BarDataSet dataSet = new BarDataSet(entries, barName);
        dataSet.setColor(UIUtils.getColor(R.color.zhuzi_color));
        dataSet.setValueTextColor(UIUtils.getColor(R.color.zhi_color));
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setDrawValues(false);
        dataSet.setHighlightEnabled(false);//去除点击高亮

        BarData mBarData = new BarData(dataSet);
        mBarData.setValueTextSize(10f);
        // The bar width is in X units, so each bar takes a tenth of the one-unit spacing between
        // entries.
        mBarData.setBarWidth(0.1f);
        mBarData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int index, ViewPortHandler viewPortHandler) {
                return value + "";
            }
        });

        return mBarData;
    }

}
