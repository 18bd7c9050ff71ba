package com.garsatix.ibreezee.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Static wrapper around the app's settings file, opened by init (MApplication.onCreate). The
 * login state lives apart, in "user_login".
 */
public class PreferenceUtil {

    private static final String NAME = "config";
    /** The recent Wi-Fi names are saved under this key (see saveArrayList). */
    private static final String WIFI_KEY = "wifi";

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void commitString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public static void commitInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public static void commitBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * Saves the list as key + "size" and the entries key + "1", key + "2", ... in order, replacing
     * the list saved before under that key.
     */
    public static void saveArrayList(ArrayList<String> list, String key) {
        SharedPreferences.Editor editor = sp.edit();
        int old = sp.getInt(key + "size", 0);
        for (int i = 1; i <= old; i++) {
            editor.remove(key + i);
        }
        editor.putInt(key + "size", list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.putString(key + (i + 1), list.get(i));
        }
        editor.commit();
    }

    /** The recent Wi-Fi names saved with saveArrayList(list, "wifi"); empty when none. */
    public static ArrayList<String> getSearchArrayList() {
        ArrayList<String> list = new ArrayList<>();
        int size = sp.getInt(WIFI_KEY + "size", 0);
        for (int i = 1; i <= size; i++) {
            list.add(sp.getString(WIFI_KEY + i, ""));
        }
        return list;
    }
}
