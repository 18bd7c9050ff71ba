package com.garsatix.ibreezee.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.garsatix.ibreezee.net.HttpRestClient;

import java.util.Locale;

/**
 * The app language, "zh" (values-zh) or "en" (values): saved here and applied to the
 * application's resources and to the language the requests send.
 */
public class LanguageSettingUtil {

    private static final String PREFS = "language_setting";
    private static final String KEY = "language";

    private static LanguageSettingUtil instance;

    private final Context context;

    private LanguageSettingUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Must run before get() returns the instance. */
    public static void init(Context context) {
        instance = new LanguageSettingUtil(context);
    }

    public static LanguageSettingUtil get() {
        return instance;
    }

    public void saveLanguage(String language) {
        prefs().edit().putString(KEY, language).commit();
    }

    /** Applies the saved language (by default the device's) to the app resources. */
    public void refreshLanguage() {
        String language = prefs().getString(KEY, Locale.getDefault().getLanguage());
        Locale locale = "zh".equals(language) ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        HttpRestClient.language = "zh".equals(language) ? "zh_CN" : "en_US";
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
