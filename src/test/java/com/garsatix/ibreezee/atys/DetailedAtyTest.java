package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.ReportsTestBase;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class DetailedAtyTest extends ReportsTestBase {

    /** Jobs #22-28 for another user: a user's report screen shows that user's night of the date it was opened on, and steps back. */
    @Test
    public void reportOfTheUserAndDateItWasOpenedFor() throws Exception {
        loggedInWithSensor(System.currentTimeMillis() - 30 * DAY);
        reportsTab(); // the app's start; the users tab opens this screen with the extras below
        Calendar day = Calendar.getInstance();
        day.setTime(new SimpleDateFormat("yyyyMMdd").parse(lastNight()));
        day.add(Calendar.DAY_OF_MONTH, -3);
        Bundle user = new Bundle();
        user.putSerializable("user", MApplication.getCurrentUser());
        Intent intent = new Intent().putExtra("uid", userId).putExtra("bundle", user)
                .putExtra("time", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        DetailedAty detail = open(DetailedAty.class, intent);
        showsHeartRateOf(detail, new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.back_name)).getText().toString());

        click(detail, R.id.left);
        day.add(Calendar.DAY_OF_MONTH, -1);
        showsHeartRateOf(detail, new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
    }

    private void showsHeartRateOf(DetailedAty detail, String date) throws Exception {
        final View screen = detail.getWindow().getDecorView();
        final String max = UIUtils.getString(R.string.simplestatisfragment_bigger_heat)
                + report("appSleepReport/sleepReport", date).getJSONObject("data").getJSONObject("realHr").getInt("max");
        final String label = date.substring(0, 4) + "年" + date.substring(4, 6) + "月" + date.substring(6) + "日";
        waitRunning(() -> texts(screen, R.id.total_time).contains(max) && texts(screen, R.id.date).contains(label));
    }
}
