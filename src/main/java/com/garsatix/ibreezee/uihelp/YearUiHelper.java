/*
 * Builds a yearly statistics screen from an inflated layout, with the date title row hidden and an
 * expandable list bound to a YearExpandableAdapter. It loads one year's report over HTTP. The
 * arrow and date views only send broadcasts ("downYear", "upYear", "showpop"). An
 * activity-registered receiver reloads the report on "refreshYear" or "ChooseUser", or on
 * "refreshyears", depending on StatisticsFragment.isStaticData. Each request reads the user id and
 * date from static StatisticsFragment fields, shows a progress dialog, and on success gives a
 * Gson-parsed YearBean to the adapter. A Handler refreshes the adapter on message 2, and initData
 * must run before any request, setUser(User) or setData, because those use the adapter it creates.
 */
package com.garsatix.ibreezee.uihelp;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.YearExpandableAdapter;
import com.garsatix.ibreezee.data.DayBean;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.SleepReport;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.data.YearBean;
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

public class YearUiHelper {
    protected Activity mActivity;
    private View view;
    private TextView mDate;
    private ImageView mLeft;
    private ImageView mRight;
    private ExpandableListView expandView;
    private ListViewMeasureUtils listViewUtils;

    /**
     * The constructor wires the views and registers the broadcast receiver right away, but it
     * creates no adapter. The caller must then call initData before data can arrive, and must call
     * unRegister when done.
     */
    public YearUiHelper(LayoutInflater inflater, ViewGroup container, Activity mActivity) {
        this.mActivity = mActivity;
        this.view = inflater.inflate(R.layout.fragment_week, container, false);
        mDate = (TextView) view.findViewById(R.id.date);
        mLeft = (ImageView) view.findViewById(R.id.left);
        mRight = (ImageView) view.findViewById(R.id.right);
        LinearLayout dateTitle = (LinearLayout) view.findViewById(R.id.date_title);
        dateTitle.setVisibility(View.GONE);
        expandView = (ExpandableListView) view.findViewById(R.id.expand_list);
        setExPandView();
        listViewUtils = new ListViewMeasureUtils();
        initEvent();
    }

    public void scrollTop() {
    }

    /**
     * With no network it only shows a toast. No request is made and the adapter keeps whatever it
     * last showed.
     */
    private void requestData() {
        boolean availableNetWork = NetworkUtil.isNetworkAvailable(mActivity);
        if (!availableNetWork) {
            UIUtils.toast(UIUtils.getString(R.string.net_nonet));
            return;
        } else {
            requestYearData();
        }
    }

    public void setDate(String content) {
        mDate.setText(content);
    }

    private List<DayBean> mData = new ArrayList<>();
    private User user;

    private void getRecyclerViewData() {
        String[] stringArr = UIUtils.getStringArr(R.array.repeat);
        String nowTime = CalendarUtil.getNowTime();
        addData(stringArr, nowTime);
    }

    /**
     * Adds one DayBean for each of the seven week positions, using offsets i - 1, so -1 through 5.
     * The entry whose hyphenated date equals nowTime is the only one flagged as checked.
     */
    private void addData(String[] stringArr, String nowTime) {
        for (int i = 0; i < 7; i++) {
            String temp = CalendarUtil.getWeekData(i - 1).substring(CalendarUtil.getWeekData(i - 1).indexOf("月") + 1, CalendarUtil.getWeekData(i - 1).length() - 1);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            String times = getDateString(i);
            boolean isCheck = (nowTime.equals(times));
            mData.add(new DayBean((String) stringArr[i], times, false, isCheck));

        }
    }

    @NonNull
    private String getDateString(int i) {
        String timeY = CalendarUtil.getWeekData(i - 1).substring(0, CalendarUtil.getWeekData(i - 1).length() - 1);
        String timeM = timeY.substring(timeY.indexOf("年") + 1, timeY.indexOf("月"));
        String timeD = timeY.substring(timeY.indexOf("月") + 1, timeY.length());
        if (timeM.length() == 1) {
            timeM = "0" + timeM;
        }
        if (timeD.length() == 1) {
            timeD = "0" + timeD;
        }
        String times = timeY.substring(0, timeY.indexOf("年")) + "-" + timeM + "-" + timeD;
        return times;
    }

