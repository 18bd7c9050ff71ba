/*
 * Searches people by name from the friend screen. With two other accounts present, the text "bo"
 * must return one result. That row is built through the adapter, checked, and clicked to open the
 * person's detail screen. Adding there sends a request that the server records in the target's
 * pending list. A name that matches nobody shows the no-user toast and leaves the list empty.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatix.ibreezee.FriendsTestBase;
import com.garsatix.ibreezee.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search people by name and send one of them a friend request. */
public class FriendSearchActivityTest extends FriendsTestBase {

    @Test
    public void findsAPersonAndSendsAFriendRequest() throws Exception {
        final String bob = account("bob");
        account("carol");
        logIn("alice");
        FriendManageActivity manage = start(FriendManageActivity.class);
        click(manage, R.id.anLlRight);
        FriendSearchActivity search = start(FriendSearchActivity.class, nextStarted(manage));
        type(search, R.id.etInfo, "bo");
        click(search, R.id.search);
        final ListView list = search.findViewById(R.id.listView);
        // The search answers asynchronously; the partial text matches only one of the two created
        // accounts, so the count settles at exactly 1.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The row is built with getView, so there is a view to read and to pass to
        // performItemClick without waiting for the list's layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("bob", ((TextView) row.findViewById(R.id.tvFriendName)).getText().toString());

        // Clicking position 0 opens the first result's detail page with its intent.
        list.performItemClick(row, 0, 0);
        FriendSearchDetailActivity detail = start(FriendSearchDetailActivity.class, nextStarted(search));
        assertEquals("bob", ((TextView) detail.findViewById(R.id.masteruser_name)).getText().toString());
        clickText(detail, detail.getString(R.string.ui_add_as_friend));
        final String sent = detail.getString(R.string.FriendsManage_add_request);
        // Adding is confirmed by the request-sent toast, which arrives after the server's answer.
        waitUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("alice"), listed(bob, "applyingFriendList"));
    }

    @Test
    public void anUnknownNameFindsNobody() throws Exception {
        logIn("alice");
        final FriendSearchActivity search = start(FriendSearchActivity.class);
        type(search, R.id.etInfo, "nobody");
        click(search, R.id.search);
        waitUntil(() -> search.getString(R.string.login_user_no_exist).equals(ShadowToast.getTextOfLatestToast()));
        // The failed search must not leave earlier or partial rows in the adapter.
        assertEquals(0, ((ListView) search.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
