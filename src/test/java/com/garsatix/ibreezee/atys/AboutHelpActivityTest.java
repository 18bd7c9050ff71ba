/*
 * Drives the feedback form through the real screens and then checks what the test backend stored,
 * or that it stored nothing. openFeedback starts the main screen, taps the More tab and its About
 * row, and starts each following screen from the intent the previous tap launched. Each test
 * therefore begins on a fresh form with an account logged in. The first test checks the stored
 * feedback fields, and the second checks that the screen stays open.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garsatix.ibreezee.AppTestBase;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Feedback from About → Feedback reaches the server; shorter than 5 characters it is refused. */
public class AboutHelpActivityTest extends AppTestBase {

    @Test
    public void feedbackReachesTheServerAndClosesTheScreen() throws Exception {
        // logIn returns the account's id, which the stored feedback must carry as guardian_id.
        String anna = logIn("anna");
        AboutHelpActivity help = openFeedback();
        type(help, R.id.add_content, "  Great  ");
        type(help, R.id.etInfo, "anna@example.com");
        click(help, R.id.anTvRight);
        // Sending is asynchronous, so the toast and the server record are read only once the
        // screen is finishing.
        waitUntil(help::isFinishing);
        assertEquals(help.getString(R.string.suggestionaty_edit_success), ShadowToast.getTextOfLatestToast());
        // Index 0 relies on this being the only feedback the backend holds during the test.
        Map<String, Object> kept = BackendServer.feedback().get(0);
        assertEquals(anna, kept.get("guardian_id"));
        // The typed "  Great  " has nine characters, but the stored content is the trimmed
        // "Great", whose five characters just reach the limit.
        assertEquals("Great", kept.get("content"));
        assertEquals("anna@example.com", kept.get("contact"));
    }

    @Test
    public void feedbackShorterThanFiveCharactersIsNotSent() throws Exception {
        logIn("anna");
        AboutHelpActivity help = openFeedback();
        // Raw, "  good  " has eight characters, but trimmed it has four, so the test expects the
        // length to be counted after trimming.
        type(help, R.id.add_content, "  good  ");
        click(help, R.id.anTvRight);
        Thread.sleep(300); // a request, had one been sent, would have been answered by now
        // Runs the posted main-thread work, so a toast or finish caused by an answer would show
        // before the assertions.
        ShadowLooper.idleMainLooper();
        assertEquals(help.getString(R.string.rebook_notice), ShadowToast.getTextOfLatestToast());
        assertFalse(help.isFinishing());
        assertTrue(BackendServer.feedback().isEmpty());
    }

    private AboutHelpActivity openFeedback() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tabMore);
        click(main, R.id.rl9);
        // Starting from the launched intent keeps any extras the main screen put on it.
        AboutUsActivity about = start(AboutUsActivity.class, nextStarted(main));
        click(about, R.id.rlHelp);
        return start(AboutHelpActivity.class, nextStarted(about));
    }
}
