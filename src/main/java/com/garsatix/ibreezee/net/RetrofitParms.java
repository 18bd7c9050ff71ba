/*
 * Builds the field maps that RequestSerives's @FieldMap methods post. getToken derives the session
 * fields from the logged-in guardian and the stored push alias. The week, emotion, year and remark
 * builders start from getToken and add their own keys, while getMonthReport and getDayReport start
 * from an empty map. Every builder except getToken returns null when no current user is set. The
 * SharedPreferences handle is opened on first need and then reused.
 */
package com.garsatix.ibreezee.net;

import android.content.SharedPreferences;

import com.garsatix.ibreezee.Factory.HashMapFactory;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;

import java.util.Map;

public class RetrofitParms {
    private static SharedPreferences preferences;


    public static Map getToken(){
        Map<String,String> map= HashMapFactory.getHashMap();
        String timestamp=System.currentTimeMillis()+"";
        if (preferences==null)preferences=UIUtils.getContext().getSharedPreferences("user_login",0);
        // With no guardian the map comes back empty, so requests built from it carry no session
        // fields.
        if (MApplication.getGuardian()!=null){
            // The token is the MD5 of username, timestamp and "app" joined together; username u1
            // at timestamp 1000 hashes "u11000app". The same timestamp string is sent below, so
            // both come from one clock reading.
            map.put("token", Utils.stringMD5(MApplication.getGuardian().getUsername()+timestamp+"app"));
            map.put("username",MApplication.getGuardian().getUsername());
            map.put("guardianIdAndName",MApplication.getGuardian().getGuardian_id()+"_"+MApplication.getGuardian().getUsername());
            map.put("language",HttpRestClient.language);
            map.put("timestamp",timestamp);
            map.put("pushAlias",preferences.getString("pushAlias",""));
        }
        return map;
    }
    public static Map getMonthReport(String date,String user_id){
        // Callers must check for null here before handing the result to a @FieldMap method.
        if (MApplication.getCurrentUser()==null)return null;
        Map<String,String> map=HashMapFactory.getHashMap();
        map.put("user_id",user_id);
        map.put("date",date);
        return map;
    }
    public static Map getDayReport(String date,String user_id){
        if (MApplication.getCurrentUser()==null)return null;
        if (preferences==null)preferences=UIUtils.getContext().getSharedPreferences("user_login",0);
        Map<String,String> map=HashMapFactory.getHashMap();
        map.put("user_id",user_id);
        map.put("date",date);
        map.put("language",HttpRestClient.language);
        // Unlike getToken, this token hashes user_id and date: user_id U with date D hashes
        // "UDapp". No username or timestamp is sent.
        map.put("token",Utils.stringMD5(user_id+date+"app"));
        return map;
    }
    public static Map getWeekReport(String date,String user_id){
        if (MApplication.getCurrentUser()==null)return null;
        Map<String,String> map=getToken();
        map.put("user_id",user_id);
        map.put("date",date);
        return map;
    }
    public static Map getEmotion(String user_id, String date, String pageNumber){
        if (MApplication.getCurrentUser()==null)return null;
        Map<String,String> map=getToken();
        map.put("user_id",user_id);
        map.put("date",date);
        map.put("pageNumber",pageNumber);
        return map;
    }
    public static Map getYearReport(String date,String user_id){
        if (MApplication.getCurrentUser()==null)return null;
        Map<String,String> map=getToken();
        map.put("user_id",user_id);
        map.put("date",date);
        return map;
    }
    public static Map updateConcernUserRemark(String guardian_id,String user_id,String remark){
        if (MApplication.getCurrentUser()==null)return null;
        Map<String,String> map=getToken();
        map.put("user_id",user_id);
        // guardian_id is read from MApplication.getGuardian(), so a guardian must be logged in as
        // well as a current user.
        map.put("guardian_id", MApplication.getGuardian().getGuardian_id());
        map.put("remark",remark);
        return map;
    }
    public static Map updateShareUserRemark(String guardian_id,String guardian_share_user_id,String remark){
        if (MApplication.getCurrentUser()==null)return null;
        Map<String,String> map=getToken();
        map.put("guardian_share_user_id",guardian_share_user_id);
        map.put("guardian_id", MApplication.getGuardian().getGuardian_id());
        map.put("remark",remark);
        return map;
    }
}
