/*
 * Maps a report position to a new page each call: 0 day, 1 week, 2 month, 3 year.
 */
package com.garsatix.ibreezee.Factory;

import android.support.v4.app.Fragment;

import com.garsatix.ibreezee.fragments.DayFragment;
import com.garsatix.ibreezee.fragments.MonthFragment;
import com.garsatix.ibreezee.fragments.WeekFragment;
import com.garsatix.ibreezee.fragments.YearFragment;

/**
 * The day/week/month/year report pages, a new instance on every call (the detail screen's
 * statistics).
 */
public class FragmentFactory {

    public static Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new DayFragment();
            case 1:
                return new WeekFragment();
            case 2:
                return new MonthFragment();
            case 3:
                return new YearFragment();
            // Any other position gives null, which FragmentsFactory does not cache, so callers
            // must pass 0 to 3.
            default:
                return null;
        }
    }
}
