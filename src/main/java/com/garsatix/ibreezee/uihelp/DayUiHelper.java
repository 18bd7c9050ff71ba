/*
 * Builds and drives a day view with a date label, previous/next arrows and an expandable list that
 * shows one day's sleep report fetched from the server. Clicks on the arrows and the date only
 * send broadcasts. Incoming broadcasts call loadData, which formats the date label and posts a
 * request. The response fills the list adapter. The shared static temptime holds the most recently
 * requested date, so late responses for other dates are dropped. A Handler on the main thread
 * dismisses the loading dialog and refreshes the adapter. initData must run before any request
 * completes, because the callbacks use the adapter it creates.
 */
package com.garsatix.ibreezee.uihelp;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.StatisticsExpandableListAdapter;
import com.garsatix.ibreezee.atys.DetailedAty;
import com.garsatix.ibreezee.data.DayBean;
import com.garsatix.ibreezee.data.DayReport;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.fragments.StatisticFragment;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.net.RetrofitUtils;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.CalendarUtil;
import com.garsatix.ibreezee.utils.ListViewMeasureUtils;
import com.garsatix.ibreezee.utils.LogUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DayUiHelper {
    protected Activity mActivity;
    private ImageView mRight, mLeft;
    private TextView mDate;
    private View view;
    private ListViewMeasureUtils listViewUtils;
    private ExpandableListView expandView;
    private StatisticsExpandableListAdapter expandableListAdapter;
    private NestedScrollView mSimpleScroll;
    /**
     * temptime is static, so it is shared by every instance and holds the date of the latest
     * loadData call. The network callbacks compare against it to ignore stale responses.
     */
    public static String temptime = "", totalPage = "", flag = "";
    public Dialog mCustomProgressDialog;
    /**
     * Message 0 only dismisses the loading dialog. Message 2 also calls notifyDataSetChanged so
     * the list redraws with the report just set on the adapter. Both run on the thread that
     * created this helper, so dialog and adapter work stays off the network callback path.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (mCustomProgressDialog != null) {
                        mCustomProgressDialog.dismiss();
                    }
                    break;
                case 2:
                    if (expandableListAdapter != null) {
                        expandableListAdapter.notifyDataSetChanged();
                    }
                    if (mCustomProgressDialog != null) {
                        mCustomProgressDialog.dismiss();
                    }
                    break;
            }
        }

        ;
    };
    private PopupWindow iconpw;
    private User user;
    private List<DayBean> mData = new ArrayList<>();
    private DateBroadcastReceiver mBroadcastReceiver;
    private boolean isDateRefresh = false, isRequestDate = false, isFirstDate = true;

    /**
     * Inflates the layout without attaching it to container; the caller attaches it via getView.
     * Registering the broadcast receivers here means they stay active until unRegisterReceiver is
     * called.
     */
    public DayUiHelper(LayoutInflater inflater, ViewGroup container, Activity activity) {
        mActivity = activity;
        view = inflater.inflate(R.layout.fragment_day, container, false);
        mSimpleScroll = (NestedScrollView) view.findViewById(R.id.simple_scroll);
        expandView = (ExpandableListView) view.findViewById(R.id.expand_list);
        mDate = (TextView) view.findViewById(R.id.date);
        mLeft = (ImageView) view.findViewById(R.id.left);
        mRight = (ImageView) view.findViewById(R.id.right);
        setExPandView();
        listViewUtils = new ListViewMeasureUtils();
        initEvent();
    }

    public View getView() {
        return view;
    }


    public void setDate(String date) {
        mDate.setText(date);
    }

    private void getRecyclerViewData() {
        addData(UIUtils.getStringArr(R.array.repeat), CalendarUtil.getNowTime());
    }

    /**
     * Adds seven DayBean entries, one per weekday, so weeks needs at least seven elements. Each
     * entry is unchosen and marked as today only when its yyyy-MM-dd string equals dateNow.
     */
    private void addData(String[] weeks, String dateNow) {
        for (int i = 0; i < 7; i++) {
            String date = CalendarUtil.getWeekData(i - 1).substring(CalendarUtil.getWeekData(i - 1).indexOf("月") + 1,
                    CalendarUtil.getWeekData(i - 1).length() - 1);
            if (date.length() == 1) {
                date = "0" + date;
            }
            String time = getDateString(i);
            boolean ischoose = false;
            boolean isnow = dateNow.equals(time);
            mData.add(new DayBean(weeks[i], time, ischoose, isnow));
        }
    }

    @NonNull
    private String getDateString(int i) {
        String weekData = CalendarUtil.getWeekData(i - 1);
        MyPrint.print("weekData..." + weekData);
        String defaultTime = weekData.substring(0, weekData.length() - 1);
        MyPrint.print("weekData..." + defaultTime);
        String month = defaultTime.substring(defaultTime.indexOf("年") + 1, defaultTime.indexOf("月"));
        String date = defaultTime.substring(defaultTime.indexOf("月") + 1, defaultTime.length());
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (date.length() == 1) {
            date = "0" + date;
        }
        return defaultTime.substring(0, defaultTime.indexOf("年")) + "-" + month + "-" + date;
    }

    public void setUser(User currentUser) {
        this.user = currentUser;

    }

    public void scrollTop() {
        mSimpleScroll.smoothScrollTo(0, 0);
    }


    /**
     * The list is made non-focusable and given a transparent selector, so rows do not take focus
     * from the enclosing NestedScrollView and show no highlight when pressed.
     */
    private void setExPandView() {
        expandView.setFocusable(false);
        expandView.setLongClickable(false);
        expandView.setSelected(false);
        expandView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Creates the adapter the network callbacks write to, so it must be called before loadData.
     * Groups 0 to 9 are expanded up front, and the height is measured afterwards so the list can
     * size itself inside the scroll view.
     */
    public void initData() {
        expandableListAdapter = new StatisticsExpandableListAdapter(mActivity);
        expandView.setAdapter(expandableListAdapter);
        for (int i = 0; i < 10; i++) {
            expandView.expandGroup(i);
        }
        expandView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            //让所有的item展开
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        listViewUtils.setListViewHeight(expandView, 1);
    }


    /**
     * The arrows and the date label do not change the date themselves. They broadcast downDay,
     * upDay or showpop, and whoever handles those later sends refreshDay or similar back here.
     */
    private void initEvent() {
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BroadCastUtils.sendBroadCast("downDay");
                MyPrint.print("currentDate...dowmDay...click");
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BroadCastUtils.sendBroadCast("upDay");
                MyPrint.print("currentDate...upDay...click");
            }
        });
        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPrint.print("dayuihelper...showpop");
                BroadCastUtils.sendBroadCast("showpop");
            }
        });
        acceptBroadCast("ChooseUser");
        acceptBroadCast("refreshDay");
        acceptBroadCast("refreshdays");
        acceptBroadCast("stopRefreshSleepReport");
    }


    /**
     * time must be at least eight characters in yyyyMMdd form. For zh_CN the label gets year,
     * month and day markers; otherwise yyyy-MM-dd is passed to UIUtils.getEngData. temptime is
     * updated before the network check, so an earlier pending response is discarded even when
     * offline.
     */
    public void loadData(String time) {
        temptime = time;
        if (HttpRestClient.language.equals("zh_CN")) {
            setDate(time.substring(0, 4) + "年" + time.substring(4, 6) + "月" + time.substring(6, 8) + "日");
        } else {
            setDate(UIUtils.getEngData(time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8)));
        }
        MyPrint.print("dayuihelper...showpop" + StatisticsFragment.userid);
        if (NetworkUtil.isNetworkAvailable(mActivity)) {
            getDate(time);
        } else {
            UIUtils.toast(UIUtils.getString(R.string.net_nonet));
        }
    }

    private void getDate(final String mDate) {
        MyPrint.print("setdayre////" + MainActivity.fragmentcount + "..." + StatisticsFragment.isStaticData);
        // The dialog is created on the main thread because getDate may be reached from a broadcast
        // or a delayed runnable. Any earlier dialog is dismissed first so only one is shown.
        UIUtils.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
                mCustomProgressDialog = CustomProgressDialog.showLoadingDialog(mActivity, UIUtils.getString(R.string.StatisticFragment_working), true, false);
            }
        });
        RequestParams params = new RequestParams("http://" + HttpRestClient.BASE_IP + "/iBreezeeCommon/appSleepReport/sleepReport");
        params.addBodyParameter("user_id", StatisticsFragment.userid);
        params.addBodyParameter("date", mDate);
        // The token is the MD5 of user id, date and the literal app, so it changes with every user
        // and date pair.
        params.addBodyParameter("token", Utils.stringMD5(StatisticsFragment.userid + mDate + "app"));
        params.addBodyParameter("language", HttpRestClient.language);
        MyPrint.print("dayreport..." + StatisticsFragment.userid + "///" + mDate);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("result-------", result);
                // A response for a date other than the latest requested one is ignored, so fast
                // navigation cannot show an older day's report.
                if (!mDate.equals(temptime)) {
                    return;
                }
                // The dialog is dismissed after a 500 ms delay, while message 2 below refreshes
                // the list right away.
                mHandler.sendEmptyMessageDelayed(0, 500);
                try {
                    JSONObject jsobject = new JSONObject(result);
                    if (jsobject.getString("resultcode").equalsIgnoreCase(RetrofitUtils.SUCCESS)) {
                        Gson gson = new Gson();
                        DayReport dayReport = gson.fromJson(result, DayReport.class);
                        expandableListAdapter.setDayReport(dayReport);
                        if (isFirstDate) {
                            expandableListAdapter.setDayReport(dayReport);
                            isFirstDate = false;
                        }
                        MyPrint.print("isAfterDate////true");
                    } else {
                        expandableListAdapter.setDayReport(null);
                        MyPrint.print("isAfterDate////false1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when JSON parsing throws, so the dialog is always closed and the
                // adapter redrawn with whatever report it holds.
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!mDate.equals(temptime)) {
                    return;
                }
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
                expandableListAdapter.setDayReport(null);
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Unlike the other callbacks, cancellation does not check temptime and only closes
                // the dialog.
                mHandler.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * One receiver instance is reused, and each call adds a registration for a single action.
     * Registration errors are printed and swallowed, so a failed action just never triggers.
     */
    private void acceptBroadCast(String type) {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new DateBroadcastReceiver();
        }
        IntentFilter updateTimeIntent = new IntentFilter();
        updateTimeIntent.addAction(type);
        try {
            mActivity.registerReceiver(mBroadcastReceiver, updateTimeIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class DateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getAction().toString();
            MyPrint.print("stopRefreshSleepReport..." + type);
            if ("stopRefreshSleepReport".equals(type)) {
                mHandler.sendEmptyMessage(0);
            } else if ("refreshCalendarPop".equals(type)) {
                daysData = StatisticFragment.daysWithData;
                checkDate();
                String date = intent.getStringExtra("date");
                Message msg1 = mHandler.obtainMessage();
                Bundle b1 = msg1.getData();
                msg1.what = 1;
                b1.putString("date", date);
                b1.putString("type", type);
                mHandler.sendMessage(msg1);
            } else if ("refreshDay".equals(type)) {
                MyPrint.print("currentItem.......yes");
                String time = StatisticsFragment.isStaticData ? StatisticsFragment.currentDate : DetailedAty.time;
                loadData(time);
            } else if ("refreshdays".equals(type)) {
                MyPrint.print("refreshdays........");
                UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(DetailedAty.time);
                    }
                }, 300);
            } else if ("ChooseUser".equals(type)) {
                loadData(StatisticsFragment.currentDate);
            }
        }

    }

    List<String> daysData = new ArrayList<>();

    /**
     * Sets hasData on each DayBean by checking whether daysData contains that bean's week value.
     * The beans are modified in place; set writes the same object back.
     */
    private void checkDate() {
        for (int i = 0; i < daysData.size(); i++) {
            MyPrint.print("daysData..." + daysData.get(i));
        }
        for (int i = 0; i < mData.size(); i++) {
            DayBean userBean = mData.get(i);
            if (daysData.contains(userBean.getWeek())) {
                userBean.setHasData(true);
            } else {
                userBean.setHasData(false);
            }
            mData.set(i, userBean);
        }
    }

    /**
     * Replaces the whole contents of mData, keeping the same list object.
     */
    public void setUser(List<DayBean> bean) {
        mData.clear();
        mData.addAll(bean);
    }

    /**
     * A single unregister call removes the receiver for every action registered in
     * acceptBroadCast.
     */
    public void unRegisterReceiver() {
        mActivity.unregisterReceiver(mBroadcastReceiver);
    }

    private void SendBroadCast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        mActivity.sendBroadcast(intent);
    }


    public void showPop(Activity activity, int bgAlpha) {
    }


}
