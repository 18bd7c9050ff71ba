/*
 * Loads a week in-bed report and draws it as a bar chart with four values per day. onCreate
 * injects the views, wraps the bar chart in a WeekBedChartManager and sets the date label from
 * WeekExpandableAdapter.time. It then posts the user id, date, language and an MD5 token to the
 * week sleep-status endpoint, keeping the returned Cancelable so onDestroy can cancel a request
 * still running. On a success result code the body is parsed into WeekInBedBean. setData then
 * splits each day into monitor, body, leave and error times and hands them to the chart manager in
 * that order.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.WeekExpandableAdapter;
import com.garsatix.ibreezee.data.WeekInBedBean;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.RetrofitUtils;
import com.garsatix.ibreezee.utils.LogUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.WeekBedChartManager;
import com.garsatix.ibreezee.view.widget.MyBarChart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * ContentView and ViewInject bindings happen in x.view().inject(this), so barChart is null until
 * initView runs it.
 */
@ContentView(R.layout.activity_weekinbed)
public class WeekInbedDetailAty extends Activity {

    @ViewInject(R.id.view)
    private View view;
    //在床时间
    @ViewInject(R.id.barChart)
    private MyBarChart barChart;
    /**
     * Built in initView right after injection, since it wraps the injected barChart.
     */
    private WeekBedChartManager barChartManager;
    @ViewInject(R.id.inbed)
    private TextView inbed;
    @ViewInject(R.id.inbed_time)
    private TextView inbed_time;

    //日期
    @ViewInject(R.id.sleepdate)
    private TextView sleepdate;
    @ViewInject(R.id.ic_back)
    private ImageView mBack;

    private WeekInBedBean data;
    /**
     * Handle from the POST in requestData; it is null until the request starts and is used only to
     * cancel the request in onDestroy.
     */
    private Callback.Cancelable requestTask;

    //正常分析xy坐标轴
    private ArrayList<String> xValues0;//存放x轴的值;
    /**
     * Each list holds one entry per day, appended in setData in the same order as the labels in
     * xValues0, so index j of each list belongs to label j.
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

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops a pending request tied to the closing screen;
        // the null check covers the case where no request was started.
        if (requestTask != null) {
            requestTask.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        x.view().inject(this);
        UIUtils.setStatusBar(view,this);
        barChartManager = new WeekBedChartManager(barChart);
        inbed_time.setVisibility(View.GONE);
        inbed.setVisibility(View.GONE);
    }

    private void initData() {
        // Only the week label source is used, matching the week endpoint this screen always
        // requests.
        sleepdate.setText(WeekExpandableAdapter.time);
        requestData();
    }

    private void requestData() {
        String target_url = "http://" + HttpRestClient.BASE_IP + "/iBreezeeCommon/appWeekReport/sleepStatusDetails";
        RequestParams requestParams = new RequestParams(target_url);

        requestParams.addBodyParameter("user_id", StatisticsFragment.userid);
        requestParams.addBodyParameter("date", StatisticsFragment.currentDate);
        requestParams.addBodyParameter("language", HttpRestClient.language);
        // The token is the MD5 of user id, date and the literal "app" joined in that order.
        requestParams.addBodyParameter("token", Utils.stringMD5(StatisticsFragment.userid + StatisticsFragment.currentDate + "app"));
        LogUtil.e("result-------weekhr///", StatisticsFragment.userid + "...." + StatisticsFragment.currentDate);

        requestTask = x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("result-------weekinbed///", result);
                try {
                    JSONObject obj = new JSONObject(result);

                    String success = obj.getString("resultcode");
                    // Any other resultcode, or an exception from parsing or from setData, is only
                    // printed, leaving the chart empty.
                    if (success.equals(RetrofitUtils.SUCCESS)) {

                        Gson gson = new Gson();
                        WeekInBedBean bean = gson.fromJson(result, WeekInBedBean.class);
                        setData(bean);

                    } else {
                        MyPrint.print("isAfterDate////false1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyPrint.print("isAfterDate////false2");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 在床分析
     */
    public void setData(WeekInBedBean beans) {
        // A null bean draws nothing; otherwise the bean is kept in data.
        if (beans == null) {
            return;
        } else {
            data = beans;
        }

        // getData() is not null-checked here, so a null would throw inside onSuccess's try and
        // only be printed.
        List<WeekInBedBean.DataBean.WeekSleepStatusDataBean> weekSleepStatusData = beans.getData().getWeekSleepStatusData();

        // A null day list returns before xValues0 is created, so xValues0 stays null.
        if (weekSleepStatusData == null) {
            return;
        } else {
            xValues0 = new ArrayList<>();

        }

        for (int i = 0; i < weekSleepStatusData.size(); i++) {
            WeekInBedBean.DataBean.WeekSleepStatusDataBean dataBean = weekSleepStatusData.get(i);

            String time = dataBean.getDate();
            // A yyyyMMdd date becomes an MM/dd axis label.
            time = time.substring(4, 6) + "/"
                    + time.substring(6, time.length());
            xValues0.add(time);//x轴显示用的时间

            int bodyTime = dataBean.getBodyTime();
            int errorTime = dataBean.getErrorTime();
            int leaveTime = dataBean.getLeaveTime();
            int monitorTime = dataBean.getMonitorTime();

            inbedBodyTime.add(bodyTime);
            inbedErrorTime.add(errorTime);
            inbedLeaveTime.add(leaveTime);
            inbedMonitorTime.add(monitorTime);
        }

        MyPrint.print("result..."+inbedBodyTime.size());
        // An empty day list leaves xValues0 empty and returns here, so showBarChart is never
        // called.
        if ((xValues0 == null || xValues0.size() == 0)) {
            return;
        }

        // Outer index i picks the series: 0 monitor, 1 body, 2 leave, 3 error time. Each inner
        // list holds one value per day, so two days give four lists of two values.
        List<List<Integer>> yValues = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            List<Integer> yValue = new ArrayList<>();

            for (int j = 0; j < xValues0.size(); j++) {

                switch (i) {
                    case 0:
                        //在床数据
                        yValue.add(inbedMonitorTime.get(j));
                        MyPrint.print("yValue" + xValues0.get(j) + "///" + inbedMonitorTime.get(j).floatValue());
                        break;
                    case 1:
                        //bodyTime数据
                        yValue.add(inbedBodyTime.get(j));
                        MyPrint.print("yValue" + xValues0.get(j) + "///" + inbedBodyTime.get(j).floatValue());
                        break;
                    case 2:
                        //离床数据
                        yValue.add(inbedLeaveTime.get(j));
                        MyPrint.print("yValue" + xValues0.get(j) + "///" + inbedLeaveTime.get(j).floatValue());
                        break;
                    case 3:
                        //检测失败数据
                        yValue.add(inbedErrorTime.get(j));
                        MyPrint.print("yValue" + xValues0.get(j) + "///" + inbedErrorTime.get(j).floatValue());
                        break;
                }

            }
            // yValues therefore holds exactly four lists, in the order above, when passed to
            // showBarChart.
            yValues.add(yValue);
        }

        //初始化图表
        barChartManager.showBarChart(xValues0, yValues, true);
    }

}
