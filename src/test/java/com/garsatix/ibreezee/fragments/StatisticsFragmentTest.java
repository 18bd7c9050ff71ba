package com.garsatix.ibreezee.fragments;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ReportsTestBase;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.calendar.CalendarCard;
import com.garsatix.ibreezee.view.calendar.CalendarViewAdapter;
import com.garsatix.ibreezee.view.calendar.DateUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class StatisticsFragmentTest extends ReportsTestBase {

    static void dump(android.view.View v, String ind) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println("DUMP" + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " h=" + v.getHeight()
            + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static String s(int id) {
        return UIUtils.getString(id);
    }

    /**
     * Job #22: tab 2 shows the report of last night (of the night before, before noon) as the backend computed it;
     * the day before the sensor stored anything shows the empty state.
     */
    @Test
    public void dailyReportShowsTheBackendNumbers() throws Exception {
        Calendar c = Calendar.getInstance();
        if (c.get(Calendar.HOUR_OF_DAY) < 12) c.add(Calendar.DAY_OF_MONTH, -1);
        String date = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        loggedInWithSensor(c.getTimeInMillis()); // the night ending on date is the first one stored

        final MainActivity main = start(MainActivity.class);
        click(main, R.id.tabNeiyi);
        final View screen = main.getWindow().getDecorView();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(screen, R.id.total_time).size() >= 4;
            }
        });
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
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(screen, R.id.total_time).isEmpty() && shown(screen, R.id.nothing).size() == 5;
            }
        });
    }

    /** Job #23: the week tab, reached through the date picker, shows the backend's week (range and daily heart rates). */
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
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(screen, R.id.hartchart_heart).size() > 0
                        && ((LineChart) shown(screen, R.id.hartchart_heart).get(0)).getData() != null;
            }
        });
        JSONArray hr = report("appWeekReport/weekReport", date).getJSONObject("data").getJSONObject("realHrData").getJSONArray("data");
        String first = hr.getJSONObject(0).getString("date"), last = hr.getJSONObject(6).getString("date");
        assertEquals(first.substring(0, 4) + "/" + first.substring(4, 6) + "/" + first.substring(6) + "~" + last.substring(6),
                ((TextView) screen.findViewById(R.id.chooseDate)).getText().toString());
        ILineDataSet max = ((LineChart) shown(screen, R.id.hartchart_heart).get(0)).getData().getDataSetByIndex(0);
        assertEquals(7, max.getEntryCount());
        for (int i = 0; i < 7; i++) assertEquals(hr.getJSONObject(i).getInt("max"), (int) max.getEntryForIndex(i).getY());
    }

    /** The report tab's StatisticsFragment. */
    static StatisticsFragment statistics(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StatisticFragment) {
                return (StatisticsFragment) f.getChildFragmentManager().findFragmentById(R.id.statistics_fragment);
            }
        }
        throw new AssertionError("no report tab");
    }

    /** Opens the date picker on tab (0 day .. 3 year) and returns the dialog. */
    static StatisticsFragment.MyDialog openPicker(MainActivity main, int tab) {
        click(main, R.id.choose_type);
        StatisticsFragment.MyDialog dialog = (StatisticsFragment.MyDialog) statistics(main).getChildFragmentManager().findFragmentByTag("tag");
        ((TabLayout) dialog.getView().findViewById(R.id.tablayout)).getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** The calendar card of the dialog's day-calendar page now shown, moved by months. */
    static CalendarCard calendar(StatisticsFragment.MyDialog dialog, int months) {
        ViewPager tabs = (ViewPager) dialog.getView().findViewById(R.id.statistic_viewpager);
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (f instanceof DateDayFragment && ((DateDayFragment) f).type.equals(tabs.getCurrentItem() == 1 ? "1" : "0")) {
                ViewPager pages = (ViewPager) f.getView().findViewById(R.id.vp_calendar);
                pages.setCurrentItem(pages.getCurrentItem() + months);
                ShadowLooper.idleMainLooper();
                return ((CalendarViewAdapter<CalendarCard>) pages.getAdapter()).getAllItems()[pages.getCurrentItem() % 3];
            }
        }
        throw new AssertionError("no day calendar");
    }

    /** Taps the cell of that day on the card (which shows its month). */
    static void tapDay(CalendarCard card, Calendar day) {
        int cell = day.get(Calendar.DAY_OF_MONTH) - 1 + DateUtil.getWeekDayFromDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1);
        float x = card.getWidth() / 7f * (cell % 7 + 0.5f), y = card.getHeight() / 6f * (cell / 7 + 0.5f);
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
