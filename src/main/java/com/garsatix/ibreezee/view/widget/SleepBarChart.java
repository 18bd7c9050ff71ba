package com.garsatix.ibreezee.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.utils.MyBarChartXAxisValueFormatter;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;

/**
 * Histogram of interval counts (year heart / breath detail): one bar per interval, x labels from
 * the interval bounds, y from 0 to the highest count without labels.
 */
public class SleepBarChart extends MyBarChart {

    public SleepBarChart(Context context) {
        super(context);
    }

    public SleepBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SleepBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Empty chart: no "no data" text. */
    public void initNoDataView() {
        setNoDataText("");
        setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
    }

    /**
     * @param entries         one bar per interval, x = interval index, y = count
     * @param xValueFormatter interval bounds, one more than the bars, for the x labels
     * @param colors          [0] bar colour, [2] chart border colour
     * @param type            marker type (2 heart intervals, 3 breath intervals, in ms)
     */
    public void barChartInvalidate(ArrayList<BarEntry> entries, int[] xValueFormatter, int[] colors, int type) {
        setNoDataText("");
        BarDataSet dataSet = new BarDataSet(entries, "BarDataSet1");
        dataSet.setColors(new int[]{colors[0]});
        dataSet.setDrawValues(false);
        dataSet.setBarBorderColor(colors[0]);
        dataSet.setValueTextSize(5f);

        BarData data = new BarData(dataSet);
        data.setValueTextColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        data.setBarWidth(0.8f);
        animateX(1500);
        setData(data);
        setDrawBarShadow(false);
        getAxisRight().setEnabled(false);
        setScaleYEnabled(false);
        setBorderWidth(1f);
        setBorderColor(colors[2]);
        getDescription().setEnabled(false);
        setScaleXEnabled(true);
        setDoubleTapToZoomEnabled(false);
        setFitBars(true);

        XAxis xAxis = getXAxis();
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(UIUtils.getColor(R.color.xwordcolor));
        xAxis.setTextSize(10f);
        xAxis.setGranularity(1f);
        xAxis.setAxisLineWidth(0.7f);
        xAxis.setValueFormatter(new MyBarChartXAxisValueFormatter(xValueFormatter));

        YAxis yAxis = getAxisLeft();
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(true);
        yAxis.setEnabled(true);
        yAxis.setTextColor(UIUtils.getColor(R.color.xwordcolor));
        yAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        yAxis.setLabelCount(10);
        yAxis.setDrawLabels(false);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisLineWidth(0.7f);
        getLegend().setEnabled(false);

        CustomMarkerView markerView = new CustomMarkerView(getContext(), type);
        markerView.setChartView(this);
        setMarkerView(markerView);
        invalidate();
    }
}
