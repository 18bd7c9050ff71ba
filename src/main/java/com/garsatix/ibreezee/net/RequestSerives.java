/*
 * Declares the app's HTTP API for Retrofit. Each method names a POST path, relative to the base
 * URL set in RetrofitUtils.getStringRetrofit, and says how its arguments are encoded. Most
 * fixed-argument methods end with the same six keys: token, username, guardianIdAndName, language,
 * timestamp and pushAlias, which are the keys RetrofitParms.getToken fills in. The map-based
 * methods take a whole field map that callers build in RetrofitParms, so adding a key there needs
 * no change here. Calls come back unstarted and must be executed or enqueued by the caller. Except
 * for addUser, the body arrives as a raw String through the scalars converter.
 */
package com.garsatix.ibreezee.net;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * Retrofit builds the implementation of this interface at runtime from the annotations, and
 * RetrofitUtils.getRequestServies hands out one shared instance of it.
 */
public interface RequestSerives {

    // 用户登录
    @FormUrlEncoded
    @POST("api/login")
    public Call<String> login(@Field("appSerialNum") String appSerialNum,
                              @Field("appOrgCode") String appOrgCode,
                              @Field("type") String type,
                              @Field("phone") String phone,
                              @Field("username") String username,
                              @Field("verifycode") String veirfycode,
                              @Field("timestamp") String timestamp,
                              @Field("token") String token);

    @FormUrlEncoded
    @POST("api/checkVerifyCode")
    public Call<String> checkVerifycode(@Field("phone") String phone,
                                        @Field("verifyCode") String verifycode,
                                        @Field("token") String token,
                                        @Field("username") String username,
                                        @Field("guardianIdAndName") String guardianIdAndName,
                                        @Field("language") String language,
                                        @Field("timestamp") String timestamp,
                                        @Field("pushAlias") String pushAlias);

    /**
     * Every argument becomes its own form field, and Retrofit leaves out any field whose value is
     * null, so optional values can be passed as null.
     */
    @FormUrlEncoded
    @POST("user/activateUser")
    public Call<String> activateUser(@Field("phone") String phone,
                                     @Field("user_id") String user_id,
                                     @Field("guardian_id") String guardian_id,
                                     @Field("verifyCode") String verifyCode,
                                     @Field("activate_username") String activate_username,
                                     @Field("password") String password,
                                     @Field("token") String token,
                                     @Field("username") String username,
                                     @Field("guardianIdAndName") String guardianIdAndName,
                                     @Field("language") String language,
                                     @Field("timestamp") String timestamp,
                                     @Field("pushAlias") String pushAlias);

    /**
     * device_mac comes first, followed by the six session fields that also close every call from
     * here through getUserMsgList.
     */
    @FormUrlEncoded
    @POST("device/scan")
    public Call<String> deviceScan(@Field("device_mac") String device_mac,
                                   @Field("token") String token,
                                   @Field("username") String username,
                                   @Field("guardianIdAndName") String guardianIdAndName,
                                   @Field("language") String language,
                                   @Field("timestamp") String timestamp,
                                   @Field("pushAlias") String pushAlias);

    /**
     * delUser, cancleConcernUser and guanzhuUser send an identical field list and differ only in
     * the path they post to.
     */
    @FormUrlEncoded
    @POST("user/delUser")
    public Call<String> delUser(@Field("guardian_id") String guardian_id,
                                @Field("user_id") String user_id,
                                @Field("token") String token,
                                @Field("username") String username,
                                @Field("guardianIdAndName") String guardianIdAndName,
                                @Field("language") String language,
                                @Field("timestamp") String timestamp,
                                @Field("pushAlias") String pushAlias);

    @FormUrlEncoded
    @POST("user/cancleConcernUser")
    public Call<String> cancleConcernUser(@Field("guardian_id") String guardian_id,
                                          @Field("user_id") String user_id,
                                          @Field("token") String token,
                                          @Field("username") String username,
                                          @Field("guardianIdAndName") String guardianIdAndName,
                                          @Field("language") String language,
                                          @Field("timestamp") String timestamp,
                                          @Field("pushAlias") String pushAlias);
    /**
     * The Java name differs from the path user/concernUser; callers use the method name, while the
     * server only sees the path.
     */
    @FormUrlEncoded
    @POST("user/concernUser")
    public Call<String> guanzhuUser(@Field("guardian_id") String guardian_id,
                                    @Field("user_id") String user_id,
                                    @Field("token") String token,
                                    @Field("username") String username,
                                    @Field("guardianIdAndName") String guardianIdAndName,
                                    @Field("language") String language,
                                    @Field("timestamp") String timestamp,
                                    @Field("pushAlias") String pushAlias);

