/*
 * Lets the user pick which of the guardian's sub-users the device given by the deviceid extra is
 * bound to, and clear that binding. Each onResume posts handler message 0, which runs loadData.
 * The server's device and user lists then replace mDevices, the rows in users and the guardian's
 * stored copies, and the adapter redraws. Tapping a row either opens a confirmation dialog, when
 * that user owns another device, or waits one second and calls shareDeviceToUser. Success updates
 * deviceUserid, reloads and broadcasts the new owner with DeviceDetailActivity.action; the
 * right-hand button cancels through CancleDevice.
 */
package com.garsatix.ibreezee.atys;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.an.base.utils.DUtilsDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.jsonbean.SleepDevice;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_connectuser)
public class DeviceConnectUserActivity extends SwipeActivity {

    @ViewInject(R.id.anLlBack)
    private LinearLayout anLlBack;
    @ViewInject(R.id.anIvRight)
    private ImageView anIvRight;
    @ViewInject(R.id.anLlRight)
    private LinearLayout anLlRight;
    @ViewInject(R.id.device_list_msg)
    private LinearLayout anRelative;
    @ViewInject(R.id.anTvBack)
    private TextView anTvBack;
    @ViewInject(R.id.anTvTitle)
    private TextView anTvTitle;
    @ViewInject(R.id.anTvRight)
    private TextView anTvRight;
    @ViewInject(R.id.anPb)
    private ProgressBar anPb;
    @ViewInject(R.id.btnBindDevice)
    private TextView mAddUser;

    /**
     * Stays null until the UserListAdapter constructor assigns a new empty list, so the adapter
     * must be built before anything is added here.
     */
    private List<User> users;
    private BitmapUtils utils;
    @ViewInject(R.id.user_list)
    private ListView listView;
    private ProgressDialog progressDialog;
    private SharedPreferences.Editor edit;
    /**
     * Bundle.getInt yields 0 when the deviceid key is missing.
     */
    private int deviceid;
    private UserListAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Fetches avatars from the server in getView when no cached file exists for a user.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Scratch slot reused by getView for each decoded cache file; it only ever holds the last
     * row's bitmap.
     */
    private Bitmap mBitmap;
    private AlertDialog cardDLG;
    /**
     * Static, so all instances share whichever dialog initView created last; the item click,
     * shareDeviceToUser and handler message 1 all dismiss it.
     */
    public static CustomProgressDialog customProgressDialog;
    private Dialog dialog;
    /**
     * Set to the name broadcast by a successful share; the clear button compares it with the
     * placeholder literal it broadcasts itself.
     */
    private String currentName = "";
    /**
     * Read from the guardian once in initView and checked by the item click for users bound to
     * another device; loadData stores a new list on the guardian without reassigning this field.
     */
    private List<SleepDevice> deviceList;
    /**
     * User id currently bound to deviceid, with an empty string meaning none. It comes from the
     * intent, is set by a successful share and emptied by a successful cancel, and is compared
     * with equals in several places, so it must not be null.
     */
    private String deviceUserid;


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also picks up users added on UserAddActivity once that screen
        // returns.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void initView() {
        x.view().inject(this);
        bitmapUtils = new BitmapUtils(mContext);
        anTvRight.setText(getString(R.string.sharedevicetouseraty_clear));
        utils = new BitmapUtils(this);
        anTvTitle.setText(getString(R.string.controldeviceaty_bind_user));
        anTvBack.setVisibility(View.INVISIBLE);
        // Must run before this.users.addAll below, because the adapter constructor is what creates
        // the users list.
        adapter = new UserListAdapter();
        anIvRight.setVisibility(View.GONE);
        // Seeds device names from DeviceManageActivity's static list so rows can show them before
        // loadData replaces mDevices.
        mDevices.addAll(DeviceManageActivity.mDevices);
        dialog = DUtilsDialog.INSTANCE.createDialog(mContext, "watting", true);
        customProgressDialog = CustomProgressDialog.createDialog(mContext);

