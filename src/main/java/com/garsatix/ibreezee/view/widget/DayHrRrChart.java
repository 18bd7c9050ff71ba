/*
 * Draws a day's heart-rate or respiration curve on an MPAndroidChart line chart, where type 0
 * selects the heart-rate colors and y margins and any other type the respiration ones.
 * lineChartInvalidate gathers data sets and builds one filled linear set per entry list. When
 * anything was gathered, it hands off to initLineChart, which styles the axes, places a date limit
 * line and sizes the left axis from the given low and high values. setBreathData is a separate
 * path: it installs sets the caller has already built, plus an x formatter that turns second
 * offsets from a base Date into clock times. Both paths clear x-axis limit lines before adding
 * their own, and whichever runs last owns the chart's data.
 */
package com.garsatix.ibreezee.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.manager.StringXAxisFormatter;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayHrRrChart extends LineChart {

    Context context;

    /**
     * Breath-pause data sets that lineChartInvalidate puts first in the combined list, but only
     * when type is 1 and the list is non-empty.
     */
    private ArrayList<ILineDataSet> breathStopData;

    public DayHrRrChart(Context context) {
        super(context);
        initNoDataView();
        this.context = context;
    }


    public DayHrRrChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNoDataView();
        this.context = context;
    }

    public DayHrRrChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNoDataView();
        this.context = context;
    }

    /**
     * An empty no-data text shows a blank area instead of a message. The color comes through
     * UIUtils, so this does not depend on the context field, which the constructors assign only
     * afterwards.
     */
    void initNoDataView() {
        setNoDataText("");
        setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
    }


    /**
     * 只负责刷新心跳----呼吸合并图
     *
     * @param entrylineheart
     */

    public void lineChartInvalidate(List<List<Entry>> entrylineheart, ArrayList<ILineDataSet> breathLineDatas, int houxi, int heartmax, int heartmaxposition, int heartsmallposition,
                                    String[] hrtimes, int type, String heartfirstdate, String heartlastdate) {


        ////增上呼吸停顿集合
        ArrayList<ILineDataSet> iLineDataSet = new ArrayList<>();


        // Sets are collected in a fixed order: breath pauses (type 1 only), then the caller's
        // breathing sets, then one heart set per entry list. entrylineheart must be non-null,
        // while breathLineDatas may be null or empty.
        if (type == 1 && breathStopData != null && breathStopData.size() != 0) {
            for (int i = 0; i < breathStopData.size(); i++) {
                iLineDataSet.add(breathStopData.get(i));
                MyPrint.print("breathStopData......." + breathStopData.get(i));
            }
        }


        if (breathLineDatas != null && breathLineDatas.size() != 0) {
            for (int i = 0; i < breathLineDatas.size(); i++) {
                iLineDataSet.add(breathLineDatas.get(i));
                MyPrint.print("datasets......." + breathLineDatas.get(i) + "///" + iLineDataSet.size());
            }
        }


        // Each inner entry list becomes its own set, so a curve split into three lists yields
        // three separate segments with no line joining them.
        for (int i = 0; i < entrylineheart.size(); i++) {
            List<Entry> values = entrylineheart.get(i);
            LineDataSet linelistkxin = new LineDataSet(values, "");
            initHeartSetData(linelistkxin, true, type);
            iLineDataSet.add(linelistkxin);
        }

        LineData data = new LineData(iLineDataSet);
        // If nothing was gathered, neither the data nor the styling is replaced and the chart
        // keeps what it showed before; the LineData built above is dropped.
        if (iLineDataSet.size() != 0) {
            setData(data);
            initLineChart(houxi, heartmax, heartmaxposition, heartsmallposition, hrtimes, type, heartfirstdate, heartlastdate);
        }

    }


    /**
     * ///填充心跳数据
     */

    private void initHeartSetData(LineDataSet linelistkxin, Boolean isfillcour, int type) {

        // Every heart set is drawn as straight segments without circles or value labels. The
        // dashed highlight settings only matter while highlighting stays enabled, and the filled
        // branch below turns it off.
        linelistkxin.setMode(LineDataSet.Mode.LINEAR);
        linelistkxin.setHighLightColor(Color.parseColor("#30000000"));
        linelistkxin.enableDashedHighlightLine(8f, 8f, 0f);
        linelistkxin.setHighlightLineWidth(0.8f);
        linelistkxin.setDrawCircles(false);
        linelistkxin.setDrawValues(false);
        linelistkxin.setCubicIntensity(0.1f);
        // isfillcour is null-checked before unboxing. Only true turns on the fill and the
        // type-based color; false or null leaves an unfilled, highlightable line in the library's
        // default color.
        if (isfillcour != null && isfillcour) {
            linelistkxin.setDrawFilled(true);
            if (type == 0) {
                linelistkxin.setColor(getResources().getColor(R.color.hrweek));
                linelistkxin.setFillColor(getResources().getColor(R.color.hrweek));
            } else {
                linelistkxin.setColor(getResources().getColor(R.color.rrWaveColor));
                linelistkxin.setFillColor(getResources().getColor(R.color.rrWaveColor));


            }
            // A fill alpha of 25 out of 255 keeps the area under the curve at about 10 percent
            // opacity, well below the line itself.
            linelistkxin.setFillAlpha(25);
            linelistkxin.setHighlightEnabled(false);
        }
        linelistkxin.setValueTextColor(Color.RED);

    }


    //////////////初始化图标的样式
    private void initLineChart(int houxi, int heartmax, int heartmaxposition, int heartsmallposition,
                               String[] alltime, int type, String heartfirstdate, String heartlastdate) {


        // Runs only after setData in lineChartInvalidate, so every axis setting below applies to
        // the data just installed.
        setNoDataText("");

        XAxis xAxis = getXAxis();
        YAxis leftAxis = getAxisLeft();

        setScaleYEnabled(false);
        setScaleXEnabled(true);
        xAxis.setGranularity(1);

        setDoubleTapToZoomEnabled(false); //设置双击不缩放
        Description description = new Description();
        description.setText("");
        setDescription(description);

        // alltime must be non-null. Its length sets the x maximum, and setLabelCount(5, true)
        // forces exactly five evenly spaced labels across 0..alltime.length.
        xAxis.setAxisMaximum(alltime.length);
        xAxis.setAxisMinimum(0);

        xAxis.setValueFormatter(new StringXAxisFormatter(alltime, getContext().getString(R.string.xcountfor)));
        xAxis.setTextColor(context.getResources().getColor(R.color.xwordcolor));
        xAxis.setLabelCount(5, true);


        setDragDecelerationEnabled(true);
        // ENABLE / DISABLE GRID BACKGROUND
        setDrawGridBackground(false);
        //设置是否显示右边的Y轴
        getAxisRight().setEnabled(false);


        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(context.getResources().getColor(R.color.biaoxian));
        xAxis.setTextColor(context.getResources().getColor(R.color.xwordcolor));
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        xAxis.setTextColor(context.getResources().getColor(R.color.xwordcolor));
        xAxis.setTextSize(10);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineWidth(0.7f);
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));

        MyPrint.print("firsthrTime///" + heartfirstdate + "..." + heartlastdate);
        xAxis.removeAllLimitLines();


        // Dates are read by fixed position: characters 4-6 are the month, 6-8 the day, 8-10 the
        // hour, 10-12 the minute and the rest the seconds. A differing day means the data crosses
        // midnight.
        if (heartfirstdate.length() > 8 && heartlastdate.length() > 8 && !heartfirstdate.substring(6, 8).equals(heartlastdate.substring(6, 8))) {
            // time is the first sample's seconds since midnight; for example, 22:30:00 gives
            // 22*3600 + 30*60 + 0 = 81000. heartfirstdate needs digits after index 12, or parseInt
            // of the empty tail throws.
            int time = Integer.parseInt(heartfirstdate.substring(8, 10)) * (60 * 60) + Integer.parseInt
                    (heartfirstdate.substring(10, 12)) * 60 + Integer.parseInt(heartfirstdate.substring(12, heartfirstdate.length()));
            if (heartlastdate.length() != 0 && !heartlastdate.equals(heartfirstdate)) {
                // The line sits at the seconds left until midnight, 86400 - 81000 = 5400 in the
                // example. It is labeled with the last date's month/day to mark where the next day
                // begins.
                LimitLine ll = new LimitLine(24 * 60 * 60 - time,
                        heartlastdate.substring(4, 6) + "/" + heartlastdate.substring(6, 8));
                ll.setLabel(heartlastdate.substring(4, 6) + "/" + heartlastdate.substring(6, 8));
                ll.setLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
                ll.setTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
                ll.setLineWidth(0.5f);
                ll.enableDashedLine(10f, 10f, -3f);
                ll.setTextSize(8f);
                xAxis.addLimitLine(ll);
            }

        } else {
            // Same day, or short strings: the date label goes near the left edge at x = 5. A
            // non-empty heartfirstdate shorter than 8 characters throws here. X-axis limit lines
            // from earlier calls were cleared above.
            if (heartfirstdate.length() != 0) {
                LimitLine ll = new LimitLine(0 * 60 + 5,
                        heartfirstdate.substring(4, 6) + "/" + heartfirstdate.substring(6, 8));
                ll.setLabel(heartfirstdate.substring(4, 6) + "/" + heartfirstdate.substring(6, 8));
                ll.setLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
                ll.setTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
                ll.setLineWidth(0.5f);
                ll.enableDashedLine(10f, 10f, -33f);
                ll.setTextSize(8f);
                xAxis.addLimitLine(ll);
            }
        }


        //设置右边的Y轴
        getAxisRight().setLabelCount(6, true);


        YAxis leftAxis1 = getAxisLeft();

        int maxy = 0;
        int miny = 0;
        // The y window pads the given low and high by 20 for type 0 and by 10 otherwise, clamping
        // the low at 0. For example, low 50 and high 100 with type 0 give miny 30 and maxy 120.
        if (type == 0) {
            miny = heartsmallposition - 20 < 0 ? 0 : heartsmallposition - 20;
            leftAxis1.setAxisMinimum(miny);
            maxy = heartmaxposition + 20;
            leftAxis1.setAxisMaximum(maxy);

        } else {

            miny = heartsmallposition - 10 < 0 ? 0 : heartsmallposition - 10;
            leftAxis1.setAxisMinimum(miny);
            maxy = heartmaxposition + 10;
            leftAxis1.setAxisMaximum(maxy);
        }
        MyPrint.print("aaaaAxis////" + "......maxy..." + maxy + "..." + miny);


        // days holds one label per integer from miny to maxy, 91 entries for 30..120. maxy must
        // not fall below miny - 1, or the array size goes negative and construction throws.
        String[] days = new String[maxy - miny + 1];
        for (int i = 0; i <= (maxy - miny); i++) {
            days[i] = (miny + i) + "";
        }


        leftAxis.enableGridDashedLine(10, 0, 0);
        //设置y轴文字
        leftAxis.setTextColor(context.getResources().getColor(R.color.xwordcolor));
        leftAxis.setValueFormatter(new StringXAxisFormatter(days, "BPM"));
        // leftAxis1 and leftAxis are the same left axis. These calls override the miny/maxy range
        // set above, leaving an axis from 0 to days.length that is formatted through the
        // days-based formatter.
        leftAxis1.setAxisMinimum(0);
        leftAxis1.setAxisMaximum(days.length);
        // Clearing y limit lines here keeps repeated refreshes from stacking them.
        leftAxis1.removeAllLimitLines();
        leftAxis1.setDrawGridLines(true);
        leftAxis1.setDrawAxisLine(true);
        leftAxis1.setGridColor(UIUtils.getColor(R.color.biaoxian));
        leftAxis1.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));

        leftAxis1.setDrawLimitLinesBehindData(true);
        xAxis.setDrawLimitLinesBehindData(true);

        //设置是否显示右边的Y轴
        getAxisRight().setEnabled(false);

        Legend l = getLegend();
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        //设置类型几何图
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextSize(10f);
        l.setTextColor(     UIUtils.getColor(R.color.zhi_color));
        // The legend is fully styled and then disabled, so none of these settings show unless it
        // is enabled again.
        l.setEnabled(false);

        // Only non-zero types get the tap marker. Type 0 sets none here, so a marker installed by
        // an earlier non-zero call stays on the chart.
        if (type != 0) {
            //点击数据点时显示的气泡
            CustomMarkerView mv = new CustomMarkerView(context, type);
            mv.setChartView(this); // For bounds control

            setMarker(mv);
        }
        // postInvalidate schedules the redraw on the UI thread, so this path also works when
        // called from another thread.
        postInvalidate();

    }


    /**
     * 重新刷新呼吸图
     */


    public void setBreathData(List<ILineDataSet> iLineDataSets, Date date, long mRrLimitLinePosition, String mStartRrTime) {

        // Unlike lineChartInvalidate, this path neither rebuilds nor styles the sets. The caller
        // supplies finished sets, and date anchors the x formatter so each x value reads as
        // seconds after it.
        MyPrint.print("mRrLimitLinePosition........." + mStartRrTime + "...." + mRrLimitLinePosition);


        //设置是否允许与该纵轴缩放
        setScaleYEnabled(false);
        //隐藏图例
        getLegend().setEnabled(false);
        //隐藏描述
        getDescription().setEnabled(false);
        //设置是否显示右边的Y轴
        getAxisRight().setEnabled(false);


        XAxis xAxis = getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        xAxis.setTextColor(context.getResources().getColor(R.color.xwordcolor));
        xAxis.setValueFormatter(new LineXValueFormatter(date));
        xAxis.removeAllLimitLines();

        // The date marker is drawn only for a non-zero position and a start string longer than 8
        // characters. Position 0 skips it, so no marker can sit at the very start.
        if (mRrLimitLinePosition != 0 && mStartRrTime.length() > 8) {
            LimitLine ll = new LimitLine(mRrLimitLinePosition, mStartRrTime.substring(4, 6) + "/" + mStartRrTime.substring(6, 8));
            ll.setLabel(mStartRrTime.substring(4, 6) + "/" + mStartRrTime.substring(6, 8));
            ll.setLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
            ll.setTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
            ll.setLineWidth(0.5f);
            ll.enableDashedLine(10f, 10f, -33f);
            ll.setTextSize(8f);
            xAxis.addLimitLine(ll);
        }
        YAxis leftAxis = getAxisLeft();
        //左侧Y轴线颜色
        leftAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        leftAxis.setTextColor(context.getResources().getColor(R.color.xwordcolor));

        leftAxis.setGridColor(UIUtils.getColor(R.color.biaoxian));
        // Only the minimum is fixed here, so the top of the axis is left to the data or to an
        // earlier setAxisMaximum call, such as the one in initLineChart.
        leftAxis.setAxisMinimum(0);


        /////设置值
        LineData data = new LineData(iLineDataSets);
        // Replaces any data set by lineChartInvalidate. X-axis limit lines from earlier calls
        // were cleared above.
        setData(data);
        // Unlike the postInvalidate in initLineChart, invalidate must be called on the UI thread.
        invalidate();


    }


    //X轴坐标 格式化
    class LineXValueFormatter implements IAxisValueFormatter {

        /**
         * One SimpleDateFormat is reused for every label, giving 24-hour HH:mm text in the
         * device's default time zone.
         */
        SimpleDateFormat formate = new SimpleDateFormat("HH:mm");
        Date date;

        public LineXValueFormatter(Date date) {
            this.date = date;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The cast truncates the fraction, so 90.7 and 90.2 both mean 90 seconds after date.
            // With date at 23:30, a value of 3900 gives 00:35 because the Calendar rolls into the
            // next day.
            Date date1 = getCalcDate(date, (int) value);
            return formate.format(date1);

        }

        public Date getCalcDate(Date date, int eee) {
            // A fresh Calendar per call leaves the stored date unchanged, and adding seconds
            // carries into minutes, hours and days.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.SECOND, eee);//时间叠加
            return calendar.getTime();//输出修改时间后的结果
        }
    }


}
