/*
 * Backs an expandable list of weekly report sections, one group per entry of the week_group string
 * array, each with exactly one child that draws a chart or an empty placeholder. setWeekData takes
 * a WeekReport, clears the previous week's series, and hands each section to a private setter that
 * turns per-day beans into chart entries, axis labels and min/max bounds held in fields.
 * getChildView later reads only those fields, using getItemViewType to map a group position to a
 * layout and chart, so the data must be set before the list draws its children. Several of these
 * fields are static and so are shared by every instance of the adapter.
 */
package com.garsatix.ibreezee.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.garsatix.ibreezee.data.ChooseDateMsg;
import com.garsatix.ibreezee.data.SleepReport;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.data.WeekBean;
import com.garsatix.ibreezee.data.WeekReport;
import com.garsatix.ibreezee.utils.DimenUtils;
import com.garsatix.ibreezee.utils.MyBarChartXAxisValueFormatter;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.WeekBedChartManager;
import com.garsatix.ibreezee.view.widget.CustomMarkerView;
import com.garsatix.ibreezee.view.widget.MonthInBedChart;
import com.garsatix.ibreezee.view.widget.MpMoveLineChart;
import com.garsatix.ibreezee.view.widget.MpWeekHartChart;
import com.garsatix.ibreezee.view.widget.MyBarChart;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Groups are headers collapsed to zero height; the content sits in the single child of each group,
 * built fresh on every getChildView call.
 */
