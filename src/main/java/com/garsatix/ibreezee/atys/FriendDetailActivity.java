/*
 * Shows the profile of one contact, a Guandian passed in the launching intent under "friends", and
 * lets the user edit its nickname or delete it. initView injects the views, reads the extra and
 * then calls refreshUI, which needs `friends` to be set. The avatar is decoded from a cache file
 * named after the uid; if there is no such file, it is downloaded and written to that file for the
 * next visit. Nickname edits go to CommEditSingleActivity under request code 0 and come back
 * through onActivityResult. Deletion goes through a confirmation dialog held in cardDLG and then a
 * server call whose result code decides what the user sees.
 */
package com.garsatix.ibreezee.atys;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.an.base.utils.DUtilsBitmap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.MyPrint;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_userinfodetails)
public class FriendDetailActivity extends SwipeActivity {

    @ViewInject(R.id.edit_icon)
    private CircleImageView miCon;

    @ViewInject(R.id.masteruser_name)
    private TextView mMasterUserName;

    @ViewInject(R.id.userdetail_sex)
    private ImageView mSex;

    @ViewInject(R.id.edit_name)
    private TextView mName;

    @ViewInject(R.id.edit_beizhu)
    private TextView mBeizhu;

    @ViewInject(R.id.tvNickname)
    private TextView tvNickname;

    @ViewInject(R.id.tvPhone)
    private TextView tvPhone;

    /**
     * Created in refreshUI and used only when the cached avatar file cannot be decoded.
     */
    private BitmapUtils bitmapUtils;

    /**
     * Read from the intent in initView; refreshUI dereferences it without a null check, so the
     * "friends" extra must be present.
     */
    private Guandian friends;

    private AlertDialog cardDLG;
    /**
     * Holds only the avatar decoded from the cache file; a downloaded avatar goes straight into
     * miCon, so mBitmap stays null in that case.
     */
    private Bitmap mBitmap;

    @ViewInject(R.id.anIvRight)
    private ImageView anIvRight;
    @ViewInject(R.id.anTvTitle)
    private TextView anTvTitle;
    @ViewInject(R.id.anTvRight)
    private TextView anTvRight;
    @ViewInject(R.id.anTvBack)
    private TextView anTvBack;
    @ViewInject(R.id.anLlBack)
    private LinearLayout anLlBack;
    @ViewInject(R.id.anLlRight)
    private LinearLayout anLlRight;
	
    @Override
    public void initView() {
        // Injection must come before any view field is touched, including the title-bar setup just
        // below.
        x.view().inject(this);
        friends = (Guandian) getIntent().getSerializableExtra("friends");
        // Hides the right-hand text, the back text and the whole right container, so the back
        // container is the only title-bar control left active.
        anTvRight.setVisibility(View.INVISIBLE);
        anIvRight.setImageResource(R.drawable.ic_add);
		anTvTitle.getPaint().setFakeBoldText(false);
        anTvTitle.setText(getString(R.string.StringPersonalInfoDetail));
        anLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        anTvBack.setVisibility(View.INVISIBLE);
        anLlRight.setVisibility(View.INVISIBLE);
        // Runs last, once the views are bound and `friends` has been read from the intent.
        refreshUI();
    }

    /**
     * Both this handler and GexingClick only show the not_edit toast; those fields cannot be
     * changed from this screen.
     */
    public void onTips(View view){
        showToast(getString(R.string.not_edit));
    }

    public void GexingClick(View view){
        showToast(getString(R.string.not_edit));
    }
    public void BackClick(View view) {
        finish();
    }
    /**
     * Sends the current nickname text, a title string and the friend object; request code 0 is the
     * one onActivityResult checks.
     */
    public void NichengClick(View view) {
        Intent I = new Intent(this, CommEditSingleActivity.class);
        I.putExtra("data", tvNickname.getText().toString());
        I.putExtra("biaoti", getString(R.string.StringUserDetailNick));
        I.putExtra("friend", friends);
        startActivityForResult(I, 0);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBitmap is non-null only when the cached file was decoded, so only that bitmap is
        // recycled here.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        miCon.setImageDrawable(null);
    }

