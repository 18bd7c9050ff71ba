/*
 * Shows a pull-to-refresh list from which the user picks whose data the app will display. onCreate
 * injects the views, builds a Handler and calls initEvent, which wires the adapters and calls
 * loadData. loadData fetches the account's user lists from the server, parses three JSON arrays
 * into User objects and stores them on application-wide holders, then posts message 1 so
 * refreshPopWindow fills the adapter. MyCustomAdapter draws two header rows (shared-to-me users
 * and concerned users, each showing a count and opening SharedUserAty) above one row per sub-user.
 * Tapping a row that matches a stored sub-user or shared user makes it the current user,
 * broadcasts "ChooseUser", clears device and sleep state and closes the screen.
 */
package com.garsatix.ibreezee.atys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.an.base.utils.DUtilsBitmap;
import com.an.base.view.recyclerview.ListBaseAdapter;
import com.an.base.view.recyclerview.SuperViewHolder;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.BaseAty;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.fragments.RealTimeFragment;
import com.garsatix.ibreezee.ndk.SleepUnpack;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.chooseuser_ui)
public class ChooseUserActivity extends BaseAty {

    /**
     * Sub-users parsed by the latest successful response; the same list object is handed to
     * MApplication.getGuardian().setSubUsers.
     */
    private List<User> subUserLists;
    /**
     * Users this account follows, rebuilt on each successful load; the second header row shows its
     * size.
     */
    private List<User> mConcernUsers = new ArrayList<>();
    /**
     * Receives what codes from the HTTP callbacks: 1 refreshes the list, while 2 and 3 both show
     * the network notice toast.
     */
    private Handler handler;
    /**
     * Assigned in the MyCustomAdapter constructor, so it is set before the adapter inflates any
     * row.
     */
    private LayoutInflater mInflater;
    private BitmapUtils bitmapUtils;
    /**
     * Holds the last avatar decoded from the cache directory during binding; onDestroy recycles
     * it.
     */
    private Bitmap mBitmap;
    private JSONArray shareToMeUserList;
    /**
     * Users who shared with this account, cleared and refilled on each successful load; the first
     * header row shows its size.
     */
    private List<User> shareToMeUserLists = new ArrayList<>();

    @ViewInject(R.id.realtime_userlist)
    private LRecyclerView mRecyclerView;
    protected List<User> mDataList = new ArrayList<>();

    /**
     * The list adapter; mLRecyclerViewAdapter wraps it and is the one attached to mRecyclerView.
     */
    private MyCustomAdapter mPopWindowAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Number of sub-users added since the last pull-to-refresh: onRefresh resets it to 0 and
     * refreshPopWindow adds the size of each batch.
     */
    private int mCurrentCounter = 0;

    @ViewInject(R.id.choose_cancle)
    private TextView mCancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // x.view().inject must run before initEvent, which uses the injected mRecyclerView and
        // mCancle.
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        /**
         * 通过handler机制得到我的后台传回来的子用户数据
         */
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        refreshPopWindow();
                        break;
                    case 2:
                        MyPrint.toast(ChooseUserActivity.this, getString(R.string.net_notice));
                        break;