    /**
     * Gives the user to the adapter and queues refresh message 2 after 200 ms. The adapter must
     * already exist.
     */
    public void setUser(User user) {
        this.user = user;
        expandableListAdapter.setUser(user);
        mHandler.sendEmptyMessageDelayed(2, 200);
    }

    /**
     * The transparent selector and disabled focus and long-click keep rows from showing any press
     * or selection highlight.
     */
    private void setExPandView() {

        expandView.setFocusable(false);
        expandView.setLongClickable(false);
        expandView.setSelected(false);
        expandView.setSelector(new ColorDrawable(0));
    }

    private YearExpandableAdapter expandableListAdapter;
    public Dialog mCustomProgressDialog;

    public void initData() {
        expandableListAdapter = new YearExpandableAdapter(mActivity);
        expandView.setAdapter(expandableListAdapter);
        // Expands the first six groups up front. The group click listener below then keeps them
        // open.
        for (int i = 0; i < 6; i++)
            expandView.expandGroup(i);

        expandView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks every group click as handled, so tapping a header never
                // collapses or expands a group.
                return  true;
            }

        });
        listViewUtils.setExpandViewHeight1(expandView, 0);
    }


    public void loadData() {
        requestData();
    }

    public View getView() {
        return view;
    }

    private void initEvent() {
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadCastUtils.sendBroadCast("downYear");

                MyPrint.print("currentDate...mLeft...click");
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadCastUtils.sendBroadCast("upYear");
                MyPrint.print("currentDate...mRight...click");
            }
        });
        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadCastUtils.sendBroadCast("showpop");
            }
        });
        // The flag is read only once, at construction, so the set of actions this helper listens
        // for does not follow later changes to isStaticData.
        if (StatisticsFragment.isStaticData) {
            acceptBroadCast("refreshYear");
            acceptBroadCast("ChooseUser");
        } else {
            acceptBroadCast("refreshyears");
        }

    }

    private DateBroadcastReceiver mBroadcastReceiver;

    /**
     * Every call registers the same single receiver instance with its own one-action filter.
     * Registration errors are only printed, which leaves the screen without that refresh trigger.
     */
    private void acceptBroadCast(String action) {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new DateBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        try {
            mActivity.registerReceiver(mBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class DateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction().toString();
            if ("refreshYear".equals(action)) {
                requestData();
            } else if ("ChooseUser".equals(action)) {
                // Waits 500 ms before reading the selection. It reloads only when the selected
                // position is 3, taken from selectPosition or selectPos depending on isStaticData.
                UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int selectPos = StatisticsFragment.isStaticData ? StatisticsFragment.selectPosition : StatisticsFragment.selectPos;
                        if (selectPos == 3) {
                            requestData();
                        }
                    }
                }, 500);
            } else if ("refreshyears".equals(action)) {
                requestData();
            }
        }
    }

    /**
     * 网络请求年报表
     */
    private void requestYearData() {
        LogUtil.e("result-------year///", StatisticsFragment.userid + "...." + StatisticsFragment.currentDate);
        // The dialog is shown through the main-thread handler. Any previous dialog is dismissed
        // first, so only the newest one stays referenced in mCustomProgressDialog.
        UIUtils.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
                mCustomProgressDialog = CustomProgressDialog.showLoadingDialog(mActivity, UIUtils.getString(R.string.StatisticFragment_working), true, false);
            }
        });
        RequestParams params = new RequestParams("http://" + HttpRestClient.BASE_IP + "/iBreezeeCommon/appYearReport/yearReport");
        params.addBodyParameter("user_id", StatisticsFragment.userid);
        params.addBodyParameter("date", StatisticsFragment.currentDate);
        // The token is the MD5 of the user id, the date and the literal "app" joined together. For
        // example, user id 12 and date d hash the string "12" + d + "app".
        String token = Utils.stringMD5(StatisticsFragment.userid + StatisticsFragment.currentDate + "app");
        params.addBodyParameter("token", token);
        params.addBodyParameter("language", HttpRestClient.language);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("result-------year///", result);
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("resultcode");
                    if (code.equals(RetrofitUtils.SUCCESS)) {
                        YearBean yearBean = new Gson().fromJson(result, YearBean.class);
                        expandableListAdapter.setWeekData(yearBean);
                        expandableListAdapter.notifyDataSetChanged();
                    } else {
                        MyPrint.print("isAfterDate////false1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyPrint.print("isAfterDate////false2");
                }
                // Scheduled on every success path, even when the code was not SUCCESS, so the list
                // is redrawn one second after each reply.
                mHandler.sendEmptyMessageDelayed(2, 1000);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
                LogUtil.e("result-------week///onError", String.valueOf(ex));
                UIUtils.toast(UIUtils.getString(R.string.myprint_request_fail));
                expandableListAdapter.setWeekData(null);
                expandableListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {
                LogUtil.e("result-------week///onFinished", "");
            }
        });
    }

    private String getBeforeMonthDate() {
        try {
            String beforeDay = CalendarUtil.getBeforeDay(getCurrentDate(), 31);
            return beforeDay;
        } catch (Exception e) {
            return StatisticsFragment.currentDate;
        }
    }

    /**
     * Removes every hyphen from CalendarUtil.getNowTime(), so a hyphen-separated date comes back
     * as digits only.
     */
    public String getCurrentDate() {
        return CalendarUtil.getNowTime().replace("-", "");
    }

    private void SendBroadCast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        mActivity.sendBroadcast(intent);
    }

    /**
     * Passes the sleep reports to the adapter and queues refresh message 2 after 300 ms. Like
     * setUser(User), it needs initData to have run first.
     */
    public void setData(List<SleepReport> list) {
        expandableListAdapter.setHrRrDate(list);
        mHandler.sendEmptyMessageDelayed(2, 300);
    }

    /**
     * Android's unregisterReceiver removes all of the receiver's filter registrations at once. It
     * throws IllegalArgumentException for a receiver that is not registered, so call this once per
     * helper.
     */
    public void unRegister() {
        mActivity.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Despite its name, this overload only replaces the contents of mData in place, keeping the
     * same list instance. It neither updates the adapter nor queues a refresh.
     */
    public void setUser(List<DayBean> yearBean) {
        mData.clear();
        mData.addAll(yearBean);
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds this helper, and every
     * adapter refresh goes through it. Message 0 closes the dialog, 1 sets the user and may
     * schedule a refresh, and 2 redraws the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (mCustomProgressDialog != null) {
                        mCustomProgressDialog.dismiss();
                    }
                    break;
                case 1://显示数据
                    // Falls back to MApplication.currentUser when setUser(User) has not supplied a
                    // user yet.
                    if (user == null) {
                        expandableListAdapter.setUser(MApplication.currentUser);
                    } else {
                        expandableListAdapter.setUser(user);
                    }
                    Bundle data = msg.getData();
                    final String date = data.getString("date");
                    final String type = data.getString("type");
                    MyPrint.print("date！！！" + date + "..." + type);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!"DetailSleepReport".equals(type) && date != null) {
                                // This runs on a pool thread, but the Handler delivers message 2
                                // on its own Looper, so notifyDataSetChanged still runs on that
                                // thread. The refresh is skipped when type is "DetailSleepReport"
                                // or the bundle has no date.
                                sendEmptyMessageDelayed(2, 200);
                            }
                        }
                    };
                    ThreadPoolFactory.getmNormalThread().executeTask(runnable);
                    break;
                case 2://更新数据
                    // This is the single redraw path that setUser(User), setData and
                    // requestYearData all reach through delayed empty messages.
                    expandableListAdapter.notifyDataSetChanged();
                    scrollTop();
                    break;
            }
        }
    };
}
