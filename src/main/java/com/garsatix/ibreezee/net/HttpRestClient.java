/*
 * Builds and sends the app's HTTP requests through two shared AsyncHttpClient instances, resolving
 * every relative endpoint against a base URL picked from a stored "server" preference. All
 * endpoint methods except login put their form fields in a Map and pass it to the Map-based post.
 * That overload adds the current guardian's username, a combined id, the language, a timestamp,
 * the stored push alias and an MD5 token, but only when a guardian is set. Login builds its
 * RequestParams itself and uses the token overload, which adds nothing. Responses arrive
 * asynchronously at the caller's handler. The base URL, language and preferences are mutable
 * statics shared by every caller.
 */
package com.garsatix.ibreezee.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HttpRestClient {
    /**
     * Selector from 1 to 7. getAbsoluteUrl overwrites it from the "server" preference (default 1)
     * before every URL is resolved, so a value assigned here is replaced on the next request.
     */
    public static int server = 1;
    public static String TOKEN = "";
    public static final String ERROR_MSG = "error_msg";

    /**
     * These are initial values only: getAbsoluteUrl rewrites both fields for selectors 1 to 7 and
     * keeps them for any other selector. BASE_URL is built from BASE_IP during class
     * initialization, so BASE_IP must stay declared above it.
     */
    public static String BASE_IP = "203.0.113.3";//服务器IP
    public static String BASE_URL = "http://" + BASE_IP + "/appServerLanguage/";//服务器

    public static String LOGINAGAIN = "SYS039";
    /**
     * client carries all POST and DELETE traffic, and tokenClient is used only by get, so the
     * Authorization header set there never reaches the POST requests.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static AsyncHttpClient tokenClient = new AsyncHttpClient();

    public final static String appSerialNum = "YOUR_APP_SERIAL_NUM";
    public static final String appOrgCode = "0";//测试

    /**
     * Sent by getDeviceList as "1" when true and "0" when false; as an unset static boolean it
     * starts as false.
     */
    public static boolean appAccount ;

    /**
     * Sets a 10-second timeout and an Authorization header of the form "Token <token>" on the
     * shared tokenClient, where both remain client-wide for later calls, then issues the GET to
     * the resolved absolute URL.
     */
    public static void get(String url, RequestParams params, String token, AsyncHttpResponseHandler responseHandler) {
        tokenClient.setTimeout(10000);
        tokenClient.addHeader("Authorization", "Token " + token);
        tokenClient.get(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Sends params unchanged: unlike the Map and three-argument overloads, it adds no guardian
     * fields and no language, and login depends on this to send exactly the fields it built.
     */
    public static void post(String url, RequestParams params, String token, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(10000);
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Opened from the "user_login" preference file on the first call of the Map-based post rather
     * than at class load; it is read only for pushAlias.
     */
    public static SharedPreferences preferences;

    /**
     * Wraps the caller's map in RequestParams. Only when MApplication.getGuardian() is non-null
     * does it add username, guardianIdAndName (guardian id, an underscore, then username),
     * language, timestamp, pushAlias (empty if none is stored) and token, the MD5 of username +
     * timestamp + "app". For username "amy" and timestamp 1234 the hashed string is "amy1234app".
     * Keys the caller already used, such as username, are overwritten. With no guardian the map is
     * sent as given, without even the language field.
     */
    public static void post(String url, Map params, AsyncHttpResponseHandler responseHandler) {
        if (preferences == null) {
            preferences = UIUtils.getContext().getSharedPreferences("user_login", Context.MODE_PRIVATE);
        }
        RequestParams rq = new RequestParams(params);
        // A single reading feeds both the token hash and the timestamp field, so both carry the
        // same instant; two separate readings could differ.
        long timeStamp = System.currentTimeMillis();
        if (MApplication.getGuardian() != null) {
            rq.put("token", Utils.stringMD5(MApplication.getGuardian().getUsername() + timeStamp + "app"));
            rq.put("username", MApplication.getGuardian().getUsername());
            rq.put("guardianIdAndName", MApplication.getGuardian().getGuardian_id() + "_" + MApplication.getGuardian().getUsername());
            rq.put("language", language);
            rq.put("timestamp", timeStamp);
            rq.put("pushAlias", preferences.getString("pushAlias", ""));
        }
        client.setTimeout(10000);
        client.post(getAbsoluteUrl(url), rq, responseHandler);
    }

    /**
     * Posts params with an explicit Context and content type, passes null for the extra headers,
     * and adds no guardian fields or language.
     */
    public static void post(Context context, String url, String contentType, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(10000);
        client.post(context, getAbsoluteUrl(url), null, params, contentType, responseHandler);
    }

    /**
     * Writes the current language into the caller's own params object before posting, so a
     * RequestParams object that is reused keeps that entry.
     */
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        params.put("language", language);
        client.setTimeout(10000);

        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * The url goes to the client as is, without getAbsoluteUrl, so callers must pass a full URL.
     * No timeout is set here, so the client keeps whatever an earlier call set.
     */
    public static void delete(String url, AsyncHttpResponseHandler responseHandler) {
        client.delete(url, responseHandler);
    }


    /**
     * Re-reads the "server" preference on each call and maps selectors 1 to 7 to a base URL and
     * host, storing both in the static fields. Any other value leaves BASE_URL and BASE_IP as they
     * were. Because every request passes through here, a changed preference applies from the next
     * request without a restart.
     */
    public static String getAbsoluteUrl() {
        server = PreferenceUtil.getInt("server", 1);

        if (server == 1) {
            BASE_URL = "http://203.0.113.1/appServer/";
            BASE_IP = "203.0.113.1";
        } else if (server == 2) {
            BASE_URL = "http://203.0.113.2/appServer/";
            BASE_IP = "203.0.113.2";
        } else if (server == 3) {
            BASE_URL = "http://203.0.113.3/appServer/";
            BASE_IP = "203.0.113.3";
        } else if (server == 4) {
            // Selector 4 takes its host from the "devhost" preference and falls back to a fixed
            // host when that is empty. For the same host, BASE_URL uses port 8083 while BASE_IP
            // records port 8081.
            String s = PreferenceUtil.getString("devhost", "");
            if (s.length() == 0) {
                BASE_URL = "http://192.168.8.240:8083/appServer/";
                BASE_IP = "192.168.8.240:8081";
            } else {
                BASE_URL = "http://" + s + ":8083/appServer/";
                BASE_IP = s + ":8081";
            }
        } else if (server == 5) {
            BASE_URL = "http://192.168.8.109:8080/appServer/";
            BASE_IP = "192.168.8.109:8080";
        } else if (server == 6) {
            BASE_URL = "http://192.168.0.7:8282/appServer/";
            BASE_IP = "192.168.0.7:8282";
        } else if (server == 7) {
            BASE_URL = "http://203.0.113.7/appServer/";
            BASE_IP = "203.0.113.7";
        }
        MyPrint.print("server..." + BASE_URL);
        return BASE_URL;
    }


    /**
     * Plain concatenation with no separator added: every base URL ends in "/" and the endpoint
     * constants do not start with one, so "api/login" is appended directly after the base.
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        return getAbsoluteUrl() + relativeUrl;
    }

    /**
     * Default language sent by both the Map and three-argument post overloads; because it is a
     * mutable static, a change applies to every later request.
     */
    public static String language = "zh_CN";//中文

    /**
     * 登陆
     */
    public static final String URL_LOGIN = "api/login";

    /**
     * account fills both phone and username, and the credential in token is sent unchanged as
     * verifycode alongside the hashed token field. type must be non-null, because type.equals is
     * called on it.
     */
    public static void login(String account, String token, String type, JsonHttpResponseHandler responseHandler) {
        String timeStamp = "" + System.currentTimeMillis();
        RequestParams requestParams = new RequestParams();
        requestParams.put("appSerialNum", appSerialNum);
        requestParams.put("appOrgCode", appOrgCode);
        requestParams.put("type", type);
        requestParams.put("phone", account);
        requestParams.put("username", account);
        requestParams.put("verifycode", token);
        requestParams.put("timestamp", timeStamp);

        // For type "2" the credential is hashed directly as MD5(account + token + timeStamp +
        // "app"). For any other type it is MD5-hashed on its own first, giving MD5(account +
        // MD5(token) + timeStamp + "app").
        if (type.equals("2")) {
            requestParams.put("token", Utils.stringMD5(account + token + timeStamp + "app"));
        } else {
            requestParams.put("token", Utils.stringMD5(account + Utils.stringMD5(token) + timeStamp + "app"));
        }
        // This logs BASE_URL as the last resolution left it; post then recomputes it, so after a
        // preference change the log can show the previous server.
        MyPrint.print("login...url." + BASE_URL + URL_LOGIN);
        post(URL_LOGIN, requestParams, TOKEN, responseHandler);
    }

    /**
     * 注册
     */
    public static final String URL_REGISTER = "api/register";


    /**
     * 获取验证码
     */
    public static final String URL_VERIFY = "api/getVerifyCode";

    /**
     * verifyTag is sent under the key "tag". The call goes through the Map overload, so guardian
     * fields are added only if a guardian is already set.
     */
    public static void getVeriy(String phone, String verifyTag, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        params.put("phone", phone);
        params.put("tag", verifyTag);
        post(URL_VERIFY, params, responseHandler);
    }


    /**
     * 验证验证码是否正确
     */
    public static final String CHECKVERIFYCODE = "api/checkVerifyCode";

    public static void checkVerifycode(String phone, String verifyCode, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        params.put("phone", phone);
        params.put("verifycode", verifyCode);
        post(CHECKVERIFYCODE, params, responseHandler);
    }

    /**
     * 重置密码
     */
    public static final String URL_RESET = "api/resetPwd";

    /**
     * 修改密码
     */
    public static final String URL_CHANGE_PWD = "api/changePwd";

    /**
     * Both passwords are sent as MD5 hashes. MApplication.getGuardian() must be non-null or this
     * throws NullPointerException.
     */
    public static void changePwd(String originPassword, String finalPassword, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        String user_id = MApplication.getGuardian().getGuardian_id();
        params.put("guardian_id", user_id);
        params.put("old_password", Utils.stringMD5(originPassword));
        params.put("new_password", Utils.stringMD5(finalPassword));
        post(URL_CHANGE_PWD, params, responseHandler);
    }

    /**
     * 修改个人信息
     */
    public static final String URL_MODITY_INFO = "api/modifyInfo";
    /**
     * 分享用户到好友
     */
    public static final String URL_SHARE_TO_FRIEND = "user/shareSubUserToFriendAuth";

    /**
     * The friend id travels as "param", and guardian_id comes from MApplication.getmGuanli(), not
     * getGuardian().
     */
    public static void shareDevicesToFriend(String friendId, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        params.put("param", friendId);
        params.put("guardian_id", MApplication.getmGuanli().getGuardian_id());
        post(URL_SHARE_TO_FRIEND, params, responseHandler);
    }

    /**
     * 取消分享用户到好友
     */
    public static final String URL_UNSHARE_TO_FRIEND = "user/unshareSubUserToFriend";


    /**
     * Sends the same fields as shareDevicesToFriend, to the unshare endpoint.
     */
    public static void unshareDevicesToFriend(String friendId, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        params.put("param", friendId);
        params.put("guardian_id", MApplication.getmGuanli().getGuardian_id());
        post(URL_UNSHARE_TO_FRIEND, params, responseHandler);
    }

    /**
     * 获取好友列表
     */
    public static final String URL_GET_FRIEND = "user/getSearchUsers?";

    /**
     * 设置好友备注
     */
    public static final String URL_CHANGE_ALIAS = "friend/aliasFriend";

    /**
     * The guardian_id argument is the friend and goes under friend_guardian_id; the request's own
     * guardian_id is the current one from getmGuanli.
     */
    public static void changeFriendAlias(String guardian_id, String alias, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        params.put("guardian_id", MApplication.getmGuanli().getGuardian_id());
        params.put("friend_guardian_id", guardian_id);
        params.put("alias", alias);
        post(URL_CHANGE_ALIAS, params, responseHandler);
    }


    /**
     * 查询共享设备列表
     */

    public static void searchDevice(String id, JsonHttpResponseHandler responseHandler) {
        // SEARCHDEVICE is declared further down in the class; the id argument is sent as user_id.
        Map params = new HashMap();
        params.put("user_id", id);
        post(SEARCHDEVICE, params, responseHandler);
    }

    /**
     * 获取头像
     */
    public static final String URL_GET_AVATAR = "api/getAvatar";


    /**
     * 上传头像
     */
    public static final String URL_CHANGE_AVATAR = "api/changeAvatar";


    /**
     * 切换相关联的用户
     */
    public static final String URL_GET_SUBCUSTOMER = "api/getSubUser";


    /**
     * 获取设备想相关联的app用户
     */
    public static final String URL_GET_DEVICE = "api/getUserDevice";

    /*
     * 获取实时心跳
     */
    public static final String URL_GET_HRRR = "user/getHrRrData";

    /*
     * 获取历史数据列表
     */
    public static final String URL_HISTORY = "user/getHistoryData";

    /**
     * 查询所有用户的睡眠质量
     */
    public static final String URL_GET_SCORE = "sleepReport/getAllUserScoreByUid";

    /**
     * Removes every hyphen from day, so "yyyy-MM-dd" becomes "yyyyMMdd". day must be non-null and
     * a guardian must be set.
     */
    public static void getScoreById(String day, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        String guardianId = MApplication.getGuardian().getGuardian_id();
        day = day.replaceAll("-", "");
        params.put("guardian_id", guardianId);
        params.put("date", day);
        post(URL_GET_SCORE, params, responseHandler);
    }

    /*
     * 获取有效天数素组
     */
    public static final String URL_GET_VALID_DAYS = "sleepReport/getValidDays";


    /*
     * 用户关注设备
     */
    public static final String URL_GUANZHUUSER = "user/concernUser";

    /**
     * Pairs user_id with the guardian from getmGuanli; cancleConcernUser sends the same two fields
     * to its own endpoint.
     */
    public static void guanzhuUser(String user_id, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        params.put("user_id", user_id);
        params.put("guardian_id", MApplication.getmGuanli().getGuardian_id());
        post(URL_GUANZHUUSER, params, responseHandler);
    }

    /**
     * 取消关注设备
     */

    public static final String CANCLECONCERNUSER = "user/cancleConcernUser";

    public static void cancleConcernUser(String user_id, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        params.put("user_id", user_id);
        params.put("guardian_id", MApplication.getmGuanli().getGuardian_id());
        post(CANCLECONCERNUSER, params, responseHandler);
    }

    /**
     * 获取用户昨天的睡眠信息
     */
    public static final String URL_GET_SLEEPREPORT = "sleepReport/getSleepReport";


    /**
     * 添加相关联的用户
     */
    public static final String URL_CREATEUSER_AND_DEVICE = "user/createUserAndRelativeDevice";

    /**
     * 添加用户
     */
    public static final String URL_ADD_CUSTOMER = "user/saveUser";


    /**
     * 删除设备
     */
    public static final String URL_DELUSER = "user/delUser";

    /**
     * Same user_id and guardian pairing as guanzhuUser, sent to the delete endpoint.
     */
    public static void delUser(String user_id, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        params.put("user_id", user_id);
        params.put("guardian_id", MApplication.getmGuanli().getGuardian_id());
        post(URL_DELUSER, params, responseHandler);
    }

    /**
     * 获取用户消息详情
     */
    public static final String URL_USER_MSG = "api/getDetailMessage";

    /**
     * Requires MApplication.getGuardian() to be non-null, as does getUserMsgList below.
     */
    public static void getUserMsg(String user_id, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        params.put("guardian_id", MApplication.getGuardian().getGuardian_id());
        params.put("user_id", user_id);
        post(URL_USER_MSG, params, responseHandler);
    }

    /**
     * 获取用户消息列表
     */
    public static final String URL_MSGLIST = "api/getMessageList";


    public static void getUserMsgList(JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        params.put("guardian_id", MApplication.getGuardian().getGuardian_id());
        post(URL_MSGLIST, params, responseHandler);
    }


    /**
     * 获取周睡眠报告
     */
    public static final String URL_GET_WeekSLEEPREPORT = "sleepReport/getWeekReport";

    /**
     * user_id comes from MApplication.getCurrentUser(), and date is sent exactly as given, hyphens
     * included, unlike the daily report methods that strip them.
     */
    public static void getWeekSleepReport(String date, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        params.put("user_id", MApplication.getCurrentUser().getUid());
        params.put("date", date);
        post(URL_GET_WeekSLEEPREPORT, params, responseHandler);
    }

    /**
     * 获取月睡眠报告
     */
    public static final String URL_GET_MonthSLEEPREPORT = "sleepReport/getMonthReport";

    /**
     * guardianId是否添加到deviceId
     */
    public static final String SEARCHDEVICE = "user/getRelativeDevice";


    public static final String URL_GET_USER_INFO = "api/getUser";
    public static final String URL_USERADVICE = "api/userAdvice";

    /**
     * The guardian_id field is filled from userName, and phone is sent under phoneOrEmail.
     */
    public static void doQuest(String userId, String userName, String quest, String phone, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        params.put("guardian_id", userName);
        params.put("content", quest);
        params.put("phoneOrEmail", phone);

        post(URL_USERADVICE, params, responseHandler);

    }

    /**
     * 表头报告
     *
     * @param day             通过时间找到报告
     */

    public static void getSleepReport(User user, String day, JsonHttpResponseHandler responseHandler) {
        // Strips hyphens from day, then sends the user id, the date and the guardian's username;
        // the Map overload writes username again with the same guardian's name.
        day = day.replaceAll("-", "");

        Map paraMap = new HashMap();
        paraMap.put("user_id", user.getUid());
        paraMap.put("date", day);
        paraMap.put("username", MApplication.getGuardian().getUsername());
        MyPrint.print("获取睡眠报告....params..." + paraMap.toString());
        post(URL_GET_SLEEPREPORTONE, paraMap, responseHandler);
    }


    /**
     * 根据时间及设备id查找睡眠评分
     *
     * @param user_id         设备id
     * @param day             当前日期
     * @param responseHandler 返回的处理
     */
    public static void getQuickSleepReport(String user_id, String day, JsonHttpResponseHandler responseHandler) {
        // Same endpoint as getSleepReport, but without username in the map; the Map overload still
        // adds it when a guardian is set.
        day = day.replaceAll("-", "");
        Map params = new HashMap();
        params.put("user_id", user_id);
        params.put("date", day);
        post(URL_GET_SLEEPREPORTONE, params, responseHandler);
    }

    public static final String URL_GET_SLEEPREPORTONE = "sleepReport/getSleepReportVone";

    /**
     * 验证有效天数
     *
     * @param user            用户信息
     * @param yearAndMonth    年月时间段
     * @param responseHandler 处理回调
     */

    public static void getValidDataAllDays(User user, String yearAndMonth, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();

        Calendar instance = Calendar.getInstance();
        // Zero-pads the month, and because Calendar.MONTH is 0-based, index 2 becomes "03".
        String s = instance.get(Calendar.YEAR) + String.format("%02d", instance.get(Calendar.MONTH) + 1);
        System.out.println("请求天数的时间字段。。。。。。。。。。。。。。。。" + s);
        // The date field takes yearAndMonth exactly as the caller passes it.
        params.put("date", yearAndMonth);
        params.put("user_id", user.getUid());
        post(URL_GET_VALID_DAY, params, responseHandler);
    }


    /**
     * 验证有效天数
     */
    public static final String URL_GET_VALID_DAY = "sleepReport/getValidDay";


    public static final String URL_DEVICESAN = "device/scan";

    public static void deviceScan(String mac, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();

        // The mac argument is sent under device_mac.
        params.put("device_mac", mac);
        post(URL_DEVICESAN, params, responseHandler);
    }

    /**
     * 获取蓝牙默认名称
     */

    public static final String URL_GETBLUETOOTHNAME = "device/getBlueName";

    /**
     * 绑定最新设备
     */

    public static final String URL_MOST_BIND = "device/batchAddDevice";

    /**
     * bluetoothName is sent under device_mac, device_type is fixed at "0", and userOrgCode and
     * guardian_id both come from the current guardian.
     */
    public static void BindMostDevice(String bluetoothName, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        String user_id = MApplication.getGuardian().getGuardian_id();
        String userOrgCode = MApplication.getGuardian().getUserOrgCode();
        params.put("userOrgCode", userOrgCode);
        params.put("guardian_id", user_id);
        params.put("device_type", "0");
        params.put("device_mac", bluetoothName);
        post(URL_MOST_BIND, params, responseHandler);
    }


    /**
     * 解除绑定设备
     */

    public static final String URL_UNBIND = "device/delDevice";

    /**
     * device_id is sent together with the current guardian's id; getGuardian() must be non-null.
     */
    public static void unBinDevice(String device_id, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        String user_id = MApplication.getGuardian().getGuardian_id();
        params.put("device_id", device_id);
        params.put("guardian_id", user_id);
        post(URL_UNBIND, params, responseHandler);
    }


    /**
     * 激活用户
     */
    public static final String URL_ACTIVEUSER = "user/activateUser";

    /**
     * Only password is MD5-hashed; verifycode goes under verifyCode and currentUserName under
     * activate_username.
     */
    public static void activateUser(String user_id, String phone, String verifycode, String currentUserName, String password, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        params.put("phone", phone);
        params.put("user_id", user_id);
        params.put("guardian_id", MApplication.getGuardian().getGuardian_id());
        params.put("verifyCode", verifycode);
        params.put("activate_username", currentUserName);
        params.put("password", Utils.stringMD5(password));
        post(URL_ACTIVEUSER, params, responseHandler);
    }

    /**
     * 根据guardianIdHashcode获取用户列表
     */
    public static final String URL_GETSHAREFRIEND = "user/getSharedFriends";

    /**
     * 解除分享用户
     */
    public static final String URL_GET_UNSHARE_DEVICE = "user/deleteSharedToMeUser";

    /**
     * The guardian_id argument goes under shared_guardian_id and user_id under shared_user_id,
     * while the request's guardian_id is the current guardian.
     */
    public static void deleteShareDevice(String guardian_id, String user_id, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        params.put("shared_user_id", user_id);
        params.put("shared_guardian_id", guardian_id);
        params.put("guardian_id", MApplication.getGuardian().getGuardian_id());
        post(URL_GET_UNSHARE_DEVICE, params, responseHandler);
    }

    /**
     * 获取一级管理的设备列表
     */
    public static final String URL_USERAMANAGER = "user/getUserManager";

    /**
     * 添加好友
     */

    public static final String URL_GET_APPLY_FRIEND = "friend/applyFriend";

    /**
     * guardianHashCode is sent as "param"; getmGuanli() must return non-null before
     * guard.getGuardian_id() is called.
     */
    public static void httpApplyFriends(String guardianHashCode, JsonHttpResponseHandler responseHandler) {
        Guandian guard = MApplication.getmGuanli();
        Map params = new HashMap();
        params.put("param", guardianHashCode);
        params.put("guardian_id", guard.getGuardian_id());
        post(URL_GET_APPLY_FRIEND, params, responseHandler);
    }

    /**
     * Method    description 获取好友管理的设备列表
     */
    public static final String URL_FRIENDMANAGER = "friend/getFriendManager";


    public static final String URL_DEL_FRIENDS = "friend/delFriend";

    /**
     * Method    description 处理好友申请
     *
     * @param guardian_id_hash
     * @param isAgree          false:拒绝
     * @param responseHandler
     */

    public static final String URL_PROCESS_FRIEND = "friend/processFriend";

    public static void httpProcessFriends(String guardian_id_hash, boolean isAgree, JsonHttpResponseHandler responseHandler) {
        Guandian guardian = MApplication.getmGuanli();

        Map params = new HashMap();
        params.put("username", guardian.getUsername());
        // Agreeing sends status "0" and refusing sends "1".
        if (isAgree) params.put("status", "0");
        else params.put("status", "1");
        params.put("guardian_id", guardian.getGuardian_id());
        params.put("friend_guardian_id", guardian_id_hash);
        post(URL_PROCESS_FRIEND, params, responseHandler);

    }


    /**
     * Only the guardian id of guan is read, sent as friend_guardian_id; the current guardian from
     * getmGuanli supplies guardian_id.
     */
    public static void deleteFriend(Guandian guan, JsonHttpResponseHandler jh) {
        long timestamp = System.currentTimeMillis();
        Guandian guardian = MApplication.getmGuanli();

        Map map = new HashMap();
        map.put("friend_guardian_id", guan.getGuardian_id());
        map.put("guardian_id", guardian.getGuardian_id());
        post(URL_DEL_FRIENDS, map, jh);

    }


    public static final String URL_GET_ALL_DEVICE = "device/getDeviceManager";

    /**
     * @param user_id         监护用户id
     * @param device_id       设备id
     * @param responseHandler
     */

    public static void shareDeviceToUser(String user_id, String device_id, JsonHttpResponseHandler responseHandler) {

        Map params = new HashMap();
        // Joins as user_id@device_id, so "u1" and "d9" give "u1@d9"; nickname and phone are sent
        // as empty strings.
        params.put("param", user_id + "@" + device_id);
        params.put("nickname", "");
        params.put("phone", "");
        params.put("guardian_id", MApplication.getGuardian().getGuardian_id());
        post(URL_SHARE_DEVICE, params, responseHandler);
    }

    public static final String URL_SHARE_DEVICE = "device/relateDevice";

    public static void CancelShareDevice(String user_id, String device_id, JsonHttpResponseHandler responseHandler) {
        Map params = new HashMap();
        // The order is the reverse of shareDeviceToUser, device_id@user_id, so "u1" and "d9" give
        // "d9@u1".
        params.put("param", device_id + "@" + user_id);
        params.put("guardian_id", MApplication.getGuardian().getGuardian_id());
        post(URL_CANCEL_SHARE_DEVICE, params, responseHandler);
    }

    public static final String URL_CANCEL_SHARE_DEVICE = "device/unRelateDevice";

    public static void getDeviceList(JsonHttpResponseHandler responseHandler) {
        Guandian guard = MApplication.getGuardian();
        Map params = new HashMap();
        long timestamp = System.currentTimeMillis();
        // With no guardian set nothing is posted and responseHandler is never called, so the
        // caller gets no failure callback either.
        if (guard != null) {
            params.put("guardian_id", guard.getGuardian_id());
            params.put("appAccount", appAccount ? "1" : "0");
            post(URL_GET_ALL_DEVICE, params, responseHandler);
        }
    }

    public static void getUserManager(JsonHttpResponseHandler responseHandler) {
        Guandian guardian = MApplication.getmGuanli();

        Map params = new HashMap();

        // Same rule as getDeviceList: no guardian from getmGuanli means no request and no
        // callback.
        if (guardian != null) {
            params.put("guardian_id", guardian.getGuardian_id());
            post(URL_USERAMANAGER, params, responseHandler);
        }
    }


    public static void getFriendManager(JsonHttpResponseHandler responseHandler) {
        Guandian guardian = MApplication.getmGuanli();

        long timestamp = System.currentTimeMillis();

        Map params = new HashMap();

        // Posts only when getmGuanli returns a guardian; otherwise the handler is never invoked.
        if (guardian != null) {
            params.put("guardian_id", guardian.getGuardian_id());
            post(URL_FRIENDMANAGER, params, responseHandler);
        }
    }


    public static void getSharedFriends(String user_id, JsonHttpResponseHandler responseHandler) {
        // Unlike the manager lookups above, this does not check getmGuanli for null before reading
        // the guardian id.
        Guandian guardian = MApplication.getmGuanli();
        Map params = new HashMap();
        params.put("user_id", user_id);
        params.put("guardian_id", guardian.getGuardian_id());
        post(URL_GETSHAREFRIEND, params, responseHandler);
    }
}
