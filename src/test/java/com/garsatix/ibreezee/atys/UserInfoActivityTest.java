/*
 * Checks the settings tab's own-profile screen for a freshly logged-in account. The first name
 * edit creates the account's own user, and later height and avatar edits must reach that same
 * user. Server state is read back through the login endpoint's loginSelfUser. Each step waits on
 * something the app shows or stores before it asserts.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.UsersTestBase;
import com.garsatix.ibreezee.data.MApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Edit my own profile and avatar from the settings tab. */
public class UserInfoActivityTest extends UsersTestBase {

    @Test
    public void firstEditMakesMyOwnUserThenHeightAndAvatarFollow() throws Exception {
        logIn("alice");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tabMore);
        click(main, R.id.setting_edit);
        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, nextStarted(main)).setup().get();

        clickRow(info, R.id.edit_name);
        edit(info, "Ally");
        // Before the first edit there is no own user. The wait ends once the stored guardian
        // reports having a sub-user.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MApplication.getGuardian().getHasSubUser();
            }
        });
        // Logging in again through api/login returns the guardian with loginSelfUser, the user
        // created by the edit. Its id must match the app's stored master user.
        JSONObject self = post("api/login", "username", "alice", "verifycode", "secret1").getJSONObject("guardian")
                .getJSONObject("loginSelfUser");
        assertEquals("Ally", self.getString("nickname"));
        String uid = self.getString("user_id");
        assertEquals(uid, MApplication.getMasterUser().getUid());

        clickRow(info, R.id.edit_shengao);
        pick("165");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the start of the row text is compared, so whatever the row shows after the
                // number does not matter.
                return ((TextView) info.findViewById(R.id.edit_shengao)).getText().toString().startsWith("165");
            }
        });
        assertEquals(165, post("api/login", "username", "alice", "verifycode", "secret1").getJSONObject("guardian")
                .getJSONObject("loginSelfUser").getInt("height"));

        clickRow(info, R.id.edit_icon);
        File avatar = pickAvatar(info);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.getString(R.string.edituserinfoaty_icon).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), avatarOf(uid));

        // With an avatar now set, tapping the icon row must start AvatarAty.
        info.findViewById(R.id.edit_icon).performClick();
        assertEquals(AvatarAty.class.getName(), nextStarted(info).getComponent().getClassName());
    }
}
