/*
 * Drives a MyBarChart that shows bed-state data in one of two ways: four stacked counts per x
 * slot, or a timeline of time spans for each day. The constructor applies fixed chart, axis and
 * legend styling once. One of the three setData overloads then fills the chart and calls
 * invalidate. The month and week timeline overloads first clear the shared xValues map, which
 * links a bar index to an MM/dd label. They then turn each day's start and end timestamps into
 * stacked segments, measured in minutes after the firstTime hour. The count overload instead
 * reuses the chart's first data set when one already exists.
 */
package com.garsatix.ibreezee.view.widget;

import android.graphics.Color;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.MonthBean;
import com.garsatix.ibreezee.data.WeekReport;
import com.garsatix.ibreezee.manager.MapXAxisFormatter;
import com.garsatix.ibreezee.manager.StringListXAxisFormatter;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.StringAxisValueFormatter;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 月床报表
 */

public class MonthInBedChart {

    /**
     * Chart supplied by the caller; every setting and data update in this class is applied to it
     * in place.
     */
    private MyBarChart mBarChart;

    /**
     * Maps a day's index in the timeline list to its MM/dd label. Each timeline setData call
     * refills it, then hands it to the X axis formatter and the marker view.
     */
    private Map<Integer, String> xValues = new HashMap<>();

    public MonthInBedChart(MyBarChart barChart) {
        this.mBarChart = barChart;
        initBarChart();
    }

    /**
     * Applies the chart's fixed look once. Pinch, double-tap and axis scaling are off, there is no
     * description, the left Y axis starts at 0, the right axis is hidden, and X labels sit at the
     * bottom, one per whole step.
     */
    private void initBarChart() {

        mBarChart.setNoDataText("");
        mBarChart.setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
        mBarChart.setScaleYEnabled(false);

        mBarChart.setScaleEnabled(false);
        mBarChart.getDescription().setEnabled(false);
        // Value labels are only drawn while few entries are visible; setData also colors them
        // white or with the touming resource.
        mBarChart.setMaxVisibleValueCount(10);
        mBarChart.setPinchZoom(false);// 如果禁用,扩展可以在x轴和y轴分别完成
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawValueAboveBar(false);
        mBarChart.setHighlightFullBarEnabled(false);
        mBarChart.setDoubleTapToZoomEnabled(false);
        //---左侧Y轴---//---
        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setTextColor(UIUtils.getColor(R.color.daohangzi)); // 坐标轴文字颜色
        leftAxis.setAxisMinimum(0f); // 最小值
        leftAxis.setGridColor(UIUtils.getColor(R.color.biaoxian));
        leftAxis.setAxisLineWidth(0.5f);//设置y轴的宽度
        leftAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        //---右侧Y轴---//---
        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);

        //---X轴---//---
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(UIUtils.getColor(R.color.daohangzi));// 设置字体颜色
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        xAxis.setGridColor(UIUtils.getColor(R.color.biaoxian) );
        // Granularity 1 keeps X labels on whole indexes, matching bars placed at integer x values.
        xAxis.setGranularity(1f);// 最小1个

