package com.garsatix.ibreezee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garsatix.ibreezee.atys.EditUserInfoActivity;
import com.garsatix.ibreezee.atys.UserDetailsAtivity;
import com.garsatix.ibreezee.atys.UserManageActivity;
import com.garsatix.ibreezee.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Helpers of the monitored-user tests: other accounts, users, friendships made on the backend; pickers and lists. */
public abstract class UsersTestBase extends AppTestBase {

    /** Registers another account (password "secret1") and returns its guardian id. */
    protected static String account(String username) throws Exception {
        post("api/register", "username", username, "email", username + "@example.com", "password", Utils.stringMD5("secret1"));
        return post("api/login", "username", username, "verifycode", "secret1").getJSONObject("guardian").getString("guardian_id");
    }

    /** A user the account adds (user/saveUser); returns its user id. */
    protected static String addUser(String guardianId, String nickname) throws Exception {
        return post("user/saveUser", "guardian_id", guardianId, "nickname", nickname, "sex", "F", "height", "160",
                "weight", "50", "remark", "").getJSONObject("user").getString("user_id");
    }

    /** The two accounts become friends (a asks, b accepts). */
    protected static void friends(String a, String b, String usernameB) throws Exception {
        post("friend/applyFriend", "guardian_id", a, "param", usernameB);
        post("friend/processFriend", "guardian_id", b, "friend_guardian_id", a, "status", "0");
    }

    /** Turns the wheels of the picker dialog on screen to the given texts (or numbers) and confirms. */
    protected static void pick(String... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        find(root, NumberPicker.class, wheels);
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = wheels.get(i);
            String[] shown = wheel.getDisplayedValues();
            wheel.setValue(shown == null ? Integer.parseInt(values[i]) : wheel.getMinValue() + Arrays.asList(shown).indexOf(values[i]));
        }
        List<TextView> texts = new ArrayList<>();
        find(root, TextView.class, texts);
        for (TextView t : texts) {
            if ("Confirm".contentEquals(t.getText())) t.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the row (wired by android:onClick) that holds the view with this id. */
    protected static void clickRow(Activity screen, int id) {
        ((View) screen.findViewById(id).getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types the text into the EditUserInfoActivity the screen opened and completes it; the result goes back to the screen. */
    protected static void edit(Activity screen, String text) throws Exception {
        Intent opened = nextStarted(screen);
        EditUserInfoActivity editor = Robolectric.buildActivity(EditUserInfoActivity.class, opened).setup().get();
        type(editor, R.id.edit_thing, text);
        click(editor, R.id.anTvRight);
        shadowOf(screen).receiveResult(opened, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** In the avatar pop-up on screen, picks a picture from the gallery; returns the (cropped, compressed) file the screen got. */
    protected static File pickAvatar(Activity screen) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnPickBySelect).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        File picture = new File(screen.getCacheDir(), "gallery.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper();
        File newest = null;
        for (File f : screen.getCacheDir().listFiles()) {
            if (f.getName().startsWith("avatar_") && (newest == null || f.lastModified() >= newest.lastModified())) newest = f;
        }
        return newest;
    }

    /** The picture the backend keeps for this user (api/getAvatar). */
    protected static byte[] avatarOf(String userId) throws Exception {
        try (InputStream in = new URL("http://localhost:8083/appServer/api/getAvatar?uid=" + userId).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) bytes.write(b, 0, n);
            return bytes.toByteArray();
        }
    }

    /** Opens the user list and clicks the first user of the group (0 shared with me, 1 followed, 2 mine); returns what it starts. */
    protected static Intent fromUserList(final int group) throws Exception {
        UserManageActivity manage = start(UserManageActivity.class);
        final ExpandableListView list = ((PullToRefreshExpandableListView) manage.findViewById(R.id.realtime_userlist)).getRefreshableView();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter().getChildrenCount(group) > 0;
            }
        });
        clickChild(list, group, 0, R.id.fuitem);
        return nextStarted(manage);
    }

    /** The details of the logged-in account's first user, opened from the user list. */
    protected static UserDetailsAtivity openMyUser() throws Exception {
        return Robolectric.buildActivity(UserDetailsAtivity.class, fromUserList(2)).setup().get();
    }

    /** Binds the child row as the list would and clicks the view with this id in it. */
    protected static void clickChild(ExpandableListView list, int group, int child, int id) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        adapter.getChildView(group, child, false, null, list).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void find(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) into.add((T) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, into);
        }
    }
}
