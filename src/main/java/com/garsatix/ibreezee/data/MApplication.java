/*
 * Android Application subclass that initialises the xUtils, preference and JPush libraries when
 * the process starts, and serves as a process-wide store of session and sleep-monitoring data.
 * Screens share state through its static fields: the logged-in users, the guardian record,
 * heart-rate and respiration series and statistics, sleep reports and status, friend lists and
 * messages. Nothing here is persisted, so every value lasts only as long as the process and
 * returns to its initial value after a restart. Most fields are null until a setter runs, while
 * uid, uuid and the three public value lists start empty.
 */
package com.garsatix.ibreezee.data;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.garsatix.ibreezee.data.sleep.BetwoonTime;
import com.garsatix.ibreezee.jsonbean.EmotionContent;
import com.garsatix.ibreezee.jsonbean.HrStatistics;
import com.garsatix.ibreezee.jsonbean.RrStatistics;
import com.garsatix.ibreezee.jsonbean.SleepStatus;
import com.garsatix.ibreezee.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 保存用于全局的变量
 *
 */

public class MApplication extends Application {
    /**
     * Start as empty strings rather than null, so string methods can be called on them before they
     * are assigned.
     */
    public static String uid="";
    public static String uuid="";
    private static EmotionContent emotionContentList;
    private static List<HrStatistics> hrStatisticsList;
    private static List<RrStatistics> RrStatisticsList;
    private static List<SleepStatus> jianceData;
    /**
     * Public as well as behind getters and setters, so code may assign currentUser and masterUser
     * directly.
     */
    public  static  User currentUser;
    public  static  User masterUser;
    /**
     * Guardian record: getmGuanli and getGuardian both return this same field, and setGuanLi is
     * its only setter.
     */
    private static Guandian mGuanli;
    private static List<List<RealHr.HrDataBean>> hrDataList;
    /**
     * Created once when the class loads and never replaced here, so all code sees the same list
     * object and must clear it itself to drop old values; rrValues and allDayDatas work the same
     * way.
     */
    public static List<Integer> hrValues=new ArrayList<>();
    public static List<Integer> rrValues=new ArrayList<>();
    private static List<List<RealRr.RrDataBean>> rrDataList;
    private static SleepQuality.SleepQualityTimeBean sleepCycleData;
    /**
     * Named in full because an unqualified SleepReport in this package resolves to the
     * data.SleepReport class, which is a different type.
     */
    private static com.garsatix.ibreezee.jsonbean.SleepReport sleepReport;
    private static List<BetwoonTime> betweenTime;
    public static List<RealTimeData> allDayDatas=new ArrayList<>();
    private static List<String> ShareFriendUid;
    /**
     * Public as well as reachable through getFriends and setFriends, both of which use this one
     * field.
     */
    public static List<Friend> friends;
    private static MsgData msgData;
    private static List<RealHr.HrStatusDataBean> hrStatusList;
    private static List<RealRr.RrStatusDataBean> rrStatusList;

    public static User getMasterUser() {
        return masterUser;
    }

    public static void setMasterUser(User masterUser) {
        MApplication.masterUser = masterUser;
    }

    public static Guandian getmGuanli() {
        return mGuanli;
    }

    public static void setGuanLi(Guandian mGuanli) {
        MApplication.mGuanli = mGuanli;
    }

    public static List<SleepStatus> getJianceData() {
        return jianceData;
    }

    public static void setJianceData(List<SleepStatus> jianceData) {
        MApplication.jianceData = jianceData;
    }

    public static List<HrStatistics> getHrStatisticsList() {
        return hrStatisticsList;
    }

    public static void setHrStatisticsList(List<HrStatistics> hrStatisticsList) {
        MApplication.hrStatisticsList = hrStatisticsList;
    }

    public static List<RrStatistics> getRrStatisticsList() {
        return RrStatisticsList;
    }

    public static void setRrStatisticsList(List<RrStatistics> rrStatisticsList) {
        RrStatisticsList = rrStatisticsList;
    }

