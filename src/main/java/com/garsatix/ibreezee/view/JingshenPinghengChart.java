/*
 * Configures a scatter chart from a list of x,y points, putting each point in its own single-entry
 * data set with a green circle. setChartData switches the view to a software layer and then
 * applies the data, fixes both axes to 0–12, turns off the legend, description and axis scaling,
 * and redraws. initNoDataView only sets the empty-chart text and its colour and can be called on
 * its own.
 */
package com.garsatix.ibreezee.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.SleepHeartBean;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 精神平衡
 */
public class JingshenPinghengChart extends ScatterChart {
    private Context context;
    /**
     * Alpha passed with the green colour for every point; at 255 the dots are fully opaque.
     */
    int alpha=255;

    public JingshenPinghengChart(Context context) {
        super(context);
        this.context = context;
    }

    public JingshenPinghengChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public JingshenPinghengChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void initNoDataView() {
        setNoDataText("");
        setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
    }

    public void setChartData(List<SleepHeartBean.DataBean.CoordinateDataListBean> listXy) {
        // Forces software rendering for this view before the data is applied.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        initScatterChart(listXy);
    }

    private void initScatterChart(List<SleepHeartBean.DataBean.CoordinateDataListBean> listXy) {
        ArrayList<IScatterDataSet> dataSets = new ArrayList<IScatterDataSet>();
        // Each point becomes its own data set, so N points create N data sets all labelled "DS 1".
        for (int i=0;i<listXy.size();i++){
            List<Entry> mEntries = new ArrayList<>();
            mEntries.add(new Entry(listXy.get(i).getX(), listXy.get(i).getY()));
            ScatterDataSet lineDataSet = new ScatterDataSet(mEntries, "DS 1");
            // 设置mode
            lineDataSet.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
            // 设置按击后，十字交叉线的颜色
            lineDataSet.setHighLightColor(Color.parseColor("#0035A1B1"));
            lineDataSet.setScatterShapeSize(10);
            lineDataSet.setDrawValues(false);
            lineDataSet.setColor(Color.parseColor("#00E262"),alpha);
            dataSets.add(lineDataSet);
        }
        ScatterData data = new ScatterData(dataSets);
        setData(data);
        getDescription().setEnabled(false);
        // 不绘制网格背景
        setDrawGridBackground(false);
        // 可点击
        setTouchEnabled(true);
        // 设置点击消息的范围
        setMaxHighlightDistance(10f);
        // 禁止拉伸
        setScaleYEnabled(false);
        setScaleXEnabled(false);
        setDragEnabled(true);
        setMaxVisibleValueCount(10);
        setPinchZoom(true);

        Legend l = getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        // 偏离x轴
        l.setXOffset(5f);
        // The legend is styled above and then switched off, so none of those settings show.
        l.setEnabled(false);

        YAxis yl = getAxisLeft();
        yl.setAxisMinimum(0f);
        // 设置y轴文字颜色
        yl.setTextColor(context.getResources().getColor(R.color.touming));
        yl.setDrawGridLines(true);
        // Both axes are fixed to 0–12, so points outside that range are not shown.
        yl.setAxisMaximum(12f);
        yl.setAxisMinimum(0f);
        yl.setTextSize(10);
        // Four labels, with the count not forced, so the library may choose slightly different
        // tick positions.
        yl.setLabelCount(4, false);
        //y轴的网格线颜色
        yl.setGridColor(context.getResources().getColor(R.color.biaoxian));
        //y轴轴线颜色
        yl.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        //y右侧无轴
        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setAxisMaximum(12f);
        xAxis.setAxisMinimum(0f);
        xAxis.setTextSize(10);
        xAxis.setLabelCount(4, false);
        //x轴的网格线颜色
        xAxis.setGridColor(context.getResources().getColor(R.color.biaoxian));
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        // 设置x轴文字颜色
        xAxis.setTextColor(context.getResources().getColor(R.color.touming));

        // Redraws with the new data and axis settings.
        invalidate();
    }
}
