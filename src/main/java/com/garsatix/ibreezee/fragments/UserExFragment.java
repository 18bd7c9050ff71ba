/*
 * Shows the guardian's users in a pull-to-refresh expandable list with three groups keyed
 * "haoyou", "guanzhu" and "me", one child row per user with avatar, name and score. onResume, a
 * pull gesture and a "changeUserScore" broadcast all lead to RequestScore for the selected date,
 * which is MainActivity.tempDate, or today as yyyy-MM-dd when that is empty. On a "SYS000" result
 * a pool thread parses the response lists into objects held by MApplication and then posts message
 * 1 to mHandler. mHandler calls AddUserData, which copies the guardian's lists into the adapter's
 * backing lists and notifies the adapter. Tapping a child row makes that user MApplication's
 * current user and opens DetailedAty.
 */
package com.garsatix.ibreezee.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.atys.DetailedAty;
import com.garsatix.ibreezee.atys.FriendSearchActivity;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.LogUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.CustomProgressDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserExFragment extends Fragment {
    private static String TAG = "UserExFragment";
    /**
     * Created lazily by AcceptBroadCast and registered once for each of the two actions. onDestroy
     * unregisters it, and initData does too if it already exists.
     */
    MyBroadcastReceiver mBroadcastReceiver;
    List<User> mUsers = new ArrayList<User>();
    /**
     * Loading dialog shown by RequestScore. It is dismissed on handler messages 3 and 4, and
     * before each new one is shown, so a later request does not leave an earlier dialog open.
     */
    public Dialog mCustomProgressDialog;
    private BitmapUtils bitmapUtils;
    private PullToRefreshExpandableListView mPullRefreshListView;
    private TextView mAlluserMsg, etInfo;
    /**
     * Static slot holding the MApplication current user that was in place just before a child tap
     * replaced it with the tapped user.
     */
    public static User currentUser;
    /**
     * Static combined list of every user in the three groups, rebuilt by AddUserData in the order
     * sub users, shared users, guanzhu users. onResume reads its size to show or hide the
     * empty-list message.
     */
    public static List<User> mUserList = new ArrayList<User>();
    /**
     * Static list of date strings from allUserDayList. It grows across requests without duplicates
     * and is never cleared here.
     */
    public static List<String> daysWithData = new ArrayList<String>();
    /**
     * These three lists are the same objects stored as values in mChildren. AddUserData clears and
     * refills them in place, so the adapter's map keeps pointing at live data.
     */
    private List<User> mConcernUsers = new ArrayList<User>();
    private List<User> shareToMeUserLists = new ArrayList<User>();
    private List<User> subUserLists = new ArrayList<User>();
    /**
     * Group keys in display order: index 0 "haoyou", 1 "guanzhu", 2 "me". getGroupView picks each
     * header title by matching these exact strings.
     */
    private List<String> mParents = new ArrayList<String>();
    /**
     * Maps each group key to its user list. The adapter holds this same map object.
     */
    private Map<String, List<User>> mChildren = new HashMap<String, List<User>>();
    private MyExpandableListAdapter adapter;
    /**
     * Saved in onCreateView and used by the adapter to inflate group and child rows.
     */
    private LayoutInflater inflater;
    private Bitmap mBitmap;
    /**
     * Index of the group expanded at start. With the order set in initData, index 2 is "me".
     */
    private int position = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is stored after initView. The adapter only needs it once rows are drawn,
        // which happens after the adapter is set in onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        initView(view);
        this.inflater = inflater;
        return view;
    }

    /**
     * Looks up the list, the empty-list message, the info text and the search row. mRl_search is
     * declared further down.
     */
    private void initView(View view) {
        mPullRefreshListView = (PullToRefreshExpandableListView) view.findViewById(R.id.custom_list);
        mAlluserMsg = (TextView) view.findViewById(R.id.alluser_list_msg);
        etInfo = (TextView) view.findViewById(R.id.etInfo);
        mRl_search = (RelativeLayout) view.findViewById(R.id.rl_serach_uf);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views found in initView exist and getActivity() is
        // attached for the receiver registration below.
        initData();
    }

    /**
     * Sets up the group structure, the adapter, the refresh and scroll listeners, the search click
     * and the two broadcast registrations. No data is loaded here; that starts in onResume.
     */
    private void initData() {
        bitmapUtils = new BitmapUtils(getActivity());
        // A receiver left over from an earlier run is unregistered before AcceptBroadCast
        // registers it again below.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        mParents.clear();
        mParents.add("haoyou");
        mParents.add("guanzhu");
        mParents.add("me");
        // The map values are the list objects that AddUserData later refills, so data loaded later
        // appears without creating a new adapter.
        mChildren.clear();
        mChildren.put("haoyou", shareToMeUserLists);
        mChildren.put("guanzhu", mConcernUsers);
        mChildren.put("me", subUserLists);
        adapter = new MyExpandableListAdapter(mParents, mChildren);
        mPullRefreshListView.getRefreshableView().setAdapter(adapter);
        // Expands only group 2, "me". The other two groups start collapsed until their header is
        // tapped.
        mPullRefreshListView.getRefreshableView().expandGroup(position);
        // A pull gesture goes through requestData, so the request is started from mHandler rather
        // than directly from this callback.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                requestData();
            }
        });


        // Touch scrolling and flinging pause Glide's avatar requests, and idle resumes them, so
        // images load only once the list settles. Each branch checks getActivity() because the
        // fragment may be detached when a scroll event arrives.
        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 飞速旋转时
                        try {
                            if (getActivity() != null) {
                                Glide.with(getActivity()).pauseRequests(); //暂停请求
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 滑动结束
                        try {
                            if (getActivity() != null) {
                                Glide.with(getActivity()).resumeRequests(); //恢复请求
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 触摸后滚动
                        try {
                            if (getActivity() != null) {
                                Glide.with(getActivity()).pauseRequests(); //暂停请求
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }


            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        // "SubUsers" makes the receiver rebuild the lists from MApplication's current data without
        // a network call.
        AcceptBroadCast("SubUsers");
        mRl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens FriendSearchActivity with state 4 and the guardian's id. This needs
                // MApplication.getGuardian() to be non-null when the row is tapped.
                Intent intent = new Intent(getActivity(), FriendSearchActivity.class);
                intent.putExtra("state", 4);
                intent.putExtra("uid", MApplication.getGuardian().getGuardian_id());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
        // Registers the same receiver object a second time for this action; onReceive tells the
        // two actions apart by name.
        AcceptBroadCast("changeUserScore");

    }


    /**
     * Posts message -1 so that mHandler chooses the date and calls RequestScore.
     */
    private void requestData() {
        mHandler.sendEmptyMessage(-1);
    }

    /**
     * Message codes: -1 starts a score request, 1 rebuilds the lists from MApplication, 3 follows
     * a failed request, 4 follows a successful response. Every message first calls
     * onRefreshComplete, so the pull header is reset whatever the code, including before a -1
     * request starts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPullRefreshListView.onRefreshComplete();
            switch (msg.what) {
                case -1:
                    // A non-empty MainActivity.tempDate is used as given. Otherwise the current
                    // date is formatted as yyyy-MM-dd, the same rule used in onResume, in the
                    // receiver and on a child tap.
                    if (MainActivity.tempDate.length() != 0) {
                        RequestScore(MainActivity.tempDate);
                        MyPrint.print("setOnRefreshListener..........1");
                    } else {
                        Date now = Calendar.getInstance().getTime();
                        String time = Utils.getStringDate(now, "yyyy-MM-dd");
                        RequestScore(time);
                        MyPrint.print("setOnRefreshListener..........2");
                    }
                    break;
                case 1:
                    AddUserData();
                    break;
                case 3:
                    if (mCustomProgressDialog != null) {
                        mCustomProgressDialog.dismiss();
                    }
                    break;
                case 4:
                    if (mCustomProgressDialog != null) {
                        mCustomProgressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Search row found in initView; tapping it opens the friend search screen.
     */
    private RelativeLayout mRl_search;

    @Override
    public void onResume() {
        super.onResume();
        // Requests data on every resume, using the same date rule as the handler's -1 case.
        if (MainActivity.tempDate.length() != 0) {
            RequestScore(MainActivity.tempDate);

            MyPrint.print("userexfragment/////s..." + MainActivity.tempDate);
        } else {
            Date now = Calendar.getInstance().getTime();
            String time = Utils.getStringDate(now, "yyyy-MM-dd");
            MyPrint.print("userexfragment/////time..." + time);
            RequestScore(time);
        }

        // This check reads mUserList before the new response arrives, so it reflects the previous
        // load. getChildView also hides the message as soon as any child row is bound.
        if (mUserList.size() == 0) {
            mAlluserMsg.setVisibility(View.VISIBLE);
        } else {
            mAlluserMsg.setVisibility(View.GONE);
        }

    }


    /**
     * Gives up early when there is no network (showing a toast) or no guardian (silently), and
     * shows no dialog in either case. Otherwise it replaces any open loading dialog with a new one
     * and sends the request for the given date.
     */
    private void RequestScore(String time) {

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            UIUtils.toast(UIUtils.getString(R.string.net_nonet));
            return;
        }

        if (MApplication.getGuardian() == null) {
            return;
        }

        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.dismiss();
        }
        mCustomProgressDialog = CustomProgressDialog
                .showLoadingDialog(
                        getActivity(),
                        UIUtils.getString(R.string.StatisticFragment_working),
                        true, false);

        // The request completes asynchronously, and these callbacks report back through mHandler
        // message codes.
        HttpRestClient.getScoreById(time, new JsonHttpResponseHandler() {

            // Failures that come with a text body and failures that come with a JSON error body
            // both post 3, which only dismisses the dialog and leaves the lists as they were.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  final JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // 4 is posted before any parsing, so the dialog closes even if reading the
                // response throws later.
                mHandler.sendEmptyMessage(4);
                LogUtil.e("getScoreById", response.toString());
                try {
                    // A missing "resultcode" throws and falls to the outer catch at the bottom,
                    // which only prints the stack trace; nothing is parsed and no message 1 is
                    // sent.
                    String resultcode = response.getString("resultcode");

                    if (resultcode.equals("SYS000")) {
                        Log.e("resultCode:", "" + resultcode);
                        // Each of the four lists is parsed in its own try block. A missing key or
                        // a bad value in one list abandons only that list and keeps the earlier
                        // MApplication value for it, while the other lists still update.
                        Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray array = response.getJSONArray("concernUserList");
                                    List<User> concernList = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject concernObject = (JSONObject) array.get(i);

                                        User concernuser = new User();
                                        concernuser.setAvatar(concernObject.getString("avatar"));
                                        concernuser.setNickname(concernObject.getString("nickname"));
                                        concernuser.setAccount(concernObject.getString("phone"));
                                        concernuser.setUid(concernObject.getString("user_id"));
                                        concernuser.setSex(concernObject.getString("sex"));
                                        // An empty age string becomes 0. Otherwise getInt reads
                                        // the field, which also accepts a numeric string: "35"
                                        // gives 35.
                                        concernuser.setAge(concernObject.getString("age").length() == 0 ? 0 : concernObject.getInt("age"));
                                        concernuser.setBirdthday(concernObject.getString("birthday"));
                                        concernuser.setRemark(concernObject.getString("remark"));
                                        concernuser.setOrgname(concernObject.getString("orgname"));
                                        concernuser.setScore(concernObject.getString("score"));

                                        // A missing or malformed "device" object sets all three
                                        // device fields to empty strings, so later readers get ""
                                        // instead of null.
                                        try {
                                            JSONObject deviceObject = concernObject.getJSONObject("device");
                                            concernuser.setDevice_id(deviceObject.getString("device_id"));
                                            concernuser.setBluetooth_name(deviceObject.getString("bluetooth_name"));
                                            concernuser.setDevice_mac(deviceObject.getString("device_mac"));
                                        } catch (Exception e) {
                                            concernuser.setDevice_id("");
                                            concernuser.setBluetooth_name("");
                                            concernuser.setDevice_mac("");
                                        }


                                        concernList.add(concernuser);
                                    }
                                    // The stored list is replaced only if every element parsed.
                                    // One bad element throws out of the loop and skips this call.
                                    MApplication.getmGuanli().setGuanzhuUsers(concernList);
                                } catch (Exception e) {

                                }

                                try {
                                    // Sub users carry no phone, orgname or device fields, unlike
                                    // concern users.
                                    JSONArray subuserArray = response.getJSONArray("subUserList");
                                    List<User> subUsers = new ArrayList<>();

                                    for (int i = 0; i < subuserArray.length(); i++) {
                                        JSONObject subuserobject = (JSONObject) subuserArray.get(i);
                                        User subuser = new User();
                                        subuser.setAvatar(subuserobject.getString("avatar"));
                                        subuser.setNickname(subuserobject.getString("nickname"));
                                        subuser.setRemark(subuserobject.getString("remark"));
                                        subuser.setScore(subuserobject.getString("score"));
                                        subuser.setSex(subuserobject.getString("sex"));
                                        subuser.setBirdthday(subuserobject.getString("birthday"));
                                        // An empty age becomes "0" before parseInt. A non-numeric
                                        // age throws NumberFormatException and abandons the whole
                                        // sub-user list.
                                        String s = subuserobject.getString("age");
                                        if (s.length() == 0) s = "0";
                                        subuser.setAge(Integer.parseInt(s));
                                        subuser.setUid(subuserobject.getString("user_id"));
                                        subUsers.add(subuser);
                                    }

                                    MApplication.getGuardian().setSubUsers(subUsers);
                                } catch (Exception e) {

                                }

                                try {
                                    JSONArray shareToMeUserlistarray = response.getJSONArray("shareToMeUserList");
                                    List<User> sharedUsers = new ArrayList<>();
                                    MyPrint.print("response2222........8......." + shareToMeUserlistarray.toString());
                                    for (int i = 0; i < shareToMeUserlistarray.length(); i++) {
                                        JSONObject shareUserobject = (JSONObject) shareToMeUserlistarray.get(i);
                                        User user = new User();
                                        user.setBirdthday(shareUserobject.getString("birthday"));
                                        user.setAvatar(shareUserobject.getString("avatar"));
                                        user.setNickname(shareUserobject.getString("nickname"));
                                        user.setRemark(shareUserobject.getString("remark"));
                                        user.setScore(shareUserobject.getString("score"));
                                        user.setSex(shareUserobject.getString("sex"));
                                        String s = shareUserobject.getString("age");
                                        if (s.length() == 0) s = "0";
                                        user.setAge(Integer.parseInt(s));
                                        user.setUid(shareUserobject.getString("user_id"));
                                        // guardian_id is read as a string and parsed to an int for
                                        // the parent id. A non-numeric value abandons the whole
                                        // shared-user list.
                                        user.setParentId(Integer.parseInt(shareUserobject.getString("guardian_id")));
                                        sharedUsers.add(user);
                                    }

                                    MApplication.getGuardian().setSharedUsers(sharedUsers);
                                } catch (Exception e) {

                                }

                                try {
                                    JSONArray daysWithDataArray = response.getJSONArray("allUserDayList");
                                    MyPrint.print("response2222....22..." + daysWithDataArray);
                                    // The contains check makes the merge duplicate-free: a date
                                    // already stored is skipped. The broadcast inside the loop is
                                    // sent once per array entry, duplicates included, and not at
                                    // all for an empty array.
                                    for (int i = 0; i < daysWithDataArray.length(); i++) {
                                        String da = daysWithDataArray.getString(i);
                                        if (!daysWithData.contains(da)) {
                                            daysWithData.add(da);
                                        }
                                        SendBroadCast("refreshCalendarPop");
                                    }
                                } catch (Exception e) {

                                }
                                // Sent after all four blocks, whatever failed, so the handler
                                // always rebuilds the lists from whatever MApplication now holds.
                                mHandler.sendEmptyMessage(1);

                            }
                        };
                        // Parsing runs on the shared pool thread. The only UI work left, the list
                        // rebuild, is handed back through mHandler.
                        ThreadPoolFactory.getmNormalThread().submitTask(run);//用线程来处理数据
                    } else if (resultcode.equals(HttpRestClient.LOGINAGAIN)) {
                        Log.e("LOGINAGAIN_resultCode:", "" + resultcode);
                        try {
                            String error_msg = response.getString("error_msg");
                            Intent intent = new Intent();
                            intent.setAction("loginagain");
                            intent.putExtra("loginagain", error_msg);
                            getActivity().sendBroadcast(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other result code shows the server's error_msg as a toast and leaves
                        // the lists unchanged.
                        Log.e("resultCode:", "" + resultcode);
                        try {
                            String error_msg = response.getString("error_msg");
                            MyPrint.toast(UserExFragment.this.getActivity(), error_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a broadcast with only an action set. It is called from the pool thread and needs
     * getActivity() to still be attached.
     */
    private void SendBroadCast(String msg) {
        Intent intent = new Intent();
        intent.setAction(msg);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Creates the shared receiver on first use. Each call registers it with a new filter for one
     * action, so one receiver object serves every action passed in.
     */
    private void AcceptBroadCast(String action) {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new MyBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Empties the combined list and the three group lists, then refills them from the guardian's
     * sub, shared and guanzhu lists, skipping any that are null. With no guardian, every group
     * ends up empty and the adapter shows zero children.
     */
    private void AddUserData() {
        mUserList.clear();
        mConcernUsers.clear();
        subUserLists.clear();
        shareToMeUserLists.clear();
        // The map is cleared and then filled again below with the same three keys and list
        // objects. update() then hands the adapter those same references and calls
        // notifyDataSetChanged.
        mChildren.clear();
        if (MApplication.getGuardian() != null) {
            if (MApplication.getGuardian().getSubUsers() != null) {
                subUserLists.addAll(MApplication.getGuardian().getSubUsers());
                mUserList.addAll(MApplication.getGuardian().getSubUsers());
            }
            if (MApplication.getGuardian().getSharedUsers() != null) {
                shareToMeUserLists.addAll(MApplication.getGuardian().getSharedUsers());
                mUserList.addAll(MApplication.getGuardian().getSharedUsers());
            }
            if (MApplication.getGuardian().getGuanzhuUsers() != null) {
                mConcernUsers.addAll(MApplication.getGuardian().getGuanzhuUsers());
                mUserList.addAll(MApplication.getGuardian().getGuanzhuUsers());
            }

        }

        mChildren.put("haoyou", shareToMeUserLists);
        mChildren.put("guanzhu", mConcernUsers);
        mChildren.put("me", subUserLists);
        adapter.update(mParents, mChildren);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The catch covers an unregister that fails, such as when the activity is no longer
        // attached or the receiver is not currently registered.
        try {
            if (mBroadcastReceiver != null) {
                getActivity().unregisterReceiver(mBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Caches a group header's child views in the header view's tag. mHeadIcon is never assigned in
     * getGroupView.
     */
    class ViewHolder {
        TextView tvName;
        RelativeLayout mHead;
        TextView mSize;
        ImageView mIcon;
        CircleImageView mHeadIcon;
    }

    /**
     * Caches a user row's child views in the row view's tag, so a recycled row skips findViewById.
     */
    class ViewHolderChildren {
        TextView mItem;
        TextView mMac;
        RelativeLayout mFuItem;
        CircleImageView mIcon;
    }

    /**
     * Reads groups from the parents list and children from the map by group key. Because it keeps
     * the fragment's own list and map references, refilled data appears after
     * notifyDataSetChanged.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {

        List<String> parents = null;
        Map<String, List<User>> map = null;
        Context context = null;

        public MyExpandableListAdapter(List<String> mParents,
                                       Map<String, List<User>> mChildren) {
            super();
            parents = mParents;
            map = mChildren;
            context = context;
        }

        @Override
        public int getGroupCount() {
            return parents.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group index past the end gives 0 children. For any index in range, the key must
            // have a list in the map, since size() is called on the lookup.
            if (groupPosition >= parents.size()) {
                return 0;
            }
            String parent = parents.get(groupPosition);
            return map.get(parent).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parents.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            String parent = parents.get(groupPosition);
            return map.get(parent).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which matches hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses convertView through its tag, sets the title by group key, and shows the group's
         * user count; a group holding 3 users shows "3". The arrow follows isExpanded: ic_arrow
         * when collapsed, ic_pulldown when expanded.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final View holderView;

            if (convertView == null) {
                holder = new ViewHolder();
                holderView = inflater.inflate(R.layout.userlist_head_ui, null);
                holder.tvName = (TextView) holderView
                        .findViewById(R.id.item_name);
                holder.mHead = (RelativeLayout) holderView.findViewById(R.id.shared_user_head);
                holder.mSize = (TextView) holderView.findViewById(R.id.data_size);
                holder.mIcon = (ImageView) holderView.findViewById(R.id.user_right_arrow);
                holderView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holderView = convertView;
            }
            final String headString = parents.get(groupPosition);
            if (headString.equals("haoyou")) {
                holder.tvName
                        .setText(getString(R.string.UserManage_shared));
            } else if (headString.equals("guanzhu")) {
                holder.tvName
                        .setText(getString(R.string.concerned_user));
            } else if (headString.equals("me")) {
                holder.tvName.setText(getString(R.string.my_users));
            }
            holder.mSize.setText("" + map.get(headString).size());
            // Expansion state is captured when the header is bound. The click toggles from that
            // value, and each toggle redraws the header, which captures the new state.
            final boolean isexpand = ((ExpandableListView) mPullRefreshListView
                    .getRefreshableView()).isGroupExpanded(groupPosition);
            if (!isExpanded) {
                holder.mIcon.setBackgroundResource(R.drawable.ic_arrow);
            } else {
                holder.mIcon.setBackgroundResource(R.drawable.ic_pulldown);
            }
            holder.mHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isexpand) {
                        ((ExpandableListView) mPullRefreshListView
                                .getRefreshableView())
                                .collapseGroup(groupPosition);
                    } else {
                        ((ExpandableListView) mPullRefreshListView
                                .getRefreshableView()).expandGroup(groupPosition);
                    }

                }
            });
            return holderView;

        }

        /**
         * Binds one user row: avatar, name or user name, score text, and a click that opens
         * DetailedAty for that user.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolderChildren holder = null;
            final View child;
            String headString = parents.get(groupPosition);
            // An empty group reports zero children through getChildrenCount, so this guard only
            // returns convertView unchanged.
            if (map.get(headString).size() == 0) {
                return convertView;
            }
            final User popUser = map.get(headString).get(childPosition);

            if (convertView == null) {
                holder = new ViewHolderChildren();
                child = inflater.inflate(R.layout.userlist_item, null);
                holder.mItem = (TextView) child.findViewById(R.id.item1);
                holder.mMac = (TextView) child.findViewById(R.id.yonghu_sheibei_mac);
                holder.mFuItem = (RelativeLayout) child.findViewById(R.id.fuitem);
                holder.mIcon = (CircleImageView) child.findViewById(R.id.user_manage_icon);
                child.setTag(holder);
            } else {
                holder = (ViewHolderChildren) convertView.getTag();
                child = convertView;
            }
            if (popUser != null) {
                // The avatar URL is built from BASE_URL and the user's uid. Memory and disk caches
                // are skipped, so every bind fetches it again. default_avatar shows while loading
                // and on error.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar);
                Glide
                        .with(getActivity())
                        .load(HttpRestClient.BASE_URL + "api/getAvatar?uid=" + popUser.getUid())
                        .apply(options)
                        .into(holder.mIcon);

                // Binding any user row means at least one user exists, so the empty-list message
                // is hidden.
                mAlluserMsg.setVisibility(View.GONE);
                String nickname = popUser.getNickname();
                // Falls back to getUserName when the nickname is null or empty.
                if (nickname == null || nickname.length() == 0) {
                    holder.mItem.setText(popUser.getUserName());
                } else {
                    holder.mItem.setText(nickname);
                }
                // A null score or "0" shows the no-data text. Otherwise the label is followed by a
                // space and the score, so "85" shows the label then " 85".
                if (popUser.getScore() == null || popUser.getScore().equals("0")) {
                    holder.mMac.setText(getActivity().getString(
                            R.string.simplestatisfragment_nodate));
                } else {
                    holder.mMac.setText(getActivity().getString(
                            R.string.simplestatisfragment_scroe)
                            + " " + popUser.getScore());
                }

                // Offline, the row also gets default_avatar directly after the Glide call.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    holder.mIcon.setImageResource(R.drawable.default_avatar);
                }
            }

            map.get(headString).get(childPosition).getUid();
            // Saves the previous current user in the static currentUser, makes popUser current,
            // and broadcasts "ChooseUser". It then passes the user, serialized in a bundle, along
            // with the date chosen by the usual tempDate-or-today rule.
            holder.mFuItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DetailedAty.class);
                    currentUser = MApplication.getCurrentUser();
                    MApplication.setCurrentUser(popUser);
                    BroadCastUtils.sendBroadCast("ChooseUser");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user",
                            popUser);
                    intent.putExtra("bundle", bundle);

                    if (MainActivity.tempDate.length() != 0) {
                        intent.putExtra("time", MainActivity.tempDate);
                    } else {
                        Date now = Calendar.getInstance().getTime();
                        String time = Utils.getStringDate(now, "yyyy-MM-dd");
                        intent.putExtra("time", time);
                    }
                    startActivity(intent);
                    getActivity()
                            .overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                }
            });
            return child;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Swaps in the given group list and map, then redraws. AddUserData passes the objects the
         * adapter already holds.
         */
        public void update(List<String> mParents,
                           Map<String, List<User>> mChildren) {
            this.parents = mParents;
            this.map = mChildren;
            notifyDataSetChanged();
        }

    }

    /**
     * "SubUsers" rebuilds the rows from MApplication without a request. "changeUserScore" requests
     * new scores only when MainActivity.tempDate is set; with an empty tempDate it does nothing.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("SubUsers")) {
                AddUserData();
            } else if (action.equals("changeUserScore")) {
                if (MainActivity.tempDate.length() != 0) {
                    RequestScore(MainActivity.tempDate);
                }
            }
        }
    }

}
