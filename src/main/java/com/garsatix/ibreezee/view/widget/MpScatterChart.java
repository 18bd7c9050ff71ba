/*
 * Draws a list of coordinate points as a scatter chart on fixed 0 to 2000 axes. Callers can set
 * the empty-state text with initNoDataView, then pass points to setChartData, which switches to
 * software rendering and hands off to initScatterChart. That method wraps each point in its own
 * single-entry data set and styles both axes the same apart from their position. It also installs
 * a selection listener that animates the tapped point to the center. The stored Context supplies
 * the axis, text and grid colors.
 */
package com.garsatix.ibreezee.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.SleepHeartBean;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 月的心率的散点图
 */

public class MpScatterChart extends ScatterChart {


    /**
     * Kept from whichever constructor ran so initScatterChart can resolve axis, text and grid
     * colors through its resources.
     */
    private Context context;


    public MpScatterChart(Context context) {
        super(context);
        this.context = context;

    }

    public MpScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public MpScatterChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

    }

    /**
     * 初始化没有数据时候的页面
     */
    public void initNoDataView() {

        // With the text empty, the chart shows a blank area instead of a message when it has no
        // data; the color applies to that text.
        setNoDataText("");
        setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));

    }

    /**
     * 设置月或周的心率散点图
     *
     * @param data
     * @param xlength
     */
    public void setChartData(final List<SleepHeartBean.DataBean.CoordinateDataListBean> data, float xlength) {


        // The software layer is set on every call, before the data and axes are rebuilt.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        initScatterChart(data, xlength);

    }


    /**
     * Opacity passed with the color to every data set; 255 is fully opaque, and because the field
     * is package-visible it can be changed before setChartData to fade the points.
     */
    int alpha = 255;


    private void initScatterChart(List<SleepHeartBean.DataBean.CoordinateDataListBean> data, float xlength) {

        ArrayList<IScatterDataSet> dataSets = new ArrayList<IScatterDataSet>();


        // Each point gets its own single-entry data set, so N points produce N data sets. data
        // must be non-null since size() is called directly, and an empty list yields a ScatterData
        // with no sets.
        for (int i = 0; i < data.size(); i++) {
            //实例化entry

            List<Entry> yValues = new ArrayList<Entry>();

            yValues.add(new Entry(data.get(i).getX(), data.get(i).getY()));

            ScatterDataSet d = new ScatterDataSet(yValues, "DS 1");
            d.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
            // The leading 00 alpha byte makes the highlight color fully transparent, so a tap
            // draws no visible highlight lines; the listener below still recenters the view.
            d.setHighLightColor(Color.parseColor("#00E63C7A"));
            d.setScatterShapeSize(3f);
            d.setDrawValues(false);

            d.setColor(UIUtils.getColor(R.color.hrweek), alpha);

            dataSets.add(d);


        }

        ScatterData scatterData = new ScatterData(dataSets);
        setData(scatterData);

        XAxis xAxis = getXAxis();

        YAxis yAxis = this.getAxisLeft();

                this.getAxisRight().setEnabled(false);

        xAxis.setAvoidFirstLastClipping(true);

        xAxis.setGranularity(1f);

        setDoubleTapToZoomEnabled(true);

        this.getDescription().setEnabled(false);
        setScaleEnabled(true);
        // Stops zooming in once the visible Y span would drop below 6 units on the left axis's
        // dependency.
        setVisibleYRangeMinimum(6, yAxis.getAxisDependency());

        this.setPinchZoom(true);

        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Fixed range independent of the data; with setLabelCount(6, true) the labels fall at 0,
        // 400, 800, 1200, 1600 and 2000.
        yAxis.setAxisMaximum(2000f);

        yAxis.setAxisMinimum(0f);
        yAxis.setTextSize(10f);
        yAxis.setTextColor(context.getResources().getColor(R.color.xwordcolor));
        yAxis.setLabelCount(6, true);

        yAxis.setDrawGridLines(true);
        yAxis.setGridLineWidth(0.5f);
        yAxis.setGridColor(context.getResources().getColor(R.color.biaoxian));
        yAxis.enableGridDashedLine(8f, 8f, 0f);
        yAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        yAxis.setAxisLineWidth(0.7f);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setAxisMaximum(2000f);
        xAxis.setAxisMinimum(0f);

        // A forced count of 6 over 0 to 2000 gives the same 400-unit label steps as the Y axis.
        xAxis.setLabelCount(6, true);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(context.getResources().getColor(R.color.xwordcolor));

        xAxis.setGridColor(context.getResources().getColor(R.color.biaoxian));

        xAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        xAxis.setTextSize(10f);
        xAxis.setGridLineWidth(0.5f);
        xAxis.enableGridDashedLine(8f, 8f, 0f);
        xAxis.setAxisLineWidth(0.7f);
        String[] xLabels = new String[2500];
        for (int i = 0; i < xLabels.length; i++) {
            xLabels[i] = i + "";
        }



        this.getLegend().setEnabled(false);

        this.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {


                // 选中数据时，将其居中显示
                IScatterDataSet set = ((ScatterData) getData()).getDataSetByIndex(h.getDataSetIndex());
                // Because every set holds exactly one point, the highlight's set index matches
                // that point's position in the input list; the view then glides to it over 500 ms.
                centerViewToAnimated(e.getX(), e.getY(), set.getAxisDependency(), 500);
            }

            @Override
            public void onNothingSelected() {

            }
        });


        // Adds 10 on the left and right and nothing on top or bottom, leaving side margins for
        // points and labels at 0 and 2000.
        this.setExtraOffsets(10, 0, 10, 0);

        invalidate();
    }


}
