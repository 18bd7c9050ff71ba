/*
 * Binds a sensor thirty days back, opens the breathing detail from the third card of the reports
 * tab and waits for its figures to load. It then compares the figures and the histogram bar count
 * with the backend's realRrDetails answer for last night.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.charts.BarChart;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ReportsTestBase;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class SleepBreathAtyTest extends ReportsTestBase {

    /** The breathing card opens the night's breathing figures and breath-interval histogram. */
    @Test
    public void breathingDetailOfTheNight() throws Exception {
        loggedInWithSensor(System.currentTimeMillis() - 30 * DAY);
        MainActivity main = reportsTab();
        final SleepBreathAty breath = open(SleepBreathAty.class, clickOpens(main, R.id.expand_title, 2));
        // Value 1 shows "--" until the answer arrives, so comparing earlier would fail on
        // placeholders.
        waitUntil(() -> !texts(breath.getWindow().getDecorView(), R.id.value).get(1).equals("--"));
        JSONObject d = report("appSleepReport/realRrDetails", lastNight()).getJSONObject("data");
        String times = UIUtils.getString(R.string.detailstatisfragment_next);
        // Values 1 to 5 are the max, min and average with a "bmp" suffix, then the max and min
        // counts with the localized times suffix. Value 0 is not compared.
        assertEquals(Arrays.asList(d.getInt("max") + "bmp", d.getInt("min") + "bmp", d.getInt("avg") + "bmp",
                d.getInt("maxNumber") + times, d.getInt("minNumber") + times),
                texts(breath.getWindow().getDecorView(), R.id.value).subList(1, 6));
        // One histogram entry is expected per item in statisticsDataList.
        assertEquals(d.getJSONArray("statisticsDataList").length(),
                ((BarChart) breath.findViewById(R.id.barChart)).getData().getEntryCount());
    }
}
