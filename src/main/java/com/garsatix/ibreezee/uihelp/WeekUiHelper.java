/*
 * Builds the statistics page for one period kind and fills it from the server: type "1" loads a
 * week report, "2" a month report and "3" a year report. The constructor inflates the layout and
 * registers the broadcast actions that trigger reloads. initData creates the adapter, so it must
 * run before loadData or any refresh broadcast, because every response handler writes into that
 * adapter. Week data comes from an xUtils POST, while month and year data come from Retrofit
 * calls. Their results go into the adapter, and mHandler then redraws the list and closes the
 * loading dialog on the main thread. The arrow and date views only send broadcasts for another
 * component to act on, and unRegister must be called to drop the receiver.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.WeekExpandableAdapter;
import com.garsatix.ibreezee.atys.DetailedAty;
import com.garsatix.ibreezee.data.DayBean;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.SleepReport;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.data.WeekReport;
import com.garsatix.ibreezee.fragments.StatisticFragment;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import retrofit2.Call;
import retrofit2.Response;

public class WeekUiHelper {
    private View view;
    private TextView mDate;
    private ImageView mLeft, mRight;
    protected Activity mActivity;
    private User user;
    public Dialog mCustomProgressDialog;
    private ListViewMeasureUtils listViewUtils;
    private WeekExpandableAdapter expandableListAdapter;
    private ExpandableListView expandView;
    /**
     * Period selector passed in by the caller: "1" week, "2" month, "3" year. Any other value
     * makes requestData and the arrow clicks do nothing.
     */
    private String type;

    /**
     * Static and shared by every instance: the date string of the last month, week or year
     * requested, overwritten on each request of that kind.
     */
    public static String tempMonth = "";
    public static String tempWeek = "";
    public static String tempYear = "";

    /**
     * Bound to the looper of the thread that builds this helper. What 0 dismisses the loading
     * dialog, 1 applies a user and may schedule a redraw, and 2 redraws the adapter. Worker
     * threads and network callbacks send messages here so that adapter changes happen on this
     * looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // loading 取消
                    if (mCustomProgressDialog != null)
                        mCustomProgressDialog.dismiss();
                    break;
                case 1:
                    if (user == null) {
                        // With no user set through setUser(User), the adapter falls back to the
                        // application's current user.
                        expandableListAdapter.setUser(MApplication.currentUser);
                    } else {
                        expandableListAdapter.setUser(user);
                    }
                    final Bundle dateLiseenr = msg.getData();
                    final String date = dateLiseenr.getString("date");
                    // This local type comes from the message bundle and shadows the period field;
                    // only the bundle value is checked below.
                    final String type = dateLiseenr.getString("type");
                    MyPrint.print("date！！！" + date + "..." + type);
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            // A redraw is scheduled 200 ms later only when a date was supplied and
                            // the bundle type is not "DetailSleepReport".
                            if (!"DetailSleepReport".equals(type) && date != null) {
                                sendEmptyMessageDelayed(2, 200);
                            }
                        }
                    };
                    // The check runs on the shared worker pool, but the delayed message still
                    // comes back to this Handler's looper.
                    ThreadPoolFactory.getmNormalThread().executeTask(task);
                    break;
                case 2:
                    expandableListAdapter.notifyDataSetChanged();
                    scrollTop();
                    break;
            }
        }
    };
    /**
     * Day rows built by addData or replaced wholesale by setUser(List).
     */
    private List<DayBean> mData = new ArrayList<DayBean>();
    private boolean isFirstRequestWeek = true;
    private boolean isFirstRequestMonth = true;
    private boolean isFirstRequestYear = true;

    /**
     * The layout's date title row is hidden. setExPandView runs before initEvent, and the adapter
     * is deliberately not created here (see initData).
     */
    public WeekUiHelper(LayoutInflater inflater, ViewGroup container, Activity activity, String type) {
        this.type = type;
        this.mActivity = activity;
        view = inflater.inflate(R.layout.fragment_week, container, false);
        mDate = (TextView) view.findViewById(R.id.date);
        mLeft = (ImageView) view.findViewById(R.id.left);
        mRight = (ImageView) view.findViewById(R.id.right);

        LinearLayout llDateTitle = (LinearLayout) view.findViewById(R.id.date_title);
        llDateTitle.setVisibility(View.GONE);

        expandView = (ExpandableListView) view.findViewById(R.id.expand_list);
        setExPandView();

        listViewUtils = new ListViewMeasureUtils();
        initEvent();
    }

    /**
     * With no network, a toast is shown and nothing is requested. Otherwise the given type is
     * dispatched, and a value other than "1", "2" or "3" falls through silently.
     */
    private void requestData(final String type) {
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            UIUtils.toast(UIUtils.getString(R.string.net_nonet));
            return;
        }
        if (type.equals("1")) {
            requestWeekData();
        } else if (type.equals("2")) {
            requestMonthData();
        } else if (type.equals("3")) {
            requestYearData();
        }
    }

    public void setDate(String currentTime) {
        mDate.setText(currentTime);
    }

    /**
     * Uses the repeat string array as day labels. It must hold at least seven entries, because
     * addData indexes 0 to 6.
     */
    private void getRecyclerViewData() {
        String currentTime = CalendarUtil.getNowTime();
        String[] repeat = null;
        repeat = UIUtils.getStringArr(R.array.repeat);
        addData(repeat, currentTime);
    }

    /**
     * Appends seven rows, one per offset i, to mData without clearing it first. Each row is marked
     * as today when its formatted date equals currentTime.
     */
    private void addData(String[] repeat, String currentTime) {
        for (int i = 0; i < 7; i++) {
            String currentData = CalendarUtil.getWeekData(i - 1);
            currentData = currentData.substring(currentData.indexOf("月") + 1, currentData.length() - 1);
            if (currentData.length() == 1) {
                currentData = "0" + currentData;
            }
            // Only this value reaches the row; the substring and padding work above is replaced by
            // the result of getDateString.
            currentData = getDateString(i);

            boolean isToday = currentTime.equals(currentData);
            mData.add(new DayBean(repeat[i], currentData, false, isToday));
        }
    }

    @NonNull
    private String getDateString(int i) {
        String currentData;
        currentData = CalendarUtil.getWeekData(i - 1);
        currentData = currentData.substring(0, currentData.length() - 1);
        String year = currentData.substring(currentData.indexOf("年") + 1, currentData.indexOf("月"));
        String month = currentData.substring(currentData.indexOf("月") + 1, currentData.length());
        if (year.length() == 1) {
            year = "0" + year;
        }
        if (month.length() == 1) {
            month = "0" + month;
        }
        currentData = currentData.substring(0, currentData.indexOf("年")) + "-" + year + "-" + month;

        return currentData;
    }


    /**
     * Requires initData to have run, since the adapter is used directly. The list is redrawn
     * through message 2 after 200 ms.
     */
    public void setUser(User user) {
        this.user = user;
        expandableListAdapter.setUser(user);
        mHandler.sendEmptyMessageDelayed(2, 200);
    }

    /**
     * A transparent selector and disabled focus stop list rows from showing a pressed or selected
     * highlight.
     */
    private void setExPandView() {
        expandView.setFocusable(false);
        expandView.setLongClickable(false);
        expandView.setSelected(false);
        expandView.setSelector(new ColorDrawable(Color.TRANSPARENT));

    }


    /**
     * Must be called before any data request, because it creates the adapter that all callbacks
     * write into. The first six groups are expanded, and the click listener returns true, which
     * consumes group clicks so the groups never collapse.
     */
    public void initData() {
        expandableListAdapter = new WeekExpandableAdapter(mActivity);
        expandView.setAdapter(expandableListAdapter);
        // 展开前6个group
        for (int i = 0; i < 6; i++) {
            expandView.expandGroup(i);
        }
        expandView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //使其不能伸缩
                return true;
            }
        });

        // Runs after the adapter is set and the groups are expanded, so the measuring helper sees
        // the expanded content.
        listViewUtils.setExpandViewHeight(expandView);
    }

    /**
     * Loads the period this helper was built for. The actual request happens only when the network
     * is available.
     */
    public void loadData() {
        requestData(type);
    }

    public View getView() {
        return view;
    }

    /**
     * Static mode listens for the capitalised refresh actions plus ChooseUser, while dynamic mode
     * listens only for the lowercase plural actions. The receiver checks these names exactly.
     */
    private void initEvent() {
        if(StatisticsFragment.isStaticData){
            acceptBroadCast("refreshWeek");
            acceptBroadCast("refreshMonth");
            acceptBroadCast("refreshYear");
            acceptBroadCast("ChooseUser");
        }else {
            // 动态数据
            acceptBroadCast("refreshweeks");
            acceptBroadCast("refreshmonths");
            acceptBroadCast("refreshyears");
        }

        // The left arrow only sends a "down" broadcast for the current period; the week view sends
        // "downDay". The date is changed by whoever receives that broadcast, which later sends a
        // refresh action back here.
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type.equals("1")){
                    BroadCastUtils.sendBroadCast("downDay");
                }else if(type.equals("2")){
                    BroadCastUtils.sendBroadCast("downMonth");
                }else if(type.equals("3")){
                    BroadCastUtils.sendBroadCast("downYear");
                }
                MyPrint.print("currentDate...mLeft...click");

            }
        });


        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type.equals("1")){
                    BroadCastUtils.sendBroadCast("upDay");
                }else if(type.equals("2")){
                    BroadCastUtils.sendBroadCast("upMonth");
                }else if(type.equals("3")){
                    BroadCastUtils.sendBroadCast("upYear");
                }
                MyPrint.print("currentDate...mRight...click");

            }
        });

        // Tapping the date label sends "showpop" and nothing else.
        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadCastUtils.sendBroadCast("showpop");
            }
        });

    }



    private WeekBroadcastReceiver mBroadcastReceiver;

    /**
     * Every call reuses the single receiver and adds a one-action filter for it, so the single
     * unregisterReceiver in unRegister removes all of them. Registration errors are printed and
     * otherwise ignored.
     */
    private void acceptBroadCast(String action) {

        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new WeekBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        try {
            mActivity.registerReceiver(mBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 广播的创建
    private class WeekBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An action is acted on only when it matches this helper's period. The same broadcast
            // therefore reloads only the matching page even though every page is registered.
            String action = intent.getAction().toString();
            MyPrint.print("currentItem......intoweek" + action);
            if ("refreshWeek".equals(action) && "1".equals(type)) {
                MyPrint.print("refresh...week");
                // The static week refresh is delayed 300 ms on the main thread, while every other
                // branch requests at once.
                UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestData("1");
                    }
                }, 300);
            } else if ("refreshMonth".equals(action) && "2".equals(type)) {
                MyPrint.print("refresh...Month");
                requestData("2");
            } else if ("refreshYear".equals(action) && "3".equals(type)) {
                MyPrint.print("refresh...Year");
                requestData("3");
            } else if ("ChooseUser".equals(action) && "1".equals(type)) {
                requestData("1");
            } else if ("refreshweeks".equals(action) && "1".equals(type)) {
                requestData("1");
            } else if ("refreshmonths".equals(action) && "2".equals(type)) {
                requestData("2");
            } else if ("refreshyears".equals(action) && "3".equals(type)) {
                requestData("3");
            }
        }
    }

    /**
     *
     * 周报接口以及数据显示
     */
    private void requestWeekData() {
        Log.e("成功", "requestWeekData");
       // The date must be at least eight characters in yyyyMMdd form, because it is sliced by
       // fixed offsets. For example, "20200305" is shown as "2020年03月05日" for zh_CN; otherwise
       // "2020-03-05" is passed to UIUtils.getEngData for formatting.
       String currentDate = StatisticsFragment.isStaticData ? StatisticsFragment.currentDate : DetailedAty.time;
        tempWeek = currentDate;
        if (HttpRestClient.language.equals("zh_CN")) {
            String currentTime = currentDate.substring(0, 4) + "年" + currentDate.substring(4, 6) + "月" + currentDate.substring(6, 8) + "日";
            setDate(currentTime);
        } else {
            setDate(UIUtils.getEngData(currentDate.substring(0, 4) + "-" + currentDate.substring(4, 6) + "-" + currentDate.substring(6, 8)));
        }

        MyPrint.print("requestWeekData..." + currentDate);

      getDate();
    }

    /**
     * 请求周报数据
     */
    private void getDate() {
        Log.e("成功", "getWeekReport");

        // loading 展示
        UIUtils.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
                mCustomProgressDialog = CustomProgressDialog.showLoadingDialog(mActivity,
                        UIUtils.getString(R.string.StatisticFragment_working), true, false);
            }
        });

        RequestParams params = new RequestParams("http://" + HttpRestClient.BASE_IP + "/iBreezeeCommon/appWeekReport/weekReport");

        String date;
        // The request date is chosen by the same static or dynamic rule as in requestWeekData, so
        // it matches the label.
        if (StatisticsFragment.isStaticData) {
            date = StatisticsFragment.currentDate;
        } else {
            date = DetailedAty.time;
        }
        params.addBodyParameter("user_id", StatisticsFragment.userid);
        params.addBodyParameter("date", date);
        // The token is the MD5 of user id, date and the literal "app" joined together. For
        // example, id "7" with date "20200305" hashes "720200305app".
        params.addBodyParameter("token", Utils.stringMD5(StatisticsFragment.userid + date + "app"));
        params.addBodyParameter("language", HttpRestClient.language);
        LogUtil.e("result-------week///", StatisticsFragment.userid + "...." + StatisticsFragment.currentDate);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            // result即为返回的字符串
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onSuccess(String result) {
                LogUtil.e("result-------week///", result);
                if (mCustomProgressDialog != null)
                    mCustomProgressDialog.dismiss();
                try {
                    // 对返回的结果进行json解析
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.getString("resultcode");
                    // Only a success result code replaces the week data, which Gson reads from the
                    // whole response body. Any other code or a parse error leaves the previous
                    // data in the adapter.
                    if (resultCode.equals(RetrofitUtils.SUCCESS)) {
                        WeekReport weekReport = new Gson().fromJson(result, WeekReport.class);
                        expandableListAdapter.setWeekData(weekReport);
                        expandableListAdapter.notifyDataSetChanged();
                    } else {
                        MyPrint.print("isAfterDate////false1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyPrint.print("isAfterDate////false2");
                }
                // Whatever the result code, the list is redrawn 1000 ms later.
                mHandler.sendEmptyMessageDelayed(2, 1000);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mCustomProgressDialog != null)
                    mCustomProgressDialog.dismiss();
                LogUtil.e("result-------week///onError", String.valueOf(ex));
                UIUtils.toast(UIUtils.getString(R.string.myprint_request_fail));
                // A failed request clears the week data, so the list no longer shows the previous
                // period's report.
                expandableListAdapter.setWeekData(null);
                expandableListAdapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                if (mCustomProgressDialog != null)
                    mCustomProgressDialog.dismiss();
            }

            @Override
            public void onFinished() {
                LogUtil.e("result-------week///onFinished", "");
            }
        });


    }

    /**
     * 月报接口以及数据显示
     */
    private void requestMonthData() {
        // This value is replaced on the next lines; the date that is used comes from the static or
        // dynamic source.
        String currentDate = StatisticsFragment.currentDate.replace("-", "");
        if (StatisticsFragment.isStaticData) {
            currentDate = StatisticsFragment.currentDate;
        } else {
            currentDate = DetailedAty.time;
        }
        tempMonth = currentDate;
        if (HttpRestClient.language.equals("zh_CN")) {
            // zh_CN shows "yyyy年MM月". Otherwise the English date is cut to the text after its
            // first comma and before its first space.
            String currentTime = currentDate.substring(0, 4) + "年" + currentDate.substring(4, 6) + "月";
            setDate(currentTime);
        } else {
            String engDate = UIUtils.getEngData(currentDate.substring(0, 4) + "-" + currentDate.substring(4, 6) + "-" + currentDate.substring(6, 8));
            setDate(engDate.substring(engDate.indexOf(",") + 1, engDate.indexOf(" ")));
        }
        MyPrint.print("requestWeekData...tempMonth" + currentDate);

        // The server is sent the date without its last two characters, which turns "20200305" into
        // "202003". A null map sends no request.
        Map map = RetrofitParms.getMonthReport(currentDate.substring(0, currentDate.length() - 2), StatisticsFragment.userid);
        Log.e("成功", "requestData" + currentDate.substring(0, currentDate.length() - 2));
        if (map != null)
            getMonthDate(map);
    }
    /**
     * Takes a full date string and, like the other month path, drops its last two characters
     * before building the request.
     */
    private void requestMonthData(String sdate) {
        Map map = RetrofitParms.getMonthReport(sdate.substring(0, sdate.length() - 2), StatisticsFragment.userid);
        if (map != null)
            getMonthDate(map);
    }

    /**
     * Returns the date 31 days before today. If CalendarUtil throws, the page's current date is
     * used instead.
     */
    private String getBeforeMonthDate() {
        String lastMonth = "";
        try {
            lastMonth = CalendarUtil.getBeforeDay(getCurrentDate(), 31);
        } catch (Exception e) {
            lastMonth = StatisticsFragment.currentDate;
        }
        return lastMonth;
    }

    /**
     * @param map 数据请求
     */
    private void getMonthDate(Map map) {
        Log.e("成功", "getmonthReport" + HttpRestClient.BASE_URL + "sleepReport/getMonthReportNew");
        // 防止动态数据点击按钮联网无数据没有loading
        // 判断是动态还是静态,判断统计框架的页码
        if(MainActivity.fragmentcount == 2 || !StatisticsFragment.isStaticData){
            mCustomProgressDialog = CustomProgressDialog.showLoadingDialog(mActivity,
                    UIUtils.getString(R.string.StatisticFragment_working), true, false);
        }
        RetrofitUtils.getRequestServies().getMonthReport(map).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                mHandler.sendEmptyMessage(0);
                if (RetrofitUtils.isSuccess(response)) {
                    String body = response.body().toString();
                    LogUtil.e("getMonthDate", response.body().toString());
                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        String resultCode = (String) jsonObject.get("resultcode");
                        // 有分割的有效日期数组
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray allValidList = jsonObject.getJSONArray("getAllValidList");
                                    StatisticFragment.daysWithData.clear();
                                    for (int i = 0; i < allValidList.length(); i++) {
                                        String string = (String) allValidList.getString(i);
                                        if (!StatisticFragment.daysWithData.contains(string)) {
                                            StatisticFragment.daysWithData.add(string);
                                            SendBroadCast("refreshDayCalendarPop");
                                        }
                                    }
                                } catch (Exception e) {

                                }

                            }
                        };
                        ThreadPoolFactory.getmNormalThread().executeTask(task);


                        // lastDate is only logged with its dashes removed; a missing key is
                        // ignored.
                        try {
                            MyPrint.print("lastDate///" + jsonObject.getString("lastDate").replaceAll("-", ""));
                        } catch (Exception e) {

                        }

                        // On success the "sleepReport" array becomes the month list. Any other
                        // code clears the adapter's report data and redraws after 300 ms.
                        if (resultCode.equals(RetrofitUtils.SUCCESS)) {
                            List<SleepReport> sleepReports = new Gson().fromJson(jsonObject.getString("sleepReport"), new TypeToken<List<SleepReport>>() {
                            }.getType());
                            setData(sleepReports);
                        } else {
                            expandableListAdapter.setHrRrDate(null, null);
                            mHandler.sendEmptyMessageDelayed(2, 300);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only closes the dialog and leaves the adapter as it was.
                mHandler.sendEmptyMessage(0);
            }
        });
    }


    /**
     * 年报接口以及数据显示
     */
    private void requestYearData() {
        String currentDate = "";
        if (StatisticsFragment.isStaticData) {
            currentDate = StatisticsFragment.currentDate;
        } else {
            currentDate = DetailedAty.time;
        }
        MyPrint.print("requestWeekData...tempYear" + currentDate);
        // Keeps the first four characters and passes them through parseInt, so "20200305" gives
        // "2020". A non-numeric prefix throws NumberFormatException.
        tempYear = "" + Integer.parseInt(currentDate.substring(0, 4));
        Map map = RetrofitParms.getYearReport(tempYear, StatisticsFragment.userid);
        Log.e("成功", "requestData" + tempYear);
        if (HttpRestClient.language.equals("zh_CN")) {
            setDate(tempYear + "年");
        } else {
            setDate(tempYear);
        }
        if (map != null)
            getYearDate(map);
    }
    /**
     * Takes a year string as-is and sends it unchanged as the year parameter.
     */
    private void requestYearData(String sdate) {
        Map map = RetrofitParms.getYearReport(sdate, StatisticsFragment.userid);
        Log.e("成功", "requestData" + sdate);

        if (map != null)
            getYearDate(map);
    }


    /**
     * @param map year report data request
     */
    private void getYearDate(Map map) {
        Log.e("成功", "getyearReport" + HttpRestClient.BASE_URL + "sleepReport/getYearReport");
        if(MainActivity.fragmentcount == 2 || !StatisticsFragment.isStaticData){
            mCustomProgressDialog = CustomProgressDialog.showLoadingDialog(mActivity,
                    UIUtils.getString(R.string.StatisticFragment_working), true, false);
        }
        RetrofitUtils.getRequestServies().getYearReport(map).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                mHandler.sendEmptyMessage(0);
                if (RetrofitUtils.isSuccess(response)) {
                    String body = response.body().toString();
                    Log.e("成功", response.body().toString());
                    try {
                        final JSONObject jsonObject = new JSONObject(body);
                        String resultCode = (String) jsonObject.get("resultcode");

                        // Same day-list rebuild as in getMonthDate: the list is untouched if
                        // getAllValidList is missing, and one broadcast is sent for each newly
                        // added date.
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray allValidList = jsonObject.getJSONArray("getAllValidList");
                                    StatisticFragment.daysWithData.clear();
                                    for (int i = 0; i < allValidList.length(); i++) {
                                        String string = (String) allValidList.getString(i);
                                        if (!StatisticFragment.daysWithData.contains(string)) {
                                            StatisticFragment.daysWithData.add(string);
                                            SendBroadCast("refreshDayCalendarPop");
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        };
                        ThreadPoolFactory.getmNormalThread().executeTask(task);


                        if (resultCode.equals(RetrofitUtils.SUCCESS)) {
                            List<SleepReport> sleepReports = new Gson().fromJson(jsonObject.getString("sleepReport"), new TypeToken<List<SleepReport>>() {
                            }.getType());

                            setData(sleepReports);
                        } else {
                            expandableListAdapter.setHrRrDate(null, null);
                            mHandler.sendEmptyMessageDelayed(2, 300);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                mHandler.sendEmptyMessage(0);
            }
        });
    }


    /**
     * gain current date without dashes
     */
    public String getCurrentDate() {
        // Strips every dash from CalendarUtil's current time, so a value such as "2020-03-05"
        // becomes "20200305".
        return CalendarUtil.getNowTime().replace("-", "");
    }


    /**
     * Sends an implicit broadcast that carries only the action and no extras, through the hosting
     * activity.
     */
    private void SendBroadCast(String action) {

        Intent intent = new Intent();
        intent.setAction(action);
        mActivity.sendBroadcast(intent);
    }

    /**
     * Passes the period type along with the reports so the adapter can tell month data from year
     * data, then redraws through message 2 after 300 ms.
     */
    public void setData(List<SleepReport> sleepReports) {
        expandableListAdapter.setHrRrDate(sleepReports, type);
        mHandler.sendEmptyMessageDelayed(2, 300);
    }

    /**
     * Removes every filter registered by acceptBroadCast. Android throws IllegalArgumentException
     * if the receiver is no longer registered, for example when this is called twice.
     */
    public void unRegister() {
        mActivity.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Replaces the contents of mData with the elements of allData. The existing list object is
     * kept, so later additions to allData do not appear in mData.
     */
    public void setUser(List<DayBean> allData) {
        mData.clear();
        mData.addAll(allData);
    }

    public void scrollTop() {
    }


}
