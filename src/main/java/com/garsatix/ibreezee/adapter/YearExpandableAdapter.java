/*
 * Feeds an ExpandableListView with a yearly report in which each group has exactly one child, a
 * chart card picked by getItemViewType from the group position. setWeekData takes a YearBean and
 * hands its sections to setHrData, setRrData, setBingData and setJingshenData, which fill series
 * lists, bounds and averages held in fields, several of them static. getChildView reads those
 * fields each time a card is drawn, showing the status pie, the heart and breath trend charts or
 * the mental-pressure chart, and leaving a card's no-data layout in place when its fields are
 * empty. Group headers are squeezed to zero height, so only the cards take up space. setWeekData
 * and setUser must run before the list draws, or the cards and header show nothing.
 */
package com.garsatix.ibreezee.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.atys.YearHrDetailAty;
import com.garsatix.ibreezee.atys.YearRrDetailAty;
import com.garsatix.ibreezee.data.SleepReport;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.data.WeekBean;
import com.garsatix.ibreezee.data.YearBean;
import com.garsatix.ibreezee.utils.DimenUtils;
import com.garsatix.ibreezee.utils.MyBarChartXAxisValueFormatter;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.YearBingChart;
import com.garsatix.ibreezee.view.widget.CustomMarkerView;
import com.garsatix.ibreezee.view.widget.MpWeekHartChart;

import java.util.ArrayList;
import java.util.List;

/**
 * All groups report one child, every id is 0 and hasStableIds is false, so getGroupCount alone
 * decides how many cards appear.
 */
public class YearExpandableAdapter extends BaseExpandableListAdapter {

    private BarChart barChart;
    /**
     * Loaded once in the constructor from the week_group array; getGroupCount leaves out its last
     * entry.
     */
    private String[] groupName = null;
    private LayoutInflater mLayoutInflater;
    private Context context;
    private User user;
    private List<SleepReport> SleepReport;
    private String sDate;
    private String eDate;
    /**
     * Null until setBingData runs; the status card shows its detail only when this is non-null and
     * its online time is non-zero.
     */
    private YearBean.DataBeanXXX.RealStatusDataBean realStatusData;
    /**
     * hrChart is reassigned by both the heart card and the pressure card, so it points at
     * whichever of those was built last.
     */
    private MpWeekHartChart hrChart,RrChart;
    private WeekBean weekbean;
    private List<WeekBean.HrDatasBean> hrDatas;
    private List<WeekBean.MoveDatasBean> moveDatas;
    private List<WeekBean.RrDatasBean> rrDatas;
    private List<WeekBean.ScoreDatasBean> scoreDatas;
    private List<WeekBean.SleepDatasBean> sleepDatas;
    private List<WeekBean.UnMonitorDatasBean> unMonitorDatas;


    /**
     * These lists and the statics below are static, so every adapter instance shares them and they
     * keep their values after an instance is gone. mHrdatas and mJingshenDatas keep only points
     * whose max is neither 0 nor -1, while mHrDatas and mJingshenDatas1 keep every point; each
     * holds three series.
     */
    public static List<List<Entry>> mJingshenDatas,mJingshenDatas1, mHrdatas,mHrDatas;
    /**
     * Breath counterparts of the heart series: mRrdatas is filtered and mRrDatas is full-length.
     * Unlike the heart series they are instance fields.
     */
    List<List<Entry>> mRrdatas,mRrDatas;
    private int maxHr = 0;
    private int avgHr = 0;
    private int maxRr = 0;
    private int minRr = 100;
    private int avgRr = 0;
    public static int maxJingshenNum = 0;
    public static int maxHrnum = 0;
    /**
     * Starts at 100, so the first valid reading under 100 replaces it. If a year has points but
     * none with a valid max, it stays at 100 and the heart card shows 100 as the lowest value.
     */
    public static int minHrnum = 100;
    public static String firstTime = "0";
    private ArrayList<BarEntry> jingshenBarYVals = new ArrayList<BarEntry>();
    private ArrayList<BarEntry> jingshenBarYVals1 = new ArrayList<BarEntry>();
    int maxRrnum = 0;
    int minRrnum = 100;
    List<String> timeRrArr;
    public static List<String> timeHrArr,timeJingshenArr;
    private ArrayList<String> xValues0;
    private int[] hrXValueFormatter;
    /**
     * Each triple follows barChartInvalidate's layout: index 0 colors the first bar set, 1 the
     * second and 2 the chart border.
     */
    int[] redColor = {Color.parseColor("#35874b"), Color.parseColor("#fe4c4c"), Color.parseColor("#31c27c")};
    int[] blueColor = {Color.parseColor("#303CA1FF"), Color.parseColor("#803CA1FF"), Color.parseColor("#3CA1FF")};


