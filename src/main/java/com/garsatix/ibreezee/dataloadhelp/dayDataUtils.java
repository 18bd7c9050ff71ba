/*
 * Prepares single-day statistics for a list adapter from the sleep report and sleep status held by
 * MApplication. When type is "SleepReport", loadData sets the date and weekday. It then fills
 * maxNum from the report's four extremes, or clears those slots when there is no report. The array
 * is passed on in both cases, so the adapter sees nulls rather than a null array. It also converts
 * each interval of the sleep status into minute indexes with getDataList and logs the sizes of
 * several fetched lists.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 单天统计数据加载辅助类
 */

public class dayDataUtils {

    /**
     * Instance field kept across calls: with a null report, its values are cleared, so the
     * adapter gets nulls. Only indexes 0–3 are ever written.
     */
    private String[] maxNum = new String[6];

    public dayDataUtils() {

    }

    public void loadData(String date, String type, StatisticsExpandableListAdapter adapter) {
        // A null type throws NullPointerException; any other type leaves the adapter untouched.
        String weekday = CalendarUtil.getHouoneDay(date);
        if (type.equals("SleepReport")) {

            RealSleepStatus mRealSleepStatus;
            mRealSleepStatus = MApplication.getSleepStatus();
            SleepReport mSleepReport = MApplication.getSleepReport();

            // The date is set before the report check, so it is updated even when no report is
            // available.
            adapter.setDate(date, weekday);
            if (mSleepReport != null) {

                int rr_max = mSleepReport.getRr_max();
                int rr_min = mSleepReport.getRr_min();
                int hr_max = mSleepReport.getHr_max();
                int hr_min = mSleepReport.getHr_min();
                maxNum[0] = hr_max + "";
                maxNum[1] = hr_min + "";
                maxNum[2] = rr_max + "";
                maxNum[3] = rr_min + "";
            } else {
                // Clears slots 0–3 only (the end index 4 is exclusive), so a day without a report
                // does not show values left by an earlier call.
                Arrays.fill(maxNum, 0, 4, null);
            }

            List<List<Integer>> bodyMoveList = new ArrayList<>();
            List<List<Integer>> monitorList = new ArrayList<>();
            List<List<Integer>> leaveList = new ArrayList<>();
            List<List<Integer>> errorList = new ArrayList<>();

            // Each interval string needs at least 12 characters with digits at positions 8–11,
            // hour then minute. Otherwise substring or the parse in getDataList throws, and
            // loadData stops here without reaching setFuData.
            if (mRealSleepStatus != null) {
                for (RealSleepStatus.BodyMoveDataBean bodyMoveDataBean : mRealSleepStatus.getBodyMoveData()) {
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
                // Logs only how many error intervals were converted; an empty error list logs 0.
                MyPrint.print("errortimes!=null" + errorList.size());

            }

            adapter.setFuData(maxNum);

            MApplication.getHrDataList();
            MApplication.getRrDataList();
            SleepQuality mQualityList = MApplication.getQualityList();
            // The quality data is logged only when the list is present, so a missing list is
            // skipped rather than dereferenced.
            if (mQualityList != null) {
                MyPrint.print("mQualityList!=null" + mQualityList.getSleepQualityData().toString());

            }
            MApplication.getHrStatisticsList();
            MApplication.getRrStatisticsList();
            MApplication.getEmotionContentList();

            List<?> hrDateList = MApplication.getHrStatusList();
            List<?> rrDateList = MApplication.getRrStatusList();
            // Each status list is null-checked before its size is logged, so a missing list
            // produces no log line.
            if (hrDateList != null) {
                MyPrint.print("DayChartHr///setHrRrDate...hr" + hrDateList.size());
            }
            if (rrDateList != null) {
                MyPrint.print("DayChartHr///setHrRrDate...rr" + rrDateList.size());
            }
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
        // The scale starts at noon: 12:00 maps to 0, 23:59 to 719, 00:00 to 720 and 11:59 to 1439.
        // A span crossing midnight, such as 22:00–02:00, therefore stays increasing (600 to 840).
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
        // The span 600–840 gives 241 entries. A span whose end falls before its start on this
        // scale, such as 10:00–13:00 (1320 to 60), gives an empty list rather than failing.
        for (int i = starttime; i <= endTime; i++) {
            dataList.add(i);
        }
        return dataList;
    }
}
