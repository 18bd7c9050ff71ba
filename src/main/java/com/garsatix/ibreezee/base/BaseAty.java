package com.garsatix.ibreezee.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garsatix.ibreezee.manager.IbreezeeActivityManager;

/**
 * Plain base of the start, login and chooser screens. Subclasses set their own window features
 * and content view; the base only registers the screen so that it can be closed by class
 * (FriendMacSearchActivity closes ChooseUserExActivity). Screens that set themselves as a click
 * listener override onClick.
 */
public class BaseAty extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IbreezeeActivityManager.create().addActivity(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        IbreezeeActivityManager.create().removeActivity(this);
        super.onDestroy();
    }
}
