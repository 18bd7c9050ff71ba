package com.garsatix.ibreezee;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.fragments.DateDayFragment;
import com.garsatix.ibreezee.fragments.StatisticFragment;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.uihelp.DayUiHelper;
import com.garsatix.ibreezee.uihelp.MonthUiHelper;
import com.garsatix.ibreezee.uihelp.WeekUiHelper;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.calendar.CalendarCard;
import com.garsatix.ibreezee.view.calendar.CalendarViewAdapter;
import com.garsatix.ibreezee.view.calendar.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.http.HttpManager;

import backend.BackendServer;

/** Base of the report tests: a logged-in account whose user sleeps on a sensor with stored readings. */
public abstract class ReportsTestBase extends AppTestBase {

    protected static final String MAC = "A1B2C3D4E5F0";
    protected static final long DAY = 24 * 3600 * 1000L;
    protected String guardianId, userId;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /** The main screen reportsTab opened. */
    protected ActivityController<MainActivity> mainScreen;

    /** Account, bound sensor, user related to it (readings stored from storedFrom), logged in as LoginAty leaves it. */
    protected void loggedInWithSensor(long storedFrom) throws Exception {
        post("8083/appServer/api/register", "username=alice&email=alice@example.com&password=" + Utils.stringMD5("secret"));
        guardianId = post("8083/appServer/api/login", "username=alice&verifycode=secret")
                .getJSONObject("guardian").getString("guardian_id");
        userId = userWithSensor("Bob", MAC, storedFrom);
        Guandian g = new Guandian();
        g.setGuardian_id(guardianId);
        g.setUsername("alice");
        MApplication.setGuanLi(g);
        User u = new User();
        u.setUid(userId);
        u.setNickname("Bob");
        u.setAge(40);
        MApplication.setCurrentUser(u);
        RuntimeEnvironment.getApplication().getSharedPreferences("user_login", Context.MODE_PRIVATE)
                .edit().putBoolean("isLogin", true).commit();
    }

    /** Another user of the account, on its own sensor; returns the user id. */
    protected String userWithSensor(String nickname, String mac, long storedFrom) throws Exception {
        String deviceId = post("8083/appServer/device/batchAddDevice", "guardian_id=" + guardianId + "&device_mac=" + mac)
                .getJSONObject("device").getString("device_id");
        String id = post("8083/appServer/user/createUserAndRelativeDevice", "guardian_id=" + guardianId + "&device_id=" + deviceId
                + "&nickname=" + nickname + "&sex=M&age=40").getJSONObject("user").getString("user_id");
        BackendServer.deviceOnline(mac, storedFrom);
        return id;
    }

    /** Starts the activity; it is destroyed after the test, as the app's one process would have it. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The statics a new process starts with (they outlive a test here). */
    @Before
    public void freshProcess() throws Exception {
        // no subscribers yet: report screens other tests left open would take this test's date picks
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        StatisticsFragment.selectPosition = 0;
        StatisticsFragment.selectPos = 0;
        StatisticsFragment.isStaticData = true; // no user's detail screen open
        StatisticsFragment.isRegister = false; // the next report screen registers its receivers
        StatisticFragment.isFirst = true;
        StatisticFragment.isChoose = false;
        StatisticFragment.daysWithData.clear();
        StatisticsFragment.daysWithData.clear();
        DateUtil.currentDate = null;
        DateUtil.withReportDates1.clear();
        DayUiHelper.temptime = ""; // the last dates the report pages showed
        WeekUiHelper.tempWeek = "";
        WeekUiHelper.tempMonth = "";
        WeekUiHelper.tempYear = "";
        MonthUiHelper.tempMonth = "";
    }

