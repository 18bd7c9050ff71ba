/*
 * Collects a new user's profile (nickname, sex, height, weight, birthday, remark and avatar) and
 * posts it to the server. Fields are filled from picker dialogs, from EditUserInfoActivity results
 * and from the photo picker popup, and each writes into on-screen text views and a few index or
 * path fields. When the completion button is tapped, those texts are read back into one request.
 * The isfirstlogin preference chooses between a plain save and creating the user together with a
 * device. A pool thread copies a default avatar into the cache so it can be sent when no photo was
 * chosen. Two main-thread handlers release the tap lock and finish the first-login flow.
 */
package com.garsatix.ibreezee.atys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.an.base.utils.NetBroadcastReceiverUtils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TResult;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.uihelp.CustomHelper;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.DialogUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyUtils;
import com.garsatix.ibreezee.utils.PreferenceUtil;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.CustomProgressDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加用户Activity界面
 */
public class UserAddActivity extends TakePhotoActivity {
    private TextView beizhu_text;
    private LinearLayout anLlBack, anLlRight;
    private TextView anTvBack, anTvTitle, anTvRight;
    private ProgressBar anPb;
    private ImageView anIvRight;
    /**
     * Only filled from the launching intent when isfirstlogin is -1; otherwise it stays empty and
     * is never sent.
     */
    private String device_id = "";
    /**
     * Read from preferences in initView; -1 (the default when unset) selects the first-login
     * request, and connUserHandler later stores 1.
     */
    private int isfirstlogin = 0;
    private TextView mName, mSex, mShengao, mShengri, mTizhong, mBeizhu;
    private CircleImageView miCon;
    /**
     * Starts at the current time and is moved to each picked birthday, so the date picker reopens
     * on the last choice.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Picker row indexes, not values; each picker preselects its saved index when reopened.
     */
    private int currentTizhong = 0, currentXingbie = 0, currentShengao = 0;
    /**
     * Submit lock: set on an accepted tap and cleared by editFinishHandler 2000 ms later, so
     * repeated taps inside that window are ignored.
     */
    private boolean isClick = false;
    private String sexTemp;
    private PopupWindow pw;
    private PopupWindow iconpw;
    private CustomHelper customHelper;
    /**
     * Written by the pool thread in setDefultIcon and read on the UI thread at submit, hence
     * volatile; it stays null until the copy finishes, and also if the copy threw.
     */
    private volatile File defultIconFile;
    /**
     * Compressed path of the chosen photo, set in takeSuccess; null means no photo was picked and
     * the default avatar is used.
     */
    private String imagepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it inflates the layout that every findViewById and
        // listener depends on.
        initView();
        setDefultIcon();
    }

    private void setDefultIcon() {
        // Runs off the UI thread because it may copy an asset to disk; the result is published
        // only through defultIconFile.
        ThreadPoolFactory.getmNormalThread().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    File iconFile = new File(getCacheDir() + "/default_avatar.png");
                    // The cached copy is reused on later launches. writeBytesToFile deletes a
                    // partial file on error, so an existing file here is a complete one.
                    if (!iconFile.exists()) {
                        InputStream is = getAssets().open("default_avatar.png");
                        try {
                            writeBytesToFile(is, iconFile);
                        } finally {
                            // Closed in finally so the asset stream is released even when the
                            // write throws.
                            is.close();
                        }
                    }
                    // Assigned only after the file is known to exist; an IOException skips this
                    // and leaves the field null.
                    defultIconFile = iconFile;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 将InputStream写入文件
     *
     * @param is
     * @param file
     */
    public void writeBytesToFile(InputStream is, File file) throws IOException {

        // Kept outside the try so the finally block can close it; it is null if opening the file
        // failed.
        FileOutputStream fos = null;

        try {

            // Copies in 2048-byte chunks, e.g. a 5000-byte stream is written as 2048, 2048 and
            // then 904 bytes.
            byte[] data = new byte[2048];

            int nbread = 0;

            fos = new FileOutputStream(file);

            // read returns -1 at end of stream; a 0-byte read still loops and writes nothing.
            while ((nbread = is.read(data)) > -1) {
                fos.write(data, 0, nbread);
            }
        } catch (Exception e) {
            // Removes the partially written file so the exists check in setDefultIcon cannot later
            // accept a truncated avatar. The cause is then rethrown wrapped in an IOException.
            file.delete();
            throw new IOException(e);
        } finally {

            // Closing here covers both the normal path and the rethrow path.
            if (fos != null) {
                fos.close();
            }
        }


    }

    /**
     * Opens the shared editor with the current nickname as "data" and the title as "biaoti". The
     * reply comes back through onActivityResult with result code 1.
     */
    public void NichengClick(View v) {
        Intent intent = new Intent(UserAddActivity.this, EditUserInfoActivity.class);
        intent.putExtra("data", mName.getText().toString());
        intent.putExtra("biaoti", getString(R.string.adduser_nickname));
        startActivityForResult(intent, 0);
    }

    /**
     * 隐藏软件盘
     */
    public static void HideKeyboard(View v) {
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method reports itself active.
        if (imm.isActive()) {
            // 如果开启
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); // 隐藏键盘
        }
    }

    /**
     * 重写此方法，才能点击一次就返回按钮
     * 重写onKeyDown，判断是否按下了back键
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //这里重写返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Closes the screen with the same slide-out animation as the back button in the
            // navigation bar.
            this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return false;
        }
        // Keys other than a first back press are also reported as unhandled.
        return false;
    }

    /**
     * 初始化界面
     */
    @SuppressLint("ResourceAsColor") public void initView() {
        //设置布局
        setContentView(R.layout.activity_add_user);
        //设置导航栏
        UIUtils.setDaoHangLan(this, this);

        //添加备注
        beizhu_text = (TextView) findViewById(R.id.beizhu_text);

        // 导航栏返回按钮
        anLlBack = (LinearLayout) findViewById(R.id.anLlBack);
        // Navigation bar views; only the back area and the right-hand completion area get click
        // listeners.
        anTvBack = (TextView) findViewById(R.id.anTvBack);
        anPb = (ProgressBar) findViewById(R.id.anPb);
        anTvTitle = (TextView) findViewById(R.id.anTvTitle);
        anLlRight = (LinearLayout) findViewById(R.id.anLlRight);
        anTvRight = (TextView) findViewById(R.id.anTvRight);
        anIvRight = (ImageView) findViewById(R.id.anIvRight);
        // The add icon is set here and then hidden just below, so the right area shows only its
        // text.
        anIvRight.setImageResource(R.drawable.ic_add);

        anTvTitle.getPaint().setFakeBoldText(false);
        anTvTitle.setText(getString(R.string.StringUserManagerADD));
        anTvBack.setText(getString(R.string.StringCenter));
        anTvBack.setVisibility(View.INVISIBLE);
        // 添加用户隐藏添加导航栏添加用户按钮
        anIvRight.setVisibility(View.GONE);
        // The right-hand text is the submit control; its parent anLlRight carries the submit
        // listener.
        anTvRight.setText(getString(R.string.StringAddUserComplete));
        anTvRight.setTextColor(UIUtils.getColor(R.color.ibreezee_blueword));

        // Same exit as the back key: finish plus the right-slide animation.
        anLlBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        //第一次登录用户的登录状态
        isfirstlogin = PreferenceUtil.getInt("isfirstlogin", -1);
        // First login is detected only by the missing preference. In that case the device to link
        // must arrive in the intent extra "device_id".
        if (isfirstlogin == -1) {//首次登录，由启动方传入device_id
            device_id = getIntent().getStringExtra("device_id");
        }

        //本地上传头像
        miCon = (CircleImageView) findViewById(R.id.edit_icon);
        // Shows the bundled default avatar until takeSuccess replaces it with the chosen photo.
        Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
        miCon.setImageBitmap(bit);
        mName = (TextView) findViewById(R.id.edit_name);
        mSex = (TextView) findViewById(R.id.edit_sex);
        mShengao = (TextView) findViewById(R.id.edit_shengao);
        mShengri = (TextView) findViewById(R.id.edit_shengri);
        mTizhong = (TextView) findViewById(R.id.edit_tizhong);
        mBeizhu = (TextView) findViewById(R.id.edit_beizhu);
        // Submit handler: checks the network, takes the tap lock, validates the nickname, builds
        // the parameters and posts to one of two endpoints depending on isfirstlogin.
        anLlRight.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation") @Override
            public void onClick(View v) {
                // Checked before taking the lock, so an offline tap does not block the next tap
                // for 2 seconds.
                if (!NetBroadcastReceiverUtils.isConnectedToInternet(UserAddActivity.this)) {
                    MyPrint.toast(UserAddActivity.this, getString(R.string.no_net));
                    return;
                }
                // The first tap takes the lock and schedules its release with a 2000 ms delay; any
                // tap before that message arrives returns here.
                if (!isClick) {
                    isClick = true;
                    editFinishHandler.sendEmptyMessageDelayed(0, 2000);
                } else {
                    return;
                }
                String mNickName = mName.getText().toString().trim();
                String mSexText = mSex.getText().toString().trim();
                String mHeight = mShengao.getText().toString().trim();
                String mTizhongText = mTizhong.getText().toString().trim();
                String mBorthText = mShengri.getText().toString().trim();
                String mBeizhuText = beizhu_text.getText().toString().trim();
                // A nickname is the only required field; blank input stops the submit with a
                // toast.
                if (TextUtils.isEmpty(mNickName) | mNickName.length() == 0) {
                    MyPrint.toast(UserAddActivity.this, getString(R.string.nickname_err));
                    return;
                }

                RequestParams params = new RequestParams();

                // Sex is sent only when one was chosen. Text equal to the man string becomes "M",
                // text equal to the woman string becomes "F", and any other non-empty text becomes
                // "O".
                if (!(TextUtils.isEmpty(mSexText) | mSexText.length() == 0)) {
                    if (mSexText.equals(getString(R.string.adduser_man))) {
                        sexTemp = "M";
                    } else if (mSexText.equals(getString(R.string.adduser_woman))) {
                        sexTemp = "F";
                    } else {
                        sexTemp = "O";
                    }
                    params.put("sex", sexTemp);
                }

                // Sent as the displayed text, in the format written by ShengriClick; it is omitted
                // when no date was picked.
                if (!(TextUtils.isEmpty(mBorthText) | mBorthText.length() == 0)) {
                    params.put("birthday", mBorthText);
                }
                // Strips the unit that TizhongClick appends, e.g. "65kg" is sent as "65". An unset
                // weight is sent as "0".
                if (!(TextUtils.isEmpty(mTizhongText) | mTizhongText.length() == 0)) {
                    params.put("weight", mTizhongText.replace("kg", ""));
                } else {
                    params.put("weight", 0 + "");
                }

                // Same handling as weight: "170cm" is sent as "170", and an empty field is sent as
                // "0".
                if (!(TextUtils.isEmpty(mHeight) | mHeight.length() == 0)) {
                    params.put("height", mHeight.replace("cm", ""));
                } else {
                    params.put("height", 0 + "");
                }


                // One millisecond timestamp feeds both the timestamp parameter and the token, so
                // the two always match.
                String tempStr = System.currentTimeMillis() + "";
                // Guardian id, organisation code and username come from the logged-in guardian
                // held in MApplication.
                params.put("guardian_id", MApplication.getmGuanli().getGuardian_id());
                params.put("userOrgCode", MApplication.getmGuanli().getUserOrgCode());

                if (!(mNickName.length() == 0)) {
                    params.put("nickname", mNickName);
                }

                params.put("username", MApplication.getmGuanli().getUsername());
                params.put("timestamp", tempStr);
                params.put("remark", mBeizhuText);
                // Token is the MD5 of username + timestamp + "app". For username "u" and timestamp
                // 1000 it hashes "u1000app".
                params.put("token", Utils.stringMD5(MApplication.getmGuanli().getUsername() + tempStr + "app"));
                // Avatar choice: the picked photo when imagepath is set; otherwise the cached
                // default file, or an empty string if the background copy has not produced one
                // yet.
                if ((imagepath == null || "".equals(imagepath))) {
                    Resources r = getApplicationContext().getResources();
                    String resUrl = r.getResourceTypeName(R.drawable.default_avatar) + "/" + r.getResourceEntryName(R.drawable.default_avatar);
                    String apkName = getApplicationContext().getFilesDir().getAbsolutePath();
                    apkName = apkName.substring(0, apkName.lastIndexOf("/") + 1);
                    try {
                        // Reading the volatile field here sees the pool thread's write once the
                        // copy has completed.
                        if (defultIconFile != null) {
                            params.put("file", defultIconFile);
                        } else {
                            params.put("file", "");
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    try {
                        // RequestParams throws FileNotFoundException for a missing file; in that
                        // case the request is sent without a file.
                        params.put("file", new File(imagepath));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Any stored isfirstlogin value other than -1 means a normal add through
                // user/saveUser.
                if (isfirstlogin != -1) {
                    MyPrint.print("adduser......." + params.toString());
                    // Disabled for the duration of the request; each callback below turns it back
                    // on.
                    anLlRight.setEnabled(false);
                    // The loading dialog is shown only in this branch and is dismissed in every
                    // callback.
                    final CustomProgressDialog dialog = DialogUtils.getProgressDialog(UserAddActivity.this);
                    DialogUtils.showLoadingDialog(UserAddActivity.this, getResources().getString(R.string.upload), false, dialog);

                    // Both onFailure overloads are needed because the handler reports a non-JSON
                    // error body through the String variant and a JSON error body through the
                    // JSONObject variant.
                    HttpRestClient.post("user/saveUser", params, HttpRestClient.TOKEN, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            DialogUtils.dismissLoadingDialog(dialog);
                            MyPrint.toast(UserAddActivity.this, getString(R.string.adduser_nonet));
                            anLlRight.setEnabled(true);
                            MyPrint.print("adduser......." + "responseString" + responseString);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            DialogUtils.dismissLoadingDialog(dialog);
                            MyPrint.toast(UserAddActivity.this, getString(R.string.adduser_nonet));
                            anLlRight.setEnabled(true);
                            MyPrint.print("adduser......." + "2");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            DialogUtils.dismissLoadingDialog(dialog);
                            anLlRight.setEnabled(true);
                            MyPrint.print("--yy--" + "添加用户" + "1" + "  statuscode  " + statusCode + " response..." + response.toString());
                            try {
                                // checkResultCode decides success from the server's resultcode. On
                                // success the screen closes; on failure only code SYS001 gets a
                                // message.
                                if (MyPrint.checkResultCode(UserAddActivity.this, response.getString("resultcode"))) {
                                    MyPrint.toast(UserAddActivity.this, getString(R.string.adduser_sucess));
                                    // Only the guardian's first sub-user is stored locally: it
                                    // becomes the current user and hasSubUser is set so later adds
                                    // skip this block.
                                    if (!MApplication.getGuardian().getHasSubUser()) {//第一次添加用户，保存用户数据
                                        try {
                                            JSONObject obj = response.getJSONObject("user");

                                            User muser = new User();
                                            muser.setSex(obj.getString("sex"));
                                            muser.setRemark(obj.getString("remark"));
                                            muser.setAccount(obj.getString("phone"));
                                            muser.setNickname(obj.getString("nickname"));
                                            muser.setUid(obj.getString("user_id"));
                                            muser.setBirdthday(obj.getString("birthday"));
                                            // An empty age string is treated as "0" before
                                            // parsing, e.g. "" gives 0 and "23" gives 23; weight
                                            // and height below follow the same rule.
                                            muser.setAge(Integer.parseInt(obj.getString("age").length() == 0 ? "0" : obj.getString("age")));
                                            muser.setAvatar(obj.getString("avatar"));
                                            muser.setActiveAccount_status(obj.getString("activeAccount_status"));
                                            muser.setWeight(Integer.parseInt(obj.getString("weight").length() == 0 ? "0" : obj.getString("weight")));
                                            muser.setHeight(Integer.parseInt(obj.getString("height").length() == 0 ? "0" : obj.getString("height")));
                                            // The guardian object is changed, then stored back in
                                            // MApplication and saved to disk so the flag survives
                                            // a restart.
                                            Guandian mGuan = MApplication.getGuardian();
                                            mGuan.setHasSubUser(true);

                                            Utils.saveCurrentUser(UserAddActivity.this, muser);
                                            MyPrint.print("muser..." + muser.toString());
                                            MApplication.setGuanLi(mGuan);
                                            MApplication.setCurrentUser(muser);
                                            Utils.saveUserInfo(UserAddActivity.this, mGuan);
                                        } catch (JSONException e) {}
                                    }
                                    //通知编辑个人信息界面刷新头像
                                    BroadCastUtils.sendBroadCast("EditIcon");

                                    // Closes the screen after the broadcast, so the receiving
                                    // screen can refresh its avatar.
                                    finish();
                                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                } else if (response.getString("resultcode").equals("SYS001")) {
                                    try {
                                        String str = response.getString("error_msg");
                                        MyPrint.toast(UserAddActivity.this, str);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    });
                } else {// 首次登录，创建用户并关联设备
                    // First-login path: the same parameters plus the device link are sent to
                    // user/createUserAndRelativeDevice, with no loading dialog.
                    anLlRight.setEnabled(false);
                    // myself is sent as 0 together with the device_id taken from the launching
                    // intent.
                    params.put("device_id", device_id);
                    params.put("myself", 0);
                    MyPrint.print("adduser......." + "device_id..." + params.toString());
                    HttpRestClient.post("user/createUserAndRelativeDevice", params, HttpRestClient.TOKEN, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            // The two failure overloads show different messages: a server error
                            // for a non-JSON body and a save error for a JSON body.
                            MyPrint.toast(UserAddActivity.this, getString(R.string.adduser_servererror));
                            anLlRight.setEnabled(true);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            MyPrint.toast(UserAddActivity.this, getString(R.string.adduser_save_error));
                            anLlRight.setEnabled(true);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            anLlRight.setEnabled(true);
                            MyPrint.print("添加用户" + device_id + "  statuscode  " + statusCode + " response..." + response.toString());
                            try {
                                // Unlike the normal path, the new user is stored as current here
                                // without checking hasSubUser.
                                if (MyPrint.checkResultCode(UserAddActivity.this, response.getString("resultcode"))) {
                                    try {
                                        MyPrint.print("添加用户" + "4");
                                        // Parse errors in this block are swallowed, so the success
                                        // toast and the navigation below still run.
                                        JSONObject obj = response.getJSONObject("user");
                                        User muser = new User();
                                        MyPrint.print("添加用户" + "3");
                                        muser.setSex(obj.getString("sex"));
                                        muser.setAccount(obj.getString("phone"));
                                        muser.setNickname(obj.getString("nickname"));
                                        muser.setUid(obj.getString("user_id"));
                                        muser.setBirdthday(obj.getString("birthday"));
                                        muser.setAvatar(obj.getString("avatar"));
                                        muser.setSex(obj.getString("sex"));
                                        muser.setWeight(Integer.parseInt(obj.getString("weight").length() == 0 ? "0" : obj.getString("weight")));
                                        muser.setHeight(Integer.parseInt(obj.getString("height").length() == 0 ? "0" : obj.getString("height")));
                                        MyPrint.print("添加用户" + "2");
                                        Guandian mGuan = MApplication.getGuardian();
                                        mGuan.setHasSubUser(true);
                                        Utils.saveCurrentUser(UserAddActivity.this, muser);
                                        MApplication.setGuanLi(mGuan);
                                        MApplication.setCurrentUser(muser);
                                        MyPrint.print("添加用户" + "1..." + muser.toString());
                                        Utils.saveUserInfo(UserAddActivity.this, mGuan);
                                        MyPrint.print("添加用户" + "1");
                                    } catch (JSONException e) {}
                                    // Navigation is posted to connUserHandler instead of run
                                    // inline; message 0 is the only code it acts on.
                                    MyPrint.toast(UserAddActivity.this, getString(R.string.adduser_sucess));
                                    connUserHandler.sendEmptyMessage(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                    });
                }

            }
        });
    }

    /**
     * Same editor as NichengClick but with the remark text and title. Its reply uses result code 2
     * and the extra "beizhu".
     */
    public void BeizhuClick(View v) {
        Intent intent = new Intent(UserAddActivity.this, EditUserInfoActivity.class);
        intent.putExtra("biaoti", getString(R.string.adduser_remark));
        intent.putExtra("data", beizhu_text.getText().toString());
        startActivityForResult(intent, 0);
    }


    /**
     * Hides the keyboard before the avatar popup slides up from the bottom.
     */
    public void IconClick(View v) {
        HideKeyboard(v);
        showiconPop();
    }


    @Override
    protected void onDestroy() {
        // Only delegates to the superclass.
        super.onDestroy();
    }

    /**
     * Builds a new popup on every call, and customHelper is rebound to that popup each time.
     */
    private void showiconPop() {

        View pwv = this.getLayoutInflater().inflate(R.layout.yy_item_chooseicon_pop_ui, null);
        // Created non-focusable and then made focusable, so the popup takes key and touch focus
        // while it is shown.
        iconpw = new PopupWindow(pwv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        iconpw.setFocusable(true);
        iconpw.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so touches outside the
        // popup can dismiss it.
        iconpw.setBackgroundDrawable(new BitmapDrawable());
        iconpw.setAnimationStyle(R.style.myanimation);
        // Anchored to the bottom of the window at full width.
        iconpw.showAtLocation(pwv, Gravity.BOTTOM, 0, 0);
        iconpw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity whenever the popup closes, whichever way it is
                // dismissed.
                MyUtils.setBackgroundAlpha(1.0f, UserAddActivity.this);
            }
        });
        MyUtils.setBackgroundAlpha(1.0f, this);
        //initialize
        customHelper = CustomHelper.of(pwv, iconpw);
        TextView selected = (TextView) pwv.findViewById(R.id.btnPickBySelect);
        TextView take = (TextView) pwv.findViewById(R.id.btnPickByTake);
        TextView cancell = (TextView) pwv.findViewById(R.id.quxiao);
        take.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                customHelper.onClick(v, getTakePhoto());
            }
        });

        selected.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                customHelper.onClick(v, getTakePhoto());
            }
        });
        cancell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel only dismisses; the dismiss listener then restores the background alpha.
                iconpw.dismiss();
            }
        });
    }

    @Override
    public void takeCancel() {
        // Cancelling keeps the current avatar and imagepath unchanged.
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // A failed pick leaves imagepath unchanged, so the previous choice or the default avatar
        // is still sent.
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(final TResult result) {
        super.takeSuccess(result);
        // The view update is posted to the UI thread because miCon is a view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first returned image is used; its compressed path is what the submit
                // handler uploads.
                imagepath = result.getImages().get(0).getCompressPath();
                Bitmap bitmap = BitmapFactory.decodeFile(imagepath);
                miCon.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Hides the keyboard before showing the sex picker.
     */
    public void XingbieClick(View v) {
        HideKeyboard(v);
        showSexPop();
    }

    /**
     * Both editor launches use request code 0, so the two replies are told apart by result code.
     * RESULT_CANCELED is 0 and matches neither branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries the nickname in the extra "nickname".
        if (resultCode == 1) {
            String nickName = data.getStringExtra("nickname");
            mName.setText(nickName);
        }
        // Result code 2 carries the remark in the extra "beizhu", which is written to beizhu_text,
        // the view that submit reads.
        if (resultCode == 2) {
            String beizhu = data.getStringExtra("beizhu");
            beizhu_text.setText(beizhu);
        }

    }

    /**
     * Two options with index 0 for man and index 1 for woman. currentXingbie preselects the
     * previous choice.
     */
    private void showSexPop() {
        final ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.adduser_man));
        list.add(getString(R.string.women));
        OptionsPickerView onePickerView = new OptionsPickerView.Builder(UserAddActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                /** 设置选中后的效果  **/
                String tx = list.get(options1);
                // The index is saved for preselection and the label is saved for submit, which
                // maps it to a sex code.
                currentXingbie = options1;
                mSex.setText(tx);
            }
        }).setTitleBgColor(0xFF262F4C).setBgColor(0xFF1E243E).setCancelColor(0xFF7983A2).setSubmitColor(0xFF3CA1FF).setTextColorCenter(0xFFFFFFFF).setTextColorOut(0xFF7983A2).setLineSpacingMultiplier((float) 1.5).setDividerColor(0xFF201824).setSelectOptions(currentXingbie).build();
        onePickerView.setPicker(list);
        onePickerView.show();
    }

    /**
     * Picks year, month and day only, starting from the date held in calendar.
     */
    public void ShengriClick(View v) {
        HideKeyboard(v);
        TimePickerView time = new TimePickerView.Builder(UserAddActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // This text is the exact value later sent as birthday, so changing the pattern
                // changes what the server receives.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                mShengri.setText(sdf.format(date));
                // Saving the date makes the next opening of the picker start on it.
                calendar.setTime(date);
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY).setTitleBgColor(0xFF262F4C).setBgColor(0xFF1E243E).setCancelColor(0xFF7983A2).setSubmitColor(0xFF3CA1FF).setTextColorCenter(0xFFFFFFFF).setTextColorOut(0xFF7983A2).setLineSpacingMultiplier((float) 1.5).setDividerColor(0xFF201824).setDate(calendar).build();
        // The start date is set again on the built picker.
        time.setDate(calendar);
        time.show();

    }

    /**
     * Options come from the StringArrayHeight resource in its stored order, and currentShengao
     * indexes into that order.
     */
    public void ShengaoClick(View v) {
        HideKeyboard(v);
        final ArrayList<String> list = new ArrayList<String>();
        String[] items = getResources().getStringArray(R.array.StringArrayHeight);
        for (String height : items) {
            list.add(height);
        }
        OptionsPickerView onePickerView = new OptionsPickerView.Builder(UserAddActivity.this, new OnOptionsSelectListener() {
            @SuppressWarnings("unused") @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                /**单面滚轮选择器  **/
                String img = list.get(options1);
                // The "cm" suffix is for display; submit removes it before sending.
                mShengao.setText(img + "cm");
                currentShengao = options1;
            }
        }).setTitleBgColor(0xFF262F4C).setBgColor(0xFF1E243E).setLabels("cm              ", null, null).setCancelColor(0xFF7983A2).setSubmitColor(0xFF3CA1FF).setTextColorCenter(0xFFFFFFFF).setTextColorOut(0xFF7983A2).setLineSpacingMultiplier((float) 1.5).setDividerColor(0xFF201824).setSelectOptions(currentShengao).build();
        onePickerView.setPicker(list);
        onePickerView.show();

    }

    /**
     * Options come from the StringArrayWeight resource; currentTizhong indexes into it the same
     * way.
     */
    public void TizhongClick(View v) {
        HideKeyboard(v);
        final ArrayList<String> list = new ArrayList<String>();
        String[] items = getResources().getStringArray(R.array.StringArrayWeight);
        for (String tizhong : items) {
            list.add(tizhong);
        }
        OptionsPickerView onePickerView = new OptionsPickerView.Builder(UserAddActivity.this, new OnOptionsSelectListener() {
            @SuppressWarnings("unused") @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 设置选中后的效果
                String tz = list.get(options1);
                currentTizhong = options1;
                // The "kg" suffix is for display; submit removes it before sending.
                mTizhong.setText(tz + "kg");
            }
        }).setTitleBgColor(0xFF262F4C).setLabels("kg              ", null, null).setBgColor(0xFF1E243E).setCancelColor(0xFF7983A2).setSubmitColor(0xFF3CA1FF).setTextColorCenter(0xFFFFFFFF).setTextColorOut(0xFF7983A2).setLineSpacingMultiplier((float) 1.5).setDividerColor(0xFF201824).setSelectOptions(currentTizhong).build();
        onePickerView.setPicker(list);
        onePickerView.show();
    }


    /**
     * Created during activity construction, so it runs on the main thread; its only job is to
     * release the submit lock.
     */
    Handler editFinishHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Any message releases the lock; the submit handler sends message 0 with a 2000 ms
            // delay.
            isClick = false;
        }
    };
    /**
     * Finishes first-login setup after a successful create-and-link request.
     */
    Handler connUserHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Opens the main screen before closing this one, so the task is not left
                    // empty.
                    startActivity(new Intent(UserAddActivity.this, MainActivity.class));
                    // Storing 1 makes later visits to this screen use the plain user/saveUser
                    // path.
                    PreferenceUtil.commitInt("isfirstlogin", 1);
                    // The broadcast tells the guide screens to close themselves.
                    BroadCastUtils.sendBroadCast("finish_guide");//发送销毁引导页的广播
                    MyPrint.toast(UserAddActivity.this, getString(R.string.associated_notice));
                    // Closes this screen with the usual right-slide animation.
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;
                default:
                    break;
            }

        }
    };
}
