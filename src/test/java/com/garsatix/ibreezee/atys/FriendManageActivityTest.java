/*
 * Tests the friend list screen and its add-friend dialog. The first test posts one friendship and
 * one pending request to the backend. It then checks that the More tab badge counts the request
 * and that the list shows the friend and a banner naming the requester. The second marks the
 * account as an organisation through a system property and expects the friend row to be disabled.
 * The rest use send, which waits for the list to load, enters a name in the dialog, confirms, and
 * waits for the given toast.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garsatix.ibreezee.FriendsTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The friend list with the pending-request badge; a friend request by typed name from the dialog. */
public class FriendManageActivityTest extends FriendsTestBase {

    @Test
    public void moreTabCountsRequestsAndTheListShowsFriendsAndTheNewestRequest() throws Exception {
        String carol = account("carol");
        String dave = account("dave");
        String alice = logIn("alice");
        friends(alice, carol, "carol");
        // The request is posted from the third account to the logged-in name, so exactly one
        // request is pending before any screen starts.
        post("friend/applyFriend", "guardian_id", dave, "param", "alice");

        MainActivity main = start(MainActivity.class);
        click(main, R.id.tabMore);
        final TextView badge = main.findViewById(R.id.friend_msg);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // One pending request gives the badge text "1"; the badge only becomes visible after the
        // count has loaded, hence the wait.
        assertEquals("1", badge.getText().toString());

        click(main, R.id.rl2);
        final FriendManageActivity manage = start(FriendManageActivity.class, nextStarted(main));
        waitUntil(() -> shown(manage, "carol") != null);
        assertEquals(View.VISIBLE, manage.findViewById(R.id.rlNewFriends).getVisibility());
        // The banner is shown because a request is pending, and its tip text must name the newest
        // requester.
        assertTrue(((TextView) manage.findViewById(R.id.tvTips4)).getText().toString().contains("dave"));
    }

    @Test
    public void theFriendRowIsDisabledForAnAccountThatIsNotAnAppAccount() throws Exception {
        // Listing the logged-in name under backend.organisations sets up the non-app account case
        // named by the test.
        System.setProperty("backend.organisations", "alice");
        logIn("alice");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tabMore);
        click(main, R.id.rl2);
        // After the click the row must be disabled and no activity may have been started.
        assertFalse(main.findViewById(R.id.rl2).isEnabled());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void addDialogSendsARequestToTheTypedName() throws Exception {
        String bob = account("bob");
        logIn("alice");
        FriendManageActivity manage = start(FriendManageActivity.class);
        send(manage, "bob", manage.getString(R.string.FriendsManage_add_request));
        // The request shows up in the target's applyingFriendList as the sender's name.
        assertEquals(Collections.singletonList("alice"), listed(bob, "applyingFriendList"));
    }

    @Test
    public void addDialogRefusesAnEmptyNameMyselfAndAnUnknownName() throws Exception {
        String alice = logIn("alice");
        FriendManageActivity manage = start(FriendManageActivity.class);
        // A single space must count as an empty name, so the input is expected to be trimmed
        // before the check.
        send(manage, " ", manage.getString(R.string.FriendsManage_name_null));
        // The value sent is what logIn returned for the logged-in account, which the dialog must
        // refuse as the user's own account.
        send(manage, alice, manage.getString(R.string.FriendsManage_add_self));
        // An unknown name reaches the server, and its message is what the toast shows.
        send(manage, "nobody", "Account does not exist");
    }

    /** Opens the add dialog from the empty list's button, sends the name and waits for this toast. */
    private static void send(FriendManageActivity manage, String name, final String toast) throws Exception {
        final View add = manage.findViewById(R.id.btnBindDevice);
        // A visible button with no listener yet would ignore the click, so both conditions are
        // waited for.
        waitUntil(() -> add.getVisibility() == View.VISIBLE && add.hasOnClickListeners()); // the list has loaded
        // Clearing the toast record stops a toast from an earlier send from satisfying the wait
        // below.
        ShadowToast.reset();
        add.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_add_friends)).setText(name);
        dialog.findViewById(R.id.getup_dialog_yes).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}
