/*
 * Opens the heart-rate detail from the second card of the reports tab and checks it against the
 * backend's realHrDetails answer for last night. It compares the five figures, the number of
 * histogram bars, and the Lorenz title with the plot count in brackets.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ReportsTestBase;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class SleepHeartAtyTest extends ReportsTestBase {

    /** The heart-rate card opens the night's heart-rate figures, interval histogram and Lorenz plots. */
    @Test
    public void heartRateDetailOfTheNight() throws Exception {
        loggedInWithSensor(System.currentTimeMillis() - 30 * DAY);
        MainActivity main = reportsTab();
        final SleepHeartAty heart = open(SleepHeartAty.class, clickOpens(main, R.id.expand_title, 1));
        // Value 1 shows "--" until the figures load, so the comparison waits for it to change.
        waitUntil(() -> !texts(heart.getWindow().getDecorView(), R.id.value).get(1).equals("--"));
        JSONObject d = report("appSleepReport/realHrDetails", lastNight()).getJSONObject("data");
        String times = UIUtils.getString(R.string.detailstatisfragment_next);
        assertEquals(Arrays.asList(d.getInt("max") + "bmp", d.getInt("min") + "bmp", d.getInt("avg") + "bmp",
                d.getInt("maxNumber") + times, d.getInt("minNumber") + times),
                texts(heart.getWindow().getDecorView(), R.id.value).subList(1, 6));
        View root = heart.getWindow().getDecorView();
        assertEquals(d.getJSONArray("statisticsDataList").length(),
                ((BarChart) root.findViewById(R.id.barChart)).getData().getEntryCount());
        // The title is the localized Lorenz label followed by coordinateDataNumber in parentheses;
        // seven reported plots would give the label plus "(7)".
        assertEquals(UIUtils.getString(R.string.lorenz_map) + "(" + d.getInt("coordinateDataNumber") + ")",
                ((TextView) root.findViewById(R.id.sleepLorenz)).getText().toString());
    }
}
