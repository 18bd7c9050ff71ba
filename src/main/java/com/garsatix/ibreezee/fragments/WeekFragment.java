/*
 * Hosts a week view built entirely by WeekUiHelper, which is created with the argument "1".
 * initView creates the helper and returns its view, and initData forwards to the helper. Each
 * resume restores the remembered date label and reloads the data, and onDestroy unregisters the
 * helper.
 */
package com.garsatix.ibreezee.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsatix.ibreezee.base.MyBaseFragment;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.uihelp.WeekUiHelper;
import com.garsatix.ibreezee.utils.UIUtils;

public class WeekFragment extends MyBaseFragment {
    private WeekUiHelper uiHelp;
    private boolean isFirst = true;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        uiHelp = new WeekUiHelper(getActivity().getLayoutInflater(), null, getActivity(),"1");
        View view = uiHelp.getView();
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        uiHelp.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Characters 0-3, 4-5 and 6-7 of tempWeek are used as year, month and day. zh_CN gets
        // 年/月/日 labels; other languages get a dash-joined date passed through UIUtils.getEngData.
        if (WeekUiHelper.tempWeek.length() != 0) {
            if (HttpRestClient.language.equals("zh_CN")) {
                String date = WeekUiHelper.tempWeek.substring(0, 4) + "年"
                        + WeekUiHelper.tempWeek.substring(4, 6) + "月"
                        + WeekUiHelper.tempWeek.substring(6, 8) + "日";

                uiHelp.setDate(date);
            } else {
                String date = WeekUiHelper.tempWeek.substring(0, 4) + "-"
                        + WeekUiHelper.tempWeek.substring(4, 6) + "-"
                        + WeekUiHelper.tempWeek.substring(6, 8);
                uiHelp.setDate(UIUtils.getEngData(date));
            }
        }
        // Loads on every resume, whether or not a date label was restored.
        uiHelp.loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelp.unRegister();
    }
}
