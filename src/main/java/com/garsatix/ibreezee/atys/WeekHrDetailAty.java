/*
 * Loads a week or month heart-rate report and draws it as three charts: one per-day value series,
 * one per-day variability series with its extremes marked, and a max/avg/min chart. onCreate reads
 * the "type" extra and injects the views. It then posts the user id and date held in
 * StatisticsFragment's static fields to the week endpoint (type "0") or the month endpoint
 * (anything else). On a success result code the body is parsed with Gson into WeekHrData, and
 * setWeekData fills each chart, hiding that chart's no-data layout only when the chart receives
 * data.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.WeekExpandableAdapter;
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
import com.garsatix.ibreezee.view.widget.MpZhifangChart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout and every ViewInject field are bound only when x.view().inject(this) runs in
 * initView, so no view may be touched before that call.
 */
@ContentView(R.layout.activity_weekheat)
public class WeekHrDetailAty extends Activity {

    @ViewInject(R.id.view)
    private View view;

    //体动积分，呼吸热，心跳热,心率变异热
    @ViewInject(R.id.weekheat)
    private TextView weekheat;
    @ViewInject(R.id.weekheat_time)
    private TextView weekheat_time;
    @ViewInject(R.id.hrheat)
    private TextView hrheat;
    @ViewInject(R.id.hrheat_time)
    private TextView hrheat_time;
    @ViewInject(R.id.sdnnheat)
    private TextView sdnnheat;
    @ViewInject(R.id.sdnnheat_time)
    private TextView sdnnheat_time;

    //体动积分，呼吸热，心跳热,心率变异热--图表
    @ViewInject(R.id.hartchart_heart)
    private MpWeekHartChart hrChart;
    @ViewInject(R.id.hrView)
    private MpZhifangChart hrView;
    @ViewInject(R.id.sdnnView)
    private MpWeekSleepChart sleepView;
    @ViewInject(R.id.nothing)
    private LinearLayout nothing;
    @ViewInject(R.id.nothing1)
    private LinearLayout nothing1;
    @ViewInject(R.id.nothing2)
    private LinearLayout nothing2;

    //日期
    @ViewInject(R.id.sleepdate)
    private TextView sleepdate;
    @ViewInject(R.id.zhifangydanwei)
    private TextView zhifangydanwei;
    @ViewInject(R.id.ydanwei)
    private TextView ydanwei;
    @ViewInject(R.id.ic_back)
    private ImageView mBack;