                    case 3:
                        MyPrint.toast(ChooseUserActivity.this, getString(R.string.net_notice));
                        break;
                }
            }
        };
        bitmapUtils = new BitmapUtils(this);
        // Builds the list and the cancel button listener, then starts the first load.
        initEvent();
    }

    /**
     * Sets up the recycler view and its refresh listener, starts loadData once, and makes the
     * cancel text close the screen with the slide-out animation.
     */
    private void initEvent() {

        mPopWindowAdapter = new MyCustomAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mPopWindowAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.base_refresh_head_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh empties the adapter and resets the counter before reloading,
                // so refreshPopWindow adds the sub-users onto an empty list instead of appending
                // duplicates.
                mPopWindowAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                loadData();
                MyPrint.print("setOnRefreshListener..........");
            }
        });
        loadData();


        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });

    }


    /**
     * 当点击返回事件管家时
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled, so a held key does not call finish again; the
        // method then returns false, reporting the event as not handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native memory of the last cached avatar bitmap if it is still live, then asks
        // the VM to collect garbage.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        System.gc();
    }


    /**
     * Groups avatar, name and uid strings; toString prints them as PopUser{avatar='…', name='…',
     * uid='…'}.
     */
    class PopUser {
        private String avatar;
        private String name;
        private String uid;

        @Override
        public String toString() {
            return "PopUser{" +
                    "avatar='" + avatar + '\'' +
                    ", name='" + name + '\'' +
                    ", uid='" + uid + '\'' +
                    '}';
        }
    }


    /**
     * 刷新用户列表
     */
    public void refreshPopWindow() {
        mDataList.clear();
        // Only the guardian's sub-users become list rows; shared and concerned users show up only
        // as counts in the two header rows.
        List<User> subUsers = MApplication.getGuardian().getSubUsers();
        if (subUsers != null) {
            mPopWindowAdapter.addAll(subUsers);
            mCurrentCounter += subUsers.size();
        }

        mPopWindowAdapter.notifyDataSetChanged();
        // Ends the pull-to-refresh animation once the new rows are in place.
        mRecyclerView.refreshComplete(0);
        mLRecyclerViewAdapter.notifyDataSetChanged();

    }

    /**
     * 通过handler机制得到我的后台传回来的子用户数据
     */
    public void loadData() {
        /**
         * 通过服务器取得我的子用户信息
         */
        HttpRestClient.getUserManager(new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, res, throwable);
                handler.sendMessage(Message.obtain(handler, 2));
                mRecyclerView.refreshComplete(0);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.sendMessage(Message.obtain(handler, 3));
                mRecyclerView.refreshComplete(0);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // If "resultcode" is missing, the empty string is what checkResultCode receives.
                String resultCode = "";
                try {
                    resultCode = response.getString("resultcode");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                if (MyPrint.checkResultCode(ChooseUserActivity.this, resultCode)) {
                    try {
                        List<User> mSortList = null;
                        mSortList = new ArrayList<>();
                        JSONArray subUserList = response
                                .getJSONArray("subUserList");
                        subUserLists = new ArrayList<>();
                        for (int i = 0; i < subUserList.length(); i++) {
                            JSONObject subUserJson = (JSONObject) subUserList
                                    .get(i);
                            User subUser = new User();
                            String avatar = subUserJson.getString("avatar");
                            subUser.setAvatar(avatar);
                            String phone = subUserJson.getString("phone");
                            subUser.setAccount(phone);
                            String nickname = subUserJson
                                    .getString("nickname");
                            subUser.setNickname(nickname);
                            subUser.setAvatar(subUserJson.getString("avatar"));
                            subUser.setRemark(subUserJson.getString("remark"));
                            String subUserName = subUserJson
                                    .getString("user_id");
                            subUser.setUid(subUserName);
                            subUser.setBirdthday(subUserJson
                                    .getString("birthday"));
                            // An empty "age" string maps to 0; otherwise getInt reads the number,
                            // for example "32" becomes 32.
                            subUser.setAge(subUserJson.getString("age").length() == 0 ? 0 : subUserJson.getInt("age"));
                            subUser.setSex(subUserJson.getString("sex"));
                            // Empty weight and height strings are mapped to "0" before parsing,
                            // for example "" becomes 0 and "65" becomes 65; any other non-numeric
                            // text makes parseInt throw into the outer catch, which sends message
                            // 2.
                            subUser.setWeight(Integer.parseInt(subUserJson
                                    .getString("weight").length() == 0 ? "0"
                                    : subUserJson.getString("weight")));
                            subUser.setHeight(Integer.parseInt(subUserJson
                                    .getString("height").length() == 0 ? "0"
                                    : subUserJson.getString("height")));
                            subUserLists.add(subUser);
                            mSortList.add(subUser);
                        }
                        // The sub-user list is stored before the later arrays are parsed, so if
                        // parsing concernUserList or shareToMeUserList throws, these sub-users
                        // stay stored while message 2 is sent instead of 1.
                        MApplication.getGuardian().setSubUsers(subUserLists);

                        /**
                         * 通过解析数据得到我关注的用户
                         */
                        mConcernUsers.clear();
                        JSONArray subUserconcernList = response
                                .getJSONArray("concernUserList");
                        for (int i = 0; i < subUserconcernList.length(); i++) {
                            JSONObject subUserJson = (JSONObject) subUserconcernList
                                    .get(i);
                            User subUser = new User();
                            String avatar = subUserJson.getString("avatar");
                            subUser.setAvatar(avatar);
                            subUser.setNickname(subUserJson.getString("nickname"));
                            String phone = subUserJson.getString("phone");
                            subUser.setAccount(phone);
                            String subUserName = subUserJson
                                    .getString("user_id");
                            subUser.setUid(subUserName);
                            String sex = subUserJson.getString("sex");
                            subUser.setSex(sex);
                            int age = subUserJson.getString("age").length() == 0 ? 0 : subUserJson.getInt("age");
                            subUser.setAge(age);
                            subUser.setRemark(subUserJson.getString("remark"));
                            String orgname = subUserJson.getString("orgname");
                            subUser.setOrgname(orgname);
                            // A concerned user without a "device" object makes getJSONObject
                            // throw; the catch sets the device id, bluetooth name and MAC to empty
                            // strings instead of aborting the whole parse.
                            try {
                                JSONObject subUserDevice = subUserJson.getJSONObject("device");
                                subUser.setDevice_id(subUserDevice.getString("device_id"));
                                subUser.setBluetooth_name(subUserDevice.getString("bluetooth_name"));
                                subUser.setDevice_mac(subUserDevice.getString("device_mac"));
                            } catch (Exception e) {
                                subUser.setDevice_id("");
                                subUser.setBluetooth_name("");
                                subUser.setDevice_mac("");
                            }
                            mConcernUsers.add(subUser);
                        }
                        MApplication.getmGuanli().setGuanzhuUsers(mConcernUsers);

                        /**
                         * 通过解析数据得到分享给我的用户
                         */
                        shareToMeUserLists.clear();
                        shareToMeUserList = response
                                .getJSONArray("shareToMeUserList");
                        for (int i = 0; i < shareToMeUserList.length(); i++) {
                            JSONObject ouShareUserJson = (JSONObject) shareToMeUserList
                                    .get(i);
                            User subUser = new User();
                            String phone = ouShareUserJson.getString("phone");
                            String subUserName = ouShareUserJson
                                    .getString("user_id");
                            // The shared user's user_id is stored both as parent id (parsed to
                            // int) and as uid; a non-numeric id throws here and ends the parse
                            // with message 2.
                            subUser.setParentId(Integer.parseInt(subUserName));
                            subUser.setAvatar(ouShareUserJson
                                    .getString("avatar"));
                            subUser.setAccount(phone);
                            subUser.setNickname(ouShareUserJson
                                    .getString("nickname"));
                            subUser.setAvatar(ouShareUserJson
                                    .getString("avatar"));
                            subUser.setRemark(ouShareUserJson
                                    .getString("remark"));
                            subUser.setAge(Integer.parseInt(ouShareUserJson
                                    .getString("age").length() == 0 ? "0"
                                    : ouShareUserJson.getString("age")));
                            subUser.setUid(subUserName);
                            shareToMeUserLists.add(subUser);
                            mSortList.add(subUser);
                        }

                        // Message 1 is sent only after all three arrays have parsed and been
                        // stored, so refreshPopWindow and the header counts see the complete data.
                        MApplication.getGuardian().setSharedUsers(shareToMeUserLists);
                        handler.sendMessage(Message.obtain(handler, 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(Message.obtain(handler, 2));
                        mRecyclerView.refreshComplete(0);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    // When checkResultCode rejects the code, the server's "error_msg" is toasted
                    // if present, and the refresh animation is still ended.
                    try {
                        String res = response.getString("error_msg");
                        MyPrint.toast(ChooseUserActivity.this, res);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRecyclerView.refreshComplete(0);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SharedUserAty is started with request code 100; a result code of 100 closes this screen
        // as well, and the slide animation is applied whatever the result.
        switch (resultCode) {
            case 100:
                finish();
                break;
        }
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    /**
     * Adds two fixed header rows at positions 0 and 1 to the rows held by ListBaseAdapter; item
     * rows are bound from position minus 2.
     */
    public class MyCustomAdapter extends ListBaseAdapter<User> {

        public MyCustomAdapter(Context context) {
            super(context);
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemCount() {
            // Two extra rows for the headers: with 3 sub-users the recycler shows 5 rows.
            return super.getItemCount() + 2;
        }

        @Override
        public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both layouts are inflated on each call and the view type picks which one the holder
            // wraps: type 0 gets the header layout, every other type gets the user row.
            View mSharedHead = mInflater.inflate(R.layout.usermanage_head_ui, parent, false);
            View mShareItem = mInflater.inflate(R.layout.popview_user_item, parent, false);
            switch (viewType) {
                case 0:
                    return new SuperViewHolder(mSharedHead);
                default:
                    return new SuperViewHolder(mShareItem);
            }
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            if (holder.getItemViewType() == 0) {
                //Head
                final TextView name = holder.getView(R.id.item_name);
                RelativeLayout share = holder.getView(R.id.shared_user_head);
                TextView dataSize = holder.getView(R.id.data_size);
                RoundImageView mIcon = holder.getView(R.id.ivFriendHead);
                // Header position 0 is the shared-to-me entry (type "0") and position 1 is the
                // concerned-users entry (type "1"); both open SharedUserAty with fromCUA set to 1
                // and request code 100.
                if (position == 0) {
                    mIcon.setBackgroundResource((R.drawable.sharedicon));
                    name.setText(getString(R.string.UserManage_shared));
                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ChooseUserActivity.this, SharedUserAty.class);
                            intent.putExtra("type", "0");
                            intent.putExtra("fromCUA", 1);
                            startActivityForResult(intent, 100);
                        }
                    });
                    dataSize.setText("" + shareToMeUserLists.size());
                } else if (position == 1) {
                    mIcon.setBackgroundResource((R.drawable.guanzhuicon));
                    name.setText("关注的用户");
                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ChooseUserActivity.this, SharedUserAty.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("fromCUA", 1);
                            startActivityForResult(intent, 100);
                        }
                    });
                    dataSize.setText("" + mConcernUsers.size());
                }
            } else {
                //Item
                position = position - 2;
                final ImageView status = holder.getView(R.id.ivPopStatus);
                TextView name = holder.getView(R.id.tvPopName);
                RoundImageView mIcon = holder.getView(R.id.ivPopHead);
                RelativeLayout item = holder.getView(R.id.fuitem);
                final User popUser = mDataList.get(position);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyPrint.print("ChooseUser..." + popUser.toString());
                        // 动作设置成功后,再次设置当前用户,然后发广播给实时界面,右边电池栏等界面
                        if (popUser.getUid().equals(
                                MApplication.getGuardian().getGuardian_id())) {
                            BroadCastUtils.sendBroadCast("ChooseUser");
                            MainActivity.device = "";
                            SleepUnpack.clearData();//清除上一个用户睡眠数据
                        } else {
                            // Sub-users are checked before shared users; the first uid match
                            // becomes the current user and ends the click, and if neither list
                            // matches, the tap does nothing.
                            List<User> subUsers = MApplication.getGuardian().getSubUsers();
                            for (int i = 0; i < subUsers.size(); i++) {
                                User user = subUsers.get(i);
                                if (user.getUid().equals(popUser.getUid())) {
                                    MApplication.setCurrentUser(user);
                                    BroadCastUtils.sendBroadCast("ChooseUser");
                                    MainActivity.device = "";
                                    SleepUnpack.clearData();//清除上一个用户睡眠数据
                                    finish();
                                    overridePendingTransition(R.anim.push_right_in,
                                            R.anim.push_right_out);
                                    return;
                                }
                            }

                            List<User> sharedUsers = MApplication.getGuardian().getSharedUsers();
                            for (int j = 0; j < sharedUsers.size(); j++) {
                                User user = sharedUsers.get(j);
                                if (user.getUid().equals(popUser.getUid())) {
                                    // Marks the new current user as a shared user before the
                                    // broadcast, so the real-time screen can read that flag when
                                    // it reacts.
                                    RealTimeFragment.shareduser = true;//当切换到实时帝姬分享的用户就不可实时查看数据然后为手机设备
                                    MApplication.setCurrentUser(user);
                                    BroadCastUtils.sendBroadCast("ChooseUser");
                                    MainActivity.device = "";
                                    SleepUnpack.clearData();//清除上一个用户睡眠数据
                                    finish();
                                    overridePendingTransition(R.anim.push_right_in,
                                            R.anim.push_right_out);
                                    return;
                                }
                            }
                        }
                    }
                });
                if (popUser != null) {
                    // Avatars are cached as files in the cache directory named by uid; a cached
                    // file is decoded first, and only a missing or undecodable file leads to a
                    // download.
                    String topicpath = getCacheDir().getAbsolutePath() + "/"
                            + mDataList.get(position).getUid();
                    mBitmap = BitmapFactory.decodeFile(topicpath);
                    if (null != mBitmap) {
                        mIcon.setImageBitmap(mBitmap);
                    } else {
                        if (popUser.getAvatar().length() != 0) {
                            // Downloads the avatar by uid only when the user has a non-empty
                            // avatar field; a successful load is saved under the same uid file
                            // name so the next bind reads it from cache.
                            bitmapUtils.display(mIcon, HttpRestClient.BASE_URL + "api/getAvatar?uid="
                                    + popUser.getUid(),
                                    new BitmapLoadCallBack<ImageView>() {
                                        @Override
                                        public void onLoadCompleted(
                                                ImageView container, String uri,
                                                Bitmap bitmap,
                                                BitmapDisplayConfig config,
                                                BitmapLoadFrom from) {
                                            mIcon.setImageBitmap(bitmap);
                                            String dir = getCacheDir().getAbsolutePath() + "/";
                                            if (popUser.getUid() != null) {
                                                DUtilsBitmap.INSTANCE.saveBitmap(bitmap, dir,
                                                        popUser.getUid());
                                            }
                                        }

                                        @Override
                                        public void onLoadFailed(
                                                ImageView container, String uri,
                                                Drawable drawable) {
                                            mIcon.setImageResource(R.drawable.default_avatar);

                                        }
                                    });
                        } else {
                            mIcon.setImageResource(R.drawable.default_avatar);
                        }
                    }
                    name.setText(popUser.getNickname());
                    // The location marker appears only when MainActivity.device is empty and this
                    // row's uid equals the current user's uid; in every other case it is hidden.
                    if (MainActivity.device.length() == 0) {
                        if (popUser.getUid().equals(
                                MApplication.getCurrentUser().getUid())) {
                            status.setVisibility(View.VISIBLE);
                            status.setImageResource(R.drawable.ic_location);

                        } else {
                            status.setVisibility(View.GONE);
                        }
                    } else {
                        status.setVisibility(View.GONE);
                    }
                    // This check runs after the avatar is set, so without a network the default
                    // avatar replaces even a cached image.
                    if (!NetworkUtil.isNetworkAvailable(ChooseUserActivity.this)) {
                        mIcon.setImageResource(R.drawable.default_avatar);
                    }
                }

            }
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 1 use view type 0 (header); every later position uses type 1 (user
            // row).
            return position == 0 || position == 1 ? 0 : 1;
        }

        @Override
        public int getLayoutId() {
            // Names the user row layout for the base class; onCreateViewHolder above inflates its
            // own layouts directly.
            return R.layout.popview_user_item;
        }
    }

    private void addItems(List<User> newItems) {
    }


    private void notifyDataSetChanged() {
    }
}
