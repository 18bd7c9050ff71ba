/*
 * Opens the sleep-quality card, the first on the reports tab, and compares the screen with the
 * backend's sleepQualityTime minutes for last night.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ReportsTestBase;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class SleepCycleAtyTest extends ReportsTestBase {

    /** The sleep-quality card opens the night's minutes per stage. */
    @Test
    public void stagesOfTheNight() throws Exception {
        loggedInWithSensor(System.currentTimeMillis() - 30 * DAY);
        MainActivity main = reportsTab();
        SleepCycleAty cycle = open(SleepCycleAty.class, clickOpens(main, R.id.expand_title, 0));
        JSONObject t = report("appSleepReport/sleepReport", lastNight()).getJSONObject("data")
                .getJSONObject("sleepQuality").getJSONObject("sleepQualityTime");
        // Six value rows are read; the first is left out and the other five must read s1, s2, s3,
        // s4 and rem, each followed by "min".
        assertEquals(Arrays.asList(t.getInt("s1") + "min", t.getInt("s2") + "min", t.getInt("s3") + "min",
                t.getInt("s4") + "min", t.getInt("rem") + "min"), waitTexts(cycle, R.id.value, 6).subList(1, 6));
    }
}
