/*
 * Shows the week date picker page by inflating fragment_date_week and returning it with no further
 * setup.
 */
package com.garsatix.ibreezee.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.MyBaseFragment;

public class DateWeekFragment extends MyBaseFragment {
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_date_week,container,false);
        return view;
    }
}
