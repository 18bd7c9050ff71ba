// Stand-in for the com.an.base base library (no registry serves it): the base activity, which hides the title
// and runs xUtils view injection (@ContentView layout and @ViewInject fields) in onCreate.
package com.an.base.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.Ext.init(getApplication());
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
    }
}