    public static EmotionContent getEmotionContentList() {
        return emotionContentList;
    }

    public static void setEmotionContentList(EmotionContent emotionContentList) {
        MApplication.emotionContentList = emotionContentList;
    }

    private static SleepQuality qualityList;
    private static RealSleepStatus mSleepStatus;
    @Override
    public void onCreate() {
        // xUtils is initialised before super.onCreate, then PreferenceUtil and JPush follow.
        // Application.onCreate runs before any activity, so these libraries are ready by the time
        // screens start.
        x.Ext.init(this);
        super.onCreate();
        // 初始化工具类
        PreferenceUtil.init(this);
        init();
        // Debug mode is switched on before JPushInterface.init so that logging is already active
        // while JPush initialises.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }
    public static User getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(User currentUser) {
        MApplication.currentUser = currentUser;
    }
    public static Guandian getGuardian(){
        return mGuanli;
    }

    public static com.garsatix.ibreezee.jsonbean.SleepReport getSleepReport() {
        return sleepReport;
    }

    public static void setSleepReport(com.garsatix.ibreezee.jsonbean.SleepReport sleepReport) {
        MApplication.sleepReport = sleepReport;
    }

    public static SleepQuality.SleepQualityTimeBean getSleepCycleData() {
        return sleepCycleData;
    }

    public static void setSleepCycleData(SleepQuality.SleepQualityTimeBean sleepCycleData) {
        MApplication.sleepCycleData = sleepCycleData;
    }

    public static List<List<RealHr.HrDataBean>> getHrDataList() {
        return hrDataList;
    }

    public static void setHrDataList(List<List<RealHr.HrDataBean>> hrDataList) {
        MApplication.hrDataList = hrDataList;
    }



    public static SleepQuality getQualityList() {
        return qualityList;
    }

    public static void setQualityList(SleepQuality qualityList) {
        MApplication.qualityList = qualityList;
    }

    public static List<List<RealRr.RrDataBean>> getRrDataList() {
        return rrDataList;
    }
    public static void setRrDataList(List<List<RealRr.RrDataBean>> rrDataList) {
        MApplication.rrDataList = rrDataList;
    }

    /**
     * getSleepStatus and setSleepStatus read and write mSleepStatus; their names do not match the
     * field's.
     */
    public static RealSleepStatus getSleepStatus() {
        return mSleepStatus;
    }
    public static List<BetwoonTime> getBetweenTime() {
        return betweenTime;
    }
    public static void setSleepStatus(RealSleepStatus mSleepStatus) {
        MApplication.mSleepStatus = mSleepStatus;
    }
    /**
     * 自定义初始化方法
     */
    private void init() {
    }


    public static void setShareFriendUid(List<String> ShareFriendUid) {
        MApplication.ShareFriendUid = ShareFriendUid;
    }


    public static List<String> getShareFriendUid() {
        return ShareFriendUid;
    }

    public static void setFriends(List<Friend> friends) {
        MApplication.friends = friends;
    }
    public static List<Friend> getFriends() {
        return MApplication.friends;
    }
    public static  MsgData getMsgData() {
        return msgData;
    }

    public static void setMsgData(MsgData msgData) {
        MApplication.msgData = msgData;
    }
    public static List<RealHr.HrStatusDataBean> getHrStatusList() {
        return hrStatusList;
    }

    public static List<RealRr.RrStatusDataBean> getRrStatusList() {
        return rrStatusList;
    }

    /**
     * Stores hrStatusList, which getHrStatusList returns; setRrStatus does the same for
     * rrStatusList.
     */
    public static void setHrStatus(List<RealHr.HrStatusDataBean> hrStatusList) {
        MApplication.hrStatusList = hrStatusList;
    }

    public static void setRrStatus(List<RealRr.RrStatusDataBean> rrStatusList) {
        MApplication.rrStatusList = rrStatusList;
    }

}
