package com.garsatix.ibreezee.Factory;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The day/week/month/year report pages of the statistics tab, created once and kept until
 * MainActivity clears the map.
 */
public class FragmentsFactory {

    public static Map<Integer, Fragment> fragmentMaps = new HashMap<>();

    public static Fragment createFragment(int position) {
        Fragment fragment = fragmentMaps.get(position);
        if (fragment == null) {
            fragment = FragmentFactory.createFragment(position);
            if (fragment != null) {
                fragmentMaps.put(position, fragment);
            }
        }
        return fragment;
    }
}
