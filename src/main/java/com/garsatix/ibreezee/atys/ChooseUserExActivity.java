/*
 * Shows the signed-in guardian's users in a pull-to-refresh expandable list with three groups,
 * keyed "haoyou", "guanzhu" and "me", and lets the user pick one, open the device search or leave.
 * onCreate runs initView, which binds the views and creates the three backing lists. It then runs
 * initData, which puts those same list objects into the group map and the adapter, and last
 * initEvent, which attaches the listeners. Each onResume and each pull-down calls requestData,
 * which parses the server reply into User objects and stores them on MApplication. refreshView
 * then copies them back into the backing lists in place and passes the map to the adapter.
 */
package com.garsatix.ibreezee.atys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.abstracts.OnClickListenerImpl;
import com.garsatix.ibreezee.adapter.PullToRefreshExpandableListAdapter;
import com.garsatix.ibreezee.base.BaseAty;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.ndk.SleepUnpack;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.MyPrint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择用户界面(带展开收缩）
 *
 */
public class ChooseUserExActivity extends BaseAty {
    // 下拉刷新界面
    private PullToRefreshExpandableListView mPullRefreshListView;

    // 取消
    private ImageView mCancle;

    // 指定展开的元素
    private int position = 2;

    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them.
     * refreshView clears it and refills it with sub users, then shared users, then concern users,
     * so after a refresh it holds all three groups in that order.
     */
    public static List<User> mUserList = new ArrayList<User>();

    // 父布局集合
    private List<String> mParents = new ArrayList<String>();

    // 子布局集合
    private Map<String, List<User>> mChildren = new HashMap<String, List<User>>();

    // 关注用户
    private List<User> mConcernUsers;

    // 好友
    private List<User> shareToMeUserLists;

    // 我
    private List<User> subUserLists;

    // 适配器
    private PullToRefreshExpandableListAdapter adapter;

    /**
     * Set to this activity in initView; the scroll listener passes it to Glide.
     */
    private Context context;
    // 搜索设备
    private RelativeLayout mRl_search;
    private TextView choosecancle;
    /**
     * Built with the no-argument constructor during activity construction, which runs on the main
     * thread, so messages are handled there. Every message first ends the pull-to-refresh
     * animation. That includes what 1, which a successful reply sends before parsing. What 2 and 3
     * come from the two onFailure overloads in requestData and also show the network notice.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPullRefreshListView.onRefreshComplete();
            switch (msg.what) {

                case 2:
                    // 网络异常
                    MyPrint.toast(ChooseUserExActivity.this,
                            getString(R.string.net_notice));
                    break;
                case 3:
                    // 网络异常
                    MyPrint.toast(ChooseUserExActivity.this,
                            getString(R.string.net_notice));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_user_ex);
        // The order matters: initData needs the lists and views from initView, and initEvent
        // registers a listener on the adapter that initData creates, so it would throw
        // NullPointerException if run earlier.
        initView();
        initData();
        initEvent();
    }

    /**
     * 数据源
     */
    private void initData() {
        // 父节点
        // 好友
        mParents.add("haoyou");
        // 添加的设备,修改，、关注用户
        mParents.add("guanzhu");
        // 我
        mParents.add("me");

        // 子节点
        // 好友
        mChildren.put("haoyou", shareToMeUserLists);
        // 添加的设备，包括关注用户
        mChildren.put("guanzhu", mConcernUsers);
        // 我
        mChildren.put("me", subUserLists);

        // 填充适配器
        adapter = new PullToRefreshExpandableListAdapter(mParents, mChildren,
                ChooseUserExActivity.this, mPullRefreshListView);
        // mChildren maps each group key to the very list objects made in initView, so refreshView
        // can refill them in place. expandGroup needs the adapter set first, and with position 2
        // the third group, "me", starts expanded.
        mPullRefreshListView.getRefreshableView().setAdapter(adapter);

        // 展开相应组
        mPullRefreshListView.getRefreshableView().expandGroup(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first showing right after
        // onCreate, so the list is reloaded from the server each time.
        requestData();
    }

    /**
     * 界面控件添加事件
     */
    private void initEvent() {
        // 点击搜索设备
        mRl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with state 3 and the guardian's id; ChooseUserExAty
                // sends the same state 3 when its user tab is showing.
                Intent intent_search = new Intent(ChooseUserExActivity.this,
                        FriendMacSearchActivity.class);
                intent_search.putExtra("state", 3);
                intent_search.putExtra("uid", MApplication.getGuardian()
                        .getGuardian_id());

                startActivity(intent_search);
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });

        // Called by the adapter when a row is chosen. In every case it broadcasts "ChooseUser",
        // empties MainActivity.device and calls SleepUnpack.clearData(), and it closes the screen
        // only when isBack is true. An empty MainActivity.device is also the condition that makes
        // ChooseUserExAty put the user tab first.
        adapter.setOnChildClickListener(new OnClickListenerImpl() {

            @Override
            public void onClick(boolean isBack) {
                BroadCastUtils.sendBroadCast("ChooseUser");
                MainActivity.device = "";
                SleepUnpack.clearData();
                if (isBack) {
                    finish();
                    // 取消动画
                    overridePendingTransition(R.anim.zoom_enter,
                            R.anim.zoom_exit);
                }
            }
        });

        // A pull-down sends the same request as onResume; the handler stops the spinner when any
        // reply arrives.
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ExpandableListView> refreshView) {
                        requestData();
                    }
                });

        // Pauses Glide loads while the list is dragged or flung and resumes them once it comes to
        // rest, so images are not fetched for rows that only scroll past. Any exception from Glide
        // is printed and ignored.
        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        try {
                            Glide.with(ChooseUserExActivity.this.context).resumeRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        try {
                            Glide.with(ChooseUserExActivity.this.context).pauseRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        try {
                            Glide.with(ChooseUserExActivity.this.context).pauseRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // 取消点击事件
        mCancle.setOnClickListener(new View.OnClickListener() {
            // Closes with the same zoom animation as the back key.
            @Override
            public void onClick(View v) {
                finish();
                // 取消动画
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            }
        });

    }

    /**
     * 判断是否点击了返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first back press, with repeat count 0, closes the screen; held-down repeats and
        // other keys do nothing here. Both paths return false, and super.onKeyDown is never
        // called.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            return false;
        }
        return false;
    }

    /**
     * 资源文件获取
     */
    private void initView() {
        setContentView(R.layout.activity_choose_user_ex);

        // 下拉刷新界面
        mPullRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.realtime_userlist);

        // 取消按钮
        mCancle = (ImageView) findViewById(R.id.anIvBack);
        // 设备搜索
        mRl_search = (RelativeLayout) findViewById(R.id.rl_serach_uf);

        // The three backing lists are created once here and never reassigned; refreshView only
        // clears and refills them, so the references held in mChildren stay current.
        mConcernUsers = new ArrayList<User>();
        shareToMeUserLists = new ArrayList<User>();
        subUserLists = new ArrayList<User>();
        context = this;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only asks the VM for a collection after teardown; the VM may ignore it.
        System.gc();
    }

    /**
     * 请求已添加的设备，以及关注用户列表
     */
    public void requestData() {
        // The request is asynchronous and the callbacks below handle the reply. A successful reply
        // is read as an object with "resultcode" and the arrays "subUserList", "concernUserList"
        // and "shareToMeUserList".
        HttpRestClient.getUserManager(new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.sendMessage(Message.obtain(handler, 2));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.sendMessage(Message.obtain(handler, 3));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Sent before any parsing, so the spinner stops even if the parsing below throws.
                handler.sendEmptyMessage(1);
                String resultcode = "";
                try {
                    // If "resultcode" is missing, the exception is printed and the empty string
                    // goes to checkResultCode.
                    resultcode = response.getString("resultcode");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                boolean isSuccess = MyPrint.checkResultCode(
                        ChooseUserExActivity.this, resultcode);
                if (isSuccess) {
                    // The three arrays are parsed one after another inside one try block. A
                    // missing key or bad number throws, which skips the remaining arrays and
                    // refreshView, but lists already stored on MApplication stay stored. For
                    // example, if "concernUserList" fails, the new sub users are already on the
                    // guardian while the screen still shows the previous data.
                    try {
                        List<User> allUsers = new ArrayList<User>();
                        JSONArray mArray = response
                                .getJSONArray("subUserList");
                        // 添加的设备列表
                        List<User> subUsers = new ArrayList<User>();
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject detailObj = (JSONObject) mArray.get(i);
                            User mUser = new User();
                            mUser.setBirdthday(detailObj.getString("birthday"));
                            mUser.setAvatar(detailObj.getString("avatar"));
                            mUser.setAccount(detailObj.getString("phone"));
                            mUser.setNickname(detailObj.getString("nickname"));
                            mUser.setAvatar(detailObj.getString("avatar"));
                            mUser.setRemark(detailObj.getString("remark"));
                            // Empty age becomes "0" before parsing. Non-numeric text throws and
                            // ends the parse.
                            mUser.setAge(Integer.parseInt(detailObj
                                    .getString("age").length() == 0 ? "0"
                                    : detailObj.getString("age")));
                            mUser.setUid(detailObj.getString("user_id"));
                            mUser.setSex(detailObj.getString("sex"));

                            // 可能为空
                            int weigth = detailObj.getString("weight")
                                    .length() == 0 ? 0 : Integer
                                    .parseInt(detailObj.getString("weight"));
                            // Weight and height follow the same rule as age: "" gives 0, "65"
                            // gives 65, and non-numeric text throws.
                            mUser.setWeight(weigth);

                            // 可能为空
                            int height = detailObj.getString("height")
                                    .length() == 0 ? 0 : Integer
                                    .parseInt(detailObj.getString("height"));
                            mUser.setHeight(height);
                            // 添加到用户的添加的用户数组里
                            subUsers.add(mUser);
                            // 添加到每个用户开可以看到的列表里
                            allUsers.add(mUser);
                        }
                        // Stored on the guardian before the next array is read; refreshView later
                        // reads it back from there.
                        MApplication.getGuardian().setSubUsers(subUsers);
                        JSONArray mArray2 = response
                                .getJSONArray("concernUserList");
                        List<User> concernUsers = new ArrayList<User>();
                        for (int i = 0; i < mArray2.length(); i++) {
                            JSONObject detailObj = (JSONObject) mArray2.get(i);
                            User mUser = new User();
                            mUser.setBirdthday(detailObj.getString("birthday"));
                            mUser.setAvatar(detailObj.getString("avatar"));
                            mUser.setNickname(detailObj.getString("nickname"));
                            mUser.setAccount(detailObj.getString("phone"));
                            mUser.setUid(detailObj.getString("user_id"));
                            mUser.setSex(detailObj.getString("sex"));
                            // This list reads age with getInt, which accepts a numeric JSON value
                            // or a numeric string; an empty string still gives 0.
                            mUser.setAge(detailObj.getString("age").length() == 0 ? 0 : detailObj.getInt("age"));
                            mUser.setRemark(detailObj.getString("remark"));
                            mUser.setOrgname(detailObj.getString("orgname"));
                            // The "device" object is optional. If it or any of its three fields is
                            // missing, all three device fields become empty strings, even ones
                            // already set, and the user is still added.
                            try {
                                JSONObject mDeviceObj = detailObj
                                        .getJSONObject("device");
                                mUser.setDevice_id(mDeviceObj
                                        .getString("device_id"));
                                mUser.setBluetooth_name(mDeviceObj
                                        .getString("bluetooth_name"));
                                mUser.setDevice_mac(mDeviceObj
                                        .getString("device_mac"));
                            } catch (Exception e) {
                                mUser.setDevice_id("");
                                mUser.setBluetooth_name("");
                                mUser.setDevice_mac("");
                            }
                            concernUsers.add(mUser);
                        }
                        MApplication.getmGuanli().setGuanzhuUsers(concernUsers);
                        JSONArray mArray3 = new JSONArray();
                        mArray3 = response.getJSONArray("shareToMeUserList");
                        // 我被分享的列表
                        List<User> sharedUsers = new ArrayList<User>();
                        for (int i = 0; i < mArray3.length(); i++) {
                            JSONObject detailObj = (JSONObject) mArray3.get(i);
                            User mUser = new User();
                            String account = detailObj.getString("phone");
                            String uid = detailObj.getString("user_id");
                            mUser.setBirdthday(detailObj.getString("birthday"));
                            // parentId is user_id parsed as an int, so a non-numeric user_id
                            // throws and ends the parse.
                            mUser.setParentId(Integer.parseInt(uid));
                            mUser.setAvatar(detailObj.getString("avatar"));
                            mUser.setAccount(account);
                            mUser.setNickname(detailObj.getString("nickname"));
                            mUser.setSex(detailObj.getString("sex"));
                            mUser.setAvatar(detailObj.getString("avatar"));
                            mUser.setRemark(detailObj.getString("remark"));
                            mUser.setAge(Integer.parseInt(detailObj
                                    .getString("age").length() == 0 ? "0"
                                    : detailObj.getString("age")));
                            mUser.setUid(uid);

                            sharedUsers.add(mUser);
                            // 添加到每个用户开可以看到的列表里
                            allUsers.add(mUser);
                        }
                        MApplication.getGuardian().setSharedUsers(sharedUsers);
                        // Reached only when all three arrays parsed without an exception.
                        refreshView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                else {
                    // A failing result code shows the reply's "error_msg"; if that key is missing,
                    // the exception is printed and nothing is shown.
                    String errorMsg;
                    try {
                        errorMsg = response.getString("error_msg");
                        MyPrint.toast(ChooseUserExActivity.this, errorMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // Clearing before copying makes each refresh replace the groups rather than append to
        // them. If getGuardian() returns null, all groups end up empty. A null list on the
        // guardian leaves only that group empty. The same three keys and list objects are then put
        // back into mChildren before adapter.update.
        mUserList.clear();
        subUserLists.clear();
        shareToMeUserLists.clear();
        mConcernUsers.clear();
        mChildren.clear();
        if (MApplication.getGuardian() != null) {
            if (MApplication.getGuardian().getSubUsers() != null) {
                subUserLists.addAll(MApplication.getGuardian().getSubUsers());
                mUserList.addAll(MApplication.getGuardian().getSubUsers());
            }
            if (MApplication.getGuardian().getSharedUsers() != null) {
                shareToMeUserLists.addAll(MApplication.getGuardian()
                        .getSharedUsers());
                mUserList.addAll(MApplication.getGuardian().getSharedUsers());
            }
            if (MApplication.getGuardian().getGuanzhuUsers() != null) {
                mConcernUsers.addAll(MApplication.getGuardian()
                        .getGuanzhuUsers());
                mUserList.addAll(MApplication.getGuardian().getGuanzhuUsers());
            }
        }

        // 重新更新展开数据
        mChildren.put("haoyou", shareToMeUserLists);
        mChildren.put("guanzhu", mConcernUsers);
        mChildren.put("me", subUserLists);
        adapter.update(mParents, mChildren);
    }
}
