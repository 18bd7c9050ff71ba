/*
 * Drives the first-run guide as it is reached from the start screen. The test checks the first
 * page's title, then moves the pager to its second page without animation. It then checks that the
 * selected-dot indicator's left margin equals the second dot's left edge. Finally it taps the
 * guide's button, expects login to be launched and the guide to finish.
 */
package com.garsatix.ibreezee.atys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatix.ibreezee.AppTestBase;
import com.garsatix.ibreezee.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The first-run guide shows its pages with their texts, its dot follows the page, its button opens login. */
public class FirstGuideViewTest extends AppTestBase {

    @Test
    public void pagesShowTheirTextsAndTheButtonOpensLogin() throws Exception {
        // The guide is started with the intent the start activity fired, so the test also covers
        // that the start screen leads here.
        FirstGuideView guide = start(FirstGuideView.class, nextStarted(start(StartAty.class)));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        TextView title = (TextView) pager.getChildAt(0).findViewById(R.id.first_guide_title);
        assertEquals(guide.getString(R.string.first_guide_title1), title.getText().toString());

        pager.setCurrentItem(1, false);
        // Running the queued main-looper tasks lets the page-change handling move the indicator
        // before its margin is read.
        ShadowLooper.idleMainLooper();
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.guide_point_container);
        RelativeLayout.LayoutParams selected = (RelativeLayout.LayoutParams) guide.findViewById(R.id.guide_selected).getLayoutParams();
        // The indicator is placed by left margin, so for page 1 it must sit exactly where the
        // second dot begins.
        assertEquals(dots.getChildAt(1).getLeft(), selected.leftMargin);

        guide.findViewById(R.id.first_guide_btn).performClick();
        assertEquals(LoginAty.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
