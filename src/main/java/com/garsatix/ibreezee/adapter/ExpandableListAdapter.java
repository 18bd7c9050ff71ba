/*
 * Feeds an expandable sleep-statistics list with seven fixed groups, each holding one child. Group
 * headers take an icon and a name by position, plus a status text from the title array that is
 * filled only while MApplication holds a sleep report. The child is chosen by view type: group 0
 * draws a quality chart of status levels, groups 1 and 2 draw a heart or breath line chart between
 * two limit lines, and the rest show a blank area. Callers push data through the setters;
 * setHrRrDate stores the raw lists and, via a pool thread and then the UI thread, rebuilds the
 * quality points and minute labels before refreshing the list. All charts share the field
 * mLineChart_Heart, which getChildView points at the chart it has just inflated before drawing.
 */
package com.garsatix.ibreezee.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.jsonbean.HrData;
import com.garsatix.ibreezee.jsonbean.QualityData;
import com.garsatix.ibreezee.jsonbean.RrData;
import com.garsatix.ibreezee.utils.DimenUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyYAxisValueFormatter;
import com.garsatix.ibreezee.utils.MyYValueFormatter;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.XAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 统计页adapter
 */

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * The TYPE_ constants are the values that getItemViewType returns and getChildView switches
     * on. Group 0 maps to TYPE_0, groups 1 and 2 map to TYPE_1, and every other group maps to
     * TYPE_2.
     */
    private final int VIEW_TYPE = 3;
    private final int TYPE_0 = 0;
    private final int TYPE_1 = 1;
    private final int TYPE_2 = 2;
    private final int TYPE_3 = 3;
    private String[] mstatusnames;
    private String[] groupData;
    private String lastTime;
    private String sDate;
    private String eDate;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    //icon数组
    private int[] icon = {
            R.drawable.ic_sleep, R.drawable.ic_heart2, R.drawable.ic_nose2,
            R.drawable.ic_move, R.drawable.ic_sleep, R.drawable.ic_nomonitoring,
            R.drawable.ic_monitor};
    private List<AxisValue> mAxisXValues = new ArrayList<>();
    private LineChartView lineChart;
    /**
     * Raw lists handed in by setHrRrDate. Each inner list is one run of samples, and each run
     * becomes its own chart series.
     */
    private List<List<QualityData>> mQualityList;
    private List<List<HrData>> mHrList = null;
    private List<List<RrData>> mRrList = null;
    /**
     * One chart reference is shared by every chart child. getChildView points it at the chart it
     * just inflated, and the invalidate and init helpers all draw on this field, so they must run
     * after that assignment in the same call.
     */
    private LineChart mLineChart_Heart;
    private ArrayList<List<Entry>> heartDataSets = new ArrayList<>();
    int ll_max_hr = 0;
    int ll_mix_hr = 100;
    int hr_mix = 0;
    int hr_max = 0;
    private int ll_max_rr;
    private ArrayList<List<Entry>> breathDataSets = new ArrayList<>();
    private int ll_mix_rr = 100;
    private int rr_max;
    private int rr_mix;
    /**
     * Chart points built by disposeQualityData, with one list per input run. x is the number of
     * minutes since the first sample, and y is the level of that sample's status.
     */
    private ArrayList<List<Entry>> qualityDataSets = new ArrayList<>();
    private int ll_mix_qd = 100;
    private int ll_max_qd;
    private List<Integer> mTuoliStartTime = new ArrayList<>();
    private List<Integer> mTuoliEndTime = new ArrayList<>();
    /**
     * Row texts for the status recycler adapters. These take their item count from mStartTime and
     * index mTime by the same position. getChildView clears both lists at the start of every child
     * build.
     */
    private List<String> mStartTime = new ArrayList<>();
    private List<String> mTime = new ArrayList<>();
    private LineChart mCharts;
    /**
     * One HH:MM label for each minute from the first to the last quality sample, read by the
     * x-axis formatter. It stays null when there is no data or the span is not positive, and group
     * 0 then draws no chart.
     */
    private List<String> timeMinuteArrQd;
    private List<String> timeMinuteArrHr;
    private List<String> timeMinuteArrRr;
    String firstqdtime, firsthrtime, firstrrtime;
    /**
     * Header texts indexed by group position. getGroupView reads entries 1, 2, 3 and 5, so the
     * array needs at least six entries.
     */
    private String[] mTitleData;
    private int[] fudata;
    /**
     * Set through setFuData. The heart and breath chart helpers draw nothing while it is null.
     */
    private String[] maxNum;
    /**
     * Set through setZiData. The group 3 header shows its title text only when this list is
     * non-null and not empty.
     */
    private List<Integer> TidongStartTime;
    private List<Integer> TidongEndTime;
    private List<Integer> LichuangStartTime;
    private List<Integer> ZaichuangStartTime;
    private List<Integer> ShuimianStartTime;
    private List<Integer> eLichuang;
    private List<Integer> eZaichuang;
    private List<Integer> eShuimian;
    private List<String> dataObjects = new ArrayList<>();
    private List<String> ZaichuangTime;
    private List<String> ShuimianTime;
    int firstLichuangTime;
    int lastLichuangTime;
    /**
     * Holds the last expanded group position, or 88888 after any collapse, a value no group index
     * from 0 to 6 can take.
     */
    private int animatPosition;
    int lastqdtime;
    int lasthrtime;
    int lastrrtime;
    /**
     * Overwritten by every getItemViewType call with the position it was asked about.
     */
    int position;

    /**
     * Only the inflater, the context and the group names are set here. All chart data arrives
     * later through the setters.
     */
    public ExpandableListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        // mstatusnames is loaded here, and getGroupView reads it for every header.
        mstatusnames = context.getResources().getStringArray(R.array.sleep);
    }

    public ExpandableListAdapter(Context context, String m7_state, String m8_state, String m9_state, String num_out_bed, String bed_time, String get_up_time,
                                 String wakeup_num, String movement_level, String sleep_eff, String resp_rate, String resp_mmax, String resp_mmin,
                                 String heart_mmax, String heart_mmin, String heart_smin, String state_sum, String sleep_time, String sleep_start, String sleep_end, String data_start_time) {
        // The inflater, context and status names are kept. The other arguments are not stored.
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mstatusnames = context.getResources().getStringArray(R.array.sleep);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = null;
        mStartTime.clear();
        mTime.clear();
        switch (getItemViewType(groupPosition)) {
            case TYPE_0:
                childView = mLayoutInflater.inflate(R.layout.statictisc_expand_item1, null);

                mLineChart_Heart = (LineChart) childView.findViewById(R.id.linechart_heart);
                mLineChart_Heart.setNoDataText("");
                mLineChart_Heart.setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));

                // Group 0 draws only when the quality lists are non-empty and the label list has
                // been built. timeMinuteArrQd is null when disposeQualityData found no usable
                // span, so the break leaves the chart empty.
                if (mQualityList != null && mQualityList.size() > 0) {
                    if (timeMinuteArrQd == null) {
                        break;
                    }
                    lineChartSleepInvalidate(qualityDataSets, timeMinuteArrQd, groupPosition);
                    break;
                }
                break;
            case TYPE_1:
                childView = mLayoutInflater.inflate(R.layout.statictisc_expand_item2, null);
                mLineChart_Heart = (LineChart) childView.findViewById(R.id.linechart_heart);
                mLineChart_Heart.setNoDataText("");
                mLineChart_Heart.setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));

                // TYPE_1 covers groups 1 and 2 with the same layout. The group position therefore
                // picks which series fills the shared chart: heart for group 1, breath for group
                // 2.
                if (groupPosition == 1) {
                    if (mHrList != null && mHrList.size() > 0 && timeMinuteArrHr != null) {
                        lineChartHeartInvalidate(heartDataSets, hr_max, hr_mix, ll_max_hr, ll_mix_hr, timeMinuteArrHr);
                    }
                } else if (groupPosition == 2) {
                    if (mRrList != null && mRrList.size() > 0 && timeMinuteArrRr != null) {
                        lineChartBreathInvalidate(breathDataSets, rr_max, rr_mix, ll_max_rr, ll_mix_rr, timeMinuteArrRr);
                    }
                }
                LinearLayout twodays = (LinearLayout) childView.findViewById(R.id.twodays);
                RelativeLayout oneDays = (RelativeLayout) childView.findViewById(R.id.oneday);
                final TextView first_date = (TextView) childView.findViewById(R.id.first_date);
                final TextView second_date = (TextView) childView.findViewById(R.id.second_date);
                final TextView third_date = (TextView) childView.findViewById(R.id.third_date);
                twodays.setVisibility(View.GONE);
                oneDays.setVisibility(View.GONE);
                // Date row: with no heart start time, a single empty date is set. Otherwise
                // characters 6–8 of the start and end strings are compared as day numbers. For
                // example, start day 14 and end day 15 give two dates, each built from characters
                // 0–4, 4–6 and 6–8 joined by dashes, while equal days give one date.
                if (firsthrtime == null) {
                    twodays.setVisibility(View.GONE);
                    oneDays.setVisibility(View.VISIBLE);
                    third_date.setText("");
                } else if (firsthrtime.length() > 8) {
                    //只比较日期中的天
                    int firstDay = Integer.parseInt(firsthrtime.substring(6, 8));
                    // An empty lastTime falls back to the start day, so the single-date layout is
                    // chosen.
                    int lastDay = lastTime.length() != 0 ? Integer.parseInt(lastTime.substring(6, 8)) : firstDay;
                    String show_firsttqddate = firsthrtime.substring(0, 4) + "-" + firsthrtime.substring(4, 6) + "-" + firsthrtime.substring(6, 8);
                    if (firstDay == lastDay) {
                        twodays.setVisibility(View.GONE);
                        oneDays.setVisibility(View.VISIBLE);
                        third_date.setText(show_firsttqddate);
                    } else {
                        String show_lasttqddate = lastTime.substring(0, 4) + "-" + lastTime.substring(4, 6) + "-" + lastTime.substring(6, 8);
                        twodays.setVisibility(View.VISIBLE);
                        oneDays.setVisibility(View.GONE);
                        first_date.setText(show_firsttqddate);
                        second_date.setText(show_lasttqddate);
                    }
                }

                //隐藏日期栏
                twodays.setVisibility(View.GONE);
                oneDays.setVisibility(View.GONE);
                break;


            case TYPE_3:
                // A horizontal list of status rows backed by StatusRecylerViewAdapter1, which
                // reads mStartTime and mTime.
                childView = mLayoutInflater.inflate(R.layout.expandable_list_item3, null);
                RecyclerView status_recyclerView1 = (RecyclerView) childView.findViewById(R.id.statusRecyclerView1);
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                status_recyclerView1.setLayoutManager(manager);
                status_recyclerView1.setAdapter(new StatusRecylerViewAdapter1());
                break;
            default:
                // TYPE_2 groups reuse convertView or get an empty View, so they show only the
                // sized blank area.
                childView = convertView;
                if (childView == null) {
                    childView = new View(mContext);
                }
                break;
        }
        // The height is converted from dp to pixels for the device density, and the MATCH_PARENT
        // width fills the list.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(mContext, 200));     //每个子项的宽高
        // Groups 3 and above map to type 2 and get the shorter 160dp height.
        if (getItemViewType(groupPosition) == 2) {
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(mContext, 160));     //每个子项的宽高
        }
        childView.setLayoutParams(layoutParams);
        return childView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, whose content getChildView picks by group type.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // The group count is fixed at seven, matching the seven entries of icon. mstatusnames must
        // also hold at least seven names.
        return 7;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // Records the expanded group after the base-class handling.
        animatPosition = groupPosition;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        animatPosition = 88888;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = mLayoutInflater.inflate(R.layout.expandable_list_header, null);
        ImageView img_icon = (ImageView) convertView.findViewById(R.id.expandable_icon);
        TextView txt_datename = (TextView) convertView.findViewById(R.id.expandable_datename);
        TextView txt_times = (TextView) convertView.findViewById(R.id.expand_yichang_times);
        ImageView img_right = (ImageView) convertView.findViewById(R.id.expand_jiantou);
        TextView txt_status = (TextView) convertView.findViewById(R.id.expand_yichang_statu);
        View fu_fenge = convertView.findViewById(R.id.fu_fenge);

        img_right.setImageResource(R.drawable.ic_pulldown);
        fu_fenge.setVisibility(View.GONE);
        if (!isExpanded) {
            img_right.setImageResource(R.drawable.ic_arrow);
            fu_fenge.setVisibility(View.VISIBLE);
        }
        // Header counts depend on the sleep report held by MApplication. Without one, only the
        // icon and the name are set.
        if (MApplication.getSleepReport() != null) {
            boolean shouiView = (groupPosition == 3);
            boolean heartView = (groupPosition == 1);
            boolean breathView = (groupPosition == 2);
            boolean shoupView = shouiView | heartView | breathView;
            // Groups 1–3 show their title text only when their own data is present: heart labels
            // for group 1, breath labels for group 2, and a non-empty TidongStartTime for group 3.
            // Otherwise the text is cleared.
            if (shoupView) {
                switch (groupPosition) {
                    case 1:
                        if (mTitleData == null || timeMinuteArrHr == null) {
                            txt_times.setText("");
                            break;
                        } else {
                            txt_times.setText(mTitleData[groupPosition]);
                        }
                        break;
                    case 2:

                        if (mTitleData == null || timeMinuteArrRr == null) {
                            txt_times.setText("");
                            break;
                        } else {
                            txt_times.setText(mTitleData[groupPosition]);
                        }
                        break;
                    case 3:
                        if (mTitleData == null || TidongStartTime == null || TidongStartTime.size() == 0) {
                            txt_times.setText("");
                            break;
                        } else {
                            txt_times.setText(mTitleData[groupPosition]);
                        }
                        break;
                }
            } else {
                // Group 5 shows its title text, or a no-data string when no titles have been set
                // yet. Groups 4 and 6 keep the layout's text, and group 0 clears the status field.
                if (groupPosition == 4) {
                } else if (groupPosition == 5) {
                    if (mTitleData != null) {
                        txt_times.setText(mTitleData[groupPosition]);
                    } else {
                        txt_times.setText(mContext.getString(R.string.simplestatisfragment_nodate));
                    }
                } else if (groupPosition == 6) {
                } else {
                    txt_status.setText("");
                }
            }
        }
        // Both arrays are indexed by group position, so each must have an entry for positions 0–6.
        img_icon.setImageResource(icon[groupPosition]);
        txt_datename.setText(mstatusnames[groupPosition]);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * For example, position 0 gives TYPE_0, position 2 gives TYPE_1 and position 5 gives TYPE_2.
     * The asked position is also stored in the position field.
     */
    public int getItemViewType(int position) {
        this.position = position;
        if (this.position == 0) {
            return TYPE_0;
        }

        if (this.position == 1 || this.position == 2) {
            return TYPE_1;
        }
        return TYPE_2;
    }


    /**
     * Measuring with UNSPECIFIED lets the view choose its own size, and layout then gives it those
     * bounds. A view that has never been laid out would otherwise have zero size and yield no
     * cache bitmap. The cache is copied so the result does not depend on the view's drawing cache.
     * Returns null when no cache is built.
     */
    private Bitmap getViewBitmap2(View v) {
        v.setDrawingCacheEnabled(true);

        //关键的两句，必须调用
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        if (null != bitmap) {
            bitmap = Bitmap.createBitmap(bitmap); // 使用Bitmap重新创建一个副本;
        } else {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Uses the same measure-and-layout step as getViewBitmap2, but destroys the old cache first.
     * It returns the cache bitmap itself rather than a copy, so the result is the view's own
     * drawing cache.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache(true);
        return bitmap;
    }


    /**
     * Clears focus and pressed state so neither is drawn, and temporarily allows caching on a
     * transparent background. It then copies the cache, destroys it, and restores both saved
     * settings. It logs and returns null when no cache bitmap is produced.
     */
    private Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        // A cache built with a non-zero background colour is dropped, so buildDrawingCache redraws
        // it on the transparent background set just above.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {

            Log.e("Folder", "failed getViewBitmap(" + v + ")", new RuntimeException());
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    /**
     * Returns whichever chart getChildView inflated last, or null before any chart child has been
     * built.
     */
    public LineChart getLineChart() {
        return mLineChart_Heart;
    }

    /**
     * Shared series styling: smooth horizontal bezier lines with no point circles, value labels or
     * highlight. The area under the line is filled, at alpha 150 of 255, only when isquality is
     * true; a null counts as false.
     */
    private void initSetData(LineDataSet setData, Boolean isquality) {
        setData.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        setData.setHighlightEnabled(false);
        setData.setDrawCircles(false);
        setData.setDrawValues(false);
        setData.setCubicIntensity(0.2f);
        if (isquality != null && isquality) {
            setData.setDrawFilled(true);
            setData.setFillColor(mContext.getResources().getColor(R.color.xAxis_color));
            setData.setFillAlpha(150);
        }
        setData.setValueTextColor(Color.RED);//设置点上面显示数值的字体颜色
    }


    /**
     * 初始化
     */
    private void initLineChart(LineChart mLineChart, String string_max, String string_min, int ll_max, int ll_mix, List<String> timeMinuteArr) {
        mLineChart.setNoDataText("");
        XAxis xAxis = mLineChart.getXAxis();
        YAxis axisLeft = mLineChart.getAxisLeft();

        //不能在y轴上任意拖动
        mLineChart.setScaleYEnabled(false);
        //在x轴上拖动缩放
        mLineChart.setScaleXEnabled(true);

        //不偏移最大或最小值
        xAxis.setAvoidFirstLastClipping(false);
        //设置X轴间刻度的最小值
        xAxis.setGranularity(1f); // one minute
        //关闭双击拉伸
        mLineChart.setDoubleTapToZoomEnabled(false);
        //设置此图表的描述对象。
        Description description = new Description();
        // 隐藏描述
        description.setText("");
        mLineChart.setDescription(description);
        mLineChart.getXAxis().setValueFormatter(new XAxisValueFormatter(timeMinuteArr));

        mLineChart.getXAxis().setTextColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));
        // Eight x labels, forced to evenly spaced positions across the range rather than placed on
        // whole minutes.
        xAxis.setLabelCount(8, true);
        xAxis.isForceLabelsEnabled();
        //拖动后惯性滑动
        mLineChart.setDragDecelerationEnabled(true);
        //不绘制网格背景
       mLineChart. setDrawGridBackground(false);
        //右侧Y轴
        YAxis axisRight = mLineChart.getAxisRight();
        axisRight.setEnabled(false);
        mLineChart.getAxisRight().setGridColor(Color.TRANSPARENT);
        //左侧Y轴 数据是否在左侧显示
        axisLeft.setEnabled(true);
         mLineChart.getAxisLeft().setGridColor(Color.TRANSPARENT);
         mLineChart.getAxisLeft().setZeroLineColor(Color.TRANSPARENT);
         mLineChart.getAxisLeft().setDrawAxisLine(false);
         mLineChart.getAxisLeft().setTextColor(Color.TRANSPARENT);


        //x轴线的颜色宽度
        mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        mLineChart.getXAxis().setGridColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));
        mLineChart.getXAxis().setTextColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));
        mLineChart.getXAxis().setAxisLineColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));

        xAxis.setTextColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));
        xAxis.setTextSize(10f);
        //x轴
        xAxis.setGridColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));
        xAxis.setGridLineWidth(1f);
        // A dash of 8 followed by a gap of 1000 draws only the first short piece of each vertical
        // grid line unless the chart is taller than the gap.
        xAxis.enableGridDashedLine(8f, 1000f, 0f);
        xAxis.setAxisLineWidth(0.7f);
        xAxis.setAxisLineColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));

        MyPrint.print("ll_max..." + ll_max);

        LimitLine llXAxis1 = new LimitLine(ll_max, String.valueOf(ll_max));//设置第一条线
        llXAxis1.setLabel(string_max);//z线上要显示的文字
        llXAxis1.setLineColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));
        llXAxis1.setTextColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));
        llXAxis1.setLineWidth(1f);
        llXAxis1.enableDashedLine(10f, 10f, 0f);
        llXAxis1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        llXAxis1.setTextSize(8f);


        LimitLine llXAxis2 = new LimitLine(ll_mix, String.valueOf(ll_mix));//设置第二条线
        llXAxis2.setLabel(string_min);
        llXAxis2.setLineColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));
        llXAxis2.setTextColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));
        llXAxis2.setLineWidth(1f);

        llXAxis2.enableDashedLine(10f, 10f, 0f);


        llXAxis2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        llXAxis2.setTextSize(8f);


        // Limit lines accumulate on the axis across calls, so they are removed before the two new
        // ones are added.
        axisLeft.removeAllLimitLines();//每次数据访问之前都要
        axisLeft.addLimitLine(llXAxis1);
        axisLeft.addLimitLine(llXAxis2);

        axisRight.setLabelCount(6, true);
        mLineChart.getAxisLeft().setAxisLineColor(Color.GRAY);

        //Y轴最大值
        axisLeft.setAxisMaximum(ll_max + 7);
        //Y轴最小值
        axisLeft.setAxisMinimum(ll_mix - 10);

        //网格
        axisLeft.enableGridDashedLine(10f, 0f, 0f);
        //不显示0线
        axisLeft.setDrawZeroLine(false);

        //限制线画在数据下方
        axisLeft.setDrawLimitLinesBehindData(true);
        mLineChart.getAxisRight().setEnabled(false);
        //图例
        Legend legend = mLineChart.getLegend();
        //隐藏图例
        legend.setEnabled(false);
        mLineChart_Heart.invalidate();
    }

    /**
     * 初始化折线图睡眠
     */
    private void initLineSleepChart(LineChart mLineChart, List<String> timeMinuteArr) {
        mLineChart.setNoDataText("");
        XAxis xAxis = mLineChart.getXAxis();
        YAxis axisLeft = mLineChart.getAxisLeft();

        //不能在y轴上任意拖动
        mLineChart.setScaleYEnabled(false);
        //在x轴上拖动缩放
        mLineChart.setScaleXEnabled(true);

        //不偏移最大或最小值
        xAxis.setAvoidFirstLastClipping(false);
        //设置X轴间刻度的最小值
        xAxis.setGranularity(1f); // one minute
        //关闭双击拉伸
        mLineChart.setDoubleTapToZoomEnabled(false);
        //设置此图表的描述对象。
        Description description = new Description();
        // 隐藏描述
        description.setText("");
        mLineChart.setDescription(description);

        xAxis.isForceLabelsEnabled();
        //拖动后惯性滑动
        mLineChart.setDragDecelerationEnabled(true);
        //不绘制网格背景
        mLineChart. setDrawGridBackground(false);
        //右侧Y轴
        YAxis axisRight = mLineChart.getAxisRight();
        axisRight.setEnabled(false);
        mLineChart.getAxisRight().setGridColor(Color.TRANSPARENT);
        //左侧Y轴 数据是否在左侧显示
        axisLeft.setEnabled(true);
         mLineChart.getAxisLeft().setGridColor(Color.TRANSPARENT);
         mLineChart.getAxisLeft().setZeroLineColor(Color.TRANSPARENT);
         mLineChart.getAxisLeft().setDrawAxisLine(false);
         mLineChart.getAxisLeft().setTextColor(Color.TRANSPARENT);


        //设置左侧y轴文字显示在是在图表的左边还是右边，默认在左边。
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //网格
        axisLeft.setDrawGridLines(true);

        axisLeft.setAxisMaximum(180f);
        axisLeft.setAxisMinimum(0f);
        axisLeft.setValueFormatter(new MyYAxisValueFormatter());

        axisLeft.setTextColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));
        axisLeft.setLabelCount(7, true);//标签的颜色线宽虚实
        axisLeft.setGridLineWidth(0.5f);
        axisLeft.setGridColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));
        axisLeft.enableGridDashedLine(8f, 8f, 0f);


        //反转
        axisLeft.setInverted(true);


        mLineChart.getXAxis().setValueFormatter(new XAxisValueFormatter(timeMinuteArr));
        mLineChart.getXAxis().setTextColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));
        // Six forced x labels, spread evenly over the whole label range.
        xAxis.setLabelCount(6, true);
        //x轴线的颜色宽度
        mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        mLineChart.getXAxis().setGridColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));
        mLineChart.getXAxis().setTextColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));
        mLineChart.getXAxis().setAxisLineColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));

        xAxis.setTextColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));
        xAxis.setTextSize(10f);
        //x轴
        xAxis.setGridColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));
        xAxis.setGridLineWidth(1f);
        xAxis.enableGridDashedLine(8f, 1000f, 0f);
        xAxis.setAxisLineWidth(0.7f);
        xAxis.setAxisLineColor(mContext.getResources().getColor(R.color.ibreezee_limit_grid));

        mLineChart.getAxisRight().setEnabled(false);
        //图例
        Legend legend = mLineChart.getLegend();
        //隐藏图例
        legend.setEnabled(false);
        mLineChart_Heart.invalidate();
    }

    /**
     * 用户接口更新数据，后台处理后刷新列表
     */
    public void setHrRrDate(List<List<HrData>> m_hr_data, List<List<RrData>> m_rr_data, List<List<QualityData>> m_qd_data, final String firstendtime, final String firstetartime) {
        // firstendtime becomes the heart start time and firstetartime the breath start time.
        // Processing and the list refresh are posted from a pool thread back to the UI thread.
        mHrList = m_hr_data;
        mRrList = m_rr_data;
        firsthrtime = firstendtime;
        firstrrtime = firstetartime;
        mQualityList = m_qd_data;
        ThreadPoolFactory.getmNormalThread().submitTask(new Runnable() {

            @Override
            public void run() {

                // mContext must be an Activity for runOnUiThread. If the cast fails, the failure
                // is logged and nothing is processed or refreshed.
                try {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fields are read when this runnable runs, so a later setHrRrDate
                            // call made before then changes what is processed. The quality data is
                            // rebuilt before notifyDataSetChanged, so getChildView finds the new
                            // points and labels.
                            disposeHeartData(mHrList, firsthrtime, maxNum);
                            disposeBreatheData(mRrList, firstrrtime, maxNum);
                            disposeQualityData(mQualityList);
                            ExpandableListAdapter.this.notifyDataSetChanged();
                        }
                    });
                } catch (ClassCastException e) {
                    MyPrint.print("类型转化异常");
                }


            }


        });


    }

    /**
     * Builds one line series per run in heartDataSets, so separate runs are not joined, and
     * colours each with the heart colour. It then hands the limit values to initLineChart. It
     * needs heart data, a non-null maxNum from setFuData and a non-empty firsthrtime; otherwise
     * the chart is left unchanged.
     */
    private void lineChartHeartInvalidate(List<List<Entry>> heartDataSets, int hr_max, int hr_mix, int ll_max_hr, int ll_mix_hr, List<String> timeMinuteArrHr) {
        if (mHrList != null && mHrList.size() > 0 && maxNum != null) {
            if (firsthrtime.length() == 0) {
                return;
            }
            List<ILineDataSet> dataSetList = new ArrayList<>();
            for (int i = 0; i < heartDataSets.size(); i++) {
                List<Entry> entriesList = heartDataSets.get(i);
                LineDataSet lineDataSet = new LineDataSet(entriesList, "");
                dataSetList.add(lineDataSet);
                //设置线的颜色
                lineDataSet.setColor(mContext.getResources().getColor(R.color.ibreezee_xinlv));
                initSetData(lineDataSet, false);
            }
            LineData lineData = new LineData(dataSetList);
            mLineChart_Heart.setData(lineData);
            //设置y轴显示的值为int型
            mLineChart_Heart.getAxisLeft().setValueFormatter(new MyYValueFormatter());
            initLineChart(mLineChart_Heart, String.valueOf(hr_max), String.valueOf(hr_mix), ll_max_hr, ll_mix_hr, timeMinuteArrHr);
        }
    }

    /**
     * Works like the heart helper but uses mRrList, firstrrtime, breathDataSets and the breath
     * colour.
     */
    private void lineChartBreathInvalidate(List<List<Entry>> breathDataSets, int rr_max, int rr_mix, int ll_max_rr, int ll_mix_rr, List<String> timeMinuteArrRr) {

        if (mRrList != null && mRrList.size() > 0 && maxNum != null) {
            if (firstrrtime.length() == 0) {
                return;
            }
            List<ILineDataSet> dataSetList = new ArrayList<>();
            for (int i = 0; i < breathDataSets.size(); i++) {
                List<Entry> entriesList = breathDataSets.get(i);

                LineDataSet lineDataSet = new LineDataSet(entriesList, "");
                dataSetList.add(lineDataSet);
                //设置线的颜色
                lineDataSet.setColor(mContext.getResources().getColor(R.color.ibreezee_huxi));
                initSetData(lineDataSet, false);
            }
            LineData lineData = new LineData(dataSetList);
            mLineChart_Heart.setData(lineData);
            mLineChart_Heart.getXAxis().setValueFormatter(new XAxisValueFormatter(timeMinuteArrRr));
            initLineChart(mLineChart_Heart, String.valueOf(rr_max), String.valueOf(rr_mix), ll_max_rr, ll_mix_rr, timeMinuteArrRr);
        }

    }

    /**
     * Builds one filled series per run in qualityDataSets, in the quality colour, then applies the
     * sleep chart style. An empty list gives chart data with no series.
     */
    private void lineChartSleepInvalidate(List<List<Entry>> qualityDataSets, List<String> timeMinuteArrQd, int position) {
        if (qualityDataSets == null) {
            return;
        }

        List<ILineDataSet> dataSetList = new ArrayList<>();
        for (int i = 0; i < qualityDataSets.size(); i++) {
            List<Entry> entriesList = qualityDataSets.get(i);
            //绘制折线图
            LineDataSet lineDataSet = new LineDataSet(entriesList, "");
            //绘制折线图对象添加到折线图数据集合中
            dataSetList.add(lineDataSet);
            //设置线的颜色
            lineDataSet.setColor(mContext.getResources().getColor(R.color.xAxis_color));
            initSetData(lineDataSet, true);
        }
        LineData lineData = new LineData(dataSetList);
        mLineChart_Heart.setData(lineData);
        mLineChart_Heart.getXAxis().setValueFormatter(new XAxisValueFormatter(timeMinuteArrQd));
        initLineSleepChart(mLineChart_Heart, timeMinuteArrQd);

    }

    /**
     * 处理质量数据
     */
    private void disposeQualityData(List<List<QualityData>> qualityList) {
        // Reset first, so an early return leaves no points or labels from an earlier call.
        qualityDataSets.clear();
        timeMinuteArrQd = null;
        if (qualityList != null && qualityList.size() > 0) {
            //起始点
            String dtestartqd = qualityList.get(0).get(0).getTime();
            String dtelastqd = qualityList.get(qualityList.size() - 1).get(qualityList.get(qualityList.size() - 1).size() - 1).getTime();
            if (dtestartqd.length() == 0) {
                return;
            }
            String hourstartqd = dtestartqd.substring(8, 10);
            String minutestartqd = dtestartqd.substring(10, 12);
            String dday = dtestartqd.substring(6, 8);
            int hortqd = Integer.parseInt(hourstartqd) * 60 + Integer.parseInt(minutestartqd);
            int hortdlastqd = Integer.parseInt(dtelastqd.substring(8, 10)) * 60 + Integer.parseInt(dtelastqd.substring(10, 12));

            List<Entry> entriesList = new ArrayList<>();
            QualityData qualityData = new QualityData();
            String time = qualityData.getTime();

            float index = 0;
            for (int i = 0; i < qualityList.size(); i++) {
                entriesList = new ArrayList<>();
                List<QualityData> qualityData1 = qualityList.get(i);
                for (int j = 0; j < qualityData1.size(); j++) {
                    String dtelastqd5 = qualityData1.get(j).getTime();
                    String dday5 = dtelastqd5.substring(6, 8);
                    String hourstartqd5 = dtelastqd5.substring(8, 10);
                    Integer str5 = Integer.parseInt(hourstartqd5);
                    String minutestartqd5 = dtelastqd5.substring(10, 12);
                    Integer str6 = Integer.parseInt(minutestartqd5);
                    int hortdnowqd = str5 * 60 + str6;
                    //加上1440，是换成第二天的时间
                    if (Integer.parseInt(dday5) != Integer.parseInt(dday)) {
                        hortdnowqd = hortdnowqd + 1440;
                    }
                    int index5 = hortdnowqd - hortqd;
                    // Status strings map to y levels: "5" gives 0, "0" gives 30, and each step
                    // adds 30 up to "4", which gives 150. Any other value keeps the level of the
                    // previous sample, or 0 for the very first sample.
                    switch (qualityData1.get(j).getStatus()) {
                        case "0":
                            index = 30;
                            break;
                        case "1":
                            index = 60;
                            break;
                        case "2":
                            index = 90;
                            break;
                        case "3":
                            index = 120;
                            break;
                        case "4":
                            index = 150;
                            break;
                        case "5":
                            index = 0;
                            break;
                    }
                    entriesList.add(new Entry(index5, index));
                    // The last sample of each run is added a second time, at the same x and level.
                    // When that sample lies on a later day, the end minute hortdlastqd is also
                    // shifted by 1440, so the label span reaches past midnight.
                    if (j == qualityData1.size() - 1) {
                        String dtelastqd6 = qualityData1.get(j).getTime();
                        String dday6 = dtelastqd6.substring(6, 8);
                        String hourstartqd6 = dtelastqd6.substring(8, 10);
                        String minutestartqd6 = dtelastqd6.substring(10, 12);
                        Integer str7 = Integer.parseInt(hourstartqd6);
                        Integer str8 = Integer.parseInt(minutestartqd6);
                        int ixtdnex06 = str7 * 60 + str8;
                        if (Integer.parseInt(dday6) != Integer.parseInt(dday)) {
                            ixtdnex06 = ixtdnex06 + 1440;
                            hortdlastqd = hortdlastqd + 1440;
                        }
                        entriesList.add(new Entry(ixtdnex06 - hortqd, index));
                    }
                }
                qualityDataSets.add(entriesList);
            }
            // A non-positive span leaves the series built but the labels null, which makes
            // getChildView skip group 0's chart.
            if (hortdlastqd - hortqd <= 0) {
                return;
            }
            timeMinuteArrQd = new ArrayList<>();
            int minuteCount = hortdlastqd - hortqd;
            // One label per minute, counting both ends, so a span from 1410 to 1455 gives 46
            // labels. Hours of 24 and above wrap once, so minute 1440 becomes "00:00" and minute
            // 1455 becomes "00:15".
            for (int index2 = 0; index2 <= minuteCount; index2++) {
                //设置x轴时间
                int minute1 = hortqd / 60;
                if (minute1 >= 24) {
                    minute1 = minute1 - 24;
                }
                int minute2 = hortqd % 60;

                String hour = "";
                String hour1 = "";
                if (minute1 < 10) {
                    hour = "0" + String.valueOf(minute1);
                } else {
                    hour = String.valueOf(minute1);
                }
                if (minute2 < 10) {
                    hour1 = "0" + String.valueOf(minute2);

                } else {
                    hour1 = String.valueOf(minute2);
                }
                // For example, minute 1410 gives hour 23 and minute 30, so the label is "23:30".
                // Single digits get a leading zero.
                timeMinuteArrQd.add(hour + ":" + hour1);
                hortqd = hortqd + 1;
            }


        }

    }

    /**
     * 初始化集合数据
     */
    public void setZiData(List<Integer> tidongStartTime, List<Integer> tidongEndTime, List<Integer> lichuangStartTime, List<Integer> eLichuang,
                          List<Integer> zaichuangStartTime, List<Integer> eZaichuang, List<Integer> shuimianStartTime, List<Integer> eShuimian,
                          List<Integer> mTuoliStartTime, List<Integer> mTuoliEndTime, int firstlichuang, int lastLichuangs) {
        // Replaces all the status lists and the first and last lichuang times with the ones given,
        // keeping the caller's list objects. Of these, getGroupView reads TidongStartTime for
        // group 3's header.
        TidongStartTime = null;
        TidongEndTime = null;
        LichuangStartTime = null;
        ZaichuangStartTime = null;
        ShuimianStartTime = null;
        this.eLichuang = null;
        this.eZaichuang = null;
        this.eShuimian = null;
        this.mTuoliStartTime = null;
        this.mTuoliEndTime = null;
        firstLichuangTime = 0;
        lastLichuangTime = 0;
        TidongStartTime = tidongStartTime;
        TidongEndTime = tidongEndTime;
        LichuangStartTime = lichuangStartTime;
        ZaichuangStartTime = zaichuangStartTime;
        ShuimianStartTime = shuimianStartTime;
        this.eLichuang = eLichuang;
        this.eZaichuang = eZaichuang;
        this.eShuimian = eShuimian;
        this.mTuoliStartTime = mTuoliStartTime;
        this.mTuoliEndTime = mTuoliEndTime;
        firstLichuangTime = firstlichuang;
        lastLichuangTime = lastLichuangs;

    }

    /**
     * End time compared against firsthrtime in the date row. Unless it is empty it needs at least
     * 8 characters, and it must be non-null once a heart start time longer than 8 characters has
     * been set.
     */
    public void setLastTime(String endtime) {
        lastTime = endtime;
    }

    public void setDate(String sendDate, String eenddate) {
        sDate = sendDate;
        eDate = eenddate;
    }

    /**
     * Row adapter over mStartTime and mTime. Each row shows the start text and the length text at
     * the same index, so mTime must be at least as long as mStartTime.
     */
    class StatusRecylerViewAdapter extends RecyclerView.Adapter<StatusRecylerViewAdapter.ViewHolder> {

        ViewHolder viewHolder;

        public StatusRecylerViewAdapter() {

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated against the parent but not attached to it; the RecyclerView attaches the
            // row itself.
            View inflate = mLayoutInflater.inflate(R.layout.data_expandable_item1, parent, false);
            viewHolder = new ViewHolder(inflate);
            viewHolder.tvTime = (TextView) inflate.findViewById(R.id.status_use_time);
            viewHolder.tvLen = (TextView) inflate.findViewById(R.id.status_time);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            viewHolder.tvTime.setText(mStartTime.get(position));
            viewHolder.tvLen.setText(mTime.get(position));
        }

        @Override
        public int getItemCount() {
            // The item count is the size of mStartTime, which is 0 when the list is empty.
            if (mStartTime.size() != 0) {
                return mStartTime.size();
            } else {
                return 0;
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTime;
            TextView tvLen;

            public ViewHolder(View itemView) {
                super(itemView);

            }
        }
    }

    /**
     * Same row model as StatusRecylerViewAdapter, but with the data_expandable_item2 layout and
     * its ids, binding through the holder passed in. Backs the status list in TYPE_3 children.
     */
    class StatusRecylerViewAdapter1 extends RecyclerView.Adapter<StatusRecylerViewAdapter1.ViewHolder> {

        ViewHolder viewHolder;

        public StatusRecylerViewAdapter1() {

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View inflate = mLayoutInflater.inflate(R.layout.data_expandable_item2, parent, false);
            viewHolder = new ViewHolder(inflate);
            viewHolder.tvTime = (TextView) inflate.findViewById(R.id.status_use_time1);
            viewHolder.tvLen = (TextView) inflate.findViewById(R.id.status_time1);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.tvTime.setText(mStartTime.get(position));
            holder.tvLen.setText(mTime.get(position));
        }

        @Override
        public int getItemCount() {
            if (mStartTime.size() != 0) {
                return mStartTime.size();
            } else {
                return 0;
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTime;
            TextView tvLen;

            public ViewHolder(View itemView) {
                super(itemView);

            }
        }
    }

    /**
     * strfu becomes maxNum, which the heart and breath charts require to be non-null.
     */
    public void setFuData(int[] fudata, String[] strfu) {
        this.fudata = fudata;
        maxNum = strfu;
    }

    public void setGroupData(String[] strings) {
        groupData = strings;
    }

    /**
     * Takes effect only when the headers are next built, since nothing here refreshes the list.
     */
    public void setTitleData(String[] titleData) {
        mTitleData = titleData;

    }

    private void disposeHeartData(List<List<HrData>> mList, String firstTime, String[] maxNum2) {
    }

    private void disposeBreatheData(List<List<RrData>> mList, String firstTime, String[] mm) {
    }


}
