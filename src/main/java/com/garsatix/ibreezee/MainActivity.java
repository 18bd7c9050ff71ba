/*
 * Runs the app's main screen: a tab bar that swaps four fragments in one container, a title bar
 * whose avatar, name and right-hand date or menu change with the tab, and a month calendar popup
 * for choosing a day. Start-up restores the guardian, master and current users into MApplication
 * and sets the push alias. The first onResume runs initDate, which registers one receiver for many
 * app broadcasts and fetches the user lists. Tab state lives in the static fragmentcount, and the
 * chosen day lives in DateUtil.currentDate1 and the static tempDate. The calendar is built only
 * after the window first gains focus, and three CalendarCard views are reused across all ViewPager
 * pages.
 */
package com.garsatix.ibreezee;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.an.base.utils.DUtilsBitmap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.Factory.FragmentsFactory;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.atys.ChooseUserExActivity;
import com.garsatix.ibreezee.atys.ChooseUserExAty;
import com.garsatix.ibreezee.atys.DeviceBindActivity;
import com.garsatix.ibreezee.atys.DeviceManageActivity;
import com.garsatix.ibreezee.atys.FriendSearchActivity;
import com.garsatix.ibreezee.atys.LoginAty;
import com.garsatix.ibreezee.atys.UserAddActivity;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.fragments.RealTimeFragment;
import com.garsatix.ibreezee.fragments.SettingFragment;
import com.garsatix.ibreezee.fragments.StatisticFragment;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.fragments.UserExFragment;
import com.garsatix.ibreezee.jpushdemo.ExampleUtil;
import com.garsatix.ibreezee.jpushdemo.MyService;
import com.garsatix.ibreezee.jsonbean.SleepDevice;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.CalendarUtil;
import com.garsatix.ibreezee.utils.DataCleanManagerUtils;
import com.garsatix.ibreezee.utils.DimenUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyUtils;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.calendar.CalendarCard;
import com.garsatix.ibreezee.view.calendar.CalendarViewAdapter;
import com.garsatix.ibreezee.view.calendar.CustomDate;
import com.garsatix.ibreezee.view.calendar.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements
        CalendarCard.OnCellClickListener {
    @ViewInject(R.id.tabHome)

    private RelativeLayout tabHome;
    @ViewInject(R.id.tabNeiyi)
    private RelativeLayout tabNeiyi;
    @ViewInject(R.id.tabLove)
    private RelativeLayout tabLove;
    @ViewInject(R.id.tabMore)
    private RelativeLayout tabMore;
    @ViewInject(R.id.tvTips1)
    private TextView tvTips1;
    @ViewInject(R.id.tvTips2)
    private ImageView tvTips2;
    @ViewInject(R.id.tvTips3)
    private TextView tvTips3;
    @ViewInject(R.id.anTvTitle)
    private TextView topBar;
    @ViewInject(R.id.anTvRight)
    private TextView anTvRight;
    @ViewInject(R.id.ivMore)
    private TextView ivMore;
    @ViewInject(R.id.anIvRight)
    private ImageView anIvRight;
    @ViewInject(R.id.anTvBack)
    private TextView anTvBack;
    @ViewInject(R.id.anLlBack)
    private LinearLayout anLlBack;
    @ViewInject(R.id.anLlRight)
    private LinearLayout anLlRight;
    /**
     * This is the title row (R.id.tab_title). Its width sizes the calendar popup, the popup drops
     * down from it, and tab 2 hides it.
     */
    private RelativeLayout mParentLayout;
    /**
     * Rebuilt each time showRealtimePop runs, so it only holds the latest menu.
     */
    PopupWindow realPopWindow;
    /**
     * Used only in the calendar popup height, which is (mParentWidth - 2 * 50) / 6 * 7.
     */
    private static final int CALENDAR_PADDING = 50;
    private LinearLayout preImgBtn, nextImgBtn;
    private TextView monthText;
    private ViewPager mViewPager;
    private PopupWindow calendarPop;

    /**
     * Page index most recently selected in the calendar ViewPager.
     */
    private int currentItem;
    /**
     * Chosen day as yyyy-MM-dd, written by setDate. It is public static so other classes can read
     * it.
     */
    public static String tempDate = "";
    /**
     * The three calendar cards shared by every ViewPager page. The receiver and
     * getValidDataAllDays index them directly, so they must exist before those run.
     */
    private static CalendarCard[] views;
    /**
     * True during the two seconds after a first Back press. A second press in that window exits.
     */
    private static Boolean isESC = false;
    private CalendarViewAdapter<CalendarCard> adapter;

    /**
     * Mirrors the latest window focus state passed to onWindowFocusChanged.
     */
    public static boolean isFocus;

    /**
     * Direction of the last page change. updateCalendarView resets it to NO_SILDE after every use.
     */
    enum SildeDirection {
        RIGHT, LEFT, NO_SILDE;
    }

    @ViewInject(R.id.main_icon)
    private CircleImageView mMainIcon;
    /**
     * Last avatar bitmap decoded from the cache directory.
     */
    private Bitmap mBitmap;

    /**
     * Each fragment is created the first time its tab opens. After that, hideAllFragment only
     * hides and shows it, so it keeps its state.
     */
    private Fragment realTimeFragment, statisticFragment, userExFragment,
            settingFragment;

    /**
     * Filled from the adapter on every page change in updateCalendarView.
     */
    private CalendarCard[] mShowViews;
    /**
     * Created in init. setIcon replaces it when it downloads an avatar.
     */
    private BitmapUtils bitmapUtils;
    private SharedPreferences preferences;
    /**
     * Pixel width of mParentLayout, reread on every focus change. It is 0 until the layout has
     * been measured.
     */
    public static int mParentWidth;

    /**
     * Becomes true once a calendar day has been clicked and accepted in clickDate.
     */
    private boolean tempDatetime = false;

    /**
     * Starts at 498 to match setCurrentItem(498), so the first swipe is compared with the start
     * page.
     */
    private int mCurrentIndex = 498;
    private SildeDirection mDirection = SildeDirection.NO_SILDE;
    public static final String UIBROADCAST = "com.garsatix.ibreezee.atys.UIBROADCAST";
    public static final String JIBROADCAST = "com.garsatix.ibreezee.atys.JIBROADCAST";
    /**
     * Message code for both the first alias request and the delayed retry after a timeout.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private MyBroadcastReceiver mBroadcastReceiver;
    /**
     * Labels for the previous and next month around the calendar header.
     */
    private TextView prodata;
    private TextView nextdata;
    private AlertDialog dialog;
    private String language;
    /**
     * Open tab, 1 to 4. Being static, it keeps its value across activity instances, and onClick
     * and refreshDateWithData branch on it.
     */
    public static int fragmentcount = 1;//当前fragment

    /**
     * Runs on the main thread and hands msg.obj as the alias to JPush. The first attempt and any
     * retry both go through here.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(MainActivity.this, (String) msg.obj, null, mAliasCallback);

                    break;
            }
        }
    };

    /**
     * Code 0 only logs. Code 6002 (timeout) posts the same alias again after 1000 * 60 = 60000 ms,
     * but only while connected, so repeated timeouts keep retrying. Any other code is dropped
     * without a retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i("haha", "...................Set alias success" + alias);
                    break;
                case 6002:
                    Log.d("haha",
                            "Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (ExampleUtil.isConnected(MainActivity.this)) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
        mParentLayout = (RelativeLayout) findViewById(R.id.tab_title);
        // 设置导航视图
        UIUtils.setDaoHangLan(this, this);
        // Stores the saved appAccount flag (true when never saved) in HttpRestClient, where
        // request code can read it.
        HttpRestClient.appAccount = PreferenceUtil.getBoolean("appAccount", true);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    // 初始化用户信息并设置推送别名
    private void init() {
        // Resets "isfirstlogin" to 1 on every start, then rebuilds user state: the in-memory
        // guardian wins, and stored copies only fill the gaps.
        PreferenceUtil.commitInt("isfirstlogin", 1);
        bitmapUtils = new BitmapUtils(this);
        Guandian guanli = MApplication.getGuardian();
        if (guanli == null) {
            // Falls back to the copy saved by Utils.saveUserInfo when MApplication holds no
            // guardian.
            guanli = Utils.getUserInfo(MainActivity.this);
        }
        if (guanli != null) {
            User muser = Utils.getMasterUser(MainActivity.this);
            // Existing in-memory users are never overwritten. Stored users are used only when the
            // slot is null.
            if (MApplication.getMasterUser() == null) {
                MApplication.setMasterUser(muser);
            }
            User usercur = Utils.getCurrentUser(MainActivity.this);
            if (MApplication.getCurrentUser() == null) {
                MApplication.setCurrentUser(usercur);
            }
        }

        // Writes the resolved users back, so storage and memory match after start-up.
        if (MApplication.getMasterUser() != null) {
            Utils.saveMasterUser(MainActivity.this, MApplication.getMasterUser());
        }
        if (MApplication.getCurrentUser() != null) {
            Utils.saveCurrentUser(MainActivity.this, MApplication.getCurrentUser());
        }
        MApplication.setGuanLi(guanli);
        Utils.saveUserInfo(MainActivity.this, guanli);
        preferences = getSharedPreferences("user_login",
                Context.MODE_PRIVATE);
        // Reads the alias from the user_login preferences and queues it on mHandler, so the first
        // try and the timeout retries share one path.
        String alias = preferences.getString("pushAlias", "");
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    @Override
    protected void setListener() {
        // All four tabs and the title report to this activity's onClick.
        findViewById(R.id.tabHome).setOnClickListener(this);
        findViewById(R.id.tabNeiyi).setOnClickListener(this);
        findViewById(R.id.tabLove).setOnClickListener(this);
        findViewById(R.id.tabMore).setOnClickListener(this);
        findViewById(R.id.anTvTitle).setOnClickListener(this);
        // Runs onClick at once, opening tab 1 and creating RealTimeFragment. It skips setIcon when
        // fragmentcount is already 1.
        tabHome.performClick();
        anLlBack.setOnClickListener(this);
        anLlRight.setOnClickListener(this);
    }

    @Override
    protected void initDate() {
        // onResume calls this only once (guarded by needRequest). It limits the name label, starts
        // JPush, records today and the avatar, registers receivers and fetches users.
        super.initDate();
        // Caps the name beside the avatar at 6 ems on one line, ending in an ellipsis.
        anTvBack.setMaxEms(6);
        anTvBack.setMaxLines(1);
        anTvBack.setEllipsize(TextUtils.TruncateAt.END);
        JPushInterface.init(getApplicationContext());
        language = PreferenceUtil.getString("language", getResources().getConfiguration().locale.getLanguage());

        // initCalendarView later reads this to pick the month the calendar opens on, so it must be
        // set before the first window focus builds the calendar.
        currentDate = Calendar.getInstance().getTime();// 获得当前日期对象。
        setIcon();

        // Each call adds one action filter for the same receiver instance, and onDestroy
        // unregisters that instance once.
        AcceptBroadCast("ChooseUser");
        AcceptBroadCast("finish");
        AcceptBroadCast("EditIcon");
        AcceptBroadCast("RefreshUserFragment");
        AcceptBroadCast("refreshDataFragment");
        AcceptBroadCast("freshRealTimeFragment");
        AcceptBroadCast("SleepReport");
        AcceptBroadCast("ChooseDevice");
        AcceptBroadCast("cancledevice");
        AcceptBroadCast("loginagain");
        AcceptBroadCast("refreshCalendarPop");
        // Loads the sub-user and shared-user lists into the guardian in the background.
        getUserManager();
    }

    private void AcceptBroadCast(String action) {
        // The receiver is created lazily and then shared by every registration.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new MyBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 注销对话框
     */
    private void showExitDialog(String content) {
        // Builds a modal prompt shown when the "loginagain" broadcast arrives. Either button logs
        // the user out and returns to LoginAty.
        View dialogview = LayoutInflater.from(this).inflate(
                R.layout.yy_dialog_exit_ios, null);

        dialog = new AlertDialog.Builder(this).create();
        // AlertDialog installs its own content when shown, so the custom view must be set after
        // show() or it is replaced.
        dialog.show();
        dialog.getWindow().setContentView(dialogview);
        dialog.setCanceledOnTouchOutside(false);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for views in the custom
        // content.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // Both buttons run the same steps: open login, clear the current user, mark isLogin false,
        // reset isfirstlogin, broadcast exit_app and finish.
        dialogview.findViewById(R.id.getup_dialog_yes).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainActivity.this, LoginAty.class));
                        MApplication.setCurrentUser(null);
                        SharedPreferences sp = MainActivity.this
                                .getSharedPreferences("user_login",
                                        Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("isLogin", false);
                        PreferenceUtil.commitInt("isfirstlogin", 1);
                        editor.commit();
                        BroadCastUtils.sendBroadCast("exit_app");
                        finish();
                        // Clears the selected device MAC, so the next session starts in user mode.
                        device = "";
                    }
                });

        dialogview.findViewById(R.id.getup_dialog_no).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainActivity.this, LoginAty.class));
                        MApplication.setCurrentUser(null);
                        SharedPreferences sp = MainActivity.this
                                .getSharedPreferences("user_login",
                                        Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("isLogin", false);
                        PreferenceUtil.commitInt("isfirstlogin", 1);
                        editor.commit();
                        BroadCastUtils.sendBroadCast("exit_app");
                        finish();
                        device = "";
                    }
                });
    }

    /**
     * Shows the avatar and name without the device branch of setIcon. Tab 2 uses this when it is
     * opened from another tab.
     */
    public void setAvater() {
        if (MApplication.getCurrentUser() == null) {
            if (MApplication.getMasterUser() == null
                    || MApplication.getMasterUser().getUid() == null
                    || "".equals(MApplication.getMasterUser().getUid())) {
                MyPrint.print("nickname.......no");
                anTvBack.setText(R.string.nouser_now);
                mMainIcon.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.default_avatar));
            } else {
                String nickname = MApplication.getMasterUser().getNickname();
                if (nickname.length() != 0) {
                    anTvBack.setText(nickname);
                }
                // Avatars are cached as files named by uid in the cache directory. The download
                // callbacks write them there.
                String iconpath = getCacheDir().getAbsolutePath() + "/"
                        + MApplication.getMasterUser().getUid();
                mBitmap = BitmapFactory.decodeFile(iconpath);
                if (mBitmap != null) {
                    mMainIcon.setImageBitmap(mBitmap);
                } else {
                    mMainIcon.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.default_avatar));
                }
            }
        } else {
            MApplication.getCurrentUser().getAvatar();
            String iconpath = getCacheDir().getAbsolutePath() + "/"
                    + MApplication.getCurrentUser().getUid();
            mBitmap = BitmapFactory.decodeFile(iconpath);
            if (mBitmap != null) {
                mMainIcon.setImageBitmap(mBitmap);
            } else {
                // Shows the default avatar while the network image loads.
                bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
                bitmapUtils
                        .display(mMainIcon,
                                HttpRestClient.BASE_URL + "api/getAvatar?uid="
                                        + MApplication.getCurrentUser().getUid(),
                                new BitmapLoadCallBack<ImageView>() {

                                    @Override
                                    public void onLoadCompleted(ImageView container,
                                                                String uri, Bitmap bitmap,
                                                                BitmapDisplayConfig config,
                                                                BitmapLoadFrom from) {
                                        mMainIcon.setImageBitmap(bitmap);
                                        String iconFilePath = getCacheDir().getAbsolutePath()
                                                + "/";
                                        // Saves the downloaded bitmap under the uid, so the next
                                        // decodeFile finds it without a download.
                                        if (null != MApplication.getCurrentUser().getUid()) {
                                            DUtilsBitmap.INSTANCE.saveBitmap(
                                                    bitmap, iconFilePath,
                                                    MApplication.getCurrentUser()
                                                            .getUid());
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(ImageView container,
                                                             String uri, Drawable drawable) {
                                        mMainIcon
                                                .setImageResource(R.drawable.default_avatar);
                                    }
                                });
            }
            // Falls back to the user name when the nickname is empty.
            String nickname = MApplication.getCurrentUser().getNickname();
            if (nickname.length() != 0) {
                anTvBack.setText(nickname);
            } else {
                anTvBack.setText(MApplication.getCurrentUser().getUserName());
            }
        }
    }

    /**
     * Picks the title-bar avatar and label in three cases. With no current user it shows the
     * master user or a "no user" text. With a user and no device it shows that user. With a
     * selected device it shows that device's type icon and MAC.
     */
    public void setIcon() {
        if (MApplication.getCurrentUser() == null) {
            if (MApplication.getMasterUser() == null
                    || MApplication.getMasterUser().getUid() == null
                    || "".equals(MApplication.getMasterUser().getUid())) {
                MyPrint.print("nickname.......no");
                anTvBack.setText(R.string.nouser_now);
                mMainIcon.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.default_avatar));
            } else {
                String nickname = MApplication.getMasterUser().getNickname();
                if (nickname.length() != 0) {
                    anTvBack.setText(nickname);
                }
                String iconpath = getCacheDir().getAbsolutePath() + "/"
                        + MApplication.getMasterUser().getUid();
                mBitmap = BitmapFactory.decodeFile(iconpath);
                if (mBitmap != null) {
                    mMainIcon.setImageBitmap(mBitmap);
                } else {
                    mMainIcon.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.default_avatar));
                }
            }
        } else {
            // An empty device string means user mode. The receiver, the logout handlers and code
            // elsewhere can change the static device.
            if (device.length() == 0) {
                MApplication.getCurrentUser().getAvatar();
                String iconpath = getCacheDir().getAbsolutePath() + "/"
                        + MApplication.getCurrentUser().getUid();
                mBitmap = BitmapFactory.decodeFile(iconpath);
                if (mBitmap != null) {
                    mMainIcon.setImageBitmap(mBitmap);
                } else {
                    // Makes a new BitmapUtils before the download, replacing the one from init.
                    bitmapUtils = new BitmapUtils(this);
                    bitmapUtils
                            .configDefaultLoadingImage(R.drawable.default_avatar);
                    bitmapUtils.display(mMainIcon, HttpRestClient.BASE_URL
                                    + "api/getAvatar?uid="
                                    + MApplication.getCurrentUser().getUid(),
                            new BitmapLoadCallBack<ImageView>() {
                                @Override
                                public void onLoadCompleted(ImageView container,
                                                            String uri, Bitmap bitmap,
                                                            BitmapDisplayConfig config,
                                                            BitmapLoadFrom from) {
                                    mMainIcon.setImageBitmap(bitmap);
                                    String iconFilePath = getCacheDir()
                                            .getAbsolutePath() + "/";
                                    if (null != MApplication.getCurrentUser()
                                            .getUid()) {
                                        DUtilsBitmap.INSTANCE.saveBitmap(bitmap,
                                                iconFilePath, MApplication
                                                        .getCurrentUser()
                                                        .getUid());
                                    }
                                }

                                @Override
                                public void onLoadFailed(ImageView container,
                                                         String uri, Drawable drawable) {
                                    mMainIcon
                                            .setImageResource(R.drawable.default_avatar);
                                }
                            });
                }

                String nickname = MApplication.getCurrentUser().getNickname();
                if (nickname.length() != 0) {
                    anTvBack.setText(nickname);
                } else {
                    anTvBack.setText(MApplication.getCurrentUser().getUserName());
                }
            } else {//设备选中
                // Finds the selected MAC in the guardian's device list. The last match wins, and
                // no match leaves config at 0, which falls to the gprs icon. For example, config 2
                // shows ic_wifi and config 5 shows ic_bluetooth.
                List<SleepDevice> devicelist = MApplication.getGuardian().getDeviceList();
                int config = 0;
                for (SleepDevice sleepdevice : devicelist) {
                    if (sleepdevice.getDeviceMac().equals(device)) {
                        config = sleepdevice.getDeviceConfig();
                    }
                }
                if (1 == config) {
                    mMainIcon.setImageResource(R.drawable.ic_nb);
                } else if (2 == config) {
                    mMainIcon.setImageResource(R.drawable.ic_wifi);
                } else if (5 == config) {
                    mMainIcon.setImageResource(R.drawable.ic_bluetooth);
                } else {
                    mMainIcon.setImageResource(R.drawable.ic_gprs);
                }
                // In device mode the label shows the MAC instead of a name.
                anTvBack.setText(device);
            }
        }
    }

    // 隐藏所有的fragment
    public void hideAllFragment(int num) {
        // Switches the container to tab num (1 to 4). It hides every existing fragment, then shows
        // or adds the chosen one, and sets the title-bar widgets to match. All changes go into one
        // transaction committed at the end.
        mParentLayout.setVisibility(View.VISIBLE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        tabHome.setSelected(false);
        tabMore.setSelected(false);
        tabNeiyi.setSelected(false);
        tabLove.setSelected(false);
        // Fragments are hidden rather than removed, so their views and state survive tab switches.
        if (realTimeFragment != null) {
            transaction.hide(realTimeFragment);
        }
        if (statisticFragment != null) {
            transaction.hide(statisticFragment);
        }
        if (userExFragment != null) {
            transaction.hide(userExFragment);
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }

        if (num == 1) {
            // "realopen" is sent when tab 1 opens and "realclose" for every other tab, so
            // receivers can start or stop real-time work.
            BroadCastUtils.sendBroadCast("realopen");
            anTvRight.setVisibility(View.GONE);
            tvTips1.setVisibility(View.INVISIBLE);
            tabHome.setSelected(true);
            anLlBack.setVisibility(View.VISIBLE);
            // The right icon is the add menu on tab 1 and a date icon elsewhere.
            anIvRight.setImageResource(R.drawable.ic_add);
            topBar.setText(R.string.mainactivity_realtime);
            if (realTimeFragment == null) {
                realTimeFragment = new RealTimeFragment();
                transaction.add(R.id.fragment_container, realTimeFragment);
            } else {
                transaction.show(realTimeFragment);
            }
        } else {
            BroadCastUtils.sendBroadCast("realclose");
            anIvRight.setImageResource(R.drawable.ic_date);
        }
        if (num == 2) {
            // Tab 2 hides the whole title row.
            mParentLayout.setVisibility(View.GONE);
            // Refreshes the right-hand date label for tabs 2 and 3.
            setDate();
            anLlBack.setVisibility(View.VISIBLE);
            tvTips2.setVisibility(View.INVISIBLE);
            tabNeiyi.setSelected(true);
            topBar.setText(getResources().getString(R.string.stringHistorys));
            if (statisticFragment == null) {
                statisticFragment = new StatisticFragment();
                transaction.add(R.id.fragment_container, statisticFragment);
            } else {
                transaction.show(statisticFragment);
            }
        }
        if (num == 3) {
            anTvRight.setVisibility(View.VISIBLE);
            setDate();
            anLlBack.setVisibility(View.INVISIBLE);
            tvTips3.setVisibility(View.INVISIBLE);
            topBar.setText(R.string.usercenter);
            tabLove.setSelected(true);
            if (userExFragment == null) {
                userExFragment = new UserExFragment();
                transaction.add(R.id.fragment_container, userExFragment);
            } else {
                transaction.show(userExFragment);
            }
        }
        if (num == 4) {
            ivMore.setVisibility(View.INVISIBLE);
            topBar.setText(R.string.personal_center);
            anLlBack.setVisibility(View.INVISIBLE);
            // Tab 4 hides the right icon. The else branch makes it visible again for the other
            // tabs.
            anIvRight.setVisibility(View.GONE);
            anTvRight.setVisibility(View.GONE);
            tabMore.setSelected(true);
            if (settingFragment == null) {
                settingFragment = new SettingFragment();
                transaction.add(R.id.fragment_container, settingFragment);
            } else {
                transaction.show(settingFragment);
            }
        } else {
            anIvRight.setVisibility(View.VISIBLE);
        }
        // The right-hand container (menu or calendar trigger) appears only on tabs 1 and 3.
        if (num == 2 || num == 4) {
            anLlRight.setVisibility(View.GONE);
        } else {
            anLlRight.setVisibility(View.VISIBLE);
        }
        transaction.commit();
    }

    private Date currentDate;

    private String getWeek(String pTime) {
        String Week = "";
        if (pTime.startsWith("T")) {
            Week = pTime.substring(0, 4) + ".";
        } else {
            Week = pTime.substring(0, 3) + ".";
        }
        return Week;
    }

    /*
     * 将当前选中日期显示到标题栏右侧
     */
    private void setDate() {
        // Sets the right-hand label and tempDate from DateUtil.currentDate1, or from today when it
        // is null. For year Y, month 5 and day 7, the format gives "Y/05/07", and both the label
        // and tempDate become "Y-05-07".
        String date;
        if (DateUtil.currentDate1 != null) {
            date = String.format("%02d/%02d/%02d",
                    DateUtil.currentDate1.year, DateUtil.currentDate1.month,
                    DateUtil.currentDate1.day);
            if (tempDatetime) {
                tempDate = date.replaceAll("/", "-");
                anTvRight.setText(tempDate);
            } else {
                date = date.replaceAll("/", "-");
                tempDate = date;
                anTvRight.setText(tempDate);
            }
            // Tells listeners the chosen day changed, but only when a day exists in DateUtil.
            BroadCastUtils.sendBroadCast("changeUserScore");
            MyPrint.print("tempDate22222" + tempDate);
        } else {
            // With no chosen day, the label keeps slashes while tempDate uses dashes.
            Calendar myCal = Calendar.getInstance();
            String nowTime = Utils.getStringDate((Date) (myCal.getTime()), "yyyy/MM/dd");
            tempDate = nowTime.replaceAll("/", "-");
            anTvRight.setText(nowTime);
            MyPrint.print("tempDate1111111" + tempDate);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabHome:
                // The avatar is refreshed only when the user arrives from another tab.
                if (fragmentcount != 1) {//是1不用刷新
                    setIcon();
                }
                hideAllFragment(1);
                fragmentcount = 1;
                break;
            case R.id.tabNeiyi:
                // Tab 2 uses setAvater, which ignores any selected device.
                if (fragmentcount != 2) {
                    setAvater();
                }
                hideAllFragment(2);
                fragmentcount = 2;
                break;
            case R.id.tabLove:
                hideAllFragment(3);
                fragmentcount = 3;
                BroadCastUtils.sendBroadCast("SubUsers");
                break;
            case R.id.tabMore:
                hideAllFragment(4);
                fragmentcount = 4;
                BroadCastUtils.sendBroadCast("EditIcon");
                break;
            case R.id.anLlBack:
                // The avatar area opens ChooseUserExAty on tab 1 and ChooseUserExActivity on other
                // tabs.
                if (fragmentcount == 1) {
                    startActivity(new Intent(MainActivity.this, ChooseUserExAty.class));
                } else {
                    startActivity(new Intent(MainActivity.this, ChooseUserExActivity.class));
                }
                overridePendingTransition(R.anim.scale_translate, R.anim.my_alpha_action);
                break;
            case R.id.anLlRight:
                // On tab 1 this opens the add menu. Elsewhere it toggles the calendar popup and
                // dims the screen to 0.4 while it is shown. The dismiss listener from initCalendar
                // restores full alpha.
                if (fragmentcount == 1) {
                    showRealtimePop();
                } else {
                    if (calendarPop == null || !calendarPop.isShowing()) {
                        refreshDateWithData();
                        // Offsetting by 5% of the width centers the popup, which is 90% of the
                        // width. For example, a width of 1080 gives a 972 px popup shifted 54 px.
                        calendarPop.showAsDropDown(mParentLayout, (int) (0.05 * mParentWidth), 0);
                        MyUtils.setBackgroundAlpha(0.4f, this);
                    } else {
                        calendarPop.dismiss();
                    }
                }
                break;
            case R.id.btnPreMonth:
                // Moving one page fires onPageSelected, which slides the matching card and updates
                // the header.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                break;
            case R.id.btnNextMonth:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                break;
            default:
                break;
        }
    }

    private void initCalendar() {
        // Inflates the calendar and creates the popup once. It needs mParentWidth, so
        // onWindowFocusChanged calls it after layout.
        LayoutInflater inflater = this.getLayoutInflater();
        View calendarView = inflater.inflate(R.layout.mycalendar, null, true);
        initCalendarView(calendarView);
        if (calendarPop == null) {
            // For a width of 1080, the popup is 1080 - 108 = 972 px wide and (1080 - 100) / 6 * 7
            // = 163 * 7 = 1141 px tall, with integer division.
            calendarPop = new PopupWindow(calendarView, (int) (mParentWidth - (mParentWidth * 0.1)), (mParentWidth - 2 * CALENDAR_PADDING) / 6 * 7);
            calendarPop.setFocusable(true);
            calendarPop.setOutsideTouchable(true);
            // A background drawable lets outside touches dismiss a PopupWindow.
            calendarPop.setBackgroundDrawable(new BitmapDrawable());
            calendarPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MyUtils.setBackgroundAlpha(1f, MainActivity.this);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(MSG_SET_ALIAS);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // These statics outlive the activity. Clearing them keeps a later instance from showing
        // stale days or fragments.
        DataCleanManagerUtils.clearAllCache(this);
        StatisticFragment.daysWithData.clear();
        UserExFragment.daysWithData.clear();
        unregisterReceiver(mBroadcastReceiver);
        FragmentsFactory.fragmentMaps.clear();
    }

    /**
     * Guards initCalendar so the calendar is built only on the first focus gain.
     */
    boolean calendarStartFlag = false;
    private List<String> permissionList = new ArrayList<>();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //初始化 父亲Layout ，作为 Calendar pop 移动的 参考位置。
        isFocus = hasFocus;
        mParentWidth = mParentLayout.getWidth();
        if (!calendarStartFlag) {
            initCalendar();
            calendarStartFlag = true;
        }
    }

    private void initCalendarView(View calendarView) {
        // Binds the popup views, writes the current month and its neighbors into the header,
        // resets the chosen day to currentDate, and installs three reused cards on a ViewPager
        // that starts at page 498.
        mViewPager = (ViewPager) calendarView.findViewById(R.id.vp_calendar);
        preImgBtn = (LinearLayout) calendarView.findViewById(R.id.btnPreMonth);
        nextImgBtn = (LinearLayout) calendarView.findViewById(R.id.btnNextMonth);
        monthText = (TextView) calendarView.findViewById(R.id.tvCurrentMonth);
        prodata = (TextView) calendarView.findViewById(R.id.prodata);
        nextdata = (TextView) calendarView.findViewById(R.id.nextdata);
        preImgBtn.setOnClickListener(this);
        nextImgBtn.setOnClickListener(this);
        // 获取当前的日期
        Calendar mCalendar = Calendar.getInstance();
        CustomDate date = new CustomDate();
        mCalendar.setTime(currentDate);
        String time = Utils.getStringDate((Date) (mCalendar.getTime()), "yyyy/MM/dd");
        MyPrint.print("hahaha..............time.........." + time);
        // The date string is yyyy/MM/dd, so characters 0-3 are the year and 5-6 are the month. For
        // example, "07" parses to 7.
        String year = time.substring(0, 4);
        String yearmonth = time.substring(5, 7);
        int ydm = Integer.parseInt(yearmonth);
        // Replaces the month number with a localized name from resources.
        switch (ydm) {
            case 1:
                yearmonth = getString(R.string.january);
                break;
            case 2:
                yearmonth = getString(R.string.February);
                break;
            case 3:
                yearmonth = getString(R.string.March);
                break;
            case 4:
                yearmonth = getString(R.string.April);
                break;
            case 5:
                yearmonth = getString(R.string.May);
                break;
            case 6:
                yearmonth = getString(R.string.June);
                break;
            case 7:
                yearmonth = getString(R.string.July);
                break;
            case 8:
                yearmonth = getString(R.string.August);
                break;
            case 9:
                yearmonth = getString(R.string.September);
                break;
            case 10:
                yearmonth = getString(R.string.October);
                break;
            case 11:
                yearmonth = getString(R.string.November);
                break;
            case 12:
                yearmonth = getString(R.string.December);
                break;
        }
        monthText.setText(yearmonth + " " + year);
        // The neighbor labels wrap around: month 1 shows 12 before it, month 12 shows 1 after it,
        // and each is suffixed with 月.
        int ydm1 = ydm - 1;
        if (ydm != 1) {
            prodata.setText(ydm1 + "月");
        } else {
            prodata.setText("12月");
        }

        int ydm2 = ydm + 1;
        if (ydm != 12) {
            nextdata.setText(ydm2 + "月");
        } else {
            nextdata.setText("1月");
        }
        date.year = (mCalendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-12 values used everywhere
        // else.
        date.month = (mCalendar.get(Calendar.MONTH) + 1);
        date.day = (mCalendar.get(Calendar.DAY_OF_MONTH));
        DateUtil.currentDate1 = date;
        // Day markers start empty and are rebuilt from fragment data by refreshDateWithData.
        DateUtil.withReportDates.clear();
        views = new CalendarCard[3];
        for (int i = 0; i < 3; i++) {
            views[i] = new CalendarCard(this, this);
        }
        adapter = new CalendarViewAdapter<>(views);
        mViewPager.setAdapter(adapter);
        // Starting at a middle page leaves room to swipe both ways. Page 498 maps to card 498 % 3
        // = 0.
        mViewPager.setCurrentItem(498);
        mViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Records the page, works out the swipe direction, shifts the matching
                        // card's month, and resizes the popup to fit.
                        currentItem = position;
                        measureDirection(position);
                        updateCalendarView(position);
                        calendarPop.update();
                        MyPrint.print("position......" + position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

    }

    @Override
    public void clickDate(CustomDate date) {

        if (MApplication.getCurrentUser() != null && MApplication.getCurrentUser().getUid().length() != 0) {
            String nowTime = CalendarUtil.getNowTime();
            String beforeoneDay = CalendarUtil.getBeforeoneDay(nowTime);
            CustomDate todaydate = new CustomDate(nowTime);
            CustomDate yesterdaydate = new CustomDate(beforeoneDay);
            if (DateUtil.withReportDates.contains(date) || date.equals(todaydate) || date.equals(yesterdaydate)) {
                MyPrint.print("hahaha..............date..." + date);
                String mon = "";
                String days = "";
                // Pads to two digits, so month 3 becomes "03" and day 9 becomes "09".
                if (date.month < 10) {
                    mon = "0" + date.month;
                } else {
                    mon = date.month + "";
                }
                if (date.day < 10) {
                    days = "0" + date.day;
                } else {
                    days = date.day + "";
                }
                anTvRight.setText(date.year + "/" + mon + "/" + days);
                // Marks that a day was chosen, then calls onResume on the fragments directly so
                // they reload for DateUtil.currentDate1.
                StatisticFragment.isChoose = true;
                DateUtil.currentDate1 = date;
                Calendar myCal = Calendar.getInstance();
                myCal.set(Calendar.YEAR, date.year);
                myCal.set(Calendar.MONTH, date.month - 1);
                myCal.set(Calendar.DAY_OF_MONTH, date.day);
                if (statisticFragment != null) {
                    statisticFragment.onResume();
                }
                if (userExFragment != null) {
                    userExFragment.onResume();
                }

                // Sets the flag, closes the popup, then lets setDate rewrite the label with dashes
                // and send changeUserScore.
                tempDatetime = true;
                calendarPop.dismiss();
                setDate();
            }
        }
    }

    @Override
    public void changeDate(CustomDate date) {
        String yearmonth = "";
        switch (date.month) {
            case 1:
                yearmonth = getString(R.string.january);
                break;
            case 2:
                yearmonth = getString(R.string.February);
                break;
            case 3:
                yearmonth = getString(R.string.March);
                break;
            case 4:
                yearmonth = getString(R.string.April);
                break;
            case 5:
                yearmonth = getString(R.string.May);
                break;
            case 6:
                yearmonth = getString(R.string.June);
                break;
            case 7:
                yearmonth = getString(R.string.July);
                break;
            case 8:
                yearmonth = getString(R.string.August);
                break;
            case 9:
                yearmonth = getString(R.string.September);
                break;
            case 10:
                yearmonth = getString(R.string.October);
                break;
            case 11:
                yearmonth = getString(R.string.November);
                break;
            case 12:
                yearmonth = getString(R.string.December);
                break;
        }
        monthText.setText(yearmonth + " " + date.year);

        // For example, month 1 gives "12月" before it and "2月" after it, and month 12 gives "11月"
        // and "1月".
        int ydm1 = date.month - 1;
        if (date.month != 1) {
            prodata.setText(ydm1 + "月");
        } else {
            prodata.setText("12月");
        }

        int ydm2 = date.month + 1;
        if (date.month != 12) {
            nextdata.setText(ydm2 + "月");
        } else {
            nextdata.setText("1月");
        }
    }

    public void getValidDataAllDays(User uid, String patchNo) {
        // Asks the server which days have data and merges the "days" strings into
        // StatisticFragment.daysWithData, skipping duplicates. It then rebuilds the markers and
        // redraws all three cards, so the calendar must already exist.
        HttpRestClient.getValidDataAllDays(uid, patchNo, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                MyPrint.print("获取具体有效天+ statusCode.." + statusCode + "  response..." + (responseString != null ? responseString.toString() : "null"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyPrint.print("获取具体有效天 statusCode.." + statusCode + "  errorresponse..." + (errorResponse != null ? errorResponse.toString() : "null"));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    String resultCode = response.getString("resultcode");
                    MyPrint.print("获取具体有效天。。。response...." + response.toString());
                    JSONArray dayArray = response.getJSONArray("days");
                    for (int i = 0; i < dayArray.length(); i++) {
                        String urlInfo = dayArray.getString(i);
                        if (!StatisticFragment.daysWithData.contains(urlInfo)) {
                            StatisticFragment.daysWithData.add(urlInfo);
                        }
                    }
                    refreshDateWithData();
                    views[0].invalidate();
                    views[1].invalidate();
                    views[2].invalidate();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void refreshDateWithData() {
        // Rebuilds the day markers from the open tab's list: tab 2 uses StatisticFragment, tab 3
        // uses UserExFragment, and any other tab leaves them empty.
        DateUtil.withReportDates.clear();
        if (fragmentcount == 2) {
            for (int i = 0; i < StatisticFragment.daysWithData.size(); i++) {
                String urlInfo = StatisticFragment.daysWithData.get(i);
                CustomDate date = new CustomDate();
                // Each entry is read as yyyyMMdd by position. Characters 4-5 "03" give month 3,
                // and characters 6-7 "15" give day 15.
                date.year = Integer.parseInt(urlInfo.substring(0, 4));
                date.month = Integer.parseInt(urlInfo.substring(4, 6));
                date.day = Integer.parseInt(urlInfo.substring(6, 8));
                if (!DateUtil.withReportDates.contains(date)) {
                    DateUtil.withReportDates.add(date);
                }
            }
        } else if (fragmentcount == 3) {
            for (int i = 0; i < UserExFragment.daysWithData.size(); i++) {
                String urlInfo = UserExFragment.daysWithData.get(i);
                CustomDate date = new CustomDate();
                date.year = Integer.parseInt(urlInfo.substring(0, 4));
                date.month = Integer.parseInt(urlInfo.substring(4, 6));
                date.day = Integer.parseInt(urlInfo.substring(6, 8));
                if (!DateUtil.withReportDates.contains(date)) {
                    DateUtil.withReportDates.add(date);
                }
            }
        }

    }

    /**
     * 计算方向
     */
    private void measureDirection(int position) {

        // A higher page means RIGHT and a lower one means LEFT. An equal page keeps the previous
        // direction. The position is stored for the next comparison.
        if (position > mCurrentIndex) {
            mDirection = SildeDirection.RIGHT;

        } else if (position < mCurrentIndex) {
            mDirection = SildeDirection.LEFT;

        }
        mCurrentIndex = position;
    }

    /**
     * 更新日历视图
     */
    private void updateCalendarView(int position) {
        // Only the card at position % 3 is told to slide. For example, page 499 uses card 1, and
        // moving from 498 to 499 is RIGHT, so card 1 calls rightSlide.
        mShowViews = adapter.getAllItems();

        if (mDirection == SildeDirection.RIGHT) {
            mShowViews[position % mShowViews.length].rightSlide();
        } else if (mDirection == SildeDirection.LEFT) {
            mShowViews[position % mShowViews.length].leftSlide();
        }
        // Reset so a later call with no direction change slides nothing.
        mDirection = SildeDirection.NO_SILDE;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // isForeground is a public static flag for other classes.
        isForeground = false;
    }


    @Override
    protected void onResume() {
        // Each resume marks the activity foreground, broadcasts SettingFragment.action and starts
        // MyService. initDate runs only on the first resume.
        super.onResume();
        isForeground = true;
        BroadCastUtils.sendBroadCast(SettingFragment.action);
        startService(new Intent(this, MyService.class));
        if (needRequest) {
            initDate();
            needRequest = false;
        }
    }

    /**
     * Cleared after the first initDate, so receivers are not registered twice.
     */
    private boolean needRequest = true;
    /**
     * MAC of the selected device, or empty in user mode. setIcon branches on it.
     */
    public static String device = "";
    /**
     * A Boolean that stays null until the first onResume.
     */
    public static Boolean isForeground;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Broadcasts SettingFragment.action after any result, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        BroadCastUtils.sendBroadCast(SettingFragment.action);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exitBy2Click() {
        // The first press shows a toast and opens a 2000 ms window. A Timer thread clears isESC
        // when the window ends.
        if (!isESC) {
            isESC = true;
            Toast.makeText(this, R.string.pre_exit, Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isESC = false;
                }
            }, 2000);
        } else {
            // A second press inside the window ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    private String parseMonth(int month) {
        String monthInfo = "";
        switch (month) {
            case 1:
                monthInfo = "Jan.";
                break;
            case 2:
                monthInfo = "Feb.";
                break;
            case 3:
                monthInfo = "Mar.";
                break;
            case 4:
                monthInfo = "Apr.";
                break;
            case 5:
                monthInfo = "May.";
                break;
            case 6:
                monthInfo = "Jun.";
                break;
            case 7:
                monthInfo = "Jul.";
                break;
            case 8:
                monthInfo = "Aug.";
                break;
            case 9:
                monthInfo = "Sept.";
                break;
            case 10:
                monthInfo = "Oct.";
                break;
            case 11:
                monthInfo = "Nov.";
                break;
            case 12:
                monthInfo = "Dec.";
                break;
        }
        return monthInfo;
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * Dispatches the app broadcasts registered in initDate. User and device changes refresh
         * the avatar, clear the day markers, update the three cards and force StatisticFragment to
         * reload.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MyPrint.print("urlInfo======" + "action");
            if (action.equals("ChooseUser")) {
                // Saves the newly chosen current user, then clears days and markers that belonged
                // to the previous user.
                Utils.saveCurrentUser(MainActivity.this, MApplication.getCurrentUser());
                setIcon();
                StatisticFragment.daysWithData.clear();
                DateUtil.withReportDates.clear();
                // The cards exist only after the first window focus builds the calendar.
                views[0].update();
                views[1].update();
                views[2].update();
                if (statisticFragment != null) {
                    StatisticFragment.isChoose = true;
                    statisticFragment.onResume();
                }

            } else if (action.equals("ChooseDevice")) {
                // A device change keeps daysWithData and clears only the markers.
                setIcon();
                DateUtil.withReportDates.clear();
                views[0].update();
                views[1].update();
                views[2].update();
                if (statisticFragment != null) {
                    StatisticFragment.isChoose = true;
                    statisticFragment.onResume();
                }
            } else if (action.equals("EditIcon")) {
                setIcon();
            } else if (action.equals("RefreshUserFragment")) {
                if (userExFragment != null) {
                    userExFragment.onResume();
                }
            } else if (action.equals("SleepReport")) {
                String date = intent.getStringExtra("date");
                if (date != null) {
                    // The report date arrives with dashes and is shown with slashes.
                    anTvRight.setText(date.replaceAll("-", "/"));
                }

            } else if (action.equals("ChangeUser")) {
                setAvater();
                StatisticFragment.daysWithData.clear();
                DateUtil.withReportDates.clear();
                views[0].update();
                views[1].update();
                views[2].update();
                if (statisticFragment != null) {
                    StatisticFragment.isChoose = true;
                    statisticFragment.onResume();
                }
            } else if (action.equals("freshRealTimeFragment")) {

            } else if (action.equals("finish")) {
                finish();
            } else if (action.equals("cancledevice")) {
                MyPrint.print("cancledevice...ok");
                // If the cancelled MAC is the selected device, a ChooseUser broadcast switches
                // back to user mode. The device is then cleared and the avatar redrawn.
                String mac = intent.getStringExtra("mac");
                if (MainActivity.device.toString().length() != 0 && mac.equals(MainActivity.device.toString())) {
                    BroadCastUtils.sendBroadCast("ChooseUser");
                }
                device = "";
                setIcon();
            } else if (action.equals("loginagain")) {
                String content = intent.getStringExtra("loginagain");
                // The intent text is passed in, but both buttons lead to logout.
                showExitDialog(content);
            } else if (action.equals("refreshCalendarPop")) {
                // Re-shows an open calendar popup after rebuilding markers, so new data days
                // appear at once.
                if (calendarPop != null && calendarPop.isShowing()) {
                    refreshDateWithData();
                    calendarPop.showAsDropDown(mParentLayout, (int) (0.05 * mParentWidth), 0);
                    MyUtils.setBackgroundAlpha(0.4f, MainActivity.this);
                }
            }
        }

    }

    public class UpdataUiBroadCaseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mcontext, Intent intent) {

        }

    }

    public class JpushUiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mcontext, Intent intent) {
        }

    }

    private void showRealtimePop() {
        // Builds a new 100 x 170 dp menu with add-friend, add-device, device-manage and add-user
        // entries, dims the screen to 0.5, and places the menu under the right icon.
        View view = getLayoutInflater().inflate(R.layout.user_select_popview,
                null);
        int MainWidth = mParentWidth;
        realPopWindow = new PopupWindow(view,
                DimenUtils.dp2px(UIUtils.getContext(), 100), DimenUtils.dp2px(UIUtils.getContext(), 170), false);

        realPopWindow.setFocusable(true);
        realPopWindow.setOutsideTouchable(true);
        realPopWindow.setBackgroundDrawable(new BitmapDrawable());
        realPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                MyUtils.setBackgroundAlpha(1f, MainActivity.this);
            }

        });
        MyUtils.setBackgroundAlpha(0.5f, this);

        // If no guardian is set, the list from the last call (or the empty initial list) is kept.
        if (null != MApplication.getmGuanli()) {
            permissionList = MApplication.getmGuanli().getPermissionList();
        }
        view.findViewById(R.id.main_addfriend).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainActivity.this, FriendSearchActivity.class));
                        realPopWindow.dismiss();
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
        view.findViewById(R.id.main_adddevice).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Adding or managing devices needs the "device" permission. Otherwise a
                        // toast explains, and the menu stays open.
                        if (permissionList.contains("device")) {
                            Intent devicebind = new Intent(MainActivity.this, DeviceBindActivity.class);
                            devicebind.putExtra("action", "add");
                            startActivity(devicebind);
                            realPopWindow.dismiss();
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            MyPrint.toast(MainActivity.this, getString(R.string.Insufficient_permissions));
                        }
                    }
                });
        view.findViewById(R.id.main_guanliandevice).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!permissionList.contains("device")) {
                            MyPrint.toast(MainActivity.this, getString(R.string.Insufficient_permissions));
                        } else {
                            startActivity(new Intent(MainActivity.this, DeviceManageActivity.class));
                            realPopWindow.dismiss();
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                });
        view.findViewById(R.id.main_configdevice).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opening UserAddActivity needs the "user" permission.
                        if (permissionList.contains("user")) {
                            startActivity(new Intent(MainActivity.this, UserAddActivity.class));
                            realPopWindow.dismiss();
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        } else {
                            MyPrint.toast(MainActivity.this, getString(R.string.Insufficient_permissions));
                        }
                    }
                });

        // Places the menu 80 dp left of and 40 dp below the right icon's top-left corner on
        // screen.
        int[] loc_int = new int[2];
        anIvRight.getLocationOnScreen(loc_int);
        realPopWindow.showAtLocation(
                anIvRight, Gravity.NO_GRAVITY,
                loc_int[0] - UIUtils.dp2px(this, 80),
                loc_int[1] + UIUtils.dp2px(this, 40));
    }

    public void getUserManager() {
        // Fetches the sub-users and the users shared to this account, and stores both lists on the
        // guardian.
        HttpRestClient.getUserManager(
                new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        MyPrint.print("获取用户失败...responseString.." + responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable,
                                          JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        MyPrint.print("获取用户失败" + " statusCode.." + statusCode + "  response..." + (errorResponse != null ? errorResponse.toString() : "null"));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          final JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        String resultCode = "";
                        MyPrint.print("ShareFriends.................."
                                + response.toString());
                        try {
                            // If "resultcode" is missing, the code stays empty before the check.
                            resultCode = response.getString("resultcode");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (MyPrint.checkResultCode(UIUtils.getContext(),
                                resultCode)) {
                            // Parsing runs on a pool thread, so the user lists are filled after
                            // onSuccess returns.
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        JSONArray subusers;
                                        subusers = response.getJSONArray("subUserList");
                                        JSONObject myJsonObject;
                                        List<User> users = new ArrayList<User>();
                                        for (int i = 0; i < subusers.length(); i++) {
                                            myJsonObject = (JSONObject) subusers.get(i);
                                            User subuser = new User();
                                            subuser.setAvatar(myJsonObject.getString("avatar"));
                                            subuser.setAccount(myJsonObject.getString("phone"));
                                            subuser.setNickname(myJsonObject.getString("nickname"));
                                            subuser.setUsername(myJsonObject.getString("username"));
                                            subuser.setRemark(myJsonObject.getString("remark"));
                                            subuser.setUid(myJsonObject.getString("user_id"));
                                            subuser.setBirdthday(myJsonObject.getString("birthday"));
                                            subuser.setSex(myJsonObject.getString("sex"));
                                            // Empty age, weight or height strings become 0. For
                                            // example, weight "" parses as "0" and "65" parses to
                                            // 65.
                                            subuser.setAge(myJsonObject.getString("age").length() == 0 ? 0 : myJsonObject.getInt("age"));
                                            subuser.setWeight(Integer.parseInt(myJsonObject.getString("weight").length() == 0 ? "0" : myJsonObject.getString("weight")));
                                            subuser.setHeight(Integer.parseInt(myJsonObject.getString("height").length() == 0 ? "0" : myJsonObject.getString("height")));
                                            users.add(subuser);
                                        }
                                        // Sub-users are stored before the shared list is parsed,
                                        // so an exception in the shared part still leaves
                                        // sub-users set.
                                        MApplication.getGuardian().setSubUsers(users);
                                        //share
                                        subusers = response.getJSONArray("shareToMeUserList");
                                        MyPrint.PrintLog("yangmat", "shareToMeUserList  :" + subusers);
                                        List<User> shareusers = new ArrayList<User>();
                                        for (int i = 0; i < subusers.length(); i++) {
                                            myJsonObject = (JSONObject) subusers.get(i);
                                            User subuser_share = new User();
                                            subuser_share.setAvatar(myJsonObject.getString("avatar"));
                                            subuser_share.setAccount(myJsonObject.getString("phone"));
                                            subuser_share.setNickname(myJsonObject.getString("nickname"));
                                            subuser_share.setUsername(myJsonObject.getString("username"));
                                            subuser_share.setAvatar(myJsonObject.getString("avatar"));
                                            subuser_share.setRemark(myJsonObject.getString("remark"));
                                            subuser_share.setSex(myJsonObject.getString("sex"));
                                            subuser_share.setAge(Integer.parseInt(myJsonObject.getString("age").length() == 0 ? "0" : myJsonObject.getString("age")));
                                            subuser_share.setUid(myJsonObject.getString("user_id"));
                                            // An empty parent_uid becomes 0, and other values are
                                            // parsed as int.
                                            subuser_share.setParentId(Integer.parseInt(myJsonObject.getString("parent_uid").length() == 0 ? "0" : myJsonObject.getString("parent_uid")));
                                            shareusers.add(subuser_share);
                                        }
                                        MApplication.getGuardian().setSharedUsers(shareusers);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            ThreadPoolFactory.getmNormalThread().submitTask(runnable);
                        } else {
                            // When the result code fails the check, the server's error_msg is
                            // shown as a toast.
                            try {
                                String error_msg = response.getString("error_msg");
                                MyPrint.toast(MainActivity.this, error_msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
