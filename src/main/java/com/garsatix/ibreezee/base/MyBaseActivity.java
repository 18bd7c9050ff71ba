/*
 * Base activity that keeps every created instance in a static list, runs four setup hooks in
 * onCreate, and can finish all listed activities at once.
 */
package com.garsatix.ibreezee.base;

import android.app.Activity;
import android.os.Bundle;

import java.util.LinkedList;

public class MyBaseActivity extends Activity {
    private long mPreClickTime;
    public MyBaseActivity mTopActivity;

    public static LinkedList<MyBaseActivity> allActivitys = new LinkedList<MyBaseActivity>();

    public MyBaseActivity getTopActivity() {
        return mTopActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the hooks run; onDestroy removes it again, and the hooks then run in
        // this order.
        allActivitys.add(this);

        init();
        initView();
        initData();
        initListener();

    }

    @Override
    protected void onResume() {
        mTopActivity = this;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        allActivitys.remove(this);
        super.onDestroy();
    }

    protected void init() {};

    protected void initView() {};

    protected void initData() {};

    protected void initListener() {};

    /**
     * Left empty, so the back key does nothing unless a subclass overrides it.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * finish only requests destruction, so entries leave the list later through onDestroy.
     */
    public void exit() {
        for (MyBaseActivity activity : allActivitys) {
            activity.finish();
        }
    }
}
