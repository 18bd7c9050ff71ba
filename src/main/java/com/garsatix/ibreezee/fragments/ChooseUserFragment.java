/*
 * Shows a pull-to-refresh list for choosing which monitored user is current. Two fixed header rows
 * lead to the users shared to this account and to the concerned users, and the rows after them
 * list the guardian's sub users. On each resume or pull, the rows are cleared and loadData
 * requests all three user groups in one call. The parsed lists are stored in MApplication, then a
 * message to the handler runs refreshPopWindow, which rebuilds the rows from the stored sub users
 * and ends the refresh. Tapping a sub or shared user row makes that user current, broadcasts the
 * choice and closes the activity. Avatars come from a per-uid file in the cache directory, else
 * from the server, and a downloaded avatar is then cached.
 */
package com.garsatix.ibreezee.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.an.base.utils.DUtilsBitmap;
import com.an.base.view.recyclerview.ListBaseAdapter;
import com.an.base.view.recyclerview.SuperViewHolder;
import com.an.base.view.recyclerview.interfaces.OnRefreshListener;
import com.an.base.view.recyclerview.recyclerview.LRecyclerView;
import com.an.base.view.recyclerview.recyclerview.LRecyclerViewAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.atys.SharedUserAty;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.ndk.SleepUnpack;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list state shared by the adapter and loadData: the shared and concerned user lists are
 * filled by loadData and read by the header rows, and mBitmap keeps the most recently decoded
 * cached avatar until onDestroy.
 */
public class ChooseUserFragment extends Fragment {
    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LayoutInflater mInflater;
    private MyCustomAdapter mPopWindowAdapter;
    private Handler handler;
    private List<User> mChooseUser;
    private List<User> mAllUser;
    /**
     * Replaced with a new list on each successful parse in loadData and then handed to
     * MApplication as the guardian's sub users; it is null until the first parse.
     */
    private List<User> subUserLists;
    /**
     * Cleared and refilled by loadData; its size is the count shown on header row 0.
     */
    private List<User> shareToMeUserLists;
    private List<User> mUserLists;
    private List<User> friendLists;
    /**
     * Cleared and refilled by loadData; its size is the count shown on header row 1, and the same
     * instance is stored in MApplication.
     */
    private List<User> mConcernUsers;
    private ProgressBar anPb;
    /**
     * Only the last avatar decoded from the cache directory is kept here; each user-row bind
     * overwrites it, and onDestroy recycles whichever one is left.
     */
    private Bitmap mBitmap;
    /**
     * Reset to 0 before each reload and increased by the number of sub users each time
     * refreshPopWindow appends them.
     */
    private int mCurrentCounter = 0;
    /**
     * Created in initData and used only for avatars that have no cached file yet.
     */
    private BitmapUtils bitmapUtils;
    private boolean isInit = false;

