/*
 * Checks two report detail screens reached from the reports tab's heart chart cards. With last
 * month selected, card 0 opens WeekHrDetailAty, whose chart must show the daily maxima from the
 * month heart-rate report and whose date reads year/month. After a day in last month is tapped in
 * picker 1, card 1 opens WeekRrDetailAty with that week's breathing maxima.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ReportsTestBase;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;

public class WeekHrDetailAtyTest extends ReportsTestBase {

    /** The month's heart-rate card and the week's breathing card open their daily details. */
    @Test
    public void monthlyHeartAndWeeklyBreathingDetails() throws Exception {
        // Starting the sensor 62 days back reaches before the first day of last month on any date,
        // since this month and last month together span at most 31 + 31 days.
        loggedInWithSensor(System.currentTimeMillis() - 62 * DAY);
        MainActivity main = reportsTab();
        String yyyyMM = pickLastMonth(main);
        waitForChart(main.getWindow().getDecorView());
        WeekHrDetailAty hr = open(WeekHrDetailAty.class, openCard(main, R.id.hartchart_heart, 0));
        waitForChart(hr.getWindow().getDecorView());
        JSONObject month = report("appMonthReport/realHrDetails", yyyyMM).getJSONObject("data");
        assertDailyMaxima(month.getJSONObject("hrData").getJSONArray("data"), hr.getWindow().getDecorView());
        // The six-digit yyyyMM string is split after the year, so the title reads year/month.
        assertEquals(yyyyMM.substring(0, 4) + "/" + yyyyMM.substring(4), ((TextView) hr.findViewById(R.id.sleepdate)).getText().toString());

        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        tapDay(calendar(openPicker(main, 1), -1), day);
        // The tapped day in yyyyMMdd form names the week report that is queried below.
        String date = String.format("%1$tY%1$tm%1$td", day);
        final View screen = main.getWindow().getDecorView();
        waitUntil(() -> texts(screen, R.id.chooseDate).get(0).contains("~")); // the week's range came back
        WeekRrDetailAty rr = open(WeekRrDetailAty.class, openCard(main, R.id.hartchart_heart, 1));
        waitForChart(rr.getWindow().getDecorView());
        JSONObject week = report("appWeekReport/realRrDetails", date).getJSONObject("data");
        assertDailyMaxima(week.getJSONObject("rrData").getJSONArray("data"), rr.getWindow().getDecorView());
    }
}
