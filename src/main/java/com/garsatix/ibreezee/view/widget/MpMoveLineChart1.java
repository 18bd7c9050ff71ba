/*
 * Draws four categories of filled bands on one line chart, adds a dashed limit line labelled from
 * two date-like strings, and shows a fixed four-item legend. setChartData switches to software
 * rendering and calls lineChartMoveInvalidate, which turns every inner entry list into its own
 * filled, outline-free data set. It adds them in the order wufa, tuoli, jiance, tidong, then calls
 * initMoveLineChart to set the axes, limit line, legend and marker view. The Y axis is hidden over
 * -0.5 to 8, and only X can scale. getIndex maps an hour and minute to minutes counted from 12:00.
 */
package com.garsatix.ibreezee.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.manager.StringXAxisFormatter;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MpMoveLineChart1 extends LineChart {

    private Context context;

    public MpMoveLineChart1(Context context) {
        super(context);
        this.context = context;
    }

    public MpMoveLineChart1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MpMoveLineChart1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void initNoDataView(){
        setNoDataText("");
        setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
    }


    /**
     * Any of the four lists may be null or empty. nowStr, dateStr and xLabels must be non-null,
     * because initMoveLineChart reads their lengths.
     */
    public void setChartData(List<List<Entry>> tidongYvals, List<List<Entry>> jianceYvals, List<List<Entry>> tuoliYvals, List<List<Entry>> wufaYvals, String[] xLabels, int unit, String dateStr, String nowStr, boolean islandscape){
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        lineChartMoveInvalidate(tidongYvals ,jianceYvals ,tuoliYvals , wufaYvals , xLabels ,unit ,dateStr ,nowStr ,islandscape);
    }

    /**
     * Sets are added group by group in a fixed order, so the tidong sets end up last in the data
     * list. Colours come from a per-category resource, while line width 0, full fill alpha and no
     * circles make every set a solid band.
     */
    private void lineChartMoveInvalidate(List<List<Entry>> tidongYvals, List<List<Entry>> jianceYvals, List<List<Entry>> tuoliYvals, List<List<Entry>> wufaYvals, String[] xLabels, int unit, String dateStr, String nowStr, boolean islandscape) {
        List<ILineDataSet> dataSets = new ArrayList<>();
        if (wufaYvals != null && wufaYvals.size() > 0) {
            for (int i = 0; i < wufaYvals.size(); i++) {
                List<Entry> entries1=wufaYvals.get(i);
                LineDataSet set1 = new LineDataSet(entries1, "");
                dataSets.add(set1);
                set1.setLineWidth(0f);
                set1.setColor(UIUtils.getColor(R.color.sleep_zaichuang_wufa));//未法
                set1.setFillColor(UIUtils.getColor(R.color.sleep_zaichuang_wufa));//未法
                set1.setFillAlpha(255);
                set1.setDrawCircles(false);
                set1.setDrawFilled(true);
                set1.setHighLightColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
                set1.setHighlightEnabled(false);
            }
        }
        if (tuoliYvals != null && tuoliYvals.size() > 0) {
            for (int i = 0; i < tuoliYvals.size(); i++) {
                List<Entry> entries1=tuoliYvals.get(i);//获取数据
                LineDataSet set1 = new LineDataSet(entries1, "");
                dataSets.add(set1);
                set1.setLineWidth(0f);
                set1.setColor(UIUtils.getColor(R.color.sleep_zaichuang_tuoli));//脱离
                set1.setFillColor(UIUtils.getColor(R.color.sleep_zaichuang_tuoli));
                set1.setFillAlpha(255);
                set1.setDrawCircles(false);
                set1.setDrawFilled(true);
                set1.setHighLightColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
                set1.setHighlightEnabled(false);
            }
        }
        if (jianceYvals != null && jianceYvals.size() > 0) {
            for (int i = 0; i < jianceYvals.size(); i++) {
                List<Entry> entries2=jianceYvals.get(i);

                LineDataSet set2 = new LineDataSet(entries2, "");
                dataSets.add(set2);
                set2.setLineWidth(0f);
                set2.setColor(UIUtils.getColor(R.color.sleep_zaichuang_jiance));
                set2.setFillColor(UIUtils.getColor(R.color.sleep_zaichuang_jiance));//监测颜色
                set2.setFillAlpha(255);
                set2.setDrawCircles(false);       //不显示实心点
                set2.setDrawFilled(true);
                set2.setHighLightColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
                set2.setHighlightEnabled(false);
            }
        }

        if (tidongYvals != null && tidongYvals.size() > 0) {
            for (int i = 0; i < tidongYvals.size(); i++) {
                List<Entry> entries2=tidongYvals.get(i);

                LineDataSet set2 = new LineDataSet(entries2, "");
                dataSets.add(set2);
                set2.setLineWidth(0f);
                set2.setColor(UIUtils.getColor(R.color.sleep_zaichuang_tidong));//体动颜色
                set2.setFillColor(UIUtils.getColor(R.color.sleep_zaichuang_tidong));
                set2.setFillAlpha(255);
                set2.setDrawCircles(false);       //不显示实心点
                set2.setDrawFilled(true);
                set2.setHighLightColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
                set2.setHighlightEnabled(false);
            }
        }

        // One LineData holds all four groups; value labels are switched off for the whole data at
        // once.
        LineData data = new LineData(dataSets);
        data.setDrawValues(false);
        setData(data);

        initMoveLineChart(xLabels,unit,dateStr,nowStr,islandscape);
    }
    private void initMoveLineChart(String[] xLabels, int unit, String dateStr, String nowStr, boolean islandscape) {
        setNoDataText("");
        XAxis xAxis = getXAxis();
        YAxis yAxis = getAxisLeft();
        setScaleYEnabled(false);//设置Y轴不能缩放
        setScaleXEnabled(true);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setGranularity(1f);
        setDoubleTapToZoomEnabled(false);//双击放大缩小
        getDescription().setEnabled(false);  //右下角的标签
        // Clears any limit line left by an earlier call, so repeated setChartData calls keep at
        // most one.
        xAxis.removeAllLimitLines();
        // When nowStr has at least 8 characters and differs from dateStr, the line goes at x =
        // 720. Its label joins characters 4–5 and 6–7, with "/", from the larger of the two
        // strings compared as long numbers, or from nowStr if dateStr is shorter than 8. Equal
        // strings add no line.
        if (nowStr.length() >= 8) {
            if (!nowStr.equals(dateStr)) {
                LimitLine limitLine;
                if (dateStr.length() >= 8) {
                    if (Long.parseLong(dateStr) < Long.parseLong(nowStr)) {
                        limitLine = new LimitLine(8 * 90, nowStr.substring(4, 6) + "/" + nowStr.substring(6, 8));
                        limitLine.setLabel(nowStr.substring(4, 6) + "/" + nowStr.substring(6, 8));
                    } else {
                        limitLine = new LimitLine(8 * 90, dateStr.substring(4, 6) + "/" + dateStr.substring(6, 8));
                        limitLine.setLabel(dateStr.substring(4, 6) + "/" + dateStr.substring(6, 8));
                    }
                } else {
                    limitLine = new LimitLine(8 * 90, nowStr.substring(4, 6) + "/" + nowStr.substring(6, 8));
                    limitLine.setLabel(nowStr.substring(4, 6) + "/" + nowStr.substring(6, 8));
                }
                limitLine.setLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
                limitLine.setTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
                limitLine.setLineWidth(0.5f);
                limitLine.enableDashedLine(10f, 10f, -3);
                limitLine.setTextSize(8f);
                xAxis.addLimitLine(limitLine);  //当前时间的日期
            }
        } else if (dateStr.length() >= 8) {
            // 720 equals 8 * 90, and also equals getIndex's result for hour 0, minute 0, since (0
            // + 12) * 60 = 720.
            int nowtime = 8 * 90;
            // The characters at index 8 and 9 are parsed as a number and multiplied by 60. "13"
            // gives 780 > 720 and moves the line to x = 1, while "12" gives exactly 720 and keeps
            // it there.
            if (Integer.parseInt(dateStr.substring(8, 10)) * 60 > nowtime) {
                nowtime = 1;
            }
            LimitLine limitLine;
            if (nowStr.length() >= 8) {
                if (Long.parseLong(dateStr) < Long.parseLong(nowStr)) {
                    limitLine = new LimitLine(nowtime, dateStr.substring(4, 6) + "/" + dateStr.substring(6, 8));
                    limitLine.setLabel(dateStr.substring(4, 6) + "/" + dateStr.substring(6, 8));
                } else {
                    limitLine = new LimitLine(nowtime, nowStr.substring(4, 6) + "/" + nowStr.substring(6, 8));
                    limitLine.setLabel(nowStr.substring(4, 6) + "/" + nowStr.substring(6, 8));
                }
            } else {
                limitLine = new LimitLine(nowtime, dateStr.substring(4, 6) + "/" + dateStr.substring(6, 8));
                limitLine.setLabel(dateStr.substring(4, 6) + "/" + dateStr.substring(6, 8));
            }
            limitLine.setLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
            limitLine.setTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
            limitLine.setLineWidth(0.5f);
            limitLine.enableDashedLine(10f, 10f, -33);
            limitLine.setTextSize(8f);
            xAxis.addLimitLine(limitLine);
        }
        // Five labels are spread evenly over 0..xLabels.length; with 24 labels they fall at 0, 6,
        // 12, 18 and 24. The formatter receives the array plus a string resource.
        xAxis.setLabelCount(5, true);//第二个参数设置是否均匀分配
        xAxis.setAxisMaximum(xLabels.length);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new StringXAxisFormatter(xLabels, getContext().getString(R.string.xcountfor)));//自己的一个接口
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));//设置x轴实线的颜色
        xAxis.setTextColor(context.getResources().getColor(R.color.xwordcolor));//设置X轴的字体颜色
        xAxis.setTextSize(10f);  //设置X轴字体的大小，单位为dp
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(context.getResources().getColor(R.color.biaoxian));
        xAxis.setGridLineWidth(1f);
        // Dashes of 8 px with 1000-px gaps draw each vertical grid line as a short mark.
        xAxis.enableGridDashedLine(8, 1000, 0);//参数1,线段的长度，参数2，间隔的长度，参数3，偏移量
        xAxis.setAxisLineWidth(0.7f);
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        YAxis yAxis2 = getAxisRight();
        yAxis2.setEnabled(false);//不显示右边Y轴

        yAxis.setAxisMaximum(8f);
        // The range starts half a unit below 0, so an entry value of 0 sits above the bottom edge
        // of the content area.
        yAxis.setAxisMinimum(-0.5f);
        yAxis.setEnabled(false);//设置Y轴左边不显示标签

        Legend legend = getLegend();

        legend.setEnabled(true);//显示最下面的标签
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setDrawInside(false);//设置水平显示在线的外部
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(10f);
        legend.setTextColor(UIUtils.getColor(R.color.xiaohuizi));//设置标签的颜色
        // The extra bottom offset makes room below the X axis labels for the legend, which sits
        // outside the content area.
        setExtraBottomOffset(10f);//可以设置X轴和最外层下图的高度
        legend.setYOffset(3f);

        // Custom entries replace entries derived from the data sets, so the legend shows exactly
        // four items however many sets each category has. Form size 20 and line width 3 draw each
        // swatch as a short thick line.
        LegendEntry entry1 = new LegendEntry(UIUtils.getString(R.string.looking), Legend.LegendForm.LINE, 20f, 3f, null, UIUtils.getColor(R.color.sleep_zaichuang_jiance));
        LegendEntry entry2 = new LegendEntry(UIUtils.getString(R.string.realtimefragment_outworking), Legend.LegendForm.LINE, 20f, 3f, null, UIUtils.getColor(R.color.sleep_zaichuang_tuoli));
        LegendEntry entry3 = new LegendEntry(UIUtils.getString(R.string.bodymove), Legend.LegendForm.LINE, 20f, 3f, null, UIUtils.getColor(R.color.sleep_zaichuang_tidong));
        LegendEntry entry4 = new LegendEntry(UIUtils.getString(R.string.breath_nocount), Legend.LegendForm.LINE, 20f, 3f, null, UIUtils.getColor(R.color.sleep_zaichuang_wufa));

        legend.setXEntrySpace(UIUtils.dp2px(UIUtils.getContext(),10));//便签之间的距离
        // Legend order is jiance, tidong, tuoli, wufa, which differs from the order in which the
        // sets were added.
        legend.setCustom(new LegendEntry[]{
                entry1,entry3,entry2,entry4
        });
        CustomMarkerView mk=new CustomMarkerView(context,unit);
        mk.setChartView(this); // For bounds control
        setMarkerView(mk);

        postInvalidate();
    }

    /**
     * Counts minutes from 12:00. Hours 12–23 with minutes 0–59 map to 0–719, and hours 0–11 map to
     * 720–1439; for example, 13:30 gives 90, and 02:15 gives (2 + 12) * 60 + 15 = 855. Both
     * strings must parse as ints, or NumberFormatException is thrown.
     */
    private Integer getIndex(String hour, String min) {
        int hh = Integer.parseInt(hour);
        int mm = Integer.parseInt(min);
        if (hh >= 12) {
            return (hh - 12) * 60 + mm;
        } else {
            return (hh + 12) * 60 + mm;
        }
    }

}
