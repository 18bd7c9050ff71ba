/*
 * Hosts a StatisticsFragment in a frame for one chosen user, then restores the shared statistics
 * state when it closes. initView saves StatisticsFragment's static selectPosition and currentDate
 * and turns isStaticData off. It also reads the Intent extras into static fields (the uid into
 * StatisticsFragment.userid, the time without dashes, and the user and nickname) and adds the
 * fragment. initEvent registers a receiver that finishes the screen on a "detailFinish" broadcast.
 * onDestroy turns isStaticData back on, posts a ChooseDateMsg with the saved date and position
 * after 500 ms, restores the current user, sends "refreshf2" and "ChooseUser", and unregisters the
 * receiver.
 */
package com.garsatix.ibreezee.atys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.ChooseDateMsg;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.fragments.UserExFragment;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

public class DetailedAty extends SwipeActivity {

    private FrameLayout detailView;
    private ImageView mDetailBack;
    private String type = "DetailAty";
    private String uid;
    /**
     * Static, so it outlives this instance and is visible to other classes. It holds the dashless
     * time of the most recently opened screen and is reset to "" when the extra is absent.
     */
    public static String time = "";
    private TextView title;

    private StatisticsFragment statisticsFragment;
    public static User user;
    public static String name = "";
    /**
     * select and date are snapshots taken in initView and handed back through ChooseDateMsg in
     * onDestroy.
     */
    private int select;
    private String date = "";
    MyBroadcastReceiver mBroadcastReceiver;

    @Override
    public void initView() {
        setContentView(R.layout.detailed_ui);
        title = (TextView) findViewById(R.id.details_date);
        detailView = (FrameLayout) findViewById(R.id.detailView);
        // Read before the fragment is added, so onDestroy can return the position and date as they
        // were when this screen opened.
        select = StatisticsFragment.selectPosition;
        StatisticsFragment.isStaticData = false;
        date = StatisticsFragment.currentDate;
        MyPrint.print("StatisticsFragment.currentDate" + StatisticsFragment.currentDate);
        mDetailBack = (ImageView) findViewById(R.id.details_back);
        // Runs before the fragment is added, so the static uid, time, user and name are already
        // set at that point.
        getExtraData();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        statisticsFragment = new StatisticsFragment();
        beginTransaction.add(R.id.detailView, new StatisticsFragment());
        beginTransaction.show(statisticsFragment);
        beginTransaction.commit();

    }


    private void getExtraData() {
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        StatisticsFragment.userid = uid;
        String time2 = intent.getStringExtra("time");
        if (time2 != null) {
            // Removes every dash, so "12-34-56" becomes "123456".
            time = time2.replaceAll("-", "");
        } else {
            time = "";
        }
        Bundle b = intent.getBundleExtra("bundle");
        // The "bundle" extra and its "user" entry are required: get and getNickname are called on
        // them directly.
        user = (User) b.get("user");
        title.setText(user.getNickname());
        name = user.getNickname();
        MyPrint.print("getBundleExtra///" + user.toString());
        MyPrint.print("getBundleExtra///time..." + time);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mDetailBack.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // Registration here is paired with the unregister in onDestroy. The receiver object is
        // reused if present, but each call registers it once more.
        AcceptBroadCast("detailFinish");
    }

    private void AcceptBroadCast(String string) {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new MyBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(string);
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void initData() {
        super.initData();

    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    private void SendBroadCast(String action) {
        Intent intent = new Intent();
        intent.putExtra("date", time);
        intent.setAction(action);
        sendBroadcast(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK，同时没有重复
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return false;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Turns static data back on before the delayed message and broadcasts go out.
        StatisticsFragment.isStaticData = true;
        // Posted on the main-thread handler, so the ChooseDateMsg is sent 500 ms after this call,
        // once this activity has begun tearing down, using the date and select values captured in
        // initView.
        UIUtils.getMainThreadHandler().postDelayed(new Runnable() {

            @Override
            public void run() {

                EventBus.getDefault()
                        .post(new ChooseDateMsg(date, select));
                MyPrint.print("StatisticsFragment.currentDate" + date + "////" + select);
            }
        }, 500);
        // Restores the app's current user only when UserExFragment holds one; otherwise
        // MApplication is left unchanged.
        if (UserExFragment.currentUser != null) {
            MApplication.setCurrentUser(UserExFragment.currentUser);
        }
        BroadCastUtils.sendBroadCast("refreshf2");
        BroadCastUtils.sendBroadCast("ChooseUser");
        // The receiver is unregistered and nulled before super.onDestroy, so a second onDestroy
        // pass would not unregister it twice.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        super.onDestroy();
    }


    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "detailFinish" is registered, so that broadcast closes the screen with the same
            // slide-out animation as the back button.
            if (action.equals("detailFinish")) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

            }
        }

    }


}
