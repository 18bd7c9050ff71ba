/*
 * Base activity that hides the window title bar when created and handles view clicks with an empty
 * method for subclasses to override.
 */
package com.garsatix.ibreezee.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and any later setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {


    }


}
