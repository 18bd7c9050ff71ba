package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ReportsTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class LorenzAtyTest extends ReportsTestBase {

    /** "More" on the heart-rate detail pages through the night's hourly Lorenz plots, three a page. */
    @Test
    public void lorenzPlotsPageByPage() throws Exception {
        loggedInWithSensor(System.currentTimeMillis() - 30 * DAY);
        MainActivity main = reportsTab();
        final SleepHeartAty heart = open(SleepHeartAty.class, clickOpens(main, R.id.expand_title, 1));
        // the night's figures came: the title counts more than one plot (the arrow shows before the answer too)
        waitUntil(() -> ((TextView) heart.findViewById(R.id.sleepLorenz)).getText().toString().endsWith(")"));
        LorenzAty lorenz = open(LorenzAty.class, clickOpens(heart, R.id.moreLorenz, 0));
        assertEquals(label(1, 0), itemTime(lorenz, "1"));
        final RecyclerView list = (RecyclerView) lorenz.findViewById(R.id.recycler);
        final View screen = lorenz.getWindow().getDecorView();
        waitUntil(() -> {
            list.scrollBy(0, 300); // on towards the end: the next page loads
            return texts(screen, R.id.item_num).contains("4");
        });
        assertEquals(label(2, 0), itemTime(lorenz, "4")); // the first plot of page 2
    }

    /** The shown time range of the plot numbered num. */
    private static String itemTime(LorenzAty lorenz, String num) throws Exception {
        waitTexts(lorenz, R.id.item_num, 1);
        for (View v : shown(lorenz.getWindow().getDecorView(), R.id.item_num)) {
            if (((TextView) v).getText().toString().equals(num)) {
                return ((TextView) ((View) v.getParent()).findViewById(R.id.time)).getText().toString();
            }
        }
        return null;
    }

    /** The backend's "HH:mm-HH:mm" of plot i on that page. */
    private String label(int page, int i) throws Exception {
        JSONObject t = post("8081/iBreezeeCommon/scatterPlot/paginateScatterPlot", "user_id=" + userId + "&date=" + lastNight()
                + "&pageNumber=" + page).getJSONObject("data").getJSONArray("emotionTime").getJSONObject(i);
        return t.getString("s").substring(8, 10) + ":" + t.getString("s").substring(10, 12) + "-"
                + t.getString("e").substring(8, 10) + ":" + t.getString("e").substring(10, 12);
    }
}
