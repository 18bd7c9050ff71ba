/*
 * Shows a detail screen for one day's bed and sleep status: a date header, a list of status rows
 * from the "data" extra, and a movement line chart. onCreate reads the extra, injects views, fills
 * the list and chart, then wires the back button. The chart series and the date come from static
 * fields on StatisticsExpandableListAdapter and StatisticsFragment, so those must already be
 * filled before this screen opens.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.content.Intent;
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
import com.garsatix.ibreezee.view.widget.MpMoveLineChart1;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout named here is applied when x.view().inject runs in initView, not by onCreate itself.
 */
@ContentView(R.layout.activity_sleepbed)
public class SleepBedAty extends Activity {

    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.sleepdate)
    private TextView sleepdate;
    @ViewInject(R.id.ic_back)
    private ImageView mBack;
    @ViewInject(R.id.sleepTotleTime)
    private TextView sleepTotleTime;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.moveChart)
    private MpMoveLineChart1 moveChart;
    @ViewInject(R.id.sleep_word)
    private LinearLayout sleep_word;


    private DayReport.DataBeanXXX.RealSleepStatusBean realSleepStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData because the injected view fields are null until inject
        // runs, and init must run first so the adapter receives the status bean.
        init();
        initView();
        initData();
        initEvent();
    }

    private void init() {
        Intent intent = getIntent();
        realSleepStatus = (DayReport.DataBeanXXX.RealSleepStatusBean) intent.getSerializableExtra("data");
    }

    private void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with 4, and the same 4 is passed to setChartData below.
        StatisticsRecyclerViewAdapter statisticsRecyclerViewAdapter = new StatisticsRecyclerViewAdapter(this, 4);
        statisticsRecyclerViewAdapter.setSleepStatus(realSleepStatus);
        recyclerView.setAdapter(statisticsRecyclerViewAdapter);

        // An empty no-data text keeps the chart blank rather than showing a message while it has
        // no data.
        moveChart.setNoDataText("");
        moveChart.setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
        // All series and time bounds are the shared static fields, so this chart draws whatever
        // the statistics list last stored there.
        moveChart.setChartData(StatisticsExpandableListAdapter.moveDataSets, StatisticsExpandableListAdapter.bedDataSets,
                StatisticsExpandableListAdapter.leaveDataSets, StatisticsExpandableListAdapter.errorDataSets,
                StatisticsExpandableListAdapter.timeMinuteArrMove, 4,
                StatisticsExpandableListAdapter.firTime, StatisticsExpandableListAdapter.twoTime, true);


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
        UIUtils.setDaoHangLan(this,this);
        // An 8-character date is split 4/2/2 with slashes, e.g. "12345678" becomes "1234/56/78";
        // any other length is shown unchanged.
        if (StatisticsFragment.currentDate.length() == 8) {
            String s = StatisticsFragment.currentDate.substring(0, 4) + "/" + StatisticsFragment.currentDate.substring(4, 6) + "/" + StatisticsFragment.currentDate.substring(6, 8);
            date.setText(s);
            sleepdate.setText(s);
        } else {
            date.setText(StatisticsFragment.currentDate);
            sleepdate.setText(StatisticsFragment.currentDate);
        }
        // The sleep_word block is always hidden on this screen.
        sleep_word.setVisibility(View.GONE);
    }
}
