/*
 * Drives Alice's detail screen for a user she added, Bob, through three flows and checks each one
 * against the backend's user list. The flows are editing on the profile screen that the details
 * screen opens, renaming through a remark, and deleting after a confirmation dialog. Each test
 * begins with openBob, which logs Alice in, keeps her guardian id in the alice field, adds Bob and
 * opens him from her list. The alice field feeds bobOnServer and the direct backend queries. The
 * app's requests finish asynchronously, so the tests poll with waitUntil before asserting on fresh
 * server state.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.UsersTestBase;
import com.garsatix.ibreezee.data.MApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user of mine, opened from the user list: edit the profile and avatar, set a remark, delete. */
public class UserDetailsAtivityTest extends UsersTestBase {

    /**
     * Alice's guardian id, set by openBob. bobOnServer and the delete test's queries need openBob
     * to have run first.
     */
    private String alice;

    /** Alice's user Bob, opened from her user list. */
    private UserDetailsAtivity openBob() throws Exception {
        alice = logIn("alice");
        addUser(alice, "Bob");
        return openMyUser();
    }

    /**
     * Bob as the backend lists him right now: the first entry of Alice's subUserList, which is Bob
     * because openBob adds only him. Each call asks the server again, so it reflects edits made
     * since.
     */
    private JSONObject bobOnServer() throws Exception {
        return post("user/getUserManager", "guardian_id", alice).getJSONArray("subUserList").getJSONObject(0);
    }

    @Test
    public void editsTheProfileAndAvatarAndTheDetailsShowTheResult() throws Exception {
        UserDetailsAtivity details = openBob();
        click(details, R.id.anLlRight);
        // The intent that opened the edit screen is kept so the edit screen's result can be fed
        // back to the details screen at the end.
        Intent opened = nextStarted(details);
        final UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class, opened).setup().get();
        clickRow(edit, R.id.edit_name);
        edit(edit, "Robert");
        clickRow(edit, R.id.edit_shengao);
        pick("180");
        // The test waits only on the height, the last edit made, and then reads the name and sex
        // without waiting.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return bobOnServer().getInt("height") == 180;
            }
        });
        assertEquals("Robert", bobOnServer().getString("nickname"));
        // The sex is never edited here, so this checks that the profile edits left it at "F".
        assertEquals("F", bobOnServer().getString("sex"));
        clickRow(edit, R.id.edit_icon);
        File avatar = pickAvatar(edit);
        // The avatar upload counts as done once the edit screen shows its edituserinfoaty_icon
        // toast. Then the server's avatar bytes must equal the picked file's bytes.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.getString(R.string.edituserinfoaty_icon).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), avatarOf(bobOnServer().getString("user_id")));

        // Robolectric does not carry an activity result from one activity to another by itself.
        // The edit screen's result code and intent are therefore handed to the details screen by
        // hand, and the nickname shown there must follow.
        shadowOf(details).receiveResult(opened, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Robert", ((TextView) details.findViewById(R.id.userdetail_nickname)).getText().toString());
    }

    @Test
    public void aRemarkRenamesTheUser() throws Exception {
        final UserDetailsAtivity details = openBob();
        click(details, R.id.userdetail_remark);
        edit(details, "Grandpa");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.getString(R.string.remark_secc).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("Grandpa", bobOnServer().getString("nickname"));
        assertEquals("Grandpa", ((TextView) details.findViewById(R.id.userdetail_nickname)).getText().toString());
    }

    @Test
    public void deletingAsksFirstThenRemovesTheUser() throws Exception {
        final UserDetailsAtivity details = openBob();
        click(details, R.id.btnDelete);
        // Answering no must leave Bob on the server and the screen open. The list is read at once,
        // with no wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.getup_dialog_no).performClick();
        assertEquals(1, post("user/getUserManager", "guardian_id", alice).getJSONArray("subUserList").length());
        assertFalse(details.isFinishing());

        click(details, R.id.btnDelete);
        // The second try answers yes. The wait ends when the screen is finishing, and only then
        // are the server list and the stored list checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.getup_dialog_yes).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.isFinishing();
            }
        });
        assertEquals(0, post("user/getUserManager", "guardian_id", alice).getJSONArray("subUserList").length());
        assertEquals(0, MApplication.getGuardian().getSubUsers().size()); // the stored list forgets the user too
    }
}
