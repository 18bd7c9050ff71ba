/*
 * Shows a month calendar in a ViewPager that cycles three CalendarCard views, and turns taps on
 * past days into ChooseDateMsg events on the EventBus. initView inflates the layout and calls
 * initCalendarView. That method sets the header to the current month and year, seeds the shared
 * DateUtil.currentDate, builds the cards with a click listener and a header listener, and starts
 * the pager at page 498. On each page selection, measureDirection compares the new position with
 * mCurrentIndex, and updateCalendarView then slides the card at position % 3 one step in that
 * direction. The type string given to the constructor decides how far forward taps are accepted
 * and which kind number the event carries.
 */
package com.garsatix.ibreezee.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.MyBaseFragment;
import com.garsatix.ibreezee.data.ChooseDateMsg;
import com.garsatix.ibreezee.utils.CalendarUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.calendar.CalendarCard;
import com.garsatix.ibreezee.view.calendar.CalendarViewAdapter;
import com.garsatix.ibreezee.view.calendar.CustomDate;
import com.garsatix.ibreezee.view.calendar.DateUtil;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * Suppresses the lint check against fragments with a non-default constructor, which this class has
 * in order to take its type.
 */
@SuppressLint("ValidFragment")
public class DateDayFragment extends MyBaseFragment {
    /**
     * 滑动的方向
     */
    private StatisticsFragment.SildeDirection mDirection = StatisticsFragment.SildeDirection.NO_SILDE;
    /**
     * 自定义控件
     */
    private CalendarCard[] mShowViews;
    private ViewPager mViewPager;
    /**
     * Last selected pager position; it starts at 498 to match setCurrentItem(498), so the first
     * swipe is measured against the initial page.
     */
    private int mCurrentIndex = 498;
    private TextView monthText;
    private CalendarViewAdapter<CalendarCard> adapter;
    /**
     * Holds CalendarUtil.getPreviousWeekSunday() with 年, 月 and 日 removed; the click listener
     * parses it as an integer and compares it with the yyyyMMdd number of the tapped date.
     */
    String mondayOFWeek;
    public static int currentItem = 0;
    /**
     * The cards built by this instance's calendar.
     */
    private CalendarCard[] views;
    /**
     * Mode from the caller: "1" also rejects taps on or after mondayOFWeek and passes that bound
     * to the cards; "0" sends kind 0 in ChooseDateMsg, and any other value sends kind 1.
     */
    String type;

