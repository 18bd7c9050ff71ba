package com.garsatix.ibreezee;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/** Helpers of the friend tests: an account's friends and pending requests as the backend keeps them; clicking shown texts. */
public abstract class FriendsTestBase extends UsersTestBase {

    /** "username" or "username:alias" of each entry of the account's list (friendList or applyingFriendList). */
    protected static List<String> listed(String guardianId, String list) throws Exception {
        JSONArray a = post("friend/getFriendManager", "guardian_id", guardianId).getJSONArray(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject f = a.getJSONObject(i);
            String alias = f.getString("friend_alias");
            names.add(f.getString("username") + (alias.isEmpty() ? "" : ":" + alias));
        }
        return names;
    }

    /** The shown text view under root with exactly this text, or null. */
    protected static TextView shown(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static TextView shown(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the view showing this text, or the nearest view around it that takes clicks (its row). */
    protected static void clickText(Activity activity, String text) {
        View v = shown(activity, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }
}
