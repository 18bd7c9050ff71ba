/*
 * Draws a day's sleep curve as stepped, filled line sets on an MPAndroidChart line chart.
 * lineChartSleepInvalidate turns each entry list into one set, installs the data and then calls
 * initLineSleepChart. That method styles both axes, replaces the x formatter set just before it,
 * and adds date and unit limit lines. The left axis is fixed at 0 to 180 and inverted, so larger
 * values are drawn lower. Limit lines on both axes are cleared on every styling pass, so repeated
 * refreshes do not stack them.
 */
package com.garsatix.ibreezee.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.manager.StringXAxisFormatter;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyXAxisValueFormatter;
import com.garsatix.ibreezee.utils.MyYAxisValueFormatter;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class DaySleepQChart extends LineChart {

    Context context;

    public DaySleepQChart(Context context) {
        super(context);
        this.context = context;
        initNoDataView();
    }

    public DaySleepQChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initNoDataView();
    }

    public DaySleepQChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initNoDataView();

    }

    //没有数据时的显示
    public void initNoDataView() {
        // A chart with no data shows an empty area instead of a message.
        setNoDataText("");
        setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
    }


    /**
     * 只负责刷新睡眠显示规定图
     *
     * @param mydatas
     */

    //创建线段集合
    public void lineChartSleepInvalidate(List<List<Entry>> mydatas, ArrayList<ILineDataSet> lineDataSets,
                                         String[] queryStringArray, String strdate, String finalenddate) {


        // A null list returns before anything changes, leaving the previous data and styling in
        // place. An empty list still installs empty data and restyles the axes.
        if (mydatas == null) {
            return;
        }
        ArrayList<ILineDataSet> iLineDataSet = new ArrayList<>();

        for (int i = 0; i < mydatas.size(); i++) {

            List<Entry> values = mydatas.get(i);
            LineDataSet linelistkxin = new LineDataSet(values, "");
            // The line color takes alpha 0xb4, 180 of 255, so the stepped outline is partly
            // see-through. The fill uses the same color at alpha 25.
            linelistkxin.setColor(context.getResources().getColor(R.color.sleepcolorqu), 0xb4);
            initSetData(linelistkxin, true);
            iLineDataSet.add(linelistkxin);
        }
        LineData data = new LineData(iLineDataSet);
        setData(data);
        // initLineSleepChart replaces this formatter with a StringXAxisFormatter, so that one
        // decides the x labels shown.
        getXAxis().setValueFormatter(new MyXAxisValueFormatter(queryStringArray));
        initLineSleepChart(queryStringArray, strdate, finalenddate);
    }

    /////画图的样式
    private void initSetData(LineDataSet linelistkxin, Boolean isfillcour) {

        // True selects stepped segments, which hold each value flat until the next entry; false
        // selects smooth horizontal Bezier curves. isfillcour is unboxed here, so it must be
        // non-null.
        if (isfillcour) {
            linelistkxin.setMode(LineDataSet.Mode.STEPPED);
        } else {
            linelistkxin.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        }

        linelistkxin.setHighLightColor(Color.parseColor("#30000000"));
        linelistkxin.enableDashedHighlightLine(8f, 8f, 0f);
        linelistkxin.setHighlightLineWidth(0.8f);
        linelistkxin.setDrawCircles(false);
        linelistkxin.setDrawValues(false);
        linelistkxin.setCubicIntensity(0.2f);
        // Filled sets have highlighting disabled, so tapping them does not draw the dashed
        // highlight line configured above.
        if (isfillcour != null && isfillcour) {
            linelistkxin.setDrawFilled(true);
            linelistkxin.setFillColor(context.getResources().getColor(R.color.sleepcolorqu));
            linelistkxin.setFillAlpha(25);
            linelistkxin.setHighlightEnabled(false);
        }
        linelistkxin.setValueTextColor(Color.RED);
    }


    //////////////初始化睡眠图标的样式
    public void initLineSleepChart(String[] alltime, String sleepfirst, String sleepfinal) {

        XAxis xAxis = getXAxis();
        YAxis leftAxis = getAxisLeft();
        setScaleYEnabled(false);
        setScaleXEnabled(true);

        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setGranularity(1);
        setDoubleTapToZoomEnabled(false); //设置双击不缩放
        getDescription().setEnabled(false);

        xAxis.isForceLabelsEnabled();
        setDragDecelerationEnabled(true);
        // ENABLE / DISABLE GRID BACKGROUND
        setDrawGridBackground(false);
        //设置是否显示右边的Y轴
        getAxisRight().setEnabled(false);

        getAxisRight().setGridColor(Color.TRANSPARENT);

        getAxisLeft().setEnabled(true);

        getAxisLeft().setGridColor(Color.TRANSPARENT);

        getAxisLeft().setZeroLineColor(Color.TRANSPARENT);
        getAxisLeft().setDrawAxisLine(true);
        getAxisLeft().setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        leftAxis.setDrawGridLines(true);


        // The 0 to 180 range is fixed regardless of the data. Inversion puts 0 at the top, so
        // larger values are drawn further down.
        leftAxis.setAxisMaximum(180);
        leftAxis.setAxisMinimum(0);
        leftAxis.setValueFormatter(new MyYAxisValueFormatter());
        leftAxis.setTextColor(context.getResources().getColor(R.color.xwordcolor));

        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setGridColor(context.getResources().getColor(R.color.biaoxian));
        leftAxis.enableGridDashedLine(8, 8, 0);
        leftAxis.setInverted(true);
        leftAxis.setDrawAxisLine(true);

        xAxis.setValueFormatter(new StringXAxisFormatter(alltime, getContext().getString(R.string.xcountfor)));
        // alltime must be non-null. Its length sets the x maximum (set again further down), and
        // six evenly spaced labels are forced.
        xAxis.setAxisMaximum(alltime.length);
        xAxis.setLabelCount(6, true);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(context.getResources().getColor(R.color.biaoxian));
        xAxis.setTextColor(context.getResources().getColor(R.color.xwordcolor));
        xAxis.setEnabled(true);
        xAxis.setTextSize(10f);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineWidth(0.7f);
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));

        xAxis.setAxisMaximum(alltime.length);

        MyPrint.print("firsthrTime.size()..." + sleepfirst + "///" + sleepfinal);
        xAxis.removeAllLimitLines();
        leftAxis.removeAllLimitLines();
        ////补线
        if (sleepfinal.length() != 0) {
            if (!sleepfinal.equals(sleepfirst)) {
                // When the last time differs from the first, a date line goes at the minutes left
                // until midnight after the first time; for example, 22:30 gives 24*60 - (22*60 +
                // 30) = 90. This counts minutes, whereas DayHrRrChart counts seconds. sleepfirst
                // needs at least 12 characters.
                LimitLine ll = new LimitLine(24 * 60 - (Integer.parseInt(sleepfirst.substring(8, 10)) * 60 +
                        Integer.parseInt(sleepfirst.substring(10, 12))),
                        sleepfinal.substring(4, 6) + "/" + sleepfinal.substring(6, 8));
                ll.setLabel(sleepfinal.substring(4, 6) + "/" + sleepfinal.substring(6, 8));

                ll.setLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
                ll.setTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
                ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);

                ll.setLineWidth(0.5f);
                ll.enableDashedLine(10f, 10f, -3f);
                ll.setTextSize(8f);
                xAxis.addLimitLine(ll);
            }
        } else {
            // With no last time, the first date's month/day is marked at x = 0. Equal, non-empty
            // first and last times add no date line at all.
            if (sleepfirst.length() != 0) {
                LimitLine ll = new LimitLine(0 * 60,
                        sleepfirst.substring(4, 6) + "/" + sleepfirst.substring(6, 8));
                ll.setLabel(sleepfirst.substring(4, 6) + "/" + sleepfirst.substring(6, 8));

                ll.setLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
                ll.setTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
                ll.setLineWidth(0.5f);
                //设置字体的居右还是居左
                ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
                ll.enableDashedLine(10f, 10f, -33f);
                ll.setTextSize(8f);
                xAxis.addLimitLine(ll);
            }
        }

        // This labeled line at y = 0 sits at the top edge because the axis is inverted. It is
        // added on every call, and the removeAllLimitLines call above keeps it from appearing
        // twice.
        LimitLine ll = new LimitLine(0f, "(时:分)");

        ll.setLabel("(时:分)");
        ll.setLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        ll.setTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        ll.setLineWidth(0.5f);
        ll.enableDashedLine(10f, 10f, -33f);
        ll.setTextSize(8f);
        leftAxis.addLimitLine(ll);

        //设置是否显示右边的Y轴
        getAxisRight().setEnabled(false);


        Legend l = getLegend();
        // Bottom padding and the legend offset are set, though the legend itself is disabled on
        // the next line.
        setExtraBottomOffset(10f);
        l.setYOffset(3f);
        l.setEnabled(false);
        invalidate();
    }


}
