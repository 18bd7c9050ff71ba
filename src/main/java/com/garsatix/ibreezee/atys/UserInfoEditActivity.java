/*
 * Shows one user's profile (avatar, nickname, sex, birthday, height, weight, remark) and lets it
 * be edited only when that user's uid is among the guardian's sub-users. Each edit goes through a
 * picker, a popup or a child editor activity, updates the in-memory mUser, and calls saveInfo.
 * saveInfo posts the whole profile to api/modifyInfo. On success it copies the server's user back
 * into mUser, returns it to the caller as result code 1, and refreshes the app-wide master or
 * current user when the uid matches. Avatar changes go from the chooser popup through the photo
 * library's takeSuccess callback into upLoadAvatar, which posts the file and then writes the image
 * into the cache directory that initData reads first.
 */
package com.garsatix.ibreezee.atys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.an.base.utils.DUtilsBitmap;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.uihelp.CustomHelper;
import com.garsatix.ibreezee.utils.DialogUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyUtils;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.CustomProgressDialog;
import com.garsatix.ibreezee.view.widget.NumericWheelAdapter;
import com.garsatix.ibreezee.view.widget.OnWheelChangedListener;
import com.garsatix.ibreezee.view.widget.WheelView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the photo library's TakePhotoActivity, which supplies getTakePhoto() for the avatar
 * popup and calls back into takeSuccess, takeFail and takeCancel once a picture is chosen or
 * taken.
 */
public class UserInfoEditActivity extends TakePhotoActivity {

    /**
     * Set by initView when mUser matches a guardian sub-user; while it stays false the editable
     * rows are made non-clickable.
     */
    private boolean isEdit = false;
    private User mUser;
    private LinearLayout anLlBack;
    private TextView anTvBack;
    private ProgressBar anPb;
    private TextView anTvTitle;
    private LinearLayout anLlRight;
    private TextView anTvRight;
    private ImageView anIvRight;
    private TextView beizhu_text;
    private PopupWindow iconpw;
    private BitmapUtils bitmapUtils;
    private CircleImageView miCon;
    private TextView mName;
    private TextView mSex;
    private TextView mShengao;
    private TextView mShengri;
    private TextView mTizhong;
    private TextView mBeizhu;
    private Bitmap mBitmap;
    private String imagepath;
    private CustomHelper customHelper;
    private String userSetSex;
    /**
     * Captured when the activity is created and used only to preset the birthday picker, so the
     * picker opens on that moment's date, not on the stored birthday.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Picker indexes last chosen; each is also written to preferences under a fixed key, and the
     * next time a picker opens it reads its preselection back from that key, not from this field.
     */
    private int currentTizhong = 0;
    private int currentXingbie = 0;
    private int currentShengao = 0;
    /**
     * Nickname returned by the nickname editor and waiting to be sent; when non-empty, saveInfo
     * sends it instead of mUser's nickname, and a successful save resets it to empty.
     */
    private String nickname = "";
    /**
     * Sex code sent to the server; it keeps its last value when saveInfo's label comparison
     * matches neither option, so it starts as "M".
     */
    private String sexTemp = "M";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData reads mUser and writes into the
        // views that initView looks up.
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    public void initView() {

        setContentView(R.layout.activity_user_info);
        UIUtils.setDaoHangLan(this, this);
        // Callers must pass a User under the "UserInfo" extra; the sub-user loop and initData
        // dereference it and its uid without a null check.
        mUser = (User) getIntent().getSerializableExtra("UserInfo");
        // Loads the avatar from the server in initData when no cached file exists.
        bitmapUtils = new BitmapUtils(this);
        // 头部
        anLlBack = findViewById(R.id.anLlBack);
        anTvBack = findViewById(R.id.anTvBack);
        beizhu_text = (TextView)findViewById(R.id.beizhu_text);
        anPb = (ProgressBar) findViewById(R.id.anPb);
        anTvTitle = findViewById(R.id.anTvTitle);
        anLlRight = findViewById(R.id.anLlRight);
        anTvRight = findViewById(R.id.anTvRight);
        anIvRight = findViewById(R.id.anIvRight);

        anTvRight.setVisibility(View.INVISIBLE);
        anIvRight.setImageResource(R.drawable.ic_add);

        anTvTitle.getPaint().setFakeBoldText(false);
        anTvTitle.setText(getString(R.string.StringPersonalEditInfo));
        anLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 先找ID！！！
         */

        ImageView nichengNext = (ImageView) findViewById(R.id.nicheng_next);
        ImageView beizhuNext = (ImageView) findViewById(R.id.beizhu_next);
        miCon = (CircleImageView) findViewById(R.id.edit_icon);
        mName = (TextView) findViewById(R.id.edit_name);
        mSex = (TextView) findViewById(R.id.edit_sex);
        mShengao = (TextView) findViewById(R.id.edit_shengao);
        mShengri = (TextView) findViewById(R.id.edit_shengri);
        mTizhong = (TextView) findViewById(R.id.edit_tizhong);
        mBeizhu = (TextView) findViewById(R.id.edit_beizhu);
        anTvBack.setVisibility(View.INVISIBLE);
        RelativeLayout v_icon = (RelativeLayout) findViewById(R.id.icon_click);
        RelativeLayout v_nickname = (RelativeLayout) findViewById(R.id.nickname_click);
        RelativeLayout v_sex = (RelativeLayout) findViewById(R.id.sex_click);
        RelativeLayout v_birthday = (RelativeLayout) findViewById(R.id.birthday_click);
        RelativeLayout v_height = (RelativeLayout) findViewById(R.id.hight_click);
        RelativeLayout v_weight = (RelativeLayout) findViewById(R.id.weight_click);
        RelativeLayout v_remark = (RelativeLayout) findViewById(R.id.beizhu_click);
        anLlRight.setVisibility(View.INVISIBLE);
        // Compares uids against every sub-user of the current guardian; a single match is enough
        // to enable editing, and a duplicate match changes nothing.
        List<User> Userlist = MApplication.getGuardian().getSubUsers();
        for (int i = 0; i < Userlist.size(); i++) {
            if (Userlist.get(i).getUid().equals(mUser.getUid())) {
                isEdit = true;
            }
        }
        // For a user who is not a sub-user, the rows stop responding to clicks and the nickname
        // and remark arrows are hidden, so the screen is read-only.
        if (!isEdit) {

            v_icon.setClickable(false);
            v_nickname.setClickable(false);
            v_sex.setClickable(false);
            v_birthday.setClickable(false);
            v_height.setClickable(false);
            v_weight.setClickable(false);
            v_remark.setClickable(false);
            nichengNext.setVisibility(View.INVISIBLE);
            beizhuNext.setVisibility(View.INVISIBLE);
        }
        String userphone;

        if (!TextUtils.isEmpty(mUser.getMobile())) {
            userphone = mUser.getMobile();
        } else if (!TextUtils.isEmpty(mUser.getTel())) {
            userphone = mUser.getTel();
        } else {
            userphone = mUser.getAccount();
        }
    }

