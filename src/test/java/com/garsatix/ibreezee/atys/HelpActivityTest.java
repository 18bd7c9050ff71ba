/*
 * Joins the sensor's access-point network and opens ApConfig as the easy setup would from the More
 * screen. It then taps the header's right action to open HelpActivity. The test checks the help
 * title and that its back action finishes the page.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garsatix.ibreezee.DevicesTestBase;
import com.garsatix.ibreezee.R;

import org.junit.Test;

/** The setup help page, from the access-point setup. */
public class HelpActivityTest extends DevicesTestBase {

    @Test
    public void theHelpPageOpensFromTheSetupAndCloses() throws Exception {
        // The access-point network is joined first, so ApConfig starts as it would with the phone
        // on the sensor's own network.
        joinWifi("RAK475-2F04", "aa:bb:cc:dd:ee:12");
        ApConfig ap = open(ApConfig.class, ApConfigTest.fromEasySetup("HomeNet", "homepass1", null, "moreactivity"));
        click(ap, R.id.anLlRight);
        HelpActivity help = start(HelpActivity.class, nextStarted(ap));
        assertEquals(help.getString(R.string.help_title), ((TextView) help.findViewById(R.id.anTvTitle)).getText().toString());
        click(help, R.id.anLlBack);
        assertTrue(help.isFinishing());
    }
}