        //---Legend视图---//---
        Legend legend = mBarChart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);// 图示线//设置图例形状（SQUARE：矩形，CIRCLE：圆形，LINE：线段，DEFAULT：默认）//---
        legend.setTextSize(11f); //---
        legend.setTextColor(UIUtils.getColor(R.color.daohangzi));//---
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);//设置图例显示在图表相对于垂直轴的位置//---
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);//设置图例显示在图表相对于水平轴的位置//---
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//设置图例的排列方向//---
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);//设置图例图例的方向//---
        legend.setDrawInside(false);//设置图例图例的方向，显示图表内还是外
        LegendEntry entry1 = new LegendEntry(UIUtils.getString(R.string.looking),
                Legend.LegendForm.LINE,
                20, 3f, null,
                UIUtils.getColor(R.color.sleep_zaichuang_jiance));//起床状态
        LegendEntry entry3 = new LegendEntry(UIUtils.getString(R.string.realtimefragment_outworking),
                Legend.LegendForm.LINE,
                20, 3f, null,
                UIUtils.getColor(R.color.sleep_zaichuang_tuoli));//离床状态
        LegendEntry entry2 = new LegendEntry(UIUtils.getString(R.string.bodymove),
                Legend.LegendForm.LINE,
                20, 3f, null,
                UIUtils.getColor(R.color.sleep_zaichuang_tidong));//翻身状态
        LegendEntry entry4 = new LegendEntry(UIUtils.getString(R.string.breath_nocount),
                Legend.LegendForm.LINE,
                20, 3f, null,
                UIUtils.getColor(R.color.maxhrrrcolor));//无气息状态
        // Gap between legend entries, converted from 10 dp to pixels.
        legend.setXEntrySpace(UIUtils.dp2px(UIUtils.getContext(), 10));
        legend.setCustom(new LegendEntry[]{entry1, entry2, entry3, entry4});
        // The four custom entries stay configured, in the same order as the colors from getColors,
        // but the legend is switched off so they are not drawn.
        legend.setEnabled(false);
    }


    /**
     * Builds one stacked BarEntry per x index from the four lists at the same position. Each of
     * yValue1..yValue4 therefore needs at least xAxisValues.size() elements, or get throws
     * IndexOutOfBoundsException. Stack order 1 to 4 matches the color order from getColors.
     */
    public void setData(ArrayList<String> xAxisValues, List<Integer> yValue1, List<Integer> yValue2, List<Integer> yValue3, List<Integer> yValue4) {
        mBarChart.getXAxis().setValueFormatter(new StringAxisValueFormatter(xAxisValues));//自定义X轴标签

        ArrayList<BarEntry> yValues = new ArrayList<>();
        for (int i = 0; i < xAxisValues.size(); i++) {
            float val1 = yValue1.get(i);
            float val2 = yValue2.get(i);
            float val3 = yValue3.get(i);
            float val4 = yValue4.get(i);
            yValues.add(new BarEntry(i, new float[]{val1, val2, val3, val4}));
        }
        // When the chart already holds data, only the first data set's entries are replaced and
        // the chart recomputes. Its colors, bar width and value text color stay as first created.
        // Otherwise a fresh data set and BarData are built.
        if (mBarChart.getData() != null &&
                ((BarData) mBarChart.getData()).getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) ((BarData) mBarChart.getData()).getDataSetByIndex(0);
            set1.setValues(yValues);
            ((BarData) mBarChart.getData()).notifyDataChanged();
            mBarChart.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(yValues, "");
            set1.setColors(getColors());
            set1.setStackLabels(new String[]{"", "", ""});
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            // Bar width is in x units, so each bar fills half of its one-unit slot.
            data.setBarWidth(0.5f);
            data.setValueTextColor(Color.WHITE);
            mBarChart.setData(data);
        }
        // Fit bars pads the X range by half a bar width so the outermost bars are not clipped.
        mBarChart.setFitBars(true);//调整柱子到合适位置
        mBarChart.invalidate();
    }

    /**
     * Stack colors in stack order: the first value of each stack gets the first color, and so on.
     */
    private int[] getColors() {
        int blue = UIUtils.getColor(R.color.sleep_zaichuang_jiance);//起床状态
        int green = UIUtils.getColor(R.color.sleep_zaichuang_tidong);//翻身状态
        int orange = UIUtils.getColor(R.color.sleep_zaichuang_tuoli);//离床状态
        int red = UIUtils.getColor(R.color.maxhrrrcolor);//无心跳
        return new int[]{blue, green, orange, red};
    }

    /**
     * Draws one bar per day as a stack whose values alternate between a gap and a colored span.
     * Because stack values add up, each segment's top lands at that time's minute offset from the
     * firstTime hour. firstTime and endTime must be plain hour numbers, since getIntNum parses
     * them whole. A null or empty list returns without touching the chart, so previous data and
     * labels remain.
     */
    public void setData(List<MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean> data, String firstTime, String endTime, int clickLabelBgColor) {
        if (data == null || data.size() == 0) return;
        xValues.clear();
        // Example: firstTime "20" gives startHour 20 and hourWhenStart 1200 minutes. endTime "08"
        // is below 20, so endHour becomes 32 and hourWhenEnd 1920, a 12-hour window.
        int startHour = getIntNum(firstTime);//辅助计算的小时（表格内的小时）
        int hourWhenStart = startHour * 60;//布局内的开始时间（分钟）
        int endHour = getIntNum(endTime);//辅助计算的小时（表格内的小时）
        endHour = endHour < startHour ? endHour + 24 : endHour;
        int hourWhenEnd = endHour * 60;//布局内的结束时间（分钟）
        MyPrint.print("MonthBean======" + hourWhenStart + "///" + hourWhenEnd+"..."+firstTime+"..."+endTime);
        ArrayList<IBarDataSet> pieMutilEntryList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean sleepQualityDataBean = data.get(i);
            List<MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean.TimeDataListBean> timeDataListBeans = sleepQualityDataBean.getTimeDataList();
            String date = sleepQualityDataBean.getDate();
            // Dates are read as yyyyMMdd, and a shorter date gets no label. The label is stored
            // before the empty-span check below, so a day without spans still labels its slot.
            if (date.length() >= 8) {
                xValues.put(i, date.substring(4, 6) + "/" + date.substring(6, 8));
            }
            if (timeDataListBeans == null || timeDataListBeans.size() == 0) continue;//没有数据，则不写
            ArrayList<BarEntry> yvalues = new ArrayList<>();
            // Two stack values per span, both in minutes: the gap before the span and the span's
            // length.
            float[] a = new float[timeDataListBeans.size() * 2];
            int[] c = new int[timeDataListBeans.size() * 2];
            // Running sum of the stack values so far, equal to the minute offset where the last
            // segment ended. Subtracting it turns absolute offsets into stack increments.
            int hourNum_elapsed = 0;
            // Day-of-month of this bar's first start time; a later timestamp on another day is
            // pushed 24 hours forward.
            String startDay = "";
            for (int j = 0; j < timeDataListBeans.size(); j++) {
                MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean.TimeDataListBean timeDataListBean = timeDataListBeans.get(j);
                String startTimeString = timeDataListBean.getS();
                String endTimeString = timeDataListBean.getE();//例如20190307232848
                if (j == 0) {
                    startDay = startTimeString.substring(6, 8);
                }
                // Timestamps are yyyyMMddHHmmss, with hour and minute taken from characters 8 to
                // 12. A different day, or an hour before the window start on the same day, adds 24
                // so that times after midnight keep counting upward.
                int hourWhenStart_local = getIntNum(startTimeString.substring(8, 10));
                if (!startTimeString.substring(6, 8).equals(startDay)) hourWhenStart_local += 24;
                else if (hourWhenStart_local < startHour) {
                    hourWhenStart_local += 24;
                }

                int minutesWhenStart_local = getIntNum(startTimeString.substring(10, 12));
                // Example with window start 1200 and s = 20190307232848: day 07 equals startDay
                // and 23 is not below 20. The gap is (23*60+28) - 1200 - 0 = 208 minutes, and
                // elapsed becomes 208.
                int hourNum_start_local = (hourWhenStart_local * 60 + minutesWhenStart_local) - hourWhenStart - hourNum_elapsed;//表格内的距离开始时间的分钟数
                hourNum_elapsed = hourNum_elapsed + hourNum_start_local;//累加
                int hourWhenEnd_local = getIntNum(endTimeString.substring(8, 10));
                int minutesWhenEnd_local = getIntNum(endTimeString.substring(10, 12));

                if (!endTimeString.substring(6, 8).equals(startDay)) hourWhenEnd_local += 24;
                else if (hourWhenEnd_local < startHour) {
                    hourWhenEnd_local += 24;
                }


                // Continuing with e = 20190308013000: day 08 differs, so hour 1 becomes 25. The
                // span is (25*60+30) - 1200 - 208 = 122 minutes, and elapsed becomes 330, which is
                // 01:30 counted from 20:00.
                int hourNum_end_local = (hourWhenEnd_local * 60 + minutesWhenEnd_local) - hourWhenStart - hourNum_elapsed;//表格内的距离开始时间的分钟数
                hourNum_elapsed = hourNum_elapsed + hourNum_end_local;//累加

                MyPrint.print("MonthBean======" + startTimeString+"////"+endTimeString+"///"+hourNum_start_local+"...."+hourNum_end_local+".//."+hourWhenStart+"...."+hourNum_elapsed+"///"+date);

                a[j * 2] = hourNum_start_local;
                a[j * 2 + 1] = hourNum_end_local;

                // Gap segments take the touming color resource; span segments take a color derived
                // from the span's hex value.
                c[j * 2] = UIUtils.getColor(R.color.touming);
                // The value is formatted as at least eight hex digits and only the last six are
                // kept. Any alpha byte is dropped, so Color.parseColor receives an opaque #RRGGBB;
                // for example ff3366cc becomes 3366cc.
                String hex = String.format("%08x", Integer.valueOf(timeDataListBean.getHex()));
                if (hex.length() > 6) hex = hex.substring(hex.length() - 6, hex.length());
                c[j * 2 + 1] = Color.parseColor("#" + hex);
            }
            // Each day gets its own single-entry data set so its colors array covers only its own
            // segments. x stays the day's index i, so a skipped day leaves an empty slot.
            yvalues.add(new BarEntry(i, a));
            BarDataSet set_mutil = new BarDataSet(yvalues, "");
            set_mutil.setHighLightAlpha(0);
            set_mutil.setColors(c);
            pieMutilEntryList.add(set_mutil);
        }