    private void initData() {
        // 头像
        mBitmap = BitmapFactory.decodeFile(getCacheDir().getAbsolutePath() + "/" + mUser.getUid());
        if (mBitmap != null) {
            miCon.setImageBitmap(mBitmap);
        } else {
            // No cached file (decodeFile returned null), so the default avatar is shown while the
            // image loads from api/getAvatar for this uid.
            bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
            bitmapUtils.display(miCon, HttpRestClient.BASE_URL + "api/getAvatar" + "?uid=" + mUser.getUid(),
                    new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                            miCon.setImageBitmap(bitmap);
                            // Saves the downloaded bitmap under the uid in the cache directory,
                            // which is the file decoded at the top of initData on the next visit.
                            String path = getCacheDir().getAbsolutePath() + "/";
                            if (mUser.getUid() != null) {
                                DUtilsBitmap.INSTANCE.saveBitmap(bitmap, path, mUser.getUid());
                            }
                        }

                        @Override
                        public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                        }
                    });
        }

        //昵称的设置
        if (!mUser.getNickname().equals("null")) {
            // The literal text "null" from the server is shown as an empty nickname.
            mName.setText(mUser.getNickname());
        } else {
            mName.setText("");
        }
        //性别的设置
        if (mUser.getSex().equals("M")) {
            // "M" and "男" show the man label, and "F" and "女" show the women label; any other
            // value, including an empty string, falls back to the man label.
            mSex.setText(getString(R.string.man));
        } else if (mUser.getSex().equals("F")) {
            mSex.setText(getString(R.string.women));
        } else if (mUser.getSex().equals("女")) {
            mSex.setText(getString(R.string.women));
        } else if (mUser.getSex().equals("男")) {
            mSex.setText(getString(R.string.man));
        } else {
            mSex.setText(getString(R.string.man));
        }
        //出生日期的设置
        Date currentTime = Calendar.getInstance().getTime();
        // Today's date in the dataformate pattern, shown only when the user has no birthday at all
        // (null).
        String currentDataString = Utils.getStringDate(currentTime, getString(R.string.dataformate));

        // A null birthday shows today's date, an empty one shows blank, and any other value is
        // reformatted below.
        if (mUser.getBirdthday() == null) {
            mShengri.setText(currentDataString);
        } else {
            if ("".equals(mUser.getBirdthday())) {
                mShengri.setText("");
            } else {

                String str = mUser.getBirdthday();
                // Assumes a yyyy-MM-dd layout; for "1990-05-12" it takes "1990", "05" and "12" and
                // joins them with the year, month and dayn strings. The day slice runs to the end
                // of the string, so a longer value keeps its whole tail.
                if (str.length() >= 9) {
                    String s1 = str.substring(0, 4);// 年
                    String s2 = str.substring(5, 7); // 月
                    String s3 = str.substring(8, str.length()); // 日

                    str = s1 + getString(R.string.year) + s2 + getString(R.string.month) + s3 + getString(R.string.dayn);
                }

                // Strings shorter than 9 characters are shown as stored, without reformatting.
                mShengri.setText(str);
            }
        }
            //身高
            if (String.valueOf(mUser.getHeight()) != null) {
                mShengao.setText(mUser.getHeight() + "CM");
            } else {
                mShengao.setText("");
            }
            //体重
            if (String.valueOf(mUser.getWeight()) != null) {
                mTizhong.setText(mUser.getWeight() + "KG");
            } else {
                mTizhong.setText("");
            }

        if (!"".equals(mUser.getRemark())) {
            beizhu_text.setText(mUser.getRemark());
        } else {
            beizhu_text.setText(mUser.getRemark());
        }
    }

    public void onTips(View v){
        // Takes a View so it can serve as a click handler; it only shows the no_edit message.
        Toast.makeText(this,getString(R.string.no_edit),Toast.LENGTH_SHORT).show();
    }

    public void ImageClick(View view){
            // AvatarAty receives an empty "path" when the user has no avatar name, otherwise the
            // api/getAvatar URL for this uid; getAvatar() must not be null here.
            Intent intent = new Intent(UserInfoEditActivity.this,AvatarAty.class);
            if (mUser.getAvatar().equals("")){
                intent.putExtra("path" ,"");
            }else {
                intent.putExtra("path" ,HttpRestClient.BASE_URL+ "api/getAvatar"+"?uid="+mUser.getUid());
            }
            startActivity(intent);
    }

    public void saveInfo(final User user) {

                // The sex field holds a display label at this point; it becomes "F" for the
                // adduser_woman label or a raw "F", and "M" for the adduser_man label. Any other
                // value leaves sexTemp unchanged.
                if (user.getSex().equals(getString(R.string.adduser_man))) {
                    sexTemp = "M";
                } else if (user.getSex().equals(getString(R.string.adduser_woman)) || user.getSex().equals("F")) {
                    sexTemp = "F";
                }
                RequestParams params = new RequestParams();
                params.put("user_id", user.getUid());
                params.put("guardian_id", MApplication.getGuardian().getGuardian_id());
                params.put("username",MApplication.getGuardian().getUsername());
                // A pending nickname from onActivityResult takes priority over the stored one.
                params.put("nickname", nickname.length() == 0 ? user.getNickname() : nickname);
                params.put("height", "" + user.getHeight());
                params.put("weight", "" + user.getWeight());
                params.put("age", "" + user.getAge());
                params.put("sex", sexTemp);
                params.put("remark", user.getRemark());
                params.put("birthday", user.getBirdthday());
                // One timestamp string is both sent as "timestamp" and hashed with the guardian
                // username and the "app" suffix into "token", so both must come from the same
                // value.
                String timestamp = "" + System.currentTimeMillis();
                params.put("timestamp", timestamp);
                params.put("token", Utils.stringMD5(MApplication.getGuardian().getUsername() + timestamp + "app"));
                MyPrint.print("params..." + params.toString());
            // Sends the full profile, not only the changed field, so every picker and editor goes
            // through this single call.
            HttpRestClient.post("api/modifyInfo", params, HttpRestClient.TOKEN, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // A network or HTTP error with a JSON body only shows the no-network
                        // toast; mUser keeps the local edits that were already applied, but no
                        // result is set for the caller.
                        MyPrint.toast(UserInfoEditActivity.this, getString(R.string.edituserinfoaty_nonet));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Clears the pending nickname on any successful HTTP reply, before
                        // resultcode is checked, so a later save falls back to mUser's nickname.
                        nickname = "";
                        String resultcode = "";
                        try {
                            resultcode = response.getString("resultcode");
                          MyPrint.print("修改信息  response..." + response.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If resultcode could not be read it stays empty and is handed to
                        // checkResultCode as-is.
                        if (MyPrint.checkResultCode(UserInfoEditActivity.this, resultcode)) {
                            try {
                                // Copies the server's copy of the user into mUser field by field;
                                // only JSONException is caught, so a missing key stops the copy
                                // there and leaves the later fields with their local values.
                                JSONObject userJson = response.getJSONObject("user");
                                mUser.setNickname(userJson.getString("nickname"));
                                mName.setText(userJson.getString("nickname"));
                                mUser.setWeight(Integer.parseInt(userJson.getString("weight")));
                                mUser.setHeight(Integer.parseInt(userJson.getString("height")));
                                mUser.setAge(Integer.parseInt(userJson.getString("age")));
                                mUser.setBirdthday(userJson.getString("birthday"));
                                mUser.setSex(userJson.getString("sex"));
                                mUser.setRemark(userJson.getString("remark"));
                                mUser.setAvatar(userJson.getString("avatar"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent mIntent = new Intent();
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("UserInfo", mUser);
                            mIntent.putExtras(mBundle);

                            // Hands the refreshed mUser back to the calling screen under
                            // "UserInfo" with code 1; each later successful save replaces this
                            // result before the activity finishes.
                            setResult(1, mIntent);
                            Guandian mGuandian = MApplication.getGuardian();
                            // When the edited user is the master user, the global and the saved
                            // copy are replaced with mUser, and the guardian is stored again
                            // alongside it.
                            if (MApplication.getMasterUser() != null) {
                                if (MApplication.getMasterUser().getUid().equals(user.getUid())) {
                                    MApplication.setMasterUser(UserInfoEditActivity.this.mUser);
                                    Utils.saveMasterUser(UserInfoEditActivity.this, UserInfoEditActivity.this.mUser);
                                    MApplication.setGuanLi(mGuandian);
                                    Utils.saveUserInfo(UserInfoEditActivity.this, mGuandian);
                                }
                            }

                            // Same refresh for the current user; if the user is both master and
                            // current, both blocks run and the guardian is saved twice.
                            if (MApplication.getCurrentUser() != null) {
                                if (MApplication.getCurrentUser().getUid().equals(user.getUid())) {
                                    MApplication.setCurrentUser(UserInfoEditActivity.this.mUser);
                                    Utils.saveCurrentUser(UserInfoEditActivity.this, UserInfoEditActivity.this.mUser);
                                    MApplication.setGuanLi(mGuandian);
                                    Utils.saveUserInfo(UserInfoEditActivity.this, mGuandian);
                                }
                            }
                        } else {
                            try {
                                // If the failure reply has no error_msg, the JSONException is only
                                // printed and no toast appears.
                                String error_msg = response.getString("error_msg");
                                MyPrint.toast(UserInfoEditActivity.this, error_msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }

    public void IconClick(View view){
        // Hides the keyboard before the avatar chooser popup opens over the screen.
        HideKeyboard(view);
        showiconPop();
    }

    public void BackClick(View view){
        finish();
    }


    public void NichengClick(View view){
        // The nickname and remark editors both use request code 0; onActivityResult tells them
        // apart by the result code each editor returns.
        Intent intent = new Intent(UserInfoEditActivity.this, EditUserInfoActivity.class);
        intent.putExtra("data", mName.getText().toString());
        intent.putExtra("biaoti", getString(R.string.adduser_nickname));
        startActivityForResult(intent, 0);
    }


    @Override
    public void takeCancel(){

        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg){
        super.takeFail(result, msg);
    }


    @Override
    public void takeSuccess(final TResult result) {
        // Reached after the popup's take or select action completes; the upload runs on the UI
        // thread because it shows a dialog and, on success, updates the avatar view.
        super.takeSuccess(result);


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first image's compressed path is used; it is also kept in imagepath so
                // the upload callback can decode the same file.
                imagepath = result.getImages().get(0).getCompressPath();
                upLoadAvatar(imagepath);
            }
        });

    }

    /***
     * 上传用户头像
     * @param filePath
     */
    public void upLoadAvatar(String filePath) {
            // The file is attached before the other fields; a missing file is only logged, and the
            // request is still sent without it.
            File file = new File(filePath);
            String timestamp = "" + System.currentTimeMillis();
            RequestParams params = new RequestParams();
            try {
                params.put("file", file);
            } catch (FileNotFoundException e) {
                MyPrint.print("icon...。。。。。。。。。。。。。。FileNotFoundException");
                e.printStackTrace();
            }
            params.put("user_id", mUser.getUid());
            // A null guardian id from getmGuanli is sent as an empty string, so the parameter is
            // always present.
            params.put("guardian_id", MApplication.getmGuanli().getGuardian_id() == null ? "" : MApplication.getmGuanli().getGuardian_id());
            params.put("phone", mUser.getAccount());
            params.put("timestamp", timestamp);
            // Unlike saveInfo, this token is built from the user's account, not the guardian
            // username; the same timestamp string is used for both fields.
            params.put("token", Utils.stringMD5(mUser.getAccount() + timestamp + "app"));
            // The progress dialog is dismissed in both failure overloads and in onSuccess, so each
            // reply path closes it.
            final CustomProgressDialog dialog = DialogUtils.getProgressDialog(this);
            DialogUtils.showLoadingDialog(this, getResources().getString(R.string.upload), false, dialog);
        HttpRestClient.post("api/changeAvatar", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    DialogUtils.dismissLoadingDialog(dialog);
                    MyPrint.toast(UserInfoEditActivity.this, getString(R.string.changefail_net));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    DialogUtils.dismissLoadingDialog(dialog);
                    MyPrint.toast(UserInfoEditActivity.this, getString(R.string.changefail_net));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    DialogUtils.dismissLoadingDialog(dialog);
                    try {
                        String resultcode = response.getString("resultcode");
                        if (MyPrint.checkResultCode(UserInfoEditActivity.this, resultcode)) {
                            MyPrint.toast(UserInfoEditActivity.this, getString(R.string.edituserinfoaty_icon));
                            // Stores the server's new file name on mUser; this alone does not send
                            // mUser back to the caller, because only saveInfo sets a result.
                            mUser.setAvatar(response.getString("fileName"));
                            // Decodes the local compressed file from imagepath, not the server
                            // copy, so the new avatar appears without downloading it.
                            Bitmap bitmap = BitmapFactory.decodeFile(imagepath);
                            miCon.setImageBitmap(bitmap);
                            String path = getCacheDir().getAbsolutePath() + "/";
                            try {
                                // Writes the bitmap under the uid in the cache directory,
                                // replacing the file that initData decodes on the next visit.
                                Utils.saveAvatarFile(UserInfoEditActivity.this, bitmap, path, mUser.getUid());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            String msg = response.getString("error_msg");
                            // An empty error message shows no toast.
                            if (!"".equals(msg) && msg != null) {
                                MyPrint.toast(UserInfoEditActivity.this, msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


/***
 * 请求码requestCode 响应码resultCode
 *
 * @param requestCode
 * @param resultCode
 * @param data
 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cleared on every result, so a cancelled editor cannot leave an old nickname pending for
        // the next save.
        nickname = "";
        /**
         * 昵称的响应码是1
         */
        if (resultCode == 1) {
            // Result code 1 comes from the nickname editor; the new name is not put on mUser here
            // but sent through the nickname field, and mUser gets it from the server's reply. data
            // must not be null for this code.
            nickname = data.getStringExtra("nickname");
            saveInfo(mUser);
        }
        // Result code 2 comes from the remark editor; unlike the nickname, the remark is written
        // to the view and to mUser before saving.
        if (resultCode == 2) {
            String remark = data.getStringExtra("beizhu");
            beizhu_text.setText(remark);
            mUser.setRemark(remark);
            saveInfo(mUser);
        }
    }


    public void XingbieClick(View view){
        HideKeyboard(view);
        // Hides the keyboard so it does not cover the sex picker.
        showSexPop();
    }

    public void ShengriClick(View view){
        showShengri();
    }

    public void ShengaoClick(View view){

        showShengao(view);
    }

    public void TizhongClick(View view){

        showTizhong(view);
    }

    private void initEvent() {

    }
    /**
     * Static, so it works for any view; the window token comes from the view passed in, and
     * nothing happens when the input method is not active.
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }


    /**
     * Year, month and day wheels read by the date listeners, plus three height digit wheels; each
     * listener reads these fields when it fires, not when it is created.
     */
    WheelView year_cmpassw;
    WheelView month_cmpassw;
    WheelView day_cmpassw;
    WheelView height_cmpassw_1;
    WheelView height_cmpassw_2;
    WheelView height_cmpassw_3;

    private void showShengri() {
        // Builds a year-month-day picker that opens on the calendar field. On confirm, the date is
        // shown in the localized format and stored in mUser as yyyy-MM-dd, which is the layout
        // initData's substring split expects.
        TimePickerView pvTime = new TimePickerView.Builder(UserInfoEditActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Display format from the dataformate string resource, with a fixed Chinese locale
                // so the output does not follow the device language.
                SimpleDateFormat format = new SimpleDateFormat(getString(R.string.dataformate), Locale.CHINA);
                mShengri.setText(format.format(date));

                // Stored format; initData reads back characters 0-3, 5-6 and 8 onward, so this
                // pattern and that split must stay in step.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                mUser.setBirdthday(sdf.format(date));
                saveInfo(mUser);
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setTitleBgColor(0xff262f4c)
                .setBgColor(0xff1e243e)
                .setCancelColor(0xff7983a2)
                .setSubmitColor(0xff3ca1ff)
                .setTextColorCenter(0xffffffff)
                .setTextColorOut(0xff444444)
                .setLineSpacingMultiplier(1.5f)
                .setDividerColor(0xff201824)
                .isCyclic(true)
                .build();
        /**
         * 加载日期数据
         */

        pvTime.setDate(calendar);
        pvTime.show();
    }

    // 根据ID的得到wheelView
    private WheelView getWheel(View v, int id) {
        // Looks the wheel up inside the given view, not the activity layout.
        return (WheelView) v.findViewById(id);
    }

    private OnWheelChangedListener year_month_changedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Wheel items are zero-based offsets: year item 0 is min_year, and month and day items
            // 0 mean the 1st.
            int year = year_cmpassw.getCurrentItem() + min_year;
            int month = month_cmpassw.getCurrentItem() + 1;
            int day = day_cmpassw.getCurrentItem() + 1;
            // 为cmd_text赋值
            if (!wheelScrolled) {
                // The flag is shared by all the wheel listeners and is true only while one of them
                // is writing its text; a call that arrives in that window skips the write.
                wheelScrolled = true;

                if (cmd_text_title != null) {
                    // Items below 9 mean months 1 to 9, which get a leading zero: item 2 gives
                    // "-03", while item 9 gives "-10".
                    if (month_cmpassw.getCurrentItem() < 9) {

                        if (day_cmpassw.getCurrentItem() < 9) {

                            cmd_text_title.setText(year + "-0" + month + "-0" + day);
                        } else {

                            cmd_text_title.setText(year + "-0" + month + "-" + day);
                        }

                    } else {

                        if (day_cmpassw.getCurrentItem() < 9) {
                            cmd_text_title.setText(year + "-" + month + "-0" + day);
                        } else {
                            cmd_text_title.setText(year + "-" + month + "-" + day);
                        }

                    }

                }
                wheelScrolled = false;
            }
            // 根据年份和月份来设置当月的日期
            int day_item = 31;
            // Gregorian leap rule: 2000 is divisible by 400, so February gets 29 days; 1900 is
            // divisible by 100 but not 400, so it gets 28. April, June, September and November get
            // 30, and all other months keep 31.
            if (((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))) {
                if (month == 2) {
                    day_item = 29;
                } else if (month == 4 || month == 6 || month == 9
                        || month == 11) {
                    day_item = 30;
                }
            } else {
                if (month == 2) {
                    day_item = 28;
                } else if (month == 4 || month == 6 || month == 9
                        || month == 11) {
                    day_item = 30;
                }
            }
            // Rebuilds the day wheel with the month's length and the previous day selected, then
            // reloads day_cmpassw so later reads use the new wheel.
            initWheel_day(set_heand_view_borthday, R.id.passw_3, day_item, day - 1, getString(R.string.adduser_day));
            day_cmpassw = getWheel(set_heand_view_borthday, R.id.passw_3);

        }
    };
    View set_heand_view_borthday = null;
    TextView cmd_text_title;
    TextView borthday_CmText = null;
    private boolean wheelScrolled = false;
    private Calendar now = Calendar.getInstance();
    /**
     * Instance fields are initialized in source order, so now must be declared before max_year,
     * and max_year before min_year.
     */
    private int max_year = now.get(Calendar.YEAR);

    /**
     * The year wheel spans 100 years back from the current year.
     */
    private int min_year = max_year - 100;
    TextView height_CmText;
    TextView weight_CmText = null;
    WheelView weight_cmpassw_1;
    WheelView weight_cmpassw_2;
    WheelView weight_cmpassw_3;
    private OnWheelChangedListener height_changedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
// 为cmd_text赋值
            if (!wheelScrolled) {
                wheelScrolled = true;

                if (cmd_text_hight != null) {
                    // Each height wheel is one digit, and leading zero wheels are dropped: items
                    // 1, 7, 5 give "175cm"; 0, 8, 0 give "80cm"; and 0, 0, 5 give "5cm".
                    if (height_cmpassw_1.getCurrentItem() != 0) {
                        cmd_text_hight.setText(height_cmpassw_1.getCurrentItem()
                                + ""
                                + height_cmpassw_2.getCurrentItem()
                                + ""
                                + height_cmpassw_3.getCurrentItem()
                                + "cm");

                    } else if (height_cmpassw_2.getCurrentItem() != 0) {

                        cmd_text_hight.setText(height_cmpassw_2.getCurrentItem()
                                + ""
                                + height_cmpassw_3.getCurrentItem()
                                + "cm");
                    } else {

                        cmd_text_hight.setText(height_cmpassw_3.getCurrentItem()
                                + "cm");
                    }

                }

                if (cmd_text_tizhong != null) {
                    // Weight text uses the same digit rule with a "kg" suffix, read from the three
                    // weight wheels.
                    if (weight_cmpassw_1.getCurrentItem() != 0) {
                        cmd_text_tizhong.setText(weight_cmpassw_1.getCurrentItem()
                                + ""
                                + weight_cmpassw_2.getCurrentItem()
                                + ""
                                + weight_cmpassw_3.getCurrentItem()
                                + "kg");

                    } else if (weight_cmpassw_2.getCurrentItem() != 0) {

                        cmd_text_tizhong.setText(weight_cmpassw_2.getCurrentItem()
                                + ""
                                + weight_cmpassw_3.getCurrentItem()
                                + "kg");
                    } else {
                        cmd_text_tizhong.setText(weight_cmpassw_3.getCurrentItem()
                                + "kg");
                    }
                }
                wheelScrolled = false;
            }
        }
    };

    private void initWheel_day(View v, int id, int day_item, int current_item,
                               String all_str_sub) {
        WheelView wheel = getWheel(v, id);
        // The adapter spans 1 to day_item with the given label, so item index current_item stands
        // for day current_item + 1.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1,
                day_item, all_str_sub);
        wheel.setAdapter(numericWheelAdapter);
        wheel.setCurrentItem(current_item);
        wheel.addChangingListener(day_changedListener);
        // Wheels of 8 or more days wrap around; shorter ones stop at both ends.
        if (day_item >= 8) {
            wheel.setCyclic(true);
        } else {
            wheel.setCyclic(false);
        }
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
    }

    private OnWheelChangedListener day_changedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Rewrites the same zero-padded yyyy-MM-dd text as the year and month listener, but
            // does not rebuild the day wheel, since changing the day does not change the month's
            // length.
            int year = year_cmpassw.getCurrentItem() + min_year;
            int month = month_cmpassw.getCurrentItem() + 1;
            int day = day_cmpassw.getCurrentItem() + 1;
            if (!wheelScrolled) {
                wheelScrolled = true;

                if (cmd_text_title != null) {
                    if (month_cmpassw.getCurrentItem() < 9) {

                        if (day_cmpassw.getCurrentItem() < 9) {

                            cmd_text_title.setText(year + "-0" + month + "-0" + day);
                        } else {

                            cmd_text_title.setText(year + "-0" + month + "-" + day);
                        }

                    } else {

                        if (day_cmpassw.getCurrentItem() < 9) {
                            cmd_text_title.setText(year + "-" + month + "-0" + day);
                        } else {
                            cmd_text_title.setText(year + "-" + month + "-" + day);
                        }

                    }
                }
                wheelScrolled = false;
            }

        }
    };

    private void showShengao(View view) {
        HideKeyboard(view);
        // Options come from the StringArrayHeight resource; each entry must parse as an integer,
        // because the selection goes through Integer.parseInt.
        final List<String> options1Items = new ArrayList<>();
        String[] items=getResources().getStringArray(R.array.StringArrayHeight);
        for (String item:items) {
            options1Items.add(item);
        }

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(UserInfoEditActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // The label shows the entry with "cm", while mUser gets the parsed number; for an
                // entry "170", height becomes 170 and the text becomes "170cm".
                String tx = options1Items.get(options1) ;
                mShengao.setText(tx+"cm");
                currentShengao = options1;
                // The chosen index is saved under a key that does not include the uid, so the next
                // time any user's height picker opens, it starts at this index.
                PreferenceUtil.commitInt("currentShengao", currentShengao);
                mUser.setHeight(Integer.parseInt(tx));
                saveInfo(mUser);
            }
        })
                .setTitleBgColor(0xff262f4c)
                .setBgColor(0xff1e243e)
                .setLabels("cm              ",null,null)
                .setCancelColor(0xff7983a2)
                .setSubmitColor(0xff3ca1ff)
                .setTextColorCenter(0xffffffff)
                .setTextColorOut(0xff444444)
                .setLineSpacingMultiplier(1.5f)
                .setDividerColor(0xff201824)
                .setCyclic(true, true, true)
                .build();
        // Preselects the saved index, or index 1 when nothing has been saved yet.
        pvOptions.setSelectOptions(PreferenceUtil.getInt("currentShengao", 1));
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * Same flow as showShengao, using the StringArrayWeight resource, a "kg" label and its own
     * preference key.
     */
    private void showTizhong(View view) {
        HideKeyboard(view);
        final List<String> options1Items = new ArrayList<>();
        String[] items=getResources().getStringArray(R.array.StringArrayWeight);
        for (String item:items) {
            options1Items.add(item);
        }

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(UserInfoEditActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                String tx = options1Items.get(options1) ;
                mTizhong.setText(tx+"kg");
                mUser.setWeight(Integer.parseInt(tx));
                 currentTizhong = options1;
                // Saved under a key without the uid, so the stored index carries over to whichever
                // user is edited next.
                PreferenceUtil.commitInt("currentTizhong", currentTizhong);
                saveInfo(mUser);
            } 
        })
                .setTitleBgColor(0xff262f4c)
                .setLabels("kg              ",null,null)
                .setBgColor(0xff1e243e)
                .setCancelColor(0xff7983a2)
                .setSubmitColor(0xff3ca1ff)
                .setTextColorCenter(0xffffffff)
                .setTextColorOut(0xff7983a2)
                .setLineSpacingMultiplier(1.5f)
                .setDividerColor(0xff201824)
                .setCyclic(true, true, true)
                .build();
        // Index 1 is preselected until a weight has been chosen once.
        pvOptions.setSelectOptions(PreferenceUtil.getInt("currentTizhong", 1));
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    public void BeizhuClick(View view){
        // Opens the shared editor with the remark title and current text; it returns result code 2
        // with the new text under "beizhu".
        Intent intent = new Intent(UserInfoEditActivity.this, EditUserInfoActivity.class);
        intent.putExtra("biaoti",getString(R.string.adduser_remark));
        intent.putExtra("data", beizhu_text.getText().toString());
        startActivityForResult(intent, 0);
    }

    TextView cmd_text_hight;
    TextView cmd_text_tizhong;

    private void showiconPop() {
        View v = getLayoutInflater().inflate(
                R.layout.yy_item_chooseicon_pop_ui, null);
        // The popup is created non-focusable and then made focusable with outside touches enabled;
        // the empty BitmapDrawable background is what lets outside touches dismiss it.
        iconpw = new PopupWindow(v,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        iconpw.setFocusable(true);// 让其获取焦点
        iconpw.setOutsideTouchable(true);// 设置允许在外点击消失
        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        iconpw.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹框出现和消失动画
        iconpw.setAnimationStyle(R.style.myanimation);
        // Anchored to the bottom of the window; the view passed only supplies the window token.
        iconpw.showAtLocation(v, Gravity.BOTTOM, 0, 0);// 显示在底部
        iconpw.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                MyUtils.setBackgroundAlpha(1f, UserInfoEditActivity.this);
            }
        });
        // 设置背景透明度
        MyUtils.setBackgroundAlpha(1f, UserInfoEditActivity.this);

        // Both the take and the select buttons hand the click to CustomHelper with the activity's
        // TakePhoto instance; the chosen image then comes back through takeSuccess.
        customHelper = CustomHelper.of(v, iconpw);
        TextView btnselect = (TextView) v.findViewById(R.id.btnPickBySelect);
        TextView btntake = (TextView) v.findViewById(R.id.btnPickByTake);
        TextView quxiao = (TextView) v.findViewById(R.id.quxiao);
        btntake.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                customHelper.onClick(arg0, getTakePhoto());
            }

        });
        btnselect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                customHelper.onClick(arg0, getTakePhoto());
            }

        });
        quxiao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only closes the popup; the dismiss listener resets the window alpha.
                iconpw.dismiss();
            }

        });
    }


    private void showSexPop() {

        // Index 0 is the man label and index 1 is the women label, matching the preselected index
        // read from currentXingbie.
        final ArrayList<String> options1Items = new ArrayList<String>();
        options1Items.add(getString(R.string.man));
        options1Items.add(getString(R.string.women));

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(UserInfoEditActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String mXingb = options1Items.get(options1);
                // The index is saved under a fixed key, so the next time the picker opens it
                // preselects this choice, whatever the user's stored sex is.
                currentXingbie = options1;
                PreferenceUtil.commitInt("currentXingbie", currentXingbie);
                mSex.setText(mXingb);
                userSetSex = mXingb;
                // mUser gets the display label, not a code; saveInfo compares it with its own
                // label resources to choose "M" or "F".
                mUser.setSex(mXingb);
                saveInfo(mUser);
            }
        })
                .setTitleBgColor(0xff262f4c)
                .setBgColor(0xff1e243e)
                .setCancelColor(0xff7983a2)
                .setSubmitColor(0xff3ca1ff)
                .setTextColorCenter(0xffffffff)
                .setTextColorOut(0xff444444)
                .setLineSpacingMultiplier(1.5f)
                .setDividerColor(0xff201824)
                .build();

        pvOptions.setPicker(options1Items);
        String sexSelect = mUser.getSex();
        // Preselects the saved index, which defaults to 1 (the women label) before any choice has
        // been saved.
        pvOptions.setSelectOptions(PreferenceUtil.getInt("currentXingbie", 1));
        pvOptions.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) finishes the activity with the
        // right-slide transition; held-key repeats are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

            return false;
        } else {
            return false;
        }
    }

}
