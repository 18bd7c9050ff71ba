package com.garsatix.ibreezee.Factory;

import android.support.v4.app.Fragment;

import com.garsatix.ibreezee.fragments.DateDayFragment;
import com.garsatix.ibreezee.fragments.DateYearFragment;
import com.garsatix.ibreezee.fragments.DatemonthFragment;

/**
 * The date pickers of the statistics tab: day, week, month, year. The week is picked on the day
 * calendar in its type "1" (it posts a type-1 ChooseDateMsg and allows only days before the
 * current week); DateWeekFragment is only an empty layout.
 */
public class DateFragmentsFactory {

    public static Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new DateDayFragment("0");
            case 1:
                return new DateDayFragment("1");
            case 2:
                return new DatemonthFragment();
            case 3:
                return new DateYearFragment();
            default:
                return null;
        }
    }
}