    public void onDeleteFriends(View view) {
        final View dialogView = LayoutInflater.from(FriendDetailActivity.this).inflate(R.layout.dialog_friend_ui
                , null);
        // Animates from 0 to 1 over 500 ms; the update listener copies each value into alpha and
        // both scales, so at 0.5 the dialog view is half opaque and half size.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(dialogView, "", 0, 1).setDuration(500);
        objectAnimator.start();
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                dialogView.setAlpha(scale);
                dialogView.setScaleX(scale);
                dialogView.setScaleY(scale);
            }
        });
        // The dialog is shown first, and then its window content is replaced with the inflated
        // view, so the custom layout takes the place of the default alert layout.
        cardDLG = new AlertDialog.Builder(FriendDetailActivity.this).create();
        cardDLG.show();
        cardDLG.getWindow().setContentView(dialogView);
        //点击对话框外部不消失
        cardDLG.setCanceledOnTouchOutside(false);
        //对话框窗口可以弹出输入法
        cardDLG.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        cardDLG.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Reuses the shared dialog layout; only the message text is set to the remove notice.
        TextView info = (TextView) dialogView.findViewById(R.id.msg);
        info.setText(R.string.remove_notice);
        dialogView.findViewById(R.id.getup_dialog_yes).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Dismisses right after starting the request, without waiting for the server
                // reply.
                deleteFriend(friends);
                cardDLG.dismiss();
            }
        });
        dialogView.findViewById(R.id.getup_dialog_no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cardDLG.dismiss();
            }
        });
    }

    /**
     * Network failures only defer to the base handler and nothing is shown to the user. On success
     * the reply's "resultcode" decides the outcome: an accepted code closes the screen, SYS001
     * shows the server message, and LOGINAGAIN raises a broadcast.
     */
    public void deleteFriend(final Guandian friends) {
        HttpRestClient.deleteFriend(friends, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject object) {
                super.onFailure(statusCode, headers, throwable, object);
            }

            @Override
            public void onSuccess(final int statusCode, Header[] headers,
                                  JSONObject object) {
                super.onSuccess(statusCode, headers, object);
                String resultcode="";
                try {
                    // getString throws JSONException if "resultcode" is missing; the outer catch
                    // then just prints the trace and the screen stays open.
                    resultcode = object.getString("resultcode");
                    if (MyPrint.checkResultCode(FriendDetailActivity.this, resultcode)){
                        StringBuilder sb = new StringBuilder();
                        if(sb.length() == 0){
                            // Confirms the deletion with a toast and closes this screen, returning
                            // to whichever activity launched it.
                            MyPrint.toast(FriendDetailActivity.this,getString(R.string.FriendsManage_delete));
                            finish();
                            return;
                        }
                        HttpRestClient.unshareDevicesToFriend(sb.toString(),new JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                                super.onFailure(statusCode, headers, throwable, response);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                String resultcode="";
                                MyPrint.print("response..."+response);
                                try {
                                    resultcode=response.getString("resultcode");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if(MyPrint.checkResultCode(FriendDetailActivity.this, resultcode)){
                                    finish();
                                }else{
                                    if (resultcode.equals("SYS001")) {
                                        try {
                                            String content = response.getString("error_msg");
                                            MyPrint.toast(FriendDetailActivity.this,content);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                    } else if (resultcode.equals(HttpRestClient.LOGINAGAIN)) {
                                        try {
                                            String errorMsg = response.getString("error_msg");
                                            Intent intent = new Intent();
                                            intent.setAction("loginagain");
                                            intent.putExtra("loginagain", errorMsg);
                                            sendBroadcast(intent);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    }else{
                        // Reached when checkResultCode rejects the code. SYS001 toasts the
                        // server's error_msg. LOGINAGAIN sends a broadcast with action
                        // "loginagain" that carries error_msg under the same key. Any other code
                        // gets no handling here.
                        if (resultcode.equals("SYS001")) {
                            try {
                                String content = object.getString("error_msg");
                                MyPrint.toast(FriendDetailActivity.this,content);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else if (resultcode.equals(HttpRestClient.LOGINAGAIN)) {
                            try {
                                String errorMsg = object.getString("error_msg");
                                Intent intent = new Intent();
                                intent.setAction("loginagain");
                                intent.putExtra("loginagain", errorMsg);
                                sendBroadcast(intent);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, only that data is non-null. A missing "nickName" extra
        // blanks both the nickname row and the header name.
        if (requestCode == 0) {
            if (data != null) {
                tvNickname.setText(data.getStringExtra("nickName") != null ? data.getStringExtra("nickName") : "");
                mMasterUserName.setText(data.getStringExtra("nickName") != null ? data.getStringExtra("nickName") : "");
            }
        }
    }

    private void refreshUI() {

        // When the phone is empty, tvPhone keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(friends.getPhone())) {
            String phone = friends.getPhone();
            tvPhone.setText("" + phone);
        }

        // The header shows the alias by default. If the alias is empty, the branch below swaps in
        // the username, so alias "" with username "u1" shows "u1" in the header and leaves
        // tvNickname unchanged.
        mMasterUserName.setText(friends.getAlias());

        // Only "M" or "男" count as male; any other value, null included, shows the female icon.
        if ("M".equals(friends.getSex()) || "男".equals(friends.getSex())) {
            mSex.setImageResource(R.drawable.ic_male);
        } else {
            mSex.setImageResource(R.drawable.ic_female);
        }

        if (!TextUtils.isEmpty(friends.getAlias())) {
            tvNickname.setText(friends.getAlias());
        } else if (!TextUtils.isEmpty(friends.getUsername())) {
            mMasterUserName.setText(friends.getUsername());
        }
        // mName always shows the raw username, whichever name the header ended up with.
        mName.setText(friends.getUsername());

        mBeizhu.setText(friends.getRemark());

        bitmapUtils = new BitmapUtils(this);
        // The cache file is named by the uid alone inside the app cache directory; decodeFile
        // returns null when the file is absent or unreadable, which leads to the download branch.
        mBitmap = BitmapFactory.decodeFile(getCacheDir().getAbsolutePath() + "/" + friends.getUid());
        if (mBitmap != null) {
            miCon.setImageBitmap(mBitmap);
        } else {
            // The default avatar shows while loading; the request URL is BASE_URL plus
            // "api/getAvatar?uid=" and the uid.
            bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
            bitmapUtils.display(miCon, HttpRestClient.BASE_URL + "api/getAvatar" + "?uid="
                    + friends.getUid(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView container, String uri,
                                            Bitmap bitmap, BitmapDisplayConfig config,
                                            BitmapLoadFrom from) {
                    // Shows the downloaded bitmap and saves it under the uid in the cache
                    // directory, so the next refreshUI decodes it locally instead of downloading;
                    // nothing is saved when the uid is null.
                    miCon.setImageBitmap(bitmap);
                    String path = getCacheDir().getAbsolutePath() + "/";
                    if (FriendDetailActivity.this.friends.getUid() != null) {
                        DUtilsBitmap.INSTANCE.saveBitmap(bitmap, path, FriendDetailActivity.this.friends.getUid());
                    }
                }

                @Override
                public void onLoadFailed(ImageView container, String uri,
                                         Drawable drawable) {
                    // A failed download falls back to the bundled default avatar, and no cache
                    // file is written.
                    miCon.setImageResource(R.drawable.default_avatar);
                }
            });
        }
    }

}
