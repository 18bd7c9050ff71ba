/*
 * Shows one day's data through a DayUiHelper, which builds the view, loads the data and owns a
 * broadcast receiver; this fragment only decides which date to show. Each resume first relabels
 * the header from DayUiHelper.temptime. It then takes the date from StatisticsFragment's shared
 * static date when that fragment's flag is set, or from DetailedAty.time otherwise. The date is
 * passed to the helper without dashes. The receiver is unregistered on destroy.
 */
package com.garsatix.ibreezee.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsatix.ibreezee.atys.DetailedAty;
import com.garsatix.ibreezee.base.MyBaseFragment;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.uihelp.DayUiHelper;
import com.garsatix.ibreezee.utils.CalendarUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.Calendar;

public class DayFragment extends MyBaseFragment {
    private  DayUiHelper uiHelp;

    private boolean isFirst=true;
    String time;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         // The helper is created here, and initData, onResume and onDestroy use uiHelp without a
         // null check, so they rely on this having run first.
         uiHelp = new DayUiHelper(getActivity().getLayoutInflater(),null, getActivity());
        return uiHelp.getView();
    }

    @Override
    protected void initData() {
        super.initData();
        uiHelp.initData();
    }



    @Override
    public void onResume() {
        super.onResume();
        MyPrint.print("resume...dayfragment");
        if(DayUiHelper.temptime.length()!=0){
            if(HttpRestClient.language.equals("zh_CN")){
                // temptime is read as compact yyyyMMdd: characters 0–3 give the year, 4–5 the
                // month and 6–7 the day. A value shorter than 8 characters throws
                // StringIndexOutOfBoundsException.
                String temp=DayUiHelper.temptime.substring(0,4)+"年"+DayUiHelper.temptime.substring(4,6)+"月"+DayUiHelper.temptime.substring(6,8)+"日";
                uiHelp.setDate(temp);
            }else {
                String temp=DayUiHelper.temptime.substring(0,4)+"-"+DayUiHelper.temptime.substring(4,6)+"-"+DayUiHelper.temptime.substring(6,8);
              uiHelp.setDate(UIUtils.getEngData(temp));
            }
        }

        if(StatisticsFragment.isStaticData){
            time= StatisticsFragment.currentDate;
            Calendar calendar=Calendar.getInstance();
            String currentDate=CalendarUtil.getNowTime();
            // Only on the first resume: if the shared date is today and the hour is before 12,
            // step back one day. The result is written back to the shared field so other readers
            // see the same day.
            if(isFirst&&currentDate.replaceAll("-","").equals(time)&&calendar.get(Calendar.HOUR_OF_DAY)<12){
                time= CalendarUtil.getBeforeoneDay(currentDate).replaceAll("-","");
                StatisticsFragment.currentDate=time;
            }
            // isFirst is cleared only in this branch, so the noon rule can still apply later if
            // the static flag was off at first.
            isFirst=false;
        }else {
            time=DetailedAty.time;

        }
        MyPrint.print("loadData...."+time);
        // DetailedAty.time may carry dashes, so they are stripped before loading.
        uiHelp.loadData(time.replaceAll("-",""));
    }
    /**
     * Null-checked because callers may reach this before initView has created the helper.
     */
    public void loadData(String currentDate){
        if(uiHelp!=null){
            uiHelp.loadData(currentDate);
        }
    }
    /**
     * Today's date with any dashes removed, in the same form the helper loads.
     */
    public String getCurrentDate(){
        return CalendarUtil.getNowTime().replaceAll("-","");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelp.unRegisterReceiver();
    }


}
