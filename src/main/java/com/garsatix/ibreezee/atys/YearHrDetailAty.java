/*
 * Shows a yearly heart-rate detail screen. onCreate reads the intent, injects the views with
 * xUtils and puts every chart into its no-data state, then posts one request and draws the charts
 * from the reply. The request reads the user id and current date from static fields on
 * StatisticsFragment, and the last line chart reads static lists on YearExpandableAdapter, so both
 * are used exactly as they stand when this screen runs. A success reply is mapped by Gson into
 * WeekHrData and handed to setWeekData, which fills two bar charts and two line charts and hides
 * each chart's placeholder layout only when that chart receives data.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.YearExpandableAdapter;
import com.garsatix.ibreezee.data.WeekHrData;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.RetrofitUtils;
import com.garsatix.ibreezee.utils.LogUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.widget.MpWeekHartChart;
import com.garsatix.ibreezee.view.widget.MpWeekSleepChart;
import com.garsatix.ibreezee.view.widget.SleepBarChart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_yearheat)
public class YearHrDetailAty extends Activity {

    private String type;

    @ViewInject(R.id.sleepdate)
    private TextView sleepdate;

    @ViewInject(R.id.view)
    private View view;

    @ViewInject(R.id.sdnnView)
    private MpWeekSleepChart sleepView;

    @ViewInject(R.id.ic_back)
    private ImageView mBack;
    @ViewInject(R.id.sdnndetail)
    private TextView sdnndetail;
    @ViewInject(R.id.sdnndetail_time)
    private TextView sdnndetail_time;
    @ViewInject(R.id.yearhr)
    private TextView yearhr;
    @ViewInject(R.id.yearhr_time)
    private TextView yearhr_time;
    @ViewInject(R.id.yearhrdetail)
    private TextView yearhrdetail;
    @ViewInject(R.id.yearhrdetail_time)
    private TextView yearhrdetail_time;
    @ViewInject(R.id.hartchart_heart)
    private MpWeekHartChart hrChart;
    @ViewInject(R.id.hrView)
    private SleepBarChart hrView;
    @ViewInject(R.id.hrView1)
    private SleepBarChart hrView1;

    /**
     * Shared buffer of bar entries; it is cleared before each half is built so the second bar
     * chart does not get the first half's entries.
     */
    private ArrayList<BarEntry> heartBarYVals = new ArrayList<>();
    /**
     * Bucket boundaries for the bar chart's x labels, always one longer than the bar list and
     * rebuilt for each half.
     */
    private int[] hrXValueFormatter;

    @ViewInject(R.id.nothing)
    private LinearLayout nothing;
    @ViewInject(R.id.nothing1)
    private LinearLayout nothing1;
    @ViewInject(R.id.nothing2)
    private LinearLayout nothing2;
    @ViewInject(R.id.nothing3)
    private LinearLayout nothing3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initView();
        initData();
        initEvent();
    }

    /**
     * Runs before view injection, so it may only touch intent data.
     */
    private void init() {
        type = getIntent().getStringExtra("type");
    }

    private void initView() {
        x.view().inject(YearHrDetailAty.this);
        UIUtils.setStatusBar(view, YearHrDetailAty.this);
        hrView.initNoDataView();
        hrView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        hrView1.initNoDataView();
        hrView1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        hrChart.initNoDataView();
        hrChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        sleepView.initNoDataView();
        sleepView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        sdnndetail.setVisibility(View.GONE);
        sdnndetail_time.setVisibility(View.GONE);
        yearhr.setVisibility(View.GONE);
        yearhr_time.setVisibility(View.GONE);
        yearhrdetail.setVisibility(View.GONE);
        yearhrdetail_time.setVisibility(View.GONE);
    }

    /**
     * Shows the statistics date and starts the request; the charts keep their no-data state until
     * a usable reply arrives.
     */
    private void initData() {
        sleepdate.setText(StatisticsFragment.currentDate);

        requestData();
    }

    /**
     * Sends user_id, date, token and language as body fields, where the token is the MD5 of the
     * user id, the date and "app" joined in that order.
     */
    private void requestData() {
        RequestParams yearParmas = new RequestParams("http://" + HttpRestClient.BASE_IP + "/iBreezeeCommon/appYearReport/realHrDetails");
        yearParmas.addBodyParameter("user_id", StatisticsFragment.userid);
        yearParmas.addBodyParameter("date", StatisticsFragment.currentDate);
        yearParmas.addBodyParameter("token", Utils.stringMD5(StatisticsFragment.userid + StatisticsFragment.currentDate + "app"));
        yearParmas.addBodyParameter("language", HttpRestClient.language);
        LogUtil.e("result-------yearhr///", StatisticsFragment.userid + "...." + StatisticsFragment.currentDate);
        x.http().post(yearParmas, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("result-------yearhr///requestData", result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String code = jsonObj.getString("resultcode");
                    // Only a resultcode equal to RetrofitUtils.SUCCESS reaches setWeekData; any
                    // other code just prints a marker and leaves the placeholders showing.
                    if (code.equals(RetrofitUtils.SUCCESS)) {
                        com.google.gson.Gson gson = new Gson();
                        WeekHrData yearHrDetailData = gson.fromJson(result, WeekHrData.class);
                        setWeekData(yearHrDetailData);
                    } else {
                        MyPrint.print("isAfterDate////false1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyPrint.print("isAfterDate////false2");
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {

            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }

        });
    }

    /**
     * Three colours passed to both bar charts through barChartInvalidate.
     */
    int[] redColor = {Color.parseColor("#E63C7A"), Color.parseColor("#E63C7A"), Color.parseColor("#F1588F")};

    /**
     * Returns quietly on a null reply or a null data section. Otherwise each chart is handled on
     * its own, and a missing or empty list leaves just that chart's placeholder visible.
     */
    private void setWeekData(WeekHrData data) {
        if (data == null) {
            return;
        }
        if (data.getData() == null) {
            return;
        }
        heartBarYVals.clear();

        List<WeekHrData.DataBeanX.FirstHalfHrStatiscBean> bean = data.getData().getFirstHalfHrStatisc();
        if (bean != null && bean.size() != 0) {
            // X轴区间边界，比柱子多一个
            hrXValueFormatter = new int[bean.size() + 1];
            // Each boundary is 375 + index * 25, built from the bean's index rather than its
            // position in the list. After the last bar one more boundary 25 higher is added, so
            // indexes 0, 1 and 2 give 375, 400, 425 and 450.
            for (int i = 0; i < bean.size(); i++) {
                WeekHrData.DataBeanX.FirstHalfHrStatiscBean data2 = bean.get(i);
                hrXValueFormatter[i] = 375 + data2.getIndex() * 25;
                if (i + 1 == bean.size()) {
                    hrXValueFormatter[i + 1] = hrXValueFormatter[i] + 25;
                }
                BarEntry entry = new BarEntry(i, data2.getNum());
                heartBarYVals.add(entry);
            }
            if (hrXValueFormatter.length != 0 && heartBarYVals.size() != 0) {
                nothing2.setVisibility(View.GONE);
                hrView.barChartInvalidate(heartBarYVals, hrXValueFormatter, redColor, 2);
            }
        }

        // The second half uses the same boundary formula, but it draws into hrView1 and hides
        // nothing3.
        List<WeekHrData.DataBeanX.SecondHalfHrStatiscBean> list = data.getData().getSecondHalfHrStatisc();
        heartBarYVals.clear();
        if (list != null && list.size() != 0) {
            hrXValueFormatter = new int[list.size() + 1];
            for (int i = 0; i < list.size(); i++) {
                WeekHrData.DataBeanX.SecondHalfHrStatiscBean data2 = list.get(i);
                hrXValueFormatter[i] = 375 + data2.getIndex() * 25;
                if (i + 1 == list.size()) {
                    hrXValueFormatter[i + 1] = hrXValueFormatter[i] + 25;
                }
                BarEntry entry = new BarEntry(i, data2.getNum());
                heartBarYVals.add(entry);
            }
            if (hrXValueFormatter.length != 0 && heartBarYVals.size() != 0) {
                nothing3.setVisibility(View.GONE);
                hrView1.barChartInvalidate(heartBarYVals, hrXValueFormatter, redColor, 2);
            }
        }
        if (data.getData() != null) {


            List<WeekHrData.DataBeanX.SdnnDataBean> data2 = data.getData().getSdnnData();
            if (data2 != null && data2.size() != 0) {
                // averageHRVALS wraps the valid points as one data set, and allAverageHR receives
                // the same point list.
                List<List<Entry>> averageHRVALS = new ArrayList<>();
                List<Entry> averageHRValues = new ArrayList<>();
                List<List<Entry>> allAverageHR = new ArrayList<>();
                List<String> timeArr = new ArrayList<>();//月/日
                // Holds the largest value for the y range. It starts at 0 and looks at every
                // value, including the 0 and -1 values that are skipped as points.
                int averageHRNum = 0;

                for (int i = 0; i < data2.size(); i++) {
                    WeekHrData.DataBeanX.SdnnDataBean bean2 = data2.get(i);
                    // Characters 4–5 of the date and everything from index 6 on are joined with a
                    // slash to make the x label. A date shorter than 6 characters throws
                    // StringIndexOutOfBoundsException, which ends up in the caller's catch.
                    String time = bean2.getDate().substring(4, 6) + "/" + bean2.getDate().substring(6, bean2.getDate().length());
                    int avgHrnum = bean2.getValue();
                    if (avgHrnum > averageHRNum) {//获取到Y轴最大值
                        averageHRNum = avgHrnum;
                    }

                    timeArr.add(time);

                    // Values of 0 and -1 get a label but no point. Points keep x = i so they stay
                    // lined up with timeArr; for example, values 50, 0, 60 give points at x 0 and
                    // 2 under three labels.
                    if (avgHrnum == 0 || avgHrnum == -1) {
                        continue;
                    }
                    averageHRValues.add(new Entry(i, avgHrnum));

                }

                if (averageHRValues.size() != 0) {
                    averageHRVALS.add(averageHRValues);
                }


                for (int i = 0; i < data2.size(); i++) {

                    List<Entry> allhrvals3 = new ArrayList<Entry>();
                    WeekHrData.DataBeanX.SdnnDataBean bean2 = data2.get(i);
                    String time = bean2.getDate().substring(4, 6) + "/" + bean2.getDate().substring(6, bean2.getDate().length());
                    int avgHrnum = bean2.getValue();
                    if (avgHrnum > averageHRNum) {//获取到Y轴最大值
                        averageHRNum = avgHrnum;
                    }
                    if (avgHrnum == 100 || avgHrnum == averageHRNum) {

                        allhrvals3.add(new Entry(i, avgHrnum));
                    }
                }
                allAverageHR.add(averageHRValues);


                // The SDNN chart is drawn only when at least one value is neither 0 nor -1;
                // otherwise its placeholder stays visible.
                if (timeArr.size() != 0 && averageHRVALS.size() != 0) {
                    nothing.setVisibility(View.GONE);
                    sleepView.lineChartHeartInvalidate(averageHRVALS, timeArr, averageHRNum, allAverageHR);
                }
            }
        }
        // The heart-rate line chart takes its data from YearExpandableAdapter's static lists, not
        // from this reply. If either list is null or empty the method returns and nothing1 stays
        // visible.
        if (YearExpandableAdapter.mHrdatas == null || YearExpandableAdapter.mHrdatas.size() == 0) {
            return;
        }
        if (YearExpandableAdapter.timeHrArr == null || YearExpandableAdapter.timeHrArr.size() == 0) {
            return;
        }
        nothing1.setVisibility(View.GONE);
        hrChart.lineChartHeartInvalidate2(YearExpandableAdapter.mHrdatas, YearExpandableAdapter.timeHrArr, 0, YearExpandableAdapter.maxHrnum, YearExpandableAdapter.minHrnum, true, YearExpandableAdapter.mHrDatas, true);

    }

    /**
     * The back icon simply finishes the activity.
     */
    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                YearHrDetailAty.this.finish();

            }
        });


    }
}
