/*
 * Shows a month picker that pages through years without end. A ViewPager of Integer.MAX_VALUE
 * pages, starting at 499, reuses three views, and each view's list of twelve year-month strings is
 * rebuilt on every swipe. tempYear and the header text both move by one per page step. The three
 * lists are then refilled so that the shown view holds tempYear and its neighbours hold the years
 * on either side. Tapping a month goes through dealClick, which posts a ChooseDateMsg of kind 2
 * only for months before the current one.
 */
package com.garsatix.ibreezee.fragments;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.RecyclerView.Recycler;
import com.garsatix.ibreezee.adapter.ChooseMonthAdapter;
import com.garsatix.ibreezee.base.MyBaseFragment;
import com.garsatix.ibreezee.data.ChooseDateMsg;
import com.garsatix.ibreezee.utils.CalendarUtil;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.calendar.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DatemonthFragment extends MyBaseFragment {
    private ViewPager mViewPager;
    /**
     * Last selected page; it starts at 499 to match setCurrentItem(499), and 499 % 3 = 1 puts
     * views[1], backed by mData1 holding tempYear, on screen first.
     */
    private int mCurrentIndex = 499;
    private TextView tvCurrentMonth;
    /**
     * Year of the page on screen: findView sets it from CalendarUtil.getYear(), onPageSelected
     * moves it by one per step, and dealClick builds the chosen date from it.
     */
    public int tempYear = 2018;
    /**
     * Lists behind views 0, 1 and 2, each holding twelve "year-month" strings built from the
     * monthchoose array.
     */
    private List<String> mData=new ArrayList<>();
    private List<String> mData1=new ArrayList<>();
    private List<String> mData2=new ArrayList<>();
    private MonthPagerAdapter monthPagerAdapter;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_date_month,container,false);
        findView(view);
        return view;
    }

    private void findView(View view){
        tempYear = CalendarUtil.getYear();
        mViewPager=(ViewPager) view.findViewById(R.id.month_viewpager);
        tvCurrentMonth=(TextView) view.findViewById(R.id.tvCurrentMonth);
        // The header holds the year as plain digits because onPageSelected parses it back to an
        // integer to step it.
        tvCurrentMonth.setText(CalendarUtil.getYear()+"");
        tempData();
        initViews();
        monthPagerAdapter=new MonthPagerAdapter();
        mViewPager.setAdapter(monthPagerAdapter);
        // Page 499 maps to views[1], which tempData filled with tempYear.
        mViewPager.setCurrentItem(499);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A lower position is a swipe back and a higher one a swipe forward; selecting the
                // same position changes neither the header nor tempYear.
                if (mCurrentIndex > position) {
                    tvCurrentMonth.setText((Integer.parseInt(tvCurrentMonth
                            .getText().toString()) - 1) + "");
                    tempYear = tempYear - 1;
                } else if (mCurrentIndex < position) {
                    tvCurrentMonth.setText((Integer.parseInt(tvCurrentMonth
                            .getText().toString()) + 1) + "");
                    tempYear = tempYear + 1;
                    mData.clear();
                    UIUtils.getStringArr(R.array.monthchoose);
                }
                mCurrentIndex = position;
                // Refills the list behind the page now shown (position % 3) with tempYear, and the
                // neighbour lists with the years beside it, because those views are reused. For
                // example, going from 499 to 500 rewrites mData2.
                if (mCurrentIndex % views.length == 0) {
                    mData.clear();
                    for (String month : UIUtils.getStringArr(R.array.monthchoose)) {
                        mData.add(tempYear + "-" + month);
                    }
                    chooseMonthAdapter.notifyDataSetChanged();
                    // The next view in cyclic order, (index + 1) mod 3, gets the following year
                    // and the previous view gets the year before, so a swipe in either direction
                    // lands on a filled list.
                    fillMonths(mData1, tempYear + 1, chooseMonthAdapter1);
                    fillMonths(mData2, tempYear - 1, chooseMonthAdapter2);
                } else if (mCurrentIndex % views.length == 1) {
                    mData1.clear();
                    for (String month : UIUtils.getStringArr(R.array.monthchoose)) {
                        mData1.add(tempYear + "-" + month);
                    }
                    chooseMonthAdapter1.notifyDataSetChanged();
                    fillMonths(mData2, tempYear + 1, chooseMonthAdapter2);
                    fillMonths(mData, tempYear - 1, chooseMonthAdapter);
                } else {
                    mData2.clear();
                    for (String month : UIUtils.getStringArr(R.array.monthchoose)) {
                        mData2.add(tempYear + "-" + month);
                    }
                    chooseMonthAdapter2.notifyDataSetChanged();
                    fillMonths(mData, tempYear + 1, chooseMonthAdapter);
                    fillMonths(mData1, tempYear - 1, chooseMonthAdapter1);
                }
                // Makes the pager redo its pages so the refilled lists appear.
                monthPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Initial fill around tempYear: mData gets the previous year, mData1 this year and mData2 the
     * next, matching views 0, 1 and 2 with page 499 showing views[1].
     */
    private void tempData(){
        mData.clear();
        mData1.clear();
        mData2.clear();
        for (String month : UIUtils.getStringArr(R.array.monthchoose)) {
            mData.add((tempYear - 1) + "-" + month);
            mData1.add(tempYear + "-" + month);
            mData2.add((tempYear + 1) + "-" + month);
        }
    }

    /**
     * Clears the list, refills it with twelve entries for the given year and tells the adapter to
     * redraw; the list and adapter passed in must belong together.
     */
    private void fillMonths(List<String> list, int year, ChooseMonthAdapter adapter) {
        list.clear();
        for (String month : UIUtils.getStringArr(R.array.monthchoose)) {
            list.add(year + "-" + month);
        }
        adapter.notifyDataSetChanged();
    }

    ChooseMonthAdapter chooseMonthAdapter;
    ChooseMonthAdapter chooseMonthAdapter1;
    ChooseMonthAdapter chooseMonthAdapter2;
    /**
     * The three page views reused across all pager positions; view i is backed by the list and
     * adapter with the matching suffix (none, 1 or 2).
     */
    private View[] views=new View[3];
    private void initViews(){
        for (int i = 0; i < 3; i++) {
            View view = View.inflate(getActivity(), R.layout.pager_month_item, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
            if (i == 0) {
                chooseMonthAdapter=new ChooseMonthAdapter(R.layout.choose_month,mData);
                chooseMonthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // All three listeners pass only the tapped index, because tempYear already
                        // names the year on screen.
                        dealClick(position);
                    }
                });
                Recycler.setGrid4Recycler(recyclerView, chooseMonthAdapter);
            } else if (i == 1) {
                chooseMonthAdapter1=new ChooseMonthAdapter(R.layout.choose_month,mData1);
                chooseMonthAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        dealClick(position);
                    }
                });
                Recycler.setGrid4Recycler(recyclerView, chooseMonthAdapter1);

            } else {
                chooseMonthAdapter2=   new ChooseMonthAdapter(R.layout.choose_month,mData2);
                chooseMonthAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        dealClick(position);

                    }
                });
                Recycler.setGrid4Recycler(recyclerView, chooseMonthAdapter2);

            }
            views[i] = view;
        }
    }

    private void dealClick(int position) {
        // position is the index in the twelve-entry list, so adding 1 gives the month; position 2
        // gives month 3 and the string tempYear followed by "03".
        int month = position + 1;
        String chooseDate = "";
        if (month < 10) {
            chooseDate = tempYear + "0" + month;
        } else {
            chooseDate = tempYear + "" + month;
        }
        // Later years return, and within the current year the current and later months return, so
        // only months strictly before the current month are posted, with kind 2.
        if (tempYear > DateUtil.getYear()) {
            return;
        } else if (tempYear == DateUtil.getYear()) {
            if (month >= DateUtil.getMonth()) {
                return;
            }
        }
        EventBus.getDefault().post(new ChooseDateMsg(chooseDate,2));

    }


    class MonthPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages let the user keep swiping, while only three views exist,
            // chosen by position % 3.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, which is how the
            // refilled lists reach the screen.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A view can have only one parent, so once all three views are attached, the one for
            // this slot is detached before it is added again at index 0.
            if (container.getChildCount() == views.length) {
                container.removeView(views[position % views.length]);
            }
            container.addView(views[position % views.length], 0);
            // The view itself is the page key, matching the identity check in isViewFromObject.
            return views[position % views.length];
        }
    }
}