//##########左侧Y轴标签##########
        List<String> mYData = new ArrayList<>();
        // Builds one HH:mm string per minute of the window, wrapping hours of 24 and above back
        // past midnight. For 20 to 08 that is 721 strings, and minute 1500 becomes 01:00.
        for (int num = hourWhenStart; num <= hourWhenEnd; num++) {
            int a = num / 60 >= 24 ? (num / 60) - 24 : num / 60;
            String strhour = "" + a;
            if (a < 10) strhour = "0" + a;
            int b = num % 60;
            String strminute = "" + b;
            if (b < 10) strminute = "0" + b;

            mYData.add(strhour + ":" + strminute);
            MyPrint.print("mYData..." + hourWhenEnd + "...." + hourWhenStart + "---" + strhour + ":" + strminute + "///" + mYData.size());
        }

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setValueFormatter(new StringListXAxisFormatter(firstTime, UIUtils.getString(R.string.sleeptime)));
        // Minimum 0 is the window start, the base the stacked minute offsets are measured from.
        leftAxis.setAxisMinimum(0f); // 最小值

//##########X轴标签##########

        XAxis xAxisLeftSleep = mBarChart.getXAxis();
        xAxisLeftSleep.setValueFormatter(new MapXAxisFormatter(xValues, UIUtils.getString(R.string.monthandday)));//自定义X轴标签
        // The range -0.5 to count-0.5 centers each day's bar in a one-unit slot. The count is the
        // number of labeled days, and seven labels are requested however many days there are.
        xAxisLeftSleep.setAxisMaximum(xValues.size() - 0.5f);
        xAxisLeftSleep.setLabelCount(7);
        xAxisLeftSleep.setAxisMinimum(-0.5f);

        // Replaces any earlier data outright, unlike the count overload, which reuses its first
        // data set.
        BarData barData = new BarData(pieMutilEntryList);
        barData.setBarWidth(0.5f);
        barData.setValueTextColor(UIUtils.getColor(R.color.touming));
        mBarChart.setData(barData);

        // The marker receives the same day list and index-to-date map that built the bars, plus
        // the caller's label background color.
        CustomMarkerView pop = new CustomMarkerView(14, data, xValues,clickLabelBgColor);
        pop.setChartView(mBarChart);
        mBarChart.setMarkerView(pop);
        mBarChart.setFitBars(true);//调整柱子到合适位置
        mBarChart.invalidate();
    }

    /**
     * 一周的报表
     */
    public void setData(List<WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean> data, String firstTime, String endTime) {
        // Builds the same timeline as the month overload, with three differences. The left axis
        // formatter receives the built HH:mm list, one X label is requested per labeled day, and
        // the marker is given no background color.
        if (data == null || data.size() == 0) return;
        xValues.clear();

        int startHour = getIntNum(firstTime);
        int hourWhenStart = startHour * 60;
        int endHour = getIntNum(endTime);
        endHour = endHour < startHour ? endHour + 24 : endHour;
        int hourWhenEnd = endHour * 60;
        MyPrint.print("WeekReport///..." + hourWhenStart + "///" + hourWhenEnd);
        ArrayList<IBarDataSet> pieMutilEntryList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean sleepQualityDataBean = data.get(i);
            List<WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean.TimeDataListBean> timeDataListBeans = sleepQualityDataBean.getTimeDataList();
            String date = sleepQualityDataBean.getDate();
            MyPrint.print("WeekReport..." + date );
            if (date.length() >= 8) {
                xValues.put(i, date.substring(4, 6) + "/" + date.substring(6, 8));
            }
            if (timeDataListBeans == null || timeDataListBeans.size() == 0) continue;//没有数据，则不写
            ArrayList<BarEntry> yvalues = new ArrayList<>();
            float[] a = new float[timeDataListBeans.size() * 2];
            int[] c = new int[timeDataListBeans.size() * 2];
            int hourNum_elapsed = 0;
            String startDay = "";
            for (int j = 0; j < timeDataListBeans.size(); j++) {
                WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean.TimeDataListBean timeDataListBean = timeDataListBeans.get(j);
                String startTimeString = timeDataListBean.getS();
                String endTimeString = timeDataListBean.getE();//例如20190307232848

                if (j == 0) {
                    startDay = startTimeString.substring(6, 8);
                }
                int hourWhenStart_local = getIntNum(startTimeString.substring(8, 10));
                if (!startTimeString.substring(6, 8).equals(startDay)) hourWhenStart_local += 24;
                else if (hourWhenStart_local < startHour) {
                    hourWhenStart_local += 24;
                }

                int minutesWhenStart_local = getIntNum(startTimeString.substring(10, 12));

                int hourNum_start_local = (hourWhenStart_local * 60 + minutesWhenStart_local) - hourWhenStart - hourNum_elapsed;//表格内的距离开始时间的分钟数
                hourNum_elapsed = hourNum_elapsed + hourNum_start_local;//累加
                int hourWhenEnd_local = getIntNum(endTimeString.substring(8, 10));
                int minutesWhenEnd_local = getIntNum(endTimeString.substring(10, 12));
                if (!endTimeString.substring(6, 8).equals(startDay)) hourWhenEnd_local += 24;
                else if (hourWhenEnd_local < startHour) {
                    hourWhenEnd_local += 24;
                }

                int hourNum_end_local = (hourWhenEnd_local * 60 + minutesWhenEnd_local) - hourWhenStart - hourNum_elapsed;//表格内的距离开始时间的分钟数
                hourNum_elapsed = hourNum_elapsed + hourNum_end_local;//累加
                MyPrint.print("height1///..." + startTimeString+"////"+endTimeString+"///"+hourNum_start_local+"...."+hourNum_end_local+".//."+hourWhenStart+"...."+hourNum_elapsed);
                a[j * 2] = hourNum_start_local;
                a[j * 2 + 1] = hourNum_end_local;
                c[j * 2] = UIUtils.getColor(R.color.touming);
                String hex = String.format("%08x", Integer.valueOf(timeDataListBean.getHex()));
                if (hex.length() > 6) hex = hex.substring(hex.length() - 6, hex.length());
                c[j * 2 + 1] = Color.parseColor("#" + hex);
            }
            yvalues.add(new BarEntry(i, a));

            BarDataSet set_mutil = new BarDataSet(yvalues, "");
            set_mutil.setHighLightAlpha(0);
            set_mutil.setColors(c);
            pieMutilEntryList.add(set_mutil);
        }

