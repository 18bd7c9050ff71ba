/*
 * Turns the app-wide sleep report and sleep status into values for a statistics list adapter.
 * loadData acts only for the type "SleepReport". It first sends the date and its weekday to the
 * adapter. If no report is held, it sends null and stops; otherwise it copies four report extremes
 * as strings into a reused array and passes that array on. It also walks the four interval lists
 * of the sleep status and uses getDataList to turn each start/end pair into the run of minute
 * indexes it covers.
 */
package com.garsatix.ibreezee.dataloadhelp;

import android.support.annotation.NonNull;

import com.garsatix.ibreezee.adapter.StatisticsExpandableListAdapter;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.RealSleepStatus;
import com.garsatix.ibreezee.data.SleepQuality;
import com.garsatix.ibreezee.jsonbean.SleepReport;
import com.garsatix.ibreezee.utils.CalendarUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.view.calendar.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class StatisticsDataUtils {

    /**
     * Reused across calls: slots 0–3 hold the report's hr maximum, hr minimum, rr maximum and rr
     * minimum as text. Slots 4 and 5 are never written and stay null. When the report is null the
     * method returns early, so earlier values stay in place.
     */
    private String[] maxNum = new String[6];

    public StatisticsDataUtils() {

    }

    public void loadData(String date, String type, StatisticsExpandableListAdapter adapter) {
        String weekday = CalendarUtil.getHouoneDay(date);
        RealSleepStatus mRealSleepStatus;
        mRealSleepStatus = MApplication.getSleepStatus();
        // A null type throws NullPointerException here; for any string other than "SleepReport"
        // the call does nothing beyond the weekday lookup above.
        if (type.equals("SleepReport")) {
            SleepReport mSleepReport = MApplication.getSleepReport();//不可以放这
            adapter.setDate(date, weekday);

            // With no report, the adapter receives null instead of the array, after the date has
            // already been set, and nothing below runs.
            if (mSleepReport == null) {
                adapter.setFuData(null);
                return;
            }

            if (mSleepReport != null) {
                int day = 0;
                if (DateUtil.currentDate != null) {
                    day = DateUtil.currentDate.day;
                }
                int rr_max = mSleepReport.getRr_max();
                int rr_min = mSleepReport.getRr_min();
                int hr_max = mSleepReport.getHr_max();
                int hr_min = mSleepReport.getHr_min();
                // Numbers become strings by concatenation, so an hr maximum of 88 is stored as
                // "88".
                maxNum[0] = hr_max + "";
                maxNum[1] = hr_min + "";
                maxNum[2] = rr_max + "";
                maxNum[3] = rr_min + "";

            }

            List<List<Integer>> bodyMoveList = new ArrayList<>();
            List<List<Integer>> monitorList = new ArrayList<>();
            List<List<Integer>> leaveList = new ArrayList<>();
            List<List<Integer>> errorList = new ArrayList<>();
            if (mRealSleepStatus != null) {
                for (RealSleepStatus.BodyMoveDataBean bodyMoveDataBean : mRealSleepStatus.getBodyMoveData()) {
                    // Characters 8–9 of each start and end string are read as the hour and 10–11
                    // as the minute. A string shorter than 12 characters throws
                    // StringIndexOutOfBoundsException, and non-digits at those positions make
                    // getDataList throw NumberFormatException.
                    String shour = bodyMoveDataBean.getS().substring(8, 10);
                    String ehour = bodyMoveDataBean.getE().substring(8, 10);
                    String sminute = bodyMoveDataBean.getS().substring(10, 12);
                    String eminute = bodyMoveDataBean.getE().substring(10, 12);

                    List<Integer> dataList = getDataList(shour, ehour, sminute, eminute);

                    bodyMoveList.add(dataList);//后期要改
                }
                for (RealSleepStatus.LeaveDataBean leaveDataBean : mRealSleepStatus.getLeaveData()) {
                    String shour = leaveDataBean.getS().substring(8, 10);
                    String ehour = leaveDataBean.getE().substring(8, 10);
                    String sminute = leaveDataBean.getS().substring(10, 12);
                    String eminute = leaveDataBean.getE().substring(10, 12);
                    List<Integer> dataList = getDataList(shour, ehour, sminute, eminute);

                    leaveList.add(dataList);//后期要改
                }
                for (RealSleepStatus.MonitorDataBean monitorDataBean : mRealSleepStatus.getMonitorData()) {
                    String shour = monitorDataBean.getS().substring(8, 10);
                    String ehour = monitorDataBean.getE().substring(8, 10);
                    String sminute = monitorDataBean.getS().substring(10, 12);
                    String eminute = monitorDataBean.getE().substring(10, 12);

                    List<Integer> dataList = getDataList(shour, ehour, sminute, eminute);

                    monitorList.add(dataList);
                }
                for (RealSleepStatus.ErrorDataBean errorDataBean : mRealSleepStatus.getErrorData()) {
                    String shour = errorDataBean.getS().substring(8, 10);
                    String ehour = errorDataBean.getE().substring(8, 10);
                    String sminute = errorDataBean.getS().substring(10, 12);
                    String eminute = errorDataBean.getE().substring(10, 12);

                    List<Integer> dataList = getDataList(shour, ehour, sminute, eminute);

                    errorList.add(dataList);
                }
            }
            adapter.setFuData(maxNum);
            MApplication.getHrDataList();
            MApplication.getRrDataList();
            SleepQuality qualityList = MApplication.getQualityList();
            qualityList.getSleepQualityData();
            MApplication.getHrStatisticsList();
            MApplication.getRrStatisticsList();
            MApplication.getEmotionContentList();

            MyPrint.print("testtime.......StatisticsDataUtils....time3=" + System.currentTimeMillis());
        }
    }

    /**
     * 格式化数据成（通过下表）
     * 把 时:分 换算成从中午12点起的分钟数，返回起止之间的每一分钟
     */
    @NonNull
    private List<Integer> getDataList(String s, String e, String f, String g) {

        List<Integer> dataList = new ArrayList<>();

        int shour = Integer.parseInt(s);//09
        int ehour = Integer.parseInt(e);//09
        int sminute = Integer.parseInt(f);//07
        int eminute = Integer.parseInt(g);//07

        int starttime, endTime;
        // Maps clock time to minutes after noon, so hours 12–23 come first and 0–11 follow: 23:30
        // gives 11*60+30 = 690 and 01:15 gives 13*60+15 = 795.
        if (shour >= 12) {
            starttime = (shour - 12) * 60 + sminute;
        } else {
            starttime = (shour + 12) * 60 + sminute;
        }
        if (ehour >= 12) {
            endTime = (ehour - 12) * 60 + eminute;
        } else {
            endTime = (ehour + 12) * 60 + eminute;
        }
        // Both ends are inclusive: 690 to 795 yields 106 entries, and an equal start and end yield
        // one. An end that falls earlier on this noon-based scale (start 06:00 = 1080, end 13:00 =
        // 60) yields an empty list.
        for (int i = starttime; i <= endTime; i++) {
            dataList.add(i);
        }
        return dataList;
    }
}
