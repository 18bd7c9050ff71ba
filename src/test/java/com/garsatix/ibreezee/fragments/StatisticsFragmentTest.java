package com.garsatix.ibreezee.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ReportsTestBase;
import com.garsatix.ibreezee.atys.YearHrDetailAty;
import com.garsatix.ibreezee.atys.YearRrDetailAty;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.calendar.CustomDate;
import com.garsatix.ibreezee.view.calendar.DateUtil;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

public class StatisticsFragmentTest extends ReportsTestBase {

    static String s(int id) {
        return UIUtils.getString(id);
    }

    /**
     * Tab 2 shows the report of last night (of the night before, before noon) as the backend computed it;
     * the day before the sensor stored anything shows the empty state.
     */
    @Test
    public void dailyReportShowsTheBackendNumbers() throws Exception {
        String date = lastNight();
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyyMMdd").parse(date));
        c.add(Calendar.HOUR_OF_DAY, -12);
        loggedInWithSensor(c.getTimeInMillis()); // the night ending on date is the first one stored

        MainActivity main = reportsTab();
        final View screen = main.getWindow().getDecorView();
        JSONObject day = report("appSleepReport/sleepReport", date).getJSONObject("data");
        JSONObject stages = day.getJSONObject("sleepQuality").getJSONObject("sleepQualityTime");
        int asleep = stages.getInt("rem") + stages.getInt("s1") + stages.getInt("s2") + stages.getInt("s3") + stages.getInt("s4");
        List<String> totals = texts(screen, R.id.total_time);
        List<String> details = texts(screen, R.id.detail_time);
        assertEquals(s(R.string.totalsleeptime) + new DecimalFormat(".0").format(asleep / 60f) + s(R.string.expandablelistadapter_hour), totals.get(0));
        assertEquals(s(R.string.remtime) + stages.getInt("rem") + s(R.string.expandablelistadapter_minute), details.get(0));
        assertEquals(s(R.string.simplestatisfragment_bigger_heat) + day.getJSONObject("realHr").getInt("max"), totals.get(1));
        assertEquals(s(R.string.simplestatisfragment_mean_heat) + day.getJSONObject("realHr").getInt("avg"), details.get(1));
        assertEquals(s(R.string.simplestatisfragment_biggest_breath) + day.getJSONObject("realRr").getInt("max"), totals.get(2));
        assertEquals(s(R.string.simplestatisfragment_mean_breath) + day.getJSONObject("realRr").getInt("avg"), details.get(2));
        assertEquals(s(R.string.bodymove) + day.getJSONObject("realSleepStatus").getInt("bodyNumber") + s(R.string.detailstatisfragment_next),
                totals.get(3).split(",")[0]);
        assertEquals(day.getJSONObject("mentalPressureData").getJSONArray("data").length(),
                ((BarChart) shown(screen, R.id.barChart).get(0)).getData().getEntryCount()); // a bar per half hour

        click(main, R.id.left); // the day before: nothing stored
        waitUntil(() -> texts(screen, R.id.total_time).isEmpty() && shown(screen, R.id.nothing).size() == 5);
    }

    /** The week tab, reached through the date picker, shows the backend's week (range and daily heart rates). */
    @Test
    public void weeklyReportShowsTheBackendWeek() throws Exception {
        loggedInWithSensor(System.currentTimeMillis() - 62 * DAY);
        MainActivity main = reportsTab();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        tapDay(calendar(openPicker(main, 1), -1), day);
        String date = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
        final View screen = main.getWindow().getDecorView();
        waitForChart(screen);
        JSONArray hr = report("appWeekReport/weekReport", date).getJSONObject("data").getJSONObject("realHrData").getJSONArray("data");
        String first = hr.getJSONObject(0).getString("date"), last = hr.getJSONObject(6).getString("date");
        assertEquals(first.substring(0, 4) + "/" + first.substring(4, 6) + "/" + first.substring(6) + "~" + last.substring(6),
                ((TextView) screen.findViewById(R.id.chooseDate)).getText().toString());
        assertDailyMaxima(hr, screen);
    }

