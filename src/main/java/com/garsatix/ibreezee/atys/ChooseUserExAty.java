/*
 * Hosts two tabs in a ViewPager, one for ChooseUserExFragment and one for ChooseDeviceFragment,
 * with a back button and a search row. The tab order depends on MainActivity.device: an empty
 * value puts the user fragment first, and any other value puts the device fragment first. The
 * title arrays are swapped to match, so titleA always labels the user fragment. The search row and
 * the hint text both decide by the current tab's title, not its index, so they work in either
 * order.
 */
package com.garsatix.ibreezee.atys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.fragments.ChooseDeviceFragment;
import com.garsatix.ibreezee.fragments.ChooseUserExFragment;
import com.garsatix.ibreezee.manager.IbreezeeActivityManager;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.PagerSlidingTabStripEx;

/**
 * 界面选择父容器
 */

public class ChooseUserExAty extends FragmentActivity {
    private PagerSlidingTabStripEx mPagerTab;
    private ViewPager mViewpager;
    // 搜索设备
    private RelativeLayout mRl_search;

    // 取消
    private ImageView mCancle;

    private TextView etInfo;

    // 创建fragment
    private MyPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_choose_user_ex_aty);
        IbreezeeActivityManager.create().addActivity(this);
        UIUtils.setDaoHangLan(this, this);
        initView();
        initEvent();
    }

    /**
     * 判断是否点击了返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first back press, with repeat count 0, closes the screen with the zoom animation.
        // Both paths return false without calling super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            return false;
        }
        return false;
    }
    private void initView() {
        mCancle = (ImageView) findViewById(R.id.anIvBack);
        mRl_search = (RelativeLayout) findViewById(R.id.rl_search);
        mPagerTab = (PagerSlidingTabStripEx) findViewById(R.id.tabs);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        etInfo = (TextView) findViewById(R.id.etInfo);
        // Uses the same device test as the tab order, so the starting hint matches the first tab:
        // an empty device gives the user hint with the user fragment at position 0.
        if (MainActivity.device.length() == 0) {
            etInfo.setText(R.string.StringSearchUser);
        } else {
            etInfo.setText(R.string.StringSearchDevice);
        }

        adapter = new MyPagerAdapter(getSupportFragmentManager());

        mViewpager.setAdapter(adapter);
        mPagerTab.setViewPager(mViewpager);
        mPagerTab.setShouldExpand(true);
        mPagerTab.setIndicatorHeight(6);
        mPagerTab.setIndicatorPadding(0);

    }

    /**
     * Each fragment is created on first request and kept in a field, so both positions reuse one
     * instance of each type. getCount is the title array length, 2, so getItem is only asked for
     * positions 0 and 1.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        String[] title = {getString(R.string.ChooseUserAty_titleA),
                getString(R.string.ChooseUserAty_titleB)
        };
        String[] reversedTitle = {getString(R.string.ChooseUserAty_titleB),
                getString(R.string.ChooseUserAty_titleA)
        };

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        ChooseDeviceFragment chooseDeviceFragment;
        ChooseUserExFragment chooseUserFragment;

        @Override
        public Fragment getItem(int arg0) {
            // With an empty device, position 0 gives the user fragment and position 1 the device
            // fragment; with a non-empty device the two are swapped.
            switch (arg0) {
                case 0:
                    if (MainActivity.device.length() == 0) {
                        if (chooseUserFragment == null) {
                            chooseUserFragment = new ChooseUserExFragment();
                        }
                        return chooseUserFragment;
                    } else {
                        if (chooseDeviceFragment == null) {
                            chooseDeviceFragment = new ChooseDeviceFragment();
                        }
                        return chooseDeviceFragment;
                    }
                case 1:
                    if (MainActivity.device.length() == 0) {
                        if (chooseDeviceFragment == null) {
                            chooseDeviceFragment = new ChooseDeviceFragment();
                        }
                        return chooseDeviceFragment;
                    } else {
                        if (chooseUserFragment == null) {
                            chooseUserFragment = new ChooseUserExFragment();
                        }
                        return chooseUserFragment;
                    }
            }
            return null;
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles swap together with getItem, so position 0 under a non-empty device shows
            // titleB beside the device fragment.
            if (MainActivity.device.length() == 0) {
                return title[position];
            } else {
                return reversedTitle[position];
            }
        }
    }

    public void initEvent() {

        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            }
        });

        // 点击搜索设备
        mRl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_search = new Intent(ChooseUserExAty.this,
                        FriendMacSearchActivity.class);
                // The tab is identified by its title. titleA means the user fragment and sends
                // state 3, the same value ChooseUserExActivity sends; any other tab sends 2.
                int position = mPagerTab.getCurrentPosition();
                String title = (String) adapter.getPageTitle(position);

                if (title != null
                        && title.equals(getString(R.string.ChooseUserAty_titleA))) {
                    intent_search.putExtra("state", 3);
                } else {
                    intent_search.putExtra("state", 2);
                }
                intent_search.putExtra("uid", MApplication.getGuardian()
                        .getGuardian_id());

                startActivity(intent_search);
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });

        // Keeps the hint text in step with the selected tab, using the same titleA test as the
        // search row.
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                String title = (String) adapter.getPageTitle(arg0);

                if (title != null
                        && title.equals(getString(R.string.ChooseUserAty_titleA))) {
                    etInfo.setText(R.string.StringSearchUser);
                } else {
                    etInfo.setText(R.string.StringSearchDevice);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only asks the VM for a collection after teardown; the VM may ignore it.
        System.gc();
    }
}
