/*
 * Feeds an ExpandableListView whose group headers are squeezed to zero height, so each group shows
 * only one chart card: sleep quality, heart rate, respiration, in-bed time or mental stress,
 * chosen by group position through getItemViewType. Callers push state in with setUser,
 * setHrRrDate and setWeekData. setWeekData splits a MonthBean into per-chart entry lists, MM/dd
 * day labels and extremes kept in fields, several of them static and so shared by every instance.
 * getChildView inflates a fresh card on each call and draws from those fields, or leaves the
 * layout's placeholder showing when the matching data is absent.
 */
package com.garsatix.ibreezee.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.atys.WeekHrDetailAty;
import com.garsatix.ibreezee.atys.WeekRrDetailAty;
import com.garsatix.ibreezee.data.MonthBean;
import com.garsatix.ibreezee.data.SleepReport;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.data.WeekBean;
import com.garsatix.ibreezee.utils.DimenUtils;
import com.garsatix.ibreezee.utils.MyBarChartXAxisValueFormatter;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.view.widget.CustomMarkerView;
import com.garsatix.ibreezee.view.widget.MonthInBedChart;
import com.garsatix.ibreezee.view.widget.MonthInBedChart1;
import com.garsatix.ibreezee.view.widget.MpMoveLineChart;
import com.garsatix.ibreezee.view.widget.MpWeekHartChart;
import com.garsatix.ibreezee.view.widget.MyBarChart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 实现了ExpandableListView中的Adapter
 */
