/*
 * Shows one night's heart-rate report for the user and date held in static fields of
 * StatisticsFragment. onCreate injects the views, fills in the date labels and hides unused
 * sections, then posts one request to the sleep report endpoint. On success the JSON is parsed
 * with Gson into sleepHeartBean, which is the shared state that fills the statistics list, the
 * status bands, the heart line chart, the bar chart of counts and the Lorenz scatter section. Each
 * section hides its own empty-state placeholder only when it has data, so placeholders stay
 * visible when the request fails.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.StatisticsExpandableListAdapter;
import com.garsatix.ibreezee.adapter.StatisticsRecyclerViewAdapter;
import com.garsatix.ibreezee.data.SleepHeartBean;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.jsonbean.EmotionContent;
import com.garsatix.ibreezee.manager.IntXAxisFormatter;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.RetrofitUtils;
import com.garsatix.ibreezee.utils.LogUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.widget.CustomMarkerView;
import com.garsatix.ibreezee.view.widget.DayHrRrChart;
import com.garsatix.ibreezee.view.widget.MpScatterChart;
import com.garsatix.ibreezee.view.widget.MyBarChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_sleepheat)
public class SleepHeartAty extends Activity {

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    /**
     * Built in initData with mode 2; setHeartData pushes the summary values into it.
     */
    private StatisticsRecyclerViewAdapter adapter;
    @ViewInject(R.id.linechart_heart)
    private DayHrRrChart mLineChart_Heart;
    @ViewInject(R.id.barChart)
    private MyBarChart barChart;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.sleepdate)
    private TextView sleepdate;
    @ViewInject(R.id.sleepTotleTime)
    private TextView sleepTotleTime;
    @ViewInject(R.id.sleep_lorenz_time)
    private TextView sleep_lorenz_time;
    @ViewInject(R.id.sleep_lorenz_detail)
    private TextView sleep_lorenz_detail;
    @ViewInject(R.id.sleep_zhifang_time)
    private TextView sleep_zhifang_time;
    @ViewInject(R.id.sleep_zhifang_detail)
    private TextView sleep_zhifang_detail;
    @ViewInject(R.id.sleep_detail)
    private TextView sleep_detail;
    @ViewInject(R.id.sleep_time)
    private TextView sleep_time;
    @ViewInject(R.id.sleepLorenz)
    private TextView sleepLorenz;
    @ViewInject(R.id.barydanwei)
    private TextView barydanwei;
    @ViewInject(R.id.lineydanwei)
    private TextView lineydanwei;
    @ViewInject(R.id.nothing)
    private LinearLayout nothing;
    @ViewInject(R.id.nothing1)
    private LinearLayout nothing1;
    @ViewInject(R.id.nothing2)
    private LinearLayout nothing2;
    @ViewInject(R.id.moreLorenz)
    private RelativeLayout moreLorenz;
    @ViewInject(R.id.scatterView)
    private MpScatterChart scatterView;
    @ViewInject(R.id.lorenzRight)
    private ImageView lorenzRight;
    @ViewInject(R.id.ic_back)
    private ImageView mBack;
    /**
     * Parsed server response, or null after a failed request or a parse error; each set* method
     * reads from it.
     */
    private SleepHeartBean sleepHeartBean;
    private int hr_max = 0;//小时区间最大心率
    private int ll_max_hr = 0;//离床最大心率
    private int ll_min_hr = 100;//离床最小心率
    private int hr_min = 0;//小时区间最小心率
    private String[] timeMinuteArrHr;
    private String[] maxNum;
    int isData = 0;//判断当前是否有数据
    /**
     * Slots 1 to 5 hold max, min, average, max count and min count as strings; slot 0 is never
     * written here.
     */
    private String[] heartNum = new String[6];
    /**
     * Reused between calls; disposeHeartBarData clears it before adding one entry per statistics
     * bucket.
     */
    private ArrayList<BarEntry> heartBarYVals = new ArrayList<>();
    /**
     * X-axis label values for the bar chart, one more than the number of bars so the last bar also
     * has a closing label.
     */
    private int[] hrXValueFormatter;
    /**
     * Seconds subtracted from every band position in disposeHrStatus, so bands are placed relative
     * to this offset.
     */
    private int firstTime;
    /**
     * Filled with one band data set per status record in disposeHrStatus.
     */
    private ArrayList<ILineDataSet> hrdatasets;
    /**
     * Eight-digit day value of the first status record; 0 means not yet taken, so it is set once
     * and later calls keep it.
     */
    private int firstStartDay = 0;
    private List<String> xAxisValues = new ArrayList<>();
    /**
     * Passed to the scatter chart with the coordinate data as its value bound.
     */
    private float emotionMax = 2000f;
    private List<EmotionContent.EmotionContentDataBean> emotionContentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    /**
     * Sets up the statistics list and the chart empty states before requestData, so the charts
     * stay blank until a response arrives.
     */
    private void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StatisticsRecyclerViewAdapter(this, 2);
        recyclerView.setAdapter(adapter);
        //如果无数据的设置
        barChart.setNoDataText("");//无数据的时候设置 setNoDataText为空字符串即可
        barChart.setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
        scatterView.initNoDataView();
        scatterView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//使用软件绘制
        requestData();
    }

    /**
     * 请求并解析心率数据
     */
    private void requestData() {

        // The token is the MD5 of user id + date + "app", so it must be built from the same two
        // values sent as user_id and date.
        RequestParams requestParams = new RequestParams(
                "http://" + HttpRestClient.BASE_IP + "/iBreezeeCommon/appSleepReport/realHrDetails");
        requestParams.addBodyParameter("user_id", StatisticsFragment.userid);
        requestParams.addBodyParameter("date", StatisticsFragment.currentDate);
        requestParams.addBodyParameter("token", Utils.stringMD5(StatisticsFragment.userid + StatisticsFragment.currentDate + "app"));
        MyPrint.print("requestParams///" + StatisticsFragment.userid + "..." + StatisticsFragment.currentDate);
        requestParams.addBodyParameter("language", HttpRestClient.language);
        // The callback only fills views; a failed request leaves every placeholder shown and
        // sleepHeartBean null.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("result-------SleepHeart", result);
                try {
                    JSONObject lastjson = new JSONObject(result);
                    String resultcode = lastjson.getString("resultcode");
                    // Any other resultcode is ignored and the screen keeps its empty state.
                    if (resultcode.equals(RetrofitUtils.SUCCESS)) {
                        Gson gson = new Gson();
                        sleepHeartBean = gson.fromJson(result, SleepHeartBean.class);
                        MyPrint.print("result-------SleepHeart-----------------------3");
                        // Each section has its own try block, so an exception in one (for example
                        // a short timestamp string) does not stop the later sections from drawing.
                        try {//心率统计的数据
                            setHeartData();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        MyPrint.print("result-------SleepHeart-----------------------2");
                        try {//心率状态的数据
                            setHrStutas();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        MyPrint.print("result-------SleepHeart-----------------------1");
                        try {
                            setHrLineViewData();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                        try {//心率记录的数据
                            setHrBarViewData();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        // Not wrapped like the others: if it throws, the outer catch sets
                        // sleepHeartBean to null after the earlier sections are already drawn.
                        setLorenzData();
                    }
                } catch (Exception e) {
                    sleepHeartBean = null;
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                sleepHeartBean = null;
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Resets hrdatasets, then rebuilds it from the status list; a missing list leaves hrdatasets
     * null.
     */
    private void setHrStutas() {
        if (sleepHeartBean != null) {
            hrdatasets = new ArrayList<>();
            List<SleepHeartBean.DataBean.StatisticsDataBean> statusList = sleepHeartBean.getData().getStatusList();
            disposeHrStatus(statusList);
        }
    }

    /**
     * Converts each status record into a two-point band at height 200 that spans its start and end
     * times in seconds. The first record's day is used as a base: a time on a later day gets 86400
     * seconds added, so a night that crosses midnight stays in increasing order on the x axis.
     */
    private void disposeHrStatus(List<SleepHeartBean.DataBean.StatisticsDataBean> dataBeanList) {
        hrdatasets = null;
        // Null or empty input leaves hrdatasets null rather than an empty list.
        if (dataBeanList == null || dataBeanList.size() == 0) {
            return;
        }
        //记录第一条数据的日期数值
        if (firstStartDay == 0) {
            // The timestamp's printed form is read by position: characters 0-8 are the day, 8-10
            // hour, 10-12 minute, 12-14 seconds, so it needs at least 14 digits or substring
            // throws.
            String s = dataBeanList.get(0).getS() + "";
            firstStartDay = Integer.parseInt(s.substring(0, 8));//第一天的数据
        }
        hrdatasets = new ArrayList<>();
        boolean firstNomal = true;
        boolean firstBigger = true;
        boolean firstUnstable = true;
        boolean firstBodyMove = true;
        for (int i = 0; i < dataBeanList.size(); i++) {
            List<Entry> datasets = new ArrayList<>();
            SleepHeartBean.DataBean.StatisticsDataBean dataBean = dataBeanList.get(i);
            String s = dataBean.getS() + "";
            String d = dataBean.getE() + "";
            String status = dataBean.getStatus() + "";
            String startday = s.substring(6, 8);
            String starthour = s.substring(8, 10);
            String startminute = s.substring(10, 12);
            String starts = s.substring(12, 14);
            MyPrint.print("day!!!1" + startday + ":" + starthour + ":" + startminute + "...." + s);
            // Example: hour "23", minute "30", seconds "00" gives 23*3600 + 30*60 + 0 = 84600; on
            // a day after firstStartDay it becomes 84600 + 86400 = 171000.
            int start_hour = Integer.parseInt(starthour) * 60 * 60 + Integer.parseInt(startminute) * 60 + Integer.parseInt(starts);
            if (Integer.parseInt(s.substring(0, 8)) > firstStartDay) {
                start_hour += 60 * 60 * 24;
            }

            String endday = d.substring(6, 8);
            String endhour = d.substring(8, 10);
            String endminute = d.substring(10, 12);
            String ends = d.substring(12, 14);
            int end_hour = Integer.parseInt(endhour) * 60 * 60 + Integer.parseInt(endminute) * 60 + Integer.parseInt(ends);
            // The end time is compared with the first record's day, not with its own start, so a
            // band that starts before midnight and ends after it gets 86400 added only to its end.
            if (Integer.parseInt(d.substring(0, 8)) > firstStartDay) {
                end_hour += 60 * 60 * 24;
            }

            // Both points share y = 200, so with drawFilled the set paints a solid block from the
            // axis up to 200 between the two times.
            Entry entry1 = new Entry(start_hour - firstTime, 200);
            Entry entry2 = new Entry(end_hour - firstTime, 200);

            MyPrint.print("datasets......." + (start_hour - firstTime) + "....." + (end_hour - firstTime));
            datasets.add(entry1);
            datasets.add(entry2);
            LineDataSet lineDataSet = null;
            // Only the first band of each status gets a label; later bands of the same status get
            // an empty label so the name appears once.
            if (status.equals("0")) {
                if (firstNomal) {
                    lineDataSet = new LineDataSet(datasets, "正常范围");
                    firstNomal = false;
                } else {
                    lineDataSet = new LineDataSet(datasets, "");
                }
                lineDataSet.setDrawFilled(true);
                lineDataSet.setFillColor(UIUtils.getColor(R.color.xinlv_nomal));
                lineDataSet.setColor(getResources().getColor(R.color.xinlv_nomal));
            } else if (status.equals("1")) {
                if (firstBigger) {
                    lineDataSet = new LineDataSet(datasets, "数值过大");
                    firstBigger = false;
                } else {
                    lineDataSet = new LineDataSet(datasets, "");
                }
                lineDataSet.setDrawFilled(true);
                lineDataSet.setFillColor(UIUtils.getColor(R.color.xinlv_biger));
                lineDataSet.setColor(getResources().getColor(R.color.xinlv_biger));
            } else if (status.equals("2")) {
                if (firstUnstable) {
                    lineDataSet = new LineDataSet(datasets, "数值不稳");
                    firstUnstable = false;
                } else {
                    lineDataSet = new LineDataSet(datasets, "");
                }
                lineDataSet.setDrawFilled(true);
                lineDataSet.setFillColor(UIUtils.getColor(R.color.xinlv_specail));
                lineDataSet.setColor(getResources().getColor(R.color.xinlv_specail));
            } else if (status.equals("3")) {
                if (firstBodyMove) {
                    lineDataSet = new LineDataSet(datasets, "体动");
                    firstBodyMove = false;
                } else {
                    lineDataSet = new LineDataSet(datasets, "");
                }
                lineDataSet.setDrawFilled(true);
                lineDataSet.setFillColor(UIUtils.getColor(R.color.xinlv_bodymove));
                lineDataSet.setColor(getResources().getColor(R.color.xinlv_bodymove));
            }
            // A status other than "0" to "3" leaves lineDataSet null, so this line throws and the
            // caller's try block ends the loop with hrdatasets only partly built.
            lineDataSet.setFillAlpha(100);
            initSetData(lineDataSet, false);
            hrdatasets.add(lineDataSet);
        }

    }

    /**
     * Applies the shared line style; when free is true it also fills under the line and turns off
     * highlighting for that set.
     */
    private void initSetData(LineDataSet set1, Boolean free) {
        set1.setMode(LineDataSet.Mode.LINEAR);
        set1.setHighLightColor(Color.parseColor("#30000000"));//设置高亮颜色
        set1.enableDashedHighlightLine(8f, 8f, 0f);//设置高亮虚线
        set1.setHighlightLineWidth(0.8f);//设置高亮线的宽度
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        // Cubic intensity only affects cubic modes in MPAndroidChart, so with LINEAR mode set
        // above it has no visible effect.
        set1.setCubicIntensity(0.2f);
        if (free != null && free) {
            set1.setDrawFilled(true);
            // Fill drawables need API level 18 in MPAndroidChart, so older devices get a plain
            // fill color instead.
            if (Build.VERSION.SDK_INT >= 18) {
                // drawable background
                set1.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.jianbiansleep));
            } else {
                set1.setFillColor(getResources().getColor(R.color.xAxis_color));
            }
            set1.setFillAlpha(220);
            set1.setHighlightEnabled(false);
        }
        set1.setValueTextColor(Color.RED);

    }

    /**
     * Draws the scatter points when any exist and labels the section with the coordinate count.
     */
    private void setLorenzData() {
        List<SleepHeartBean.DataBean.CoordinateDataListBean> coordinateDataList = sleepHeartBean.getData().getCoordinateDataList();
        if (coordinateDataList != null && coordinateDataList.size() != 0) {
            nothing2.setVisibility(View.GONE);
            scatterView.setChartData(coordinateDataList, emotionMax);
        }
        int coordinateDataNumber = sleepHeartBean.getData().getCoordinateDataNumber();
        // A count of 0 or 1 shows just the title; from 2 upward the count is added in brackets.
        if (coordinateDataNumber == 0 || coordinateDataNumber == 1) {
            sleepLorenz.setText(UIUtils.getString(R.string.lorenz_map));
        } else {
            sleepLorenz.setText(UIUtils.getString(R.string.lorenz_map) + "(" + coordinateDataNumber + ")");
        }
        // The arrow and click handler appear only when there is more than one set; otherwise the
        // row has no click listener set here.
        if (coordinateDataNumber > 1) {
            lorenzRight.setVisibility(View.VISIBLE);
            moreLorenz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SleepHeartAty.this, LorenzAty.class));
                }
            });
        } else {
            lorenzRight.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for a null or empty list, so the bar chart keeps its empty placeholder.
     */
    private void setHrBarViewData() {
        List<SleepHeartBean.DataBean.StatisticsDataListBean> statisticsDataList = sleepHeartBean.getData().getStatisticsDataList();
        if (statisticsDataList != null && statisticsDataList.size() != 0) {
            barydanwei.setVisibility(View.VISIBLE);
            disposeHeartBarData(statisticsDataList);
        }
    }

    /**
     * Only the first color of the array is used, since barChartInvalidate reads colorsList[0]
     * alone.
     */
    int[] redColor = new int[]{Color.parseColor("#E63C7A"), Color.parseColor("#E63C7A"), Color.parseColor("#F1588F")};
    int[] blueColor = new int[]{Color.parseColor("#303CA1FF"), Color.parseColor("#803CA1FF"), Color.parseColor("#3CA1FF")};


    private void disposeHeartBarData(List<SleepHeartBean.DataBean.StatisticsDataListBean> dataBeanList) {
        heartBarYVals.clear();
        MyPrint.print("testtime........heartBarYVals..." + heartBarYVals.size());
        // Sorts the caller's list in place, so the list must hold mutually comparable elements;
        // bar i then follows sorted order.
        Collections.sort(dataBeanList);
        hrXValueFormatter = new int[dataBeanList.size() + 1];
        for (int i = 0; i < dataBeanList.size(); i++) {
            // Each label is 375 + index*25; indexes 0, 1, 2 give 375, 400, 425, and the extra last
            // slot gets 425 + 25 = 450.
            hrXValueFormatter[i] = 25 * 15 + dataBeanList.get(i).getIndex() * 25;
            if ((i + 1) == dataBeanList.size()) {
                hrXValueFormatter[i + 1] = hrXValueFormatter[i] + 25;
            }
            // The bar's x is its position after sorting, not its index value, so gaps in the
            // indexes do not leave empty bars.
            BarEntry entry = new BarEntry(i, dataBeanList.get(i).getNum());
            heartBarYVals.add(entry);
        }
        nothing.setVisibility(View.GONE);
        barChartInvalidate(heartBarYVals, hrXValueFormatter, redColor, 2);
    }


    /**
     * Hides the placeholder and draws the line chart from static fields of
     * StatisticsExpandableListAdapter, not from this activity's response or its own hr_* fields.
     */
    private void setHrLineViewData() {
        MyPrint.print("result-------SleepHeart-----------------------");
        nothing1.setVisibility(View.GONE);
        // The eighth argument is passed as 0 here.
        mLineChart_Heart.lineChartInvalidate(StatisticsExpandableListAdapter.heartDataSets, StatisticsExpandableListAdapter.hrdatasets, StatisticsExpandableListAdapter.hr_max, StatisticsExpandableListAdapter.hr_min, StatisticsExpandableListAdapter.ll_max_hr, StatisticsExpandableListAdapter.ll_min_hr, StatisticsExpandableListAdapter.timeMinuteArrHr, 0, StatisticsExpandableListAdapter.firsthrTime, StatisticsExpandableListAdapter.twohrTime);
    }

    /**
     * Copies the five summary values into heartNum and refreshes the list; a null bean leaves the
     * list unchanged.
     */
    private void setHeartData() {
        if (sleepHeartBean != null) {
            heartNum[1] = sleepHeartBean.getData().getMax() + "";
            heartNum[2] = sleepHeartBean.getData().getMin() + "";
            heartNum[3] = sleepHeartBean.getData().getAvg() + "";
            heartNum[4] = sleepHeartBean.getData().getMaxNumber() + "";
            heartNum[5] = sleepHeartBean.getData().getMinNumber() + "";
            adapter.setHeartData(heartNum);
            adapter.notifyDataSetChanged();
        }
    }

    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        x.view().inject(this);
        UIUtils.setDaoHangLan(this, this);
        // An eight-character date is shown split as 4/2/2 characters, so abcdefgh becomes
        // abcd/ef/gh; any other length is shown unchanged.
        if (StatisticsFragment.currentDate.length() == 8) {
            String s = StatisticsFragment.currentDate.substring(0, 4) + "/" + StatisticsFragment.currentDate.substring(4, 6) + "/" + StatisticsFragment.currentDate.substring(6, 8);
            date.setText(s);
            sleepdate.setText(s);
        } else {
            date.setText(StatisticsFragment.currentDate);
            sleepdate.setText(StatisticsFragment.currentDate);
        }

        // These views stay hidden for the whole screen; nothing below makes them visible again.
        hideView();
    }

    /**
     * lineydanwei is hidden here while barydanwei is shown again only when bar data arrives.
     */
    private void hideView() {
        sleep_lorenz_detail.setVisibility(View.GONE);
        sleep_lorenz_time.setVisibility(View.GONE);
        sleep_zhifang_time.setVisibility(View.GONE);
        sleep_zhifang_detail.setVisibility(View.GONE);
        sleep_detail.setVisibility(View.GONE);
        sleep_time.setVisibility(View.GONE);
        lineydanwei.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the bar chart from yVals1 each call. values feeds the axis formatter with the unit
     * "ms", colorsList[0] is the single bar color, and t goes to the marker view.
     */
    private void barChartInvalidate(ArrayList<BarEntry> yVals1, int[] values, int[] colorsList, int t) {
        barChart.setNoDataText("");//无数据的时候设置 setNoDataText为空字符串即可
        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "BarDataSet1");
        set1.setColors(new int[]{colorsList[0]});
        set1.setDrawValues(false);//不绘制数值
        set1.setValueTextSize(5f);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setValueTextColor(getResources().getColor(R.color.ibreezee_limit_grid));
        // Bars sit at x = 0, 1, 2... with width 0.9, leaving a 0.1 gap between neighbours.
        data.setBarWidth(0.9f);//设置自条形宽度
        barChart.setData(data);
        barChart.setDrawBarShadow(false);
        barChart.getAxisRight().setEnabled(false);//关闭右边的Y轴
        barChart.setScaleYEnabled(false);//Y轴的数值的缩放
        barChart.getDescription().setEnabled(false);//关闭描述
        barChart.setScaleXEnabled(true);//X轴的数值的缩放设置
        barChart.setDoubleTapToZoomEnabled(false);
        XAxis xAxis = barChart.getXAxis();//获取X轴
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴在底部显示
        xAxis.setDrawGridLines(false);//设置X轴网格线为false
        xAxis.setAxisLineColor(getResources().getColor(R.color.ibreezee_limit_grid));
        xAxis.setDrawAxisLine(true);//显示X轴线
        xAxis.setTextColor(getResources().getColor(R.color.xwordcolor));
        xAxis.setTextSize(10f);
        xAxis.setAxisLineWidth(0.7f);
        // The formatter gets values with one more label than there are bars, matching
        // hrXValueFormatter.
        xAxis.setValueFormatter(new IntXAxisFormatter(values, "ms"));
        xAxis.setLabelCount(8);
        xAxis.setGranularity(1f);
        // With centred labels and granularity 1 the labels fall between bar positions, which is
        // why values carries one extra entry.
        xAxis.setCenterAxisLabels(true);
        xAxis.setAxisMinimum(0);
        // The axis spans 0 to the bar count, so n bars give the range 0..n.
        xAxis.setAxisMaximum(yVals1.size());
        YAxis leftAxis = barChart.getAxisLeft();//设置Y轴效果
        leftAxis.setDrawAxisLine(true);//显示Y轴线
        leftAxis.setDrawGridLines(true);//显示Y轴网格线
        leftAxis.setGridColor(UIUtils.getColor(R.color.biaoxian));
        leftAxis.setEnabled(true);
        leftAxis.setTextColor(getResources().getColor(R.color.xwordcolor));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.ibreezee_limit_grid));
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setLabelCount(5);
        // The y axis starts at 0 so bar heights are read from zero; the top is left to the chart.
        leftAxis.setAxisMinimum(0);//设置范围
        leftAxis.setAxisLineWidth(0.7f);
        barChart.getLegend().setEnabled(false);//去除图例说明
        // Built after setData so the marker shows values from the current data set when a bar is
        // touched.
        CustomMarkerView mv = new CustomMarkerView(this, t);
        mv.setChartView(barChart); // For bounds control
        barChart.setMarkerView(mv); // Set the marker to the chart
        // invalidate redraws the chart with the new data and axis settings.
        barChart.invalidate();

    }
}
