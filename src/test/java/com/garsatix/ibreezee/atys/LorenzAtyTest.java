package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ReportsTestBase;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class LorenzAtyTest extends ReportsTestBase {

    /** Job #31: "more" on the heart-rate detail pages through the night's hourly Lorenz plots, three a page. */
    @Test
    public void lorenzPlotsPageByPage() throws Exception {
        loggedInWithSensor(System.currentTimeMillis() - 30 * DAY);
        MainActivity main = reportsTab();
        final SleepHeartAty heart = open(SleepHeartAty.class, clickOpens(main, R.id.expand_title, 1));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heart.findViewById(R.id.lorenzRight).getVisibility() == View.VISIBLE; // more than one plot
            }
        });
        LorenzAty lorenz = open(LorenzAty.class, clickOpens(heart, R.id.moreLorenz, 0));
        JSONArray times = post("8081/iBreezeeCommon/scatterPlot/paginateScatterPlot", "user_id=" + userId + "&date=" + lastNight()
                + "&pageNumber=1").getJSONObject("data").getJSONArray("emotionTime");
        JSONObject first = times.getJSONObject(0);
        assertEquals("1", waitTexts(lorenz, R.id.item_num, 1).get(0));
        assertEquals(first.getString("s").substring(8, 10) + ":" + first.getString("s").substring(10, 12) + "-"
                + first.getString("e").substring(8, 10) + ":" + first.getString("e").substring(10, 12),
                texts(lorenz.getWindow().getDecorView(), R.id.time).get(0));

        final RecyclerView list = (RecyclerView) lorenz.findViewById(R.id.recycler);
        assertEquals(3, list.getAdapter().getItemCount());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.scrollBy(0, 2000); // to the end: the next page loads
                return list.getAdapter().getItemCount() > 3;
            }
        });
        int plots = report("appSleepReport/realHrDetails", lastNight()).getJSONObject("data").getInt("coordinateDataNumber");
        assertEquals(Math.min(6, plots), list.getAdapter().getItemCount());
    }
}
