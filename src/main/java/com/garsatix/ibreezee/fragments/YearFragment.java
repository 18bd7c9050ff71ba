/*
 * Hosts a year view built by YearUiHelper. initView creates the helper and returns its view, and
 * initData forwards to the helper. Each resume shows the year kept in WeekUiHelper.tempYear and
 * reloads the data.
 */
package com.garsatix.ibreezee.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsatix.ibreezee.base.MyBaseFragment;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.uihelp.WeekUiHelper;
import com.garsatix.ibreezee.uihelp.YearUiHelper;

public class YearFragment extends MyBaseFragment {

    private YearUiHelper uiHelp;
    private boolean isFirst = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

        uiHelp = new YearUiHelper(getActivity().getLayoutInflater(), null,
                getActivity());
        View view = uiHelp.getView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty tempYear becomes the label: zh_CN appends 年, and other languages show it
        // unchanged.
        if (WeekUiHelper.tempYear.length() != 0) {
            if (HttpRestClient.language.equals("zh_CN")) {
                String date = WeekUiHelper.tempYear + "年";
                uiHelp.setDate(date);
            } else {
                uiHelp.setDate(WeekUiHelper.tempYear);
            }
        }
        // Runs on every resume, even when no year label was set.
        uiHelp.loadData();
    }

    @Override
    protected void initData() {
        super.initData();
        uiHelp.initData();
    }

}
