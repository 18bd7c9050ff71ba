package com.garsatix.ibreezee.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ReportsTestBase;
import com.garsatix.ibreezee.utils.UIUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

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
}
