/*
 * Draws one or more line series against string labels on the X axis, with a faint fill under each
 * line and a tap marker. lineChartHeartInvalidate is the entry point: it rejects empty input and
 * turns each inner entry list into its own LineDataSet. It then installs the data and a Y value
 * formatter and calls initLineChart for axis, zoom and marker setup. initSetData holds the
 * per-series styling shared by every set. Only horizontal zoom is allowed, and the right axis is
 * hidden.
 */
package com.garsatix.ibreezee.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.manager.StringListXAxisFormatter;
import com.garsatix.ibreezee.utils.LogUtil;
import com.garsatix.ibreezee.utils.MyYValueFormatter;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 心率曲线
 */

public class MpWeekSleepChart extends LineChart {


    public MpWeekSleepChart(Context context) {
        super(context);
    }

    public MpWeekSleepChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MpWeekSleepChart(Context context, AttributeSet attrs, int defStyle) {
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
     * 设置折线图数据
     *
     * @param data
     * @param xlabels
     * @param day
     */
    public void lineChartHeartInvalidate(final List<List<Entry>> data, final List<String> xlabels, final int day, final List<List<Entry>> data2) {

        // Returns early if either list is empty, leaving whatever the chart showed before; both
        // lists must be non-null since size() is called on them without a check.
        if (data.size() == 0 || xlabels.size() == 0)
        {
            return;
        }
        LogUtil.e("result-------yearhr///requestData", data.size() + "////" + xlabels.size());

        List<ILineDataSet> dataSets = new ArrayList<>();

        // Each inner list becomes its own series, so separate lists are drawn as separate lines
        // with no segment joining one list's last point to the next list's first.
        for (int i = 0; i < data.size(); i++) {
            List<Entry> chartData = data.get(i);

            LineDataSet lineDataSet = new LineDataSet(chartData, "");


            dataSets.add(lineDataSet);

            // The line color is set here; initSetData then applies the circle and fill colors and
            // the rest of the shared styling.
            int color=UIUtils.getColor(R.color.hrweek);
            lineDataSet.setColor(color);
            initSetData(lineDataSet, false, 1f);
        }

        LineData data1 = new LineData(dataSets);
        setData(data1);

        YAxis yAxis = this.getAxisLeft();

        // Set after setData and before initLineChart; the left-axis settings applied there do not
        // replace this formatter.
        yAxis.setValueFormatter(new MyYValueFormatter());

        initLineChart(xlabels, day);

    }


    /**
     * Configures the axes, zoom and marker against the given labels; it runs after every data
     * update, so the X range follows the current label count.
     */
    private void initLineChart(List<String> xlabels, int day) {

        this.setNoDataText("");
        XAxis xAxis = getXAxis();
        YAxis yAxis = this.getAxisLeft();


        this.setScaleYEnabled(false); // 是否可以缩放 仅y轴
        this.setScaleXEnabled(true);

        xAxis.setAvoidFirstLastClipping(false);//不避免第一个和最后一个标签条目在图表或屏幕的边缘被剪掉

        xAxis.setGranularity(1f);

        this.setDoubleTapToZoomEnabled(false);


        Description description_view = new Description();
        description_view.setText("");
        this.setDescription(description_view);

        xAxis.setValueFormatter(new StringListXAxisFormatter(xlabels,UIUtils.getString(R.string.monthandday)));
        // The X range runs from 0 to the label count, so 7 labels give 0 to 7. Granularity 1 keeps
        // labels on whole indices for the formatter to map into xlabels.
        xAxis.setAxisMaximum(xlabels.size());
        xAxis.setAxisMinimum(0f);

        xAxis.setTextColor(UIUtils.getColor(R.color.xwordcolor));
        xAxis.isForceLabelsEnabled();

        this.setDragDecelerationEnabled(true);
        this.setDrawGridBackground(false);
        this.getAxisRight().setEnabled(false);


        this.getAxisRight().setGridColor(UIUtils.getColor(R.color.biaoxian));
        this.getAxisLeft().setEnabled(true);
        this.getAxisLeft().setGridColor(UIUtils.getColor(R.color.biaoxian));
        this.getAxisLeft().setZeroLineColor(Color.TRANSPARENT);
        this.getAxisLeft().setDrawAxisLine(true);
        this.getAxisLeft().setTextColor(UIUtils.getColor(R.color.xwordcolor));

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(UIUtils.getColor(R.color.biaoxian));
        // Several setters repeat below, and for each property the last call wins: the X labels end
        // up xwordcolor, the grid biaoxian and the axis line ibreezee_limit_grid.
        xAxis.setTextColor(UIUtils.getColor(R.color.ibreezee_limit_grid));

        xAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        xAxis.setTextColor(UIUtils.getColor(R.color.xwordcolor));
        xAxis.setTextSize(10f);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(UIUtils.getColor(R.color.biaoxian));
        xAxis.setAxisLineWidth(0.7f);
        xAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));

        xAxis.setGranularity(1);
        xAxis.setEnabled(true);


        this.getAxisLeft().setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        yAxis.setAxisMinimum(0f);
        // A space length of 0 leaves no gaps, so the grid lines draw solid.
        yAxis.enableGridDashedLine(10f, 0f, 0f);
        yAxis.setDrawZeroLine(false);
        yAxis.setGridColor(UIUtils.getColor(R.color.biaoxian));
        yAxis.setDrawLimitLinesBehindData(true);
        this.getAxisRight().setEnabled(false);


        this.getLegend().setEnabled(false);


        // A new marker is created on every update, replacing the previous one, and is bound to
        // this chart before it is set.
        CustomMarkerView mv = new CustomMarkerView(UIUtils.getContext(), 5);

        mv.setChartView(this); // For bounds control

        this.setMarkerView(mv);

        // postInvalidate queues the redraw through the view's message queue, so it also works if
        // this method is called off the UI thread.
        postInvalidate();



    }

    /**
     * Shared styling for every series: straight segments, solid dots of the given radius, and a
     * dashed translucent highlight line. The area under the line is filled at alpha 10 out of 255,
     * so it is only faintly tinted, and point values are not drawn as text.
     */
    private void initSetData(LineDataSet set, Boolean isSel, float radius) {
        set.setMode(LineDataSet.Mode.LINEAR);
        set.enableDashedHighlightLine(8, 8, 0);
        set.setHighlightLineWidth(0.8f);
        set.setDrawCircles(true);
        set.setHighLightColor(Color.parseColor("#30000000"));
        set.setCircleRadius(radius);
        set.setDrawCircleHole(false);
        set.setCubicIntensity(0.2f);
        set.setDrawFilled(true);

        set.setFillColor(UIUtils.getColor(R.color.hrweek));
        set.setFillAlpha(10);
        set.setCircleSize(radius);
        set.setDrawValues(false);

        set.setCircleColor(UIUtils.getColor(R.color.hrweek));

    }




}
