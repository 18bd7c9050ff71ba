/*
 * Holds the process-wide Retrofit stack. One OkHttpClient with 10-second timeouts feeds one
 * Retrofit with a String converter, which creates one RequestSerives proxy. Each is built on first
 * request under the class lock and reused afterwards, so the base URL from HttpRestClient is read
 * only once.
 */
package com.garsatix.ibreezee.net;

import android.util.Log;

import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitUtils {
    private static final int DEFAULT_TIME_OUT = 10;
    public static String SUCCESS = "SYS000";
    private static Retrofit stringRetrofit;
    private static RequestSerives requestSerives;
    private static OkHttpClient okHttpClient;

    public static String getToken(String timeStamp) {
        // Hashes the current user's mobile number, the timestamp and "app". RetrofitParms.getToken
        // hashes the guardian's username instead, so the two tokens differ for the same timestamp.
        return Utils.stringMD5(MApplication.getCurrentUser().getMobile() + timeStamp + "app");
    }

    public static Boolean isSuccess(Response<String> response) {
        // Only the HTTP status counts: 200 is success and any other code, 204 included, is not.
        // The body, for example the code kept in SUCCESS, is not inspected.
        return response.code() == 200 ? true : false;
    }

    public static Retrofit getStringRetrofit() {
        if (stringRetrofit == null) {
            synchronized (RetrofitUtils.class) {
                if (stringRetrofit == null) {
                    // The URL is captured once here. Retrofit rejects a base URL that does not end
                    // in "/" by throwing IllegalArgumentException.
                    String url=HttpRestClient.getAbsoluteUrl();
                    MyPrint.print("absoluteUrl成功"+url);
                    // ScalarsConverterFactory delivers response bodies as plain String, which is
                    // what the Call<String> methods of RequestSerives rely on.
                    stringRetrofit = new Retrofit.Builder()
                            .baseUrl(url)
                            .client(getOKHttpClient())
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .build();
                    Log.e("成功",url);
                }
            }
        }
        return stringRetrofit;
    }


    public static RequestSerives getRequestServies() {
        if (requestSerives == null) {
            synchronized (RetrofitUtils.class) {
                if (requestSerives == null) {
                    requestSerives = getStringRetrofit().create(RequestSerives.class);
                }
            }
        }
        return requestSerives;
    }
    private static OkHttpClient getOKHttpClient() {
        if (okHttpClient == null) {
            synchronized (RetrofitUtils.class) {
                if (okHttpClient == null) {
                    // 创建OKHttpClient对象
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                            .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                            .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return okHttpClient;
    }
}
