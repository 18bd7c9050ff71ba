/*
 * Draws a week or month sleep report in one combined chart from data already held in static
 * fields, so the matching adapter must be filled before this screen opens. onCreate reads the
 * "type" extra, injects the views and hides sleep_word. initData then sets the date label and
 * passes the stored sleep quality data, with its first and last times, to ComBinedView.initCharts.
 * Type "0" reads WeekExpandableAdapter; any other value reads MonthExpandableAdapter and uses the
 * initCharts overload with an extra 0 argument.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.MonthExpandableAdapter;
import com.garsatix.ibreezee.adapter.WeekExpandableAdapter;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.RetrofitUtils;
import com.garsatix.ibreezee.utils.LogUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.ComBinedView;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout and ViewInject fields are bound by x.view().inject(this) in initView, which must
 * precede initData's writes to sleepdate and combinedChart.
 */
@ContentView(R.layout.activity_weeksleep)
public class WeekHrSleepAty extends Activity {

    @ViewInject(R.id.view)
    private View view;


    //综合图表
    @ViewInject(R.id.combinedchart)
    private ComBinedView combinedChart;


    //日期
    @ViewInject(R.id.sleepdate)
    private TextView sleepdate;
    @ViewInject(R.id.ic_back)
    private ImageView mBack;
    @ViewInject(R.id.sleep_word)
    private LinearLayout sleep_word;

    /**
     * Report kind from the launching Intent; initData calls equals on it, so the extra must be
     * set.
     */
    private String type;

    /**
     * RequiresApi only informs lint; here it carries the API 24 requirement that initData declares
     * up to this caller.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        sleep_word.setVisibility(View.GONE);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initData() {
        // Both branches read precomputed adapter statics. The week branch also takes its date
        // label ready-made from WeekExpandableAdapter.time.
        if (type.equals("0")) {
            sleepdate.setText(WeekExpandableAdapter.time);
            combinedChart.initCharts(WeekExpandableAdapter.sleepQualityData, WeekExpandableAdapter.firstTime, WeekExpandableAdapter.lastTime);
        } else {
            // Only a six-character yyyyMM value is shown, as yyyy/MM; any other length leaves the
            // label as the layout set it.
            if (StatisticsFragment.currentDate.length() == 6) {
                sleepdate.setText(StatisticsFragment.currentDate.substring(0, 4) + "/" + StatisticsFragment.currentDate.substring(4, 6));
            }
            combinedChart.initCharts(MonthExpandableAdapter.sleepQualityData, MonthExpandableAdapter.firstTime, MonthExpandableAdapter.lastTime, 0);
        }
    }

    private void requestData() {
        String target_url;
        RequestParams requestParams;
        if (type.equals("0")) {
            target_url = "http://" + HttpRestClient.BASE_IP + "/iBreezeeCommon/appWeekReport/realHrDetails";
            requestParams = new RequestParams(target_url);
        } else {
            target_url = "http://" + HttpRestClient.BASE_IP + "/iBreezeeCommon/appMonthReport/realRrDetails";
            requestParams = new RequestParams(target_url);
        }
        requestParams.addBodyParameter("user_id", StatisticsFragment.userid);
        requestParams.addBodyParameter("date", StatisticsFragment.currentDate);
        requestParams.addBodyParameter("language", HttpRestClient.language);
        requestParams.addBodyParameter("token", Utils.stringMD5(StatisticsFragment.userid + StatisticsFragment.currentDate + "app"));
        LogUtil.e("result-------weekhr///", StatisticsFragment.userid + "...." + StatisticsFragment.currentDate);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("result-------weekhr///", result);
                try {
                    JSONObject obj = new JSONObject(result);

                    String success = obj.getString("resultcode");
                    if (success.equals(RetrofitUtils.SUCCESS)) {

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
        // The back icon closes the screen.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
