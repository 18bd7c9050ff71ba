/*
 * Opens UserAddActivity as a user would, through the user list's right-hand menu and its add
 * entry, then fills rows through pickers and edit dialogs and saves. Results are checked on the
 * backend: usersOf reads the guardian's subUserList and avatarOf reads stored avatar bytes. One
 * test sets every field and a gallery avatar. The other shows an empty name refused at once, a
 * duplicate name refused by the server with the screen left open, and a later save uploading the
 * bundled default avatar.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.UsersTestBase;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Add a monitored user from the user list, with every field and an avatar picked from the gallery. */
public class UserAddActivityTest extends UsersTestBase {

    /**
     * The add screen is built from the intent the list started, so it gets the same extras the app
     * passes.
     */
    private UserAddActivity openFromUserList() throws Exception {
        UserManageActivity manage = start(UserManageActivity.class);
        click(manage, R.id.anLlRight);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.add_user).performClick();
        return Robolectric.buildActivity(UserAddActivity.class, nextStarted(manage)).setup().get();
    }

    private static JSONArray usersOf(String guardianId) throws Exception {
        return post("user/getUserManager", "guardian_id", guardianId).getJSONArray("subUserList");
    }

    @Test
    public void addsAUserWithEveryFieldAndThePickedAvatar() throws Exception {
        String alice = logIn("alice");
        final UserAddActivity add = openFromUserList();
        clickRow(add, R.id.edit_name);
        edit(add, "Bob");
        clickRow(add, R.id.edit_sex);
        // Picker choices are given as their shown text; the birthday below is picked as year,
        // month and day.
        pick("Female");
        clickRow(add, R.id.edit_shengao);
        pick("172");
        clickRow(add, R.id.edit_tizhong);
        pick("65");
        clickRow(add, R.id.edit_shengri);
        pick("1980", "5", "17");
        clickRow(add, R.id.beizhu_text);
        edit(add, "night shift");
        clickRow(add, R.id.edit_icon);
        File avatar = pickAvatar(add);

        click(add, R.id.anLlRight);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
        JSONObject bob = usersOf(alice).getJSONObject(0);
        assertEquals("Bob", bob.getString("nickname"));
        // The Female choice is stored as "F".
        assertEquals("F", bob.getString("sex"));
        assertEquals(172, bob.getInt("height"));
        assertEquals(65, bob.getInt("weight"));
        // The picked 1980, 5, 17 comes back with a zero-padded month in year-month-day form.
        assertEquals("1980年05月17日", bob.getString("birthday"));
        assertEquals("night shift", bob.getString("remark"));
        // The stored avatar must match the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), avatarOf(bob.getString("user_id")));
    }

    @Test
    public void refusesAnEmptyNameShowsTheServersRefusalAndElseUploadsTheDefaultAvatar() throws Exception {
        String alice = logIn("alice");
        addUser(alice, "Bob");
        final UserAddActivity add = openFromUserList();

        click(add, R.id.anLlRight);
        // The empty name is refused without a request, so the toast is checked at once.
        assertEquals(add.getString(R.string.nickname_err), ShadowToast.getTextOfLatestToast());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        clickRow(add, R.id.edit_name);
        edit(add, "Bob");
        click(add, R.id.anLlRight);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server's refusal names the taken name Bob, and the screen stays open.
                return ShadowToast.getTextOfLatestToast().contains("Bob");
            }
        });
        assertFalse(add.isFinishing());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        clickRow(add, R.id.edit_name);
        edit(add, "Rob");
        click(add, R.id.anLlRight);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
        // There are now two users, the earlier Bob and the new Rob, with Rob at index 1.
        assertEquals(2, usersOf(alice).length());
        byte[] asset;
        try (InputStream in = add.getAssets().open("default_avatar.png")) {
            // available() is taken as the whole asset size, and the assertion on read checks that
            // a single read returned all of it.
            asset = new byte[in.available()];
            assertEquals(asset.length, in.read(asset));
        }
        // With no avatar picked, the default asset's bytes are what the backend holds for Rob.
        assertArrayEquals(asset, avatarOf(usersOf(alice).getJSONObject(1).getString("user_id")));
    }
}