//##########左侧Y轴标签##########
        List<String> mYData = new ArrayList<>();
        for (int num = hourWhenStart; num <= hourWhenEnd; num++) {
            int a = num / 60 >= 24 ? (num / 60) - 24 : num / 60;
            String strhour = "" + a;
            if (a < 10) strhour = "0" + a;
            int b = num % 60;
            String strminute = "" + b;
            if (b < 10) strminute = "0" + b;

            mYData.add(strhour + ":" + strminute);
            MyPrint.print("mYData..."+hourWhenEnd+"...."+hourWhenStart+"---"+strhour + ":" + strminute+"///"+mYData.size());
        }

        YAxis leftAxis = mBarChart.getAxisLeft();
        // Here the per-minute HH:mm list built above is what the left axis formatter receives.
        leftAxis.setValueFormatter(new StringListXAxisFormatter(mYData, UIUtils.getString(R.string.sleeptime)));
        leftAxis.setAxisMinimum(0f); // 最小值

//##########X轴标签##########
        XAxis xAxisLeftSleep = mBarChart.getXAxis();
        xAxisLeftSleep.setValueFormatter(new MapXAxisFormatter(xValues, UIUtils.getString(R.string.monthandday)));//自定义X轴标签
        xAxisLeftSleep.setAxisMaximum(xValues.size() - 0.5f);
        xAxisLeftSleep.setLabelCount(xValues.size());
        xAxisLeftSleep.setAxisMinimum(-0.5f);

        BarData barData = new BarData(pieMutilEntryList);
        barData.setBarWidth(0.5f);
        barData.setValueTextColor(UIUtils.getColor(R.color.touming));
        mBarChart.setData(barData);

        mBarChart.setFitBars(true);//调整柱子到合适位置
        CustomMarkerView pop = new CustomMarkerView(13, data, xValues);
        pop.setChartView(mBarChart);
        mBarChart.setMarkerView(pop);

        mBarChart.invalidate();
    }

    /**
     * 把字符串数字转换为int数字
     */
    private int getIntNum(String s) {
        // Throws NumberFormatException for text that is not a plain integer, such as "20:00".
        // Callers pass whole hour strings and two-digit slices of timestamps.
        return Integer.parseInt(s);
    }
}
