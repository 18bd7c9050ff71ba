/*
 * Checks the yearly report's detail screens. From last year's report, card 0 of the heart chart
 * opens YearHrDetailAty and card 1 opens YearRrDetailAty. Each screen's chart entry count must
 * equal the length of the backend's second-half statistics array for that year.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ReportsTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class YearHrDetailAtyTest extends ReportsTestBase {

    /**
     * The year's heart-rate and breathing cards open the half-year interval histograms; last year's
     * readings all fall in December, so the first half shows the empty state.
     */
    @Test
    public void yearlyHeartAndBreathingHistograms() throws Exception {
        loggedInWithSensor(fromEndOfLastYear());
        MainActivity main = reportsTab();
        String year = pickLastYear(main);
        waitForChart(main.getWindow().getDecorView());

        final YearHrDetailAty hr = open(YearHrDetailAty.class, openCard(main, R.id.hartchart_heart, 0));
        // The chart's data arrives asynchronously, and getData stays null until it is set, so the
        // wait polls it before the entries are counted.
        waitUntil(() -> ((BarChart) hr.findViewById(R.id.hrView1)).getData() != null);
        JSONObject hrData = report("appYearReport/realHrDetails", year).getJSONObject("data");
        assertEquals(hrData.getJSONArray("secondHalfHrStatisc").length(), ((BarChart) hr.findViewById(R.id.hrView1)).getData().getEntryCount());
        // Only the heart screen's empty-state view is checked here; the breathing screen is
        // checked for its histogram alone.
        assertEquals(View.VISIBLE, hr.findViewById(R.id.nothing2).getVisibility());

        final YearRrDetailAty rr = open(YearRrDetailAty.class, openCard(main, R.id.hartchart_heart, 1));
        waitUntil(() -> ((BarChart) rr.findViewById(R.id.hrView1)).getData() != null);
        JSONObject rrData = report("appYearReport/realRrDetails", year).getJSONObject("data");
        assertEquals(rrData.getJSONArray("secondHalfRrStatisc").length(), ((BarChart) rr.findViewById(R.id.hrView1)).getData().getEntryCount());
    }
}