    /**
     * Report kind from the launching Intent; it must be present because initData and requestData
     * call equals on it.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init and initView must both run before initData, since initData reads type and writes to
        // injected views.
        init();
        initView();
        initData();
        initEvent();

    }

    private void init() {
        type = getIntent().getStringExtra("type");
    }

    private void initView() {
        x.view().inject(this);
        UIUtils.setStatusBar(view,this);
        hrView.initNoDataView();
        hrView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        hrChart.initNoDataView();
        hrChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        sleepView.initNoDataView();
        sleepView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        // The headline value and time labels stay hidden; setWeekData later reveals only the two
        // unit labels.
        weekheat.setVisibility(View.GONE);
        weekheat_time.setVisibility(View.GONE);
        sdnnheat.setVisibility(View.GONE);
        sdnnheat_time.setVisibility(View.GONE);
        hrheat.setVisibility(View.GONE);
        hrheat_time.setVisibility(View.GONE);
        zhifangydanwei.setVisibility(View.GONE);
        ydanwei.setVisibility(View.GONE);
    }

    private void initData() {
        // Month reports label a six-character yyyyMM date as yyyy/MM. Week reports get their label
        // in setWeekData, and only when per-day values arrive.
        if (type.equals("1") && StatisticsFragment.currentDate.length() == 6) {
            sleepdate.setText(StatisticsFragment.currentDate.substring(0, 4) + "/" + StatisticsFragment.currentDate.substring(4, 6));
        }
        requestData();
    }

    String firstTime = "";
    String lastTime = "";
    String time = "";

    private void requestData() {
        String target_url;
        RequestParams requestParams;
        // Only "0" selects the week endpoint; every other value, including an unexpected one, goes
        // to the month endpoint.
        if (type.equals("0")) {
            target_url = "http://" + HttpRestClient.BASE_IP + "/iBreezeeCommon/appWeekReport/realHrDetails";
            requestParams = new RequestParams(target_url);
        } else {
            target_url = "http://" + HttpRestClient.BASE_IP + "/iBreezeeCommon/appMonthReport/realHrDetails";
            requestParams = new RequestParams(target_url);
        }
        requestParams.addBodyParameter("user_id", StatisticsFragment.userid);
        requestParams.addBodyParameter("date", StatisticsFragment.currentDate);
        // The token is the MD5 of user id, date and the literal suffix "app" joined in that order,
        // so changing the order or the suffix changes the token sent.
        requestParams.addBodyParameter("token", Utils.stringMD5(StatisticsFragment.userid + StatisticsFragment.currentDate + "app"));
        requestParams.addBodyParameter("language", HttpRestClient.language);
        LogUtil.e("result-------weekhr///", StatisticsFragment.userid + "...." + StatisticsFragment.currentDate);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("result-------weekhr///", result);
                try {
                    JSONObject obj = new JSONObject(result);

                    String success = obj.getString("resultcode");
                    // Only a resultcode equal to RetrofitUtils.SUCCESS leads to parsing the full
                    // body with Gson. Other codes, and any exception thrown while parsing or
                    // drawing, are just printed, leaving the no-data layouts shown.
                    if (success.equals(RetrofitUtils.SUCCESS)) {
                        Gson gson = new Gson();
                        WeekHrData bean = gson.fromJson(result, WeekHrData.class);
                        setWeekData(bean);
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

    /**
     * Each of the three blocks below checks its own list, so a response with only some lists still
     * draws those charts. Dates are read as yyyyMMdd, and characters 4 to 6 plus the rest make an
     * MM/dd label. The Entry x of every point is the day's index, which keeps it aligned with the
     * label at the same index.
     */
    private void setWeekData(WeekHrData bean) {
        MyPrint.print("WeekData--------0");
        if (bean == null || bean.getData() == null) {
            return;
        }
        MyPrint.print("WeekData--------");
        WeekHrData.DataBeanX page = bean.getData();

        List<WeekHrData.DataBeanX.HrNumberDataBean> hrNumberData = page.getHrNumberData();

        List<WeekHrData.DataBeanX.SdnnDataBean> sdnnData = page.getSdnnData();

        List<WeekHrData.DataBeanX.HrDataBean.DataBean> hrData = page.getHrData() == null ? null : page.getHrData().getData();

        //心率柱状图
        if (hrNumberData == null || hrNumberData.size() == 0) {
        } else {

            if (type.equals("0")) {
                sleepdate.setText(WeekExpandableAdapter.time);
            }
            List<Float> yValue = new ArrayList<>();
            List<String> xValue = new ArrayList<>();

            for (int i = 0; i < hrNumberData.size(); i++) {
                WeekHrData.DataBeanX.HrNumberDataBean dataBean = hrNumberData.get(i);
                String time = dataBean.getDate();
                time = time.substring(4, 6) + "/" + time.substring(6, time.length());
                float heartRate = dataBean.getValue();
                yValue.add(heartRate);
                xValue.add(time);
            }

            if (xValue.size() != 0) {
                zhifangydanwei.setVisibility(View.VISIBLE);
                nothing.setVisibility(View.GONE);
                hrView.setChartData(xValue, yValue, 0);
            }

        }

        MyPrint.print("WeekData--------1");
        //心率变异折线图
        if (sdnnData == null || sdnnData.size() == 0) {
        } else {
            ArrayList<List<Entry>> dataset = new ArrayList<>();
            List<Entry> data = new ArrayList<>();//正常值边线
            ArrayList<List<Entry>> dataset1 = new ArrayList<>();//异常点点
            List<String> time = new ArrayList<>();
            // max starts at 0 and sees every value. min starts at Integer.MAX_VALUE and sees only
            // values other than 0 and -1, so if no value qualifies, min stays MAX_VALUE and marks
            // no day.
            int max = 0;
            int min = Integer.MAX_VALUE;

            for (int i = 0; i < sdnnData.size(); i++) {
                WeekHrData.DataBeanX.SdnnDataBean dataBean = sdnnData.get(i);
                String date = dataBean.getDate();
                date = date.substring(4, 6) + "/" + date.substring(6, date.length());
                int heartRate = dataBean.getValue();
                if (heartRate > max) {
                    max = heartRate;
                }
                time.add(date);
                // A 0 or -1 still gets its x label but no line point, so the line has a gap at
                // that index.
                if (heartRate == 0 || heartRate == -1) {
                    continue;
                }
                if (heartRate < min) {
                    min = heartRate;
                }
                data.add(new Entry(i, heartRate));
            }

            if (data.size() != 0) {
                dataset.add(data);
            }

            //获取最大最小值
            for (int i = 0; i < sdnnData.size(); i++) {
                // Every day equal to the overall max or min gets its own one-point list. With
                // values 40, 0, 55 the max is 55 and the min is 40, so indices 2 and 0 are marked
                // and index 1 is not; ties mark several days.
                List<Entry> data1 = new ArrayList<>();//异常点
                int heartRate = sdnnData.get(i).getValue();
                if (heartRate == max || heartRate == min) {
                    data1.add(new Entry(i, heartRate));
                    dataset1.add(data1);
                }
            }


            if (time.size() != 0) {
                nothing1.setVisibility(View.GONE);
                sleepView.lineChartHeartInvalidate(dataset, time, max, dataset1);
            }

        }

        MyPrint.print("WeekData--------2");

        //心率折线图
        if (hrData == null || hrData.size() == 0) {
        } else {
            // data, data2 and data1 hold max, avg and min only for days whose max is neither 0 nor
            // -1. datay, datay2 and datay1 hold the same three values for every day.
            ArrayList<List<Entry>> dataset = new ArrayList<>();//正常值边线
            ArrayList<List<Entry>> dataset1 = new ArrayList<>();//异常点点

            List<Entry> data = new ArrayList<>();//正常值边
            List<Entry> data1 = new ArrayList<>();//正常值边点
            List<Entry> data2 = new ArrayList<>();//正常值边

            List<Entry> datay = new ArrayList<>();//异常点边
            List<Entry> datay1 = new ArrayList<>();//异常点边点
            List<Entry> datay2 = new ArrayList<>();//异常点边

            List<String> time = new ArrayList<>();
            // min starts at 100 and drops only to a valid day's min other than -1. With mins 62
            // and 58 it ends at 58, but if every such min is above 100 it stays 100.
            int max = 0;
            int min = 100;

            for (int i = 0; i < hrData.size(); i++) {
                WeekHrData.DataBeanX.HrDataBean.DataBean dataBean = hrData.get(i);
                String date = dataBean.getDate();
                date = date.substring(4, 6) + "/" + date.substring(6, date.length());

                int max1 = dataBean.getMax();
                int min1 = dataBean.getMin();
                int avg = dataBean.getAvg();

                if (max1 > max) {
                    max = max1;
                }
                if ((max1 != 0 && max1 != -1)) {
                    data.add(new Entry(i, max1));
                    data1.add(new Entry(i, min1));
                    data2.add(new Entry(i, avg));
                    if (min > min1 && min1 != -1) {
                        min = min1;
                    }
                }

                datay.add(new Entry(i, max1));
                datay1.add(new Entry(i, min1));
                datay2.add(new Entry(i, avg));

                time.add(date);
            }
            // Both datasets are built in max, avg, min order, so list k of one matches list k of
            // the other.
            dataset.add(data);
            dataset.add(data2);
            dataset.add(data1);

            dataset1.add(datay);
            dataset1.add(datay2);
            dataset1.add(datay1);

            if (time.size() != 0) {
                ydanwei.setVisibility(View.VISIBLE);
                nothing2.setVisibility(View.GONE);
                hrChart.lineChartHeartInvalidate1(dataset, time, 0, max, min, true, dataset1, true);
            }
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
}
