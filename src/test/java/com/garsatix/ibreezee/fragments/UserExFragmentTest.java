/*
 * Robolectric test of the users tab. An account with one added user linked to a sensor is built
 * through the test backend. The list's score row is compared with the backend's own answer, first
 * for today and then for a day picked in the popup calendar. That user's report is then opened
 * both from the list and through the friend search. Helpers turn a backend score into the row
 * text, poll the list until that row appears, and tap a calendar cell by its grid position.
 */
package com.garsatix.ibreezee.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.UsersTestBase;
import com.garsatix.ibreezee.atys.DetailedAty;
import com.garsatix.ibreezee.atys.FriendSearchActivity;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.view.calendar.CalendarCard;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Each user's sleep score for the day chosen in the calendar; one user's full report from the list or the search. */
public class UserExFragmentTest extends UsersTestBase {

    private static final String MAC = "A1B2C3D4E5F3";

    @Test
    public void showsTheScoresOfTheChosenDayAndOpensAUsersReport() throws Exception {
        String alice = account("alice");
        String bob = addUser(alice, "Bob");
        // The device id from the backend's answer is needed to link the sensor to Bob.
        String device = post("device/batchAddDevice", "guardian_id", alice, "device_mac", MAC).getJSONObject("device").getString("device_id");
        // The link parameter joins the device id and the user id with "@".
        post("device/relateDevice", "guardian_id", alice, "param", device + "@" + bob);
        BackendServer.deviceOnline(MAC);

        // yesterday, unless that is in the last month (the calendar shows this month)
        Calendar day = Calendar.getInstance();
        // On the first of the month the day stays today, so date and today then name the same day.
        if (day.get(Calendar.DAY_OF_MONTH) > 1) day.add(Calendar.DAY_OF_MONTH, -1);
        final String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        String score = scoreRow(alice, date);
        // The chosen day must have a nonzero score, or its row could not be told apart from an
        // empty day.
        assertNotEquals(RuntimeEnvironment.getApplication().getString(R.string.simplestatisfragment_nodate), score);
        // asked here first, so that the app's own requests for today are answered at once (the last answer is shown)
        String today = scoreRow(alice, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));

        logIn("alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        click(main, R.id.tabLove);
        final ExpandableListView list = ((PullToRefreshExpandableListView) main.findViewById(R.id.custom_list)).getRefreshableView();
        waitForRow(list, today);
        // This opens the popup whose content view holds the calendar pager tapped next.
        click(main, R.id.anLlRight);
        tapDay((ViewPager) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.vp_calendar), day);
        waitForRow(list, score);

        // This opens the same row waited for above, group 2, child 0, which should carry Bob and
        // the chosen date.
        clickChild(list, 2, 0, R.id.fuitem);
        Intent report = nextStarted(main);
        assertEquals(DetailedAty.class.getName(), report.getComponent().getClassName());
        assertEquals("Bob", ((User) report.getBundleExtra("bundle").getSerializable("user")).getNickname());
        // The report gets the calendar's day in yyyy-MM-dd form, not today.
        assertEquals(date, report.getStringExtra("time"));

        main.findViewById(R.id.rl_serach_uf).performClick();
        FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class, nextStarted(main)).setup().get();
        type(search, R.id.etInfo, "bo");
        ListView found = (ListView) search.findViewById(R.id.listView);
        // "bo" must put Bob first in the results; the item view comes from the adapter so the
        // click has a real row.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        DetailedAty detail = Robolectric.buildActivity(DetailedAty.class, nextStarted(search)).setup().get();
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.details_date)).getText().toString());
    }

    /** The score line the list shows for the account's first user on date, as the backend answers it. */
    private static String scoreRow(String guardianId, String date) throws Exception {
        String score = post("sleepReport/getAllUserScoreByUid", "guardian_id", guardianId, "date", date)
                .getJSONArray("subUserList").getJSONObject(0).getString("score");
        // A score of "0" becomes the no-data text; any other score becomes the score label, a
        // space and the number, e.g. "…" + " 85".
        return score.equals("0") ? RuntimeEnvironment.getApplication().getString(R.string.simplestatisfragment_nodate)
                : RuntimeEnvironment.getApplication().getString(R.string.simplestatisfragment_scroe) + " " + score;
    }

    private static void waitForRow(final ExpandableListView list, final String shown) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row counts only when group 2 holds exactly one child and that child's view
                // shows the expected text.
                return list.getExpandableListAdapter().getChildrenCount(2) == 1 && shown.equals(((TextView) list.getExpandableListAdapter()
                        .getChildView(2, 0, false, null, list).findViewById(R.id.yonghu_sheibei_mac)).getText().toString());
            }
        });
    }

    /** Taps the day's cell on the calendar card the pager shows (a 7 x 6 grid of this month, Sunday first). */
    private static void tapDay(ViewPager pager, Calendar day) {
        // The pager must hold a CalendarCard child; if several do, the last one is used.
        View card = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof CalendarCard) card = pager.getChildAt(i);
        }
        // Laying the card out at 700 × 600 makes each of the 7 × 6 cells 100 px square, so the
        // coordinates below land inside cells.
        card.layout(0, 0, 700, 600);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index is the weekday offset of the 1st plus the day minus one. For example, if the
        // 1st is a Wednesday (DAY_OF_WEEK 4), the 10th gives 3 + 9 = 12, which is column 5, row 1,
        // tapped at x 550, y 150.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        float x = (cell % 7 + 0.5f) * 100, y = (cell / 7 + 0.5f) * 100;
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // This runs anything the tap posted to the main thread before the caller checks the list.
        ShadowLooper.idleMainLooper();
    }
}