    /**
     * Two shared_-prefixed ids go out together with a separate guardian_id, so this call carries
     * three id fields ahead of the session fields.
     */
    @FormUrlEncoded
    @POST("user/deleteSharedToMeUser")
    public Call<String> deleteShareDevice(@Field("shared_user_id") String shared_user_id,
                                          @Field("shared_guardian_id") String shared_guardian_id,
                                          @Field("guardian_id") String guardian_id,
                                          @Field("token") String token,
                                          @Field("username") String username,
                                          @Field("guardianIdAndName") String guardianIdAndName,
                                          @Field("language") String language,
                                          @Field("timestamp") String timestamp,
                                          @Field("pushAlias") String pushAlias);

    /**
     * Posts to user/getRelativeDevice despite the method name, with only user_id ahead of the
     * session fields.
     */
    @FormUrlEncoded
    @POST("user/getRelativeDevice")
    public Call<String> searchDevice(@Field("user_id") String user_id,
                                     @Field("token") String token,
                                     @Field("username") String username,
                                     @Field("guardianIdAndName") String guardianIdAndName,
                                     @Field("language") String language,
                                     @Field("timestamp") String timestamp,
                                     @Field("pushAlias") String pushAlias);

    /**
     * Sends the same guardian_id and user_id pair as the user calls above, but to the message
     * detail path.
     */
    @FormUrlEncoded
    @POST("api/getDetailMessage")
    public Call<String> getUserMsg(@Field("guardian_id") String guardian_id,
                                   @Field("user_id") String user_id,
                                   @Field("token") String token,
                                   @Field("username") String username,
                                   @Field("guardianIdAndName") String guardianIdAndName,
                                   @Field("language") String language,
                                   @Field("timestamp") String timestamp,
                                   @Field("pushAlias") String pushAlias);

    /**
     * Only guardian_id precedes the session fields, so no user id goes with this request.
     */
    @FormUrlEncoded
    @POST("api/getMessageList")
    public Call<String> getUserMsgList(@Field("guardian_id") String guardian_id,
                                       @Field("token") String token,
                                       @Field("username") String username,
                                       @Field("guardianIdAndName") String guardianIdAndName,
                                       @Field("language") String language,
                                       @Field("timestamp") String timestamp,
                                       @Field("pushAlias") String pushAlias);

    /**
     * The entries in maps go into the URL query string, not the body. file becomes a multipart
     * part named avatar, whose Content-Type is taken from the RequestBody's media type. The result
     * is a ResponseBody rather than a String.
     */
    @Multipart
    @POST("upload/")
    Call<ResponseBody> addUser(
            @QueryMap Map<String, String> maps,
            @Part("avatar") RequestBody file);

    @FormUrlEncoded
    @POST("sleepReport/getSleepReportNew")
    Call<String> getSleepReportVone(@FieldMap Map<String, String> maps);

    /**
     * RetrofitParms.getEmotion builds a matching map: the session fields plus user_id, date and
     * pageNumber.
     */
    @FormUrlEncoded
    @POST("sleepReport/getSleepReportEmotion")
    Call<String> getSleepReportEmotion(@FieldMap Map<String, String> maps);

    /**
     * RetrofitParms.getMonthReport builds only user_id and date, without the session fields that
     * the week and year builders add.
     */
    @FormUrlEncoded
    @POST("sleepReport/getMonthReportNew")
    Call<String> getMonthReport(@FieldMap Map<String, String> maps);
    /**
     * RetrofitParms.getWeekReport supplies the session fields plus user_id and date.
     */
    @FormUrlEncoded
    @POST("sleepReport/getWeekReportNew")
    Call<String> getWeekReport(@FieldMap Map<String, String> maps);
    @FormUrlEncoded
    @POST("sleepReport/getYearReportNew")
    Call<String> getYearReport(@FieldMap Map<String, String> maps);

    /**
     * RetrofitParms.updateConcernUserRemark supplies user_id, the logged-in guardian's guardian_id
     * and remark on top of the session fields.
     */
    @FormUrlEncoded
    @POST("user/updateConcernUserRemark")
    Call<String> updateConcernUserRemark(@FieldMap Map<String, String> maps);

    /**
     * RetrofitParms.updateShareUserRemark puts guardian_share_user_id where the concern variant
     * has user_id.
     */
    @FormUrlEncoded
    @POST("user/updateShareUserRemark")
    Call<String> updateShareUserRemark(@FieldMap Map<String, String> maps);
}
