/*
 * Feeds a six-group expandable list whose headers collapse to zero height, so each group's single
 * child is a full chart card: sleep stages, heart rate, breathing, bed and movement events, a bar
 * chart of samples split at 60, and a hidden last item. setDayReport takes one day's report,
 * resets the shared lists and runs the section parsers, which slice 14-digit yyyyMMddHHmmss time
 * strings into chart entries, x-axis label arrays and summary numbers. Nearly all of that output
 * lives in public static fields, so every instance shares it and it outlasts a report unless a
 * parser resets it. getChildView inflates a fresh card on each call and reads those fields; it
 * shows the chart and adds the click-through to a detail screen only when the matching data is
 * non-empty, and otherwise the card keeps its placeholder. A report must be set before the list
 * draws, and heart parsing must run before the heart status bands, because the bands reuse its
 * time origin and value range.
 */
package com.garsatix.ibreezee.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;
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
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.atys.SleepBedAty;
import com.garsatix.ibreezee.atys.SleepBreathAty;
import com.garsatix.ibreezee.atys.SleepCycleAty;
import com.garsatix.ibreezee.atys.SleepHeartAty;
import com.garsatix.ibreezee.data.DayReport;
import com.garsatix.ibreezee.data.RealHr;
import com.garsatix.ibreezee.data.RealRr;
import com.garsatix.ibreezee.data.SleepQuality;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.jsonbean.EmotionContent;
import com.garsatix.ibreezee.jsonbean.HrStatistics;
import com.garsatix.ibreezee.jsonbean.RrStatistics;
import com.garsatix.ibreezee.jsonbean.SleepReport;
import com.garsatix.ibreezee.manager.StringXAxisFormatter;
import com.garsatix.ibreezee.utils.DimenUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.widget.CustomMarkerView;
import com.garsatix.ibreezee.view.widget.DayHrRrChart;
import com.garsatix.ibreezee.view.widget.DaySleepQChart;
import com.garsatix.ibreezee.view.widget.MpMoveLineChart1;
import com.garsatix.ibreezee.view.widget.MpScatterChart;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Groups are fixed at six and known only by position; getGroup and getChild supply nothing, so
 * every card builds its content from the fields below.
 */
