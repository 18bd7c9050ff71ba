/*
 * Builds the month statistics page and keeps it in step with the shared date and user held in
 * StatisticsFragment. The constructor inflates the week layout, hides its date_title row, wires
 * the arrow and date taps, and registers a broadcast receiver. initData then attaches a
 * MonthExpandableAdapter. Each reload checks the network, writes the month label, shows a loading
 * dialog, posts a form request through xUtils and feeds the parsed MonthBean into the adapter.
 * initData must run before loadData, setUser, setData or any broadcast-driven reload, because all
 * of them use the adapter it creates; the receiver stays registered on the activity until
 * unRegister is called.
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
import android.util.Log;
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
import com.garsatix.ibreezee.adapter.MonthExpandableAdapter;
import com.garsatix.ibreezee.data.DayBean;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.MonthBean;
import com.garsatix.ibreezee.data.SleepReport;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.net.RetrofitParms;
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
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MonthUiHelper{

    private View view;
    protected Activity mActivity;
    private ExpandableListView expandView;
    private MonthExpandableAdapter expandableListAdapter;
    /**
     * Set to the date string of each month request; being static, one value is shared by every
     * instance.
     */
    public static String tempMonth="";
    private DateBroadcastReceiver mBroadcastReceiver;
    private ImageView mLeft,mRight;
    private TextView mDate;
    /**
     * Replaced on every request and dismissed by the request callbacks or by handler message 0.
     */
    public Dialog mCustomProgressDialog;
    private User user;
    /**
     * "1", "2" and "3" pick the day, month or year actions that the arrow taps broadcast; any
     * other value makes those taps send nothing.
     */
    private String type;
    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the helper.
     * Every delayed redraw in this class arrives here as message 2.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    if (mCustomProgressDialog != null)
                        mCustomProgressDialog.dismiss();
                    break;


                case 1:
                    if (user == null) {
                        expandableListAdapter.setUser(MApplication.currentUser);
                    } else {
                        expandableListAdapter.setUser(user);
                    }
                    Bundle data = msg.getData();
                    final String date = data.getString("date");
                    final String type = data.getString("type");
                    MyPrint.print("date！！！"+date+"..."+type);
                 Runnable runnable = new Runnable() {
                        @Override
                        public void run() {

                            if (!"DetailSleepReport".equals(type) && date != null) {
                                mHandler.sendEmptyMessageDelayed(2, 200);
                            }
                        }
                    };
                    ThreadPoolFactory.getmNormalThread().executeTask(runnable);

                    break;
                // Sent after a delay from setUser (200 ms), setData (300 ms) and the request's
                // success callback (1000 ms), so the list redraws after the adapter has received
                // its new data.
                case 2:
                    expandableListAdapter.notifyDataSetChanged();
                    scrollTop();
                    break;


            }
        }
    };
    private List<DayBean> mData = new ArrayList<>();
    private boolean isFirstRequestMonth=true;
    private ListViewMeasureUtils listViewUtils;

    /**
     * The layout must contain the date, left, right, date_title and expand_list ids. initEvent
     * registers receivers here, so a broadcast can arrive before initData has created the adapter.
     */
    public MonthUiHelper(LayoutInflater inflater, ViewGroup container,Activity activity,String type){
        this.type=type;
        this.mActivity=activity;
        view = inflater.inflate(R.layout.fragment_week, container, false);
        mDate= (TextView) view.findViewById(R.id.date);
        mLeft= (ImageView) view.findViewById(R.id.left);
        mRight= (ImageView) view.findViewById(R.id.right);
        LinearLayout title= (LinearLayout) view.findViewById(R.id.date_title);
        title.setVisibility(View.GONE);
        expandView= (ExpandableListView) view.findViewById(R.id.expand_list);
        setExPandView();
        listViewUtils=new ListViewMeasureUtils();
        initEvent();

    }

    /**
     * When offline, a toast is shown and neither the label nor the adapter changes.
     */
    private void requestData() {
        if (!NetworkUtil.isNetworkAvailable(mActivity)){
            UIUtils.toast(UIUtils.getString(R.string.net_nonet));
        }else{
            requestMonthData();
        }
    }

    public void setDate(String date){
        mDate.setText(date);
    }

    private static final int REPEAT_COUNT =7;

    private void getRecyclerViewData() {
        String[] repeat = UIUtils.getStringArr(R.array.repeat);
        String nowTime = CalendarUtil.getNowTime();
        addData(repeat, nowTime);
    }

    private void addData(String[] repeat, String nowTime) {
        for (int i = 0; i < REPEAT_COUNT; i++) {
            String weekData = CalendarUtil.getWeekData(i - 1).substring(CalendarUtil.getWeekData(i-1).indexOf("月") + 1, CalendarUtil.getWeekData(i-1).length() - 1);
            if (weekData.length()==1){
                weekData = "0" + weekData;
            }
            String date = getDateString(i);
            boolean isSelect = false;
            if (nowTime.equals(date)) {
                isSelect = true;
            }
            mData.add(new DayBean(repeat[i], date, false, isSelect));
        }
    }

    @NonNull
    private String getDateString(int i) {
        String weekData = CalendarUtil.getWeekData(i - 1);
        String currentDate = weekData.substring(0, weekData.length() - 1);
        String year = currentDate.substring(currentDate.indexOf("年") + 1, currentDate.indexOf("月"));
        String month = currentDate.substring(currentDate.indexOf("月") + 1, currentDate.length());

        if (year.length()==1){
            year = "0" + year;
        }
        if (month.length()==1){
            month = "0" + month;
        }
        return currentDate.substring(0, currentDate.indexOf("年")) + "-" + year + "-" + month;
    }

    /**
     * Stores the user for later use, hands it to the adapter at once and redraws 200 ms later.
     */
    public void setUser(User user) {
        this.user = user;
        expandableListAdapter.setUser(user);
        mHandler.sendEmptyMessageDelayed(2, 200);
    }



    /**
     * Turns off focus, long clicks and selection, and uses a fully transparent ColorDrawable as
     * the selector so tapped rows show no highlight.
     */
    private void setExPandView(){
        expandView.setFocusable(false);
        expandView.setLongClickable(false);
        expandView.setSelected(false);
        expandView.setSelector(new ColorDrawable(0));
    }

    /**
     * Expands groups 0 to 5. The group click listener returns true, which consumes the click so a
     * group can never be collapsed by tapping. The list is then passed to ListViewMeasureUtils to
     * set its height.
     */
    public void initData() {
        expandableListAdapter = new MonthExpandableAdapter(mActivity);
        expandView.setAdapter(expandableListAdapter);
        for (int i = 0; i < 6; i++) {
            expandView.expandGroup(i);
        }

        expandView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        listViewUtils.setExpandViewHeight(expandView);
    }

    public void loadData() {
        requestData();
    }

    public View getView() {
        return view;
    }

    /**
     * The left arrow sends a "down" action and the right arrow an "up" action for the unit chosen
     * by type. A date tap sends "showpop". Which refresh actions are received depends on
     * StatisticsFragment.isStaticData at construction time.
     */
    private void initEvent() {
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("1")) {
                    BroadCastUtils.sendBroadCast("downDay");
                }else if (type.equals("2")){
                    BroadCastUtils.sendBroadCast("downMonth");
                }else if (type.equals("3")){
                    BroadCastUtils.sendBroadCast("downYear");
                }

                MyPrint.print("currentDate...mLeft...click");
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("1")) {
                    BroadCastUtils.sendBroadCast("upDay");
                }else if (type.equals("2")){
                    BroadCastUtils.sendBroadCast("upMonth");
                }else if (type.equals("3")){
                    BroadCastUtils.sendBroadCast("upYear");
                }
                MyPrint.print("currentDate...mRight...click");
            }
        });
        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadCastUtils.sendBroadCast("showpop");
            }
        });
        if (StatisticsFragment.isStaticData) {
            acceptBroadCast("refreshMonth");
            acceptBroadCast("ChooseUser");
        }else {
            acceptBroadCast("refreshmonths");
        }

    }
    /**
     * One receiver instance is reused, so each call adds another filter to the same receiver, and
     * a single unregisterReceiver call removes all of them. Registration errors are printed and
     * swallowed.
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
     * "refreshMonth" and "refreshmonths" reload at once. "ChooseUser" waits 500 ms on the main
     * thread and then reloads only when the selected tab position is 2. That position is read from
     * selectPosition or selectPos, depending on isStaticData.
     */
    private class DateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String value = intent.getAction().toString();
            if ("refreshMonth".equals(value)) {
                requestData();
            } else if ("ChooseUser".equals(value)) {
                UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int selectPos= StatisticsFragment.isStaticData?StatisticsFragment.selectPosition:StatisticsFragment.selectPos;
                        if (selectPos==2){
                            requestData();
                        }
                    }
                },500);

            }else if ("refreshmonths".equals(value)){
                requestData();
            }
        }
    }

    /**
     * Reads StatisticsFragment.currentDate, taking its first four characters as the year and the
     * next two as the month.
     */
    private void requestMonthData() {
        StatisticsFragment.currentDate.replace("-", "");
        String currentDate = StatisticsFragment.currentDate;
        tempMonth=currentDate;
        // For zh_CN the label is year + "年" + month + "月". It is written only when at least six
        // characters are present.
        if (HttpRestClient.language.equals("zh_CN")) {
            MyPrint.print("tempMonth////"+currentDate);

            if (currentDate.length() >= 6) {
                String s = currentDate.substring(0, 4) + "年" + currentDate.substring(4, 6) + "月";
                setDate(s);
            }
        } else {
            // For other languages, a first-of-month string in year-month-day form goes to
            // UIUtils.getEngData. The label is the text between the first comma and the first
            // space of the result.
            String begin = currentDate.substring(0,4)+"-"+currentDate.substring(4,6)+"-01";
            String engData = UIUtils.getEngData(begin);
            setDate(engData.substring(engData.indexOf(",")+1, engData.indexOf(" ")));
        }
            MyPrint.print("requestWeekData...tempMonth" + currentDate);
            // The report key drops the last two characters of currentDate. getMonthDate builds its
            // own request from the shared fields, so the returned map only decides whether that
            // request is sent.
            Map monthReport = RetrofitParms.getMonthReport(currentDate.substring(0, currentDate.length()-2), StatisticsFragment.userid);
            Log.e("成功", "requestData" + currentDate.substring(0, currentDate.length()-2));
            if (monthReport != null) {
                getMonthDate(monthReport);
            }
    }
    private void requestMonthData(String current) {
        Map monthReport = RetrofitParms.getMonthReport(current.substring(0, current.length()-2), StatisticsFragment.userid);
        if (monthReport != null) {
            getMonthDate(monthReport);
        }
    }
    private String getBeforeMonthDate() {
        try {
            return  CalendarUtil.getBeforeDay(getCurrentDate(),31);
        } catch (Exception e) {
            return StatisticsFragment.currentDate;
        }
    }
    /**
     * The dialog swap is posted to the main-thread handler so it runs on the UI thread whichever
     * thread calls this. Any dialog still showing is dismissed first, so only one is open at a
     * time.
     */
    private void getMonthDate(Map data) {
        Log.e("成功", "getmonthReport" + HttpRestClient.BASE_URL + "sleepReport/getMonthReportNew");
        UIUtils.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
                mCustomProgressDialog = CustomProgressDialog.showLoadingDialog(mActivity,UIUtils.getString(R.string.StatisticFragment_working), true, false);
            }
        });
        // Unlike the report key, the full currentDate is sent. The token is the MD5 of userid +
        // currentDate + "app", so the server can check both values together.
        RequestParams params = new RequestParams("http://" + HttpRestClient.BASE_IP + "/iBreezeeCommon/appMonthReport/monthReport");
        params.addBodyParameter("user_id", StatisticsFragment.userid);
        params.addBodyParameter("date", StatisticsFragment.currentDate);
        params.addBodyParameter("token", Utils.stringMD5(StatisticsFragment.userid + StatisticsFragment.currentDate + "app"));
        params.addBodyParameter("language", HttpRestClient.language);

        LogUtil.e("result-------month///", StatisticsFragment.userid+"...."+StatisticsFragment.currentDate);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("result-------month///", result);
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
                try {

                    // The reply is parsed with Gson into a MonthBean only when resultcode equals
                    // RetrofitUtils.SUCCESS. Any other code, or a parsing exception, leaves the
                    // adapter's previous data in place. The 1000 ms redraw follows either way.
                    JSONObject object = new JSONObject(result);
                    if (object.getString("resultcode").equals(RetrofitUtils.SUCCESS)) {
                        MonthBean monthBean=new Gson().fromJson(result, MonthBean.class);
                        expandableListAdapter.setWeekData(monthBean);
                        expandableListAdapter.notifyDataSetChanged();
                    }else {
                        MyPrint.print("isAfterDate////false1");
                    }




                } catch (Exception e) {
                    e.printStackTrace();
                    MyPrint.print("isAfterDate////false2");
                }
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
            }

            @Override
            public void onFinished() {
                LogUtil.e("result-------week///onFinished","");
            }
        });
    }

    /**
     * Today's date from CalendarUtil, with its dashes removed.
     */
    public String getCurrentDate(){
        return CalendarUtil.getNowTime().replace("-", "");
    }
    private void SendBroadCast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        mActivity.sendBroadcast(intent);
    }

    /**
     * Passes the reports along with this helper's type to the adapter, then redraws 300 ms later.
     */
    public void setData(List<SleepReport> list) {
        expandableListAdapter.setHrRrDate(list,type);
        mHandler.sendEmptyMessageDelayed(2, 300);
    }

    public void scrollTop() {
    }
    /**
     * Removes every filter added by acceptBroadCast in one call.
     */
    public void unRegister() {
        mActivity.unregisterReceiver(mBroadcastReceiver);
    }

    public void setUser(List<DayBean> equals) {
        mData.clear();
        mData.addAll(equals);
    }
}