    @After
    public void destroyOpened() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        opened.clear();
    }

    /** The main screen on tab 2, once the daily report has loaded (the four sections with figures show them). */
    protected MainActivity reportsTab() throws Exception {
        final MainActivity main = openReportsTab();
        final View screen = main.getWindow().getDecorView();
        waitUntil(() -> texts(screen, R.id.total_time).size() == 4);
        // its second load (half a second in) and the calendar's (a second in) go out and come back: an answer after
        // the next step would overwrite what that step shows
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        answered();
        return main;
    }

    /** Waits until the app has no request out (the x.http stand-in's client) and the answers have reached the screens. */
    protected static void answered() throws Exception {
        Field client = HttpManager.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        final Dispatcher requests = ((OkHttpClient) client.get(null)).dispatcher();
        waitUntil(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** The main screen switched to tab 2 (the reports). */
    protected MainActivity openReportsTab() {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true); // as the shown window gets focus
        opened.add(mainScreen);
        MainActivity main = mainScreen.get();
        click(main, R.id.tabNeiyi);
        return main;
    }

    /** waitUntil, letting the main looper's clock run on (100 ms a round) for the screens' delayed tasks. */
    protected static void waitRunning(final Callable<Boolean> condition) throws Exception {
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** The day the reports tab opens on: today, or yesterday before noon (yyyyMMdd). */
    protected static String lastNight() {
        Calendar c = Calendar.getInstance();
        if (c.get(Calendar.HOUR_OF_DAY) < 12) c.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /** Clicks the index-th shown view with this id under the activity's window and returns the next started screen. */
    protected Intent clickOpens(Activity activity, int id, int index) throws Exception {
        shown(activity.getWindow().getDecorView(), id).get(index).performClick();
        return nextStarted(activity);
    }

    /** Waits until the activity shows at least n views with this id; returns their texts. */
    protected static List<String> waitTexts(Activity activity, final int id, final int n) throws Exception {
        final View root = activity.getWindow().getDecorView();
        waitUntil(() -> shown(root, id).size() >= n);
        return texts(root, id);
    }

    /** The backend's report of this user (iBreezeeCommon path) for date. */
    protected JSONObject report(String path, String date) throws Exception {
        return post("8081/iBreezeeCommon/" + path, "user_id=" + userId + "&date=" + date);
    }

    protected static JSONObject post(String portAndPath, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + portAndPath).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) bytes.write(b, 0, n);
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** The shown views with this id under root, in layout order. */
    protected static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    /** The texts of the shown text views with this id under root, in layout order. */
    protected static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        for (View v : shown(root, id)) found.add(((TextView) v).getText().toString());
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** Waits until the first heart-rate chart on the screen has data. */
    protected static void waitForChart(final View screen) throws Exception {
        waitUntil(() -> shown(screen, R.id.hartchart_heart).size() > 0
                && ((LineChart) shown(screen, R.id.hartchart_heart).get(0)).getData() != null);
    }

    /** The heart-rate chart's maxima line has a point at day i for each day with a reading, at that day's maximum. */
    protected static void assertDailyMaxima(JSONArray days, View screen) throws Exception {
        ILineDataSet max = ((LineChart) shown(screen, R.id.hartchart_heart).get(0)).getData().getDataSetByIndex(0);
        int n = 0;
        for (int i = 0; i < days.length(); i++) {
            if (days.getJSONObject(i).getInt("max") <= 0) continue;
            assertEquals(i, (int) max.getEntryForIndex(n).getX());
            assertEquals(days.getJSONObject(i).getInt("max"), (int) max.getEntryForIndex(n++).getY());
        }
        assertEquals(n, max.getEntryCount());
    }

    /** Clicks the list item holding the shown text view with this id and text. */
    protected static void clickItem(View root, int id, String text) {
        for (View v : shown(root, id)) {
            if (!text.equals(((TextView) v).getText().toString())) continue;
            while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            v.performClick();
            ShadowLooper.idleMainLooper();
            return;
        }
        throw new AssertionError("no item " + text);
    }

    /** The report tab's StatisticsFragment. */
    protected static StatisticsFragment statistics(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StatisticFragment) {
                return (StatisticsFragment) f.getChildFragmentManager().findFragmentById(R.id.statistics_fragment);
            }
        }
        throw new AssertionError("no report tab");
    }

    /** Opens the date picker on tab (0 day .. 3 year) and returns the dialog. */
    protected static StatisticsFragment.MyDialog openPicker(MainActivity main, int tab) {
        click(main, R.id.choose_type);
        StatisticsFragment.MyDialog dialog = (StatisticsFragment.MyDialog) statistics(main).getChildFragmentManager().findFragmentByTag("tag");
        ((TabLayout) dialog.getView().findViewById(R.id.tablayout)).getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** The calendar card of the dialog's day calendar now shown, moved by months. */
    protected static CalendarCard calendar(StatisticsFragment.MyDialog dialog, int months) {
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (f instanceof DateDayFragment && f.getUserVisibleHint()) {
                ViewPager pages = (ViewPager) f.getView().findViewById(R.id.vp_calendar);
                for (int i = 0; i != months; i += Integer.signum(months)) { // a page a month
                    pages.setCurrentItem(pages.getCurrentItem() + Integer.signum(months));
                    ShadowLooper.idleMainLooper();
                }
                return ((CalendarViewAdapter<CalendarCard>) pages.getAdapter()).getAllItems()[pages.getCurrentItem() % 3];
            }
        }
        throw new AssertionError("no day calendar");
    }

    /** Taps the cell of that day on the card (which shows its month). */
    protected static void tapDay(CalendarCard card, Calendar day) {
        int cell = day.get(Calendar.DAY_OF_MONTH) - 1 + DateUtil.getWeekDayFromDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1);
        float x = card.getWidth() / 7f * (cell % 7 + 0.5f), y = card.getHeight() / 6f * (cell / 7 + 0.5f);
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Picks last month in the date picker (the month tab opens) and returns it as yyyyMM. */
    protected static String pickLastMonth(MainActivity main) {
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        StatisticsFragment.MyDialog picker = openPicker(main, 2);
        if (month.get(Calendar.MONTH) == Calendar.DECEMBER) { // on the previous year's page
            ViewPager years = (ViewPager) picker.getView().findViewById(R.id.month_viewpager);
            years.setCurrentItem(years.getCurrentItem() - 1);
            ShadowLooper.idleMainLooper();
        }
        clickItem(picker.getView(), R.id.tv_month, String.format("%02d", month.get(Calendar.MONTH) + 1));
        return new SimpleDateFormat("yyyyMM").format(month.getTime());
    }

    /** Picks last year in the date picker (the year tab opens) and returns it. */
    protected static String pickLastYear(MainActivity main) {
        String year = "" + (Calendar.getInstance().get(Calendar.YEAR) - 1);
        clickItem(openPicker(main, 3).getView(), R.id.tv_month, year);
        return year;
    }

    /** Readings stored from a few days before the end of last year (or 30 days back, if earlier). */
    protected static long fromEndOfLastYear() {
        Calendar from = Calendar.getInstance();
        from.add(Calendar.YEAR, -1);
        from.set(Calendar.MONTH, Calendar.DECEMBER);
        from.set(Calendar.DAY_OF_MONTH, 28);
        return Math.min(from.getTimeInMillis(), System.currentTimeMillis() - 30 * DAY);
    }

    /** Clicks the title of the report card holding the index-th chart with this id; returns the screen it starts. */
    protected Intent openCard(Activity activity, int chartId, int index) throws Exception {
        View card = shown(activity.getWindow().getDecorView(), chartId).get(index);
        while (!(card.getParent() instanceof ExpandableListView)) card = (View) card.getParent();
        card.findViewById(R.id.expand_title).performClick();
        return nextStarted(activity);
    }
}
