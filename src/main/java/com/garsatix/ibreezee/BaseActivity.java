package com.garsatix.ibreezee;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garsatix.ibreezee.manager.IbreezeeActivityManager;

/**
 * Template base of MainActivity: onCreate runs initView, setListener and processLogic in that
 * order. No content view is set here; initView sets it (after its window features).
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that other screens can close it by class (MoreActivity after a language
        // change).
        IbreezeeActivityManager.create().addActivity(this);
        initView(savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
    }

    /** Sets the content view and finds the views. */
    protected abstract void initView(Bundle savedInstanceState);

    /** Sets the listeners on the views found in initView. */
    protected abstract void setListener();

    /** Starts the screen's own work. */
    protected abstract void processLogic(Bundle savedInstanceState);

    /** Fills the views with data; called by subclasses (MainActivity, once, from onResume). */
    protected void initDate() {
    }

    @Override
    protected void onDestroy() {
        IbreezeeActivityManager.create().removeActivity(this);
        super.onDestroy();
    }
}
