/*
 * Builds the settings screen. In init it binds the rows, a heartbeat-sound toggle and two
 * broadcast receivers, and each onResume refreshes the avatar, the cache size and a badge counting
 * pending friend requests fetched from the server. onClick routes row taps to other activities, a
 * QR scan, a cache-clear dialog or a logout dialog. A scan result comes back through
 * onActivityResult, and its last 12 characters go to setMac, which either opens a follow screen
 * for a returned user or stores the value in the static MAC and isMAC fields before opening device
 * binding. The toggle drives a repeating Handler task that shares the soundPool, soundMap and play
 * fields; onPause stops the current stream, and onDestroy releases the pool and unregisters both
 * receivers.
 */
package com.garsatix.ibreezee.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.an.base.view.SuperFragment;
import com.an.base.view.widget.WToggleButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.BaseApplication;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.atys.AboutUsActivity;
import com.garsatix.ibreezee.atys.ChangePwdActivity;
import com.garsatix.ibreezee.atys.DeviceBindActivity;
import com.garsatix.ibreezee.atys.DeviceManageActivity;
import com.garsatix.ibreezee.atys.FriendManageActivity;
import com.garsatix.ibreezee.atys.GuanzhuAty;
import com.garsatix.ibreezee.atys.LoginAty;
import com.garsatix.ibreezee.atys.MoreActivity;
import com.garsatix.ibreezee.atys.UserInfoActivity;
import com.garsatix.ibreezee.atys.UserManageActivity;
import com.garsatix.ibreezee.atys.UserMsg;
import com.garsatix.ibreezee.data.Friend;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.DataCleanManagerUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.widget.ToggleButton;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every registered row goes through the single switch in
 * onClick keyed by view id.
 */
