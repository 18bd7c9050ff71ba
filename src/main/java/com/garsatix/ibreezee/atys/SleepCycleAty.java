/*
 * Shows one night's sleep-cycle detail. The stage-time bean arrives as a Serializable intent extra
 * named "data"; the list adapter (type 1) lists it, and the chart draws quality data held
 * statically by StatisticsExpandableListAdapter. onCreate reads the extra before initView, because
 * initView uses it to show the total sleep time.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.StatisticsExpandableListAdapter;
import com.garsatix.ibreezee.adapter.StatisticsRecyclerViewAdapter;
import com.garsatix.ibreezee.data.DayReport;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.widget.DaySleepQChart;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_sleepcycle)
public class SleepCycleAty extends Activity {
    @ViewInject(R.id.ic_back)
    private ImageView mBack;
    @ViewInject(R.id.date)
    private TextView date;


    @ViewInject(R.id.sleep_time)
    private TextView sleep_time;
    @ViewInject(R.id.sleep_detail)
    private TextView sleep_detail;
    @ViewInject(R.id.sleepTotleTime)
    private TextView sleepTotleTime;

    @ViewInject(R.id.detail_word)
    private LinearLayout detail_word;
    @ViewInject(R.id.sleepdate)
    private TextView sleepdate;


    @ViewInject(R.id.linechart_heart)
    private DaySleepQChart mLineChart_Heart;


    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;




    /**
     * Null when the intent has no "data" extra; initView then leaves the total-time text unset.
     */
    private DayReport.DataBeanXXX.SleepQualityBean.SleepQualityTimeBean sleepQualityTime;


    @ViewInject(R.id.nothing)
    private LinearLayout nothing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads sleepQualityTime.
        init();
        initView();
        initData();
        initEvent();
    }

    private void init() {
        sleepQualityTime= (DayReport.DataBeanXXX.SleepQualityBean.SleepQualityTimeBean) getIntent().getSerializableExtra("data");
    }

    private void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A local is enough because this adapter gets its data only once, here.
        StatisticsRecyclerViewAdapter adapter = new StatisticsRecyclerViewAdapter(SleepCycleAty.this, 1);
        adapter.setSleepCycleData(sleepQualityTime);
        recyclerView.setAdapter(adapter);

        // Chart data comes from the static fields of StatisticsExpandableListAdapter, so it
        // reflects whatever that adapter last stored.
        mLineChart_Heart.lineChartSleepInvalidate(StatisticsExpandableListAdapter.qualityDataSets,StatisticsExpandableListAdapter.qualitySets,StatisticsExpandableListAdapter.timeMinuteArrQd,StatisticsExpandableListAdapter.firstqdtime,StatisticsExpandableListAdapter.twoSleepTime);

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
        // An eight-character date is shown with slashes after the year and month digits; any other
        // length is shown as stored.
        if(StatisticsFragment.currentDate.length()==8){
            String dateStr=StatisticsFragment.currentDate.substring(0,4)+"/"+StatisticsFragment.currentDate.substring(4,6)+"/"+StatisticsFragment.currentDate.substring(6,8);
            date.setText(dateStr);
            sleepdate.setText(dateStr);
        }else{
            date.setText(StatisticsFragment.currentDate);
            sleepdate.setText(StatisticsFragment.currentDate);
        }


        if(sleepQualityTime!=null){
            // The five stage values are summed and divided by 60; 90+60+180+60+30 = 420 gives 7.0
            // hours.
            float totalSleepTime=(sleepQualityTime.getRem()+sleepQualityTime.getS1()+sleepQualityTime.getS2()+sleepQualityTime.getS3()+sleepQualityTime.getS4())/60f; //单位 转换为小时
            // One decimal place, so 425/60 = 7.083 shows as "7.1".
            DecimalFormat df=new DecimalFormat("0.0");
            String format = df.format(totalSleepTime);
            sleepTotleTime.setText(UIUtils.getString(R.string.totalsleeptime) + format + UIUtils.getString(R.string.expandablelistadapter_hour));
        }


        // The detail word row is always hidden on this screen.
        detail_word.setVisibility(View.GONE);


    }





}
