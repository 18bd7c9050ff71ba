/*
 * Hosts the statistics screen and keeps the chosen day in the shared static DateUtil.currentDate.
 * It listens on EventBus only between onResume and onPause. A "refreshDataFragment" event sets
 * isChoose and recomputes the date through loadData, applying a before-noon step back to the
 * previous day. Any message sent to the handler resumes simpleFragment and broadcasts the action
 * "SleepReport" carrying the current time as "date". The static isFirst is reset on destroy, so
 * the next instance writes its computed date into DateUtil.currentDate once.
 */
package com.garsatix.ibreezee.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.utils.CalendarUtil;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.calendar.CustomDate;
import com.garsatix.ibreezee.view.calendar.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatisticFragment extends Fragment {
    private String time;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private String temp;
    /**
     * Both flags are static, so every instance shares them. loadData clears them after writing the
     * computed date into DateUtil.currentDate.
     */
    public static boolean isChoose;
    public static boolean isFirst = true;
    public Dialog mCustomProgressDialog;
    public static List<String> daysWithData = new ArrayList<>();
    private Fragment simpleFragment;
    private boolean isFirstEnter = true;
    /**
     * A no-argument Handler runs on the Looper of the thread that creates the fragment.
     * handleMessage ignores the message's contents, so any message triggers the resume and the
     * broadcast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (simpleFragment != null) {
                simpleFragment.onResume();
            }
            SendBroadCast("SleepReport");
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_statistic, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * MAIN delivers on the main thread. Only "refreshDataFragment" has an effect;
     * "refreshDayFragment" is matched but does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if ("refreshDataFragment".equals(event)) {
            isChoose = true;
            loadData();

        } else if ("refreshDayFragment".equals(event)) {

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the static flag lets the next instance overwrite the shared date on its first
        // load.
        isFirst = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MainActivity also calls onResume directly when another user is chosen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 加载的数据
     */
    private void loadData() {
        MApplication.getCurrentUser();
        if (DateUtil.currentDate != null) {
            // Formats the shared date as yyyy-MM-dd with zero padding; month 3 and day 7 give
            // "-03-07".
            time = (DateUtil.currentDate.year + String.format("-%02d-%02d", DateUtil.currentDate.month, DateUtil.currentDate.day));
            Calendar calendar = Calendar.getInstance();
            String currentDate = CalendarUtil.getNowTime();
            // Only the first call per instance may step back: if the date is today and the hour is
            // before 12, the previous day is used instead.
            if (isFirstEnter) {
                isFirstEnter = false;
                if (currentDate.equals(time) && calendar.get(Calendar.HOUR_OF_DAY) < 12) {
                    time = CalendarUtil.getBeforeoneDay(time);
                }
            }
            if (isChoose || isFirst) {
                isFirst = false;
                isChoose = false;
                // Parsing relies on the yyyy-MM-dd layout: 0–4 is the year, 5–7 the month and
                // everything from 8 the day.
                DateUtil.currentDate.year = Integer.parseInt(time.substring(0, 4));
                DateUtil.currentDate.month = Integer.parseInt(time.substring(5, 7));
                DateUtil.currentDate.day = Integer.parseInt(time.substring(8, time.length()));
            }

        } else {
            // With no shared date yet, today is used. Before 12 it steps back a day, whatever
            // isFirstEnter says.
            Calendar calendar = Calendar.getInstance();
            time = Utils.getStringDate(calendar.getTime(), "yyyy-MM-dd");

            if (calendar.get(Calendar.HOUR_OF_DAY) < 12) {
                time = CalendarUtil.getBeforeoneDay(time);
            }
            if (isChoose || isFirst) {
                isFirst = false;
                isChoose = false;
                DateUtil.currentDate = new CustomDate();
                DateUtil.currentDate.year = Integer.parseInt(time.substring(0, 4));
                DateUtil.currentDate.month = Integer.parseInt(time.substring(5, 7));
                DateUtil.currentDate.day = Integer.parseInt(time.substring(8, time.length()));
            }
        }
        // temp holds the year followed by the two-digit month, taken from characters 0–3 and 5–6
        // of time.
        temp = time.substring(0, 4) + time.substring(5, 7);
    }


    private void loadData(String time) {
        this.time = time;
        MApplication.getCurrentUser();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so events reach this fragment only while it is
        // resumed.
        EventBus.getDefault().unregister(this);

    }


    /**
     * Sends an implicit broadcast whose action is the given name, with time as the "date" extra.
     * getActivity() must be non-null, so this only works while the fragment is attached.
     */
    private void SendBroadCast(String receiverName) {
        Intent intent = new Intent();
        intent.putExtra("date", time);
        intent.setAction(receiverName);
        getActivity().sendBroadcast(intent);
    }
}
