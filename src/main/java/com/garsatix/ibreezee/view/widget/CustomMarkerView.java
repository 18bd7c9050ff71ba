/*
 * Builds the popup shown over a highlighted point in an MPAndroidChart chart. Each constructor
 * stores an integer type and the data that type needs, then binds the layout's views through
 * findView. When a point is highlighted, refreshContent turns the entry's x into its axis label,
 * fills the text rows according to type, and finally hands off to MarkerView so the popup is
 * measured with its new text. getOffsetForDrawingAtPoint then places it. Private helpers turn
 * second counts, fractional hours and start/end time strings into display text.
 */
package com.garsatix.ibreezee.view.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.WeekExpandableAdapter;
import com.garsatix.ibreezee.data.MonthBean;
import com.garsatix.ibreezee.data.WeekReport;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomMarkerView extends MarkerView {
    /**
     * Text rows from custom_marker_view. refreshContent hides tvContent3 on every call, and only
     * some types make tvContent3 to tvContent5 visible.
     */
    private TextView tvContent1, tvContent2, tvContent3, tvContent4, tvContent5;
    /**
     * Only the two constructors that take a Context set this field. Types 0 to 4, 6 to 8 and 10
     * read strings through it, so they must be built with one of those constructors.
     */
    private Context context;
    /**
     * Chooses the branch in refreshContent. Values 0 to 15 have a branch; any other value only
     * hides tvContent3.
     */
    private int type = 0;  //控制用哪个绘图

    /**
     * Values for types 6 to 8, read at the position where the highlighted label occurs in x and
     * passed to getTimes or getMinims as hours.
     */
    private List<Float> bar;
    private List<String> x;
    /**
     * Container that type 11 makes invisible when all four values for the chosen day are zero.
     */
    private LinearLayout ll;
    private CallBack mCallBack;
    int height = 0;

    /*
   月统计距离初始化
   */
    ArrayList<String> monthxValues;
    /**
     * Per-day second counts for type 15. They are indexed by the entry's x, like monthxValues.
     */
    List<Integer> inbedMonitorTime, inbedBodyTime, inbedLeaveTime, inbedErrorTime;


    /*
   月统计距离初始化
   */
    public CustomMarkerView(int type, ArrayList<String> monthxValues, List<Integer> inbedMonitorTime, List<Integer> inbedBodyTime,
                            List<Integer> inbedLeaveTime, List<Integer> inbedErrorTime) {
        // The context comes from UIUtils here, so the context field stays null; refreshContent
        // must not take a branch that reads it.
        super(UIUtils.getContext(), R.layout.custom_marker_view);
        this.monthxValues = monthxValues;
        this.inbedMonitorTime = inbedMonitorTime;
        this.inbedBodyTime = inbedBodyTime;
        this.inbedLeaveTime = inbedLeaveTime;
        this.inbedErrorTime = inbedErrorTime;
        this.type = type;
        findView();
    }


    /*
    心率，呼吸 ，是否有人  日统计心率，呼吸，是否有人
     */
    List<List<Entry>> dataSets;
    /**
     * Used by types 9 and 12. The highlighted label is looked up in timeMinuteArr, and that
     * position indexes each list in dataSets.
     */
    List<String> timeMinuteArr;

    public CustomMarkerView(int type, List<List<Entry>> dataSets, List<String> timeMinuteArr) {
        super(UIUtils.getContext(), R.layout.custom_marker_view);
        this.type = type;
        this.timeMinuteArr = timeMinuteArr;
        this.dataSets = dataSets;
        findView();
    }


    List<WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean> sleepQualityData;
    /**
     * Maps an index into sleepQualityData to its axis label; type 13 searches it by label to
     * recover the index.
     */
    Map<Integer, String> xValues;

    /*
         周睡眠质量初始化
         */
    public CustomMarkerView(int type, List<WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean> sleepQualityData, Map<Integer, String> xValues) {
        super(UIUtils.getContext(), R.layout.custom_marker_view);
        this.type = type;
        this.xValues = xValues;
        this.sleepQualityData = sleepQualityData;
        findView();
    }

    //月睡眠质量
    List<MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean> sleepQuality;
    /**
     * Same role as xValues, but for type 14 and the sleepQuality list.
     */
    Map<Integer, String> xsleepValues;

    /*
     月睡眠质量初始化
    */
    public CustomMarkerView(int type, List<MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean> sleepQuality, Map<Integer, String> xsleepValues, int index) {
        super(UIUtils.getContext(), R.layout.custom_marker_view);
        this.type = type;
        this.sleepQuality = sleepQuality;
        this.xsleepValues = xsleepValues;
        findView();
    }

    public interface CallBack {
        void onCallBack(float value, String valuePercent);
    }


    public CustomMarkerView(Context context, int type) {
        super(context, R.layout.custom_marker_view);
        this.type = type;
        this.context = context;

        findView();
    }

    public CustomMarkerView(Context context, int type, List<String> x, List<Float> bar) {
        super(context, R.layout.custom_marker_view);
        this.type = type;
        this.context = context;
        this.x = x;
        this.bar = bar;
        findView();
    }

    /**
     * Four parallel lists of seconds for type 11, each indexed by the entry's x as an int.
     */
    List<List<Integer>> yValuesList;

    /*
    体动次数
     */
    public CustomMarkerView(List<List<Integer>> yValuesList, int type) {
        super(UIUtils.getContext(), R.layout.custom_marker_view);
        this.type = type;
        this.yValuesList = yValuesList;
        findView();
    }

    /**
     * Marker width 200 on a 1000-wide chart gives these x offsets: posX 900 gives -200, so the
     * popup ends at the point; posX 400 gives -100, centred; posX 50 gives 0, so it starts at the
     * point and is not cut at the left edge.
     */
    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        // 获得偏移量
        MPPointF offset = getOffset();
        Chart chart = getChartView();
        // 获取最大宽度
        float width = getWidth();
        // Either branch sets y to -posY, so drawing at posY plus offset.y puts the popup's top at
        // the chart's top edge, whatever the point's height.
        if (posY <= getHeight()) {
            //正常显示文本框显示在圆上面
            offset.y = -posY;
        } else {
            offset.y = -posY;

        }
        if (posX > chart.getWidth() - width) {
            // 超出了右边界，显示在x轴左边
            offset.x = -width;
        } else {
            offset.x = 0;
            //显示在鼠标左边
            if (posX > width / 2) {
                offset.x = -width / 2;
            }
        }

        return offset;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }


    /**
     * Must run after super has inflated the layout, which every constructor does first;
     * refreshContent uses these fields without checks.
     */
    private void findView() {
        tvContent1 = (TextView) findViewById(R.id.tv1);
        tvContent2 = (TextView) findViewById(R.id.tv2);
        tvContent3 = (TextView) findViewById(R.id.tv3);
        tvContent4 = (TextView) findViewById(R.id.tv4);
        tvContent5 = (TextView) findViewById(R.id.tv5);
        ll = (LinearLayout) findViewById(R.id.ll);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Types 6 to 9 and 12 to 14 find their data by this formatted label, so the formatter must
        // produce exactly the strings held in x, timeMinuteArr or the maps.
        XAxis xAxis = getChartView().getXAxis();
        float y = getChartView().getY();
        String formattedValue = xAxis.getValueFormatter().getFormattedValue(e.getX(), xAxis);
        MyPrint.print("real..." + e.getX() + "..." + formattedValue + ".." + y);
        tvContent3.setVisibility(View.GONE);
        switch (type) {
            case 0:
                tvContent1.setText(context.getString(R.string.time) + ":" + formattedValue);
                // The cast truncates, so a y of 72.8 shows as 72.
                int getY = (int) e.getY();
                tvContent2.setText(context.getString(R.string.realtimefragment_heart) + ":" + getY + "bpm");
                break;
            case 1:
                tvContent1.setText(context.getString(R.string.time) + ":" + formattedValue);
                int getY1 = (int) e.getY();
                tvContent2.setText(context.getString(R.string.breath) + ":" + getY1 + "bpm");
                break;

            case 2:
                tvContent1.setText(context.getString(R.string.realtimefragment_heart) + ":" + formattedValue + "ms");
                int getY2 = (int) e.getY();
                tvContent2.setText(context.getString(R.string.frequency) + ":" + getY2 + context.getString(R.string.detailstatisfragment_next));
                break;
            case 3:
                tvContent1.setText(context.getString(R.string.breath) + ":" + formattedValue + "ms");
                int getY3 = (int) e.getY();
                tvContent2.setText(context.getString(R.string.frequency) + ":" + getY3 + context.getString(R.string.detailstatisfragment_next));
                break;
            case 4:
                tvContent1.setText(context.getString(R.string.time) + ":" + formattedValue);
                tvContent2.setVisibility(View.GONE);
                break;
            case 5:
                // Shows only the y value, truncated to an int, with no label text.
                tvContent1.setText((int) e.getY() + "");
                tvContent2.setVisibility(View.GONE);
                break;
            case 6:
                // A static flag on WeekExpandableAdapter picks the format. Given 1.5, getTimes
                // gives "01:30:00" and getMinims gives "00:01:30".
                if (WeekExpandableAdapter.isSleepMax)
                    tvContent1.setText(context.getString(R.string.duration) + ":" + getTimes(bar.get(x.indexOf(formattedValue))));
                else
                    tvContent1.setText(context.getString(R.string.duration) + ":" + getMinims(bar.get(x.indexOf(formattedValue))));

                // The float prints with a dot, so 85.0 becomes "85.0", and the digits before the
                // dot parse to 85.
                String sleepScore = e.getY() + "";

                tvContent2.setText(context.getText(R.string.relax) + ":" + Integer.parseInt(sleepScore.substring(0, sleepScore.indexOf("."))));
                break;

            case 7:
                if (WeekExpandableAdapter.isMoveMax)
                    tvContent1.setText(context.getString(R.string.duration) + ":" + getTimes(bar.get(x.indexOf(formattedValue))));
                else
                    tvContent1.setText(context.getString(R.string.duration) + ":" + getMinims(bar.get(x.indexOf(formattedValue))));
                tvContent2.setText(context.getText(R.string.bodymove) + ":"
                        + (int) e.getY() + UIUtils.getString(R.string.detailstatisfragment_next));
                break;

            case 8:

                if (WeekExpandableAdapter.isLookMax)
                    tvContent1.setText(context.getString(R.string.duration) + ":" + getTimes(bar.get(x.indexOf(formattedValue))));
                else
                    tvContent1.setText(context.getString(R.string.duration) + ":" + getMinims(bar.get(x.indexOf(formattedValue))));
                tvContent2.setText(context.getText(R.string.heart_rate_map) + ":" + e.getY() + UIUtils.getString(R.string.detailstatisfragment_next));
                break;
            case 9:
                tvContent3.setVisibility(View.VISIBLE);
                // The label must be in timeMinuteArr; otherwise indexOf returns -1 and get(-1)
                // throws. Lists 0, 1 and 2 of dataSets must be at least this long.
                int heightIndex = timeMinuteArr.indexOf(formattedValue);
                MyPrint.print("timeMinuteArr" + timeMinuteArr.size() + "///" + heightIndex);
                tvContent1.setText(UIUtils.getString(R.string.height_top) + ":" + (int) dataSets.get(0).get(heightIndex).getY());
                tvContent2.setText(UIUtils.getString(R.string.pingjun) + ":" + (int) dataSets.get(1).get(heightIndex).getY());
                tvContent3.setText(UIUtils.getString(R.string.down_best) + ":" + (int) dataSets.get(2).get(heightIndex).getY());
                break;

            case 10:
                tvContent1.setText(context.getString(R.string.time) + " " + formattedValue);
                tvContent2.setText(context.getString(R.string.yalizhishu) + ":" + (int) e.getY());
                break;

            case 11:
                // Each of the four lists needs an element at the entry's x, or get throws.
                List<Integer> finalYValues = yValuesList.get(0);
                List<Integer> finalYValues2 = yValuesList.get(1);
                List<Integer> finalYValues3 = yValuesList.get(2);
                List<Integer> finalYValues4 = yValuesList.get(3);
                int finalY = finalYValues.get((int) e.getX());
                int finalY2 = finalYValues2.get((int) e.getX());
                int finalY3 = finalYValues3.get((int) e.getX());
                int finalY4 = finalYValues4.get((int) e.getX());

                // INVISIBLE, unlike GONE, keeps the container's space, so the popup size stays the
                // same for empty days.
                if (finalY == 0 && finalY2 == 0 && finalY3 == 0 && finalY4 == 0) {
                    ll.setVisibility(View.INVISIBLE);
                } else {
                    ll.setVisibility(View.VISIBLE);
                }

                MyPrint.print("yValue----->(" + finalY + "," + finalY2 + ")" + (int) e.getX());
                tvContent3.setVisibility(View.VISIBLE);
                tvContent4.setVisibility(View.VISIBLE);
                tvContent5.setVisibility(View.VISIBLE);
                tvContent1.setText(UIUtils.getString(R.string.adate) + ":" + formattedValue);
                tvContent2.setText(UIUtils.getString(R.string.sleep_time) + ":" + getTurnTimeString(finalY));
                tvContent3.setText(UIUtils.getString(R.string.move_time) + ":" + getTurnTimeString(finalY2));
                tvContent4.setText(UIUtils.getString(R.string.out_time) + ":" + getTurnTimeString(finalY3));
                tvContent5.setText(UIUtils.getString(R.string.breath_nocount) + ":" + getTurnTimeString(finalY4));
                break;

            case 12:
                tvContent3.setVisibility(View.VISIBLE);
                int heightIndex2 = timeMinuteArr.indexOf(formattedValue);
                tvContent1.setText(UIUtils.getString(R.string.height_top) + ":" + (int) dataSets.get(0).get(heightIndex2).getY());
                tvContent2.setText(UIUtils.getString(R.string.down_best) + ":" + (int) dataSets.get(1).get(heightIndex2).getY());
                break;

            case 13:
                tvContent3.setVisibility(View.GONE);
                //获取到点对应的下标
                int s1 = 0;
                for (Map.Entry<Integer, String> entry : xValues.entrySet()) {
                    if (entry.getValue().equals(formattedValue)) {
                        s1 = entry.getKey();
                    }
                }
                // The label must contain "/"; for "3/15" this reads 3, the month suffix, 15, the
                // day suffix, then the sleep-time text.
                tvContent1.setText(formattedValue.substring(0, formattedValue.indexOf("/")) + UIUtils.getString(R.string.month) + formattedValue.substring(formattedValue.indexOf("/") + 1, formattedValue.length()) + UIUtils.getString(R.string.dayn) + "  " + UIUtils.getString(R.string.sleeptime));
                // getFen returns minutes; 425 shows as 7 hours 5 minutes.
                int fen = getFen(sleepQualityData.get(s1).getTimeDataList());
                tvContent2.setText(fen / 60 + UIUtils.getString(R.string.expandablelistadapter_hour) + fen % 60 + UIUtils.getString(R.string.expandablelistadapter_minute));
                break;

            case 14:

                tvContent3.setVisibility(View.GONE);
                // Same date text as type 13; the label must contain "/" or substring throws.
                tvContent1.setText(formattedValue.substring(0, formattedValue.indexOf("/")) + UIUtils.getString(R.string.month) + formattedValue.substring(formattedValue.indexOf("/") + 1, formattedValue.length()) + UIUtils.getString(R.string.dayn) + "  " + UIUtils.getString(R.string.sleeptime));
                //获取到点对应的下标
                int s11 = 0;
                for (Map.Entry<Integer, String> entry : xsleepValues.entrySet()) {
                    if (entry.getValue().equals(formattedValue)) {
                        s11 = entry.getKey();
                    }
                }

                // Same minute total as type 13, computed by getFen1 over the month bean's
                // intervals.
                int fen1 = getFen1(sleepQuality.get(s11).getTimeDataList());
                tvContent2.setText(fen1 / 60 + UIUtils.getString(R.string.expandablelistadapter_hour) + fen1 % 60 + UIUtils.getString(R.string.expandablelistadapter_minute));
                break;
            case 15:
                tvContent3.setVisibility(View.VISIBLE);
                tvContent4.setVisibility(View.VISIBLE);
                tvContent5.setVisibility(View.VISIBLE);
                //是点在哪里当前那一天的下标
                int index1 = (int) e.getX();
                String formattedValue1 = monthxValues.get(index1);
                tvContent1.setText(UIUtils.getString(R.string.adate) + ":" + formattedValue1);
                tvContent2.setText(UIUtils.getString(R.string.sleep_time) + ":" + getTurnTimeString(inbedMonitorTime.get(index1)));
                tvContent3.setText(UIUtils.getString(R.string.move_time) + ":" + getTurnTimeString(inbedBodyTime.get(index1)));
                tvContent4.setText(UIUtils.getString(R.string.out_time) + ":" + getTurnTimeString(inbedLeaveTime.get(index1)));
                tvContent5.setText(UIUtils.getString(R.string.breath_nocount) + ":" + getTurnTimeString(inbedErrorTime.get(index1)));
                break;
            default:
                break;
        }
        // MarkerView's own refreshContent measures and lays out the view, so it must run after the
        // text and visibility changes for the new size to take effect.
        super.refreshContent(e, highlight);
    }

    /**
     * Formats a second count: 3725 gives "1h2m5s", 3600 gives "1h0m0s", 125 gives "2m5s", 45 gives
     * "45s".
     */
    private String getTurnTimeString(int time) {
        String texttime = "";
        if (time >= 60 * 60) {
            int hour = time % (60 * 60) == 0 ? time / (60 * 60) : time / (60 * 60);
            int minute = time % (60 * 60) == 0 ? 0 : time % (60 * 60) / 60;
            int second = time % (60 * 60) == 0 ? 0 : time % (60 * 60) % 60;
            texttime = hour + "h" + minute + "m" + second + "s";
        } else if (time >= 60) {
            texttime = time / 60 + "m" + time % 60 + "s";
        } else
            texttime = time + "s";

        return texttime;

    }


    /*
    根据时间转换格式
     */
    private String getShowString(Integer time) {
        String showString = "";
        String hour;
        String minute;
        String second;
        // Zero gives empty text. The argument is unboxed here, so null throws.
        if (time == 0) {
            return "";
        }
        // The test is strictly greater, so 3600 takes the else branch and reads as 60 minutes 0
        // seconds.
        if (time > 60 * 60) {
            hour = time / (60 * 60) + UIUtils.getString(R.string.expandablelistadapter_hour);
            minute = (time % (60 * 60)) / 60 + UIUtils.getString(R.string.expandablelistadapter_minute);
            second = (time % (60 * 60)) % 60 + UIUtils.getString(R.string.expandablelistadapter_seconds);
            showString = hour + minute + second;
        } else {
            minute = time / 60 + UIUtils.getString(R.string.expandablelistadapter_minute);
            second = time % 60 + UIUtils.getString(R.string.expandablelistadapter_seconds);
            showString = minute + second;
        }
        return showString;
    }

    //计算今天一天的睡眠时间,返回分钟
    private int getFen(List<WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean.TimeDataListBean> timeDataListBeans) {
        int fen = 0;  //总共睡了多少个小时，目前是当成24小时来算的
        for (int i = 0; i < timeDataListBeans.size(); i++) {
            WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean.TimeDataListBean timeDataListBean = timeDataListBeans.get(i);
            String s = timeDataListBean.getS();
            String e = timeDataListBean.getE();
            // Characters 8–9 are read as the hour and 10–11 as the minute; the rest of each string
            // is ignored.
            int sHour = Integer.parseInt(s.substring(8, 10));
            int eHour = Integer.parseInt(e.substring(8, 10));
            // An end hour below the start hour is treated as the next day: 23:30 to 01:15 becomes
            // 23:30 to 25:15.
            if (eHour < sHour) {
                eHour += 24;
            }
            int sMinute = Integer.parseInt(s.substring(10, 12));
            int eMinute = Integer.parseInt(e.substring(10, 12));
            // Adds end minus start in minutes; 23:30 to 25:15 adds 105.
            fen = fen + eHour * 60 + eMinute - sHour * 60 - sMinute;
        }
        return fen;
    }

    //月份统计，计算今天一天的睡眠时间,返回分钟
    private int getFen1(List<MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean.TimeDataListBean> timeDataListBeans) {
        int fen = 0;  //总共睡了多少个小时，目前是当成24小时来算的
        // Same arithmetic as getFen, over the month report's interval type.
        for (int i = 0; i < timeDataListBeans.size(); i++) {
            MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean.TimeDataListBean timeDataListBean = timeDataListBeans.get(i);
            String s = timeDataListBean.getS();
            String e = timeDataListBean.getE();
            int sHour = Integer.parseInt(s.substring(8, 10));
            int eHour = Integer.parseInt(e.substring(8, 10));
            // Same next-day rule as getFen: end hour 1 after start hour 23 becomes 25.
            if (eHour < sHour) {
                eHour += 24;
            }
            int sMinute = Integer.parseInt(s.substring(10, 12));
            int eMinute = Integer.parseInt(e.substring(10, 12));
            fen = fen + eHour * 60 + eMinute - sHour * 60 - sMinute;
        }
        return fen;
    }

    /**
     * The whole part and the fraction times 60 are each zero-padded after a fixed "00:" prefix:
     * 2.25 gives "00:02:15".
     */
    private String getMinims(float hours) {
        String mime;
        int hour = (int) hours;
        float minus = (hours - (int) hours) * 60;
        int minus1 = (int) (minus);

        String h = hour >= 10 ? hour + "" : "0" + hour;
        String m = minus1 >= 10 ? minus1 + "" : "0" + minus1;
        mime = "00:" + h + ":" + m;
        return mime;
    }

    /*
    23.15 -- 23.25
     */
    private String changeTime(String time) {
        String timeResult;
        // "23.25" gives hour 23; fraction 0.25 times 60 is 15.0 minutes; the fraction of 15.0
        // times 60 is 0 seconds, so "23:15:00".
        int hour = Integer.parseInt(time.substring(0, time.indexOf(".")));
        String timeHour = hour < 10 ? "0" + hour : hour + "";

        // A leading "0" turns ".25" into "0.25" for parsing.
        float timeminute = Float.parseFloat("0" + time.substring(time.indexOf("."), time.length()));
        timeminute = timeminute * 60;
        String timeMinute = (int) timeminute < 10 ? "0" + (int) timeminute : (int) timeminute + "";
        String time1 = timeminute + "";
        float timeSecond = Float.parseFloat("0" + time1.substring(time1.indexOf("."), time1.length()));
        int tiemsecond1 = (int) (timeSecond * 60);
        String timeSecond1 = tiemsecond1 < 10 ? "0" + tiemsecond1 : tiemsecond1 + "";
        timeResult = timeHour + ":" + timeMinute + ":" + timeSecond1;
        return timeResult;
    }

    /**
     * Splits fractional hours into whole hours, minutes and seconds, each zero-padded: 1.75 gives
     * 1 hour, 0.75 times 60 is 45 minutes, no remainder, so "01:45:00".
     */
    public String getTimes(float hours) {
        String time;
        float hour = hours % 1;
        int hour2 = (int) (hours - hour);
        float minus = hour * 60;
        float minus1 = minus % 1;
        int minus2 = (int) (minus - minus1);
        float sec = minus1 * 60;
        int sec1 = (int) (sec - (sec % 1));
        String hour3 = hour2 < 10 ? "0" + hour2 : hour2 + "";
        String minus3 = minus2 < 10 ? "0" + minus2 : minus2 + "";
        String sec2 = sec1 < 10 ? "0" + sec1 : sec1 + "";
        time = hour3 + ":" + minus3 + ":" + sec2;
        return time;
    }

    @Override
    public MPPointF getOffset() {
        /*
        让圆在画点的上方，
         */
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }


}
