/*
 * Abstract fragment that spreads setup over the lifecycle: init in onCreate, the required initView
 * to build the view in onCreateView, then initData and initEvent once the host activity is
 * created.
 */
package com.garsatix.ibreezee.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract  class MyBaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater,container,savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so data and event hooks can reach the views built by initView.
        initData();
        initEvent();    }


    protected abstract View initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState);

    protected   void init(){};
    protected  void initData(){};

    protected void initEvent() {    }



}
