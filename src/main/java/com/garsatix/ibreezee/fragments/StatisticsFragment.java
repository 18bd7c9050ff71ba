/*
 * Drives the statistics screen: a header with a user's name, avatar, sex and age, a date label,
 * and a child container holding one of four period fragments (day, week, month, year), chosen by
 * index 0–3. A date picked in the dialog arrives as a ChooseDateMsg event over EventBus. Previous
 * and next steps arrive as broadcasts that shift currentDate or DetailedAty.time, and both paths
 * end in requestData, which broadcasts a refresh action for the active period. The static flag
 * isStaticData switches every step between the application's current user (currentDate,
 * selectPosition) and the user held by DetailedAty (DetailedAty.time, selectPos). Dates that have
 * reports, for this year and last, are fetched over HTTP into daysWithData and copied into
 * DateUtil.withReportDates1 as CustomDate objects.
 */
package com.garsatix.ibreezee.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.BitmapUtils;
import com.garsatix.ibreezee.Factory.DateFragmentsFactory;
import com.garsatix.ibreezee.Factory.FragmentFactory;
import com.garsatix.ibreezee.Factory.FragmentsFactory;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.RecyclerView.RecyclerViewStop;
import com.garsatix.ibreezee.atys.ChooseUserExActivity;
import com.garsatix.ibreezee.atys.DetailedAty;
import com.garsatix.ibreezee.data.ChooseDateMsg;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.dataloadhelp.StatisticsDataUtils;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.RetrofitUtils;
import com.garsatix.ibreezee.uihelp.StatisticsUiHelp;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.CalendarUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.NetUtils;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.BanViewPager;
import com.garsatix.ibreezee.view.FadingScrollView;
import com.garsatix.ibreezee.view.calendar.CustomDate;
import com.garsatix.ibreezee.view.calendar.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StatisticsFragment extends Fragment implements View.OnClickListener {

    private BitmapUtils bitmapUtils;

    private StatisticsUiHelp uiHelp;
    private StatisticsDataUtils dataUtils;
    private String type = "StatisticsFragment";
    private SwipeRefreshLayout swipeRefreshLayout;
    private FragmentManager fragmentManager;
    /**
     * Shared across instances. It is set once the receiver has been registered for every action in
     * onResume and cleared in onDestroy after unregistering, so repeated onResume calls do not
     * register again.
     */
    public static boolean isRegister = false;
    private StatisticsPagerAdapter mPagerAdapter;
    private TextView dateType;
    /**
     * True when showing the application's current user. False when showing the user held by
     * DetailedAty, in which case dates, period positions and refresh action names come from the
     * DetailedAty side.
     */
    public static boolean isStaticData = true;
    private TextView name;
    private ImageView sex;
    private TextView scroolShowname;
    private TextView scrool_type;
    private TextView stat_data;
    /**
     * Selected date in own-data mode, as digits only: yyyyMMdd for day or week, yyyyMM for month,
     * yyyy for year. It is reset to today in onCreate and in onDestroy.
     */
    public static String currentDate = "";
    private TextView chooseDate;
    private TextView scroolDate;
    private FadingScrollView fadingScrollView;
    private View layout;
    private LinearLayout chooseType;
    /**
     * Period index shown when the view is first created; 0 selects the day fragment.
     */
    private int choose = 0;

    private RelativeLayout leftClick;

    private TextView back_name;

    private ImageView back;

    private RelativeLayout surenName;
    private CircleImageView mAvatar;

    /**
     * Period index (0 day, 1 week, 2 month, 3 year). selectPos is written only in detail mode,
     * while selectPosition is written on every date choice; requestData and the dialog's tab
     * selection read whichever one matches isStaticData.
     */
    public static int selectPos;
    public static int selectPosition;

    /**
     * Refresh actions that requestData broadcasts in own-data mode, one per period. Detail mode
     * uses lowercase plural action names instead.
     */
    private final String refreshDay = "refreshDay";
    private final String refreshWeek = "refreshWeek";
    private final String refreshMonth = "refreshMonth";
    private final String refreshYear = "refreshYear";
    /**
     * Period titles from R.array.stat_arr, indexed like the period positions. It is static because
     * the static dialog and pager code read it.
     */
    private static String[] mMainTitle;
    /**
     * Page last selected in the date dialog's pager; reset to 0 each time the dialog view is
     * built.
     */
    public static int DatePosition;
    private MyDialog myDialog;

    /**
     * Uid sent with the calendar requests. It is set from the current user in onCreateView and
     * onResume, or from DetailedAty.user in detail mode.
     */
    public static String userid = "";
    /**
     * Makes onResume and the refreshf2 broadcast format the date label only once per fragment
     * instance.
     */
    private boolean isFirst = true;

    /**
     * The period fragments are created lazily and kept, so switching back to a period in
     * chooseFragment reuses the same instance.
     */
    private DayFragment dayFragment;

    private WeekFragment weekFragment;

    private MonthFragment monthFragment;

    private YearFragment yearFragment;

    public StatisticsFragment() {

    }

    /**
     * init loads mMainTitle, which chooseFragment indexes from onCreateView onward, and subscribes
     * to date events before any view exists. currentDate is then reset to today.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        currentDate = getCurrentDate();
    }

    /**
     * Handles a date picked in the dialog. The type selects the period (0 day, 1 week, 2 month, 3
     * year, 4 a range), and the string must have the matching digit count before both the header
     * and the scrolled bar show it with slashes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseDateEvent(ChooseDateMsg event) {
        String eventDate = event.getDate();
        switch (event.getType()) {
            case 0:
                if (eventDate.length() == 8 && chooseDate != null && scroolDate != null) {
                    chooseDate.setText(eventDate.substring(0, 4) + "/"
                            + eventDate.substring(4, 6) + "/"
                            + eventDate.substring(6, eventDate.length()));
                    scroolDate.setText(eventDate.substring(0, 4) + "/"
                            + eventDate.substring(4, 6) + "/"
                            + eventDate.substring(6, eventDate.length()));
                }
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                break;
            case 1:
                if (eventDate.length() == 8 && chooseDate != null && scroolDate != null) {
                    // Week labels show the Monday and the Sunday's day of month, in the form
                    // yyyy/MM/dd~dd; see getWeekDate.
                    String newDate = getWeekDate(eventDate);
                    chooseDate.setText(newDate);
                    scroolDate.setText(newDate);
                }
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                break;
            case 2:
                if (eventDate.length() == 6 && chooseDate != null && scroolDate != null) {
                    chooseDate.setText(eventDate.substring(0, 4) + "/"
                            + eventDate.substring(4, eventDate.length()));
                    scroolDate.setText(eventDate.substring(0, 4) + "/"
                            + eventDate.substring(4, eventDate.length()));
                }
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                break;
            case 3:
                if (eventDate.length() == 4) {
                    chooseDate.setText(eventDate);
                    scroolDate.setText(eventDate);
                }
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                break;
            case 4:
                // Range events only update the labels, replacing each "--" with "~", and only in
                // own-data mode.
                if (isStaticData) {
                    chooseDate.setText(eventDate.replaceAll("--", "~"));
                    scroolDate.setText(eventDate.replaceAll("--", "~"));
                }
                break;
        }
        MyPrint.print("chooseDate////1........" + event.getDate() + "///" + event.getType());
        // Range events stop here. Every other type stores the raw digits as the current date and
        // switches the child fragment, which in turn schedules requestData for that period.
        if (event.getType() != 4) {
            currentDate = event.getDate();
            // In detail mode the date and period are also written to DetailedAty.time and
            // selectPos, which requestData and the broadcast handlers read in that mode.
            if (!isStaticData) {
                DetailedAty.time = event.getDate();
                selectPos = event.getType();
            }
            selectPosition = event.getType();
            chooseFragment(event.getType());
        }

    }

    /**
     * The header's left area opens the user chooser with a custom transition. The type area opens
     * a new MyDialog in the child fragment manager, kept in myDialog so that onChooseDateEvent can
     * dismiss it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftClick:
                Intent intent_set = new Intent(getActivity(), ChooseUserExActivity.class);
                startActivity(intent_set);
                getActivity().overridePendingTransition(R.anim.scale_translate, R.anim.my_alpha_action);
                break;
            case R.id.choose_type:
                myDialog = new MyDialog();
                myDialog.show(getChildFragmentManager(), "tag");
                break;
        }
    }

    /**
     * Turns a yyyyMMdd day into the Monday-to-Sunday week that contains it. DAY_OF_WEEK runs from
     * SUNDAY=1 to SATURDAY=7, and MONDAY is 2. For a Wednesday (4), adding 2-4 moves back two days
     * to Monday, and the end date is that Monday plus six days.
     */
    private String getWeekDate(String newDate) {
        String datee = "";
        String weekDate = "";
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(myFmt.parse(newDate));
            System.out.println("要计算日期为:" + myFmt.format(cal.getTime())); // 输出要计算日期
            // 设置日期起始为周一
            if (Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK)) {
                cal.add(Calendar.DATE, -1);
            }
            // getFirstDayOfWeek then returns MONDAY (2), the offset used below, whatever the
            // locale's default first day is.
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            int day = cal.get(Calendar.DAY_OF_WEEK);
            // 移到所在周的起始日期
            cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
            datee = myFmt.format(cal.getTime());
            datee = datee.substring(0, 4) + "/" +
                    datee.substring(4, 6) + "/" + datee.substring(6, 8);
            cal.add(Calendar.DATE, 6);
            weekDate = myFmt.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only the end date's day of month is appended, so the result has the form yyyy/MM/dd~dd,
        // and the second dd may belong to the following month.
        return datee + "~" + weekDate.substring(6, 8);
    }

    /**
     * Inflates the layout, binds the header and scrolled-bar views and their click targets, then
     * shows the period held in choose. stat_data first shows currentDate; onResume later
     * overwrites it with the age.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bitmapUtils = new BitmapUtils(getActivity());
        View view = View.inflate(getContext(), R.layout.fragment_stat, null);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mAvatar = (CircleImageView) view.findViewById(R.id.statAvatar);
        leftClick = (RelativeLayout) view.findViewById(R.id.leftClick);
        leftClick.setOnClickListener(this);
        name = (TextView) view.findViewById(R.id.stat_name);
        chooseType = (LinearLayout) view.findViewById(R.id.choose_type);
        chooseType.setOnClickListener(this);
        surenName = (RelativeLayout) view.findViewById(R.id.surenName);
        scroolShowname = (TextView) view.findViewById(R.id.scrool_showname);
        scrool_type = (TextView) view.findViewById(R.id.scrool_type);
        back_name = (TextView) view.findViewById(R.id.back_name);
        stat_data = (TextView) view.findViewById(R.id.stat_data);
        chooseDate = (TextView) view.findViewById(R.id.chooseDate);
        scroolDate = (TextView) view.findViewById(R.id.scrool_date);
        sex = (ImageView) view.findViewById(R.id.sex);
        dateType = (TextView) view.findViewById(R.id.date_type);
        back = (ImageView) view.findViewById(R.id.back);

        stat_data.setText(currentDate);
        // Read without a null check, so a current user must exist before this view is created.
        userid = MApplication.getCurrentUser().getUid();
        layout = view.findViewById(R.id.nac_layout);
        // The navigation bar starts fully transparent and is handed to FadingScrollView together
        // with the title view.
        layout.setAlpha(0);
        fadingScrollView = (FadingScrollView) view.findViewById(R.id.nac_root);
        fadingScrollView.setFadingView(layout);
        fadingScrollView.setFadingHeightView(view.findViewById(R.id.title));

        // The period fragments go into the child manager, so they are tied to this fragment's
        // lifecycle.
        fragmentManager = getChildFragmentManager();
        chooseFragment(choose);
        return view;
    }

    /**
     * Replaces the contents of R.id.framelayout with the fragment for index 0–3, creating it on
     * first use, and sets both type labels from mMainTitle.
     */
    private void chooseFragment(int choose) {
        MyPrint.print("requestCalendarData......" + choose + "///" + selectPosition + "///" + selectPos);
        switch (choose) {
            case 0:
                if (dayFragment == null) {
                    dayFragment = new DayFragment();
                }
                fragmentManager.beginTransaction().replace(R.id.framelayout, dayFragment).commit();
                break;
            case 1:
                if (weekFragment == null) {
                    weekFragment = new WeekFragment();
                }
                fragmentManager.beginTransaction().replace(R.id.framelayout, weekFragment).commit();
                break;
            case 2:
                if (monthFragment == null) {
                    monthFragment = new MonthFragment();
                }
                fragmentManager.beginTransaction().replace(R.id.framelayout, monthFragment).commit();
                break;
            case 3:
                if (yearFragment == null) {
                    yearFragment = new YearFragment();
                }
                fragmentManager.beginTransaction().replace(R.id.framelayout, yearFragment).commit();
                break;

        }
        dateType.setText(mMainTitle[choose]);
        scrool_type.setText(mMainTitle[choose]);
        // commit() runs the replace asynchronously. requestData is delayed 500 ms so the refresh
        // broadcast goes out after the transaction has had time to run.
        UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData();
            }
        }, 500);

    }

    /**
     * Fills the dialog's tab bar with the four titles, ties it to the pager, styles it, and
     * selects the tab for the period in use: selectPosition in own-data mode, selectPos in detail
     * mode. It is static because the static MyDialog calls it.
     */
    private static void setTabLayout(TabLayout mTabLayout, BanViewPager statistic_viewpager) {
        mTabLayout.addTab(mTabLayout.newTab().setText(mMainTitle[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(mMainTitle[1]));
        mTabLayout.addTab(mTabLayout.newTab().setText(mMainTitle[2]));
        mTabLayout.addTab(mTabLayout.newTab().setText(mMainTitle[3]));
        // setupWithViewPager rebuilds the tabs from the pager adapter's page titles, which come
        // from the same mMainTitle array.
        mTabLayout.setupWithViewPager(statistic_viewpager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabTextColors(UIUtils.getColor(R.color.daohangzi), UIUtils.getColor(R.color.caldroid_holo_blue_dark));
        mTabLayout.setSelectedTabIndicatorColor(UIUtils.getColor(R.color.caldroid_holo_blue_dark));
        // Adds 10 dp margins on both sides of each tab view; see setIndicator.
        setIndicator(mTabLayout, 10, 10);

        if (isStaticData) {
            mTabLayout.getTabAt(selectPosition).select();
        } else {
            mTabLayout.getTabAt(selectPos).select();
        }

        // Only page selection is handled: DatePosition records the page the user moves to.
        statistic_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                DatePosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Runs after the views exist, so the swipe listener can be attached here. A pull refreshes the
     * current period, and RecyclerViewStop is posted 1000 ms later for the swipe layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPagerAdapter = new StatisticsPagerAdapter(getChildFragmentManager());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
                UIUtils.getMainThreadHandler().postDelayed(new RecyclerViewStop(swipeRefreshLayout), 1000);
            }

        });
        MyPrint.print("onConnectedmmmmmmmmmmm111");
        // The current year's request (type 1) clears daysWithData and last year's (type 2) only
        // adds to it, so last year's request is posted 1000 ms later to follow the clearing one.
        requestCalendarData(DateUtil.getYear() + "", 1);
        UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestCalendarData(DateUtil.getYear() - 1 + "", 2);
            }
        }, 1000);
    }

    /**
     * Shared list of yyyyMMdd strings that have reports, for the current and previous year, kept
     * without duplicates.
     */
    public static List<String> daysWithData = new ArrayList<String>();

    /**
     * Posts user_id, the year and a token to the getValidDate endpoint with xUtils. The token is
     * Utils.stringMD5 over the uid, the current year (not the requested one) and a fixed suffix,
     * so both yearly requests carry the same token. On a SUCCESS resultcode the data array is
     * merged into daysWithData and copied into the calendar set. Errors, cancellation and parse
     * failures are ignored.
     */
    private void requestCalendarData(String year, final int type) {
        RequestParams params = new RequestParams("http://"
                + HttpRestClient.BASE_IP + "/iBreezeeCommon/commonReport/getValidDate");
        params.addBodyParameter("user_id", userid);
        params.addBodyParameter("date", year);
        params.addBodyParameter("token", Utils.stringMD5(userid + DateUtil.getYear() + "app"));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                try {

                    JSONObject jsonObject = new JSONObject(result);
                    MyPrint.print("requestCalendarData......" + result);
                    if (jsonObject.getString("resultcode").equals(RetrofitUtils.SUCCESS)) {
                        MyPrint.print("requestCalendarData......" + result);
                        JSONArray datas = jsonObject.getJSONArray("data");

                        if (datas != null) {
                            // Type 1 starts the list afresh; type 2 keeps what is there and adds
                            // to it.
                            if (type == 1) {
                                daysWithData.clear();
                            }
                            for (int i = 0; i < datas.length(); i++) {
                                String date = datas.getString(i);
                                // A date already listed is skipped, so repeated requests do not
                                // add duplicate entries.
                                if (!daysWithData.contains(date)) {
                                    daysWithData.add(date);
                                }

                            }
                            // The calendar's marked dates are rebuilt from the whole list each
                            // time.
                            refreshDateWithData();
                        } else {
                            DateUtil.withReportDates1.clear();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Refreshes report dates when a network is available, registers the broadcast receiver once,
     * then fills the header for the mode in use. Own-data mode shows the current user and today's
     * date. Detail mode shows the DetailedAty user, name and time, with a back button.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Report dates are requested only when NetUtils reports a connection.
        if (NetUtils.getNetWorkState()) {
            requestCalendarData(DateUtil.getYear() + "", 1);
            UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestCalendarData(DateUtil.getYear() - 1 + "", 2);
                }
            }, 1000);
        }

        // Each call adds one action to the same receiver instance. isRegister is static, so this
        // happens once until onDestroy unregisters.
        if (!isRegister) {
            AcceptBroadCast("showpop");
            AcceptBroadCast("downDay");
            AcceptBroadCast("upDay");
            AcceptBroadCast("downMonth");
            AcceptBroadCast("upMonth");
            AcceptBroadCast("downYear");
            AcceptBroadCast("upYear");
            AcceptBroadCast("ChooseUser");
            AcceptBroadCast("refreshf2");
            AcceptBroadCast("refreshDayCalendarPop");
            isRegister = true;
        }

        if (isStaticData) {
            back.setVisibility(View.GONE);
            back_name.setVisibility(View.GONE);
            surenName.setVisibility(View.VISIBLE);
            mAvatar.setVisibility(View.VISIBLE);
            User currentUser = MApplication.getCurrentUser();
            if (currentUser != null) {
                userid = currentUser.getUid();
                MyPrint.print("currentUser////" + currentUser.toString());
                setData(currentUser);
            }
            // Runs only on the first resume. Before noon the day shown is yesterday, computed from
            // the current time with the dashes removed. The label is formatted by length: 4 digits
            // as yyyy, 6 as yyyy/MM, and anything else as yyyy/MM/dd.
            if (isFirst) {
                if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12) {
                    currentDate = CalendarUtil.getBeforeoneDay(CalendarUtil.getNowTime()).replaceAll("-", "");
                }
                if (currentDate.length() == 4) {
                    chooseDate.setText(currentDate);
                    scroolDate.setText(currentDate);
                } else if (currentDate.length() == 6) {
                    chooseDate.setText(currentDate.substring(0, 4) + "/"
                            + currentDate.substring(4, currentDate.length()));
                    scroolDate.setText(currentDate.substring(0, 4) + "/"
                            + currentDate.substring(4, currentDate.length()));
                } else {
                    chooseDate.setText(currentDate.substring(0, 4) + "/"
                            + currentDate.substring(4, 6) + "/"
                            + currentDate.substring(6, currentDate.length()));
                    scroolDate.setText(currentDate.substring(0, 4) + "/"
                            + currentDate.substring(4, 6) + "/"
                            + currentDate.substring(6, currentDate.length()));
                }
                isFirst = false;
            }
        } else {
            surenName.setVisibility(View.GONE);
            mAvatar.setVisibility(View.GONE);
            back_name.setText(DetailedAty.name);

            chooseDate.setText(DetailedAty.time);
            MyPrint.print("chooseDate////" + DetailedAty.time);
            currentDate = DetailedAty.time;
            // In detail mode the back arrow sends the detailFinish broadcast and does not finish
            // anything itself.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BroadCastUtils.sendBroadCast("detailFinish");
                }
            });

            if (DetailedAty.user != null) {
                userid = DetailedAty.user.getUid();
                setData(DetailedAty.user);
                MyPrint.print("currentUser////" + DetailedAty.user.toString());
            }


        }
        // The sex and age display is chosen by the same mode. Own data treats "f" in any case, or
        // 女, as female and anything else as male, and an age of 0 shows as 0 plus the suffix.
        // Detail data treats exactly "M" or 男 as male and anything else as female, and an age of 0
        // shows nothing.
        if (MApplication.getCurrentUser() != null && isStaticData) {
            String userSex = MApplication.getCurrentUser().getSex();
            MyPrint.print("currentUser////" + "sex" + userSex);

            if (userSex.equalsIgnoreCase("f") || userSex.equals("女")) {
                sex.setImageResource(R.drawable.ic_female);
            } else {
                sex.setImageResource(R.drawable.ic_male);
            }
            int age = MApplication.getCurrentUser().getAge();
            if (age != 0) {
                stat_data.setText(age + UIUtils.getString(R.string.age_year));

            } else stat_data.setText("0" + UIUtils.getString(R.string.age_year));

        } else {
            String userSex = DetailedAty.user.getSex();

            if (userSex.equals("M") || userSex.equals("男")) {
                sex.setImageResource(R.drawable.ic_male);
            } else {
                sex.setImageResource(R.drawable.ic_female);
            }
            int age = DetailedAty.user.getAge();
            if (age != 0) {
                stat_data.setText(age + UIUtils.getString(R.string.age_year));
            } else
                stat_data.setText("");
        }
    }

    /**
     * 设置tablayout下滑线的宽度
     *
     * @param tabs        tablayout这个控件
     * @param leftDip     设置下滑线距离左边的距离
     * @param rightDip    距离右边的距离
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private slidingTabIndicator field by reflection to get the
        // LinearLayout that holds the tab views.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator"); // mTabStrip before design 28
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Margins are converted from dp with the system display metrics and cast down to int; at
        // density 2.0, 10 dp gives 20 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Each tab's padding is removed and it gets width 0 with weight 1, so the tabs share
            // the width equally, less their margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    enum SildeDirection {
        RIGHT, LEFT, NO_SILDE;
    }

    /**
     * Shows the nickname, or the user name when the nickname is empty, in the header and the
     * scrolled bar. It then loads the avatar for the application's current uid. Memory and disk
     * caching are both off, so the image is fetched again on each call, and default_avatar is
     * shown while loading and on failure.
     */
    private void setData(User user) {
        name.setText(user.getNickname().length() == 0 ? user.getUserName() : user.getNickname());
        scroolShowname.setText(user.getNickname().length() == 0 ? user.getUserName() : user.getNickname());
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar);
        Glide.with(getActivity())
                .load(HttpRestClient.BASE_URL + "api/getAvatar?uid=" + MApplication.getCurrentUser().getUid())
                .apply(options)
                .into(mAvatar);

    }

    /**
     * Registers the single shared receiver with the host activity for one action. The receiver is
     * created on the first call and reused, so the one unregisterReceiver call in onDestroy
     * removes every registered action.
     */
    private void AcceptBroadCast(String actionText) {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new MyBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionText);
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    //广播监听
    private MyBroadcastReceiver mBroadcastReceiver;

    /**
     * Handles the step and refresh broadcasts. Each step action shifts currentDate in own-data
     * mode, or DetailedAty.time in detail mode, and then calls requestData so the active period
     * reloads.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "showpop":
                    MyPrint.print("showPop...！！！");
                    // The popup is requested only when MainActivity.fragmentcount is 2 or in
                    // detail mode.
                    if (MainActivity.fragmentcount == 2 || !isStaticData)
                        showPop();
                    break;
                case "downDay":
                    // The yyyyMMdd string is rebuilt as yyyy-MM-dd for CalendarUtil, moved one day
                    // back, and stripped of dashes again. This needs at least 8 digits, which
                    // matches the day period.
                    if (isStaticData) {
                        currentDate = CalendarUtil.getBeforeoneDay(currentDate.substring(0, 4) + "-"
                                + currentDate.substring(4, 6) + "-"
                                + currentDate.substring(6, 8)).replace("-", "");
                        MyPrint.print("currentDate...downDay" + currentDate);
                    } else {
                        DetailedAty.time = CalendarUtil.getBeforeoneDay(DetailedAty.time.substring(0, 4) + "-"
                                + DetailedAty.time.substring(4, 6) + "-"
                                + DetailedAty.time.substring(6, 8)).replaceAll("-", "");
                        MyPrint.print("currentDate...downDay" + DetailedAty.time);
                    }
                    requestData();
                    break;
                case "upDay":
                    // The same dashed form is passed to CalendarUtil.getHouoneDay, and the dashes
                    // are removed from the result.
                    if (isStaticData) {
                        currentDate = CalendarUtil.getHouoneDay(currentDate.substring(0, 4) + "-"
                                + currentDate.substring(4, 6) + "-"
                                + currentDate.substring(6, 8)).replace("-", "");
                        MyPrint.print("currentDate...upDay" + currentDate);
                    } else {
                        DetailedAty.time = CalendarUtil.getHouoneDay(DetailedAty.time.substring(0, 4) + "-"
                                + DetailedAty.time.substring(4, 6) + "-"
                                + DetailedAty.time.substring(6, 8)).replace("-", "");
                        MyPrint.print("currentDate...upDay1..." + DetailedAty.time);
                    }
                    requestData();
                    break;
                case "downMonth":
                    if (isStaticData) {
                        MyPrint.print("currentDate...downMonth..." + currentDate);
                        int year = Integer.parseInt(currentDate.substring(0, 4));
                        int month = Integer.parseInt(currentDate.substring(4, 6));
                        // January rolls back to December of the previous year; other months drop
                        // by one. Months below 10 are zero-padded, so month 3 gives 02, and
                        // everything after position 6 is kept unchanged.
                        if (month == 1) {
                            year = year - 1;
                            month = 12;
                        } else
                            month = month - 1;
                        currentDate = year + "" + (month < 10 ? ("0" + month) : month) + currentDate.substring(6);
                        MyPrint.print("currentDate...downMonth" + currentDate);
                    } else {
                        int year = Integer.parseInt(DetailedAty.time.substring(0, 4));
                        int month = Integer.parseInt(DetailedAty.time.substring(4, 6));
                        if (month == 1) {
                            year = year - 1;
                            month = 12;
                        } else
                            month = month - 1;
                        // Detail mode keeps exactly the two day digits, so DetailedAty.time must
                        // be 8 digits long here.
                        DetailedAty.time = year + "" + (month < 10 ? ("0" + month) : month) + DetailedAty.time.substring(6, 8);
                        MyPrint.print("currentDate...downMonth1..." + DetailedAty.time);
                    }
                    requestData();
                    break;
                case "upMonth":
                    if (isStaticData) {
                        MyPrint.print("currentDate...upMonth..." + currentDate);
                        int year = Integer.parseInt(currentDate.substring(0, 4));
                        int month = Integer.parseInt(currentDate.substring(4, 6));
                        // December rolls over to January of the next year, so 12 gives year+1 and
                        // 01; other months rise by one, with the same padding.
                        if (month == 12) {
                            year = year + 1;
                            month = 1;
                        } else
                            month = month + 1;
                        currentDate = year + "" + (month < 10 ? ("0" + month) : month) + currentDate.substring(6);
                        MyPrint.print("currentDate...upMonth" + currentDate);
                    } else {
                        int year = Integer.parseInt(DetailedAty.time.substring(0, 4));
                        int month = Integer.parseInt(DetailedAty.time.substring(4, 6));
                        if (month == 12) {
                            year = year + 1;
                            month = 1;
                        } else
                            month = month + 1;
                        DetailedAty.time = year + "" + (month < 10 ? ("0" + month) : month) + DetailedAty.time.substring(6, 8);

                        MyPrint.print("currentDate...upMonth1..." + DetailedAty.time);
                    }
                    requestData();
                    break;
                case "downYear":
                    if (isStaticData) {
                        // Only the leading four-digit year changes. The rest of the string is
                        // appended whatever its length, so a yyyyMM value stays six digits.
                        currentDate = (Integer.parseInt(currentDate.substring(0, 4)) - 1) + currentDate.substring(4);
                        MyPrint.print("currentDate...downYear" + currentDate);
                    } else {
                        // Detail mode rebuilds the value from the month and day digits, so the
                        // time must hold 8 digits.
                        DetailedAty.time = (Integer.parseInt(DetailedAty.time.substring(0, 4)) - 1) +
                                DetailedAty.time.substring(4, 6) + DetailedAty.time.substring(6, 8);
                    }
                    requestData();
                    break;
                case "upYear":
                    if (isStaticData) {
                        currentDate = (Integer.parseInt(currentDate.substring(0, 4)) + 1) + currentDate.substring(4);
                        MyPrint.print("currentDate...upYear" + currentDate);
                    } else {
                        DetailedAty.time = (Integer.parseInt(DetailedAty.time.substring(0, 4)) + 1) +
                                DetailedAty.time.substring(4, 6) + DetailedAty.time.substring(6, 8);
                    }
                    requestData();
                    break;
                case "refreshf2":
                    // Switches the header back to the current user, as onResume does in own-data
                    // mode, including the one-time label formatting guarded by isFirst.
                    back.setVisibility(View.GONE);
                    back_name.setVisibility(View.GONE);
                    surenName.setVisibility(View.VISIBLE);
                    mAvatar.setVisibility(View.VISIBLE);
                    User currentUser = MApplication.getCurrentUser();
                    if (currentUser != null) {
                        userid = currentUser.getUid();
                        MyPrint.print("currentUser////" + currentUser.toString());
                        setData(currentUser);
                    }
                    if (isFirst) {
                        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12) {
                            currentDate = CalendarUtil.getBeforeoneDay(CalendarUtil.getNowTime()).replaceAll("-", "");
                        }
                        if (currentDate.length() == 4) {
                            chooseDate.setText(currentDate);
                            scroolDate.setText(currentDate);
                        } else if (currentDate.length() == 6) {
                            chooseDate.setText(currentDate.substring(0, 4) + "/"
                                    + currentDate.substring(4, currentDate.length()));
                            scroolDate.setText(currentDate.substring(0, 4) + "/"
                                    + currentDate.substring(4, currentDate.length()));
                        } else {

                            chooseDate.setText(currentDate.substring(0, 4) + "/"
                                    + currentDate.substring(4, 6) + "/"
                                    + currentDate.substring(6, currentDate.length()));
                            scroolDate.setText(currentDate.substring(0, 4) + "/"
                                    + currentDate.substring(4, 6) + "/"
                                    + currentDate.substring(6, currentDate.length()));
                        }
                        MyPrint.print("chooseDate////2......." + currentDate);
                        isFirst = false;
                    }
                    break;
                case "ChooseUser":
                    // After a user change, report dates are fetched again in the same order as in
                    // onActivityCreated, and the active period refreshes.
                    requestCalendarData(DateUtil.getYear() + "", 1);
                    UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestCalendarData(DateUtil.getYear() - 1 + "", 2);
                        }
                    }, 1000);
                    requestData();
                    break;
                case "refreshDayCalendarPop":
                    break;
            }
        }
    }

    private void showPop() {

    }


    /**
     * Resets the shared currentDate to today and unregisters the receiver. It clears isRegister so
     * the next instance registers again in onResume, and drops the EventBus subscription made in
     * init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        currentDate = getCurrentDate();
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
            isRegister = false;
        }
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        mMainTitle = UIUtils.getStringArr(R.array.stat_arr);
        EventBus.getDefault().register(this);
    }

    /**
     * Picks the active period from selectPosition or selectPos, by mode, and broadcasts the
     * matching refresh action. For example, index 2 sends refreshMonth in own-data mode or
     * refreshmonths in detail mode; an index outside 0–3 sends nothing.
     */
    private void requestData() {
        int currentItem;
        if (isStaticData) {
            currentItem = selectPosition;
        } else {
            currentItem = selectPos;
        }
        MyPrint.print("currentItem..." + currentItem);
        switch (currentItem) {
            case 0:
                if (isStaticData) {
                    BroadCastUtils.sendBroadCast(refreshDay);
                } else BroadCastUtils.sendBroadCast("refreshdays");
                break;
            case 1:
                if (isStaticData) {
                    BroadCastUtils.sendBroadCast(refreshWeek);
                } else BroadCastUtils.sendBroadCast("refreshweeks");
                break;
            case 2:
                if (isStaticData) {
                    BroadCastUtils.sendBroadCast(refreshMonth);
                } else BroadCastUtils.sendBroadCast("refreshmonths");
                break;
            case 3:
                if (isStaticData) {
                    BroadCastUtils.sendBroadCast(refreshYear);
                } else BroadCastUtils.sendBroadCast("refreshyears");
                break;
        }
    }

    /**
     * Returns today as digits only. The dashes are removed from CalendarUtil.getNowTime, giving
     * the yyyyMMdd form the rest of the class slices.
     */
    public String getCurrentDate() {
        return CalendarUtil.getNowTime().replace("-", "");
    }


    /**
     * Pager adapter for the statistics periods. getItem takes fragments from FragmentFactory in
     * detail mode and from FragmentsFactory in own-data mode, and the page count follows
     * mMainTitle, 0 before it is loaded.
     */
    private class StatisticsPagerAdapter extends FragmentStatePagerAdapter {

        public StatisticsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.e("PagerAdapter", "getItem" + position);
            if (!isStaticData) return FragmentFactory.createFragment(position);
            return FragmentsFactory.createFragment(position);
        }

        @Override
        public int getCount() {
            return mMainTitle != null ? mMainTitle.length : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mMainTitle[position];
        }
    }

    /**
     * Adapter for the date dialog's pages, one per period title, each built by
     * DateFragmentsFactory. It is static so the static MyDialog can create it.
     */
    private static class DatePagerAdapter extends FragmentStatePagerAdapter {

        public DatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return DateFragmentsFactory.createFragment(position);
        }

        @Override
        public int getCount() {
            return mMainTitle != null ? mMainTitle.length : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mMainTitle[position];
        }
    }


    /**
     * Date-choosing dialog with no title bar and a transparent window background (color 0). Its
     * pager holds one date page per period, with tabs set up by setTabLayout. onChooseDateEvent
     * dismisses it through myDialog after a pick of types 0–3.
     */
    public static class MyDialog extends DialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            View view = inflater.inflate(R.layout.choosedatepop, container, false);
            final TabLayout mTabLayout = (TabLayout) view.findViewById(R.id.tablayout);
            BanViewPager statistic_viewpager = (BanViewPager) view.findViewById(R.id.statistic_viewpager);
            statistic_viewpager.setAdapter(new DatePagerAdapter(getChildFragmentManager()));
            setTabLayout(mTabLayout, statistic_viewpager);
            // DatePosition is reset after the tab selection, so it reads 0 until the user changes
            // page.
            DatePosition = 0;
            return view;
        }


    }

    /**
     * Rebuilds DateUtil.withReportDates1 from daysWithData. Each yyyyMMdd string is split into
     * year (characters 0–3), month (4–5) and day (6–7) on a new CustomDate. Null entries are
     * skipped, and a date the set's contains check already finds is not added again.
     */
    private void refreshDateWithData() {
        DateUtil.withReportDates1.clear();
        for (int i = 0; i < daysWithData.size(); i++) {
            String isWithData = daysWithData.get(i);
            if (isWithData != null) {
                CustomDate date = new CustomDate();
                date.year = Integer.parseInt(isWithData.substring(0, 4));
                date.month = Integer.parseInt(isWithData.substring(4, 6));
                date.day = Integer.parseInt(isWithData.substring(6, 8));
                if (!DateUtil.withReportDates1.contains(date)) {
                    DateUtil.withReportDates1.add(date);
                }
            }
        }
    }

}