    /**
     * Only the inflater, context and group names are set here. Instance data fields stay null
     * until setWeekData runs, but the static series may still hold values loaded through another
     * instance.
     */
    public YearExpandableAdapter(Context mCon) {
        mLayoutInflater = LayoutInflater.from(mCon);
        context = mCon;
        groupName = context.getResources().getStringArray(R.array.week_group);//获取数据
    }


    @Override
    public int getGroupCount() {
        // One less than the array length: a six-entry array gives groups 0 to 4, which
        // getItemViewType maps to types 0, 1, 1, 3 and 4.
        return groupName.length - 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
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

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Unlike getChildView, this reuses convertView through the ViewHolder kept in its tag.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.expandable_group, null);

            viewHolder.groupType = (TextView) convertView.findViewById(R.id.group_name);
            viewHolder.more = (LinearLayout) convertView.findViewById(R.id.more);
            viewHolder.nickName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.gender = (TextView) convertView.findViewById(R.id.gender);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is reset before the group 0 check, so a recycled header built for group 0
        // does not carry the profile text over to other groups.
        viewHolder.more.setVisibility(View.GONE);
        viewHolder.groupType.setText(groupName[groupPosition]);


        viewHolder.nickName.setVisibility(View.INVISIBLE);
        viewHolder.gender.setVisibility(View.INVISIBLE);
        viewHolder.date.setVisibility(View.INVISIBLE);

        if (groupPosition == 0 && user != null) {//第一个set
            viewHolder.nickName.setVisibility(View.VISIBLE);
            viewHolder.gender.setVisibility(View.VISIBLE);
            viewHolder.date.setVisibility(View.VISIBLE);

            viewHolder.nickName.setText(user.getNickname());
            // getSex() must be non-null when a user is set; any value other than "F" gets the male
            // label.
            if (user.getSex().equals("F")) {
                viewHolder.gender.setText(context.getString(R.string.women));
            } else {
                viewHolder.gender.setText(context.getString(R.string.man));
            }

            viewHolder.date.setText(user.getAge() + context.getString(R.string.age_year));
        }