    /**
     * The month tab (a past month from the picker) shows the backend's month: header and daily heart rates;
     * the arrows step to the month before and back.
     */
    @Test
    public void monthlyReportShowsTheBackendMonth() throws Exception {
        loggedInWithSensor(System.currentTimeMillis() - 62 * DAY);
        MainActivity main = reportsTab();
        String yyyyMM = pickLastMonth(main);
        final View screen = main.getWindow().getDecorView();
        waitForChart(screen);
        assertEquals(yyyyMM.substring(0, 4) + "/" + yyyyMM.substring(4), ((TextView) screen.findViewById(R.id.chooseDate)).getText().toString());
        JSONArray hr = monthHr(yyyyMM);
        assertDailyMaxima(hr, screen);

        click(main, R.id.left);
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -2);
        JSONArray hrBefore = monthHr(new SimpleDateFormat("yyyyMM").format(before.getTime()));
        waitFor(() -> assertDailyMaxima(hrBefore, screen));
        click(main, R.id.right);
        waitFor(() -> assertDailyMaxima(hr, screen));
    }

    /** In English: the month picked loads its report. */
    @Test
    public void monthlyReportInEnglish() throws Exception {
        HttpRestClient.language = "en_US";
        loggedInWithSensor(System.currentTimeMillis() - 62 * DAY);
        MainActivity main = reportsTab();
        String yyyyMM = pickLastMonth(main);
        waitForChart(main.getWindow().getDecorView());
        assertDailyMaxima(monthHr(yyyyMM), main.getWindow().getDecorView());
    }

    /**
     * The year tab (last year from the picker) shows the backend's year: shares of the time in bed, heart rates;
     * its heart-rate and breathing cards open their details, with a value for each month; the next arrow shows this year.
     */
    @Test
    public void yearlyReportShowsTheBackendYear() throws Exception {
        loggedInWithSensor(System.currentTimeMillis() - 731 * DAY); // all the sensor keeps: since January 1 of last year
        MainActivity main = reportsTab();
        String year = pickLastYear(main);
        final View screen = main.getWindow().getDecorView();
        waitForChart(screen);
        showsYear(screen, year);
        List<Class<? extends Activity>> cards = Arrays.asList(YearHrDetailAty.class, YearRrDetailAty.class);
        for (int card = 0; card < 2; card++) {
            Activity detail = open(cards.get(card), openCard(main, R.id.hartchart_heart, card));
            waitUntil(() -> ((BarChart) detail.findViewById(R.id.hrView)).getData() != null
                    && ((BarChart) detail.findViewById(R.id.hrView1)).getData() != null);
            assertEquals(12, ((LineChart) detail.findViewById(R.id.hartchart_heart)).getData().getDataSetByIndex(0).getEntryCount());
            for (int histogram : new int[]{R.id.hrView, R.id.hrView1}) { // the left axis reaches the highest count
                BarChart bars = detail.findViewById(histogram);
                bars.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
                assertTrue(bars.getAxisLeft().getAxisMaximum() >= bars.getData().getYMax());
            }
        }

        click(main, R.id.right);
        showsYear(screen, "" + Calendar.getInstance().get(Calendar.YEAR));
    }

    /** Waits until the year tab shows the backend's year: shares of the time in bed and the highest heart rate. */
    void showsYear(View screen, String year) throws Exception {
        JSONObject data = report("appYearReport/yearReport", year).getJSONObject("data");
        JSONObject status = data.getJSONObject("realStatusData");
        JSONArray hr = data.getJSONObject("realHrData").getJSONArray("data");
        int max = 0;
        for (int i = 0; i < hr.length(); i++) max = Math.max(max, hr.getJSONObject(i).getInt("max"));
        List<String> shown = Arrays.asList(status.getString("monitorRate") + "%", status.getString("bodyMoveRate") + "%", "" + max);
        waitFor(() -> assertEquals(shown, Arrays.asList(texts(screen, R.id.percent1).get(0), texts(screen, R.id.percent2).get(0),
                texts(screen, R.id.zuigao).get(0))));
    }

    /** The backend's daily heart rates of the month (yyyyMM). */
    JSONArray monthHr(String yyyyMM) throws Exception {
        return report("appMonthReport/monthReport", yyyyMM).getJSONObject("data").getJSONObject("realHrData").getJSONArray("data");
    }

    /** Waits until the check passes (the screen follows the answers as they come back). */
    static void waitFor(ThrowingRunnable check) throws Exception {
        waitUntil(() -> {
            try {
                check.run();
                return true;
            } catch (Throwable e) {
                return false;
            }
        });
    }

    /**
     * The calendar marks the days the backend has reports for; a day of next year is refused, a marked
     * day loads that day's report, and the arrow steps to the next day.
     */
    @Test
    public void pickADayAndStepForward() throws Exception {
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
        Calendar night = Calendar.getInstance();
        night.setTime(yyyyMMdd.parse(lastNight()));
        night.add(Calendar.DAY_OF_MONTH, -8);
        night.set(Calendar.HOUR_OF_DAY, 12); // the nights from seven days before lastNight() on are stored
        loggedInWithSensor(night.getTimeInMillis());
        final MainActivity main = reportsTab();

        final List<String> valid = new ArrayList<>();
        JSONArray days = report("commonReport/getValidDate", "" + Calendar.getInstance().get(Calendar.YEAR)).getJSONArray("data");
        for (int i = 0; i < days.length(); i++) valid.add(days.getString(i));
        if (night.get(Calendar.YEAR) < Calendar.getInstance().get(Calendar.YEAR)) {
            days = report("commonReport/getValidDate", "" + night.get(Calendar.YEAR)).getJSONArray("data");
            for (int i = 0; i < days.length(); i++) valid.add(days.getString(i));
        }
        waitUntil(() -> marked().containsAll(valid) && valid.containsAll(marked()));

        StatisticsFragment.MyDialog picker = openPicker(main, 0);
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_YEAR, 1);
        next.add(Calendar.YEAR, 1); // next year's first day is refused
        tapDay(calendar(picker, 12 - Calendar.getInstance().get(Calendar.MONTH)), next);
        assertEquals(true, picker.getDialog().isShowing());

        Calendar day = Calendar.getInstance();
        day.setTime(yyyyMMdd.parse(lastNight()));
        day.add(Calendar.DAY_OF_MONTH, -3);
        int months = (day.get(Calendar.YEAR) - next.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - next.get(Calendar.MONTH);
        tapDay(calendar(picker, months), day);
        assertEquals(false, picker.isAdded());
        showsHeartRateOf(main, yyyyMMdd.format(day.getTime()));

        click(main, R.id.right);
        day.add(Calendar.DAY_OF_MONTH, 1);
        showsHeartRateOf(main, yyyyMMdd.format(day.getTime()));
    }

    /** Pulling the report down asks again; the report of a user whose sensor was just linked appears. */
    @Test
    public void pullToRefreshReloads() throws Exception {
        loggedInWithSensor(Long.MAX_VALUE); // this sensor has stored nothing
        final MainActivity main = openReportsTab();
        final View screen = main.getWindow().getDecorView();
        waitUntil(() -> shown(screen, R.id.nothing).size() == 5);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the tab's own later loads go out (and come back) before the link
        answered();

        String device = post("8083/appServer/device/batchAddDevice", "guardian_id=" + guardianId + "&device_mac=A1B2C3D4E5A5")
                .getJSONObject("device").getString("device_id");
        BackendServer.deviceOnline("A1B2C3D4E5A5", System.currentTimeMillis() - 30 * DAY);
        post("8083/appServer/device/relateDevice", "guardian_id=" + guardianId + "&param=" + device + "@" + userId);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipeLayout);
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 1000; y += 20) swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertEquals(true, swipe.isRefreshing()); // the pull was far enough
        // The layout calls its listener from the spinner view's onAnimationEnd, which a drawn frame calls once the
        // spinner is in place; Robolectric plays view animations without it, so it is called here at that point.
        final View spinner = swipe.getChildAt(swipe.getChildAt(0).getId() == R.id.nac_root ? 1 : 0);
        waitRunning(() -> spinner.getAnimation() == null);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
        waitUntil(() -> texts(screen, R.id.total_time).size() == 4);
    }

    /** The days the statistics calendar marks, as yyyyMMdd. */
    static List<String> marked() {
        List<String> days = new ArrayList<>();
        for (CustomDate d : new ArrayList<>(DateUtil.withReportDates1)) days.add(String.format("%d%02d%02d", d.year, d.month, d.day));
        return days;
    }

    /** Waits until the day report shows the backend's maximum heart rate of that day, under that date. */
    void showsHeartRateOf(MainActivity main, String date) throws Exception {
        final View screen = main.getWindow().getDecorView();
        final String max = s(R.string.simplestatisfragment_bigger_heat)
                + report("appSleepReport/sleepReport", date).getJSONObject("data").getJSONObject("realHr").getInt("max");
        final String label = date.substring(0, 4) + "年" + date.substring(4, 6) + "月" + date.substring(6) + "日";
        waitRunning(() -> texts(screen, R.id.total_time).contains(max) && texts(screen, R.id.date).contains(label));
    }
}
