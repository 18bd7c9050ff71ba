package com.garsatix.ibreezee.base;

import android.app.Activity;
import android.os.Bundle;

import com.garsatix.ibreezee.manager.IbreezeeActivityManager;

/**
 * Plain base of the start, login and chooser screens. Subclasses set their own window features
 * and content view; the base only registers the screen so that it can be closed by class
 * (FriendMacSearchActivity closes ChooseUserExActivity).
 */
public class BaseAty extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IbreezeeActivityManager.create().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        IbreezeeActivityManager.create().removeActivity(this);
        super.onDestroy();
    }
}