public class StatisticsExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Point to the chart inside the most recently inflated heart-or-breathing card and sleep card;
     * each getChildView call for those groups replaces them.
     */
    private DayHrRrChart mLineChart_Heart;
    private DaySleepQChart mLineChart_Sleep;
    private LayoutInflater mLayoutInflater;
    private Activity context;
    private List<List<RealHr.HrDataBean>> mHrList = null;
    private List<List<RealRr.RrDataBean>> mRrList = null;
    private List<List<SleepQuality.SleepQualityDataBean>> mQualityList = null;
    private List<HrStatistics> hrStatisticsList = null;
    private List<RrStatistics> rrStatisticsList = null;
    private List<EmotionContent.EmotionContentDataBean> emotionContentList = null;

    /**
     * Start of the first in-bed segment and end of the last one, set by dealSleepStatus;
     * setDayReport does not reset them, so a report without in-bed data keeps the earlier values.
     */
    public static String gotoBed = "";
    public static String leaveBed = "";

    /**
     * Start time of the first segment dealSleepStatus reads (in-bed, then movement, leave, error
     * lists); setDayReport resets it to empty, and the movement card uses it as its first-day
     * reference.
     */
    public static String firTime = "";
    /**
     * Time of the first mental-pressure sample and of the first later sample whose day digits
     * differ; the bar chart's dashed day marker uses whichever is set, preferring the second.
     */
    public static String firJingshenTime = "";
    public static String lastJingshenTime = "";
    /**
     * Time of the first sleep-quality sample, passed to the sleep chart as its start reference.
     */
    public static String firstqdtime;


    /**
     * End time of the last sleep-quality sample when its month-day differs from the first
     * sample's, otherwise empty.
     */
    public static String twoSleepTime = "";
    /**
     * Index of the first bar-chart sample on a new day; bar x values equal sample indexes, so the
     * day marker sits on that bar.
     */
    public static int posJingshen;
    /**
     * Heart-rate time of the first sample and of the first sample on a later month-day (empty if
     * none); the breathing card borrows these as well.
     */
    public static String twohrTime = "";
    public static String firsthrTime = "";
    /**
     * "0" means no second-day time is known yet; dealSleepStatus may overwrite it with a segment
     * end on another day, and getChildView may set it to firTime plus one day.
     */
    public static String twoTime = "0";

    /**
     * Sections of the current report, kept for the card summaries and for the extras sent to the
     * detail screens.
     */
    private DayReport.DataBeanXXX.SleepQualityBean sleepQuality;
    private DayReport.DataBeanXXX.RealHrBean realHr;
    private DayReport.DataBeanXXX.RealRrBean realRr;

    /**
     * Average duration in seconds of movement, leave and error segments: dealSleepStatus divides
     * total seconds by the count the report states.
     */
    public static int bodymoveAvgTime;
    public static int leaveAvgTime;
    public static int errorAvgTime;
    /**
     * Breathing chart sets: stop bands, then status bands, then one line per data run, in that
     * order. dealRealRr assigns a new list object, and setDayReport clears whichever list is
     * current.
     */
    public static List<ILineDataSet> dataSets = new ArrayList<>();
    /**
     * Time of the first breathing sample; every breathing x value is seconds after it.
     */
    public static Date firstDate;
    /**
     * Seconds from firstDate to the midnight that starts the last breathing sample's day; a first
     * sample at 22:30:00 and a last one after midnight give 5400.
     */
    public static long mRrLimitLinePosition;
    /**
     * Line sets for the breathing stop bands, heart status bands and breathing status bands; each
     * is null when its source has no segments.
     */
    public static ArrayList<ILineDataSet> breathdatasets;
    public static ArrayList<ILineDataSet> hrdatasets;
    public static ArrayList<ILineDataSet> rrdatasets;
    /**
     * Observed heart-rate extremes; they start inverted (minimum 100, maximum 0) so the first
     * sample replaces both.
     */
    public static int ll_min_hr = 100;
    public static int ll_max_hr = 0;
    /**
     * Second of the day of the first heart sample, 0 to 86399; heart entries and heart status
     * bands use it as x = 0.
     */
    private int firstTime;
    /**
     * Day of month of the first heart sample; heart status times on any other day move 24 hours
     * forward.
     */
    private int firstStartDay = 0;
    /**
     * Breathing extremes: the ll_ pair is tracked while scanning values and the rr_ pair is copied
     * from the report's own max and min.
     */
    public static int ll_max_rr = 0;
    public static int ll_min_rr = 100;
    public static int rr_max = 0;
    public static int rr_min = 0;
    /**
     * Heart extremes from getHrData; heart status bands are drawn (hr_max - hr_min) / 10 units
     * high.
     */
    public static int hr_max = 0;
    public static int hr_min = 100;
    /**
     * X-axis label arrays, one HH:mm string per x step: per second for heart and breathing, per
     * minute for movement and sleep stages.
     */
    public static String[] timeMinuteArrHr;
    public static String[] timeMinuteArrRr;
    public static String[] timeMinuteArrMove;
    public static String[] timeMinuteArrQd;
    /**
     * Scatter series for the movement card, one inner list per segment, every point at y = 4 and x
     * in minutes after 12:00.
     */
    public static List<List<Entry>> moveDataSets = new ArrayList<>();
    public static List<List<Entry>> bedDataSets = new ArrayList<>();
    public static List<List<Entry>> leaveDataSets = new ArrayList<>();
    public static List<List<Entry>> errorDataSets = new ArrayList<>();
    /**
     * Heart entries, one inner list per data run, x in seconds after firstTime and y lowered by
     * hr_min - 20 (not below 0).
     */
    public static ArrayList<List<Entry>> heartDataSets = new ArrayList<>();
    /**
     * Raw second-of-day strings of every heart sample, taken before any 24-hour shift.
     */
    public static List<String> xAxisValues = new ArrayList<>();
    /**
     * Breathing entries built by getRrData, one list per run.
     */
    public static ArrayList<List<Entry>> breathDataSets = new ArrayList<>();
    /**
     * Sleep-stage entries, one inner list per non-empty run, x in minutes after the first sample
     * and y in steps of 30 by stage.
     */
    public static ArrayList<List<Entry>> qualityDataSets = new ArrayList<>();
    /**
     * Extra line sets built from runs of status-0 sleep samples.
     */
    public static ArrayList<ILineDataSet> qualitySets;
    /**
     * Charts inside the latest movement and bar cards; barChartInvalidate draws into barChart, so
     * the bar card must be inflated first.
     */
    private MpMoveLineChart1 moveChart;
    private BarChart barChart;
    private MpScatterChart scatterView;
    private DayReport.DataBeanXXX data;
    List<List<Integer>> movetimes = new ArrayList<>();
    List<List<Integer>> bedtimes = new ArrayList<>();
    List<List<Integer>> errortimes = new ArrayList<>();
    String flag = "";

    /**
     * Parses and formats the 14-digit report timestamps; text it cannot parse makes parse throw
     * ParseException.
     */
    SimpleDateFormat formate = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Bar entries below 60 and from 60 up; each sample index lands in exactly one of the two
     * lists, and both share the x axis.
     */
    public static ArrayList<BarEntry> barYVals = new ArrayList<>();
    public static ArrayList<BarEntry> barYVals1 = new ArrayList<>();
    /**
     * Highest bar value of the current report, 0 when there is none.
     */
    public static int maxValue;
    /**
     * 1 when the previous sleep sample had status 0; as a field it carries over from one
     * dealSleepQuality call to the next.
     */
    private int tempIntQuality = 0;
    private int heartBarYMax = 100;
    /**
     * Comma-separated HH:mm times of every sample equal to maxValue.
     */
    public String maxValueTimes = "";
    private String sDate;
    private String eDate;
    private String[] maxNum;
    /**
     * Minutes per sleep stage from the last report with quality data; the sleep card sums them for
     * its total.
     */
    private DayReport.DataBeanXXX.SleepQualityBean.SleepQualityTimeBean sleepQualityTime;
    private SleepReport sleepReport;

    /**
     * Keeps the Activity for inflating layouts, reading resources and starting the detail screens.
     */
    public StatisticsExpandableListAdapter(Activity context) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // Always six, whether or not the report has data; empty cards show their placeholder
        // instead.
        return 6;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has one child, the whole card for that section.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No model objects stand behind groups or children, so these return null and the cards
        // read fields instead.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are all 0, which goes with hasStableIds returning false.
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Headers reuse convertView through a holder kept in the tag, but every part is hidden and
        // the height set to 0 dp, so only the child cards are seen.
        ViewHolder holder = null;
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

        holder.nickName.setVisibility(View.INVISIBLE);
        holder.gender.setVisibility(View.INVISIBLE);
        holder.date.setVisibility(View.INVISIBLE);
        // dp2px of 0 gives 0 pixels; AbsListView.LayoutParams is the params type the list expects
        // on its rows.
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 0)));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Maps the group to a card type: 0 sleep stages, 1 heart or breathing (told apart by
        // groupPosition), 2 movement, 3 bar chart, 4 hidden item.
        int type = getItemViewType(groupPosition);
        // The card height chosen below is applied after the switch, because inflating with a null
        // parent leaves the root without list row params.
        AbsListView.LayoutParams params;
        if (type == 5) {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 170));
        } else {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 280));
        }
        // convertView is never reused: each case inflates a new layout, so charts are rebuilt from
        // the static fields on every bind and the chart fields point to the newest card.
        switch (type) {
            case 0:
                convertView = mLayoutInflater.inflate(R.layout.statictisc_expand_item0, null);

                RelativeLayout detail = (RelativeLayout) convertView.findViewById(R.id.detail);
                RelativeLayout expand_title = (RelativeLayout) convertView.findViewById(R.id.expand_title);
                LinearLayout explain = (LinearLayout) convertView.findViewById(R.id.explain);
                LinearLayout title_score = (LinearLayout) convertView.findViewById(R.id.title_score);
                TextView total_time = (TextView) convertView.findViewById(R.id.total_time);
                TextView detail_time = (TextView) convertView.findViewById(R.id.detail_time);
                LinearLayout nothing = (LinearLayout) convertView.findViewById(R.id.nothing);
                mLineChart_Sleep = (DaySleepQChart) convertView.findViewById(R.id.linechart_heart);
                // Details start hidden and the placeholder shown; the block below reverses that
                // only when all inputs are present.
                detail.setVisibility(View.GONE);
                explain.setVisibility(View.GONE);
                title_score.setVisibility(View.GONE);
                // All three inputs must be non-empty; otherwise the card keeps its placeholder and
                // gets no click handler.
                if (sleepQuality != null && sleepQuality.getSleepQualityData() != null && sleepQuality.getSleepQualityData().size()
                        > 0 && timeMinuteArrQd != null && timeMinuteArrQd.length != 0 && qualityDataSets != null && qualityDataSets.size() != 0) {
                    // qualitySets may be empty; twoSleepTime is empty when the night stays on one
                    // month-day.
                    mLineChart_Sleep.lineChartSleepInvalidate(qualityDataSets, qualitySets, timeMinuteArrQd, firstqdtime, twoSleepTime);
                    detail.setVisibility(View.VISIBLE);
                    title_score.setVisibility(View.VISIBLE);
                    nothing.setVisibility(View.GONE);

                    if (sleepQualityTime != null) {
                        float totalSleep = sleepQualityTime.getRem() + sleepQualityTime.getS1() +
                                sleepQualityTime.getS2() + sleepQualityTime.getS3() + sleepQualityTime.getS4();
                        // The stage minutes are summed and divided by 60. The "0.0" pattern keeps
                        // one decimal: 450 gives "7.5" and 30 gives "0.5".
                        float f = totalSleep / 60;
                        DecimalFormat df = new DecimalFormat("0.0");
                        String s = df.format(f);
                        total_time.setText(UIUtils.getString(R.string.totalsleeptime) + s + UIUtils.getString(R.string.expandablelistadapter_hour));
                        // REM minutes are shown as given, without the hour conversion used for the
                        // total.
                        detail_time.setText(UIUtils.getString(R.string.remtime) + sleepQualityTime.getRem() + UIUtils.getString(R.string.expandablelistadapter_minute));
                    }

                    // The click-through is attached only inside this branch, so an empty card does
                    // not open the sleep-cycle screen.
                    expand_title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, SleepCycleAty.class);
                            // sleepQuality is read when the card is clicked, not when it is bound,
                            // so a report set in between changes what is sent.
                            intent.putExtra("data", sleepQuality.getSleepQualityTime());
                            context.startActivity(intent);
                        }
                    });
                }
                break;
            case 1:
                // Type 1 covers two groups; groupPosition picks the heart layout for 1 and the
                // breathing layout for 2.
                if (groupPosition == 1) {
                    convertView = mLayoutInflater.inflate(R.layout.statictisc_expand_item1, null);
                    LinearLayout dataStable = (LinearLayout) convertView.findViewById(R.id.dataStable);
                    RelativeLayout expand_title1 = (RelativeLayout) convertView.findViewById(R.id.expand_title);
                    LinearLayout explain1 = (LinearLayout) convertView.findViewById(R.id.explain);
                    LinearLayout title_score1 = (LinearLayout) convertView.findViewById(R.id.title_score);
                    LinearLayout nothing1 = (LinearLayout) convertView.findViewById(R.id.nothing);
                    TextView total_time1 = (TextView) convertView.findViewById(R.id.total_time);
                    TextView detail_time1 = (TextView) convertView.findViewById(R.id.detail_time);
                    TextView ydanwei = (TextView) convertView.findViewById(R.id.ydanwei);
                    mLineChart_Heart = (DayHrRrChart) convertView.findViewById(R.id.linechart_heart);
                    dataStable.setVisibility(View.GONE);
                    explain1.setVisibility(View.GONE);
                    title_score1.setVisibility(View.GONE);
                    // The unit label stays hidden with the rest until heart data is confirmed.
                    ydanwei.setVisibility(View.GONE);
                    // Needs heart entries and per-second labels; hrdatasets may still be null when
                    // the report has no heart status data.
                    if (heartDataSets != null && heartDataSets.size() > 0 && timeMinuteArrHr != null) {
                        dataStable.setVisibility(View.VISIBLE);
                        title_score1.setVisibility(View.VISIBLE);
                        ydanwei.setVisibility(View.VISIBLE);
                        nothing1.setVisibility(View.GONE);
                        MyPrint.print("heartDataSets///" + heartDataSets.size() + "//" + hr_max + "//" + hr_min + "//" +
                                ll_max_hr + "//" + ll_min_hr + "//" + timeMinuteArrHr.length);
                        // hr_max/hr_min and ll_max_hr/ll_min_hr both come from getHrData's scans;
                        // 0 is passed as given, and the two time strings mark the first sample and
                        // the first sample on a later date.
                        mLineChart_Heart.lineChartInvalidate(heartDataSets, hrdatasets, hr_max, hr_min, ll_max_hr, ll_min_hr, timeMinuteArrHr,
                                0, firsthrTime, twohrTime);

                        if (realHr != null) {
                            // The header shows the report's own max and average, not the scanned
                            // extremes.
                            total_time1.setText(UIUtils.getString(R.string.simplestatisfragment_bigger_heat) + realHr.getMax());
                            detail_time1.setText(UIUtils.getString(R.string.simplestatisfragment_mean_heat) + realHr.getAvg());
                        }
                        expand_title1.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                context.startActivity(new Intent(context, SleepHeartAty.class));
                            }
                        });
                    }
                } else {
                    // Breathing card: its chart comes from dealRealRr's sets rather than from
                    // breathDataSets.
                    if (groupPosition == 2) {
                        convertView = mLayoutInflater.inflate(R.layout.statictisc_expand_item2, null);
                        LinearLayout dataStable2 = (LinearLayout) convertView.findViewById(R.id.dataStable);
                        RelativeLayout expand_title2 = (RelativeLayout) convertView.findViewById(R.id.expand_title);
                        LinearLayout explain2 = (LinearLayout) convertView.findViewById(R.id.explain);
                        LinearLayout title_score2 = (LinearLayout) convertView.findViewById(R.id.title_score);
                        TextView total_time2 = (TextView) convertView.findViewById(R.id.total_time);
                        TextView detail_time2 = (TextView) convertView.findViewById(R.id.detail_time);
                        LinearLayout nothing2 = (LinearLayout) convertView.findViewById(R.id.nothing);
                        mLineChart_Heart = (DayHrRrChart) convertView.findViewById(R.id.linechart_heart);
                        dataStable2.setVisibility(View.GONE);
                        explain2.setVisibility(View.GONE);
                        title_score2.setVisibility(View.GONE);
                        // dataSets holds the breathing lines plus stop and status bands; any one
                        // of them is enough to show the card.
                        if (dataSets != null && dataSets.size() != 0) {
                            // The breathing chart takes its day-change reference from the heart
                            // times: twohrTime when heart data reached a later date, otherwise
                            // firsthrTime.
                            mLineChart_Heart.setBreathData(dataSets, firstDate, mRrLimitLinePosition, twohrTime.length() == 0 ? firsthrTime : twohrTime);
                            dataStable2.setVisibility(View.VISIBLE);
                            nothing2.setVisibility(View.GONE);
                            title_score2.setVisibility(View.VISIBLE);
                            if (realRr != null) {
                                total_time2.setText(UIUtils.getString(R.string.simplestatisfragment_biggest_breath) + realRr.getMax());
                                detail_time2.setText(UIUtils.getString(R.string.simplestatisfragment_mean_breath) + realRr.getAvg());
                            }
                            expand_title2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    context.startActivity(new Intent(context, SleepBreathAty.class));
                                }
                            });
                        }

                    }
                }

                break;
            case 2:
                // Movement card: in-bed, leave, error and movement segments on one 24-hour minute
                // axis starting at 12:00.
                convertView = mLayoutInflater.inflate(R.layout.statictisc_expand_item3, null);
                LinearLayout explain3 = (LinearLayout) convertView.findViewById(R.id.explain);
                RelativeLayout expand_title3 = (RelativeLayout) convertView.findViewById(R.id.expand_title);
                LinearLayout title_score3 = (LinearLayout) convertView.findViewById(R.id.title_score);
                TextView total_time3 = (TextView) convertView.findViewById(R.id.total_time);
                TextView detail_time3 = (TextView) convertView.findViewById(R.id.detail_time);
                LinearLayout nothing3 = (LinearLayout) convertView.findViewById(R.id.nothing);
                moveChart = (MpMoveLineChart1) convertView.findViewById(R.id.moveChart);
                moveChart.initNoDataView();
                explain3.setVisibility(View.GONE);
                title_score3.setVisibility(View.GONE);

                MyPrint.print("bedDataSets///");
                // timeMinuteArrMove is built by disposeMoveBedData only while it is null and is
                // kept for later reports, so it is null only until the first non-empty segment
                // list.
                if (timeMinuteArrMove != null) {
                    MyPrint.print("bedDataSets///1");

                    // Bed, leave or error segments are enough on their own; movement segments also
                    // need firTime, which any segment read by dealSleepStatus sets.
                    if ((bedDataSets != null && bedDataSets.size() != 0)
                            || (leaveDataSets != null && leaveDataSets.size() != 0)
                            || (errorDataSets != null && errorDataSets.size() != 0)
                            || ((moveDataSets != null && moveDataSets.size() != 0) && firTime.length() != 0)) {
                        // The date selected on the statistics screen is read from that fragment's
                        // static field.
                        String currentDate = StatisticsFragment.currentDate;
                        // For an 8-digit date, substring from index 4 gives its month-day,
                        // compared with firTime's month-day digits.
                        if (currentDate.length() >= 7) {
                            String substring1 = currentDate.substring(4, currentDate.length());
                            String substring2 = firTime.substring(4, 8);
                            MyPrint.print("twoTime00000000000///" + substring2 + "..." + substring1 + "..." + twoTime);
                            // Only when no segment ended on another day and the first segment
                            // falls on the selected date: twoTime becomes firTime plus one
                            // calendar day in the same format, so the chart still gets a
                            // second-day reference. A parse failure leaves twoTime at "0".
                            if (twoTime.equals("0") && substring2.equals(substring1)) {
                                Date date = null;
                                try {
                                    date = formate.parse(firTime);
                                    Calendar calendar = new GregorianCalendar();
                                    calendar.setTime(date);
                                    calendar.add(Calendar.DATE, 1);
                                    Date addDate = calendar.getTime();
                                    // A local formatter with the same pattern as the field.
                                    SimpleDateFormat formate = new SimpleDateFormat("yyyyMMddHHmmss");
                                    twoTime = formate.format(addDate);
                                    MyPrint.print("twoTime00000000000///" + twoTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Hands all four scatter series and the minute labels to the chart, with
                        // firTime and twoTime as its day references.
                        moveChart.setChartData(moveDataSets, bedDataSets, leaveDataSets, errorDataSets, timeMinuteArrMove, 4, firTime, twoTime, false);
                        title_score3.setVisibility(View.VISIBLE);
                        nothing3.setVisibility(View.GONE);
                        if (data != null) {
                            // Counts and longest durations come from the report's sleep-status
                            // section, not from the parsed segment lists.
                            int errorNumber = data.getRealSleepStatus().getErrorNumber();
                            int bodyNumber = data.getRealSleepStatus().getBodyNumber();
                            int leaveNumber = data.getRealSleepStatus().getLeaveNumber();

                            total_time3.setText(UIUtils.getString(R.string.bodymove) + bodyNumber + UIUtils.getString(R.string.detailstatisfragment_next) + "," +
                                    UIUtils.getString(R.string.heart_rate_map) + leaveNumber + UIUtils.getString(R.string.detailstatisfragment_next) + "," +
                                    UIUtils.getString(R.string.breath_nocount) + errorNumber + UIUtils.getString(R.string.detailstatisfragment_next));


                            // The longest durations arrive as strings; parseInt needs plain
                            // decimal digits, and its NumberFormatException is not caught here.
                            int bodyMaxTime = Integer.parseInt(data.getRealSleepStatus().getBodyMaxTime());
                            int leaveMaxTime = Integer.parseInt(data.getRealSleepStatus().getLeaveMaxTime());
                            int errorMaxTime = Integer.parseInt(data.getRealSleepStatus().getErrorMaxTime());

                            detail_time3.setText(UIUtils.getString(R.string.max) + UIUtils.getString(R.string.bodymove) + UIUtils.getString(R.string.duration) + bodyMaxTime + UIUtils.getString(R.string.expandablelistadapter_seconds) + "," +
                                    UIUtils.getString(R.string.max) + UIUtils.getString(R.string.heart_rate_map) + UIUtils.getString(R.string.duration) + leaveMaxTime + UIUtils.getString(R.string.expandablelistadapter_seconds) + "," +
                                    UIUtils.getString(R.string.max) + UIUtils.getString(R.string.breath_nocount) + UIUtils.getString(R.string.duration) + errorMaxTime + UIUtils.getString(R.string.expandablelistadapter_seconds));

                        }
                        // Attached only when segments exist; the handler re-checks data because it
                        // runs later, after setDayReport may have replaced or cleared it.
                        expand_title3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (data != null && data.getRealSleepStatus() != null) {
                                    Intent intent = new Intent(context, SleepBedAty.class);
                                    intent.putExtra("data", data.getRealSleepStatus());
                                    context.startActivity(intent);
                                }
                            }
                        });
                    }
                }
                break;
            case 3:
                // Bar card, drawn from the lists and labels setMentalData built.
                convertView = mLayoutInflater.inflate(R.layout.statictisc_expand_item4, null);
                ImageView jingshenzhu = (ImageView) convertView.findViewById(R.id.jingshenzhu);
                LinearLayout explain4 = (LinearLayout) convertView.findViewById(R.id.explain);
                RelativeLayout expand_title4 = (RelativeLayout) convertView.findViewById(R.id.expand_title);
                LinearLayout title_score4 = (LinearLayout) convertView.findViewById(R.id.title_score);
                TextView total_time4 = (TextView) convertView.findViewById(R.id.total_time);
                TextView detail_time4 = (TextView) convertView.findViewById(R.id.detail_time);
                LinearLayout nothing4 = (LinearLayout) convertView.findViewById(R.id.nothing);
                barChart = (BarChart) convertView.findViewById(R.id.barChart);
                // Blank no-data text, so an empty bar card shows only the placeholder layout.
                barChart.setNoDataText("");
                barChart.setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
                jingshenzhu.setVisibility(View.GONE);
                title_score4.setVisibility(View.GONE);
                explain4.setVisibility(View.GONE);
                // High bars alone are enough; low bars also need their labels. xValueFormatter is
                // static and is reassigned only when a report has samples.
                if(barYVals1.size() > 0||(barYVals.size() > 0 && xValueFormatter != null&&xValueFormatter.length > 0)) {
                    barChartInvalidate(barYVals, barYVals1, xValueFormatter, redColor);
                    jingshenzhu.setVisibility(View.VISIBLE);
                    nothing4.setVisibility(View.GONE);
                    // Shows the highest value and every time it occurred, as collected by
                    // setMentalData.
                    total_time4.setText(UIUtils.getString(R.string.max) + UIUtils.getString(R.string.yalizhishu) + maxValue);
                    detail_time4.setText(UIUtils.getString(R.string.max) + UIUtils.getString(R.string.yalizhishu) + UIUtils.getString(R.string.time) + maxValueTimes);
                }
                break;
            case 4:
                convertView = mLayoutInflater.inflate(R.layout.statictisc_expand_item5, null);
                // The item is inflated and hidden, but still receives the fixed card height below.
                convertView.setVisibility(View.GONE);
                break;
        }

        // Replaces the root's params so the list row gets the chosen height.
        convertView.setLayoutParams(params);

        return convertView;
    }

    /**
     * Index 0 colours bars below 60, index 1 bars from 60 up, index 2 the chart border.
     */
    int[] redColor = new int[]{Color.parseColor("#35874b"), Color.parseColor("#fe4c4c"), Color.parseColor("#31c27c")};

    /**
     * HH:mm label per bar-chart sample, indexed like the bar x values.
     */
    public static String[] xValueFormatter;

    /**
     * Draws the split bars into the current barChart. Both sets use the sample index as x, so
     * together they fill one slot per sample without overlap. The x axis runs from 0 to the label
     * count, y is fixed at 0 to 100 with hidden labels, and a dashed limit line marks where the
     * day changes.
     */
    private void barChartInvalidate(ArrayList<BarEntry> mStacked00, ArrayList<BarEntry> mStacked11, String[] xValueFormatter, int[] redColor) {
        barChart.setNoDataText("");
        // Both sets carry the same label, which stays unseen because the legend is turned off
        // below.
        BarDataSet set = new BarDataSet(mStacked00, "BarDataSet1");
        set.setColors(new int[]{redColor[0]});
        set.setDrawValues(false);//是否显示每一个柱状图的文字
        set.setBarBorderColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        set.setValueTextSize(5f);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        BarDataSet set1 = new BarDataSet(mStacked11, "BarDataSet1");
        set1.setColors(new int[]{redColor[1]});
        set1.setDrawValues(false);//是否显示每一个柱状图的文字
        set1.setBarBorderColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        set1.setValueTextSize(5f);
        dataSets.add(set1);


        // One BarData holds both sets; since each index sits in only one set, no bar grouping is
        // needed.
        BarData data = new BarData(dataSets);

        data.setValueTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        // Width is in x units: each bar takes 0.8 of its slot, leaving a 0.2 gap.
        data.setBarWidth(0.8f);
        barChart.animateX(1500);
        barChart.setData(data);
        barChart.setDrawBarShadow(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setScaleYEnabled(false);//禁止y轴放大
        barChart.setBorderWidth(1);
        barChart.setBorderColor(redColor[2]);
        barChart.getDescription().setEnabled(false);
        barChart.setScaleXEnabled(true);
        barChart.setDoubleTapToZoomEnabled(false);//是否开启双击缩放
        barChart.setFitBars(true);


        XAxis xAxis = barChart.getXAxis();
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(context.getResources().getColor(R.color.xwordcolor));
        xAxis.setTextSize(10f);
        xAxis.setGridColor(context.getResources().getColor(R.color.biaoxian));

        xAxis.setAxisLineWidth(0.7f);
        // Axis labels come from xValueFormatter through StringXAxisFormatter, with a resource
        // string as its second argument.
        xAxis.setValueFormatter(new StringXAxisFormatter(xValueFormatter, UIUtils.getContext().getString(R.string.xcountfor)));
        // The maximum equals the label count, so the bar at the last index n - 1, with width 0.8,
        // ends inside the axis.
        xAxis.setAxisMaximum(xValueFormatter.length);
        xAxis.setAxisMinimum(0f);
        // Six labels at granularity 1, so labels land only on whole indexes.
        xAxis.setLabelCount(6);
        //设置x轴间隔
        xAxis.setGranularity(1);
        //时间标签分割线
        if (lastJingshenTime.length() >= 8) {
            // The marker sits on the first bar of the new day; its text joins characters 4-5 and
            // 6-7 of that sample's time with a slash, giving MM/dd.
            String s1 = lastJingshenTime.substring(4, 6) + "/" + lastJingshenTime.substring(6, 8);
            LimitLine timeLimitLine = new LimitLine(posJingshen, s1);
            timeLimitLine.setLabel(s1);
            timeLimitLine.setLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
            timeLimitLine.setTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
            timeLimitLine.setLineWidth(0.5f);
            timeLimitLine.enableDashedLine(10f, 10f, -33f);
            timeLimitLine.setTextSize(8f);
            xAxis.addLimitLine(timeLimitLine);
        } else if (firJingshenTime.length() >= 8) {
            String s1 = firJingshenTime.substring(4, 6) + "/" + firJingshenTime.substring(6, 8);
            LimitLine timeLimitLine = new LimitLine(0.1f, s1);
            timeLimitLine.setLabel(s1);
            timeLimitLine.setLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
            timeLimitLine.setTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
            timeLimitLine.setLineWidth(0.5f);
            timeLimitLine.enableDashedLine(10f, 10f, -33f);
            timeLimitLine.setTextSize(8f);
            xAxis.addLimitLine(timeLimitLine);
        }
        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setDrawAxisLine(true);
        axisLeft.setDrawGridLines(true);
        axisLeft.setGridColor(context.getResources().getColor(R.color.biaoxian));
        //设置是否显示y轴
        axisLeft.setEnabled(true);
        axisLeft.setTextColor(context.getResources().getColor(R.color.xwordcolor));
        axisLeft.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        axisLeft.setLabelCount(10);//y轴分割label的数目
        axisLeft.setDrawLabels(false);
        axisLeft.setAxisLineWidth(0.7f);
        // A fixed 0 to 100 range keeps bars of different days on one scale.
        axisLeft.setAxisMaximum(100f);
        axisLeft.setAxisMinimum(0f);
        //设置是否显示图例
        barChart.getLegend().setEnabled(false);
        // The touch marker is bound to this chart before invalidate redraws it.
        CustomMarkerView markerView = new CustomMarkerView(context, 10);
        markerView.setChartView(barChart);
        barChart.setMarkerView(markerView);
        barChart.invalidate();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Holds the header views so a reused header skips the findViewById lookups.
     */
    class ViewHolder {
        TextView groupType;
        LinearLayout more;
        TextView nickName;
        TextView gender;
        TextView date;
    }

    public void setUser(User user) {
    }

    public void setDate(String sDate, String eDate) {
        this.sDate = sDate;
        this.eDate = eDate;
    }

    public void setFuData(String[] maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Rebuilds all chart state for one day. Shared lists are cleared first, then the heart,
     * breathing, sleep-stage and bed-status sections run in that order, each in its own try, so
     * one malformed section leaves the others in place; the bar-chart data runs last without a
     * guard. Nothing here calls notifyDataSetChanged, so the caller must ask the list to redraw.
     */
    public void setDayReport(DayReport datas) {
        MyPrint.print("errortimes///.....0000" + datas);
        qualityDataSets.clear();
        barYVals.clear();
        barYVals1.clear();
        // data is cleared first so that a null report leaves nothing from the previous one for the
        // movement card and its click handler.
        data = null;
        bedDataSets.clear();
        moveDataSets.clear();
        leaveDataSets.clear();
        errorDataSets.clear();
        dataSets.clear();
        // firTime and twoTime must be reset before dealSleepStatus, which sets firTime from the
        // first segment it reads and replaces twoTime only when an end falls on another day.
        twoTime = "0";
        firTime = "";
        if (datas != null) {
            data = datas.getData();
            if (data != null) {
                sleepQuality = data.getSleepQuality();
                // An exception in a section is swallowed; that section's static outputs may be
                // left partly built.
                try {
                    realHr = data.getRealHr();
                    // Heart entries and labels are emptied before parsing, so a failure inside
                    // dealRealHr leaves the heart card empty.
                    heartDataSets.clear();
                    timeMinuteArrHr = null;
                    dealRealHr(realHr);
                } catch (Exception e) {

                }
                try {
                    // realRr is kept even if parsing fails, so the breathing header can still show
                    // max and average.
                    realRr = data.getRealRr();
                    dealRealRr(realRr);
                } catch (Exception e) {

                }

                try {
                    dealSleepQuality(sleepQuality);
                } catch (Exception e) {

                }
                // dealSleepStatus fills firTime, twoTime and the four scatter series that the
                // movement card reads.
                try {
                    dealSleepStatus(data.getRealSleepStatus());
                } catch (Exception e) {

                }
                // Runs outside any try block, so an exception here leaves setDayReport.
                DayReport.DataBeanXXX.MentalPressureDataBean mentalPressureData = data.getMentalPressureData();
                setMentalData(mentalPressureData);
            }
        } else {
            // With no report the section beans are dropped and heart entries cleared; the other
            // lists were already cleared above.
            sleepQuality = null;
            realHr = null;
            realRr = null;
            heartDataSets.clear();
        }

    }

    /**
     * Splits the samples into the two bar lists, builds one HH:mm label per sample, finds the
     * highest value and every time it occurs, and notes where the day changes. Example: values 40,
     * 72 and 72 at 23:10, 23:20 and 23:30 give a low bar at x 0, high bars at x 1 and 2, maxValue
     * 72 and maxValueTimes "23:20,23:30".
     */
    private void setMentalData(DayReport.DataBeanXXX.MentalPressureDataBean mentalPressureData) {
        barYVals1.clear();
        barYVals.clear();
        maxValue = 0;
        firJingshenTime = "";
        lastJingshenTime = "";
        maxValueTimes = "";
        MyPrint.print("mentalPressureData///" + 1);
        if (mentalPressureData != null) {
            MyPrint.print("mentalPressureData///" + 2);
            List<DayReport.DataBeanXXX.MentalPressureDataBean.DataBeanXX> mData = mentalPressureData.getData();

            // Empty data returns after the resets, leaving both bar lists empty so the card shows
            // its placeholder.
            if (mData == null || mData.size() == 0) {
                MyPrint.print("mentalPressureData///" + 3);
                return;
            }
            MyPrint.print("mentalPressureData///" + mData.size());
            // One label slot per sample; slot i matches bar x value i.
            xValueFormatter = new String[mData.size()];
            for (int i = 0; i < mData.size(); i++) {
                DayReport.DataBeanXXX.MentalPressureDataBean.DataBeanXX dataBeanXX = mData.get(i);
                String time = dataBeanXX.getDate();
                if (firJingshenTime.length() == 0) {
                    firJingshenTime = time;
                }
                // Days are compared by characters 6 to 8 only; the first sample whose digits
                // differ from the first sample's sets posJingshen and lastJingshenTime, and later
                // changes are ignored.
                String subFirstDate = firJingshenTime.substring(6, 8);
                String subDate = time.substring(6, 8);
                if (!subFirstDate.equals(subDate) && lastJingshenTime.length() == 0) {
                    posJingshen = i;
                    lastJingshenTime = time;
                }
                int value = dataBeanXX.getValue();
                if (maxValue < value) {
                    maxValue = value;
                }
                BarEntry val = new BarEntry(i, value);
                // 60 is the split point: values of 60 and above go to the second list and get the
                // second colour.
                if (value >= 60) {
                    barYVals1.add(val);
                } else {
                    barYVals.add(val);
                }

                // Characters 8 to 12 give the HH:mm label; seconds are dropped.
                xValueFormatter[i] = time.substring(8, 10) + ":" + time.substring(10, 12);
            }

            // A second pass is needed because the maximum is known only after the first; every
            // sample equal to it appends "HH:mm,".
            for (int i = 0; i < mData.size(); i++) {
                DayReport.DataBeanXXX.MentalPressureDataBean.DataBeanXX dataBeanXX = mData.get(i);
                int value = dataBeanXX.getValue();
                String time = dataBeanXX.getDate();
                if (value == maxValue) {
                    maxValueTimes += time.substring(8, 10) + ":" + time.substring(10, 12) + ",";
                }
            }
            // Any appended time makes the text at least 6 characters, so the trailing comma is
            // dropped whenever at least one time matched.
            if (maxValueTimes.length() > 2) {
                maxValueTimes = maxValueTimes.substring(0, maxValueTimes.length() - 1);
            }
        }
    }

    /**
     * Reads the four segment lists (in-bed, movement, leave, error). Each segment's start and end
     * become a list of minutes after 12:00 via getDataList, and those lists become scatter series
     * via disposeMoveBedData with flag 1, 0, 2 and 3. Movement, leave and error durations are also
     * summed in seconds and averaged by the count the report gives.
     */
    private void dealSleepStatus(DayReport.DataBeanXXX.RealSleepStatusBean realSleepStatus) {
        MyPrint.print("errortimes///....."+1111);
        // Averages are reset even when the section is missing.
        errorAvgTime = 0;
        bodymoveAvgTime = 0;
        leaveAvgTime = 0;
        if (realSleepStatus != null) {
            List<DayReport.DataBeanXXX.RealSleepStatusBean.BodyMoveDataBean> bodyMoveData = realSleepStatus.getBodyMoveData();
            List<DayReport.DataBeanXXX.RealSleepStatusBean.MonitorDataBean> monitorData = realSleepStatus.getMonitorData();
            List<DayReport.DataBeanXXX.RealSleepStatusBean.LeaveDataBean> leaveData = realSleepStatus.getLeaveData();
            List<DayReport.DataBeanXXX.RealSleepStatusBean.ErrorDataBean> errorData = realSleepStatus.getErrorData();
            // Local lists; the fields with the same names are left as they are.
            List<List<Integer>> movetimes = new ArrayList<>();
            List<List<Integer>> bedtimes = new ArrayList<>();
            List<List<Integer>> errortimes = new ArrayList<>();
            List<List<Integer>> leavetimes = new ArrayList<>();
            MyPrint.print("errortimes///....."+ (bodyMoveData == null ? 0 : bodyMoveData.size()) + ".." + (monitorData == null ? 0 : monitorData.size()) + "..." + (leaveData == null ? 0 : leaveData.size()));
            if (monitorData != null) {
                MyPrint.print("errortimes///....."+1);

                for (int i = 0; i < monitorData.size(); i++) {
                    DayReport.DataBeanXXX.RealSleepStatusBean.MonitorDataBean monitorDataBean = monitorData.get(i);
                    // Start and end are read as text and sliced by position, so they must be in
                    // the 14-digit yyyyMMddHHmmss form.
                    String startTime = monitorDataBean.getS() + "";
                    if (i == 0) {
                        // gotoBed comes from the first in-bed segment only; leaveBed is
                        // overwritten each time and ends with the last segment's end.
                        gotoBed = monitorDataBean.getS() + "";
                    }
                    leaveBed = monitorDataBean.getE() + "";
                    // firTime is set by the first segment read in this method, whichever list it
                    // comes from.
                    if (firTime.length() == 0) {
                        firTime = startTime;
                    }
                    String endTime = monitorDataBean.getE() + "";
                    // Days are compared by the dd digits only; each end on a day other than
                    // firTime's overwrites twoTime, so the last such end wins.
                    String substring = endTime.substring(6, 8);
                    String substring1 = firTime.substring(6, 8);
                    if (!substring1.equals(substring)) {
                        twoTime = endTime;
                    }
                    // Seconds are dropped: a segment from 23:50 to 00:10 gives minutes 710 to 730.
                    List<Integer> dataList = getDataList(startTime.substring(8, 10), endTime.substring(8, 10), (startTime.substring(10, 12)), (endTime.substring(10, 12)));
                    bedtimes.add(dataList);
                }
                MyPrint.print("errortimes///....."+2);
                disposeMoveBedData(bedtimes, 1);
            }
            if (bodyMoveData != null) {
                for (int i = 0; i < bodyMoveData.size(); i++) {
                    DayReport.DataBeanXXX.RealSleepStatusBean.BodyMoveDataBean bodyMoveDataBean = bodyMoveData.get(i);
                    String startTime = bodyMoveDataBean.getS() + "";
                    if (firTime.length() == 0) {
                        firTime = startTime;
                    }
                    String endTime = bodyMoveDataBean.getE() + "";
                    String substring = endTime.substring(6, 8);
                    String substring1 = firTime.substring(6, 8);
                    if (!substring1.equals(substring)) {
                        twoTime = endTime;
                    }
                    // Seconds of day; an end earlier than its start crossed midnight and gets
                    // 86400 added. From 23:59:30 (86370) to 00:00:30 (30 + 86400) the duration is
                    // 60.
                    int endmin = Integer.parseInt(endTime.substring(8, 10)) * 3600 + Integer.parseInt(endTime.substring(10, 12)) * 60 + Integer.parseInt(endTime.substring(12, endTime.length()));
                    int startmin = Integer.parseInt(startTime.substring(8, 10)) * 3600 + Integer.parseInt(startTime.substring(10, 12)) * 60 + Integer.parseInt(startTime.substring(12, startTime.length()));
                    if (endmin < startmin) {
                        endmin += 86400;
                    }
                    int time = endmin - startmin;
                    bodymoveAvgTime += time;

                    List<Integer> dataList = getDataList(startTime.substring(8, 10), endTime.substring(8, 10), (startTime.substring(10, 12)), (endTime.substring(10, 12)));
                    movetimes.add(dataList);
                }
                // The average divides by the report's count, not by the number of listed segments;
                // a count of 0 gives 0 instead of dividing by zero.
                int bodyNumber = realSleepStatus.getBodyNumber();
                if (bodyNumber != 0) {
                    bodymoveAvgTime = (int) (bodymoveAvgTime / bodyNumber);
                } else {
                    bodymoveAvgTime = 0;
                }
                // Flag 0 writes the movement series.
                disposeMoveBedData(movetimes, 0);
            }

            if (leaveData != null) {
                for (int i = 0; i < leaveData.size(); i++) {
                    DayReport.DataBeanXXX.RealSleepStatusBean.LeaveDataBean leaveDataBean = leaveData.get(i);
                    String startTime = leaveDataBean.getS() + "";
                    if (firTime.length() == 0) {
                        firTime = startTime;
                    }
                    String endTime = leaveDataBean.getE() + "";
                    String substring = endTime.substring(6, 8);
                    String substring1 = firTime.substring(6, 8);
                    if (!substring1.equals(substring)) {
                        twoTime = endTime;
                    }
                    int endmin = Integer.parseInt(endTime.substring(8, 10)) * 3600 + Integer.parseInt(endTime.substring(10, 12)) * 60 + Integer.parseInt(endTime.substring(12, endTime.length()));
                    int startmin = Integer.parseInt(startTime.substring(8, 10)) * 3600 + Integer.parseInt(startTime.substring(10, 12)) * 60 + Integer.parseInt(startTime.substring(12, startTime.length()));
                    if (endmin < startmin) {
                        endmin += 86400;
                    }
                    int time = endmin - startmin;
                    leaveAvgTime += time;
                    List<Integer> dataList = getDataList(startTime.substring(8, 10), endTime.substring(8, 10), (startTime.substring(10, 12)), (endTime.substring(10, 12)));
                    leavetimes.add(dataList);

                }
                // Same average rule as for movement, using the report's leave count.
                int leaveNumber = realSleepStatus.getLeaveNumber();
                if (leaveNumber != 0) {
                    leaveAvgTime = (int) (leaveAvgTime / leaveNumber);
                } else {
                    leaveAvgTime = 0;
                }
                // Flag 2 writes the leave series.
                disposeMoveBedData(leavetimes, 2);
                MyPrint.print("bedDataSets///....."+"leavetimes" + leavetimes.size());
            }

            if (errorData != null) {
                for (int i = 0; i < errorData.size(); i++) {
                    DayReport.DataBeanXXX.RealSleepStatusBean.ErrorDataBean errorDataBean = errorData.get(i);
                    String startTime = errorDataBean.getS() + "";
                    if (firTime.length() == 0) {
                        firTime = startTime;
                    }
                    String endTime = errorDataBean.getE() + "";
                    String substring = endTime.substring(6, 8);
                    String substring1 = firTime.substring(6, 8);
                    if (!substring1.equals(substring)) {
                        twoTime = endTime;
                    }

                    int endmin = Integer.parseInt(endTime.substring(8, 10)) * 3600 + Integer.parseInt(endTime.substring(10, 12)) * 60 + Integer.parseInt(endTime.substring(12, endTime.length()));
                    int startmin = Integer.parseInt(startTime.substring(8, 10)) * 3600 + Integer.parseInt(startTime.substring(10, 12)) * 60 + Integer.parseInt(startTime.substring(12, startTime.length()));
                    if (endmin < startmin) {
                        endmin += 86400;
                    }
                    int time = endmin - startmin;
                    errorAvgTime += time;
                    List<Integer> dataList = getDataList(startTime.substring(8, 10), endTime.substring(8, 10), (startTime.substring(10, 12)), (endTime.substring(10, 12)));
                    errortimes.add(dataList);
                }
                // Same average rule, using the report's error count.
                int errorNumber = realSleepStatus.getErrorNumber();
                if (errorNumber != 0) {
                    errorAvgTime = (int) (errorAvgTime / errorNumber);
                } else {
                    errorAvgTime = 0;
                }
                // Flag 3 writes the error series.
                disposeMoveBedData(errortimes, 3);
                MyPrint.print("bedDataSets///....."+"errortimes" + errortimes.size());
            }

            MyPrint.print("LimitLine..." + firTime + "..." + twoTime);
            MyPrint.print("errortimes!=null" + errortimes.size());
        }
    }

    /**
     * Minutes counted from 12:00, one value per minute from start to end.
     */
    @NonNull
    private List<Integer> getDataList(String starthou, String endhou, String startmid, String endmid) {
        // Hours from 12 up map to 0..719 and hours below 12 to 720..1439, so a night from noon to
        // the next noon rises steadily. Both ends are included: 23:50 to 00:10 gives 710..730, 21
        // values. A segment whose end maps below its start, such as 11:50 (1430) to 12:10 (10),
        // gives an empty list.
        List<Integer> list = new ArrayList<>();
        int starthour = Integer.parseInt(starthou);
        int endhour = Integer.parseInt(endhou);
        int startmin = Integer.parseInt(startmid);
        int endmin = Integer.parseInt(endmid);
        int startTime = 0;
        int endTime = 0;
        if (starthour >= 12) {
            startTime = (starthour - 12) * 60 + startmin;
        } else {
            startTime = (starthour + 12) * 60 + startmin;
        }
        if (endhour >= 12) {
            endTime = (endhour - 12) * 60 + endmin;
        } else {
            endTime = (endhour + 12) * 60 + endmin;
        }
        for (int i = startTime; i <= endTime; i++) {
            list.add(i);
        }
        return list;
    }

    /**
     * Seconds counted from 12:00, one value per second from start to end.
     */
    @NonNull
    private List<Integer> getDataList(String starthou, String endhou, String startmid, String endmid, String starferr, String endtfer) {
        // The same noon-based scale in seconds, 0..86399: 23:59:50 maps to 11*3600 + 59*60 + 50 =
        // 43190 and 00:00:10 to 43210, giving 21 values.
        List<Integer> list = new ArrayList<>();
        int starthour = Integer.parseInt(starthou);
        int endhour = Integer.parseInt(endhou);
        int startmin = Integer.parseInt(startmid);
        int endmin = Integer.parseInt(endmid);
        int startTime = 0;
        int endTime = 0;
        if (starthour >= 12) {
            startTime = (starthour - 12) * 60 * 60 + startmin * 60 + Integer.parseInt(starferr);
        } else {
            startTime = (starthour + 12) * 60 * 60 + startmin * 60 + Integer.parseInt(starferr);
        }
        if (endhour >= 12) {
            endTime = (endhour - 12) * 60 * 60 + endmin * 60 + Integer.parseInt(endtfer);
        } else {
            endTime = (endhour + 12) * 60 * 60 + endmin * 60 + Integer.parseInt(endtfer);
        }
        for (int i = startTime; i <= endTime; i++) {
            list.add(i);
        }
        return list;
    }

    /**
     * Builds the breathing chart: firstDate and mRrLimitLinePosition come from the first and last
     * samples, stop bands and status bands are added next, and then one filled line per data run,
     * with x in seconds after firstDate and y the raw value.
     */
    private void dealRealRr(DayReport.DataBeanXXX.RealRrBean realRr) {
        if (realRr != null) {
            List<List<DayReport.DataBeanXXX.DataBean>> rrDatas = realRr.getData();
            // A new list replaces the old one before the empty check, so a report without runs
            // leaves the breathing card empty.
            dataSets = new ArrayList<>();
            if (rrDatas == null || rrDatas.size() == 0) {
                return;
            }
            try {
                // The first run must hold at least one sample, or get(0) throws and setDayReport's
                // guard ends this section.
                firstDate = formate.parse(rrDatas.get(0).get(0).getTime());

                Date endDate = null;
                List<DayReport.DataBeanXXX.DataBean> list = rrDatas.get(rrDatas.size() - 1);
                String firsttime = rrDatas.get(0).get(0).getTime();
                String endTime = list.get(list.size() - 1).getTime();
                String substring = endTime.substring(0, 8);
                // Midnight of the last sample's day, built from its yyyyMMdd plus "000000"; for a
                // night on a single date it lies before firstDate and the position is negative.
                endDate = formate.parse(substring + "000000");
                mRrLimitLinePosition = distanceTime(firstDate, endDate);

                MyPrint.print("mRrLimitLinePosition///" + mRrLimitLinePosition);
                MyPrint.print("mRrLimitLinePosition///time" + firsttime + "...." + endTime);

                // Bands need firstDate, so they are built after it is set and before the value
                // lines.
                dealStop(realRr);

                dealStatus(realRr);

                for (List<DayReport.DataBeanXXX.DataBean> datasets : rrDatas) {

                    List<Entry> yVals = new ArrayList<>();
                    for (DayReport.DataBeanXXX.DataBean data : datasets) {
                        // Values of 0 or below are skipped, leaving a gap inside that run's line.
                        if (data.getValue() <= 0) {
                            continue;
                        }
                        Date fromDate = formate.parse(data.getTime());
                        long timeDifferent = distanceTime(firstDate, fromDate);
                        yVals.add(new Entry(timeDifferent, data.getValue()));
                    }
                    // Each run becomes its own set, so the chart does not join the last point of
                    // one run to the first of the next.
                    LineDataSet datasetValue = new LineDataSet(yVals, "");
                    datasetValue.setDrawCircles(false);
                    datasetValue.setDrawIcons(false);
                    datasetValue.setDrawValues(false);
                    datasetValue.setColor(UIUtils.getResources().getColor(R.color.rrWaveColor));
                    datasetValue.setMode(LineDataSet.Mode.LINEAR);
                    datasetValue.setLineWidth(0.6f);
                    datasetValue.setCubicIntensity(0.2f);
                    datasetValue.setHighlightEnabled(false);
                    datasetValue.setFillColor(UIUtils.getResources().getColor(R.color.rrWaveColor));
                    datasetValue.setFillAlpha(25);
                    datasetValue.setDrawFilled(true);
                    dataSets.add(datasetValue);
                }
                Log.e("dddd", "" + dataSets.size());
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Each stop segment becomes a two-point line at y = 30 from its start to its end, with a
     * transparent line colour and a fill, so it shows as a band up to that height.
     */
    private void dealStop(DayReport.DataBeanXXX.RealRrBean realRr) {

        List<DayReport.DataBeanXXX.RealRrBean.StopDataBean> stopData = realRr.getStopData();
        if (stopData == null || stopData.size() == 0) {
            return;
        }
        for (int i = 0; i < stopData.size(); i++) {
            DayReport.DataBeanXXX.RealRrBean.StopDataBean stopDataBean = stopData.get(i);
            // Each segment has its own try, so an unparsable one is skipped and the rest are still
            // drawn.
            try {
                Entry start = new Entry(distanceTime(firstDate, formate.parse(stopDataBean.getS())), 30);
                Entry end = new Entry(distanceTime(firstDate, formate.parse(stopDataBean.getE())), 30);
                List<Entry> yVals = new ArrayList<>();
                yVals.add(start);
                yVals.add(end);
                LineDataSet notBreathDataSet = new LineDataSet(yVals, "");
                notBreathDataSet.setDrawValues(false);
                notBreathDataSet.setDrawIcons(false);
                notBreathDataSet.setDrawCircles(false);
                notBreathDataSet.setDrawFilled(true);
                notBreathDataSet.setMode(LineDataSet.Mode.LINEAR);
                notBreathDataSet.setHighlightEnabled(false);
                notBreathDataSet.setColor(Color.parseColor("#00000000"));
                notBreathDataSet.setFillColor(UIUtils.getColor(R.color.breathstop));
                dataSets.add(notBreathDataSet);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same band shape as the stop segments but at y = 3, coloured by status: 0 and 1 share one
     * colour, 2 and 3 another, and any other status keeps the set's default fill colour.
     */
    private void dealStatus(DayReport.DataBeanXXX.RealRrBean realRr) {

//        獲取报告中的状态数据
        List<DayReport.DataBeanXXX.RealRrBean.StatusDataBean> rrStatusData = realRr.getRrStatusData();
        if (rrStatusData == null || rrStatusData.size() == 0) {
            return;
        }
        for (int i = 0; i < rrStatusData.size(); i++) {
            DayReport.DataBeanXXX.RealRrBean.StatusDataBean statusDataBean = rrStatusData.get(i);
            try {
                Entry start = new Entry(distanceTime(firstDate, formate.parse(statusDataBean.getS() + "")), 3);
                Entry end = new Entry(distanceTime(firstDate, formate.parse(statusDataBean.getE() + "")), 3);
                List<Entry> yVals = new ArrayList<>();
                yVals.add(start);
                yVals.add(end);
                LineDataSet breathStatusSet = new LineDataSet(yVals, "");
                breathStatusSet.setDrawValues(false);
                breathStatusSet.setDrawIcons(false);
                breathStatusSet.setDrawCircles(false);
                breathStatusSet.setDrawFilled(true);
                breathStatusSet.setMode(LineDataSet.Mode.LINEAR);
                breathStatusSet.setHighlightEnabled(false);
                breathStatusSet.setColor(Color.parseColor("#00000000"));
                switch (statusDataBean.getStatus()) {
                    case 0:
                    case 1:
                        breathStatusSet.setFillColor(UIUtils.getColor(R.color.ibreezee_shuimian));
                        break;
                    case 2:
                    case 3:
                        breathStatusSet.setFillColor(UIUtils.getColor(R.color.xinlv_bodymov));
                        break;
                    default:
                        break;
                }
                dataSets.add(breathStatusSet);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Whole seconds between two dates, truncated toward zero; negative when the end is earlier.
     */
    private long distanceTime(Date startTime, Date endTime) {
        long seconds = (endTime.getTime() - startTime.getTime()) / 1000L;
        return seconds;
    }

    /**
     * Builds breathing stop bands on a second-of-day scale measured from time0. Times earlier in
     * the day than time0 count as after midnight and gain 86400. Each band is drawn at ll_max_rr +
     * 10, above the highest scanned value, and a segment whose start and end match gives no band.
     */
    private void getRrStopData(List<DayReport.DataBeanXXX.RealRrBean.StopDataBean> breathStopData, int time0) {
        breathdatasets = null;
        if (breathStopData == null || breathStopData.size() == 0) {
            return;
        }
        breathdatasets = new ArrayList<>();
        for (int i = 0; i < breathStopData.size(); i++) { //呼吸停止段
            List<Entry> yVals = new ArrayList<>();
            DayReport.DataBeanXXX.RealRrBean.StopDataBean stopDataBean = breathStopData.get(i);
            String startDate = stopDataBean.getS();
            String endDate = stopDataBean.getE();
            int startSecond = Integer.parseInt(startDate.substring(8, 10)) * 60 * 60 + Integer.parseInt(startDate.substring(10, 12)) * 60 + Integer.parseInt(startDate.substring(12, 14));
            if (startSecond < time0) {
                startSecond = startSecond + 24 * 60 * 60;
            }
            int endSecond = Integer.parseInt(endDate.substring(8, 10)) * 60 * 60 + Integer.parseInt(endDate.substring(10, 12)) * 60 + Integer.parseInt(endDate.substring(12, 14));
            if (endSecond < time0) {
                endSecond = endSecond + 24 * 60 * 60;
            }
            float zhongduanyvalue = ll_max_rr + 10;
            if (endSecond < time0) {
                endSecond = endSecond + 24 * 60 * 60;
            }
            if (startSecond - time0 != endSecond - time0) {
                Entry start = new Entry(startSecond - time0, zhongduanyvalue);
                Entry end = new Entry(endSecond - time0, zhongduanyvalue);
                MyPrint.print("breathStopData......." + (startSecond - time0) + "..." + (endSecond - time0) + "///..." + time0);
                yVals.add(start);
                yVals.add(end);
            }
            if (yVals.size() != 0) {
                LineDataSet set = new LineDataSet(yVals, "");
                set.setDrawFilled(true);
                set.setFillColor(UIUtils.getColor(R.color.breathstop));
                set.setColor(context.getResources().getColor(R.color.touming));
                set.setFillAlpha(100);
                initSetData(set, false);
                breathdatasets.add(set);
            }

        }


    }

    private void getRrStutasData(DayReport.DataBeanXXX.RealRrBean realRr, int time0) {

//        獲取报告中的状态数据
        List<DayReport.DataBeanXXX.RealRrBean.StatusDataBean> statusData = realRr.getRrStatusData();
        disposeRrStatus(statusData, time0);
    }

    /**
     * Turns breathing runs into entries with x in seconds after time0 and y lowered by rr_min - 20
     * (not below 0), then builds one HH:mm label per second from time0 through time24. Returns
     * time0 as text, or an empty string when there are no runs or time24 is before time0.
     */
    private String getRrData(DayReport.DataBeanXXX.RealRrBean realRr, int time0, int time24) {
        breathDataSets.clear();
        timeMinuteArrRr = null;
        List<List<DayReport.DataBeanXXX.DataBean>> zxfxdatas = realRr.getData();
        if (zxfxdatas != null && zxfxdatas.size() > 0) {
            int startTime0 = time0;
            MyPrint.print("dealRealRr///2");
            ll_max_rr = 0;
            ll_min_rr = 100;
            rr_min = 0;
            rr_max = 0;
            rr_max = realRr.getMax();
            rr_min = realRr.getMin();
            // With rr_min 30 every value drops by 10; with rr_min 14 the offset would be -6 and is
            // clamped to 0.
            int minZinxin = rr_min - 20;
            if (minZinxin < 0) {
                minZinxin = 0;
            }
            ll_max_rr = 0;
            ll_min_rr = 100;
            for (int i = 0; i < zxfxdatas.size(); i++) {
                List<Entry> yVals = new ArrayList<>();
                List<DayReport.DataBeanXXX.DataBean> datasets = zxfxdatas.get(i);
                for (int j = 0; j < datasets.size(); j++) {
                    String time = datasets.get(j).getTime();
                    int secondTime = Integer.parseInt(time.substring(8, 10)) * 60 * 60 + Integer.parseInt(time.substring(10, 12)) * 60 + Integer.parseInt(time.substring(12, 14));
                    if (secondTime < startTime0) {
                        secondTime = secondTime + 24 * 60 * 60;
                    }
                    int afterTime = secondTime - startTime0;
                    float value = Float.parseFloat(datasets.get(j).getValue() + "");
                    if (ll_max_rr < value) {
                        ll_max_rr = (int) value;
                    }
                    if (ll_min_rr > value) {
                        ll_min_rr = (int) value;
                    }
                    // Zero values update the extremes but get no entry.
                    if (value != 0) {
                        Entry numm = new Entry(afterTime, value - minZinxin);
                        yVals.add(numm);
                        MyPrint.print("dealRealRr///" + afterTime + "....." + time + "...." + secondTime + "..." + startTime0);
                    }
                }
                breathDataSets.add(yVals);
            }
            // An inclusive count of seconds: time24 equal to time0 still gives one label.
            int mEntryCount = time24 - startTime0 + 1;
            MyPrint.print("dealRealRr///3" + time24 + "..." + startTime0 + "...");
            if (mEntryCount <= 0) {
                return "";
            }
            MyPrint.print("dealRealRr///4" + mEntryCount);
            timeMinuteArrRr = new String[mEntryCount];
            int startSecond = startTime0;
            for (int k = 0; k < timeMinuteArrRr.length; k++) {
                // Hours past 23 wrap to the next day; labels have no seconds, so 60 consecutive
                // entries share one text.
                int startMin = startSecond / 3600;
                if (startMin >= 24) {
                    startMin = startMin - 24;
                }

                int startSec = startSecond % 3600 / 60;
                String startTimeString1 = "";
                if (startMin < 10) {
                    startTimeString1 = "0" + String.valueOf(startMin);
                } else {
                    startTimeString1 = String.valueOf(startMin);
                }
                String startTimeString2 = "";
                if (startSec < 10) {
                    startTimeString2 = "0" + String.valueOf(startSec);
                } else {
                    startTimeString2 = String.valueOf(startSec);
                }
                timeMinuteArrRr[k] = startTimeString1 + ":" + startTimeString2;
                startSecond++;
            }
            return time0 + "";
        }
        return "";
    }

    /**
     * getHrData must run first: the status bands use its firstTime, firstStartDay, hr_max and
     * hr_min.
     */
    private void dealRealHr(DayReport.DataBeanXXX.RealHrBean realHr) {
        if (realHr != null) {
            getHrData(realHr);
            getHrStatusData(realHr);

        }
    }

    private void getHrStatusData(DayReport.DataBeanXXX.RealHrBean realHr) {
        List<DayReport.DataBeanXXX.RealHrBean.StatusDataBean> statusData = realHr.getStatusData();
        disposeHrStatus(statusData);
    }

    /**
     * Turns each heart status segment into a two-point filled band from its start to its end at
     * height (hr_max - hr_min) / 10; a range of 48 to 92 gives 44 / 10 = 4 after integer division.
     * Only the first set of each status gets a legend label, so each status appears once in the
     * legend.
     */
    private void disposeHrStatus(List<DayReport.DataBeanXXX.RealHrBean.StatusDataBean> statusData) {
        hrdatasets = null;
        if (statusData == null || statusData.size() == 0) {
            return;
        }
        hrdatasets = new ArrayList<>();
        List<Entry> yVals;
        boolean isFirst1 = true;
        boolean isFirst2 = true;
        boolean isFirst3 = true;
        boolean isFirst4 = true;
        String startDaytest0 = "" + statusData.get(0).getS();
        // firstStartDay is normally set by getHrData; it is taken from the first status segment
        // only while still 0.
        if (firstStartDay == 0) {
            String substring = startDaytest0.substring(6, 8);
            firstStartDay = Integer.parseInt(substring);
        }
        for (int j = 0; j < statusData.size(); j++) {
            yVals = new ArrayList<>();
            DayReport.DataBeanXXX.RealHrBean.StatusDataBean statusdata = statusData.get(j);
            String startTimeStr = statusdata.getS()+"";
            String endTimeStr = statusdata.getE()+"";
            String status = statusdata.getStatus()+"";
            String startDay = startTimeStr.substring(6, 8);
            String startHou = startTimeStr.substring(8, 10);
            String startMin = startTimeStr.substring(10, 12);
            String startSec = startTimeStr.substring(12, 14);
            MyPrint.print("day!!!1" + startDay + ":" + startHou + ":" + startMin+"...."+startTimeStr);
            int sstartTime = Integer.parseInt(startHou) * 60 * 60 + Integer.parseInt(startMin) * 60 + Integer.parseInt(startSec);

            // Times on another day than firstStartDay move 24 hours forward, so they
            // stay after the evening start.
            if (Integer.parseInt(startDay) != firstStartDay) {
                sstartTime = sstartTime + 24 * 60 * 60;
            }
            MyPrint.print("disposeHrStatus11111"+statusData.size());
            String endDay = endTimeStr.substring(6, 8);
            String endHou = endTimeStr.substring(8, 10);
            String endMin = endTimeStr.substring(10, 12);
            String endSec = endTimeStr.substring(12, 14);
            int endTime = Integer.parseInt(endHou) * 60 *60 + Integer.parseInt(endMin) * 60 + Integer.parseInt(endSec);
            if (Integer.parseInt(endDay) != firstStartDay) {
                endTime = endTime + 24 * 60 * 60;
            }
            // x is seconds after firstTime, the same origin as the heart entries.
            Entry start = new Entry(sstartTime - firstTime, (hr_max - hr_min) / 10);
            Entry end = new Entry(endTime - firstTime, (hr_max - hr_min) / 10);
            MyPrint.print("disposeHrStatus222222"+startTimeStr+"///"+endTimeStr);
            MyPrint.print("datasets......." + (sstartTime - firstTime) + "....." + (endTime - firstTime) + "/////" + (hr_max - hr_min) / 10 + "..." + hr_max + ",,," + hr_min);
            {
                yVals.add(start);
                yVals.add(end);
                LineDataSet set;
                if (status.equals("0")) {    //正常
                    if (isFirst1) {
                        set = new LineDataSet(yVals, "正常范围");
                        isFirst1 = false;
                    } else {
                        set = new LineDataSet(yVals, "");
                    }
                    set.setDrawFilled(true);
                    set.setFillColor(UIUtils.getColor(R.color.ibreezee_shuimian));
                    set.setColor(context.getResources().getColor(R.color.touming));
                } else if (status.equals("1")) {      //数值过大
                    if (isFirst2) {
                        set = new LineDataSet(yVals, "数值过大");
                        isFirst2 = false;
                    } else {
                        set = new LineDataSet(yVals, "");
                    }
                    set.setDrawFilled(true);
                    set.setFillColor(UIUtils.getColor(R.color.ibreezee_shuimian));
                    set.setColor(context.getResources().getColor(R.color.touming));
                } else if (status.equals("2")) {
                    if (isFirst3) {
                        set = new LineDataSet(yVals, "数值不稳");
                        isFirst3 = false;
                    } else {
                        set = new LineDataSet(yVals, "");
                    }
                    set.setDrawFilled(true);
                    set.setFillColor(UIUtils.getColor(R.color.xinlv_bodymov));
                    set.setColor(context.getResources().getColor(R.color.touming));
                } else if (status.equals("3")) {
                    if (isFirst4) {
                        set = new LineDataSet(yVals, "体动");
                        isFirst4 = false;
                    } else {
                        set = new LineDataSet(yVals, "");
                    }
                    set.setDrawFilled(true);
                    set.setFillColor(UIUtils.getColor(R.color.xinlv_bodymov));
                    set.setColor(context.getResources().getColor(R.color.touming));
                } else {
                    if (isFirst4) {
                        set = new LineDataSet(yVals, "体动");
                        isFirst4 = false;
                    } else {
                        set = new LineDataSet(yVals, "");
                    }
                    set.setDrawFilled(true);
                    set.setFillColor(UIUtils.getColor(R.color.xinlv_bodymov));
                    set.setColor(context.getResources().getColor(R.color.touming));
                }
                MyPrint.print("disposeHrStatus33333");

                set.setFillAlpha(100);
                initSetData(set, false);
                hrdatasets.add(set);
            }

        }
    }

    /**
     * Breathing counterpart of disposeHrStatus: the time origin is time0, times earlier in the day
     * gain 86400, the band height is (rr_max - rr_min) / 10, and zero-length segments are skipped.
     */
    private void disposeRrStatus(List<DayReport.DataBeanXXX.RealRrBean.StatusDataBean> rrStatus, int time0) {
        rrdatasets = null;
        if (rrStatus == null || rrStatus.size() == 0) {
            return;
        }
        rrdatasets = new ArrayList<>();
        List<Entry> yVals;
        boolean isFirst1 = true;
        boolean isFirst2 = true;
        boolean isFirst3 = true;
        boolean isFirst4 = true;
        for (int j = 0; j < rrStatus.size(); j++) {
            yVals = new ArrayList<>();
            DayReport.DataBeanXXX.RealRrBean.StatusDataBean statusdata = rrStatus.get(j);
            String startTimeStr = statusdata.getS()+"";
            String endTimeStr = statusdata.getE()+"";
            String status = statusdata.getStatus()+"";
            int startTime = Integer.parseInt(startTimeStr.substring(8, 10)) * 60 * 60 + Integer.parseInt(startTimeStr.substring(10, 12)) * 60 + Integer.parseInt(startTimeStr.substring(12, 14));
            if (startTime < time0) {
                startTime = startTime + 24 * 60 * 60;
            }
            int endTime = Integer.parseInt(endTimeStr.substring(8, 10)) * 60 * 60 + Integer.parseInt(endTimeStr.substring(10, 12)) * 60 + Integer.parseInt(endTimeStr.substring(12, 14));
            if (endTime < time0) {
                endTime = endTime + 24 * 60 * 60;
            }
            Entry start = new Entry(startTime - time0, (rr_max - rr_min) / 10);
            Entry end = new Entry(endTime - time0, (rr_max - rr_min) / 10);
            if(startTime - time0!=endTime - time0) {
                MyPrint.print("datasetsrr......." + (startTime - time0) + "....." + (endTime - time0));
                {
                    yVals.add(start);
                    yVals.add(end);
                    LineDataSet set = null;
                    if (status.equals("0")) {    //正常
                        if (isFirst1) {
                            set = new LineDataSet(yVals, "正常范围");
                            isFirst1 = false;
                        } else {
                            set = new LineDataSet(yVals, "");
                        }
                        set.setDrawFilled(true);
                        set.setFillColor(UIUtils.getColor(R.color.ibreezee_shuimian));
                        set.setColor(context.getResources().getColor(R.color.touming));
                    } else if (status.equals("1")) {      //数值过大
                        if (isFirst2) {
                            set = new LineDataSet(yVals, "数值过大");
                            isFirst2 = false;
                        } else {
                            set = new LineDataSet(yVals, "");
                        }
                        set.setDrawFilled(true);
                        set.setFillColor(UIUtils.getColor(R.color.ibreezee_shuimian));
                        set.setColor(context.getResources().getColor(R.color.touming));
                    } else if (status.equals("2")) {
                        if (isFirst3) {
                            set = new LineDataSet(yVals, "数值不稳");
                            isFirst3 = false;
                        } else {
                            set = new LineDataSet(yVals, "");
                        }
                        set.setDrawFilled(true);
                        set.setFillColor(UIUtils.getColor(R.color.xinlv_bodymov));
                        set.setColor(context.getResources().getColor(R.color.touming));
                    } else if (status.equals("3")) {
                        if (isFirst4) {
                            set = new LineDataSet(yVals, "体动");
                            isFirst4 = false;
                        } else {
                            set = new LineDataSet(yVals, "");
                        }
                        set.setDrawFilled(true);
                        set.setFillColor(UIUtils.getColor(R.color.xinlv_bodymov));
                        set.setColor(context.getResources().getColor(R.color.touming));
                    }

                    set.setFillAlpha(100);
                    initSetData(set, false);
                    rrdatasets.add(set);
                }
            }
        }
    }

    /**
     * Reads all heart runs. It fixes the time origin at the first sample, scans every value for
     * hr_max and hr_min, then builds one entry list per run with x in seconds after the origin and
     * y lowered by hr_min - 20 (not below 0). Finally it builds one HH:mm label per second up to
     * the last sample.
     */
    private void getHrData(DayReport.DataBeanXXX.RealHrBean realHr) {
        this.realHr = realHr;
        firsthrTime = "";
        twohrTime = "";
        List<List<DayReport.DataBeanXXX.DataBean>> mDatasHr = realHr.getData();
        MyPrint.print("DayChartHr///mHrList..." + (mDatasHr == null ? 0 : mDatasHr.size()));
        heartDataSets.clear();
        xAxisValues.clear();
        timeMinuteArrHr = null;
        if (mDatasHr != null && mDatasHr.size() > 0) {
            MyPrint.print("获取睡眠报告。。。hrDatas...///" + "q");
            // The last sample of the last run fixes the label range; both the first and last runs
            // must be non-empty.
            String endTime = mDatasHr.get(mDatasHr.size() - 1).get(mDatasHr.get(mDatasHr.size() - 1).size() - 1).getTime();
            firsthrTime = mDatasHr.get(0).get(0).getTime();
            String firstdate = firsthrTime.substring(4, 8);
            MyPrint.print("获取睡眠报告。。。hrDatas...///" + "w");
            int starthour = Integer.valueOf(firsthrTime.substring(8, 10));
            int startmin = Integer.valueOf(firsthrTime.substring(10, 12));
            int startsec = Integer.valueOf(firsthrTime.substring(12, 14));
            // firstStartDay is taken from the first sample here, replacing any value from an
            // earlier report.
            firstStartDay = Integer.valueOf(firsthrTime.substring(6, 8));
            int sstartTimehrDay = Integer.valueOf(endTime.substring(6, 8));
            // Second of the day of the first sample: 22:00:00 gives 79200.
            firstTime = starthour * 60 * 60 + startmin * 60 + startsec;
            int endmin = Integer.parseInt(endTime.substring(8, 10)) * 60 * 60 + Integer.parseInt(endTime.substring(10, 12)) * 60 + Integer.parseInt(endTime.substring(12, 14));
            // A last sample earlier on the clock than the first is after midnight: 06:00:00
            // becomes 21600 + 86400 = 108000.
            if (endmin < firstTime) {
                endmin = endmin + 24 * 60 * 60;
            }
            MyPrint.print("获取睡眠报告。。。hrDatas...///" + "e");
            List<Float> otherData = new ArrayList<>();
            List<Entry> yVals;
            ll_max_hr = 0;
            ll_min_hr = 100;
            hr_max = 0;
            hr_min = 100;
            float qudata = 0;
            for (List<DayReport.DataBeanXXX.DataBean> mDatasHr0 : mDatasHr) {
                for (DayReport.DataBeanXXX.DataBean mDataHr : mDatasHr0) {
                    qudata = mDataHr.getValue();
                    if (hr_max < qudata) {
                        hr_max = (int) qudata;
                    }
                    if (hr_min > qudata) {
                        hr_min = (int) qudata;
                    }
                    MyPrint.print("获取睡眠报告///" + "afterTime。。。" + qudata + "///" + hr_max + "///" + hr_min);
                }
            }
            // With hr_min 55 the offset is 35, so a value of 70 is plotted at 35; a negative
            // offset is clamped to 0.
            int minHr = hr_min - 20;
            if (minHr < 0) {
                minHr = 0;
            }
            MyPrint.print("获取睡眠报告///" + "afterTime。。。" + hr_min + "///" + minHr);
            for (int i = 0; i < mDatasHr.size(); i++) {
                yVals = new ArrayList<>();
                List<DayReport.DataBeanXXX.DataBean> mDatasHr0 = mDatasHr.get(i);
                for (int j = 0; j < mDatasHr0.size(); j++) {
                    String time = mDatasHr0.get(j).getTime();
                    String substring = time.substring(4, 8);
                    // The first sample whose MMdd differs from the first sample's becomes
                    // twohrTime.
                    if (twohrTime.length() == 0 && !substring.equals(firstdate)) {
                        twohrTime = time;
                    }

                    int startTime = Integer.parseInt(time.substring(8, 10)) * 60 * 60 + Integer.parseInt(time.substring(10, 12)) * 60 + Integer.parseInt(time.substring(12, 14));
                    MyPrint.print("获取睡眠报告。。。startTime。。。" + time + "....." + startTime);
                    // Stored before the midnight shift, so these strings stay on the 0 to 86399
                    // clock.
                    xAxisValues.add(startTime + "");
                    if (startTime < firstTime) {
                        startTime = startTime + 24 * 60 * 60;
                    }
                    int afterTime = startTime - firstTime;
                    float valuehr = mDatasHr0.get(j).getValue();
                    if (ll_max_hr < valuehr) {
                        ll_max_hr = (int) valuehr;
                    }
                    if (ll_min_hr > valuehr) {
                        ll_min_hr = (int) valuehr;
                    }
                    float v = valuehr - minHr;
                    MyPrint.print("获取睡眠报告。。。" + "afterTime。。。" + v + "///" + valuehr + "...." + minHr);
                    // Zero values still count toward ll_max_hr and ll_min_hr above but get no
                    // entry, leaving a gap.
                    if (valuehr != 0) {
                        Entry numm = new Entry(afterTime, v);
                        yVals.add(numm);
                    }
                }

                heartDataSets.add(yVals);
            }

            MyPrint.print("ll_max_hr...///" + ll_min_hr + "..." + ll_max_hr);
            MyPrint.print("获取睡眠报告。。。hrDatas...///" + "k" + heartDataSets.size());

            // One label per second, both ends included: from 79200 to 108000 this is 28801 labels.
            int hrCount = endmin - firstTime + 1;
            MyPrint.print("获取睡眠报告。。。" + "DayChartHr///mCount..." + hrCount + "..." + endmin + "///" + firstTime);
            if (hrCount <= 0) {
                return;
            }
            timeMinuteArrHr = new String[hrCount];
            int startSecond = firstTime;
            for (int k = 0; k < timeMinuteArrHr.length; k++) {
                int startMin = startSecond / 3600;
                int absXCountNums = startSecond % 3600 / 60;

                if (startMin >= 24) {
                    startMin = startMin - 24;
                }
                String startTimeString = "";
                // Exact midnight reads "24:00" instead of "00:00"; in the example above index 7200
                // is that label and index 7260 is "00:01".
                if (absXCountNums == 0 && startMin == 0) {
                    startTimeString = "24";
                } else {
                    if (startMin < 10) {
                        startTimeString = "0" + String.valueOf(startMin);
                    } else {
                        startTimeString = String.valueOf(startMin);
                    }
                }
                String startTimeString2 = "";
                if (absXCountNums < 10) {
                    startTimeString2 = "0" + String.valueOf(absXCountNums);
                } else {
                    startTimeString2 = String.valueOf(absXCountNums);
                }
                timeMinuteArrHr[k] = startTimeString + ":" + startTimeString2;
                startSecond++;
            }
        }
    }

    /**
     * Builds the sleep-stage chart with x in minutes after the first sample. Each status maps to a
     * height (0 to 30, 1 to 60, 2 to 90, 3 to 120, 4 to 150, 5 to 0), and an unknown status
     * repeats the previous height. Status-0 samples are also collected into extra line sets, and
     * one HH:mm label is made per minute up to the last sample.
     */
    private void dealSleepQuality(DayReport.DataBeanXXX.SleepQualityBean sleepQuality) {
        qualityDataSets.clear();
        twoSleepTime = "";
        if (sleepQuality != null) {
            List<List<DayReport.DataBeanXXX.SleepQualityBean.SleepQualityDataBean>> qudatas = sleepQuality.getSleepQualityData();
            if (qudatas != null && qudatas.size() > 0) {

                sleepQualityTime = sleepQuality.getSleepQualityTime();
                List<Entry> yVals;
                MyPrint.print("mQualityList" + 0);
                // Times of the first sample of the first run and the last sample of the last run;
                // both runs must be non-empty.
                firstqdtime = qudatas.get(0).get(0).getTime() + "";
                String endTime = qudatas.get(qudatas.size() - 1).get(qudatas.get(qudatas.size() - 1).size() - 1).getTime() + "";
                if (firstqdtime.length() == 0) {
                    return;
                }
                // Month-day digits decide whether the night reaches a second date.
                String subFriDate = firstqdtime.substring(4, 8);
                String subLastDate = endTime.substring(4, 8);
                if (twoSleepTime.length() == 0 && subFriDate.length() != 0) {
                    if (!subLastDate.equals(subFriDate)) {
                        twoSleepTime = endTime;
                    }
                }
                // Minute of day of the first sample; x values are minutes after it.
                int startTime = Integer.valueOf(firstqdtime.substring(8, 10)) * 60 + Integer.valueOf(firstqdtime.substring(10, 12));
                List<Entry> qulityList = new ArrayList<>();
                int afterTime = 0;
                qualitySets = new ArrayList<>();
                float qudata = 0;
                for (int i = 0; i < qudatas.size(); i++) {
                    yVals = new ArrayList<>();
                    List<DayReport.DataBeanXXX.SleepQualityBean.SleepQualityDataBean> mDatasSleep = qudatas.get(i);
                    for (int j = 0; j < mDatasSleep.size(); j++) {
                        DayReport.DataBeanXXX.SleepQualityBean.SleepQualityDataBean mDataSleep = mDatasSleep.get(j);
                        String time = mDataSleep.getTime() + "";
                        String substring = time.substring(6, 8);
                        int itemTime = Integer.parseInt(time.substring(8, 10)) * 60 + Integer.parseInt(time.substring(10, 12));
                        // Samples earlier in the day than the first sample count as after midnight
                        // and move forward by 24 * 60 = 1440 minutes. With the first
                        // sample at 22:00 (1320), a sample at 00:30 (30) becomes 1470 and gets x =
                        // 150.
                        if (itemTime < startTime) {
                            itemTime = itemTime + 24 * 60;
                        }
                        afterTime = itemTime - startTime;
                        switch (mDataSleep.getStatus()) {
                            case 0:
                                qudata = 30;
                                // A new list starts with the first status-0 sample after any other
                                // status. From the second consecutive status-0 sample on, each one
                                // adds another set backed by that same list, so a run of n such
                                // samples adds n - 1 sets that all share the n entries.
                                if (tempIntQuality == 0) {
                                    qulityList = new ArrayList<>();
                                }
                                qulityList.add(new Entry(afterTime, 30));
                                MyPrint.print("qualitySets..." + time + "///" + qulityList.size() + "///" + tempIntQuality);

                                if (tempIntQuality == 1) {

                                    LineDataSet set1;
                                    set1 = new LineDataSet(qulityList, "");
                                    set1.setColor(context.getResources().getColor(R.color.sleep_zaichuang_rumeng), 180);
                                    initSetData(set1, false);
                                    qualitySets.add(set1);
                                    MyPrint.print("qualitySets..." + time);
                                }
                                tempIntQuality = 1;

                                break;
                            case 1:
                                qudata = 60;
                                tempIntQuality = 0;

                                break;
                            case 2:

                                qudata = 90;
                                tempIntQuality = 0;
                                break;
                            case 3:
                                tempIntQuality = 0;

                                qudata = 120;
                                break;
                            case 4:

                                qudata = 150;
                                tempIntQuality = 0;
                                break;
                            case 5:
                                tempIntQuality = 0;

                                qudata = 0;
                                break;
                            default:
                                break;
                        }

                        MyPrint.print("mQualityList2" + "afterTime" + startTime + "////" + afterTime);
                        yVals.add(new Entry(afterTime, qudata));
                    }
                    // Runs with no samples are left out.
                    if (yVals.size() != 0) {
                        qualityDataSets.add(yVals);
                    }
                }
                MyPrint.print("mQualityList2");
                // afterTime still holds the x of the last sample read: a night from 22:00 to 06:30
                // ends at 1830 - 1320 = 510, giving 511 labels.
                int mEntryCount = afterTime + 1;
                if (mEntryCount <= 0) {
                    return;
                }
                MyPrint.print("mQualityList" + mEntryCount);
                timeMinuteArrQd = new String[mEntryCount];
                int startSecond = startTime;
                for (int k = 0; k < timeMinuteArrQd.length; k++) {
                    // Here startSecond counts minutes, so / 60 gives the hour and % 60 the minute;
                    // midnight reads "24:00".
                    int startMin = startSecond / 60;

                    int startsec = startSecond % 60;
                    if (startMin >= 24) {
                        startMin = startMin - 24;
                    }
                    String startTimeString = "";
                    if (startsec == 0 && startMin == 0) {
                        startTimeString = "24";
                    } else {
                        if (startMin < 10) {
                            startTimeString = "0" + String.valueOf(startMin);
                        } else {
                            startTimeString = String.valueOf(startMin);
                        }
                    }
                    String startTimeString2 = "";
                    if (startsec < 10) {
                        startTimeString2 = "0" + String.valueOf(startsec);
                    } else {
                        startTimeString2 = String.valueOf(startsec);
                    }
                    timeMinuteArrQd[k] = startTimeString + ":" + startTimeString2;
                    startSecond++;
                }

            }
        }
    }


    /**
     * Replaces one of the four scatter series, chosen by flag (0 movement, 1 in-bed, 2 leave, 3
     * error), with points at y = 4, one per minute value and one inner list per segment. Any other
     * flag changes no series. Null or empty input leaves the chosen series empty.
     */
    private void disposeMoveBedData(List<List<Integer>> bedData, int flag) {
        MyPrint.print("errortimes///....."+3+"...."+flag);
        if (flag == 0) {
            moveDataSets.clear();
        } else if (flag == 1) {
            bedDataSets.clear();
        } else if (flag == 2) {
            leaveDataSets.clear();
        } else if (flag == 3) {
            errorDataSets.clear();
        }
        MyPrint.print("errortimes///....."+4);

        if (bedData == null) {
            MyPrint.print("errortimes==null///////");
        } else {
            MyPrint.print("errortimes==///////" + bedData.size());
        }
        if (bedData == null || bedData.size() == 0) {
            return;
        }
        MyPrint.print("errortimes!=null" + bedData.size());

        List<List<Entry>> mScatterSet = new ArrayList<>();
        List<Entry> values = new ArrayList<>();
        for (int i = 0; i < bedData.size(); i++) {
            values = new ArrayList<>();
            for (int k = 0; k < bedData.get(i).size(); k++) {
                // y is fixed at 4; only x, the minute after 12:00, varies.
                Entry entry = new Entry(bedData.get(i).get(k),4);
                values.add(entry);
            }
            mScatterSet.add(values);
        }

        MyPrint.print("errortimes=" + bedData.size() + "///" + mScatterSet.size());
        // One label per minute over 24 hours, starting at 12:00.
        if (timeMinuteArrMove == null) {
            // Index 0 is "12:00", index 719 is "23:59", index 720 reaches 24 * 60 minutes and
            // wraps to "00:00", and the last, index 1439, is "11:59".
            int timeStart = 12 * 60;
            timeMinuteArrMove = new String[12 * 60 * 2];
            for (int k = 0; k < timeMinuteArrMove.length; k++) {
                int startMin = timeStart / 60;
                if (startMin >= 24) {
                    startMin = startMin - 24;
                }
                int startSec = timeStart % 60;

                String startTimeString = "";
                if (startSec == 0 && startMin == 0) {
                    startTimeString = "00";
                } else {
                    if (startMin < 10) {
                        startTimeString = "0" + String.valueOf(startMin);
                    } else {
                        startTimeString = String.valueOf(startMin);
                    }
                }
                String startTimeString2 = "";
                if (startSec < 10) {
                    startTimeString2 = "0" + String.valueOf(startSec);
                } else {
                    startTimeString2 = String.valueOf(startSec);
                }
                timeMinuteArrMove[k] = startTimeString + ":" + startTimeString2;
                timeStart++;
            }
        }
        if (flag == 0) {
            moveDataSets.addAll(mScatterSet);
        } else if (flag == 1) {
            bedDataSets.addAll(mScatterSet);
        } else if (flag == 2) {
            leaveDataSets.addAll(mScatterSet);
        } else if (flag == 3) {
            errorDataSets.addAll(mScatterSet);
        }

    }

    /**
     * Shared styling for status and sleep-stage sets. With b true the set is stepped and gets its
     * own light fill with highlighting off; with false it uses horizontal bezier and keeps
     * whatever fill the caller set. Every call in this class passes false.
     */
    private void initSetData(LineDataSet set1, Boolean b) {
        if (b) {
            set1.setMode(LineDataSet.Mode.STEPPED);
        } else {
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        }
        set1.setHighLightColor(Color.parseColor("#30000000"));
        set1.enableDashedHighlightLine(8f, 8f, 0f);
        set1.setHighlightLineWidth(0.8f);
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setCubicIntensity(0.2f);
        set1.setValueTextColor(Color.RED);
        if (b != null) {
            if (b) {
                set1.setDrawFilled(true);
                set1.setFillColor(context.getResources().getColor(R.color.sleepcolorqu));
                set1.setFillAlpha(25);
                set1.setHighlightEnabled(false);
            }
        }
    }

    /**
     * A private mapping from group to card type, separate from the adapter's child-type methods,
     * which are not overridden here, so the list treats all children as one type.
     */
    private int getItemViewType(int groupPosition) {
        if (groupPosition == 0) {
            return 0;
        } else if (groupPosition == 1 || groupPosition == 2) {
            return 1;
        } else if (groupPosition == 3) {
            return 2;
        } else {
            if (groupPosition == 4) {
                return 3;
            } else {
                return 4;
            }
        }
    }
}
