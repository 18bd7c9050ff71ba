/*
 * Shows the profile of a user found by search, taken from the "friends" extra, and lets the viewer
 * send that user a friend application. Stored strings for phone, username and uid have their first
 * and last characters dropped before display or use. For example, a four-character value such as
 * "ab" in quotes gives substring(1, 3), which is ab. The avatar is loaded by Glide with both
 * caches bypassed, and a nickname can be taken back from a child activity's result.
 */
package com.garsatix.ibreezee.atys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.MyPrint;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout named here is applied by xUtils during the inject call in initView.
 */
@ContentView(R.layout.activity_usersearchdetails)
public class FriendSearchDetailActivity extends SwipeActivity {
    @ViewInject(R.id.anTvRight)
    private TextView mTvRight;
    @ViewInject(R.id.anIvRight)
    private ImageView mIvRight;
    @ViewInject(R.id.anLlRight)
    private LinearLayout mLlRight;
    @ViewInject(R.id.anTvTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.anTvBack)
    private TextView mTvBack;
    @ViewInject(R.id.anLlBack)
    private LinearLayout mLlBack;

    @ViewInject(R.id.edit_icon)
    private CircleImageView miCon;

    @ViewInject(R.id.masteruser_name)
    private TextView mMasterUserName;

    @ViewInject(R.id.nickname_click)
    private RelativeLayout mNickName;

    @ViewInject(R.id.tvNickname)
    private TextView tvNickname;
    @ViewInject(R.id.tvPhone)
    private TextView tvPhone;

    private Guandian friends;
    private BitmapUtils bitmapUtils;

    @Override
    public void initView() {
        // Must run first: it sets the content view and fills every @ViewInject field that the
        // following lines use.
        x.view().inject(this);

        Intent intent = getIntent();
        // A missing "friends" extra leaves this null, and every following method that reads
        // friends then throws.
        friends = (Guandian) intent.getSerializableExtra("friends");

        mNickName.setVisibility(View.GONE);
        mTvRight.setVisibility(View.INVISIBLE);
        mIvRight.setImageResource(R.drawable.ic_add);
        mTvTitle.getPaint().setFakeBoldText(false);
        mTvTitle.setText(getString(R.string.StringPersonalInfoDetail));
        mLlBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvBack.setVisibility(View.INVISIBLE);
        mLlRight.setVisibility(View.INVISIBLE);

        // isEmpty covers null and "", but a one-character phone still makes substring(1, 0) throw,
        // so a value needs at least two characters.
        if (!TextUtils.isEmpty(friends.getPhone())) {
            tvPhone.setText(""+friends.getPhone().substring(1, friends.getPhone().length()-1));
        }

        initData();

    }

    /**
     * Takes a View, the form Android requires for a handler named in a layout's onClick attribute.
     */
    public void onTips(View v) {
        showToast(getString(R.string.no_edit));
    }

    public void BackClick(View v) {
        finish();
    }

    public void onDeleteFriends(View v) {
        // The end index comes from the trimmed length while the substring is cut from the
        // untrimmed username. For a quoted ab followed by one space, the trimmed length is 4, so
        // substring(1, 3) gives ab. A username under two characters after trimming makes substring
        // throw.
        String friendId = friends.getUsername()
                .substring(1, friends.getUsername().trim().length() - 1);
        deleteFriend(friendId);
    }

    // 向该用户发送好友申请
    public void deleteFriend(String friendId) {
        // Despite the method name, this calls httpApplyFriends, which sends a friend application
        // to friendId.
        HttpRestClient.httpApplyFriends(friendId, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyPrint.toast(FriendSearchDetailActivity.this,
                        getString(R.string.myprint_request_fail));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyPrint.toast(FriendSearchDetailActivity.this,
                        getString(R.string.myprint_request_fail));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JSONObject json = response;
                String result = null;
                try {
                    // If resultcode is missing, result stays null and that null is still passed to
                    // checkResultCode below.
                    result = json.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                boolean flag = MyPrint.checkResultCode(mContext, result);
                if (flag) {
                    // 添加好友的请求
                    Toast toast = Toast.makeText(mContext, getString(R.string.FriendsManage_add_request),
                            Toast.LENGTH_SHORT);
                    // 设置Toast在屏幕中显示的位置
                    toast.setGravity(Gravity.TOP, 0, 10);
                    // 显示
                    toast.show();
                } else {
                    try {
                        String error_msg = json.getString("error_msg");
                        MyPrint.toast(FriendSearchDetailActivity.this, error_msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional data
     * from it. The <var>resultCode</var> will be {@link #RESULT_CANCELED} if
     * the activity explicitly returned that, didn't return any result, or
     * crashed during its operation.
     * <p/>
     * <p>
     * You will receive this call immediately before onResume() when your
     * activity is re-starting.
     * <p/>
     * <p>
     * This method is never invoked if your activity sets
     * {@link android.R.attr #noHistory} to <code>true</code>.
     * </p>
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this result
     *                    came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller (various
     *                    data can be attached to Intent "extras").
     * @see #startActivityForResult
     * @see #createPendingResult
     * @see #setResult(int)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled, and missing data or a missing "nickName" extra leaves or
        // sets the field to empty.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    String nickname = data.getStringExtra("nickName") != null ? data
                            .getStringExtra("nickName") : "";
                    tvNickname.setText(nickname);
                }
        }
    }

    @Override
    public void initData() {
        // The username shown in mMasterUserName is cut the same way as the phone, so a non-empty
        // name needs at least two characters.
        if (!TextUtils.isEmpty(friends.getUsername())) {
            mMasterUserName.setText(friends.getUsername().substring(1,
                    friends.getUsername().length() - 1));
        }
        bitmapUtils = new BitmapUtils(this);
        // DiskCacheStrategy.NONE plus skipMemoryCache makes Glide fetch the avatar from the server
        // on every visit, so a changed avatar shows up at once.
        RequestOptions options = new RequestOptions().
                centerCrop().
                // 每次都从服务器下载
                diskCacheStrategy(DiskCacheStrategy.NONE).
                skipMemoryCache(true).
                placeholder(R.drawable.default_avatar).
                error(R.drawable.default_avatar);
        // The uid is substring-cut here with no empty check, so a uid shorter than two characters
        // throws before the request starts.
        Glide.with(FriendSearchDetailActivity.this).
                load(HttpRestClient.BASE_URL +
                        "api/getAvatar?uid="+friends.getUid()
                        .substring(1, friends.getUid().length() - 1)).
                apply(options).
                into(miCon);

        // Logs the uid with every double-quote character removed, while the URL above strips only
        // the first and last characters.
        MyPrint.print("search...请求成功  result  =:" + friends.getUid().replaceAll("\"", ""));
    }
}
