/*
 * Builds the sleep statistics page: a pull-to-refresh wrapper around a nested scroll view holding
 * an expandable list that a StatisticsExpandableListAdapter fills. initData creates the adapter
 * and registers for one broadcast action chosen by the caller. Each matching broadcast becomes
 * message 1 on mHandler. Message 1 runs StatisticsDataUtils.loadData for the broadcast's date on a
 * pool thread, then sends message 2 to redraw the list and scroll to the top. setDataUtils and
 * initData must both run before a broadcast arrives.
 */
package com.garsatix.ibreezee.uihelp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.StatisticsExpandableListAdapter;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.dataloadhelp.StatisticsDataUtils;
import com.garsatix.ibreezee.utils.ListViewMeasureUtils;

import org.greenrobot.eventbus.EventBus;

public class StatisticsUiHelp {

    private View view;
    protected Activity mActivity;
    private ExpandableListView expandView;
    private StatisticsExpandableListAdapter expandableListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DateBroadcastReceiver mBroadcastReceiver;
    /**
     * Must be set through setDataUtils before any broadcast arrives, because message 1 calls it
     * from a pool thread.
     */
    public StatisticsDataUtils dataUtils;
    private User user;
    private NestedScrollView mSimpleScroll;
    /**
     * Bound to the constructing thread's looper. Message 0 stops the refresh spinner, message 1
     * starts a load, and message 2 redraws.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                    break;

                // Falls back to MApplication.currentUser when no user was set. "DetailSleepReport"
                // loads under the "SleepReport" type and redraws at once; any other action type is
                // passed through unchanged and redraws after 200 ms. Loading runs off the handler
                // thread, while the redraw comes back through it.
                case 1:
                    swipeRefreshLayout.setRefreshing(false);
                    if (user == null) {
                        expandableListAdapter.setUser(MApplication.currentUser);
                    } else {
                        expandableListAdapter.setUser(user);
                    }
                    Bundle data = msg.getData();
                    final String date = data.getString("date");
                    final String type = data.getString("type");

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {

                            if ("DetailSleepReport".equals(type)){
                                dataUtils.loadData(date, "SleepReport", expandableListAdapter);
                                mHandler.sendEmptyMessage(2);
                            }else {
                                dataUtils.loadData(date, type, expandableListAdapter);
                                mHandler.sendEmptyMessageDelayed(2, 200);
                            }
                        }
                    };
                    ThreadPoolFactory.getmNormalThread().executeTask(runnable);

                    break;
                case 2:
                    expandableListAdapter.notifyDataSetChanged();
                    scrollTop();
                    break;


            }
        }
    };
    private ListViewMeasureUtils listViewUtils;

    /**
     * Only styles the views; no adapter exists until initData, so setUser must not be called
     * before it.
     */
    public StatisticsUiHelp(LayoutInflater inflater, ViewGroup container, Activity activity){
        this.mActivity=activity;
        view = inflater.inflate(R.layout.fragment_statistics, container, false);
        swipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        expandView= (ExpandableListView) view.findViewById(R.id.expand_list);
        mSimpleScroll= (NestedScrollView) view.findViewById(R.id.simple_scroll);


        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.caldroid_holo_blue_dark, R.color.caldroid_holo_blue_dark, R.color.caldroid_holo_blue_dark, R.color.caldroid_holo_blue_dark);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.ibreezee_background);
        expandView.setFocusable(false);
        expandView.setLongClickable(false);
        expandView.setSelected(false);
        expandView.setSelector(new ColorDrawable(0));
        listViewUtils=new ListViewMeasureUtils();



    }


    public View getView() {
        return view;
    }


    public void setDataUtils(StatisticsDataUtils dataUtils){
        this.dataUtils=dataUtils;

    }



    /**
     * Expands groups 0 to 9. "StatisticsFragment" listens for "SleepReport". "DetailAty" disables
     * pull-to-refresh and listens for "DetailSleepReport". Any other source registers no action.
     */
    public void initData(String source) {

        expandableListAdapter = new StatisticsExpandableListAdapter(mActivity);

        expandView.setAdapter(expandableListAdapter);
        for (int i = 0; i < 10; i++) {
            expandView.expandGroup(i);
        }
        listViewUtils.setListViewHeightBasedOnChildren(expandView,0);
        initEvent();
        if ("StatisticsFragment".equals(source)) {
            acceptBroadCast("SleepReport");
        } else if ("DetailAty".equals(source)) {
            swipeRefreshLayout.setEnabled(false);
            acceptBroadCast("DetailSleepReport");
        }
    }
    private void initEvent() {
        expandView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        // A pull posts "refreshDataFragment" on EventBus. Message 0, sent 5 × 1000 = 5000 ms
        // later, stops the spinner if it is still running.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                EventBus.getDefault().post("refreshDataFragment");
                mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
            }
        });

    }

    /**
     * Reuses one receiver, so each call adds a filter and unRegisterReceiver removes them all.
     * Registration errors are printed and swallowed.
     */
    private void acceptBroadCast(String action) {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new DateBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        try {
            mActivity.registerReceiver(mBroadcastReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The action becomes the load type and the "date" extra becomes the date. The extra may be
     * null when the sender sets none.
     */
    private class DateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction().toString();
            if ("stopRefreshSleepReport".equals(action)) {
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                return;
            }
            String date = intent.getStringExtra("date");
            Message message = mHandler.obtainMessage();
            Bundle data = message.getData();
            message.what = 1;
            data.putString("date", date);
            data.putString("type", action);
            mHandler.sendMessage(message);
        }
    }


    public void scrollTop() {
        mSimpleScroll.smoothScrollTo(0, 0);
    }
    /**
     * Requires initData first. No redraw is scheduled, but the stored user is applied to the
     * adapter again on every message 1.
     */
    public void setUser(User user) {
        this.user = user;
        expandableListAdapter.setUser(user);
    }

    public void onClick() {

    }
    public void unRegisterReceiver() {
        mActivity.unregisterReceiver(mBroadcastReceiver);
    }
}