public class MonthExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Used for inflating, resources, strings and for starting the detail activities from the heart
     * and respiration card titles.
     */
    private Context context;

    /**
     * Caches the header views of one group row; kept as the row's tag so a recycled convertView
     * skips the findViewById calls.
     */
    class ViewHolder {
        TextView groupType;
        LinearLayout more;
        TextView nickName;
        TextView gender;
        TextView date;
    }

    private List<SleepReport> SleepReport;
    private LayoutInflater mLayoutInflater;
    /**
     * Group titles; the array length fixes the group count, and getItemViewType maps positions 0
     * to 4 onto chart kinds.
     */
    private String[] groupName = null;

    /**
     * Must be set through setHrRrDate before turnDate runs, since turnDate calls equals on it.
     */
    private String type;

    private BarChart barChart;
    private ArrayList<BarEntry> jingshenBarYVals = new ArrayList<>();
    private ArrayList<BarEntry> jingshenBarYVals1 = new ArrayList<>();

    /**
     * Per-day durations for the in-bed chart, cleared and refilled together by setInBedData so
     * their indexes match the labels in xValues0.
     */
    private List<Integer> inbedBodyTime = new ArrayList<>();
    private List<Integer> inbedErrorTime = new ArrayList<>();
    private List<Integer> inbedLeaveTime = new ArrayList<>();
    private List<Integer> inbedMonitorTime = new ArrayList<>();

    private int[] hrXValueFormatter;
    /**
     * Holds whichever chart getChildView bound last, the heart-rate chart of group 1 or the stress
     * chart of group 4, because both cases assign it.
     */
    private MpWeekHartChart hrChart;
    private User user;
    private WeekBean weekbean;

    private List<WeekBean.HrDatasBean> hrDatas;
    private List<WeekBean.RrDatasBean> rrDatas;
    private List<WeekBean.MoveDatasBean> moveDatas;
    private List<WeekBean.SleepDatasBean> sleepDatas;

    /**
     * Heart-rate series from setHrData in the order max, avg, min, holding only days whose max is
     * neither 0 nor -1; each entry keeps the day index as x, so gaps still line up with timeHrArr.
     */
    List<List<Entry>> mHrdatas;
    /**
     * Respiration counterpart of mHrdatas, built by setRrData with the same filtering and order.
     */
    List<List<Entry>> mRrdatas;
    /**
     * Same order as mHrdatas but with an entry for every day, including days whose values are 0 or
     * -1.
     */
    List<List<Entry>> mHrDatas;
    /**
     * Respiration counterpart of mHrDatas, one entry per day.
     */
    List<List<Entry>> mRrDatas;
    private MpWeekHartChart RrChart;

    /**
     * Static, so shared by every adapter instance; setWeekData nulls it first, setSleepQulityData
     * fills it only from a non-empty list, and while it is null the sleep-quality card keeps its
     * placeholder.
     */
    public static List<MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean> sleepQualityData;

    private MpMoveLineChart moveChart;

    private LineChart mLineChart_Heart;

    private List<WeekBean.UnMonitorDatasBean> unMonitorDatas;
    private List<WeekBean.ScoreDatasBean> scoreDatas;

    private String sDate, eDate;

    /**
     * Day labels for the in-bed chart; it stays null until setInBedData receives a non-null list.
     */
    private ArrayList<String> xValues0;

    /**
     * Each max starts at 0 and takes the largest day max; each min starts at 100 and is lowered
     * only by days with a valid reading, so with no such day it stays 100.
     */
    int maxRrnum = 0, minRrnum = 100, maxHrnum = 0, minHrnum = 100;

    /**
     * Three colours each, matching the color[0], color[1] and color[2] slots that
     * barChartInvalidate reads for the two bar sets and the border.
     */
    int[] redColor = {Color.parseColor("#35874b"), Color.parseColor("#fe4c4c"), Color.parseColor("#31c27c")};

    int[] blueColor = {Color.parseColor("#303CA1FF"), Color.parseColor("#803CA1FF"), Color.parseColor("#3CA1FF")};

    /**
     * 建立构造函数
     *
     * @param context
     */
    public MonthExpandableAdapter(Context context) {

        // Group names are read once here; getGroupCount and getGroupView index this array.
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        groupName = context.getResources().getStringArray(R.array.week_group);
    }

    @Override
    public int getGroupCount() {

        return groupName.length;

    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Each group has exactly one child, the whole chart card for that group.
        return 1;

    }

    @Override
    public Object getGroup(int groupPosition) {
        // No item objects are exposed; getGroupView and getChildView read adapter fields directly
        // instead of these items.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // 取得用来显示给定分组的View
    @Override
    public View getGroupView(int groupPosition,
                             boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and cache the views only when no recycled row is offered; otherwise the
        // ViewHolder comes back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the root's XML layout params are dropped; the params set
            // at the end of this method take their place.
            convertView = mLayoutInflater.inflate(R.layout.expandable_group, null);

            holder.groupType = (TextView) convertView.findViewById(R.id.group_name);
            holder.more = (LinearLayout) convertView.findViewById(R.id.more);
            holder.nickName = (TextView) convertView.findViewById(R.id.name);
            holder.gender = (TextView) convertView.findViewById(R.id.gender);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every header view is reset before the position check because a recycled row may come
        // from group 0 with the user info still showing.
        holder.more.setVisibility(View.GONE);
        holder.groupType.setText(groupName[groupPosition]);

        holder.nickName.setVisibility(View.INVISIBLE);
        holder.gender.setVisibility(View.INVISIBLE);
        holder.date.setVisibility(View.INVISIBLE);

        // Only the first group shows nickname, gender and age, and only after setUser has supplied
        // a non-null user.
        if (groupPosition == 0) {
            if (user != null) {
                holder.nickName.setVisibility(View.VISIBLE);
                holder.gender.setVisibility(View.VISIBLE);
                holder.date.setVisibility(View.VISIBLE);

                holder.nickName.setText(user.getNickname());
                // Any sex value other than "F" shows the male string; the age line is the number
                // followed by the age_year string.
                if (user.getSex().equals("F")) {
                    holder.gender.setText(context.getString(R.string.women));
                } else {
                    holder.gender.setText(context.getString(R.string.man));
                }
                holder.date.setText(user.getAge() + context.getString(R.string.age_year));
            }
        }
        // A height of 0dp makes every group header take no vertical space, so only the child cards
        // are visible in the list.
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 0)));
        return convertView;
    }

    /**
     * Static bounds of the sleep-quality chart, each the two-digit field at characters 8 and 9 of
     * a start or end value; "0" means unset, and getChildView draws only when both are set.
     */
    public static String firstTime = "0", lastTime = "0";
    public static boolean isLookMax;
    public static boolean isMoveMax;
    public static boolean isSleepMax;

    // 取得显示给定分组给定子位置的数据用的视图
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        AbsListView.LayoutParams layoutParams;
        // Chart kind from getItemViewType: 0 sleep quality, 1 heart or respiration, 2 in-bed, 3
        // stress, 4 hidden.
        int type = getItemViewType(groupPosition);

        if (type == 5) {
            layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 170));
        } else {
            layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 300));
        }

        // convertView is not reused in practice: each case below inflates a new layout, so every
        // call builds and binds its chart from scratch.
        View view = convertView;
        switch (type) {
            case 0://睡眠质量
                view = mLayoutInflater.inflate(R.layout.expand_week_item0, null);
                MyBarChart inBedChart = view.findViewById(R.id.combinedchart);
                LinearLayout explain_layout01 = view.findViewById(R.id.explain);
                LinearLayout title_layout01 = view.findViewById(R.id.title_score);
                LinearLayout nothing = view.findViewById(R.id.nothing);
                explain_layout01.setVisibility(View.GONE);
                title_layout01.setVisibility(View.GONE);
                TextView ydanwei1 = view.findViewById(R.id.ydanwei);
                ydanwei1.setVisibility(View.GONE);
                // The wrapper is built even without data; the chart then stays empty and the
                // nothing placeholder stays visible.
                MonthInBedChart monthInBedChart = new MonthInBedChart(inBedChart);
                // Draws only when the list is non-empty and both bounds were set by
                // setSleepQulityData; otherwise the unit label stays hidden and the placeholder
                // shows.
                if (sleepQualityData != null && sleepQualityData.size() != 0 && !firstTime.equals("0") && !lastTime.equals("0")) {
                    ydanwei1.setVisibility(View.VISIBLE);
                    nothing.setVisibility(View.GONE);
                    monthInBedChart.setData(sleepQualityData, firstTime, lastTime, 0);
                }
                break;
            case 1://心率
                view = mLayoutInflater.inflate(R.layout.expand_week_item1, null);
                RelativeLayout expand_title = view.findViewById(R.id.expand_title);
                LinearLayout explain_layout00 = view.findViewById(R.id.explain);
                LinearLayout title_layout00 = view.findViewById(R.id.title_score);
                LinearLayout nothing1 = view.findViewById(R.id.nothing);
                TextView ydanwei = view.findViewById(R.id.ydanwei);
                ydanwei.setVisibility(View.GONE);
                // Type 1 serves groups 1 and 2 with one layout: group 1 becomes heart rate, group
                // 2 respiration with the lung icon.
                if (groupPosition == 1) {//心率
                    hrChart = view.findViewById(R.id.hartchart_heart);
                    hrChart.initNoDataView();
                    hrChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    TextView chartTitle = view.findViewById(R.id.sleep_detail);
                    chartTitle.setText("心率趋势");
                    explain_layout00.setVisibility(View.GONE);
                    title_layout00.setVisibility(View.GONE);
                    // Needs the series and a non-empty label list; an empty list means setHrData
                    // saw no days. The filtered and full series are passed together with the
                    // extremes.
                    if (mHrdatas != null && timeHrArr != null && timeHrArr.size() != 0) {
                        ydanwei.setVisibility(View.VISIBLE);
                        title_layout00.setVisibility(View.VISIBLE);
                        nothing1.setVisibility(View.GONE);
                        hrChart.lineChartHeartInvalidate1(mHrdatas, timeHrArr, 0, maxHrnum, minHrnum, true, mHrDatas,false);
                        // The detail link is attached only when data was drawn, so tapping the
                        // title of an empty card does nothing.
                        expand_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, WeekHrDetailAty.class);
                                intent.putExtra("type", "1");
                                context.startActivity(intent);
                            }
                        });
                    }
                } else {//呼吸
                    RrChart = view.findViewById(R.id.hartchart_heart);
                    RrChart.initNoDataView();
                    RrChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    ImageView image = view.findViewById(R.id.sleep_icon);
                    image.setImageResource(R.mipmap.ic_lung);
                    TextView chartTitle = view.findViewById(R.id.sleep_detail);
                    chartTitle.setText("呼吸趋势");
                    explain_layout00.setVisibility(View.GONE);
                    title_layout00.setVisibility(View.GONE);
                    // Same rule as the heart branch, using the respiration fields and chart kind
                    // 1.
                    if (mRrdatas != null && timeRrArr != null && timeRrArr.size() != 0) {
                        ydanwei.setVisibility(View.VISIBLE);
                        title_layout00.setVisibility(View.VISIBLE);
                        nothing1.setVisibility(View.GONE);
                        RrChart.lineChartHeartInvalidate1(mRrdatas, timeRrArr, 1, maxRrnum, minRrnum, true, mRrDatas,false);
                        expand_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, WeekRrDetailAty.class);
                                intent.putExtra("type", "1");
                                context.startActivity(intent);
                            }
                        });
                    }
                }
                break;
            case 2://在离床
                view = mLayoutInflater.inflate(R.layout.expand_month_item2, null);
                // Local chart view; it is separate from the barChart field that barChartInvalidate
                // draws on.
                BarChart barChart = (BarChart) view.findViewById(R.id.barChart);
                RelativeLayout expand_title00 = view.findViewById(R.id.expand_title);
                LinearLayout explain_layout1 = view.findViewById(R.id.explain);
                LinearLayout title_layout = view.findViewById(R.id.title_score);
                LinearLayout nothing2 = view.findViewById(R.id.nothing);
                MonthInBedChart1 chat = new MonthInBedChart1(barChart);
                explain_layout1.setVisibility(View.GONE);
                title_layout.setVisibility(View.GONE);
                TextView ydanwei2 = view.findViewById(R.id.ydanwei);
                ydanwei2.setVisibility(View.GONE);
                // An empty label list also keeps the placeholder, since no day would have a bar.
                if (xValues0 != null && xValues0.size() != 0) {
                    ydanwei2.setVisibility(View.VISIBLE);
                    nothing2.setVisibility(View.GONE);
                    List<List<Float>> datas = new ArrayList<>();
                    // Builds four series in the order monitor, body, leave, error, turning each
                    // value into hours and keeping zero or negative values at 0; for example 27000
                    // becomes 7.5 and -1 becomes 0. Each get(j) stays in range because the lists
                    // grow together with xValues0.
                    for (int i = 0; i < 4; i++) {
                        ArrayList<Float> yvalue = new ArrayList<>();
                        for (int j = 0; j < xValues0.size(); j++) {
                            float value = 0;
                            switch (i) {
                                case 0://监测
                                    Integer integer = inbedMonitorTime.get(j);
                                    if (integer > 0) {
                                        value = (float) (integer) / 3600;
                                    }
                                    yvalue.add(value);
                                    MyPrint.print("yValue" + xValues0.get(j) + "///" + (float) inbedMonitorTime.get(j));
                                    break;
                                case 1://有人
                                    Integer integer1 = inbedBodyTime.get(j);
                                    if (integer1 > 0) {
                                        value = (float) (integer1) / 3600;
                                    }
                                    yvalue.add(value);
                                    MyPrint.print("yValue" + xValues0.get(j) + "///" + (float) inbedBodyTime.get(j));
                                    break;
                                case 2://离床
                                    Integer integer2 = inbedLeaveTime.get(j);
                                    if (integer2 > 0) {
                                        value = (float) (integer2) / 3600;
                                    }
                                    yvalue.add(value);
                                    MyPrint.print("yValue" + xValues0.get(j) + "///" + (float) inbedLeaveTime.get(j));
                                    break;
                                case 3://错误
                                    Integer integer3 = inbedErrorTime.get(j);
                                    if (integer3 > 0) {
                                        value = (float) (integer3) / 3600;
                                    }
                                    yvalue.add(value);
                                    MyPrint.print("yValue" + xValues0.get(j) + "///" + (float) inbedErrorTime.get(j));
                                    break;
                            }
                        }
                        datas.add(yvalue);
                    }
                    // The chart receives the raw per-day lists in the same monitor, body, leave,
                    // error order.
                    chat.setData(xValues0, inbedMonitorTime, inbedBodyTime, inbedLeaveTime, inbedErrorTime, false);
                }

                break;
            case 3://精神
                view = mLayoutInflater.inflate(R.layout.expand_week_item1, null);
                RelativeLayout expand_title03 = view.findViewById(R.id.expand_title);
                LinearLayout explain_layout03 = view.findViewById(R.id.explain);
                LinearLayout title_layout03 = view.findViewById(R.id.title_score);
                LinearLayout nothing04 = view.findViewById(R.id.nothing);
                // Stress reuses the heart-rate layout and the hrChart field, with its own title
                // and icon.
                hrChart = view.findViewById(R.id.hartchart_heart);
                hrChart.initNoDataView();
                hrChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                TextView chartTitle = view.findViewById(R.id.sleep_detail);
                chartTitle.setText("精神压力状态");
                ImageView sleep_icon = view.findViewById(R.id.sleep_icon);
                sleep_icon.setImageResource(R.mipmap.ic_pressure);
                explain_layout03.setVisibility(View.GONE);
                title_layout03.setVisibility(View.GONE);
                TextView ydanwei3 = view.findViewById(R.id.ydanwei);
                ydanwei3.setVisibility(View.GONE);
                // setJingshenData leaves mJingshenDatas empty when there are no days, so the
                // placeholder stays; otherwise the filtered and full series, the labels and the
                // largest max are passed with chart kind 3.
                if (mJingshenDatas != null && mJingshenDatas.size() != 0 && timeJingshenArr != null && timeJingshenArr.size() != 0) {
                    ydanwei3.setVisibility(View.VISIBLE);
                    nothing04.setVisibility(View.GONE);
                    hrChart.lineChartHeartInvalidate(mJingshenDatas, mJingshenDatas1, timeJingshenArr, 3, maxJingshenNum, true, false);
                }
                break;
            case 4:
                // Positions past 4 get an inflated but hidden layout.
                view = mLayoutInflater.inflate(R.layout.expand_week_item4, null);
                view.setVisibility(View.GONE);
                break;
        }
        // Applies the chosen card height; the inflated root had its XML params dropped by
        // inflating with a null parent.
        view.setLayoutParams(layoutParams);

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Cards are charts rather than selectable items; taps are handled only by the title click
        // listeners.
        return false;
    }

    /**
     * Static stress series shared by all instances: here the filtered lists in the order max, min,
     * avg, which differs from the heart and respiration order max, avg, min.
     */
    public static List<List<Entry>> mJingshenDatas;//精神压力值
    /**
     * The same three stress series in the same order, but with an entry for every day.
     */
    public static List<List<Entry>> mJingshenDatas1;//精神压力值
    /**
     * Stress day labels in MM/dd form, one per day, so a label's index equals the x value of that
     * day's entries.
     */
    public static List<String> timeJingshenArr;//精神压力值

    /**
     * Largest stress max over all days, including days left out of the filtered series; reset to 0
     * on each setJingshenData call.
     */
    public static int maxJingshenNum = 0;

    /**
     * Each part runs in its own try, so an exception in one parser, such as a null list or a short
     * date string, leaves the other charts intact. Heart, respiration and in-bed fields are
     * replaced only when their section is present; when a section is missing, its previous fields
     * remain.
     */
    public void setWeekData(MonthBean bean) {
        MyPrint.print("WeekData..........");

        // Cleared first so a bean without sleep-quality data hides that card instead of drawing
        // the previous data.
        sleepQualityData = null;
        if (bean != null && bean.getData() != null) {
            try {
                if (bean.getData().getRealHrData() != null) {
                    setHrData(bean.getData().getRealHrData().getData());
                }

            } catch (Exception e) {
            }
            try {
                if (bean.getData().getRealRrData() != null) {
                    setRrData(bean.getData().getRealRrData().getData());
                }
            } catch (Exception e) {
            }
            try {
                if (bean.getData().getStatusData() != null) {
                    setInBedData(bean.getData().getStatusData().getWeekSleepStatusData());
                }
            } catch (Exception e) {
            }
            try {
                if (bean.getData().getSleepQualityData() != null) {
                    setSleepQulityData(bean.getData().getSleepQualityData().getSleepQualityData());
                }
            } catch (Exception e) {
            }

            // Like the sections above, this call is wrapped in try. An exception from it,
            // including a null mentalPressureData, leaves only the stress chart empty.
            try {
                setJingshenData(bean.getData().getMentalPressureData());
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置精神压力值
     *
     * @param mentalPressureData
     */
    private void setJingshenData(MonthBean.DataBeanXXX.MentalPressureDataBean mentalPressureData) {
        // All stress fields are replaced before the emptiness check, so an empty day list leaves
        // empty fields rather than the previous data.
        mJingshenDatas = new ArrayList<>();
        mJingshenDatas1 = new ArrayList<>();
        List<Entry> value = new ArrayList<>();
        List<Entry> MinArr = new ArrayList<>();
        List<Entry> avgArr = new ArrayList<>();

        List<Entry> MaxArr1 = new ArrayList<>();
        List<Entry> MinArr1 = new ArrayList<>();
        List<Entry> avgArr1 = new ArrayList<>();

        maxJingshenNum = 0;
        timeJingshenArr = new ArrayList<>();
        List<MonthBean.DataBeanXXX.MentalPressureDataBean.DataBeanXX> weekMentalPressureData = mentalPressureData.getData();
        if (weekMentalPressureData == null || weekMentalPressureData.size() == 0) {
            return;
        }

        Iterator<MonthBean.DataBeanXXX.MentalPressureDataBean.DataBeanXX> ite = weekMentalPressureData.iterator();
        for (int i = 0; i < weekMentalPressureData.size(); i++) {
            MonthBean.DataBeanXXX.MentalPressureDataBean.DataBeanXX data = weekMentalPressureData.get(i);
            String turnDate = data.getDate();
            // Characters 4 to 5 and 6 to 7 form the label, so "20190315" gives "03/15"; a shorter
            // string throws and aborts the rest of the loop.
            turnDate = turnDate.substring(4, 6) + "/" + turnDate.substring(6, 8);
            timeJingshenArr.add(turnDate);
            int max1 = data.getMax();
            int max = max1;
            int min = data.getMin();
            int avg = data.getAvg();
            // A max of 0 or -1 marks a day with no reading; such days are left out of the filtered
            // series but still enter the full series and maxJingshenNum.
            if (max != 0 && max != -1) {
                value.add(new Entry(i, max));
                MinArr.add(new Entry(i, min));
                avgArr.add(new Entry(i, avg));

            }
            MaxArr1.add(new Entry(i, max1));
            MinArr1.add(new Entry(i, min));
            avgArr1.add(new Entry(i, avg));
            if (max1 > maxJingshenNum) {
                maxJingshenNum = max1;
            }
        }
        mJingshenDatas.add(value);
        mJingshenDatas.add(MinArr);
        mJingshenDatas.add(avgArr);

        mJingshenDatas1.add(MaxArr1);
        mJingshenDatas1.add(MinArr1);
        mJingshenDatas1.add(avgArr1);
    }

    /**
     * 设置睡眠质量
     *
     * @param realSleepQulityData 睡眠质量
     */
    private void setSleepQulityData(List<MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean> realSleepQulityData) {
        // A null or empty list leaves sleepQualityData null, as setWeekData set it, and leaves the
        // bounds untouched.
        if (realSleepQulityData == null || realSleepQulityData.size() == 0) {
        } else {
            // The list is stored before parsing, so an exception in the loop keeps it with
            // whatever bounds were reached; if the first entry fails, firstTime stays "0" and the
            // card is not drawn.
            sleepQualityData = realSleepQulityData;
            firstTime = "0";
            lastTime = "0";
            Iterator<MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean> ite = realSleepQulityData.iterator();
            while (ite.hasNext()) {
                MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean realSleepQuality = ite.next();
                String date = realSleepQuality.getDate();
                List<MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean.TimeDataListBean> timeDataList = realSleepQuality.getTimeDataList();
                // A null timeDataList throws here, and setWeekData catches it.
                for (MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean.TimeDataListBean timeDataListBean : timeDataList) {
                    // Both values are used as strings that must be at least 10 characters long,
                    // since characters 8 and 9 are read.
                    String S = timeDataListBean.getS() + "";
                    String E = timeDataListBean.getE() + "";
                    // The first start seeds firstTime; the rules below then keep the earliest
                    // value, ranking 12 to 23 before 00 to 11.
                    if (firstTime.equals("0")) {
                        firstTime = S.substring(8, 10);
                    }
                    String substring = S.substring(8, 10);
                    // For starts 23, 01, 22: the seed is 23; 01 is below 12 while firstTime is
                    // not, so it is ignored; 22 is smaller than 23 within the upper range, giving
                    // "22". A start of 12 or more always replaces a firstTime below 12.
                    if (Integer.parseInt(substring) >= 12) {
                        if (Integer.parseInt(firstTime) >= 12) {
                            if (Integer.parseInt(firstTime) > Integer.parseInt(substring)) {
                                firstTime = substring;
                            }
                        } else {
                            firstTime = substring;
                        }
                    } else {
                        if (Integer.parseInt(firstTime) < 12) {
                            if (Integer.parseInt(firstTime) > Integer.parseInt(substring)) {
                                firstTime = substring;
                            }
                        }
                    }
                    MyPrint.print("MyPrintfirstTime" + firstTime + "...." + S.substring(8, 10) + ",,,," + date);

                    // lastTime keeps the latest end, ranking values up to 12 after those above 12;
                    // here 12 falls in the lower group, while for firstTime it falls in the upper
                    // one.
                    if (lastTime.equals("0")) {
                        lastTime = E.substring(8, 10);
                    }
                    String substring1 = E.substring(8, 10);
                    // For ends 06, 23, 08: the seed is 06; 23 is above 12 while lastTime is not,
                    // so it is ignored; 08 beats 06, giving "08". An end of 12 or less always
                    // replaces a lastTime above 12.
                    if (Integer.parseInt(substring1) > 12) {
                        if (Integer.parseInt(lastTime) > 12) {
                            if (Integer.parseInt(lastTime) < Integer.parseInt(substring1)) {
                                lastTime = substring1;
                            }
                        }
                    } else {
                        if (Integer.parseInt(lastTime) > 12) {
                            lastTime = substring1;
                        } else {
                            if (Integer.parseInt(lastTime) < Integer.parseInt(substring1)) {
                                lastTime = substring1;
                            }
                        }
                    }
                    MyPrint.print("result-------week///ssssssss..." + S + "///" + E);
                }
            }
        }
    }

    /**
     * 设置在离床数据
     *
     * @param inBedData 在离床
     */
    private void setInBedData(List<MonthBean.DataBeanXXX.StatusDataBean.WeekSleepStatusDataBean> inBedData) {

        // A null list leaves every in-bed field as it was; any non-null list, even an empty one,
        // resets the labels and all four lists.
        if (inBedData != null) {
            xValues0 = new ArrayList<String>();
            inbedBodyTime.clear();
            inbedErrorTime.clear();
            inbedLeaveTime.clear();
            inbedMonitorTime.clear();
            for (int i = 0; i < inBedData.size(); i++) {
                MonthBean.DataBeanXXX.StatusDataBean.WeekSleepStatusDataBean data = inBedData.get(i);
                String pointName = data.getDate();
                // The label is characters 4 and 5, a slash, then everything after character 5, so
                // "20190315" gives "03/15".
                pointName = pointName.substring(4, 6) + "/" + pointName.substring(6, pointName.length());
                xValues0.add(pointName);
                int BodyTime = data.getBodyTime();
                int ErrorTime = data.getErrorTime();
                int LeaveTime = data.getLeaveTime();
                int MonitorTime = data.getMonitorTime();
                // Each day appends to all four lists, so they stay index-aligned with xValues0.
                inbedBodyTime.add(BodyTime);
                inbedErrorTime.add(ErrorTime);
                inbedLeaveTime.add(LeaveTime);
                inbedMonitorTime.add(MonitorTime);
            }
        }

    }

    /**
     * 设置呼吸率
     *
     * @param realRrData 呼吸率
     */
    private void setRrData(List<MonthBean.DataBeanXXX.RealRrDataBean.DataBeanX> realRrData) {
        // The extremes reset on every call, even when realRrData is null; in that case the series
        // and labels from before are kept.
        maxRrnum = 0;
        minRrnum = 100;
        if (realRrData != null) {
            mRrdatas = new ArrayList<>();
            mRrDatas = new ArrayList<>();
            List<Entry> value = new ArrayList<>();
            List<Entry> MinArr = new ArrayList<>();
            List<Entry> avgArr = new ArrayList<>();

            List<Entry> MaxArr1 = new ArrayList<>();
            List<Entry> MinArr1 = new ArrayList<>();
            List<Entry> avgArr1 = new ArrayList<>();

            timeRrArr = new ArrayList<>();
            // Each day gets x index i. Filtered series skip days whose max is 0 or -1, the largest
            // max counts every day, and the minimum ignores -1. For maxes 18, 0, 22 and mins 12,
            // -1, 14: maxRrnum 22, minRrnum 12, filtered x values 0 and 2.
            for (int i = 0; i < realRrData.size(); i++) {
                String turnDate;
                MonthBean.DataBeanXXX.RealRrDataBean.DataBeanX data = realRrData.get(i);
                String date = data.getDate();
                turnDate = date.substring(4, 6) + "/" + date.substring(6, 8);
                int max = data.getMax();
                int min = data.getMin();
                int avg = data.getAvg();
                if (max > maxRrnum) {
                    maxRrnum = max;
                }
                if (max != 0 && max != -1) {
                    value.add(new Entry(i, max));
                    MinArr.add(new Entry(i, min));
                    avgArr.add(new Entry(i, avg));
                    if (min < minRrnum && min != -1) {
                        minRrnum = min;
                    }
                }
                MaxArr1.add(new Entry(i, max));
                MinArr1.add(new Entry(i, min));
                avgArr1.add(new Entry(i, avg));
                timeRrArr.add(turnDate);
            }
            // Both series lists use the order max, avg, min.
            mRrdatas.add(value);
            mRrdatas.add(avgArr);
            mRrdatas.add(MinArr);

            mRrDatas.add(MaxArr1);
            mRrDatas.add(avgArr1);
            mRrDatas.add(MinArr1);
        }
    }

    /**
     * 设置心率
     *
     * @param realHrData 心率
     */
    private void setHrData(List<MonthBean.DataBeanXXX.RealHrDataBean.DataBean> realHrData) {
        // Same steps as setRrData for heart rate: the extremes reset on each call, and the series
        // and MM/dd labels are rebuilt only for a non-null list.
        maxHrnum = 0;
        minHrnum = 100;
        MyPrint.print("WeekData..........2");
        if (realHrData != null) {
            MyPrint.print("WeekData..........3");
            mHrdatas = new ArrayList<>();
            mHrDatas = new ArrayList<>();
            List<Entry> value = new ArrayList<>();
            List<Entry> MinArr = new ArrayList<>();
            List<Entry> avgArr = new ArrayList<>();

            List<Entry> MaxArr1 = new ArrayList<>();
            List<Entry> MinArr1 = new ArrayList<>();
            List<Entry> avgArr1 = new ArrayList<>();

            timeHrArr = new ArrayList<>();
            for (int i = 0; i < realHrData.size(); i++) {
                String turnDate;
                MonthBean.DataBeanXXX.RealHrDataBean.DataBean data = realHrData.get(i);
                String date = data.getDate();
                turnDate = date.substring(4, 6) + "/" + date.substring(6, 8);
                int max = data.getMax();
                int min = data.getMin();
                int avg = data.getAvg();

                if (max > maxHrnum) {
                    maxHrnum = max;
                }
                // For maxes 80, 0, 90 and mins 50, -1, 45: maxHrnum 90, minHrnum 45, filtered
                // entries at x 0 and 2, full entries at x 0, 1 and 2.
                if (max != 0 && max != -1) {
                    value.add(new Entry(i, max));
                    avgArr.add(new Entry(i, avg));
                    MinArr.add(new Entry(i, min));
                    if (minHrnum > min && min != -1) {
                        minHrnum = min;
                    }
                }
                MaxArr1.add(new Entry(i, max));
                avgArr1.add(new Entry(i, avg));
                MinArr1.add(new Entry(i, min));
                timeHrArr.add(turnDate);
            }
            MyPrint.print("result-------week///realHrData4" + maxHrnum + "...." + minHrnum);
            mHrdatas.add(value);
            mHrdatas.add(avgArr);
            mHrdatas.add(MinArr);

            mHrDatas.add(MaxArr1);
            mHrDatas.add(avgArr1);
            mHrDatas.add(MinArr1);
        }
    }

    /**
     * Heart and respiration day labels in MM/dd form, one per day; getChildView uses their size to
     * decide whether to draw.
     */
    List<String> timeHrArr;
    List<String> timeRrArr;

    /**
     * 把yyyyMMdd格式的日期转换为图表显示的文字
     *
     * @param date 日期
     * @return 月份（type为"3"时）或 MM/dd
     */
    @NonNull
    private String turnDate(String date) {
        MyPrint.print("date..." + date);
        // A string that is not 8 characters long comes back unchanged. For "20190315", type "3"
        // gives "03" and any other type gives "03/15".
        if (date.length() != 8) {
            return date;
        }
        if (type.equals("3")) {
            return date.substring(4, 6);
        }
        String monthDay = date.substring(4, date.length());
        return monthDay.length() > 2 ? monthDay.substring(0, 2) + "/" + monthDay.substring(2, monthDay.length()) : monthDay;
    }

    /**
     * Draws two bar sets from values and values1 on the barChart field, coloured color[0] and
     * color[1] with color[2] as the border, so color needs at least three entries, as redColor and
     * blueColor have. The y axis is fixed to 0 to 100 with hidden labels, x labels come from
     * xValueFormatter, and num is handed to the marker view.
     */
    private void barChartInvalidate(ArrayList<BarEntry> values, ArrayList<BarEntry> values1, int[] xValueFormatter, int[] color, int num) {
        barChart.setNoDataText("");
        BarDataSet set1 = new BarDataSet(values, "BarDataSet1");
        set1.setColors(new int[]{color[0]});
        set1.setDrawValues(false);
        set1.setBarBorderColor(color[0]);
        set1.setValueTextSize(5);
        List<IBarDataSet> dataSets = new ArrayList<>();

        dataSets.add(set1);

        BarDataSet set2 = new BarDataSet(values1, "BarDataSet1");
        set2.setColors(new int[]{color[1]});
        set2.setDrawValues(false);
        set2.setBarBorderColor(color[1]);
        set2.setValueTextSize(5);
        dataSets.add(set2);

        BarData data = new BarData(dataSets);
        data.setValueTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        data.setBarWidth(0.8f);
        barChart.animateX(1500);//表格出现的动画
        barChart.setData(data);
        barChart.setDrawBarShadow(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setScaleYEnabled(false);//仅x轴缩放

        barChart.setBorderWidth(1f);
        barChart.setBorderColor(color[2]);

        barChart.getDescription().setEnabled(false);//不显示描述

        barChart.setScaleXEnabled(true);
        barChart.setDoubleTapToZoomEnabled(false);

        barChart.setFitBars(true);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true); // 是否绘制 坐标轴(X轴) 的网格线
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        xAxis.setDrawAxisLine(true);// 是否绘制 坐标轴(X轴) 线
        xAxis.setTextColor(context.getResources().getColor(R.color.xwordcolor));
        xAxis.setTextSize(10f);
        xAxis.setGranularity(1f);//最小值显示
        xAxis.setAxisLineWidth(0.7f);//设置X轴线宽度
        MyBarChartXAxisValueFormatter formatter = new MyBarChartXAxisValueFormatter(xValueFormatter);
        xAxis.setValueFormatter(formatter);

        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(true);
        yAxis.setEnabled(true);
        yAxis.setTextColor(context.getResources().getColor(R.color.xwordcolor));
        yAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        yAxis.setAxisLineWidth(1f);
        yAxis.setLabelCount(10);
        yAxis.setAxisMaximum(100);
        yAxis.setDrawLabels(false);
        yAxis.setAxisMinimum(0);
        yAxis.setAxisLineWidth(0.7f);//设置Y轴线宽度

        Legend legend = barChart.getLegend();
        legend.setEnabled(false);//不显示图注

        CustomMarkerView mv = new CustomMarkerView(context, num);
        mv.setChartView(barChart); // For bounds control
        barChart.setMarkerView(mv); // Set the marker to the chart

        barChart.invalidate();
    }

    /**
     * Needed before group 0 renders its header; a null user keeps the nickname, gender and age
     * hidden.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public void setDate(String sDate, String endDate) {
        this.sDate = sDate;
        this.eDate = endDate;
    }

    /**
     * Sets the type that turnDate compares with "3".
     */
    public void setHrRrDate(List<SleepReport> sleepReports, String type) {
        SleepReport = sleepReports;
        this.type = type;
    }

    /**
     * Plain division: 5400 gives 1.5 here, and 90 in countMinu.
     */
    private float countHour(int time) {
        return (float) time / 3600;
    }

    private float countMinu(int time) {
        return (float) time / 60;
    }

    /**
     * 根据分组位置返回子视图的类型
     *
     * @param groupPosition 分组位置
     * @return 子视图类型
     */
    private int getItemViewType(int groupPosition) {
        // Groups 1 and 2 share type 1, and getChildView tells heart from respiration by
        // groupPosition; positions 5 and beyond fall to type 4.
        int type;
        switch (groupPosition) {
            case 0:
                type = 0;
                break;
            case 1:
            case 2:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
            case 4:
                type = 3;
                break;
            default:
                type = 4;
                break;
        }
        return type;
    }
}
