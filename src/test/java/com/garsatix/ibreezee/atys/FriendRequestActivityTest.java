/*
 * Two accounts each send a friend request to the logged-in user. The test opens the request list
 * from the banner on the friend screen, accepts the first row and declines the second. It then
 * checks on the server that no request is left pending. The accepted pair must list each other as
 * friends, and the declined sender must have none.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garsatix.ibreezee.FriendsTestBase;
import com.garsatix.ibreezee.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Accept one friend request and decline another. */
public class FriendRequestActivityTest extends FriendsTestBase {

    @Test
    public void acceptsOneRequestAndDeclinesTheOther() throws Exception {
        final String bob = account("bob");
        String carol = account("carol");
        final String alice = logIn("alice");
        post("friend/applyFriend", "guardian_id", bob, "param", "alice");
        post("friend/applyFriend", "guardian_id", carol, "param", "alice");

        FriendManageActivity manage = start(FriendManageActivity.class);
        final View banner = manage.findViewById(R.id.rlNewFriends);
        // The banner only shows once the pending requests have loaded.
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        FriendRequestActivity requests = start(FriendRequestActivity.class, nextStarted(manage));
        row(requests, "bob").findViewById(R.id.btnAccept).performClick();
        // Idling lets the accept's effects on the list settle before the second row is looked up.
        ShadowLooper.idleMainLooper();
        row(requests, "carol").findViewById(R.id.right_view).performClick();

        // Both answers reach the server asynchronously, so the pending list must be empty before
        // the friendships are checked.
        waitUntil(() -> listed(alice, "applyingFriendList").isEmpty());
        assertEquals(Collections.singletonList("bob"), listed(alice, "friendList"));
        assertEquals(Collections.singletonList("alice"), listed(bob, "friendList"));
        assertEquals(Collections.emptyList(), listed(carol, "friendList"));
    }

    /**
     * Walks up from the view showing the name until the parent is the RecyclerView, giving the
     * whole item view that holds the accept and decline buttons; the name must be shown, or the
     * first getParent call fails.
     */
    private static View row(FriendRequestActivity requests, String name) {
        View v = shown(requests, name);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