        deviceList = MApplication.getGuardian().getDeviceList();
        // This local list shadows the field; the loop copies the guardian's sub-users index by
        // index.
        List<User> users = new ArrayList<User>();
        for (int i = 0; i < MApplication.getGuardian().getSubUsers().size(); i++) {
            users.add(MApplication.getGuardian().getSubUsers().get(i));
        }
        // Rows are built from this copy of the guardian's sub-users until loadData refills them
        // with the fresh user list it stores on the guardian.
        this.users.addAll(users);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry deviceUserid as a String and deviceid as an int; a
        // missing extras Bundle would throw here.
        deviceUserid = (String) extras.get("deviceUserid");
        deviceid = extras.getInt("deviceid");
        listView.setAdapter(adapter);
        edit = sp.edit();
    }



    /**
     * Confirms moving a user who already owns another device; only the yes button goes on to
     * shareDeviceToUser with the same uid and row position.
     */
    public void showchangeDevice(final String uid, final int position) {


        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_friend_ui, null);
        // The value runs from 0 to 1 over 500 ms and the update listener copies it to alpha and
        // both scale axes, so at 250 ms the card is about half transparent and half size.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "", 0f, 1f).setDuration(500);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                view.setAlpha(ratio);
                view.setScaleX(ratio);
                view.setScaleY(ratio);
            }
        });

        // show runs first so the dialog's window exists when its content is replaced with the
        // inflated layout.
        cardDLG = new AlertDialog.Builder(this).create();
        cardDLG.show();
        cardDLG.getWindow().setContentView(view);
        cardDLG.setCanceledOnTouchOutside(false);
        // The activity window gets FLAG_ALT_FOCUSABLE_IM while the dialog's own window has it
        // cleared, so the two windows are flagged oppositely for input-method focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        cardDLG.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView textView = (TextView) view.findViewById(R.id.msg);
        textView.setText(R.string.sure_tochange);
        view.findViewById(R.id.getup_dialog_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDeviceToUser(uid, position);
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
     * Fetches devices and users in one request and rebuilds every list this screen draws from;
     * only an accepted result code changes them, otherwise error_msg is toasted.
     */
    public void loadData() {
        HttpRestClient.getDeviceList(new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure variants only hide the progress bar; lists and rows keep their
                // previous contents.
                anPb.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                anPb.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Emptied before the result code is checked, so a rejected response leaves
                // mDevices empty and any later redraw shows no device names.
                mDevices.clear();
                String resultCode = "";
                try {
                    resultCode = response.getString("resultcode");
                    MyPrint.print("返回结果@@@@@@..." + response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing resultcode reaches checkResultCode as an empty string, because the
                // JSONException above is only printed.
                boolean checkResultCode = MyPrint.checkResultCode(DeviceConnectUserActivity.this, resultCode);
                if (checkResultCode) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("device_list");
                        if (jsonArray != null) {
                            // fastjson maps each device_list object onto SleepDevice; the same
                            // list is stored on the guardian for other screens.
                            List<SleepDevice> result = JSON.parseArray(jsonArray.toString(), SleepDevice.class);
                            mDevices.addAll(result);
                            MApplication.getGuardian().setDeviceList(result);
                            // org.json's getJSONArray throws when user_list is absent, and the
                            // outer catch then skips the user refresh and notifyDataSetChanged,
                            // although mDevices and the guardian's device list are already
                            // updated.
                            JSONArray user_list = response.getJSONArray("user_list");
                            if (user_list != null) {
                                List<User> userlist = new ArrayList<>();
                                for (int i = 0; i < user_list.length(); i++) {
                                    JSONObject subUser = (JSONObject) user_list.get(i);
                                    MyPrint.print("返回结果@@@@@@...subUser");
                                    User lordlyUser = new User();
                                    lordlyUser.setBirdthday(subUser.getString("birthday"));
                                    lordlyUser.setSex(subUser.getString("sex"));
                                    lordlyUser.setAccount(subUser.getString("phone"));
                                    // Empty weight, height and age strings become 0, e.g. weight
                                    // "" gives 0 and "65" gives 65; a non-numeric value throws
                                    // NumberFormatException, which the outer catch absorbs,
                                    // abandoning the rest of the response.
                                    lordlyUser.setWeight(Integer.parseInt(subUser.getString("weight").length() == 0 ? "0" : subUser.getString("weight")));
                                    lordlyUser.setRemark(subUser.getString("remark"));
                                    lordlyUser.setHeight(Integer.parseInt(subUser.getString("height").length() == 0 ? "0" : subUser.getString("height")));
                                    lordlyUser.setAge(Integer.parseInt(subUser.getString("age").length() == 0 ? "0" : subUser.getString("age")));
                                    lordlyUser.setUid(subUser.getString("user_id"));
                                    lordlyUser.setAvatar(subUser.getString("avatar"));
                                    lordlyUser.setNickname(subUser.getString("nickname"));
                                    userlist.add(lordlyUser);
                                }
                                MyPrint.print("返回结果@@@@@@...setSubUsers");
                                // users is cleared and refilled in place rather than reassigned,
                                // because the adapter reads this field on every getCount and
                                // getView.
                                MApplication.getGuardian().setSubUsers(userlist);
                                users.clear();
                                users.addAll(userlist);
                                MyPrint.print("返回结果@@@@@@...user_list");
                                // anRelative is made visible only when the server returns an empty
                                // user list.
                                if (userlist.size() == 0) {
                                    anRelative.setVisibility(View.VISIBLE);
                                } else {
                                    anRelative.setVisibility(View.GONE);
                                }
                            }
                            MyPrint.print("返回结果@@@@@@...刷新");
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String msg = response.getString("error_msg");
                        MyPrint.toast(DeviceConnectUserActivity.this, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks the server to drop userId's share of deviceid; both failure callbacks only run the base
     * handler, so no message is shown.
     */
    private void CancleDevice(String userId) {
        HttpRestClient.CancelShareDevice(userId,
                String.valueOf(deviceid), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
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
                boolean checkResultCode = MyPrint.checkResultCode(DeviceConnectUserActivity.this, resultCode);
                if (checkResultCode) {
                    MyPrint.toast(DeviceConnectUserActivity.this, getString(R.string.sharedevicetouseraty_cancle_success));
                    // A reload plus an empty deviceUserid means no row gets ic_project3, and the
                    // clear button stops calling this method until a new share succeeds.
                    handler.sendEmptyMessage(0);
                    deviceUserid = "";
                } else {
                    try {
                        String msg = response.getString("error_msg");
                        MyPrint.toast(DeviceConnectUserActivity.this, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * position indexes users to choose the broadcast name when the response arrives, so it must
     * still point at the same user by then.
     */
    private void shareDeviceToUser(final String shouldCustomerId, final int position) {
        // Offline, no request is sent; the toast replaces it and the progress dialog opened by the
        // item click is closed.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            MyPrint.toast(this, getString(R.string.realtimefragment_out_net));
            customProgressDialog.dismiss();
            return;
        }
        HttpRestClient.shareDeviceToUser(String.valueOf(deviceid),
                shouldCustomerId, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        customProgressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        customProgressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Any HTTP success, accepted or not, disables the clear button; message 1
                        // re-enables it and dismisses the progress dialog one second later, which
                        // also covers the early return below.
                        anLlRight.setEnabled(false);
                        handler.sendEmptyMessageDelayed(1, 1000);
                        MyPrint.print("resultCode...mmm" + response.toString());
                        String resultCode = "";
                        try {
                            resultCode = response.getString("resultcode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        boolean checkResultCode = MyPrint.checkResultCode(DeviceConnectUserActivity.this, resultCode);
                        if (checkResultCode) {
                            handler.sendEmptyMessage(0);
                            deviceUserid = shouldCustomerId;
                            // index 0 makes this one success reset index to -1 and skip the
                            // broadcast, the row highlight and the direct dismiss.
                            if (index == 0) {
                                index = -1;
                                return;
                            }
                            Intent intent = new Intent(DeviceDetailActivity.action);
                            // The name falls back from the trimmed nickname to getUserName, then
                            // to getUsername when that is empty or null; e.g. a nickname of spaces
                            // with an empty getUserName uses getUsername.
                            String trim = users.get(position).getNickname().trim();
                            if (trim.length() == 0)
                                trim = users.get(position).getUserName();
                            if (TextUtils.isEmpty(trim)) {
                                trim = users.get(position).getUsername();
                            }
                            currentName = trim;

                            // Receivers of DeviceDetailActivity.action read the owner's name and
                            // id from these two extras; the clear button sends the same pair.
                            intent.putExtra("shouldshowName", trim);
                            intent.putExtra("shouldshowUserId", deviceUserid);
                            MyPrint.print("shouldshowName..." + trim + "..." + deviceUserid);
                            sendBroadcast(intent);
                            // setSelection only records choosePostion; the ic_project3 marker in
                            // getView comes from deviceUserid set above.
                            adapter.setSelection(position);
                            adapter.notifyDataSetChanged();
                        } else {
                            try {
                                String msg = response.getString("error_msg");
                                MyPrint.toast(DeviceConnectUserActivity.this, msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        customProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Seeded in initView, replaced by each accepted loadData, and scanned per row by getView to
     * find a user's device.
     */
    private List<SleepDevice> mDevices = new ArrayList<>();

    @Override
    protected void initEvent() {
        super.initEvent();
        // When UserAddActivity returns, onResume reloads the list so the new user appears.
        mAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DeviceConnectUserActivity.this, UserAddActivity.class));
            }
        });
        anLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        anLlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels only when a user is bound and the last broadcast name is not the
                // placeholder; the placeholder broadcast goes out at once, before the server
                // answers.
                if (!currentName.equals("待关联设备") && !deviceUserid.equals("")) {
                    CancleDevice(deviceUserid);
                    Intent intent = new Intent(DeviceDetailActivity.action);
                    intent.putExtra("shouldshowName", "待关联设备");
                    intent.putExtra("shouldshowUserId", "");
                    sendBroadcast(intent);
                }
                // Runs even when nothing was cancelled.
                adapter.notifyDataSetChanged();

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                // A user already bound to another device needs confirmation before switching
                for (int i = 0; i < deviceList.size(); i++) {
                    // With deviceid 7, a user whose device in deviceList has id 3 gets the dialog;
                    // a user owning device 7 or none falls through.
                    if (deviceList.get(i).getUserId().equals(users.get(position).getUid()) && deviceList.get(i).getDeviceId() != deviceid) {
                        customProgressDialog.dismiss();
                        showchangeDevice(users.get(position).getUid(), position);
                        return;
                    }
                }

                final String shouldCustomerId = users.get(position).getUid();
                // Tapping the already bound user does nothing; otherwise the progress dialog, not
                // closable by an outside touch, shows and the share starts one second later on the
                // handler.
                if (!deviceUserid.equals(shouldCustomerId)) {
                    customProgressDialog.setCanceledOnTouchOutside(false);
                    customProgressDialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareDeviceToUser(shouldCustomerId, position);
                        }
                    }, 1000);
                }
            }
        });
    }

    private SleepDevice sleepDevice;
    /**
     * Read by shareDeviceToUser, where 0 makes one success skip the broadcast and reset it to -1.
     */
    private int index = -1;

    /**
     * Draws one row per entry in the activity's users list: avatar, name, the first device owned
     * by that user, and an icon that shows whether the user owns no device, a device, or this
     * device.
     */
    class UserListAdapter extends BaseAdapter {
        private HashMap<Integer, Boolean> isSelected;
        /**
         * Row recorded by setSelection; starts at -1.
         */
        private int choosePostion = -1;

        private HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        /**
         * Assigns the activity's inflater and replaces users with a new empty list, dropping any
         * rows added earlier, so it must run once, before users is filled.
         */
        public UserListAdapter() {
            inflater = getLayoutInflater();
            users = new ArrayList<>();
            isSelected = new HashMap<Integer, Boolean>();
            initSelected();
        }

        private void initSelected() {
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        public void setSelection(int position) {
            this.choosePostion = position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // New rows are inflated and injected once and keep their ViewHolder in the tag;
            // recycled rows reuse it.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.yy_item_connectuser, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Reset first because a recycled row may still show the previous user's icon.
            viewHolder.tvChoose.setImageResource(R.drawable.ic_project1);
            String Avatar = users.get(position).getAvatar();
            // A non-empty avatar first tries the cache file named after the uid; decodeFile
            // returns null when it is missing, which clears the image until the block below sets
            // one.
            if (Avatar.length() != 0) {
                File mFile = getCacheDir();
                String path = mFile.getAbsolutePath() + "/" + users.get(position).getUid();
                mBitmap = BitmapFactory.decodeFile(path);
                viewHolder.iv.setImageBitmap(mBitmap);
            } else {
                viewHolder.iv.setImageResource(R.drawable.default_avatar);
            }

            if (users.get(position).getAvatar().length() != 0) {
                File mFile = mContext.getCacheDir();
                String path = mFile.getAbsolutePath() + "/" + users.get(position).getUid();
                mBitmap = BitmapFactory.decodeFile(path);
                if (mBitmap != null)
                    viewHolder.iv.setImageBitmap(mBitmap);
                else {
                    // No cached file, so the avatar is requested from BASE_URL with the uid as
                    // query parameter.
                    final String urlInfo = HttpRestClient.BASE_URL + "api/getAvatar?uid="
                            + users.get(position).getUid();
                    bitmapUtils.display(viewHolder.iv, urlInfo,
                            new BitmapLoadCallBack<ImageView>() {

                                // The downloaded bitmap is written to the cache directory under
                                // the uid, so the next getView for this user decodes it from disk
                                // instead of downloading.
                                @Override
                                public void onLoadCompleted(ImageView imageView, String uri,
                                                            Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                                    viewHolder.iv.setImageBitmap(bitmap);
                                    File mFile = mContext.getCacheDir();
                                    String path = mFile.getAbsolutePath() + "/";
                                    if (!urlInfo.equals("")) {
                                        try {
                                            if (users.get(position).getUid() != null)
                                                Utils.saveBitmap(bitmap, path, users.get(position).getUid());
                                        } catch (Exception e) {

                                        }
                                    }
                                }

                                @Override
                                public void onLoadFailed(ImageView imageView, String uri,
                                                         Drawable drawable) {
                                    // A failed download shows the default avatar.
                                    viewHolder.iv.setImageResource(R.drawable.default_avatar);
                                }
                            });
                }
            } else
                viewHolder.iv.setImageResource(R.drawable.default_avatar);
            // Unlike shareDeviceToUser, the row name falls back only to getUserName.
            String trim = users.get(position).getNickname().trim();
            if (trim.length() == 0)
                trim = users.get(position).getUserName();
            boolean devicestate = false;
            String uid = users.get(position).getUid();
            // Only the first matching device is shown, e.g. a user owning two devices shows
            // whichever comes first in mDevices; no match clears the name and keeps ic_project1.
            for (SleepDevice device : mDevices) {
                if (device.getUserId().equals(uid)) {
                    viewHolder.device_name.setText(device.getBluetoothName());
                    viewHolder.tvChoose.setImageResource(R.drawable.ic_project2);
                    devicestate = true;
                }
                if (devicestate == true) {
                    break;
                }

            }
            if (devicestate == false) {
                viewHolder.device_name.setText("");
                viewHolder.tvChoose.setImageResource(R.drawable.ic_project1);
            }
            viewHolder.name.setText(trim);

            // The user bound to this screen's device gets ic_project3, overriding ic_project2.
            if (deviceUserid.equals(users.get(position).getUid())) {
                viewHolder.tvChoose.setImageResource(R.drawable.ic_project3);
            }
            return convertView;
        }
    }

    /**
     * Created while the activity's fields are initialized, so its messages run on that thread and
     * may touch views; message 0 reloads the lists, message 1 ends the one-second pause after a
     * share.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadData();
                    break;
                case 1:
                    customProgressDialog.dismiss();
                    anLlRight.setEnabled(true);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Holds one row's views, filled by x.view().inject when the row is first inflated.
     */
    class ViewHolder {
        @ViewInject(R.id.userAvatar)
        private ImageView iv;
        @ViewInject(R.id.tvUserName)
        private TextView name;
        private CheckBox check;
        @ViewInject(R.id.tvchoose)
        private ImageView tvChoose;
        @ViewInject(R.id.device_name)
        private TextView device_name;
    }
}
