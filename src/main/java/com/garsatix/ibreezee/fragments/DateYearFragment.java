/*
 * Shows a three-page year picker in which each page lists twelve consecutive years and the middle
 * page holds the current year. Tapping a year earlier than DateUtil.getYear() posts a
 * ChooseDateMsg of kind 3 on the EventBus. findView fills the three lists from
 * CalendarUtil.getYear() through countData, attaches YearPagerAdapter and opens the middle page.
 * Each instantiateItem builds a new page view with its own ChooseYearAdapter and listener, and
 * destroyItem removes it.
 */
package com.garsatix.ibreezee.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.RecyclerView.Recycler;
import com.garsatix.ibreezee.adapter.ChooseYearAdapter;
import com.garsatix.ibreezee.base.MyBaseFragment;
import com.garsatix.ibreezee.data.ChooseDateMsg;
import com.garsatix.ibreezee.utils.CalendarUtil;
import com.garsatix.ibreezee.view.calendar.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DateYearFragment extends MyBaseFragment {
    private ViewPager mViewPager;
    /**
     * These are the year lists behind pages 0, 1 and 2; they are filled once in findView and read
     * by the click listeners.
     */
    private List<String> mData1=new ArrayList<>();
    private List<String> mData2=new ArrayList<>();
    private List<String> mData3=new ArrayList<>();
    /**
     * Tracks the selected page and starts at 1 to match setCurrentItem(1).
     */
    private int mCurrentIndex = 1;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_date_year,container,false);
        findView(view);
        return view;
    }

    private void findView(View view){
        mViewPager=(ViewPager) view.findViewById(R.id.year_viewpager);
        mData1.clear();
        mData2.clear();
        mData3.clear();
        // The base years step by 12 so the pages join up: for year N, page 0 gets N-22 to N-11,
        // page 1 gets N-10 to N+1, and page 2 gets N+2 to N+13.
        mData1.addAll(countData(CalendarUtil.getYear() - 12));
        mData2.addAll(countData(CalendarUtil.getYear()));
        mData3.addAll(countData(CalendarUtil.getYear() + 12));
        YearPagerAdapter adapter=new YearPagerAdapter();
        mViewPager.setAdapter(adapter);
        // Opens on the middle page, whose list contains the current year.
        mViewPager.setCurrentItem(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Returns twelve year strings in ascending order, ending one year after the argument. The
     * increment makes the last year yearPager + 1, and counting i down from 11 starts eleven years
     * before it, so 100 gives 90 through 101.
     */
    private List<String> countData(int yearPager){
        yearPager++;
        List<String>tempData=new ArrayList<>();
        for (int i = 11; i >= 0; i--) {
            tempData.add("" + (yearPager - i));
        }
        return tempData;
    }

    class YearPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count is fixed at three, one page per year list.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FragmentActivity activity = getActivity();
            View view = View.inflate(activity, R.layout.pager_month_item, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
            ChooseYearAdapter adapter=null;
            // Each page gets its own list and listener; the inner position is the index of the
            // tapped year in that page's list.
            if (position == 1) {
                adapter=new ChooseYearAdapter(R.layout.choose_month, mData2);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Only years strictly before DateUtil.getYear() are posted; taps on the
                        // current or a later year do nothing.
                        if (DateUtil.getYear() > Integer.parseInt(mData2.get(position))) {
                            EventBus.getDefault().post(new ChooseDateMsg(mData2.get(position),3));
                        }
                    }
                });
            }
            else if (position == 0) {
                adapter= new ChooseYearAdapter(R.layout.choose_month, mData1);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (DateUtil.getYear() > Integer.parseInt(mData1.get(position))) {
                            EventBus.getDefault().post(new ChooseDateMsg(mData1.get(position),3));
                        }
                    }
                });
            }
            else if(position==2){
                adapter=new ChooseYearAdapter(R.layout.choose_month, mData3);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (DateUtil.getYear() > Integer.parseInt(mData3.get(position))) {
                            EventBus.getDefault().post(new ChooseDateMsg(mData3.get(position),3));
                        }
                    }
                });
            }
            Recycler.setGrid4Recycler(recyclerView,adapter);
            // The view is attached here and detached in destroyItem, so it stays in the container
            // only while its page is alive.
            container.addView(view);
            return view;
        }
    }
}