public class WeekExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Used for every group and child layout; it is created from the context passed to the
     * constructor.
     */
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Drives getGroupCount and the header text; its order must match the position-to-type mapping
     * in getItemViewType.
     */
    private String[] groupName = null;
    private String sDate;
    private String eDate;
    private User user;
    private BarChart barChart;
    private MyBarChart combinedChart;
    private MpWeekHartChart hrChart;
    private MpWeekHartChart RrChart;
    private LineChart mLineChart_Heart;
    private MpMoveLineChart moveChart;
    /**
     * Bar entry lists and chart fields such as barChart are only touched by barChartInvalidate,
     * which expects barChart to be assigned before it runs.
     */
    private ArrayList<BarEntry> jingshenBarYVals = new ArrayList<>();
    private ArrayList<BarEntry> jingshenBarYVals1 = new ArrayList<>();
    private int[] hrXValueFormatter;
    private List<WeekBean.SleepDatasBean> sleepDatas;
    private List<WeekBean.ScoreDatasBean> scoreDatas;
    private List<WeekBean.HrDatasBean> hrDatas;
    private List<WeekBean.RrDatasBean> rrDatas;
    private List<WeekBean.MoveDatasBean> moveDatas;
    private List<WeekBean.UnMonitorDatasBean> unMonitorDatas;
    private List<SleepReport> SleepReport;
    private String type;
    private WeekBean weekbean;
    /**
     * Filtered heart-rate series in max, avg, min order, holding only days whose max is neither 0
     * nor -1; getChildView treats null or empty as no data.
     */
    List<List<Entry>>mHrdatas;
    /**
     * Filtered respiration series in the same max, avg, min order as mHrdatas.
     */
    List<List<Entry>>mRrdatas;
    /**
     * Full heart-rate series, one entry per day including 0 and -1 placeholders, passed next to
     * mHrdatas so the chart can cover every day.
     */
    List<List<Entry>>mHrDatas;
    List<List<Entry>>mRrDatas;
    /**
     * Pressure series in max, min, avg order, unlike the heart and respiration lists;
     * mJingshenDatas1 keeps every day unfiltered. Being static, they are shared by all adapter
     * instances.
     */
    public static List<List<Entry>>mJingshenDatas;
    public static List<List<Entry>>mJingshenDatas1;
    public static List<String>timeJingshenArr;
    public static int maxJingshenNum;
    public static boolean isMoveMax;
    public static boolean isSleepMax;
    /**
     * Date range text built by setHrData and posted in a ChooseDateMsg; it is static and only
     * reassigned when the first heart-rate date has eight characters.
     */
    public static String time = "";
    /**
     * Static; written by setSleepQulityData through this and read by getChildView for group 0
     * together with firstTime and lastTime.
     */
    public static List<WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean>sleepQualityData;

    /**
     * Axis labels for the in-bed chart; its size sets how many values are read from each of the
     * four parallel lists below, which setInBedData fills in step.
     */
    private ArrayList<String>xValues0;
    private List<Integer>inbedBodyTime=new ArrayList<>();
    private List<Integer>inbedErrorTime=new ArrayList<>();
    private List<Integer>inbedLeaveTime=new ArrayList<>();
    private List<Integer>inbedMonitorTime=new ArrayList<>();
    /**
     * Respiration bounds reset by setRrData; 1000 is a starting point so the first valid minimum
     * always replaces it.
     */
    int maxRrnum = 0;
    int minRrnum = 1000;
    List<String> timeHrArr;
    List<String> timeRrArr;
    int maxHrnum = 0;
    int minHrnum = 1000;
    /**
     * Colour triples in the order barChartInvalidate reads them: first bar set, second bar set,
     * border.
     */
    int[] redColor = {Color.parseColor("#35874b"), Color.parseColor("#fe4c4c"), Color.parseColor("#31c27c")};
    int[] blueColor = {Color.parseColor("#303CA1FF"), Color.parseColor("#803CA1FF"), Color.parseColor("#3CA1FF")};
    /**
     * Loads the group names at construction, so getGroupCount is fixed for the adapter's lifetime.
     */
    public WeekExpandableAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        groupName = context.getResources().getStringArray(R.array.week_group);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Every group has exactly one child, the chart panel for that section.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * Group count follows the string array, so adding a section means adding a string and a case
     * in getItemViewType and getChildView.
     */
    @Override
    public int getGroupCount() {
        return groupName.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses the header through the ViewHolder stored as the view tag; all detail fields are
     * hidden first so a recycled header never keeps the user details shown for group 0.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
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
        holder.more.setVisibility(View.GONE);
        holder.groupType.setText(groupName[groupPosition]);
        holder.nickName.setVisibility(View.INVISIBLE);
        holder.gender.setVisibility(View.INVISIBLE);
        holder.date.setVisibility(View.INVISIBLE);
        // Only the first header shows the user details, and only after setUser has supplied a
        // user.
        if (groupPosition == 0 && user != null) {
            holder.nickName.setVisibility(View.VISIBLE);
            holder.gender.setVisibility(View.VISIBLE);
            holder.date.setVisibility(View.VISIBLE);
            holder.nickName.setText(user.getNickname());
            // Any sex value other than "F" is shown with the man string.
            if (user.getSex().equals("F")) {
                holder.gender.setText(context.getString(R.string.women));
            } else {
                holder.gender.setText(context.getString(R.string.man));
            }
            // Age is concatenated with the localised year suffix, so an age of 30 shows as "30"
            // followed by that suffix.
            holder.date.setText(user.getAge() + context.getString(R.string.age_year));
        }
        //伸缩控制
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DimenUtils.dp2px(context, 0)));
        return convertView;
    }

    /**
     * Builds a fresh child layout on each call rather than reusing convertView, then fills it from
     * the fields set by setWeekData; each layout starts with its placeholder visible and hides it
     * only when its data test passes.
     */
    @Override
    @RequiresApi(api = 24)
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View view = convertView;
        // Types come from getItemViewType: 0 sleep quality, 1 heart or respiration, 2 in-bed
        // status, 3 pressure, 4 hidden.
        int type = getItemViewType(groupPosition);
        AbsListView.LayoutParams params = null;
        // Type 5 gets a 170 dp row; every other type gets a 300 dp row, applied just before
        // returning.
        if (type == 5) {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    DimenUtils.dp2px(context, 170));
        } else {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    DimenUtils.dp2px(context, 300));
        }
        switch (type) {
            // In-bed status chart for group 3, drawn from xValues0 and the four per-day time
            // lists.
            case 2:
                view = mLayoutInflater.inflate(R.layout.expand_week_item2, null);
                MyBarChart barChart=view.findViewById(R.id.barChart);
                RelativeLayout expand_title=view.findViewById(R.id.expand_title);
                LinearLayout title_score=view.findViewById(R.id.title_score);
                LinearLayout explain=view.findViewById(R.id.explain);
                LinearLayout nothing1=view.findViewById(R.id.nothing);
                // The manager wraps the bar chart found in this freshly inflated layout, so each
                // call draws on a new chart.
                WeekBedChartManager weekBedChartManager=new WeekBedChartManager(barChart);
                explain.setVisibility(View.GONE);
                title_score.setVisibility(View.GONE);
                TextView ydanwei=view.findViewById(R.id.ydanwei);
                ydanwei.setVisibility(View.GONE);
                // A null xValues0 means setWeekData found no status data this time, so the unit
                // label and chart stay hidden and the placeholder stays visible.
                if(xValues0 !=null && xValues0.size()!=0){
                    ydanwei.setVisibility(View.VISIBLE);
                    List<List<Integer>> yvalues = new ArrayList<>();
                    // Builds four series, one per status, in the order monitor, body, leave,
                    // error; each inner loop runs over xValues0, so the four lists must be at
                    // least as long as the labels, which setInBedData ensures by filling them
                    // together.
                    for (int i = 0; i < 4; i++) {
                        List<Integer>yValue=new ArrayList<>();
                        for (int j = 0; j < xValues0.size(); j++) {
                            switch (i){
                                case 0:
                                    yValue.add(inbedMonitorTime.get(j));
                                    MyPrint.print("yValue"+xValues0.get(j)+"///"+inbedMonitorTime.get(j).floatValue());
                                    break;
                                case 1:
                                    yValue.add(inbedBodyTime.get(j));
                                    MyPrint.print("yValue"+xValues0.get(j)+"///"+inbedBodyTime.get(j).floatValue());
                                    break;
                                case 2:
                                    yValue.add(inbedLeaveTime.get(j));
                                    MyPrint.print("yValue"+xValues0.get(j)+"///"+inbedLeaveTime.get(j).floatValue());
                                    break;
                                case 3:
                                    yValue.add(inbedErrorTime.get(j));
                                    MyPrint.print("yValue"+xValues0.get(j)+"///"+inbedErrorTime.get(j).floatValue());
                                    break;
                            }
                        }
                        yvalues.add(yValue);
                    }
                    nothing1.setVisibility(View.GONE);
                    // Hands labels and the four series to the manager; series order matters
                    // because the manager receives them only by index.
                    weekBedChartManager.showBarChart(xValues0,yvalues,false);
                }

                break;
            // Sleep quality chart for group 0, drawn by MonthInBedChart from the static sleep data
            // and hour bounds.
            case 0:
                view = mLayoutInflater.inflate(R.layout.expand_week_item0, null);

                combinedChart = (MyBarChart) view.findViewById(R.id.combinedchart);
                LinearLayout title_score1=view.findViewById(R.id.title_score);
                LinearLayout explain1=view.findViewById(R.id.explain);
                LinearLayout nothing2=view.findViewById(R.id.nothing);
                title_score1.setVisibility(View.GONE);
                explain1.setVisibility(View.GONE);
                TextView ydanwei1=view.findViewById(R.id.ydanwei);
                ydanwei1.setVisibility(View.GONE);
                MonthInBedChart monthInBedChart = new MonthInBedChart(combinedChart);
                // firstTime and lastTime start as "0", so the length checks pass whenever sleep
                // data is present; the list emptiness test decides between chart and placeholder.
                if(sleepQualityData !=null && sleepQualityData.size()!=0 && firstTime.length()!=0 && lastTime.length()!=0){
                    ydanwei1.setVisibility(View.VISIBLE);
                    nothing2.setVisibility(View.GONE);
                    monthInBedChart.setData(sleepQualityData,firstTime,lastTime);
                }
                break;
            // Groups 1 and 2 share one layout; the group position picks heart rate or respiration,
            // its icon and title.
            case 1:
                view = mLayoutInflater.inflate(R.layout.expand_week_item1, null);
                RelativeLayout expand_title2 = (RelativeLayout) view.findViewById(R.id.expand_title);
                LinearLayout explain2=view.findViewById(R.id.explain);
                LinearLayout title_score2=view.findViewById(R.id.title_score);
                ImageView imageView=view.findViewById(R.id.sleep_icon);
                explain2.setVisibility(View.GONE);
                title_score2.setVisibility(View.GONE);
                LinearLayout nothing3=view.findViewById(R.id.nothing);
                TextView ydanwei2=view.findViewById(R.id.ydanwei);
                ydanwei2.setVisibility(View.GONE);
                if(groupPosition==1){
                    hrChart = (MpWeekHartChart) view.findViewById(R.id.hartchart_heart);
                    // The no-data view is set up before any data test, so the chart keeps it when
                    // data is absent.
                    hrChart.initNoDataView();
                    hrChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    TextView textView=view.findViewById(R.id.sleep_detail);
                    textView.setText("心率趋势");
                    imageView.setImageResource(R.mipmap.ic_heart);

                    // Both the filtered series and the day labels must be non-empty; setHrData
                    // leaves mHrdatas empty but non-null when every day is a 0 or -1 placeholder.
                    if (mHrdatas != null&&mHrdatas.size()!=0&&timeHrArr!=null&&timeHrArr.size()!=0) {
                        ydanwei2.setVisibility(View.VISIBLE);
                        title_score2.setVisibility(View.VISIBLE);
                        nothing3.setVisibility(View.GONE);
                        // Mode 0 selects heart-rate drawing; the bounds come from setHrData, and
                        // the full series mHrDatas is passed alongside the filtered one.
                        hrChart.lineChartHeartInvalidate1(mHrdatas,timeHrArr, 0,maxHrnum,minHrnum,true,mHrDatas,false);
                        // The header opens the weekly detail screen with type "0" only when there
                        // is data; with no data the header has no click listener.
                        expand_title2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(context,WeekHrDetailAty.class);
                                intent.putExtra("type","0");
                                context.startActivity(intent);
                            }
                        });
                    }
                }else{
                    // Every other group that reaches this type, which is group 2, shows
                    // respiration.
                    RrChart = (MpWeekHartChart) view.findViewById(R.id.hartchart_heart);
                    RrChart.initNoDataView();
                    imageView.setImageResource(R.mipmap.ic_lung);
                    RrChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    TextView textView=view.findViewById(R.id.sleep_detail);
                    textView.setText("呼吸趋势");
                    explain2.setVisibility(View.GONE);
                    title_score2.setVisibility(View.GONE);
                    if (mRrdatas != null&&mRrdatas.size()!=0&&timeRrArr!=null&&timeRrArr.size()!=0) {
                        ydanwei2.setVisibility(View.VISIBLE);
                        nothing3.setVisibility(View.GONE);
                        title_score2.setVisibility(View.VISIBLE);
                        // Mode 1 selects respiration drawing with the bounds computed in
                        // setRrData.
                        RrChart.lineChartHeartInvalidate1(mRrdatas,timeRrArr, 1,maxRrnum,minRrnum,true,mRrDatas,false);
                        expand_title2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(context,WeekRrDetailAty.class);
                                intent.putExtra("type","0");
                                context.startActivity(intent);
                            }
                        });
                    }
                }
                break;
            // Groups from position 5 onward get a layout that is hidden.
            case 4:
                view = mLayoutInflater.inflate(R.layout.expand_week_item4, null);
                view.setVisibility(View.GONE);
                break;
            // Pressure chart for group 4, reusing the heart layout with a pressure icon and a unit
            // label from resources; the chart reference is stored in hrChart.
            case 3:
                view = mLayoutInflater.inflate(R.layout.expand_week_item1,null);
                RelativeLayout expand_title3=view.findViewById(R.id.expand_title);
                LinearLayout explain3=view.findViewById(R.id.explain);
                LinearLayout title_score3=view.findViewById(R.id.title_score);
                LinearLayout nothing4=view.findViewById(R.id.nothing);
                hrChart=view.findViewById(R.id.hartchart_heart);
                ImageView sleep_icon=view.findViewById(R.id.sleep_icon);
                TextView ydanwei3=view.findViewById(R.id.ydanwei);
                sleep_icon.setImageResource(R.mipmap.ic_pressure);
                hrChart.initNoDataView();
                hrChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                TextView sleep_detail=view.findViewById(R.id.sleep_detail);
                ydanwei3.setText(UIUtils.getString(R.string.yalizhishu));
                sleep_detail.setText("精神压力状态");
                explain3.setVisibility(View.GONE);
                title_score3.setVisibility(View.GONE);
                ydanwei3.setVisibility(View.GONE);
                // The pressure fields are static; setWeekData nulls mJingshenDatas, so a week
                // without pressure data shows the empty state.
                if (mJingshenDatas != null&&mJingshenDatas.size()!=0&&timeJingshenArr!=null&&timeJingshenArr.size()!=0) {
                    ydanwei3.setVisibility(View.VISIBLE);
                    nothing4.setVisibility(View.GONE);
                    // Unlike the heart and respiration charts, only an upper bound is passed, with
                    // both the filtered and the full series; mode 3 selects pressure drawing.
                    hrChart.lineChartHeartInvalidate(mJingshenDatas,mJingshenDatas1,timeJingshenArr, 3,maxJingshenNum,true,false);
                }
                break;
            default:
                break;
        }
        // Applied after the switch, so every inflated child gets the row height chosen at the top.
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Rebuilds all section data for one week; call it before the list draws, because getChildView
     * reads only the fields these setters fill.
     */
    @RequiresApi(api = 24)
    public void setWeekData(WeekReport weekReport){
            // getChildView tests these fields to choose between chart and empty state.
            // Nulling them first means a null report or a failed section shows "nothing" instead
            // of the previous week.
            sleepQualityData=null;
            mHrdatas=null;
            mRrdatas=null;
            xValues0=null;
            mJingshenDatas=null;
        if(weekReport==null)return;
        // Each section sits in its own try block, so an exception in one setter still leaves the
        // others to run; the pressure setter relies on the outer catch, which also ends
        // setWeekData.
        try {
        WeekReport.DataBeanXXX data = weekReport.getData();
        if(data==null)return;
            // Heart rate is handled first because setHrData also posts the week's date range on
            // the EventBus.
            try{
                if(data.getRealHrData()!=null){
                    setHrData(data.getRealHrData().getData());
                }
            }catch (Exception e){
            }

            try{
                if(data.getRealRrData()!=null){
                    setRrData(data.getRealRrData().getData());
                }
            }catch (Exception e){
            }
            try{
                if(data.getStatusData()!=null){
                    setInBedData(data.getStatusData().getWeekSleepStatusData());
                }
            }catch (Exception e){
            }
            try{
                if(data.getSleepQualityData()!=null){
                    setSleepQulityData(data.getSleepQualityData().getSleepQualityData());
                }
            }catch (Exception e){
            }
            if(data.getMentalPressureData()!=null){
                setJingshenData(data.getMentalPressureData());
            }
        }catch (Exception e){
        }
    }

    /**
     * Turns per-day pressure beans into static chart series; a day whose max is 0 or -1 is left
     * out of the filtered lists but kept in the full ones.
     */
    private void setJingshenData(WeekReport.DataBeanXXX.MentalPressureDataBean mentalPressureData) {
        mJingshenDatas = new ArrayList<>();
        mJingshenDatas1 = new ArrayList<>();
        List<Entry> mentalPressureDataMax = new ArrayList<>();
        List<Entry> mentalPressureDataMin = new ArrayList<>();
        List<Entry> mentalPressureDataAvge = new ArrayList<>();
        List<Entry> mentalPressureDataMax1 = new ArrayList<>();
        List<Entry> mentalPressureDataMin1 = new ArrayList<>();
        List<Entry> mentalPressureDataAvge1 = new ArrayList<>();
        // Bounds and labels are reset before the empty check, so an empty week leaves empty labels
        // and a zero maximum.
        maxJingshenNum = 0;
        timeJingshenArr = new ArrayList<>();
        List<WeekReport.DataBeanXXX.MentalPressureDataBean.DataBeanXX> realHrData = mentalPressureData.getData();
        MyPrint.print("setJingshenData///"+realHrData.size());
        // A null or empty list returns here, leaving mJingshenDatas empty but non-null, which
        // getChildView still treats as no data.
        if(realHrData==null||realHrData.size()==0)return;
        for (int i = 0; i < realHrData.size(); i++) {
            WeekReport.DataBeanXXX.MentalPressureDataBean.DataBeanXX rrDataBean = realHrData.get(i);
            String date = rrDataBean.getDate();
            // Assumes an eight-digit date and keeps characters 4-5 and 6-7 joined by a slash as
            // the month/day label.
            String s = date.substring(4, 6)+"/"+date.substring(6, 8);
            timeJingshenArr.add(s);
            int max = rrDataBean.getMax();
            int min = rrDataBean.getMin();
            int avg = rrDataBean.getAvg();
            // The x value stays i even for skipped days, so points line up with timeJingshenArr;
            // with maxima 40, 0, 55 the filtered max series holds x 0 and 2 only.
            if(max !=0 && max!=-1){
                    mentalPressureDataMax.add(new Entry(i,max));
                    mentalPressureDataMin.add(new Entry(i,min));
                    mentalPressureDataAvge.add(new Entry(i,avg));
            }
            // The full lists keep every day, placeholders included, so they always have one entry
            // per label.
            mentalPressureDataMax1.add(new Entry(i,max));
            mentalPressureDataMin1.add(new Entry(i,min));
            mentalPressureDataAvge1.add(new Entry(i,avg));

            // The maximum is taken over all days; a 0 or -1 day never raises it since it starts at
            // 0.
            if (max > maxJingshenNum) {
                maxJingshenNum = max;
            }
        }
        // Order is max, min, avg here, which the pressure chart receives by index.
        mJingshenDatas.add(mentalPressureDataMax);
        mJingshenDatas.add(mentalPressureDataMin);
        mJingshenDatas.add(mentalPressureDataAvge);
        mJingshenDatas1.add(mentalPressureDataMax1);
        mJingshenDatas1.add(mentalPressureDataMin1);
        mJingshenDatas1.add(mentalPressureDataAvge1);
    }
    /**
     * Two-digit hour bounds of the sleep-quality chart; "0" means not yet set, and both are
     * static.
     */
    public static String firstTime = "0";
    public static String lastTime = "0";
    /**
     * Derives the earliest start hour and latest end hour over all sleep segments of the week,
     * ranking hours that cross midnight so evening starts come before morning ones.
     */
    @RequiresApi(api = 24)
    private void setSleepQulityData(List<WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean> sleepQualityData) {
        // The list is stored before the empty check, so an empty list reaches getChildView and
        // shows the placeholder.
        this.sleepQualityData=sleepQualityData;
        // The bounds are reset only when there is data, so they are never recomputed from an empty
        // week.
        if (sleepQualityData == null || sleepQualityData.size() == 0) return;
        firstTime = "0";
        lastTime = "0";
        // Items with no time segments are skipped and add nothing to either bound.
        for (WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean item : this.sleepQualityData) {
            List<WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean.TimeDataListBean> timeDataList = item.getTimeDataList();
            if (timeDataList == null || timeDataList.size() == 0) continue;
            for (WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean.TimeDataListBean item1 : timeDataList) {
                // Start and end are read as strings, and characters 8-9, just after an eight-digit
                // day, are parsed as the hour.
                String s = item1.getS() + "";
                String e = item1.getE() + "";
                // The first segment seen seeds firstTime so the comparisons below have a value to
                // parse.
                if (firstTime.equals("0")) {
                    firstTime = s.substring(8, 10);//开始
                }
                // An hour of 12 or later beats any morning hour, and among evening hours the
                // smaller wins; starts at 22 then 01 leave "22", and starts at 01 then 22 also end
                // at "22".
                if(Integer.parseInt(s.substring(8, 10))>=12){
                    if(Integer.parseInt(firstTime)>=12){
                        if(Integer.parseInt(firstTime)>Integer.parseInt(s.substring(8, 10))){
                            firstTime = s.substring(8, 10);
                        }
                    }else{
                        firstTime = s.substring(8, 10);//开始
                    }
                }else{
                    // A morning start never replaces an evening firstTime; between two morning
                    // hours the earlier one wins.
                    if(Integer.parseInt(firstTime)>=12){
                    }else{
                        if(Integer.parseInt(firstTime)>Integer.parseInt(s.substring(8, 10))){
                            firstTime = s.substring(8, 10);
                        }
                    }
                }
                // An end of "0" marks a segment with no end and is skipped for lastTime, though
                // its start still counted above.
                if (e.equals("0")) {
                    continue;
                }
                // The end test uses "> 12" while the start test uses ">= 12", so an end at hour 12
                // is ranked with the morning hours. Ends of 23 and 07 give lastTime "07", in either order,
                // because a morning end beats any evening end.
                if(Integer.parseInt(e.substring(8, 10))>12){
                    if(Integer.parseInt(lastTime)>12){
                        if(Integer.parseInt(lastTime)<Integer.parseInt(e.substring(8, 10))){
                            lastTime = e.substring(8, 10);
                        }
                    }else if(lastTime.equals("0")){
                        lastTime = e.substring(8, 10);
                    }
                }else{
                    if(Integer.parseInt(lastTime)>12){
                        lastTime = e.substring(8, 10);
                    }else{
                        if(Integer.parseInt(lastTime)<Integer.parseInt(e.substring(8, 10))){
                            lastTime = e.substring(8, 10);
                        }
                    }
                }
                MyPrint.print("result-------week///" + "ssssssss..." + s + "///" + e);
            }

            MyPrint.print("result-------week///lastTimewwwwwwwwww" + firstTime + "///" + lastTime);
        }
    }

    /**
     * Fills the in-bed labels and four parallel per-day time lists; an empty input returns early
     * and leaves xValues0 null, so the chart shows its placeholder.
     */
    private void setInBedData(List<WeekReport.DataBeanXXX.StatusDataBean.WeekSleepStatusDataBean>weekSleepStatusData){
        if(weekSleepStatusData == null || weekSleepStatusData.size() == 0)return;
            xValues0=new ArrayList<>();
            // The lists are cleared only when new data arrives, so they always match the freshly
            // built xValues0 in length.
            inbedBodyTime.clear();
            inbedErrorTime.clear();
            inbedLeaveTime.clear();
            inbedMonitorTime.clear();
        for (int i = 0; i < weekSleepStatusData.size(); i++) {
            WeekReport.DataBeanXXX.StatusDataBean.WeekSleepStatusDataBean timesBean = weekSleepStatusData.get(i);
            String date = timesBean.getDate();
            // Unlike the other setters, the label keeps every character from index 6 to the end
            // after the month.
            String s = date.substring(4, 6)+"/"+date.substring(6, date.length());
            xValues0.add(s);
            int bodyTime = timesBean.getBodyTime();
            int errorTime = timesBean.getErrorTime();
            int leaveTime = timesBean.getLeaveTime();
            int monitorTime = timesBean.getMonitorTime();
            inbedBodyTime.add(bodyTime);
            inbedErrorTime.add(errorTime);
            inbedLeaveTime.add(leaveTime);
            inbedMonitorTime.add(monitorTime);
        }
    }

    /**
     * Turns per-day respiration beans into filtered and full series plus min/max bounds; same
     * steps as setHrData without the date message.
     */
    private void setRrData(List<WeekReport.DataBeanXXX.RealRrDataBeanX.DataBean>realRrData) {
        // Bounds are reset before the empty check, so a week without data leaves 0 and 1000.
        maxRrnum=0;minRrnum=1000;
        if(realRrData==null||realRrData.size()==0) return;
            // The lists are created only for non-empty input, so mRrdatas stays null after
            // setWeekData nulled it when the report has no days.
            mRrdatas=new ArrayList<>();
            mRrDatas=new ArrayList<>();
        List<Entry> rrDataMax = new ArrayList<>();
        List<Entry> rrDataMin = new ArrayList<>();
        List<Entry> rrDataAvge = new ArrayList<>();
        List<Entry> rrDataMax1 = new ArrayList<>();
        List<Entry> rrDataMin1 = new ArrayList<>();
        List<Entry> rrDataAvge1 = new ArrayList<>();
        timeRrArr = new ArrayList<>();
        // The x value is the day index, so skipped days leave gaps that still line up with
        // timeRrArr.
        for (int i = 0; i < realRrData.size(); i++) {
            WeekReport.DataBeanXXX.RealRrDataBeanX.DataBean rrDataBean = realRrData.get(i);
            String date = rrDataBean.getDate();
            String s = date.substring(4, 6)+"/"+date.substring(6, 8);
            int max = rrDataBean.getMax();
            int min = rrDataBean.getMin();
            int avg = rrDataBean.getAvg();
            // The maximum is taken over every day; -1 and 0 never raise it because it starts at 0.
            if (max > maxRrnum) {
                maxRrnum = max;
            }
            // Days whose max is 0 or -1 are kept out of the filtered series and out of the
            // minimum; with maxima 20, 0, 22 and minima 12, 0, 14 the result is maxRrnum 22 and
            // minRrnum 12.
            if (max == 0 || max == -1) {

            } else {
                rrDataMax.add(new Entry(i, max));
                rrDataAvge.add(new Entry(i, avg));
                rrDataMin.add(new Entry(i, min));
                // A min of -1 on an otherwise valid day is also kept out of the minimum.
                if(min<minRrnum&&min!=-1)
                    minRrnum=min;
            }
            rrDataMax1.add(new Entry(i,max));
            rrDataMin1.add(new Entry(i,min));
            rrDataAvge1.add(new Entry(i,avg));
            timeRrArr.add(s);
        }
        // If every day was a placeholder, mRrdatas stays empty, so getChildView shows no chart
        // while timeRrArr still holds all labels.
        if(rrDataMax.size()==0&&rrDataAvge.size()==0&&rrDataMin.size()==0)
            return;
         // Order is max, avg, min; the chart reads the lists by index.
         mRrdatas.add(rrDataMax);
         mRrdatas.add(rrDataAvge);
         mRrdatas.add(rrDataMin);
        mRrDatas.add(rrDataMax1);
        mRrDatas.add(rrDataAvge1);
        mRrDatas.add(rrDataMin1);
    }

    /**
     * Reset to empty at the start of setHrData, so both length checks there always pass on
     * non-empty input.
     */
    String firTime = "";
    String laTime = "";
    /**
     * Like setRrData, and it also builds the week's date range from the first and last day and
     * posts it as a ChooseDateMsg with code 4.
     */
    private void setHrData(List<WeekReport.DataBeanXXX.RealHrDataBeanX.DataBean>realHrData) {
        firTime = "";
        laTime = "";
        minHrnum=1000;maxHrnum=0;
        if(realHrData==null||realHrData.size()==0)return;

        // An eight-character first date becomes year/month/day, with slashes inserted after the
        // fourth and sixth characters.
        if(firTime.length()==0){
                firTime = realHrData.get(0).getDate();
                if(firTime.length()==8){
                    time = firTime.substring(0, 4) + "/" + firTime.substring(4, 6) + "/" + firTime.substring(6, 8);
                }
            }
            if(laTime.length()==0){
                laTime = realHrData.get(realHrData.size()-1).getDate();
                if(laTime.length()==8){
                    // Only the last day's two-digit day of month is appended after "~"; month and
                    // year are not repeated.
                    time += "~" + laTime.substring(6, 8);
                }
                // Posted before the days are checked for real values, so the date range goes out
                // even when every day is a placeholder.
                EventBus.getDefault().post(new ChooseDateMsg(time,4));
            }

            // Created only after the empty check above, so a week with no heart-rate days leaves
            // mHrdatas null.
            mHrdatas=new ArrayList<>();
            mHrDatas=new ArrayList<>();

        List<Entry> hrDataMax = new ArrayList<>();
        List<Entry> hrDataMax1 = new ArrayList<>();
        List<Entry> hrDataMin = new ArrayList<>();
        List<Entry> hrDataMin1 = new ArrayList<>();
        List<Entry> hrDataavg = new ArrayList<>();
        List<Entry> hrDataavg1 = new ArrayList<>();
        timeHrArr = new ArrayList<>();
        // Same filtering as respiration: days whose max is 0 or -1 are left out of the filtered
        // lists but kept in the full ones at the same x index.
        for (int i = 0; i < realHrData.size(); i++) {
            WeekReport.DataBeanXXX.RealHrDataBeanX.DataBean hrDataBean = realHrData.get(i);
            String date = hrDataBean.getDate();
            String s = date.substring(4, 6)+"/"+date.substring(6, 8);
            int max = hrDataBean.getMax();
            int avg = hrDataBean.getAvg();
            int min = hrDataBean.getMin();
            if (max > maxHrnum) {
                maxHrnum = max;
            }
            if (max == 0||max==-1) {

            } else {
                hrDataMax.add(new Entry(i, max));
                hrDataavg.add(new Entry(i, avg));
                hrDataMin.add(new Entry(i, min));
                if (minHrnum > min&&min!=-1) {
                    minHrnum = min;
                }
            }
            hrDataMax1.add(new Entry(i, max));
            hrDataavg1.add(new Entry(i, avg));
            hrDataMin1.add(new Entry(i, min));
            timeHrArr.add(s);
            MyPrint.print("result-------week///" + "realHrData4" + max + "..." + avg + "..." + min);
        }
        // All three filtered lists fill together, so they are empty only when no day had a real
        // max; mHrdatas then stays empty.
        if(hrDataMax.size()==0&&hrDataavg.size()==0&&hrDataMin.size()==0)
            return;
         // Order is max, avg, min, matching the respiration series.
         mHrdatas.add(hrDataMax);
         mHrdatas.add(hrDataavg);
         mHrdatas.add(hrDataMin);
        mHrDatas.add(hrDataMax1);
        mHrDatas.add(hrDataavg1);
        mHrDatas.add(hrDataMin1);
    }

    /**
     * Formats an eight-character date as an axis label; any other length is returned unchanged.
     */
    @NonNull
    private String turnDate(String date) {
        MyPrint.print("date..." + date);
        if (date.length() != 8) {
            return date;
        } else {
            // type must already be set through setHrRrDate, since equals is called on it; type "3"
            // keeps only the two month digits.
            if (type.equals("3")) {
                return date.substring(4, 6);
            }
            // Otherwise drops the year and inserts a slash after the month, giving a month/day
            // label.
            String format = date.substring(4, date.length());
            if (format.length() > 2) {
                format = format.substring(0, 2) + "/" + format.substring(2, format.length());
            }
            return format;
        }
    }

    /**
     * 两组柱状图
     * @param xValueFormatter x轴标签
     * @param colors 颜色集合
     */
    private void barChartInvalidate(ArrayList<BarEntry> barEntriesOne, ArrayList<BarEntry> barEntriesTwo, int[] xValueFormatter,
                                    int[] colors, int type) {
        // Draws two bar sets on the barChart field, which must already hold a chart; colors needs
        // at least three entries: two for the bars and one for the border.
        barChart.setNoDataText("");
        BarDataSet dataSets1 = new BarDataSet(barEntriesOne, "BarDataSet1");
        dataSets1.setColors(new int[]{colors[0]});
        dataSets1.setDrawValues(false);
        dataSets1.setBarBorderColor(colors[0]);
        dataSets1.setValueTextSize(5f);
        ArrayList<IBarDataSet> iBarDataSets = new ArrayList<>();
        iBarDataSets.add(dataSets1);

        BarDataSet dataSets2 = new BarDataSet(barEntriesTwo, "BarDataSet1");
        dataSets2.setColors(new int[]{colors[1]});
        dataSets2.setDrawValues(false);
        dataSets2.setBarBorderColor(colors[1]);
        dataSets2.setValueTextSize(5f);
        iBarDataSets.add(dataSets2);

        // Both sets go into one BarData with bar width 0.8, so the two sets' bars are drawn from
        // the same data object.
        BarData data = new BarData(iBarDataSets);
        data.setValueTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        data.setBarWidth(0.8f);
        barChart.animateX(1500);
        barChart.setData(data);
        barChart.setDrawBarShadow(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setScaleYEnabled(false);
        barChart.setBorderWidth(1f);
        barChart.setBorderColor(colors[2]);
        barChart.getDescription().setEnabled(false);
        barChart.setScaleXEnabled(true);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setFitBars(true);
        XAxis xAxisH = barChart.getXAxis();
        xAxisH.setAvoidFirstLastClipping(false);
        xAxisH.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisH.setDrawGridLines(true);
        xAxisH.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        xAxisH.setDrawAxisLine(true);
        xAxisH.setTextColor(context.getResources().getColor(R.color.xwordcolor));
        xAxisH.setTextSize(10f);
        xAxisH.setGranularity(1);
        xAxisH.setAxisLineWidth(0.7f);
        xAxisH.setValueFormatter(new MyBarChartXAxisValueFormatter(xValueFormatter));

        // The left axis is fixed to 0-100 with its labels hidden, so values outside that range are
        // clipped rather than rescaling the axis.
        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setDrawAxisLine(true);
        axisLeft.setDrawGridLines(true);
        axisLeft.setEnabled(true);
        axisLeft.setTextColor(context.getResources().getColor(R.color.xwordcolor));
        axisLeft.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        axisLeft.setAxisLineWidth(1f);
        axisLeft.setLabelCount(10);
        axisLeft.setAxisMaximum(100f);
        axisLeft.setDrawLabels(false);
        axisLeft.setAxisMinimum(0f);
        axisLeft.setAxisLineWidth(0.7f);
        barChart.getLegend().setEnabled(false);
        // The marker view gets the same type value, which it uses to format the value it shows.
        CustomMarkerView mv = new CustomMarkerView(context, type);
        mv.setChartView(barChart);  // For bounds control
        barChart.setMarkerView(mv);
        barChart.invalidate();
    }

    /**
     * Header group 0 shows details only after a user has been set.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public void setDate(String sDate, String eDate) {
        this.sDate = sDate;
        this.eDate = eDate;
    }

    /**
     * Sets the type read by turnDate; it must be called before turnDate runs.
     */
    public void setHrRrDate(List<SleepReport> date, String type) {
        SleepReport = date;
        this.type = type;
    }

    /**
     * Converts seconds to hours, for example 5400 becomes 1.5.
     */
    private float countHour(int x) {
        return x / 3600.0f;
    }

    /**
     * Converts seconds to minutes, for example 90 becomes 1.5.
     */
    private float countMinu(int x) {
        return (float) x / 60.0f;
    }

    /**
     * Holds the header views so getGroupView can reuse them through the view tag.
     */
    class ViewHolder {
        TextView gender;
        LinearLayout more;
        TextView nickName;
        TextView groupType;
        TextView date;
    }

    public static boolean isLookMax;

    /**
     * Maps a group position to a child layout type read by getChildView: 0 gives 0, 1 and 2 give
     * 1, 3 gives 2, 4 gives 3, anything else gives 4.
     */
    private int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1 || position == 2) {
            return 1;
        } else if (position == 3) {
            return 2;
        } else if (position == 4) {
            return 3;
        } else {
            return 4;
        }
    }
}