    /**
     * Creates the lists that are read or cleared before any load can fill them: the header rows
     * read the sizes of shareToMeUserLists and mConcernUsers, and loadData calls clear on both, so
     * they must not be null.
     */
    public ChooseUserFragment() {
        mChooseUser = new ArrayList<>();
        mAllUser = new ArrayList<>();
        shareToMeUserLists = new ArrayList<>();
        mConcernUsers = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created while onCreateView runs on the main thread, so messages posted here run
        // refreshPopWindow on that thread, where touching the views is allowed.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Only what == 1 is handled; loadData posts it after a failed request, after a
                // full parse and from its parse catch.
                switch (msg.what){
                    case 1:
                        refreshPopWindow();
                        break;
                }
            }
        };
        View view = inflater.inflate(R.layout.choose_user_look, null);
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.realtime_userlist);
        // Gives a 30 px top gap to one row; see SpaceItemDecoration for which row.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(30);
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        return view;
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int mSpace;

        public SpaceItemDecoration(int space) {
            mSpace = space;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Only the item whose adapter position is 3 gets a top offset of mSpace, and all
            // others keep the offsets set by super. Example: with the 30 passed in onCreateView,
            // that item sits 30 px below the item before it.
            if (parent.getChildAdapterPosition(view) == 3) {
                outRect.top = mSpace;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initData must run before initEvent because refreshPopWindow uses the adapters and
        // recycler setup that initData creates; onResume, which follows this callback, needs them
        // too.
        super.onActivityCreated(savedInstanceState);
        initData();
        initEvent();
    }

    /**
     * Fills the rows from the sub users already held in MApplication before any request returns;
     * onResume then clears them and starts loadData.
     */
    private void initEvent() {
        refreshPopWindow();
    }

    private void notifyDataSetChanged() {
    }


    /**
     * The LRecyclerViewAdapter wrapper, not MyCustomAdapter, is set on the view, so after a data
     * change both must be notified, as refreshPopWindow and the refresh listener do.
     */
    private void initData() {
        bitmapUtils = new BitmapUtils(getActivity());
        mPopWindowAdapter = new MyCustomAdapter(getActivity());

        //RecyclerViewAdapter
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mPopWindowAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setHasFixedSize(true);

        // 设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 设置下拉刷新Progress的样式
        mRecyclerView.setRefreshProgressStyle(23);
        // 设置下拉刷新箭头
        mRecyclerView.setArrowImageView(R.mipmap.base_refresh_head_arrow);
        // 设置加载更多Progress的样式
        mRecyclerView.setLoadingMoreProgressStyle(22);
        // 设置下拉刷新监听
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the rows first because refreshPopWindow only appends; without this each
                // pull would add the sub users a second time. This matches the sequence in
                // onResume.
                mPopWindowAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                loadData();
                MyPrint.print("setOnRefreshListener..........");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment becomes visible, for example on return from
        // SharedUserAty; the rows stay empty until loadData posts message 1.
        mPopWindowAdapter.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        mCurrentCounter = 0;
        loadData();
    }

    /**
     * User rows read this list by position - 2; refreshPopWindow clears it before appending the
     * stored sub users.
     */
    protected List<User> mDataList = new ArrayList<>();

    /**
     * Puts two header rows in front of the user rows: positions 0 and 1 have view type 0, and
     * every later position has type 1 and data index position - 2.
     */
    public class MyCustomAdapter extends ListBaseAdapter<User> {

        public MyCustomAdapter(Context context)
        {
            super(context);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemCount() {
            // Two extra rows for the headers; for example, 3 sub users give 5 rows.
            return super.getItemCount() + 2;
        }

        @Override
        public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both layouts are inflated on every call, and only the one matching viewType is
            // returned.
            View userManagerHead = mInflater.inflate(R.layout.usermanage_head_ui, parent, false);
            View view = mInflater.inflate(R.layout.popview_user_item, parent, false);

            switch (viewType) {
                case 0:
                    // Type 0 gets the header layout; any other type falls through to the user item
                    // layout.
                    return new SuperViewHolder(userManagerHead);
            }
            return new SuperViewHolder(view);
        }


        @Override
        public void onBindItemHolder(SuperViewHolder holder, final int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    TextView tvUserName = (TextView) holder.getView(R.id.item_name);
                    RelativeLayout rlUserInfo = (RelativeLayout) holder.getView(R.id.shared_user_head);
                    TextView tvSize = (TextView) holder.getView(R.id.data_size);
                    RoundImageView riHead = (RoundImageView) holder.getView(R.id.ivFriendHead);
                    // Row 0 opens SharedUserAty with type "0" and row 1 with type "1"; both pass
                    // fromCUA 1 and request code 100.
                    if (position == 0) {
                        riHead.setBackgroundResource(R.drawable.sharedicon);
                        tvUserName.setText("好友共享的用户");
                        rlUserInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intentFrid=new Intent(getContext(),SharedUserAty.class);
                                intentFrid.putExtra("type","0");
                                intentFrid.putExtra("fromCUA",1);
                                startActivityForResult(intentFrid, 100);
                            }
                        });
                        // Shows the count from the last successful loadData, which is 0 before the
                        // first one.
                        tvSize.setText(""+shareToMeUserLists.size());
                    } else if (position == 1) {
                        riHead.setBackgroundResource(R.drawable.guanzhuicon);
                        tvUserName.setText(getString(R.string.concerned_user));
                        rlUserInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intentGuan = new Intent(getContext(),SharedUserAty.class);
                                intentGuan.putExtra("type", "1");
                                intentGuan.putExtra("fromCUA", 1);
                                startActivityForResult(intentGuan, 100);
                            }
                        });
                        tvSize.setText(""+mConcernUsers.size());
                    }
                    break;
                case 1:
                    // Example: position 2 reads index 0, the first user row.
                    final int dataInex = position - 2;//真正显示的数据
                    ImageView ivPopStatus = (ImageView) holder.getView(R.id.ivPopStatus);
                    TextView tvUserName2 = (TextView) holder.getView(R.id.tvPopName);
                    final RoundImageView ivUserhead = (RoundImageView) holder.getView(R.id.ivPopHead);
                    RelativeLayout rlUser = (RelativeLayout) holder.getView(R.id.fuitem);
                    final User user = mDataList.get(dataInex);
                    rlUser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyPrint.print("ChooseUser..."+user.toString());
                            // The guardian's own row only broadcasts and clears the device and
                            // sleep data; no current user is set here and the activity stays open.
                            if (user.getUid().equals(MApplication.getGuardian().getGuardian_id())) {
                                BroadCastUtils.sendBroadCast("ChooseUser");
                                MainActivity.device = "";
                                SleepUnpack.clearData();
                            } else {
                                // Sub users are searched before shared users; the first uid match
                                // becomes the current user and the activity is closed with the
                                // slide animation, so the method returns at once.
                                List<User> subUserLists = MApplication.getGuardian().getSubUsers();
                                for (int i = 0; i < subUserLists.size(); i++) {
                                    User subUser = subUserLists.get(i);
                                    if (subUser.getUid().equals(user.getUid())) {
                                        MApplication.setCurrentUser(subUser);
                                        BroadCastUtils.sendBroadCast("ChooseUser");
                                        MainActivity.device = "";
                                        SleepUnpack.clearData();
                                        getActivity().finish();
                                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                        return;
                                    }
                                }

                                // Only a shared user also sets RealTimeFragment.shareduser; if
                                // neither list holds the tapped uid, the tap does nothing.
                                List<User> sharedUsers = MApplication.getGuardian().getSharedUsers();
                                for (int i = 0; i < sharedUsers.size(); i++) {
                                    User user1 = sharedUsers.get(i);
                                    if (user1.getUid().equals(user.getUid())) {
                                        RealTimeFragment.shareduser = true;
                                        MApplication.setCurrentUser(user1);
                                        MainActivity.device = "";
                                        BroadCastUtils.sendBroadCast("ChooseUser");
                                        SleepUnpack.clearData();
                                        getActivity().finish();
                                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                        return;
                                    }
                                }

                            }
                        }
                    });

                    final User data2 = mDataList.get(dataInex);
                    if (data2 != null) {
                        // Cached avatars are files named by uid in the cache directory, written by
                        // the download callback below, so a later bind reads the file instead of
                        // asking the server again.
                        String path = getActivity().getCacheDir().getAbsolutePath() + "/" + mDataList.get(dataInex).getUid();
                        mBitmap = BitmapFactory.decodeFile(path);
                        if (mBitmap != null) {
                            ivUserhead.setImageBitmap(mBitmap);
                        } else {
                            // An empty avatar string means no picture, so the default image is
                            // used without any request.
                            if (data2.getAvatar().length() == 0) {
                                ivUserhead.setImageResource(R.drawable.default_avatar);
                            } else {
                                // Example: a user with uid 42 is loaded from BASE_URL followed by
                                // "api/getAvatar?uid=42".
                                bitmapUtils.display(ivUserhead,
                                        HttpRestClient.BASE_URL + "api/getAvatar?uid=" + data2.getUid(), new BitmapLoadCallBack<ImageView>() {

                                            @Override
                                            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {

                                                ivUserhead.setImageBitmap(bitmap);
                                                // Saves under the uid in the cache directory, the
                                                // same path read above on later binds; the save is
                                                // skipped when uid is null.
                                                String path = imageView.getContext().getCacheDir().getAbsolutePath() + "/";
                                                if (data2.getUid() != null) {
                                                    DUtilsBitmap.INSTANCE.saveBitmap(bitmap, path, data2.getUid());
                                                }
                                            }

                                            @Override
                                            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                                                ivUserhead.setImageResource(R.drawable.default_avatar);
                                            }
                                        }
                                );
                            }
                        }
                        tvUserName2.setText(data2.getNickname());
                        // A non-empty MainActivity.device hides every status icon; otherwise only
                        // the current user's row shows the location icon. With no current user,
                        // the visibility is left as the view holder already had it.
                        if (MainActivity.device.length() != 0) {
                            ivPopStatus.setVisibility(View.GONE);
                        } else {
                            if (MApplication.getCurrentUser() != null) {
                                if (data2.getUid().equals(MApplication.getCurrentUser().getUid())) {
                                    ivPopStatus.setVisibility(View.VISIBLE);
                                    ivPopStatus.setImageResource(R.drawable.ic_location);
                                } else {
                                    ivPopStatus.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Runs after the avatar has been set, so while offline every row shows the
                        // default image, even when a cached file was decoded.
                        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                            ivUserhead.setImageResource(R.drawable.default_avatar);
                        }

                    }

                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The first two positions are the header rows; everything after them is a user row.
            return (position == 0 || position == 1) ? 0 : 1;
        }

        @Override
        public int getLayoutId() {
            return R.layout.popview_user_item;
        }
    }

    private void addItems(List<User> list) {
    }

    /**
     * Appends the stored sub users to the adapter without clearing it, so callers clear it first.
     * It also ends the pull-to-refresh spinner and notifies both the inner adapter and the
     * wrapper. It runs from initEvent and on the handler's message 1.
     */
    public void refreshPopWindow() {
        mDataList.clear();
        MApplication.getGuardian().getSharedUsers();
        List<User> subUserLists = MApplication.getGuardian().getSubUsers();
        // A null sub user list adds nothing, but the refresh is still completed below.
        if (subUserLists != null) {
            mPopWindowAdapter.addAll(subUserLists);
            // Example: after a reset to 0 and three stored sub users, the counter is 3.
            mCurrentCounter += subUserLists.size();
        }
        mPopWindowAdapter.notifyDataSetChanged();
        mRecyclerView.refreshComplete();
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches sub users, concerned users and users shared to this account in one request. On
     * failure the rows are rebuilt from the users already stored and the refresh is ended.
     */
    public void loadData() {
        MyPrint.print("time...1............." + System.currentTimeMillis());
        // Both failure overloads show a toast and post message 1, so the rows cleared before the
        // call are rebuilt from the users already stored.
        HttpRestClient.getUserManager(new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                MyPrint.toast(UIUtils.getContext(), UIUtils.getString(R.string.myprint_request_fail));
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyPrint.toast(UIUtils.getContext(), UIUtils.getString(R.string.myprint_request_fail));
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Stays empty if resultcode is missing, and that empty code is then passed to
                // checkResultCode.
                String resultCode = "";
                try {
                    resultCode = response.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the check fails, this only shows the server's error_msg and does not post
                // message 1.
                if (MyPrint.checkResultCode(getActivity(), resultCode)) {
                    try {
                        List<User> userLists = new ArrayList<>();

                        // Each array is stored in MApplication as soon as it is parsed, so an
                        // exception in a later array keeps the earlier results and jumps to the
                        // catch, which still posts message 1.
                        JSONArray subUserList = response.getJSONArray("subUserList");
                        subUserLists = new ArrayList<>();
                        for (int i = 0; i < subUserList.length(); i++) {
                            JSONObject jsonObject = (JSONObject) subUserList.get(i);
                            User user = new User();
                            String head = jsonObject.getString("avatar");
                            String nickName = jsonObject.getString("nickname");
                            String remark = jsonObject.getString("remark");
                            String uid = jsonObject.getString("user_id");
                            String birthday = jsonObject.getString("birthday");
                            // An empty age gives 0; any other value goes through getInt, which
                            // throws if it is not numeric.
                            int age = jsonObject.getString("age").length() == 0 ? 0 : jsonObject.getInt("age");

                            String guardian_id = jsonObject.getString("guardian_id");
                            // An empty guardian_id becomes "0", so parentId is 0 instead of a
                            // parse error.
                            if (guardian_id.length() == 0) {
                                guardian_id = "0";
                            }
                            user.setAvatar(head);
                            user.setNickname(nickName);
                            user.setRemark(remark);
                            user.setUid(uid);
                            user.setAge(age);
                            user.setParentId(Integer.parseInt(guardian_id));
                            user.setBirdthday(birthday);
                            String sex = jsonObject.getString("sex");
                            user.setSex(sex);
                            String weight = jsonObject.getString("weight");
                            // An empty weight gives 0; a non-numeric weight throws
                            // NumberFormatException, which ends parsing in the outer catch. Height
                            // below follows the same rule.
                            if (weight.length() != 0) {
                                String s = jsonObject.getString("weight");
                                if (s.length() == 0) {
                                    s = "0";
                                }
                                user.setWeight(Integer.parseInt(s));
                            } else {
                                user.setWeight(0);
                            }

                            String height = jsonObject.getString("height");
                            if (height.length() != 0) {
                                String s = jsonObject.getString("height");
                                if (s.length() == 0) {
                                    s = "0";
                                }
                                user.setHeight(Integer.parseInt(s));
                            } else {
                                user.setHeight(0);
                            }
                            subUserLists.add(user);
                            userLists.add(user);
                        }
                        // refreshPopWindow reads this list when message 1 arrives, so it must be
                        // stored before that message is posted.
                        MApplication.getGuardian().setSubUsers(subUserLists);

                        // Cleared so a reload replaces the concerned users instead of appending to
                        // them.
                        mConcernUsers.clear();
                        JSONArray concernUserList = response.getJSONArray("concernUserList");
                        for (int i = 0; i < concernUserList.length(); i++) {
                            User user = new User();
                            JSONObject jsonObject = (JSONObject) concernUserList.get(i);

                            String birthday = jsonObject.getString("birthday");
                            user.setBirdthday(birthday);
                            String avatar = jsonObject.getString("avatar");
                            user.setAvatar(avatar);
                            String nickname = jsonObject.getString("nickname");
                            user.setNickname(nickname);
                            String account = jsonObject.getString("phone");
                            user.setAccount(account);
                            String user_id = jsonObject.getString("user_id");

                            user.setUid(user_id);
                            String sex = jsonObject.getString("sex");
                            user.setSex(sex);
                            int age = jsonObject.getString("age").length() == 0 ? 0 : jsonObject.getInt("age");
                            user.setAge(age);
                            String remark = jsonObject.getString("remark");
                            user.setRemark(remark);
                            String orgname= jsonObject.getString("orgname");
                            user.setOrgname(orgname);
                            // device is optional: if it or any of its three keys is missing, all
                            // three fields are set to "", including ones already read before the
                            // failing key.
                            try {
                                JSONObject device = jsonObject.getJSONObject("device");
                                String device_id = device.getString("device_id");
                                user.setDevice_id(device_id);
                                String bluetooth_name = device.getString("bluetooth_name");
                                user.setBluetooth_name(bluetooth_name);
                                String device_mac = device.getString("device_mac");
                                user.setDevice_mac(device_mac);
                            } catch (Exception e) {
                                user.setDevice_id("");
                                user.setBluetooth_name("");
                                user.setDevice_mac("");
                            }
                            mConcernUsers.add(user);

                        }
                        MApplication.getmGuanli().setGuanzhuUsers(mConcernUsers);

                        JSONArray shareToMeUserList = response.getJSONArray("shareToMeUserList");
                        // Cleared before parsing so a reload replaces the users shared to this
                        // account.
                        shareToMeUserLists.clear();
                        for (int i = 0; i < shareToMeUserList.length(); i++) {
                            JSONObject jsonObject = (JSONObject) shareToMeUserList.get(i);
                            User user = new User();
                            String guardian_id = jsonObject.getString("guardian_id");
                            String user_id = jsonObject.getString("user_id");
                            // An empty user_id becomes "0", which is then stored as the uid.
                            if (user_id.length() == 0) {
                                user_id = "0";
                            }
                            String birthday = jsonObject.getString("birthday");
                            user.setBirdthday(birthday);
                            // guardian_id is not defaulted in this array, so an empty or
                            // non-numeric value throws, skipping the remaining shared users and
                            // the save to MApplication.
                            user.setParentId(Integer.parseInt(guardian_id));
                            String avatar = jsonObject.getString("avatar");
                            user.setAvatar(avatar);

                            String nickname = jsonObject.getString("nickname");
                            user.setNickname(nickname);
                            String remark = jsonObject.getString("remark");
                            user.setRemark(remark);
                            String age = jsonObject.getString("age");
                            // An empty age becomes "0"; any other non-numeric age throws and ends
                            // parsing in the outer catch.
                            if (age.length() == 0) {
                                age = "0";
                            }
                            user.setAge(Integer.parseInt(age));

                            user.setUid(user_id);
                            MyPrint.print("shareUser" + user.toString());
                            shareToMeUserLists.add(user);
                            userLists.add(user);
                        }
                        MApplication.getGuardian().setSharedUsers(shareToMeUserLists);
                        // Sent after all three arrays are parsed and stored; on any exception
                        // above it is sent from the catch, so the rows cleared in onResume or the
                        // refresh listener are refilled from the stored users.
                        handler.sendEmptyMessage(1);

                    } catch (Exception e) {
                        // Any parse error lands here; posting message 1 still ends the refresh and
                        // restores the rows from stored users.
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    try {
                        String error_msg = response.getString("error_msg");
                        MyPrint.toast(getActivity(), error_msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles only the last cached avatar decoded during a bind, then System.gc() asks the
        // runtime to collect.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        System.gc();
    }

}
