/*
 * Shows a bar chart of daily sleep-status totals for the month held in
 * StatisticsFragment.currentDate. onCreate runs initView, initData and initEvent in that order, so
 * views are injected and the chart wrapper is built before requestData posts the user id, date,
 * language and an MD5 token. A success reply is parsed into WeekInBedBean and passed to setData.
 * setData builds MM/dd labels and four per-day lists (body, error, leave and monitor time), and
 * showMonthInBedChart hands them to MonthInBedChart1. Error and cancel replies do nothing, so the
 * chart stays empty and the inbed and inbed_time views stay hidden.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.Gson;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.WeekInBedBean;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.RetrofitUtils;
import com.garsatix.ibreezee.utils.LogUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.widget.MonthInBedChart1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_weekinbed)
public class MonthInbedDetailAty extends Activity {

    @ViewInject(R.id.ic_back)
    private ImageView mBack;

    @ViewInject(R.id.view)
    private View view;

    @ViewInject(R.id.barChart)
    private BarChart barChart;

    @ViewInject(R.id.inbed)
    private TextView inbed;

    @ViewInject(R.id.inbed_time)
    private TextView inbed_time;

    @ViewInject(R.id.sleepdate)
    private TextView sleepdate;

    private WeekInBedBean data;
    private ArrayList<String> xValues0;
    private MonthInBedChart1 barChartManager;
    /**
     * The four lists are filled in step, so index j in each one refers to the same day as label j
     * in xValues0.
     */
    private List<Integer> inbedBodyTime = new ArrayList<>();
    private List<Integer> inbedErrorTime = new ArrayList<>();
    private List<Integer> inbedLeaveTime = new ArrayList<>();
    private List<Integer> inbedMonitorTime = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Must run first, because every @ViewInject field is null until injection.
        x.view().inject(this);
        UIUtils.setStatusBar(view, this);

        barChartManager = new MonthInBedChart1(barChart);

        // These views stay hidden until setData receives a non-null day list.
        inbed.setVisibility(View.INVISIBLE);
        inbed_time.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        // Only a six-character yyyyMM value is shown, as its first four characters, a slash and
        // its last two; any other length leaves sleepdate unchanged.
        if (StatisticsFragment.currentDate.length() == 6) {
            sleepdate.setText(StatisticsFragment.currentDate.substring(0, 4) + "/" +
                    StatisticsFragment.currentDate.substring(4, 6));
        }

        requestData();
    }

    private void requestData() {
        RequestParams params = new RequestParams("http://" + HttpRestClient.BASE_IP + "/iBreezeeCommon/appMonthReport/sleepStatusDetails");
        params.addBodyParameter("user_id", StatisticsFragment.userid);
        params.addBodyParameter("date", StatisticsFragment.currentDate);
        params.addBodyParameter("language", HttpRestClient.language);
        // MD5 of user id, date and "app", the same values sent in the date and user_id fields.
        params.addBodyParameter("token", Utils.stringMD5(StatisticsFragment.userid + StatisticsFragment.currentDate + "app"));

        LogUtil.e("result-------monthhr///", StatisticsFragment.userid + "...." + StatisticsFragment.currentDate);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                LogUtil.e("result-------monthinbed///", s);
                try {
                    JSONObject object = new JSONObject(s);
                    String resultcode = object.getString("resultcode");//响应码
                    // A non-success code is only printed, so nothing is drawn.
                    if (resultcode.equals(RetrofitUtils.SUCCESS)) {//判读返回值

                        Gson gson = new Gson();
                        WeekInBedBean weekInBedBean = gson.fromJson(s, WeekInBedBean.class);
                        setData(weekInBedBean);
                    } else {
                        MyPrint.print("isAfterDate////false1");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    MyPrint.print("isAfterDate////false2");
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void setData(WeekInBedBean data) {
        if (data == null) {
            return;
        } else {
            this.data = data;
        }
        // Needs getData() to be non-null. A null day list returns here, before the hidden views
        // become visible.
        List<WeekInBedBean.DataBean.WeekSleepStatusDataBean> weekSleepStatusData = data.getData().getWeekSleepStatusData();
        if (weekSleepStatusData == null) {
            return;
        } else {
            inbed.setVisibility(View.VISIBLE);
            inbed_time.setVisibility(View.VISIBLE);
        }

        xValues0 = new ArrayList<String>();
        for (int i = 0; i < weekSleepStatusData.size(); i++) {
            WeekInBedBean.DataBean.WeekSleepStatusDataBean weekSleepStatusDataBean = weekSleepStatusData.get(i);

            String xValue0 = weekSleepStatusDataBean.getDate();
            // Drops the first four characters, so an eight-character yyyyMMdd value becomes MM/dd.
            // A date shorter than six characters throws, and the catch in onSuccess absorbs it.
            xValue0 = xValue0.substring(4, 6) + "/" + xValue0.substring(6, xValue0.length());
            xValues0.add(xValue0);

            int bodyTime = weekSleepStatusDataBean.getBodyTime();
            int errorTime = weekSleepStatusDataBean.getErrorTime();
            int leaveTime = weekSleepStatusDataBean.getLeaveTime();
            int monitorTime = weekSleepStatusDataBean.getMonitorTime();

            inbedBodyTime.add(bodyTime);
            inbedErrorTime.add(errorTime);
            inbedLeaveTime.add(leaveTime);
            inbedMonitorTime.add(monitorTime);
        }

        MyPrint.print("result..." + inbedBodyTime.size());
        showMonthInBedChart();
    }

    private void showMonthInBedChart() {
        // With no labels there is nothing to plot, so the chart is left untouched.
        if (xValues0 == null || xValues0.size() == 0) {
            return;
        }
        List<List<Float>> yValues = new ArrayList<>();
        // Series 0 to 3 are monitor, body, leave and error time, the same order the lists are
        // passed to the chart below.
        for (int i = 0; i < 4; i++) {
            List<Float> yValue = new ArrayList<>();
            for (int j = 0; j < xValues0.size(); j++) {
                float result;
                switch (i) {
                    case 0:
                        Integer integer = inbedMonitorTime.get(j);
                        // Divides by 3600, so 5400 gives 1.5; zero or negative values become 0.
                        result = integer > 0 ? integer / 3600.0f : 0f;
                        yValue.add(result);
                        MyPrint.print("yValue" + xValues0.get(j) + "///" + ((float) inbedMonitorTime.get(j)));
                        break;
                    case 1:
                        integer = inbedBodyTime.get(j);
                        result = integer > 0 ? integer / 3600.0f : 0f;
                        yValue.add(result);
                        MyPrint.print("yValue" + xValues0.get(j) + "///" + ((float) inbedBodyTime.get(j)));
                        break;
                    case 2:
                        integer = inbedLeaveTime.get(j);
                        result = integer > 0 ? integer / 3600.0f : 0f;
                        yValue.add(result);
                        MyPrint.print("yValue" + xValues0.get(j) + "///" + ((float) inbedLeaveTime.get(j)));
                        break;
                    case 3:
                        integer = inbedErrorTime.get(j);
                        result = integer > 0 ? integer / 3600.0f : 0f;
                        yValue.add(result);
                        MyPrint.print("yValue" + xValues0.get(j) + "///" + ((float) inbedErrorTime.get(j)));
                        break;
                }
            }
            yValues.add(yValue);
        }

        // The chart receives the integer lists directly, along with the labels and the flag true.
        barChartManager.setData(xValues0, inbedMonitorTime, inbedBodyTime, inbedLeaveTime, inbedErrorTime, true);
    }

}
