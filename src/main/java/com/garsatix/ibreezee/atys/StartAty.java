/*
 * Launch screen that plays a 2-second animation and routes to the next screen. It applies the
 * saved language to HttpRestClient and to the app resources, refreshes user info and initialises
 * the native analysis data. A pooled background task then makes sure at least 2 seconds have
 * passed since the start time. After that it opens the first-run guide, the main screen or the
 * login screen, depending on stored flags. Finishing is tied to the end of the animation, and
 * JPush is hooked into the lifecycle callbacks.
 */
package com.garsatix.ibreezee.atys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.BaseAty;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.ndk.ProtocalC;
import com.garsatix.ibreezee.ndk.SleepUnpack;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.LanguageSettingUtil;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.calendar.DateUtil;

import java.util.Calendar;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 *  启动界面
 */
@ContentView(R.layout.activity_startaty)
public class StartAty extends BaseAty implements Animation.AnimationListener {
    @ViewInject(R.id.satellite)
    private View mSatellite;
    @ViewInject(R.id.earth)
    private View mEarth;
    @ViewInject(R.id.start)
    private RelativeLayout mStart;
    /**
     * Set in onCreate right after the animations are started; the background task measures its
     * wait from this time.
     */
    private long mStartTime;
    private LanguageSettingUtil languageSetting;

    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private boolean isLogin;
    private boolean loginSucceed;
    private String model;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model= Build.MODEL;
       //Xutils视图注入
        x.view().inject(this);
        // The stored "language" preference falls back to the device locale's language. Only "zh"
        // selects "zh_CN" for HTTP requests; every other code selects "en_US".
        String current_language = PreferenceUtil.getString("language", getResources().getConfiguration().locale.getLanguage());

        if (current_language.equals("zh")) {
            HttpRestClient.language = "zh_CN";
        } else {
            HttpRestClient.language = "en_US";
        }

        // LanguageSettingUtil must be initialised with this context before get() is called on it.
        LanguageSettingUtil.init(StartAty.this);
        languageSetting = LanguageSettingUtil.get();
        languageSetting.saveLanguage(current_language);
        LanguageSettingUtil.get().refreshLanguage();
        showLanguage(this,current_language);

        initData();
        // Example: if the task starts 300 ms after this point, it sleeps 1700 ms, so routing
        // happens about 2 s after the animation starts, the same as its duration.
        mStartTime = System.currentTimeMillis();
        preferences = getSharedPreferences("user_login", MODE_PRIVATE);
        // Read on the main thread before the task is queued; the task uses this value to choose
        // between the main and login screens.
        isLogin = preferences.getBoolean("isLogin",false);

        //数据更新
        Utils.getUserInfo(StartAty.this);
        //初始化分析数据
        ProtocalC.InitMulData();
        SleepUnpack.protocalC.InitBcgSimData();

        editor = preferences.edit();

        ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
            @Override
            public void run() {

                long mEndTime = System.currentTimeMillis();
                                        DateUtil.date= Calendar.getInstance().getTime();

                if ((mEndTime - mStartTime) < 2000) {
                    try {
                        Thread.sleep(2000 - (mEndTime - mStartTime));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // An "isfirstlogin" value of -1, the default when nothing is stored, sends the
                // user to the guide screen regardless of isLogin.
                if(PreferenceUtil.getInt("isfirstlogin",-1)==-1){
                    Intent intent = new Intent(StartAty.this, FirstGuideView.class);
                    startActivity(intent);
                }else{
                    if (isLogin){
                        Intent intent = new Intent(StartAty.this, MainActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(StartAty.this, LoginAty.class);
                        startActivity(intent);
                    }
                }

                // On the "MX5" model initData starts no animation, so onAnimationEnd never runs
                // and the activity is finished here instead.
                if(model.equals("MX5")){
                    finish();

                }

            }
        });
        if(model.equals("MX5")){
            finish();
        }

    }
    /**
     * Builds a Locale from the language code, applies it to the context's resource Configuration
     * and pushes it through updateConfiguration with the current display metrics.
     */
    public void showLanguage(Context context,String paramString)
    {
        Resources localResources = context.getResources();
        Locale localLocale = new Locale(paramString);
        Configuration localConfiguration = localResources.getConfiguration();
        DisplayMetrics localDisplayMetrics = localResources.getDisplayMetrics();
        if (paramString.equals("zh")) {
            localConfiguration.locale = Locale.SIMPLIFIED_CHINESE;
        } else{
            localConfiguration.locale = Locale.ENGLISH;
        }
        localConfiguration.locale = localLocale;
        localResources.updateConfiguration(localConfiguration, localDisplayMetrics);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 22 is handled, and only the first grant result is checked. When it is
        // granted, the device ID is stored in MApplication.uuid.
        if(requestCode == 22) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                MApplication.uuid = telephonyManager.getDeviceId();
            }
        }
    }
    /**
     * 初始化UI数据
     */
    private void initData() {
        // Animations run on all models except "MX5". The 2000 ms durations match the minimum wait
        // in the background task.
        if(!model.equals("MX5")){
            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            alpha.setDuration(2000);
            mStart.setAnimation(alpha);
            // Registering this activity as listener is what makes the fade's end call
            // onAnimationEnd, which closes the screen.
            alpha.setAnimationListener(this);

            // Swings the satellite from -40 to 30 degrees around the centre of its parent.
            RotateAnimation rotate = new RotateAnimation(-40, 30, Animation.RELATIVE_TO_PARENT,
                    0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
            rotate.setDuration(2000);

            mSatellite.setAnimation(rotate);

            // Scales the earth view from 8x to 12x around its own centre while the same fade
            // lowers its alpha.
            ScaleAnimation scale = new ScaleAnimation(8, 12, 8, 12,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(2000);

            AnimationSet set = new AnimationSet(this, null);
            set.addAnimation(alpha);
            set.addAnimation(scale);
            mEarth.setVisibility(View.VISIBLE);
            mEarth.startAnimation(set);
        }

    }

    @Override
    protected void onStart() {
        // JPush is initialised with the application context before the base onStart runs.
        JPushInterface.init(getApplicationContext());
        super.onStart();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * 过场动画结束后关闭启动界面
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Closes the launch screen once the fade ends; the screen opened by the background task
        // stays open.
        finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onResume() {
      super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
