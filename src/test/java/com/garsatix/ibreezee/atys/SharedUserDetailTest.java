package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.UsersTestBase;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user a friend shares with me and a user I follow: my remark on each, then remove or unfollow. */
public class SharedUserDetailTest extends UsersTestBase {

    private String alice;

    /** Carol shares Cathy with Alice and Alice follows Dora; opens the user of this group of Alice's user list. */
    private SharedUserDetail open(int group) throws Exception {
        String carol = account("carol");
        alice = logIn("alice");
        friends(alice, carol, "carol");
        post("user/shareSubUserToFriendAuth", "guardian_id", carol, "param", addUser(carol, "Cathy") + "@" + alice);
        post("user/concernUser", "guardian_id", alice, "user_id", addUser(carol, "Dora"));
        return Robolectric.buildActivity(SharedUserDetail.class, fromUserList(group)).setup().get();
    }

    /** My remark on the user, then the delete button and its confirmation (the user leaves this list); returns the remark the backend kept. */
    private String remarkThenDelete(final SharedUserDetail detail, String list) throws Exception {
        click(detail, R.id.remark);
        edit(detail, "Auntie");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.getString(R.string.remark_secc).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JSONObject user = post("user/getUserManager", "guardian_id", alice).getJSONArray(list).getJSONObject(0);
        click(detail, R.id.btnDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_yes).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        assertEquals(0, post("user/getUserManager", "guardian_id", alice).getJSONArray(list).length());
        return user.getString("remark");
    }

    @Test
    public void aSharedUserTakesMyRemarkAndCanBeRemoved() throws Exception {
        assertEquals("Auntie", remarkThenDelete(open(0), "shareToMeUserList"));
    }

    @Test
    public void aFollowedUserTakesMyRemarkAndCanBeUnfollowed() throws Exception {
        assertEquals("Auntie", remarkThenDelete(open(1), "concernUserList"));
    }
}
