package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ReportsTestBase;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class SleepBedAtyTest extends ReportsTestBase {

    /** The body-movement card opens the counts of movements, times out of bed and breath pauses (the monitoring row last). */
    @Test
    public void inBedStatusOfTheNight() throws Exception {
        loggedInWithSensor(System.currentTimeMillis() - 30 * DAY);
        MainActivity main = reportsTab();
        SleepBedAty bed = open(SleepBedAty.class, clickOpens(main, R.id.expand_title, 3));
        JSONObject s = report("appSleepReport/sleepReport", lastNight()).getJSONObject("data").getJSONObject("realSleepStatus");
        String times = UIUtils.getString(R.string.detailstatisfragment_next);
        assertEquals(Arrays.asList(s.getInt("bodyNumber") + times, s.getInt("leaveNumber") + times, s.getInt("errorNumber") + times),
                waitTexts(bed, R.id.value, 4).subList(1, 4));
        // the monitoring row: its label, and no average
        assertEquals(Arrays.asList(UIUtils.getString(R.string.looking), ""), Arrays.asList(waitTexts(bed, R.id.attribute, 5).get(4),
                waitTexts(bed, R.id.last, 5).get(4)));
    }
}
