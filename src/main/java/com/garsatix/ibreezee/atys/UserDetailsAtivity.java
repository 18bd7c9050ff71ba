/*
 * Shows the details of one user passed in the starting intent. From this screen the viewer can
 * edit the profile, change the remark, bind a device, open sharing, activate the account, delete
 * the user or cancel a share. initView reads the User and usertype from the intent and fills the
 * views; onClick sends taps to other screens or to confirmation dialogs, and onActivityResult
 * takes back what those screens return. Each network call goes through HttpRestClient with a
 * JsonHttpResponseHandler that checks "resultcode" and, on acceptance, updates state held in
 * MApplication, sends broadcasts or closes the screen. The avatar comes from a cache file named by
 * the uid, or is downloaded and then saved there.
 */
package com.garsatix.ibreezee.atys;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.an.base.utils.DUtilsBitmap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.Friend;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailsAtivity extends SwipeActivity implements View.OnClickListener {

    /**
     * Static, so every instance shares it and each initView overwrites it with the shown user's
     * MAC; setIcon writes it into the device row.
     */
    public static String deviceMac = "";
    /**
     * Copied from the shown user in initView. The value "1" marks an activated account: onClick
     * then shows a toast instead of opening activation, and onResume adds the activated suffix to
     * the label.
     */
    public static String activeAccount_status = "";

    private BitmapUtils bitmapUtils;
    private User mUser;
    private CircleImageView mIcon;
    private boolean isSharedUser = true;
    private ImageView mSex;
    private TextView mNickName, mUserName, mDevice, mSign, mJihuo;
    private TextView mShareMessage, mUserOrg;
    private LinearLayout mEdit;
    private RelativeLayout mShare, mRemark, mActivateUser, mRlDevice;
    private LinearLayout mButtom; // 底部
    private Button mDelete;
    /**
     * Shared by both confirmation dialogs that use it; each call replaces the reference, so the
     * yes and no buttons dismiss the most recently created dialog.
     */
    private AlertDialog cardDLG;
    /**
     * Read from the "usertype" extra with default 0; initView hides the whole bottom bar for 1 and
     * only the share-cancel button for any other value.
     */
    private int usertype;
    /**
     * Remark last returned by the editor screen; RemarkHandler copies it into the users only after
     * the server accepts it.
     */
    private String beizhu;
    /**
     * Delete-user dialog from showDeleteDialog; deleteUser dismisses it only after a successful
     * delete, so a failed request leaves it open.
     */
    private AlertDialog dialog;
    private Button mDeleteUser;
    /**
     * Avatar decoded from the cache file in setIcon; null when no cached file could be decoded.
     */
    private Bitmap mBitmap;

    private LinearLayout anLlBack, anLlRight;
    private TextView anTvBack, anTvRight;
    private TextView anTvTitle;
    private ImageView anIvRight;
    private ProgressBar anPb;

    /**
     * Sets the layout, configures the title bar, reads the intent extras, binds views and
     * listeners, then loads the avatar. The intent must carry a User under "UserInfo"; without it
     * mUser is null and the next use of it throws.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_user_details);

        anLlBack = (LinearLayout) findViewById(R.id.anLlBack);
        anTvBack = (TextView) findViewById(R.id.anTvBack);
        anPb = (ProgressBar) findViewById(R.id.anPb);
        anTvTitle = (TextView) findViewById(R.id.anTvTitle);
        anLlRight = (LinearLayout) findViewById(R.id.anLlRight);
        anTvRight = (TextView) findViewById(R.id.anTvRight);
        anIvRight = (ImageView) findViewById(R.id.anIvRight);

        // The right side of the title bar shows text only, and tapping it opens the profile editor
        // through onClick.
        anIvRight.setVisibility(View.GONE);
        anTvRight.setText(getString(R.string.UserDetailsAty_edit_info));
        anTvRight.setTextColor(UIUtils.getColor(R.color.daohangzi));
        anTvTitle.getPaint().setFakeBoldText(false);
        anTvTitle.setText(getString(R.string.StringPersonalInfo));

        anTvBack.setText(getString(R.string.StringCenter));
        // The progress bar and back text are hidden, but anLlBack keeps its click listener, so
        // tapping it still finishes the activity.
        anPb.setVisibility(View.INVISIBLE);
        anTvBack.setVisibility(View.INVISIBLE);


        Intent intent = getIntent();
        mUser = (User) intent.getSerializableExtra("UserInfo");
        usertype = intent.getIntExtra("usertype", 0);
        // Copied into the static field because onClick and onResume test it rather than mUser.
        activeAccount_status = mUser.getActiveAccount_status();

        mIcon = (CircleImageView) findViewById(R.id.userdetail_icon);
        mNickName = (TextView) findViewById(R.id.userdetail_nickname);
        mUserName = (TextView) findViewById(R.id.userdetail_username);
        mDevice = (TextView) findViewById(R.id.userdetail_device);
        mSign = (TextView) findViewById(R.id.userdetail_sign);
        mEdit = (LinearLayout) findViewById(R.id.edit);
        mRlDevice = (RelativeLayout) findViewById(R.id.rl_device);
        mShare = (RelativeLayout) findViewById(R.id.userdetail_share);
        mRemark = (RelativeLayout) findViewById(R.id.userdetail_remark);
        mButtom = (LinearLayout) findViewById(R.id.userdetail_buttom);
        mDelete = (Button) findViewById(R.id.userdetail_delete);
        mActivateUser = (RelativeLayout) findViewById(R.id.user_login);
        mUserOrg = (TextView) findViewById(R.id.tv_userdetail_org);
        mUserOrg.setText(mUser.getOrgname());

        mDeleteUser = (Button) findViewById(R.id.btnDelete);
        mSex = (ImageView) findViewById(R.id.sex);
        mJihuo = (TextView) findViewById(R.id.activate_item);
        mUser.getAvatar();
        // Created before setIcon runs at the end of this method, because setIcon needs it when no
        // cached avatar exists.
        bitmapUtils = new BitmapUtils(UserDetailsAtivity.this);

        anLlBack.setOnClickListener(this);
        // Shows the nickname, or the username when the nickname is empty.
        showSavedName();
        // The number is joined to a localized suffix, so an age of 30 shows as "30" followed by
        // the age_year string.
        mUserName.setText(mUser.getAge() + getString(R.string.age_year));
        deviceMac = mUser.getDevice_mac();
        mSign.setText(mUser.getRemark());

        // For usertype 1 the whole bottom bar disappears; otherwise only mDelete is hidden, and
        // the other views keep their layout visibility.
        if (usertype == 1) {
            mButtom.setVisibility(View.GONE);
        } else {
            mDelete.setVisibility(View.GONE);
        }

        String sex = mUser.getSex();
        // Only "F" or "女" selects the female icon; every other value, including an empty string,
        // gets the male icon, and a null sex throws.
        if (sex.equals("F") || sex.equals("女")) {
            mSex.setImageResource(R.drawable.ic_female);
        } else {
            mSex.setImageResource(R.drawable.ic_male);
        }

        mShare.setOnClickListener(this);
        mDeleteUser.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mActivateUser.setOnClickListener(this);
        anLlRight.setOnClickListener(this);
        mRlDevice.setOnClickListener(this);

        // onResume calls setIcon again, so on first start the avatar is set twice.
        setIcon();

    }

    /**
     * Created on the main thread with the activity, so it runs there. It copies the saved remark
     * into the displayed user's nickname, and into the current user's when that is the same user.
     */
    Handler RemarkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mUser.setNickname(beizhu);
            User current = MApplication.getCurrentUser();
            if (current != null && mUser.getUid().equals(current.getUid())) {
                current.setNickname(beizhu);
            }
        }
    };

    /**
     * Branches on resultCode, not requestCode. Code 2 carries a "beizhu" string and code 1 carries
     * a replacement User under "UserInfo". Any other code, such as a cancelled result, changes
     * nothing, while code 1 or 2 with null data throws.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            beizhu = data.getStringExtra("beizhu");
            // The new remark is shown before the server confirms it and is replaced by the saved
            // name if the request fails.
            mNickName.setText(beizhu);
            // 更改好友备注（昵称）
            changeAlias(mUser.getUid(), beizhu);
        } else if (resultCode == 1) {
            // Replacing mUser means later taps and the setIcon call in onResume, which runs after
            // this callback, use the edited user.
            mUser = (User) data.getSerializableExtra("UserInfo");
            mNickName.setText(mUser.getNickname());
            mSign.setText(mUser.getRemark());
        }
    }

    /**
     * Restores the name from mUser. After a failed alias change mUser still holds the old
     * nickname, because only RemarkHandler writes the new one. A null nickname throws here.
     */
    private void showSavedName() {
        if (mUser.getNickname().length() == 0) {
            mNickName.setText(mUser.getUserName());
        } else {
            mNickName.setText(mUser.getNickname());
        }
    }

    /**
     * Sends the new alias for userId. Either failure overload shows a toast and calls
     * showSavedName, which puts back the stored name. On success, checkResultCode decides:
     * accepted responses toast and post to RemarkHandler so mUser and the current user pick up the
     * remark. Rejected responses toast the server's error_msg, and the screen keeps showing the
     * remark already typed in.
     */
    private void changeAlias(String userId, String nickName) {
        HttpRestClient.changeFriendAlias(userId, nickName, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                MyPrint.toast(UserDetailsAtivity.this, getString(R.string.myprint_request_fail));
                showSavedName();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyPrint.toast(UserDetailsAtivity.this, getString(R.string.myprint_request_fail));
                showSavedName();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Starts as "" so checkResultCode still receives a non-null string when the
                // response has no "resultcode" key.
                String resultCode = "";
                MyPrint.print("changeAliasresponse..." + response);
                try {
                    resultCode = response.getString("resultcode");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (MyPrint.checkResultCode(UserDetailsAtivity.this, resultCode)) {
                    MyPrint.toast(UserDetailsAtivity.this, getString(R.string.remark_secc));
                    RemarkHandler.sendEmptyMessage(0);
                } else {
                    try {
                        String error_Msg = response.getString("error_msg");
                        MyPrint.toast(UserDetailsAtivity.this, error_Msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Confirmation dialog for removing a friend: yes wraps the user's uid in a Guandian, calls
     * deleteFriend and closes the dialog; no only closes it, and so does a tap outside.
     */
    private void AlertDeleteDailog() { // 删除好友
        View view = LayoutInflater.from(this).inflate(R.layout.delete_friends_ui, null);
        cardDLG = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window gets the custom view, replacing the default
        // AlertDialog content with the inflated layout.
        cardDLG.show();
        Window window = cardDLG.getWindow();
        window.setContentView(view);
        cardDLG.setCanceledOnTouchOutside(true);

        getWindow().setFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM, LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Clearing FLAG_ALT_FOCUSABLE_IM on the dialog window lets the custom view interact with
        // the input method.
        cardDLG.getWindow().clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        view.findViewById(R.id.getup_dialog_yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Guandian guandian = new Guandian();
                guandian.setGuardian_id(mUser.getUid());
                deleteFriend(guandian);
                cardDLG.dismiss();
            }
        });
        view.findViewById(R.id.getup_dialog_no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cardDLG.dismiss();
            }
        });
    }

    /**
     * Posts the removal. A response accepted by checkResultCode leaves the screen as it is; a
     * rejected one toasts the server's error_msg; both failure overloads only run the default
     * handling.
     */
    public void deleteFriend(Guandian guandian) {
        HttpRestClient.deleteFriend(guandian, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String resultCode;
                try {
                    // Here a missing "resultcode" throws, and the whole check and message are
                    // skipped instead of passing "" on.
                    resultCode = response.getString("resultcode");
                    MyPrint.print("删除好友...response...." + response.toString());
                    if (MyPrint.checkResultCode(UserDetailsAtivity.this, resultCode)) {

                    } else {
                        try {
                            String error_Msg = response.getString("error_msg");
                            MyPrint.toast(UserDetailsAtivity.this, error_Msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        });
    }

    /**
     * Routes each tap by view id. The remark editor starts with request 0 and the displayed name
     * as "data"; the profile editor starts with request 1 and the User in a Bundle. Device
     * binding, sharing and activation screens each get the uid. The two delete buttons differ:
     * btnDelete deletes the user account, and userdetail_delete cancels the share.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userdetail_remark:
                Intent intent = new Intent(UserDetailsAtivity.this, EditUserInfoActivity.class);
                intent.putExtra("biaoti", getString(R.string.adduser_remark));
                intent.putExtra("data", mNickName.getText().toString());
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_device:
                intent = new Intent(UserDetailsAtivity.this, ChooseDeviceBindAty.class);
                intent.putExtra("uid", mUser.getUid());
                startActivity(intent);
                break;
            case R.id.userdetail_share:
                intent = new Intent(UserDetailsAtivity.this, UserDetailOpActivity.class);
                intent.putExtra("uid", mUser.getUid());
                startActivity(intent);
                break;
            case R.id.user_login:
                //判断 是否激活过
                if (activeAccount_status.equals("1")) {
                    MyPrint.toast(this, getString(R.string.myprint_activated));
                } else {
                    intent = new Intent(UserDetailsAtivity.this, ActivateUserAty.class);
                    intent.putExtra("uid", mUser.getUid());
                    intent.putExtra("nickname", mUser.getNickname());
                    startActivity(intent);
                }
                break;
            case R.id.btnDelete:
                showDeleteDialog();
                break;
            case R.id.userdetail_delete:
                AlertDailog(mUser.getUid());
                break;
            case R.id.anLlBack:
                finish();
                break;
            case R.id.anLlRight:
                intent = new Intent(UserDetailsAtivity.this, UserInfoEditActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("UserInfo", mUser);
                intent.putExtras(b);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Builds the delete-user confirmation. Its content fades and grows in, and outside taps do not
     * close it, so only no or a successful delete dismisses it. Yes calls deleteUser without
     * closing the dialog first.
     */
    private void showDeleteDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.yy_dialog_exit, null);
        dialog = new AlertDialog.Builder(mContext).create();
        // Animates a value from 0 to 1 over 500 ms; the update listener applies it to the view's
        // alpha and both scales.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "zhangluyue", 0f, 1f).setDuration(500);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With the default accelerate-decelerate interpolator, the value at 250 ms is 0.5,
                // giving half opacity and half size.
                float value = (Float) animation.getAnimatedValue();
                view.setAlpha(value);
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ((TextView) view.findViewById(R.id.exit_msg)).setText(R.string.deleteuserWarm);
        view.findViewById(R.id.getup_dialog_yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteUser();
            }
        });
        view.findViewById(R.id.getup_dialog_no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Deletes the shown user on the server. On acceptance it shows a toast and clears the stored
     * current user when the uids match. It then removes the user from the guardian's sub-user
     * list, saves the guardian, broadcasts "EditIcon", closes the dialog and finishes. Both
     * failure overloads only run the default handling, and the dialog stays open.
     */
    private void deleteUser() {
        HttpRestClient.delUser(mUser.getUid(), new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String resultcode = "";
                try {
                    resultcode = response.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (MyPrint.checkResultCode(UserDetailsAtivity.this, resultcode)) {
                    MyPrint.toast(UserDetailsAtivity.this, getString(R.string.AboutUsAty_deleteuser_success));
                    //删除的是当前用户时，清除本地保存的当前用户
                    List<User> subUser = MApplication.getGuardian().getSubUsers();
                    // Both null checks come before equals, so a missing current user or uid skips
                    // the clearing instead of throwing.
                    if (MApplication.getCurrentUser() != null && MApplication.getCurrentUser().getUid() != null && MApplication.getCurrentUser().getUid().equals(mUser.getUid())) {
                        Utils.removeKey(UserDetailsAtivity.this, "currentuser");
                        MApplication.currentUser = null;
                    }
                    // The deleted user's entry is removed from the local sub-user list, and the
                    // guardian is saved.
                    if (subUser != null) {
                        // Walks backwards so removing index i does not shift entries not yet
                        // visited. For example, with [A, B, A] and A deleted, i=2 removes, i=1
                        // keeps B and i=0 removes, leaving [B].
                        for (int i = subUser.size() - 1; i >= 0; i--) {
                            if (mUser.getUid().equals(subUser.get(i).getUid())) {
                                subUser.remove(i);
                            }
                        }
                        Utils.saveUserInfo(UserDetailsAtivity.this, MApplication.getGuardian());
                    }
                    //发送广播 显示用户头像
                    BroadCastUtils.sendBroadCast("EditIcon");
                    // dialog is always set here, because deleteUser is only called from that
                    // dialog's yes button.
                    dialog.dismiss();
                    finish();

                } else {
                    try {
                        String error_Msg = response.getString("error_msg");
                        MyPrint.toast(UserDetailsAtivity.this, error_Msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Share-cancel confirmation. Yes calls CancleFriendData and closes the dialog; no closes it.
     * Outside taps do not close it, and the text comes from UserManage_iscancle.
     */
    private void AlertDailog(final String uid) { // 圈子删除人，取消分享好友
        View view = LayoutInflater.from(this).inflate(R.layout.yy_dialog_share_friends, null);
        mShareMessage = (TextView) view.findViewById(R.id.sharefriend_message);
        mShareMessage.setText(getString(R.string.UserManage_iscancle));
        cardDLG = new AlertDialog.Builder(this).create();
        cardDLG.show();
        Window window = cardDLG.getWindow();
        window.setContentView(view);
        cardDLG.setCanceledOnTouchOutside(false);

        getWindow().setFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM, LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        cardDLG.getWindow().clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        view.findViewById(R.id.share_yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CancleFriendData(uid);
                cardDLG.dismiss();
            }
        });
        view.findViewById(R.id.share_no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cardDLG.dismiss();
            }
        });
    }

    /**
     * Reacts only to what == 0, sent after a cancel answered with "SYS000": it shows a success
     * toast and reloads the user lists through loadData.
     */
    Handler refreshUserHandler = new Handler() { // 取消分享好友成功之后。刷新界面

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                MyPrint.toast(UserDetailsAtivity.this, getString(R.string.UserManage_success));
                loadData();
            }
        }
    };

    /**
     * Sends the user's parent id and uid to the share-removal endpoint. getParentId must be
     * non-null or toString throws.
     */
    private void CancleFriendData(String delUid) {
        MyPrint.print("deleteShareFriends.................." + "uid" + mUser.getParentId() + "..." + delUid + "..." + mUser.getUid());
        HttpRestClient.deleteShareDevice(mUser.getParentId().toString(), mUser.getUid(), new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String resultCode = "";
                try {
                    resultCode = response.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (MyPrint.checkResultCode(UserDetailsAtivity.this, resultCode)) {
                    // Only "SYS000" triggers the refresh; any other code accepted by
                    // checkResultCode ends the callback without feedback.
                    if (resultCode.equals("SYS000")) {
                        refreshUserHandler.sendEmptyMessage(0);
                    }
                } else {
                    try {
                        String error_Msg = response.getString("error_msg");
                        MyPrint.toast(UserDetailsAtivity.this, error_Msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the friends, sub-users and shared-to-me users and stores each list in MApplication.
     * It then broadcasts "refreshuser" and closes this screen. Any parsing exception is caught
     * once for the whole block, so the remaining steps, including the broadcast and finish, are
     * skipped.
     */
    public void loadData() {

        HttpRestClient.getUserManager(new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String resultCode = "";
                try {
                    resultCode = response.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (MyPrint.checkResultCode(UserDetailsAtivity.this, resultCode)) {
                    try {
                        // Each friend field is read with getString, which throws on a missing key
                        // and aborts the whole refresh.
                        JSONArray friendsJson = response.getJSONArray("friendList");
                        List<Friend> friends = new ArrayList<Friend>();
                        for (int i = 0; i < friendsJson.length(); i++) {
                            JSONObject aFirend = friendsJson.getJSONObject(i);
                            Friend friend = new Friend();
                            friend.setUid(aFirend.getString("user_id"));
                            friend.setNickName(aFirend.getString("alias"));
                            friend.setUserName(aFirend.getString("username"));
                            friend.setPhone(aFirend.getString("phone"));
                            friend.setRemark(aFirend.getString("remark"));
                            friend.setAvatar(aFirend.getString("avatar"));
                            friend.setBirthday(aFirend.getString("birthday"));
                            friend.setSex(aFirend.getString("sex"));
                            friend.setWeight(aFirend.getString("weight"));
                            friend.setHeight(aFirend.getString("height"));
                            friends.add(friend);
                        }
                        // Friends are stored before sub-users are parsed, so a later parse error
                        // leaves the new friend list next to the old sub-user and shared lists.
                        MApplication.setFriends(friends);

                        JSONArray subUserJsons = response.getJSONArray("subUserList");
                        List<User> users = new ArrayList<User>();
                        for (int i = 0; i < subUserJsons.length(); i++) {
                            JSONObject userJson = (JSONObject) subUserJsons.get(i);
                            User user = new User();
                            user.setAvatar(userJson.getString("avatar"));
                            user.setAccount(userJson.getString("phone"));
                            user.setNickname(userJson.getString("nickname"));
                            user.setUsername(userJson.getString("username"));
                            user.setAvatar(userJson.getString("avatar"));
                            user.setRemark(userJson.getString("remark"));
                            user.setUid(userJson.getString("user_id"));
                            user.setBirdthday(userJson.getString("birthday"));
                            user.setSex(userJson.getString("sex"));
                            // getString throws on a missing key. An empty weight or height becomes
                            // 0; non-numeric text makes parseInt throw and aborts the refresh.
                            user.setWeight(Integer.parseInt(userJson.getString("weight").length() == 0 ? "0" : userJson.getString("weight")));
                            user.setHeight(Integer.parseInt(userJson.getString("height").length() == 0 ? "0" : userJson.getString("height")));
                            users.add(user);
                        }
                        MApplication.getGuardian().setSubUsers(users);

                        JSONArray mShareJsons = response.getJSONArray("shareToMeUserList");
                        List<User> mShareuser = new ArrayList<User>();
                        for (int i = 0; i < mShareJsons.length(); i++) {
                            JSONObject userJson = (JSONObject) mShareJsons.get(i);
                            User user = new User();
                            user.setAvatar(userJson.getString("avatar"));
                            user.setAccount(userJson.getString("phone"));
                            user.setNickname(userJson.getString("nickname"));
                            user.setUsername(userJson.getString("username"));
                            user.setGuardian_share_user_id(userJson.getString("guardian_share_user_id"));
                            user.setAvatar(userJson.getString("avatar"));
                            user.setRemark(userJson.getString("remark"));
                            // An empty age becomes 0 and "12" becomes 12; non-numeric text throws
                            // and aborts the refresh.
                            user.setAge(Integer.parseInt(userJson.getString("age").length() == 0 ? "0" : userJson.getString("age")));
                            user.setUid(userJson.getString("user_id"));
                            // parent_uid follows the same rule, with an empty value stored as 0.
                            user.setParentId(Integer.parseInt(userJson.getString("parent_uid").length() == 0 ? "0" : userJson.getString("parent_uid")));
                            mShareuser.add(user);
                        }
                        MApplication.getGuardian().setSharedUsers(mShareuser);
                        // The broadcast runs before finish, so screens listening for "refreshuser"
                        // rebuild from the new lists as this one closes.
                        BroadCastUtils.sendBroadCast("refreshuser");
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String error_Msg = response.getString("error_msg");
                        MyPrint.toast(UserDetailsAtivity.this, error_Msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fills the device row, then loads the avatar. A file named by the uid in the cache directory
     * is used first, so a uid "42" reads cacheDir/42. If decodeFile returns null, because the file
     * is missing or undecodable, the image is downloaded with the default avatar shown meanwhile.
     * A downloaded image is saved under the same name, so later calls hit the cache.
     */
    private void setIcon() {
        mDevice.setText(deviceMac);

        // 优先使用缓存目录中的头像
        mBitmap = BitmapFactory.decodeFile(getCacheDir().getAbsolutePath() + "/" + mUser.getUid());
        if (mBitmap != null) {
            mIcon.setImageBitmap(mBitmap);
            return;
        } else {
            bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
            bitmapUtils.display(mIcon, HttpRestClient.BASE_URL + "api/getAvatar?uid=" + mUser.getUid(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    mIcon.setImageBitmap(bitmap);
                    String filepath = getCacheDir().getAbsolutePath() + "/";
                    DUtilsBitmap.INSTANCE.saveBitmap(bitmap, filepath, mUser.getUid());
                }

                // A failed download leaves the default avatar in place of the image.
                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                    mIcon.setImageResource(R.drawable.default_avatar);
                }
            });
        }
    }

    /**
     * Runs after onActivityResult, so the avatar and activation label use any user just returned
     * by the profile editor. Status "1" sets the secondary word color and adds the activated text
     * in parentheses; any other status shows the plain label.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setIcon();
        //判断 是否激活过

        if (activeAccount_status.equals("1")) {
            mJihuo.setTextColor(getResources().getColor(R.color.ibreezee_word_second));
            mJihuo.setText(getString(R.string.UserDetailsAty_activate) + "(" + getString(R.string.myprint_activated) + ")");
        } else {
            mJihuo.setText(getString(R.string.UserDetailsAty_activate));
        }
    }

}
