/*
 * Lets the viewer follow a user whose nickname and id come from the launching Intent, showing only
 * the name's first character followed by *** as a prompt. The follow request is sent only when the
 * typed text equals the full nickname exactly. A Handler clears the isclick flag two seconds after
 * each send, blocking repeat requests in that window. The avatar is read from a cache file named
 * after the user id, or downloaded with xUtils BitmapUtils and then saved under that name.
 */
package com.garsatix.ibreezee.atys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.MyPrint;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注界面
 */
public class GuanzhuAty extends SwipeActivity{

    private LinearLayout mLeftBack;
    private LinearLayout mRight;
    private TextView mNickname;
    private EditText mUsername;
    private CircleImageView mIcon;

    private String username;
    private String user_id;
    private BitmapUtils bitmapUtils;

    private Bitmap mBitmap;

    /**
     * Created with no Looper argument during construction on the main thread, so it delivers to
     * the main thread; any message simply reopens the button for another request.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isclick = false;
        }
    };
    /**
     * True from a send until the delayed message arrives, whether or not the server has replied by
     * then.
     */
    private boolean isclick = false;

    @Override
    public void initView() {
        setContentView(R.layout.guanzhu_ui);
        Intent intent = getIntent();
        username = intent.getStringExtra("nickname");
        user_id = intent.getStringExtra("user_id");

        mLeftBack = (LinearLayout) findViewById(R.id.anLlBack);
        mRight = (LinearLayout) findViewById(R.id.anLlRight);
        mNickname = (TextView) findViewById(R.id.userdetail_nickname);
        // Requires a non-empty "nickname" extra; null or "" makes charAt(0) throw. For a nickname
        // such as Anna, this shows A***.
        mNickname.setText(username.charAt(0)+"***");
        mIcon = (CircleImageView) findViewById(R.id.userdetail_icon);
        TextView mTvTitle = (TextView) findViewById(R.id.anTvTitle);
        Button mBtn = (Button) findViewById(R.id.regist_btn);
        mUsername = (EditText) findViewById(R.id.regist_edit_username);
        mTvTitle.setText(getString(R.string.concerned_user));
        mRight.setVisibility(View.GONE);
        mLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bitmapUtils = new BitmapUtils(this);
        setIcon();
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jiaoyan();
            }
        });
    }

    private void jiaoyan() {
        String guanzhu_name = mUsername.getText().toString();
        // Whitespace-only input counts as empty here, but the match check below compares the
        // untrimmed text, so extra spaces fail the match.
        if(guanzhu_name.trim().length() == 0){
            MyPrint.toast(this,getString(R.string.regist_edit_username));
        }else if(!guanzhu_name.equals(username)){
            MyPrint.toast(this,getString(R.string.regist_username_error));
        }else {
            if(!isclick){
                isclick= true;
                guanzhu();
                // The 2000 ms delay is the debounce window; taps inside it pass validation but
                // send nothing.
                mHandler.sendEmptyMessageDelayed(0,2000);
            }
        }
    }

    private void guanzhu() {
        HttpRestClient.guanzhuUser(user_id,new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                MyPrint.toast(GuanzhuAty.this, getString(R.string.myprint_request_fail));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyPrint.toast(GuanzhuAty.this, getString(R.string.myprint_request_fail));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MyPrint.print("guanzhu..."+response.toString());
                try {
                    String resultcode = response.getString("resultcode");
                    boolean flag = MyPrint.checkResultCode(GuanzhuAty.this,
                            resultcode);
                    if (flag) {
                        MyPrint.toast(GuanzhuAty.this, getString(R.string.guanzhu));
                        // On success the activity closes right after the toast, and the caller
                        // gets no result code.
                        finish();
                    } else {
                        try {
                            String error_msg = response.getString("error_msg");
                            MyPrint.toast(GuanzhuAty.this, error_msg);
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

    private void setIcon() {
        // decodeFile returns null when no file named after user_id exists or it cannot be decoded,
        // which sends control to the network load.
        mBitmap = BitmapFactory.decodeFile(getCacheDir().getAbsolutePath()
                + "/" + user_id);
        if (mBitmap != null) {
            mIcon.setImageBitmap(mBitmap);
        } else {
            bitmapUtils.display(mIcon, HttpRestClient.BASE_URL
                            + "api/getAvatar?uid=" + user_id,
                    new BitmapLoadCallBack<ImageView>() {

                        @Override
                        public void onLoadCompleted(ImageView container,
                                                    String uri, Bitmap bitmap,
                                                    BitmapDisplayConfig config,
                                                    BitmapLoadFrom from) {
                            mIcon.setImageBitmap(bitmap);
                            // The downloaded bitmap is saved in the cache directory under the user
                            // id, so the next visit finds it through decodeFile above.
                            String path = getCacheDir().getAbsolutePath() + "/";
                            DUtilsBitmap.INSTANCE.saveBitmap(bitmap, path,
                                    user_id);
                        }

                        @Override
                        public void onLoadFailed(ImageView container,
                                                 String uri, Drawable drawable) {
                            mIcon.setImageResource(R.drawable.default_avatar);
                        }
                    });
        }
    }
}
