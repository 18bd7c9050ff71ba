/*
 * Checks the user-management list reached from the settings tab's rl3 row. One test builds, on the
 * backend, one user of each kind for Alice: her own Bob, Cathy shared by her friend Carol, and
 * Carol's Dora, whom Alice follows. It then checks that each group's first row shows the right
 * name and opens the right screen with the right usertype extra. The other test gives the guardian
 * a permission list holding only "device" and expects a toast and no new screen.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.UsersTestBase;
import com.garsatix.ibreezee.data.MApplication;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The user list groups my users, users shared with me and users I follow, and opens each kind's screen. */
public class UserManageActivityTest extends UsersTestBase {

    @Test
    public void listsMineSharedAndFollowedUsersAndOpensEachKind() throws Exception {
        String carol = account("carol");
        String alice = logIn("alice");
        addUser(alice, "Bob");
        friends(alice, carol, "carol");
        String cathy = addUser(carol, "Cathy");
        // The share parameter joins the shared user's id and the receiving guardian's id with "@".
        // Carol is the guardian doing the sharing.
        post("user/shareSubUserToFriendAuth", "guardian_id", carol, "param", cathy + "@" + alice);
        post("user/concernUser", "guardian_id", alice, "user_id", addUser(carol, "Dora"));

        MainActivity main = start(MainActivity.class);
        click(main, R.id.tabMore);
        click(main, R.id.rl3);
        Intent opened = nextStarted(main);
        final UserManageActivity manage = Robolectric.buildActivity(UserManageActivity.class, opened).setup().get();
        final ExpandableListView list = ((PullToRefreshExpandableListView) manage.findViewById(R.id.realtime_userlist)).getRefreshableView();
        // The list loads asynchronously. The wait ends once group 0 has exactly one child, and the
        // loop then reads all three groups.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter().getChildrenCount(0) == 1;
            }
        });
        // The three arrays are indexed by group: group 0 holds the shared Cathy, group 1 the
        // followed Dora, and group 2 Alice's own Bob. Cathy and Dora both open SharedUserDetail
        // and are told apart by usertype 0 or 1. Bob opens UserDetailsAtivity with usertype 0.
        String[] names = {"Cathy", "Dora", "Bob"};
        String[] screens = {SharedUserDetail.class.getName(), SharedUserDetail.class.getName(), UserDetailsAtivity.class.getName()};
        int[] usertypes = {0, 1, 0};
        for (int group = 0; group < 3; group++) {
            // Each child view is built from the adapter with no convertView, and the click is sent
            // to that child's fuitem view.
            TextView name = list.getExpandableListAdapter().getChildView(group, 0, false, null, list).findViewById(R.id.tvPopName);
            assertEquals(names[group], name.getText().toString());
            clickChild(list, group, 0, R.id.fuitem);
            Intent detail = nextStarted(manage);
            assertEquals(screens[group], detail.getComponent().getClassName());
            assertEquals(usertypes[group], detail.getIntExtra("usertype", -1));
        }
    }

    @Test
    public void withoutTheUserPermissionTheSettingsRowRefuses() throws Exception {
        logIn("alice");
        // The stored guardian's permissions are replaced after login, so the settings row's check
        // sees only "device".
        MApplication.getGuardian().setPermissionList(Collections.singletonList("device"));
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tabMore);
        click(main, R.id.rl3);
        assertEquals(main.getString(R.string.Insufficient_per), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