    public DateDayFragment(String type) {
        super();
        this.type = type;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date_day,container,false);
        // initCalendarView looks up its widgets inside this freshly inflated view, so it has to
        // run before the view is returned.
        initCalendarView(view);
        return view;
    }

    private void refreshDateWithData() {
        DateUtil.withReportDates1.clear();
        for (int i = 0; i < StatisticsFragment.daysWithData.size(); i++) {
            String s = StatisticsFragment.daysWithData.get(i);
            if (type.equals("1")) {
                String previousWeek = CalendarUtil.getMondayOFWeek();
                previousWeek = previousWeek.replace("年", "");
                previousWeek = previousWeek.replace("月", "");
                previousWeek = previousWeek.replace("日", "");
                if (Integer.parseInt(s) < Integer.parseInt(previousWeek)) {
                    getDateHasData(s);
                }
            } else {
                getDateHasData(s);
            }
        }
    }

    private void getDateHasData(String s) {
        if (s != null) {
            CustomDate customDate = new CustomDate();
            customDate.year = Integer.parseInt(s.substring(0, 4));
            customDate.month = Integer.parseInt(s.substring(4, 6));
            customDate.day = Integer.parseInt(s.substring(6, 8));
            if (!DateUtil.withReportDates1.contains(customDate)) {
                DateUtil.withReportDates1.add(customDate);
            }
        }
    }

    /**
     * 初始化CalendarView的视图
     */
    private void initCalendarView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.vp_calendar);
        monthText = (TextView) view.findViewById(R.id.tvCurrentMonth);
        Calendar calendar=Calendar.getInstance();
        CustomDate myDate=new CustomDate();
        calendar.setTime(calendar.getTime());
        // The date is formatted as yyyy/MM/dd, so characters 0-4 are the year and 5-7 the
        // two-digit month; "03" parses to 3, which getStringMonth maps to the March string.
        String s = Utils.getStringDate(calendar.getTime(), "yyyy/MM/dd");
        String showYear=s.substring(0,4);
        String showMonth= getStringMonth(Integer.parseInt(s.substring(5,7)));
        monthText.setText(showMonth+" "+showYear);
        myDate.year=calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get the 1-12 month that CustomDate and
        // the click checks compare against.
        myDate.month=calendar.get(Calendar.MONTH)+1;
        myDate.day = calendar.get(Calendar.DATE);
        // DateUtil.currentDate is shared static state; it is seeded with today only when unset, so
        // a date stored by an earlier click is kept.
        if(DateUtil.currentDate==null) {
            DateUtil.currentDate=myDate;
        }
        mondayOFWeek = CalendarUtil.getPreviousWeekSunday();
        mondayOFWeek = mondayOFWeek.replace("年", "");
        mondayOFWeek = mondayOFWeek.replace("月", "");
        mondayOFWeek = mondayOFWeek.replace("日", "");
        String tempMondayOfWeek = mondayOFWeek;
        // Only type "1" hands the cards the stripped week bound; every other type hands them an
        // empty string.
        if (!type.equals("1")) {
            tempMondayOfWeek = "";
        }
        // Three cards serve every pager position; updateCalendarView picks one by position % 3.
        views = new CalendarCard[3];
        for (int i = 0; i < 3; i++) {
            views[i] = new CalendarCard(getActivity(), tempMondayOfWeek, new CalendarCard.OnCellClickListener() {
                @Override
                public void clickDate(CustomDate date) {
                    // Month and day are zero-padded so that s is always an eight-digit yyyyMMdd
                    // string; for example, month 3 and day 7 become "03" and "07".
                    String month = date.month < 10 ? "0" + date.month : date.month + "";
                    String day = date.day < 10 ? "0" + date.day : date.day + "";
                    String s = date.year + "" + month + "" + day;
                    MyPrint.print("DateUtil.getHour()"+DateUtil.getHour());
                    // The nested checks let through earlier years, earlier months of this year and
                    // earlier days of this month. Today passes only from hour 12 on. Later days or
                    // months return early, and a later year skips the post and only logs.
                    if (DateUtil.getYear() >= date.year) {
                        if (DateUtil.getYear() == date.year) {
                            if (DateUtil.getMonth() >= date.month) {
                                if (DateUtil.getMonth() == date.month) {
                                    if (DateUtil.getCurrentMonthDay() <= date.day) {
                                        if (DateUtil.getCurrentMonthDay() == date.day) {
                                            if (DateUtil.getHour() < 12) {
                                                return;
                                            }
                                        } else {
                                            return;
                                        }
                                    }
                                }
                            } else {
                                return;
                            }
                        }
                        // Type "1" also drops any date whose yyyyMMdd number is at or after
                        // mondayOFWeek; comparing these digit strings as integers keeps calendar
                        // order.
                        if (type.equals("1")) {
                            int lastWeekBegin = Integer.parseInt(mondayOFWeek);
                            int tempDate = Integer.parseInt(s);
                            MyPrint.print("mondayOFWeek///"+mondayOFWeek+"..."+ lastWeekBegin+"..."+tempDate);
                            if (tempDate >= lastWeekBegin) {
                                return;
                            }
                        }
                        // Posts the date with kind 1 unless type is "0", then stores it in the
                        // shared DateUtil.currentDate.
                        EventBus.getDefault().post(new ChooseDateMsg(s, !type.equals("0") ? 1 : 0));
                        DateUtil.currentDate=date;
                    }
                    MyPrint.print("clickDate..."+s);
                }

                @Override
                public void changeDate(CustomDate date) {
                    //修改头部年份
                    String showMonth="";
                    // Called with the date a card now shows, this rebuilds the header with the
                    // same mapping as getStringMonth; a month outside 1-12 leaves only the year.
                    switch (date.month){
                        case 1:showMonth=UIUtils.getString(R.string.january);break;
                        case 2:showMonth=UIUtils.getString(R.string.February);break;
                        case 3:showMonth=UIUtils.getString(R.string.March);break;
                        case 4:showMonth=UIUtils.getString(R.string.April);break;
                        case 5:showMonth=UIUtils.getString(R.string.May);break;
                        case 6:showMonth=UIUtils.getString(R.string.June);break;
                        case 7:showMonth=UIUtils.getString(R.string.July);break;
                        case 8:showMonth=UIUtils.getString(R.string.August);break;
                        case 9:showMonth=UIUtils.getString(R.string.September);break;
                        case 10:showMonth=UIUtils.getString(R.string.October);break;
                        case 11:showMonth=UIUtils.getString(R.string.November);break;
                        case 12:showMonth=UIUtils.getString(R.string.December);break;
                    }
                    monthText.setText(showMonth+" "+date.year);
                }
            }, 1);
        }
        adapter = new CalendarViewAdapter<>(views);
        mViewPager.setAdapter(adapter);
        // 498 % 3 is 0, the same card index that updateCalendarView would compute for this
        // starting page.
        mViewPager.setCurrentItem(498);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Direction has to be measured first, because updateCalendarView reads mDirection
                // and then resets it.
                measureDirection(position);
                updateCalendarView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps a 1-12 month number to its localized name from the string resources; any other number
     * yields an empty string.
     */
    private String getStringMonth(int month) {
        String showMonth="";
        switch (month) {
            case 1:
                showMonth = UIUtils.getString(R.string.january);
                break;
            case 2:
                showMonth = UIUtils.getString(R.string.February);
                break;
            case 3:
                showMonth = UIUtils.getString(R.string.March);
                break;
            case 4:
                showMonth = UIUtils.getString(R.string.April);
                break;
            case 5:
                showMonth = UIUtils.getString(R.string.May);
                break;
            case 6:
                showMonth = UIUtils.getString(R.string.June);
                break;
            case 7:
                showMonth = UIUtils.getString(R.string.July);
                break;
            case 8:
                showMonth = UIUtils.getString(R.string.August);
                break;
            case 9:
                showMonth = UIUtils.getString(R.string.September);
                break;
            case 10:
                showMonth = UIUtils.getString(R.string.October);
                break;
            case 11:
                showMonth = UIUtils.getString(R.string.November);
                break;
            case 12:
                showMonth = UIUtils.getString(R.string.December);
                break;
        }
        return showMonth;
    }

    /**
     * 计算方向
     */
    private void measureDirection(int arg0) {

        // A higher position is a swipe to the next page (RIGHT) and a lower one is LEFT; an equal
        // position leaves mDirection as it is, which after updateCalendarView is NO_SILDE.
        if (arg0 > mCurrentIndex) {
            mDirection = StatisticsFragment.SildeDirection.RIGHT;

        } else if (arg0 < mCurrentIndex) {
            mDirection = StatisticsFragment.SildeDirection.LEFT;
        }
        mCurrentIndex = arg0;
    }

    /**
     * 更新CustomDate，此方法在ViewPager滑动后调用
     */
    private void updateCalendarView(int arg0) {
        // The card for a position is position % card count: going from 498 to 499 calls rightSlide
        // on card 1, and going from 498 to 497 calls leftSlide on card 2.
        mShowViews = adapter.getAllItems();
        if (mDirection == StatisticsFragment.SildeDirection.RIGHT) {
            mShowViews[arg0 % mShowViews.length].rightSlide();
        } else if (mDirection == StatisticsFragment.SildeDirection.LEFT) {
            mShowViews[arg0 % mShowViews.length].leftSlide();
        }
        // Reset so that selecting the same position again does not slide a card a second time.
        mDirection = StatisticsFragment.SildeDirection.NO_SILDE;
    }
}
