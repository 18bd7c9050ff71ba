/*
 * Static helpers shared by the screens: MD5 hashing, date formatting, email and phone checks, hex
 * parsing, avatar files and the login records. Each stored record is turned into bytes with Java
 * serialization, encoded as Base64 text and committed under its own key. Reading reverses those
 * steps and returns null when the key is absent or any step fails. getUserInfo also installs the
 * loaded guardian in MApplication, while the save methods only write preferences.
 */
package com.garsatix.ibreezee.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;

import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * App helpers: MD5 tokens, dates, input checks, and the logged-in guardian and users kept (as
 * serialized objects) in the "user_login" preferences.
 */
public class Utils {

    /**
     * All record keys live in one preferences file, so removeKey with one of the key strings below
     * clears just that record.
     */
    private static final String USER_LOGIN = "user_login";
    private static final String KEY_GUARDIAN = "userinfo";
    private static final String KEY_MASTER_USER = "masteruser";
    private static final String KEY_CURRENT_USER = "currentuser";

    /** Lower-case hex MD5 of the UTF-8 bytes, e.g. the request token MD5(username + timestamp + "app"). */
    public static String stringMD5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x keeps
                // leading zeros, so byte -1 gives "ff" and byte 5 gives "05"; the 16-byte digest
                // always becomes 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this case should not occur and is wrapped
            // in an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String getStringDate(Date date, String pattern) {
        // Uses the device's default locale, so month and day names follow the phone's language.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static boolean isEmail(String s) {
        return Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", s);
    }

    /** A mainland China mobile number: 11 digits starting with 13x-19x. */
    public static boolean isMobileNO(String s) {
        return Pattern.matches("^1[3-9]\\d{9}$", s);
    }

    public static void MyToast(Context context, String msg) {
        MyPrint.toast(context, msg);
    }

    /** Every 2 hex characters to an int 0..255, e.g. "2402" gives {0x24, 0x02}; null if not hex. */
    public static int[] hexStringToInt(String hex) {
        // Integer division drops a trailing odd character, e.g. "245" gives {0x24}.
        int[] out = new int[hex.length() / 2];
        try {
            for (int i = 0; i < out.length; i++) {
                out[i] = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (NumberFormatException e) {
            // One bad pair discards the whole result rather than returning the pairs parsed so
            // far.
            return null;
        }
        return out;
    }

    /** Loads the saved guardian, also making it MApplication's guardian; null if none was saved. */
    public static Guandian getUserInfo(Context context) {
        Guandian guandian = (Guandian) readObject(context, KEY_GUARDIAN);
        if (guandian != null) {
            MApplication.setGuanLi(guandian);
        }
        return guandian;
    }

    public static void saveUserInfo(Context context, Guandian guandian) {
        writeObject(context, KEY_GUARDIAN, guandian);
    }

    public static User getMasterUser(Context context) {
        return (User) readObject(context, KEY_MASTER_USER);
    }

    public static void saveMasterUser(Context context, User user) {
        writeObject(context, KEY_MASTER_USER, user);
    }

    public static User getCurrentUser(Context context) {
        return (User) readObject(context, KEY_CURRENT_USER);
    }

    public static void saveCurrentUser(Context context, User user) {
        writeObject(context, KEY_CURRENT_USER, user);
    }

    public static void removeKey(Context context, String key) {
        // commit writes synchronously and blocks until the file is saved.
        prefs(context).edit().remove(key).commit();
    }

    /** Forgets the password remembered at login when it belongs to that account. */
    public static void clearUserPassword(Context context, String account) {
        // A null account, or a different remembered account, leaves the saved password untouched.
        if (account != null && account.equals(PreferenceUtil.getString("rememberusername", ""))) {
            PreferenceUtil.commitString("rememberpassword", "");
        }
    }

    /** Writes the avatar as "<dir><uid>", the file the screens decode later. */
    public static void saveAvatarFile(Context context, Bitmap bitmap, String dir, String uid) throws IOException {
        saveBitmap(bitmap, dir, uid);
    }

    /** Writes the bitmap as a PNG file named uid in dir (dir ends with "/"). */
    public static void saveBitmap(Bitmap bitmap, String dir, String uid) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The file name is the uid alone, so a second save for the same uid replaces the earlier
        // avatar.
        FileOutputStream out = new FileOutputStream(new File(folder, uid));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            // Closing in finally releases the file even when compress throws.
            out.close();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(USER_LOGIN, Context.MODE_PRIVATE);
    }

    private static void writeObject(Context context, String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // Base64.DEFAULT inserts line breaks; readObject decodes with the same flag, so the
            // two must change together.
            prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Object readObject(Context context, String key) {
        String text = prefs(context).getString(key, null);
        // A missing key gives null without touching the decoder.
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