public class SettingFragment extends SuperFragment implements View.OnClickListener {
    protected BaseApplication mApp;
    private Context mContext;
    private ImageView mIv_icon;
    private RelativeLayout rl1, rl2, rl3, rl4, rl9, rl6, rl8, rl_msg;
    private RelativeLayout mSaoyisao;
    private ToggleButton mTogleButton;
    private RelativeLayout mSettingEdit;
    private TextView mFriendMsg;
    private CircleImageView settingAvatar;
    private Button btnExit;
    private TextView cachenum;
    private TextView tvName, tvOrgain, tvfriend;
    /**
     * Static, so the value outlives this fragment; setMac writes it, together with isMAC = true,
     * just before starting DeviceBindActivity.
     */
    public static String MAC = "";
    public static boolean isMAC = false;
    private AlertDialog dialog;
    private BitmapUtils bitmapUtils;
    private String path;
    private String lan;
    private Bitmap mBitmap;
    private MediaPlayer mMediaMusic = null;
    /**
     * Carries the repeating 2-second sound task posted by the toggle;
     * removeCallbacksAndMessages(null) is the only way that task is cleared.
     */
    private Handler handler = new Handler();
    /**
     * Stream id returned by the latest soundPool.play call; every stop call targets this id, so
     * only the most recently started stream is stopped.
     */
    private int play;
    /**
     * Created once in init, guarded by a null check, and released in onDestroy.
     */
    private SoundPool soundPool = null;
    /**
     * Key 1 holds the sample id that soundPool.load returned for the heartbeat sound; each play
     * call looks it up with soundMap.get(1).
     */
    private SparseIntArray soundMap = null;
    /**
     * Used both as this fragment's receiver filter and as the broadcast sent after a non-scan
     * activity result, so that broadcast also reaches this fragment's own UpdataLanUiBroadcast.
     */
    public static String action = "updataui";
    private UpdataLanUiBroadcast broadcast;
    private MyBroadcastReceiver mBroadcastReceiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for intents, dialogs and the receiver registration in init; the unregistering in
        // onDestroy needs this same context.
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }


    @Override
    public void init() {
        cachenum = (TextView) view.findViewById(R.id.cachenum);
        mSettingEdit = (RelativeLayout) view.findViewById(R.id.setting_edit);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvOrgain = (TextView) view.findViewById(R.id.tvOrgain);
        tvfriend = (TextView) view.findViewById(R.id.friend_manage);
        settingAvatar = (CircleImageView) view.findViewById(R.id.settingAvatar);
        btnExit = (Button) view.findViewById(R.id.btnExit);
        rl4 = (RelativeLayout) view.findViewById(R.id.rl4);
        rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
        rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
        rl_msg = (RelativeLayout) view.findViewById(R.id.rl_msg);
        rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
        rl9 = (RelativeLayout) view.findViewById(R.id.rl9);
        rl8 = (RelativeLayout) view.findViewById(R.id.rl8);
        rl6 = (RelativeLayout) view.findViewById(R.id.rl6);
        mSaoyisao = (RelativeLayout) view.findViewById(R.id.rsaoyisao);
        mTogleButton = (ToggleButton) view.findViewById(R.id.toggleButton);
        if (soundPool == null) {
            // Allows up to 5 simultaneous streams on the music stream; the last argument is the
            // sample-rate quality, set to 0.
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            soundPool.setRate(1, 0.01f);
        }
        soundMap = new SparseIntArray();
        // load returns the sample id straight away while decoding goes on in the background.
        soundMap.put(1, soundPool.load(getActivity(), R.raw.heartvoiceo, 1));
        mTogleButton.setOnToggleChanged(new WToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Both on-branches first clear any earlier posted task, so toggling on repeatedly
                // never leaves two 2-second loops running at once.
                if (on) {
                    handler.removeCallbacksAndMessages(null);
                    // Immediate playback starts only when RealTimeFragment has sleep data and
                    // MainActivity.fragmentcount is 1; otherwise the first sound waits for the
                    // first tick.
                    if (RealTimeFragment.sleepData != null && MainActivity.fragmentcount == 1) {
                        if (soundPool != null) {
                            // Loop -1 repeats the sample until stopped, at full left and right
                            // volume, priority 0 and normal rate.
                            play = soundPool.play(soundMap.get(1), 1, 1, 0, -1, 1);
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each tick rechecks sleep data, fragmentcount, the toggle state
                                // and the foreground flag. When all hold, the current stream is
                                // replaced by a single play (loop 0); otherwise the stream is only
                                // stopped. For example, toggled on at t=0 with data present: a
                                // looping stream starts at 0 ms, and at 2000 ms and 4000 ms it is
                                // stopped and restarted once.
                                if (RealTimeFragment.sleepData != null && MainActivity.fragmentcount == 1 && mTogleButton.isToggleOn() && MainActivity.isForeground) {
                                    if (soundPool != null) {
                                        soundPool.stop(play);
                                        play = soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
                                    }
                                } else {
                                    if (soundPool != null) {
                                        soundPool.stop(play);
                                    }
                                }
                                // Re-posting happens on every tick whatever the outcome, so the
                                // task keeps running after the toggle turns off and just keeps
                                // stopping the stream until the handler is cleared.
                                handler.postDelayed(this, 2000);
                            }
                        }, 2000);
                    } else {
                        // Same tick as above but with no immediate play, so the first sound comes
                        // at 2000 ms if the conditions hold by then.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (RealTimeFragment.sleepData != null && MainActivity.fragmentcount == 1 && mTogleButton.isToggleOn() && MainActivity.isForeground) {
                                    if (soundPool != null) {
                                        soundPool.stop(play);
                                        play = soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
                                    }
                                } else {
                                    if (soundPool != null) {
                                        soundPool.stop(play);
                                    }
                                }
                                handler.postDelayed(this, 2000);
                            }
                        }, 2000);
                    }
                } else {
                    // Turning the toggle off stops only the current stream; the posted task stays
                    // queued and its isToggleOn check keeps it silent.
                    if (soundPool != null) {
                        soundPool.stop(play);
                    }
                }
            }
        });
        mFriendMsg = (TextView) view.findViewById(R.id.friend_msg);
        rl4.setOnClickListener(this);
        rl1.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl_msg.setOnClickListener(this);
        rl9.setOnClickListener(this);
        MyPrint.print("appAccount..." + HttpRestClient.appAccount);
        // Without an app account the friend-management row gets no listener and is disabled and
        // greyed, so tapping it does nothing.
        if (HttpRestClient.appAccount) {
            rl2.setOnClickListener(this);
        } else {
            rl2.setEnabled(false);
            tvfriend.setTextColor(getActivity().getResources().getColor(R.color.ibreezee_word_thired));
        }
        rl8.setOnClickListener(this);
        mSaoyisao.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        mSettingEdit.setOnClickListener(this);
        mApp = BaseApplication.getInstance();
        // Registered here and unregistered in onDestroy; the two must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter(action);
        broadcast = new UpdataLanUiBroadcast();
        mContext.registerReceiver(broadcast, filter);
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter1 = new IntentFilter();
        // Another screen can send "EditIcon" to make this fragment reload the name and avatar
        // through setIcon.
        filter1.addAction("EditIcon");
        mContext.registerReceiver(mBroadcastReceiver, filter1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Moves only vertically, from -100 times the avatar's own height back to 0 over 500 ms, so
        // the avatar slides in from above on each resume.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -100.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        settingAvatar.setAnimation(animation);
        // Runs on every resume so that changes made in the user-info screen show when returning
        // here.
        setIcon();
        try {
            // If computing the cache size throws, the trace is printed and the previous text
            // stays.
            cachenum.setText(DataCleanManagerUtils
                    .getTotalCacheSize(getActivity()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Refreshes the friend-request badge on every resume; with no network this shows a toast
        // each time instead.
        loadData();
    }

    public void loadData() {
        // With no network the request is skipped and the badge keeps its last state.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            UIUtils.toast(UIUtils.getString(R.string.net_nonet));
            return;
        }
        HttpRestClient.getFriendManager(new JsonHttpResponseHandler() {
            // 当访问失败时回调
            @Override
            public void onFailure(int i, Header[] headers, String s,
                                  Throwable throwable) {
                // Both failure overloads only call super, so an HTTP failure leaves the badge
                // unchanged and shows nothing.
                super.onFailure(i, headers, s, throwable);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }

            // 当访问成功时回调
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);
                try {
                    // A missing "resultcode" throws JSONException, which the outer catch prints;
                    // nothing is shown to the user.
                    String resultCode = jsonObject.getString("resultcode");
                    if (MyPrint.checkResultCode(getActivity(), resultCode)) {
                        // Only the list's size is used. Each entry must carry user_id,
                        // friend_alias, username and phone, or getString throws and the badge is
                        // left as it was.
                        JSONArray applyingFriendList = jsonObject.getJSONArray("applyingFriendList");
                        List<Friend> friendList = new ArrayList<>();
                        for (int j = 0; j < applyingFriendList.length(); j++) {
                            JSONObject apply = applyingFriendList.getJSONObject(j);
                            Friend friend = new Friend();
                            friend.setUid(apply.getString("user_id"));
                            friend.setNickName(apply.getString("friend_alias"));
                            friend.setUserName(apply.getString("username"));
                            friend.setPhone(apply.getString("phone"));
                            friendList.add(friend);
                        }
                        // For example, 3 applying entries make the badge visible with "3"; an
                        // empty array hides it.
                        if (friendList.size() != 0) {
                            mFriendMsg.setVisibility(View.VISIBLE);
                            mFriendMsg.setText(friendList.size() + "");
                        } else {
                            mFriendMsg.setVisibility(View.GONE);
                        }
                    } else if (resultCode.equals(HttpRestClient.LOGINAGAIN)) {
                        // A re-login code is passed on as a "loginagain" broadcast carrying the
                        // server's error_msg rather than being handled here.
                        Log.e("LOGINAGAIN_resultCode:", resultCode + "");
                        try {
                            String error_msg = jsonObject.getString("error_msg");
                            Intent intent = new Intent();
                            intent.setAction("loginagain");
                            intent.putExtra("loginagain", error_msg);
                            mContext.sendBroadcast(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other code shows the server's error_msg as a toast; if that field is
                        // missing, only a trace is printed.
                        try {
                            String error_msg = jsonObject.getString("error_msg");
                            MyPrint.toast(mContext, error_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Starts as an empty list and is replaced by the manager's permission list when a manager
        // exists; that list may itself be null.
        List<String> usernameList = new ArrayList<>();
        if (MApplication.getmGuanli() != null) {
            usernameList = MApplication.getmGuanli().getPermissionList();
        }
        switch (v.getId()) {
            case R.id.rl3:// 用户管理
                // Access to user management: a null permission list lets the user in, a list
                // containing "user" lets the user in, and anything else, including the empty
                // default when no manager exists, shows the insufficient-permission toast.
                if (usernameList == null) {
                    Intent intent = new Intent(mContext,
                            UserManageActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
                } else if (usernameList.contains("user")) {
                    Intent intent = new Intent(mContext,
                            UserManageActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    MyPrint.toast(getContext(), UIUtils.getString(R.string.Insufficient_per));
                }
                break;

            case R.id.rl4:// 更多信息
                Intent infoIntent = new Intent(mContext, MoreActivity.class);
                // Request code 0 means a RESULT_OK return lands in the non-scan branch of
                // onActivityResult.
                startActivityForResult(infoIntent, 0);
                break;
            case R.id.rl7: // 修改密码
                Intent resetIntent = new Intent(mContext, ChangePwdActivity.class);
                startActivity(resetIntent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.setting_edit:// 用户编辑信息
                // Passes the guardian object as a Serializable under "UserInfo", along with the
                // string extra user = "1".
                Guandian ai = MApplication.getGuardian();
                Intent userintent = new Intent(mContext, UserInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("UserInfo", ai);
                userintent.putExtra("user", "1");
                userintent.putExtras(bundle);
                startActivity(userintent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.rl1: // 设备管理
                Intent intent = new Intent(mContext, DeviceManageActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.rl2: // 亲友管理
                Intent intent2 = new Intent(mContext, FriendManageActivity.class);
                startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.rl_msg: // 好友消息
                Intent intent5 = new Intent(mContext, UserMsg.class);
                startActivity(intent5);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.rsaoyisao:
                onClickTwoCode();
                break;
            // 清楚缓存
            case R.id.rl8:
                showClearDialog();
                break;
            // 关于我们
            case R.id.rl9:
                Intent intent9 = new Intent(mContext, AboutUsActivity.class);
                startActivity(intent9);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;

            case R.id.btnExit:
                showExitDialog();
                break;
        }
    }

    public void onClickTwoCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Checks CAMERA by package name through the PackageManager. When it is not granted,
            // the permission request is made with code 1 and the scanner does not open in this
            // call; a later tap, once granted, opens it.
            boolean isAllow = (getActivity().getPackageManager().checkPermission(Manifest.permission.CAMERA, "com.garsatix.ibreezee") == PackageManager.PERMISSION_GRANTED);
            if (!isAllow) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // Request code 100 marks a scan result in onActivityResult.
                startActivityForResult(intent, 100);
            }
        } else {
            // Before Android M there is no runtime permission, so camera access is probed by
            // actually opening the camera.
            if (!cameraIsCanUse()) {
                MyPrint.toast(getActivity(), UIUtils.getString(R.string.denied_permission));
            } else {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * Declared final so the anonymous response handler can store it in MAC.
     */
    public void setMac(final String mac) {

        // With no network nothing is sent and no screen opens.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            UIUtils.toast(UIUtils.getString(R.string.net_nonet));
            return;
        }
        HttpRestClient.deviceScan(mac,new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }

            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(i, headers, jsonObject);

                // Logs the whole scan response through MyPrint.
                MyPrint.print("saoyisao......"+jsonObject.toString());

                try {
                    String resultCode = jsonObject.getString("resultcode");
                    if (MyPrint.checkResultCode(getActivity(), resultCode)) {

                        // 获取了用户信息，进入关注界面
                        try {
                            // If the response has a "user" object with nickname and user_id, the
                            // follow screen opens for that user. Any exception here, such as a
                            // missing "user", falls through to device binding.
                            JSONObject masteruser = jsonObject.getJSONObject("user");
                            Intent intent = new Intent(getActivity(), GuanzhuAty.class);
                            intent.putExtra("nickname", masteruser.getString("nickname"));
                            intent.putExtra("user_id", masteruser.getString("user_id"));
                            startActivity(intent);
                        } catch (Exception e) {
                            // 没有获取到用户信息，就把是MAC设置为true,来获取设备信息
                            isMAC = true;

                            MAC = mac;
                            Intent bindIntent = new Intent(getActivity(), DeviceBindActivity.class);
                            bindIntent.putExtra("action", "add");
                            startActivity(bindIntent);
                        }

                    }else {
                        // A rejected result code shows the server's error_msg as a toast.
                        try {
                            String error_msg = jsonObject.getString("error_msg");
                            MyPrint.toast(getActivity(), error_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                }
            }

        });
    }


    /**
     * 清除本地缓存
     */
    private void showClearDialog() {
        // Reuses the exit-dialog layout and replaces its message with the clear-cache prompt
        // below.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.yy_dialog_exit, null);
        dialog = new AlertDialog.Builder(mContext).create();
        // Animates from 0 to 1 over 500 ms; the update listener copies each value into alpha and
        // both scales, so the content fades in while growing from zero size.
        ObjectAnimator b = ObjectAnimator.ofFloat(view1, "", 0, 1).setDuration(500);
        b.start();
        b.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                view1.setAlpha(value);
                view1.setScaleX(value);
                view1.setScaleY(value);
            }
        });
        // The window's content is replaced only after show(), so the custom layout stands in for
        // the default alert layout.
        dialog.show();
        dialog.getWindow().setContentView(view1);
        // Touching outside does not close the dialog; only the yes and no buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views inside the dialog interact with the soft
        // keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView textView = (TextView) view1.findViewById(R.id.exit_msg);
        textView.setText(R.string.isclearncache);
        view1.findViewById(R.id.getup_dialog_yes).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the cache first, then recomputes the size, so the label shows
                        // what is left after clearing.
                        DataCleanManagerUtils.clearAllCache(getActivity());
                        MyPrint.toast(getContext(), UIUtils.getString(R.string.clear_success));
                        try {
                            cachenum.setText(DataCleanManagerUtils
                                    .getTotalCacheSize(getActivity()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
        view1.findViewById(R.id.getup_dialog_no).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    private void showExitDialog() {

        // The layout's default message is kept here, unlike the clear-cache dialog, which replaces
        // it.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.yy_dialog_exit, null);
        dialog = new AlertDialog.Builder(mContext).create();
        ObjectAnimator b = ObjectAnimator.ofFloat(view1, "dialogFade", 0, 1).setDuration(500);
        b.start();
        b.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                view1.setAlpha(value);
                view1.setScaleX(value);
                view1.setScaleY(value);
            }
        });
        dialog.show();
        dialog.getWindow().setContentView(view1);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        view1.findViewById(R.id.getup_dialog_yes).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logout order: open the login screen, mark isLogin false in the
                        // "user_login" preferences, set isfirstlogin to 1, broadcast "exit_app",
                        // finish the host activity, then clear the current user and device string.
                        Intent intent = new Intent(mContext,
                                LoginAty.class);
                        startActivity(intent);
                        SharedPreferences sp = mContext
                                .getSharedPreferences("user_login",
                                        Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("isLogin", false);
                        PreferenceUtil.commitInt("isfirstlogin", 1);
                        editor.commit();
                        BroadCastUtils.sendBroadCast("exit_app");
                        getActivity().finish();
                        MApplication.setCurrentUser(null);
                        MainActivity.device = "";

                    }
                });
        view1.findViewById(R.id.getup_dialog_no).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // "No" plays the entrance animation in reverse, 1 to 0 over 500 ms, and
                        // dismisses the dialog only when it ends, so the dialog shrinks and fades
                        // before closing.
                        ObjectAnimator c = ObjectAnimator.ofFloat(view1, "dialogFade", 1, 0).setDuration(500);
                        c.start();
                        c.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                float value = (float) valueAnimator.getAnimatedValue();
                                view1.setAlpha(value);
                                view1.setScaleX(value);
                                view1.setScaleY(value);
                            }
                        });
                        c.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                dialog.dismiss();
                            }
                        });

                    }
                });

    }

    /**
     * The name label shows the master user's nickname, or the on_edit placeholder when there is no
     * user or the nickname is null or empty. The second label shows a localized prefix, ": " and
     * the manager's username, or an empty name when there is no manager; for example, username
     * "abc" becomes "<label>: abc".
     */
    public void setIcon() {
        String mName = "";
        if (MApplication.getmGuanli() != null) {
            mName = MApplication.getmGuanli().getUsername();
        }
        if (MApplication.getMasterUser() != null && MApplication.getMasterUser().getNickname() != null
                && MApplication.getMasterUser().getNickname().length() != 0) {
            tvName.setText(MApplication.getMasterUser().getNickname());
        } else {
            tvName.setText(R.string.on_edit);
        }
        tvOrgain.setText(getActivity().getString(R.string.registeraty_edit_username) + ": " + mName);
        // With no master user both labels are still set, but no avatar is requested, so the image
        // view keeps its current picture.
        if (MApplication.getMasterUser() == null) {
            return;
        }
        // Disk and memory caching are both off, so every call fetches the avatar again and an
        // edited avatar appears right away; the default avatar is shown while loading and on
        // error.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar);
        // The avatar URL is BASE_URL plus "api/getAvatar?uid=" and the master user's uid.
        Glide.with(getActivity()).load(HttpRestClient.BASE_URL
                + "api/getAvatar?uid=" + MApplication.getMasterUser().getUid()).apply(options)
                .into(settingAvatar);

        MyPrint.print("修改头像...response...." + HttpRestClient.BASE_URL
                + "api/getAvatar?uid=" + MApplication.getMasterUser().getUid());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled; cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    // result_type: 1 = scan succeeded, 2 = scan failed
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        // Results shorter than 12 characters are dropped; otherwise only the last
                        // 12 go to setMac. For example, a 20-character result gives substring(8,
                        // 20).
                        if (result.length() < 12) {
                            return;
                        } else {
                            setMac(result.substring(result.length() - 12, result.length()));
                        }
                    } else if (bundle.getInt("result_type") == 2) {
                        MyPrint.toast(getActivity(), UIUtils.getString(R.string.device_name_err));
                    }
                }
            } else {
                // Any other request code, such as 0 from MoreActivity, reloads the language
                // setting and broadcasts action, which this fragment's own receiver also gets, so
                // showLanUi runs a second time.
                showLanUi();
                BroadCastUtils.sendBroadCast(action);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the handler before releasing the pool keeps the 2-second task from calling stop
        // or play on a released SoundPool.
        handler.removeCallbacksAndMessages(null);
        if (soundPool != null) {
            soundPool.release();
        }
        // Undoes both registrations made in init.
        mContext.unregisterReceiver(broadcast);
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (soundPool != null) {
            // Only the current stream is stopped; the posted task is not cleared and goes on
            // deciding each tick from its own checks.
            soundPool.stop(play);
        }
    }

    /**
     * Registered in init for the action string; each broadcast just reloads the language value.
     */
    public class UpdataLanUiBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLanUi();
        }
    }

    /**
     * PreferenceUtil is initialized with this fragment's context before the read; a missing
     * "language" key yields the empty default.
     */
    public void showLanUi() {
        PreferenceUtil.init(mContext);
        lan = PreferenceUtil.getString("language", "");
    }

    /**
     * Returns true only if the default camera opens and its parameters can be read and written
     * back; any exception along the way gives false. A camera that was opened is always released,
     * and a failed release is printed without changing the result.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The registered filter holds only "EditIcon", and this check skips any other action.
            if (intent.getAction().equals("EditIcon")) {
                setIcon();
            }

        }
    }
}
