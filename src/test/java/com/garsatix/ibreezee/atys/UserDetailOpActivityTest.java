/*
 * Has alice, who is friends with carol, share her own user Bob. The share screen lists carol;
 * tapping her and confirming the dialog marks her shared, and the backend lists carol among Bob's
 * shared friends. The right-hand menu then switches to a multi-select list, where ticking carol
 * and pressing the right button again stops the share until the backend list is empty.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.UsersTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Share one of my users with a friend by tapping the friend, and stop through the multi-select list. */
public class UserDetailOpActivityTest extends UsersTestBase {

    @Test
    public void sharesWithATappedFriendAndStopsThroughTheMultiSelect() throws Exception {
        String carol = account("carol");
        String alice = logIn("alice");
        friends(alice, carol, "carol");
        final String bob = addUser(alice, "Bob");
        UserDetailsAtivity details = openMyUser();
        click(details, R.id.userdetail_share);
        final UserDetailOpActivity share = Robolectric.buildActivity(UserDetailOpActivity.class, nextStarted(details)).setup().get();
        final ListView friends = (ListView) share.findViewById(R.id.shebei_ui_list);
        // Waits until the friend list has loaded with exactly one row, carol, before reading its
        // state.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return friends.getAdapter() != null && friends.getAdapter().getCount() == 1;
            }
        });
        assertEquals(share.getString(R.string.sharefriendaty_noshared), state(friends));

        // Taps row 0 using a row view built by the adapter, then confirms in the dialog the tap
        // opens.
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_yes).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state(friends).equals(share.getString(R.string.sharefriendaty_isshared));
            }
        });
        assertEquals("carol", post("user/getSharedFriends", "user_id", bob).getJSONArray("meToShareUserList")
                .getJSONObject(0).getString("username"));

        // The first press of the right button opens a menu whose cancel-sharing entry brings up
        // the multi-select list; the second press submits the ticked rows.
        click(share, R.id.anLlRight);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_cancle_friend).performClick();
        ListView ticks = (ListView) share.findViewById(R.id.duoxuan_list);
        ticks.performItemClick(ticks.getAdapter().getView(0, null, ticks), 0, 0);
        click(share, R.id.anLlRight);
        // The removal is checked only on the backend, polled until Bob's shared list is empty.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return post("user/getSharedFriends", "user_id", bob).getJSONArray("meToShareUserList").length() == 0;
            }
        });
    }

    /**
     * Reads row 0's state text from a newly built row view, so it reflects the adapter's current
     * data rather than a view already on screen.
     */
    private static String state(ListView friends) {
        return ((TextView) friends.getAdapter().getView(0, null, friends).findViewById(R.id.share_state)).getText().toString();
    }
}
