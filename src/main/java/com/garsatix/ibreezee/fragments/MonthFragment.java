/*
 * Shows month data through a MonthUiHelper created with the argument "2", which builds the view
 * and loads the data. Each resume relabels the header from WeekUiHelper.tempMonth, if that is
 * non-empty, then asks the helper to reload.
 */
package com.garsatix.ibreezee.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsatix.ibreezee.base.MyBaseFragment;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.uihelp.MonthUiHelper;
import com.garsatix.ibreezee.uihelp.WeekUiHelper;
import com.garsatix.ibreezee.utils.UIUtils;

public class MonthFragment extends MyBaseFragment{
    private MonthUiHelper uiHelp;
    private boolean isFirst=true;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        uiHelp = new MonthUiHelper(getActivity().getLayoutInflater(),null,  getActivity(), "2");
        return uiHelp.getView();
    }

    @Override
    protected void initData() {
        super.initData();
        uiHelp.initData();

    }

    @Override
    public void onResume() {
        super.onResume();
      if(WeekUiHelper.tempMonth.length()!=0){
          if(HttpRestClient.language.equals("zh_CN")){
               // The Chinese label uses only the first 6 characters as yyyy年MM月, so tempMonth
               // needs at least 6 characters here.
               String temp=WeekUiHelper.tempMonth.substring(0,4)+"年"+WeekUiHelper.tempMonth.substring(4,6)+"月";
              uiHelp.setDate(temp);
          }else
              uiHelp.setDate(UIUtils.getEngData(WeekUiHelper.tempMonth.substring(0,4)+"-"+WeekUiHelper.tempMonth.substring(4,6)+"-"+WeekUiHelper.tempMonth.substring(6,8)).substring(UIUtils.getEngData(WeekUiHelper.tempMonth.substring(0, 4) + "-" + WeekUiHelper.tempMonth.substring(4, 6) + "-" + WeekUiHelper.tempMonth.substring(6, 8)).indexOf(",")+1, UIUtils.getEngData(WeekUiHelper.tempMonth.substring(0, 4) + "-" + WeekUiHelper.tempMonth.substring(4, 6) + "-" + WeekUiHelper.tempMonth.substring(6, 8)).indexOf(" ")));
      }
        // Reloads on every resume, whether or not the label was changed.
        uiHelp.loadData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
