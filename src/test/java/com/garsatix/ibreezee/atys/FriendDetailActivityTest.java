/*
 * Exercises a friend's detail screen opened from the friend list. friendOfBob makes two accounts
 * friends with the listed user logged in, and openBob opens the friend's details from the list.
 * One test edits the alias in CommEditSingleActivity, checks the stored entry, then hands the
 * editor's result back to check the shown nickname. Another shows that a 19-character alias is
 * refused and nothing is stored. The last deletes the friend through the confirmation dialog and
 * expects an empty friend list.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.garsatix.ibreezee.FriendsTestBase;
import com.garsatix.ibreezee.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A friend's details, their alias, and deleting the friend. */
public class FriendDetailActivityTest extends FriendsTestBase {

    @Test
    public void setsTheFriendsAlias() throws Exception {
        final String alice = friendOfBob();
        FriendDetailActivity detail = openBob();
        clickText(detail, detail.getString(R.string.StringUserDetailNick));
        Intent edit = nextStarted(detail);
        final CommEditSingleActivity editor = start(CommEditSingleActivity.class, edit);
        // The surrounding spaces are typed on purpose: the stored entry must read Bobby without
        // them.
        type(editor, R.id.edit_thing, " Bobby ");
        click(editor, R.id.anTvRight);
        // Saving goes to the backend asynchronously, so the test waits for the editor to close
        // before reading the server's list.
        waitUntil(editor::isFinishing);
        assertEquals(Collections.singletonList("bob:Bobby"), listed(alice, "friendList"));

        // The editor was started on its own, so its result code and intent are handed to the
        // detail screen with receiveResult to exercise its result handling.
        shadowOf(detail).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Bobby", ((TextView) detail.findViewById(R.id.tvNickname)).getText().toString());
    }

    @Test
    public void refusesAnAliasOver18Characters() throws Exception {
        String alice = friendOfBob();
        FriendDetailActivity detail = openBob();
        clickText(detail, detail.getString(R.string.StringUserDetailNick));
        CommEditSingleActivity editor = start(CommEditSingleActivity.class, nextStarted(detail));
        // Nineteen characters, one over the limit of 18, so the length toast appears and the
        // editor stays open.
        type(editor, R.id.edit_thing, "abcdefghijklmnopqrs");
        click(editor, R.id.anTvRight);
        assertEquals(editor.getString(R.string.length_can_no), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // The entry is still the bare name with no alias part, showing nothing was saved.
        assertEquals(Collections.singletonList("bob"), listed(alice, "friendList"));
    }

    @Test
    public void deletesTheFriend() throws Exception {
        final String alice = friendOfBob();
        final FriendDetailActivity detail = openBob();
        clickText(detail, detail.getString(R.string.ui_delete_friend));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation is given through the dialog's own yes view, found by id inside the
        // dialog.
        dialog.findViewById(R.id.getup_dialog_yes).performClick();
        waitUntil(detail::isFinishing);
        assertEquals(detail.getString(R.string.FriendsManage_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), listed(alice, "friendList"));
    }

    /** alice (logged in) and bob are friends; returns alice's guardian id. */
    private static String friendOfBob() throws Exception {
        // The friend is created before logging in, so the activities started afterwards run as the
        // user whose lists the tests read.
        String bob = account("bob");
        String alice = logIn("alice");
        friends(alice, bob, "bob");
        return alice;
    }

    /** Opens bob's details from the friend list. */
    private static FriendDetailActivity openBob() throws Exception {
        final FriendManageActivity manage = start(FriendManageActivity.class);
        // The list fills asynchronously, so the name has to appear before it can be tapped.
        waitUntil(() -> shown(manage, "bob") != null);
        clickText(manage, "bob");
        return start(FriendDetailActivity.class, nextStarted(manage));
    }
}