        // A zero-height header keeps the group rows out of sight while their text is still filled
        // in.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 0));
        convertView.setLayoutParams(layoutParams);
        return convertView;
    }

    /**
     * Picks the card height from the type, then inflates a fresh view on every call without
     * reusing convertView. Each card is therefore rebuilt from the current fields whenever the
     * list asks for it.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int type = getItemViewType(groupPosition);
        AbsListView.LayoutParams layoutParams = null;
        // Type 0, the status card, gets 380dp, and types 1, 3 and 4 get 360dp.
        if (type==5){
           layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 170));
       }else
        if (type==0) {
			layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 380));
		}else {
			layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(context, 360));
		}

        switch (type) {

            case 0:
                convertView = mLayoutInflater.inflate(R.layout.expand_year_item0, null);

                YearBingChart yearbingchart = (YearBingChart) convertView.findViewById(R.id.yearbingchart);
                // The pie starts in its no-data state and is filled only in the else branch below.
                yearbingchart.initNoDataView();

                TextView online = (TextView) convertView.findViewById(R.id.online);
                TextView outline = (TextView) convertView.findViewById(R.id.outline);
                LinearLayout explain = (LinearLayout) convertView.findViewById(R.id.explain);
                LinearLayout detail = (LinearLayout) convertView.findViewById(R.id.detail);
                LinearLayout nothing = (LinearLayout) convertView.findViewById(R.id.nothing);
                TextView percent1 = (TextView) convertView.findViewById(R.id.percent1);
                TextView percent2 = (TextView) convertView.findViewById(R.id.percent2);
                TextView percent3 = (TextView) convertView.findViewById(R.id.percent3);
                TextView percent4 = (TextView) convertView.findViewById(R.id.percent4);
                TextView t1 = (TextView) convertView.findViewById(R.id.time1);
                TextView t2 = (TextView) convertView.findViewById(R.id.time2);
                TextView t3 = (TextView) convertView.findViewById(R.id.time3);
                TextView t4 = (TextView) convertView.findViewById(R.id.time4);

                explain.setVisibility(View.GONE);
                detail.setVisibility(View.GONE);
                // Zero online time is handled like missing data: both summary texts are blanked
                // and the detail block stays hidden.
                if (realStatusData==null||realStatusData.getOnlineTime()==0){
                    online.setText("");
                    outline.setText("");
                }else {
                    detail.setVisibility(View.VISIBLE);
                    String t;
                    String q;
                    // Four slices in a fixed order that matches percent1..4 and time1..4. The
                    // percentages come precomputed from realStatusData rather than being derived
                    // from the slice sizes.
                    ArrayList<PieEntry> pieEntries = new ArrayList<>();
                    pieEntries.add(new PieEntry((float) (realStatusData.getMonitorTime()), "监测中"));
                    pieEntries.add(new PieEntry((float) (realStatusData.getBodyMoveTime()), "体动"));
                    pieEntries.add(new PieEntry((float) (realStatusData.getLeaveTime()), "脱离监护"));
                    pieEntries.add(new PieEntry((float) (realStatusData.getUnMonitorTime()), "无法监测"));

                    percent1.setText(realStatusData.getMonitorRate() + "%");
                    percent2.setText(realStatusData.getBodyMoveRate() + "%");
                    percent3.setText(realStatusData.getLeaveRate() + "%");
                    percent4.setText(realStatusData.getUnMonitorRate() + "%");


                    // Each duration is formatted by dealTime, which splits it into days, hours and
                    // minutes as if it were seconds.
                    t1.setText(dealTime(realStatusData.getMonitorTime()) + "");
                    t2.setText(dealTime(realStatusData.getBodyMoveTime()) + "");
                    t3.setText(dealTime(realStatusData.getLeaveTime()) + "");
                    t4.setText(dealTime(realStatusData.getUnMonitorTime()) + "");
                    int x = realStatusData.getOnlineTime();
                    int y = realStatusData.getOfflineTime();
                    q = dealTime(x);
                    t = dealTime(y);
                    nothing.setVisibility(View.GONE);
                    yearbingchart.setDatas(pieEntries);
                    online.setText("设备在线总时间 " + q);
                    outline.setText("设备未使用总时间 " + t);

                }


                break;

            case 1:

                convertView = mLayoutInflater.inflate(R.layout.expand_year_item1, null);

                RelativeLayout expand_title = (RelativeLayout) convertView.findViewById(R.id.expand_title);
                LinearLayout explain2 = (LinearLayout) convertView.findViewById(R.id.explain);
                ImageView sleep_icon = (ImageView) convertView.findViewById(R.id.sleep_icon);
                LinearLayout title_score = (LinearLayout) convertView.findViewById(R.id.title_score);
                LinearLayout nothing2 = (LinearLayout) convertView.findViewById(R.id.nothing);
                TextView zuigao = (TextView) convertView.findViewById(R.id.zuigao);
                TextView zuidi = (TextView) convertView.findViewById(R.id.zuidi);
                TextView pingjun = (TextView) convertView.findViewById(R.id.pingjun);

                // Groups 1 and 2 share expand_year_item1. Position 1 is heart, and any other
                // type-1 position is breath.
                if (groupPosition == 1) {//心率


                    sleep_icon.setImageResource(R.mipmap.ic_heart);

                    hrChart = (MpWeekHartChart) convertView.findViewById(R.id.hartchart_heart);

                    hrChart.initNoDataView();
                    hrChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                    TextView sleep_detail = (TextView) convertView.findViewById(R.id.sleep_detail);

                    sleep_detail.setText("年度心率趋势");
                    explain2.setVisibility(View.GONE);
                    title_score.setVisibility(View.GONE);

                    // With no heart series the card keeps its inflated no-data layout and gets no
                    // click handler.
                    if (mHrdatas == null) {
                        break;
                    }

                    if (mHrdatas == null || timeHrArr == null || timeHrArr.size() == 0) {

                    } else {
                        explain2.setVisibility(View.VISIBLE);
                        title_score.setVisibility(View.VISIBLE);
                        nothing2.setVisibility(View.GONE);
                        // maxHr is the highest max over every point, minHrnum the lowest min over
                        // valid points only, and avgHr the mean of the averages that are neither 0
                        // nor -1.
                        zuigao.setText(maxHr + "");
                        zuidi.setText(minHrnum + "");
                        pingjun.setText(avgHr + "");
                        // Passes the filtered series, their labels, the bounds from setHrData and
                        // the full-length series together to the chart.
                        hrChart.lineChartHeartInvalidate2(mHrdatas, timeHrArr, 0, maxHrnum, minHrnum, false, mHrDatas, true);
                        //----------点击跳转详情----------------
                        expand_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, YearHrDetailAty.class);
                                context.startActivity(intent);
                            }
                        });

                    }


                } else {//呼吸
                    RrChart = (MpWeekHartChart) convertView.findViewById(R.id.hartchart_heart);

                    RrChart.initNoDataView();
                    RrChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                    sleep_icon.setImageResource(R.mipmap.ic_lung);

                    TextView sleep_detail = (TextView) convertView.findViewById(R.id.sleep_detail);

                    sleep_detail.setText("年度呼吸趋势");
                    explain2.setVisibility(View.GONE);
                    title_score.setVisibility(View.GONE);
                    // Set before the null check, so the average color applies even on the no-data
                    // card.
                    pingjun.setTextColor(UIUtils.getColor(R.color.avgrrcolor));

                    // No breath series leaves the no-data layout and no click handler, the same as
                    // the heart card.
                    if (mRrdatas == null) {
                        break;
                    }
                    if (mRrdatas != null && timeRrArr != null && timeRrArr.size() != 0) {
                        zuigao.setText(maxRr + "");
                        zuidi.setText(minRrnum + "");
                        pingjun.setText(avgRr + "");
                        explain2.setVisibility(View.VISIBLE);
                        nothing2.setVisibility(View.GONE);
                        title_score.setVisibility(View.VISIBLE);
                        // Same call as the heart card, but with 1 instead of 0 as the third
                        // argument and the breath bounds.
                        RrChart.lineChartHeartInvalidate2(mRrdatas, timeRrArr, 1, maxRrnum, minRrnum, false, mRrDatas, true);

                        //----------点击跳转详情----------------
                        expand_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, YearRrDetailAty.class);
                                context.startActivity(intent);
                            }
                        });
                    }


                }


                break;

            case 3:

                convertView = mLayoutInflater.inflate(R.layout.expand_week_item1, null);

                RelativeLayout expand_title3 = (RelativeLayout) convertView.findViewById(R.id.expand_title);
                LinearLayout explain3 = (LinearLayout) convertView.findViewById(R.id.explain);
                LinearLayout title_score3 = (LinearLayout) convertView.findViewById(R.id.title_score);
                LinearLayout nothing3 = (LinearLayout) convertView.findViewById(R.id.nothing);

                // The pressure card stores its chart in hrChart too, replacing any heart chart
                // reference held there.
                hrChart = (MpWeekHartChart) convertView.findViewById(R.id.hartchart_heart);

                hrChart.initNoDataView();
                hrChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                TextView sleep_detail = (TextView) convertView.findViewById(R.id.sleep_detail);

                sleep_detail.setText("精神压力状态");
                ImageView sleep_icon2 = (ImageView) convertView.findViewById(R.id.sleep_icon);
                sleep_icon2.setImageResource(R.mipmap.ic_pressure);
                explain3.setVisibility(View.GONE);
                title_score3.setVisibility(View.GONE);
                TextView ydanwei = (TextView) convertView.findViewById(R.id.ydanwei);
                ydanwei.setVisibility(View.GONE);

                // An empty container, which setJingshenData leaves when its list is empty, counts
                // as no data here too.
                if (mJingshenDatas == null || mJingshenDatas.size() == 0 || timeJingshenArr == null || timeJingshenArr.size() == 0) {

                } else {
                    ydanwei.setVisibility(View.VISIBLE);

                    nothing3.setVisibility(View.GONE);
                    // The filtered and full-length pressure series go in together with
                    // maxJingshenNum as the top bound.
                    hrChart.lineChartHeartInvalidate4(mJingshenDatas, mJingshenDatas1, timeJingshenArr, 3, maxJingshenNum, true, true);

                }


                break;

            case 4:

                convertView = mLayoutInflater.inflate(R.layout.expand_week_item4, null);
                // Positions 4 and above get an inflated but hidden view that still receives 360dp
                // layout params below.
                convertView.setVisibility(View.GONE);


                break;

            default:

                break;

        }

        // Every type reaches this line with the params chosen above, so card height is always set
        // after inflation.
        convertView.setLayoutParams(layoutParams);
        return convertView;
    }

    /**
     * Builds a day, hour and minute string from a count treated as seconds. Examples: 90061 gives
     * y = 25 hours, so "1天" then "1小时" then "01分钟"; 3700 gives y = 1, so "01小时01分钟"; 59 gives only
     * "0分钟".
     */
    private String dealTime(int time) {
        String b = "";
        int y = time/3600;
        int x1 = y/24;
        if (x1!=0){
            b=x1+"天";
        }
        if (y!=0){
            int x2= y%24;
            // The padding choice looks at total hours y rather than x2. So 25 hours gives an
            // unpadded "1", while 1 hour gives "01".
            if (y>9){
                b=b+x2+"小时";

            }else {
                b=b+"0"+x2+"小时";
            }
        }

        int x3 = time%3600/60;

        // The minute part is always appended. It is zero-padded only when a day or hour part comes
        // before it.
        if (x3>9){
            b=b+x3+"分钟";
        }else {
            if (b.length()!=0){
                b=b+"0"+x3+"分钟";
            }else {
                b=x3+"分钟";
            }

        }



        return b;
    }


    /**
     * Replaces the adapter's data from one YearBean. It does not refresh the list; the cards pick
     * up the new values the next time getChildView runs.
     */
    public void setWeekData(YearBean yearbean) {
        // Clears the previous status, filtered series and pressure data first, so a section
        // missing from the new bean shows as no data rather than old values. The full-length lists
        // and the time labels are left as they were.
        realStatusData =null;
        mHrdatas=null;
        mRrdatas=null;
        mJingshenDatas=null;
        if (yearbean != null) {
            // Each section has its own try, so a null link in the getter chain or a date shorter
            // than eight characters stops only that section. Caught exceptions are dropped.
            try {
                setHrData(yearbean.getData().getRealHrData().getData());
            } catch (Exception e) {
                // Drops any half-built heart series so the heart card falls back to its no-data
                // layout.
                mHrdatas=null;

            }
            try {
                setRrData(yearbean.getData().getRealRrData().getData());
            } catch (Exception e) {
                mRrdatas=null;

            }
            try {
                setBingData(yearbean.getData().getRealStatusData());
            } catch (Exception e) {

            }
            try {
                setJingshenData(yearbean.getData().getMentalPressureData());
            } catch (Exception e) {

            }



        }


    }

    /**
     * Builds two sets of three pressure series, max, min and avg, indexed by position. It also
     * builds the labels and tracks the highest max.
     */
    private void setJingshenData(YearBean.DataBeanXXX.MentalPressureDataBean data) {

        mJingshenDatas = new ArrayList<>();
        mJingshenDatas1 = new ArrayList<>();
        List<Entry> max = new ArrayList<>();
        List<Entry> min = new ArrayList<>();
        List<Entry> avg = new ArrayList<>();
        List<Entry> max1 = new ArrayList<>();
        List<Entry> min1 = new ArrayList<>();
        List<Entry> avg1 = new ArrayList<>();

        maxJingshenNum=0;
        int i = 0;
        timeJingshenArr = new ArrayList<>();
        // A null argument throws here, after the containers and label list have already been
        // replaced; setWeekData catches it.
        List<YearBean.DataBeanXXX.MentalPressureDataBean.DataBeanXX> dataBeanList = data.getData();
        // An empty list returns with mJingshenDatas empty, which the pressure card reads as no
        // data.
        if (dataBeanList==null||dataBeanList.size()==0){
            return;
        }
        for (YearBean.DataBeanXXX.MentalPressureDataBean.DataBeanXX bean : dataBeanList) {
            String x = bean.getDate();
            // Keeps characters 4 and 5 plus 6 and 7 as the label, so "12345678" becomes "56/78". A
            // shorter or null date throws.
            timeJingshenArr.add(x.substring(4, 6) + "/" + x.substring(6, 8));
            int maxx = bean.getMax();
            int minx = bean.getMin();
            int avgx = bean.getAvg();
            // A max of 0 or -1 marks a point with no reading. It is left out of the filtered
            // series but kept in the full one. x stays i either way, so gaps still line up with
            // the labels.
            if (maxx!=0&&maxx!=-1){
                max.add(new Entry(i, maxx));
                min.add(new Entry(i, minx));
                avg.add(new Entry(i, avgx));
            }

            max1.add(new Entry(i, maxx));
            min1.add(new Entry(i, minx));
            avg1.add(new Entry(i, avgx));

            if (maxx > maxJingshenNum) {
                maxJingshenNum = maxx;
            }
            i++;
        }
        // Series order here is max, min, avg, while the heart and breath lists use max, avg, min.
        mJingshenDatas.add(max);
        mJingshenDatas.add(min);
        mJingshenDatas.add(avg);

        mJingshenDatas1.add(max1);
        mJingshenDatas1.add(min1);
        mJingshenDatas1.add(avg1);

    }

    /**
     * Keeps the reference as-is; the status card reads it on each draw.
     */
    private void setBingData(YearBean.DataBeanXXX.RealStatusDataBean data) {
        this.realStatusData = data;

    }

    private void setRrData(List<YearBean.DataBeanXXX.RealRrDataBean.DataBeanX> data) {
        // The bounds reset before the empty check, so an empty list still resets them. mRrdatas
        // then stays null from setWeekData.
        maxRrnum=0;
        minRrnum=100;
        if (data == null || data.size() == 0) {

        } else {
            mRrdatas = new ArrayList<>();
            mRrDatas = new ArrayList<>();
            List<Entry> max = new ArrayList<>();
            List<Entry> min = new ArrayList<>();
            List<Entry> avg = new ArrayList<>();
            List<Entry> max1 = new ArrayList<>();
            List<Entry> min1 = new ArrayList<>();
            List<Entry> avg1 = new ArrayList<>();

            timeRrArr = new ArrayList<>();
            maxRr = 0;
            minRr = 100;
            avgRr=0;
            int j=0;
            int i = 0;
            for (YearBean.DataBeanXXX.RealRrDataBean.DataBeanX dataBean : data) {
                String x = dataBean.getDate();
                timeRrArr.add(x.substring(4, 6) + "/" + x.substring(6, 8));
                int maxx = dataBean.getMax();
                if (maxx > maxRr) {
                    maxRr = maxx;
                }

                int minx = dataBean.getMin();
                // minRr ignores zero minimums and keeps the lowest of the rest.
                if (minx!=0&&minx<minRr){
                    minRr=minx;
                }

                int avgx = dataBean.getAvg();
                // Only averages other than 0 and -1 count toward the mean, with j counting them.
                if (avgx != 0 && avgx != -1) {
                    avgRr = avgRr + avgx;
                    j++;
                }
                if (maxx > maxRrnum) {
                    maxRrnum = maxx;
                }
                if (maxx!=0&&maxx!=-1){
                    max.add(new Entry(i, maxx));
                    min.add(new Entry(i, minx));
                    avg.add(new Entry(i, avgx));
                    // The lowest min shown on the card comes only from points with a valid max,
                    // and a min of -1 is skipped.
                    if (minx < minRrnum&&minx!=-1) {
                        minRrnum = minx;
                    }
                }

                max1.add(new Entry(i, maxx));
                min1.add(new Entry(i, minx));
                avg1.add(new Entry(i, avgx));

                i++;
            }

            // no valid average in the range leaves the average at 0
            if (j != 0) {
                // Integer division: valid averages 18 and 21 give 39 / 2 = 19.
                avgRr = avgRr / (j);
            }

            // Order max, avg, min; the filtered and full-length lists use the same order.
            mRrdatas.add(max);
            mRrdatas.add(avg);
            mRrdatas.add(min);
            mRrDatas.add(max1);
            mRrDatas.add(avg1);
            mRrDatas.add(min1);
        }

    }

    /**
     * Same steps as setRrData for heart readings. The difference is that minHrnum is taken only
     * from valid points and there is no separate plain minimum.
     */
    private void setHrData(List<YearBean.DataBeanXXX.RealHrDataBean.DataBean> data) {
        maxHrnum=0;
        minHrnum=100;
        if (data == null || data.size() == 0) {

        } else {
            mHrdatas = new ArrayList<>();
            mHrDatas = new ArrayList<>();
            List<Entry> max = new ArrayList<>();
            List<Entry> min = new ArrayList<>();
            List<Entry> avg = new ArrayList<>();
            List<Entry> max1 = new ArrayList<>();
            List<Entry> min1 = new ArrayList<>();
            List<Entry> avg1 = new ArrayList<>();
            timeHrArr = new ArrayList<>();

            maxHr = 0;
            minHrnum = 100;
            avgHr=0;

            int i = 0;
            int j=0;
            // Logs the point count through MyPrint, twice.
            MyPrint.print("realHrData.size()////" + data.size());
            MyPrint.print("realHrData.size()////" + data.size());
            for (YearBean.DataBeanXXX.RealHrDataBean.DataBean dataBean : data) {
                String x = dataBean.getDate();
                timeHrArr.add(x.substring(4, 6) + "/" + x.substring(6, 8));
                int maxx = dataBean.getMax();
                if (maxx > maxHr) {
                    maxHr = maxx;
                }

                int minx = dataBean.getMin();

                int avgx = dataBean.getAvg();
                if (avgx != 0 && avgx != -1) {
                    avgHr = avgHr + avgx;
                    j++;
                }
                if (maxx > maxHrnum) {
                    maxHrnum = maxx;
                }
                // Points with a max of 0 or -1 stay out of the filtered series and do not lower
                // minHrnum.
                if (maxx!=0&&maxx!=-1){
                    if (minHrnum > minx&&minx!=-1) {
                        minHrnum = minx;
                    }
                    max.add(new Entry(i, maxx));
                    min.add(new Entry(i, minx));
                    avg.add(new Entry(i, avgx));
                }

                max1.add(new Entry(i, maxx));
                min1.add(new Entry(i, minx));
                avg1.add(new Entry(i, avgx));

                i++;

                MyPrint.print("result-------week///realHrData4");

            }


            // no valid average in the range leaves the average at 0
            if (j != 0) {
                // Integer mean of the valid averages: 70, 0 and 75 give 145 / 2 = 72.
                avgHr = avgHr / (j);
            }

            mHrdatas.add(max);
            mHrdatas.add(avg);
            mHrdatas.add(min);
            mHrDatas.add(max1);
            mHrDatas.add(avg1);
            mHrDatas.add(min1);
        }

    }


    /**
     * Draws two bar sets on the barChart field with fixed styling. The color array must hold at
     * least three values, and i is passed to CustomMarkerView for its popup.
     */
    private void barChartInvalidate(ArrayList<BarEntry> jingshenBarYVals, ArrayList<BarEntry> jingshenBarYVals1, int[] hrXValueFormatter, int[] color, int i) {
        barChart.setNoDataText("");
        BarDataSet set1;
        set1 = new BarDataSet(jingshenBarYVals, "BarDataSet1");
        set1.setColors(new int[]{color[0]});
        //设置不要显示在柱状图上面的值
        set1.setDrawValues(false);
        set1.setBarBorderColor(color[0]);
        set1.setValueTextSize(5);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarDataSet set2;
        set2 = new BarDataSet(jingshenBarYVals1, "BarDataSet1");
        set2.setColors(new int[]{color[1]});
        //设置不要显示在柱状图上面的值
        set2.setDrawValues(false);
        set2.setBarBorderColor(color[1]);
        set2.setValueTextSize(5);
        dataSets.add(set2);
        BarData data = new BarData(dataSets);
        data.setValueTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        // Bar width 0.8 with x granularity 1 leaves a gap between neighbouring bars.
        data.setBarWidth(0.8f);
        barChart.animateX(1500);
        barChart.setData(data);
        barChart.setDrawBarShadow(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setScaleYEnabled(false);//设置X轴Y轴均为可缩放，false则只能在X轴缩放
        barChart.setBorderWidth(1);
        barChart.setBorderColor(color[2]);
        barChart.getDescription().setEnabled(false);
        barChart.setScaleXEnabled(true);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setFitBars(true);
        XAxis xAxis1 = barChart.getXAxis();
        xAxis1.setAvoidFirstLastClipping(false);
        xAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis1.setDrawGridLines(true);
        xAxis1.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        xAxis1.setDrawAxisLine(true);
        xAxis1.setTextColor(context.getResources().getColor(R.color.xwordcolor));//x轴字体的颜色设置
        xAxis1.setTextSize(10);
        xAxis1.setGranularity(1f);
        //坐标线宽
        xAxis1.setAxisLineWidth(0.7f);
        xAxis1.setValueFormatter(new MyBarChartXAxisValueFormatter(hrXValueFormatter));

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(context.getResources().getColor(R.color.xwordcolor));
        leftAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        leftAxis.setAxisLineWidth(1);
        leftAxis.setLabelCount(10);
        // The left axis is fixed to 0–100 with its labels hidden, whatever the entries hold.
        leftAxis.setAxisMaximum(100);
        leftAxis.setDrawLabels(false);
        leftAxis.setAxisMinimum(0);
        leftAxis.setAxisLineWidth(0.7f);
        barChart.getLegend().setEnabled(false);
        CustomMarkerView customMarkerView = new CustomMarkerView(context, i);
        customMarkerView.setChartView(barChart);
        barChart.setMarkerView(customMarkerView);

        barChart.invalidate();

    }

    /**
     * Read by getGroupView to fill group 0's header; the list is not refreshed here.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public void setDate(String startDate, String endDate) {
        sDate = startDate;
        eDate = endDate;
    }

    public void setHrRrDate(List<com.garsatix.ibreezee.data.SleepReport> sleepReport) {
        SleepReport = sleepReport;
    }

    /**
     * Maps a group position to a card type: 0 for status, 1 and 2 for heart and breath, 3 for
     * pressure, and 4 for everything else.
     */
    private int getItemViewType(int position) {
        int type;
        if (position == 0) {
            type = 0;
        } else if (position == 1 || position == 2) {//心率、呼吸率
            type = 1;
        } else if (position == 3) {
            type = 3;
        } else if (position == 4) {
            type = 4;
        } else {
            type = 4;
        }

        return type;
    }

    /**
     * Caches the header's view lookups in the convertView tag so recycled headers skip
     * findViewById.
     */
    class ViewHolder {
        TextView date;
        TextView gender;
        TextView groupType;
        LinearLayout more;
        TextView nickName;
    }



}
