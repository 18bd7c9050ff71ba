package com.garsatix.ibreezee.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import org.xutils.x;

/**
 * Base of SwipeActivity. onCreate injects the @ContentView layout and the @ViewInject fields, so
 * subclasses find their views ready in initView. SwipeActivity.onCreate calls the three hooks
 * itself, so they are not called here.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every screen brings its own title bar in its layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
    }

    protected abstract void initView();

    public void initData() {
    }

    protected void initEvent() {
    }
}
