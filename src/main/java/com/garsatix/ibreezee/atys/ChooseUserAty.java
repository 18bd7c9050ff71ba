/*
 * Shows a two-tab pager for choosing a user or a device, plus a list of the guardian's sub users
 * and of users shared to them. Picking a sub or shared user row sets the application's current
 * user, broadcasts "ChooseUser" and closes the screen. loadData fetches both lists from the
 * server, stores them on the guardian held by MApplication, and posts message 1 to the handler,
 * which rebuilds the rows in refreshPopWindow. The rows live in the activity field mPopUserList:
 * the adapter fills it and refreshRealTimeData reads it by position, so the adapter must exist
 * before any refresh. Tab order and titles flip when MainActivity.device is non-empty.
 */
package com.garsatix.ibreezee.atys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.data.Utility;
import com.garsatix.ibreezee.fragments.ChooseDeviceFragment;
import com.garsatix.ibreezee.fragments.ChooseUserFragment;
import com.garsatix.ibreezee.fragments.RealTimeFragment;
import com.garsatix.ibreezee.ndk.SleepUnpack;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.PagerSlidingTabStripEx;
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

@ContentView(R.layout.choose_user_ui)
public class ChooseUserAty extends FragmentActivity {
    /**
     * Both lists are recreated on every refreshPopWindow call; mAllUser collects only the
     * guardian's sub users.
     */
    private List<User> mChooseUser;
    private List<User> mAllUser;
    /**
     * Raw shared-user JSON array from the last successful response.
     */
    private JSONArray shareToMeUserList;
    private List<User> mUserLists;
    /**
     * Holds only the avatar most recently decoded in getView; onDestroy recycles this one bitmap.
     */
    private Bitmap mBitmap;
    private ProgressBar anPb;
    private PopWindowAdapter mPopWindowAdapter;
    private BitmapUtils bitmapUtils;
    /**
     * Rows the adapter shows and refreshRealTimeData indexes by position; the adapter constructor
     * and setUserList both replace this reference.
     */
    private List<PopUser> mPopUserList;

    /**
     * Built by refreshPopWindow and handed to the adapter, so after a refresh it and mPopUserList
     * are the same list.
     */
    private List<PopUser> popUserList;

    @ViewInject(R.id.realtime_userlist)
    private ListView mUserList;

    @ViewInject(R.id.viewpager)
    private ViewPager mViewpager;

    @ViewInject(R.id.tabs)
    private PagerSlidingTabStripEx mPagerTab;

    @ViewInject(R.id.choose_cancle)
    private TextView mCancle;

    /**
     * Starts empty; loadData searches it by uid while reading shared users.
     */
    private List<User> friendLists = new ArrayList<User>();
    /**
     * Rebuilt on each successful load and then handed to the guardian.
     */
    private List<User> subUserLists;
    private List<User> shareToMeUserLists;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // @ContentView and @ViewInject take effect here: this call sets the layout and fills the
        // injected view fields, which stay null until then.
        x.view().inject(this);
        // A Handler built without a Looper binds to the thread running onCreate, so network
        // callbacks post here before touching views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 rebuilds the rows; messages 2 and 3 show the same network-failure
                // toast.
                switch (msg.what) {
                    // 调用刷新界面
                    case 1:
                        refreshPopWindow();
                        break;
                    //获取数据失败
                    case 2:
                        MyPrint.toast(ChooseUserAty.this, getString(R.string.request_faild_fornet));
                        break;
                    //网络连接失败
                    case 3:
                        MyPrint.toast(ChooseUserAty.this, getString(R.string.request_faild_fornet));
                        break;

                }
            }
        };
        //初始化导航栏
        UIUtils.setDaoHangLan(this, this);
        // Needs the injected pager and tab strip, so it must run after the inject call.
        initView();
        bitmapUtils = new BitmapUtils(this);
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseUserAty.this.finish();
                // Every exit path uses this same slide-out animation pair.
                ChooseUserAty.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }


    //加载成员数据
    private void initEvent() {
        // refreshPopWindow and the message-1 path both dereference mPopWindowAdapter, so it has to
        // be created before either runs.
        mPopWindowAdapter = new PopWindowAdapter();
        mPopWindowAdapter.clear();
        mUserList.setAdapter(mPopWindowAdapter);
        // Shows rows from whatever the guardian already holds, before loadData replaces them with
        // server data.
        refreshPopWindow();
        loadData();
        mUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getItemId returns the position, so id is the row index into mPopUserList, and
                // row 0 is the blank entry.
                refreshRealTimeData((int) id);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press closes the screen, so held-key repeats are
        // ignored. Every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            ChooseUserAty.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return false;
        }
        return false;
    }

    private void initView() {
        mViewpager.setAdapter(new myPagerAdapter(getSupportFragmentManager()));
        mPagerTab.setViewPager(mViewpager);
        mPagerTab.setShouldExpand(true);
        mPagerTab.setIndicatorHeight(6);
        mPagerTab.setIndicatorPadding(120);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory of the last avatar getView decoded, then drops the reference.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        System.gc();
    }

    public void refreshPopWindow() {

        // Read before any list is reset; getSubUsers must not return null or the loop below
        // throws.
        List<User> userLists = MApplication.getGuardian().getSubUsers();
        mChooseUser = new ArrayList<>();
        mAllUser = new ArrayList<>();
        mChooseUser.clear();
        mAllUser.clear();
        popUserList = new ArrayList<PopUser>();
        popUserList.clear();
        // Empties the shared row list, then relays out the ListView for zero rows before rows are
        // re-added.
        mPopWindowAdapter.clear();
        mPopWindowAdapter.notifyDataSetChanged();
        Utility.setListViewHeightBasedOnChildren(mUserList);
        // A blank PopUser with null uid, name and avatar always becomes row 0. popUserList was
        // just created, so the contains check below always passes.
        PopUser user = new PopUser();
        MApplication.getGuardian();

        if (!popUserList.contains(user)) {
            popUserList.add(user);

            for (int i = 0; i < userLists.size(); i++) {
                PopUser popUser = new PopUser();
                User userList = userLists.get(i);

                // The name falls back to the username when the nickname is empty: nickname "" with
                // username "u1" shows "u1". A null nickname would throw here.
                if (userList.getNickname().length() == 0) {
                    popUser.name = userList.getUserName();
                } else {
                    popUser.name = userList.getNickname();
                }
                popUser.avatar = userList.getAvatar();
                popUser.uid = userList.getUid();
                // PopUser keeps Object identity equality, so contains only finds this same
                // instance, and every sub user gets its own row.
                if (!popUserList.contains(popUser)) {
                    popUserList.add(popUser);
                }
                if (!mAllUser.contains(userList)) {
                    mAllUser.add(userList);
                }
            }
            // Shared users are appended after sub users, so rows run blank, sub users, then shared
            // users. Shared users are not added to mAllUser.
            List<User> sharedUsers = MApplication.getGuardian().getSharedUsers();
            for (int i = 0; i < sharedUsers.size(); i++) {
                PopUser popUser = new PopUser();
                User shareToMeUserListUser = sharedUsers.get(i);
                if (shareToMeUserListUser.getNickname().length() == 0) {
                    popUser.name = shareToMeUserListUser.getUserName();
                } else {
                    popUser.name = shareToMeUserListUser.getNickname();
                }
                popUser.avatar = shareToMeUserListUser.getAvatar();
                popUser.uid = shareToMeUserListUser.getUid();
                if (!popUserList.contains(popUser)) {
                    popUserList.add(popUser);
                }
            }
            // Hands popUserList itself to the adapter, making it the new mPopUserList.
            if (popUserList != null && mPopWindowAdapter != null) {
                mPopWindowAdapter.setUserList(popUserList);
                mPopWindowAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(mUserList);
            }
        }


    }

    public void refreshRealTimeData(int position) {
        // Reset on every pick so that only the shared-user branch leaves it true.
        RealTimeFragment.shareduser = false;
        PopUser user = mPopUserList.get(position);
        // Guardian row: broadcasts and calls SleepUnpack.clearData() without changing the current
        // user, then falls through to the finish at the end.
        if (user.uid == MApplication.getGuardian().getGuardian_id()) {
            BroadCastUtils.sendBroadCast("ChooseUser");
            MyPrint.print("ChooseUser..." + user.uid);
            SleepUnpack.clearData();
        } else {
            List<User> subUsers = MApplication.getGuardian().getSubUsers();
            // Sub users are searched before shared users, so a uid found in both resolves to the
            // sub user. Matching uses == on the uid values.
            for (int i = 0; i < subUsers.size(); i++) {
                User user1 = subUsers.get(i);
                if (user1.getUid() == user.uid) {
                    MyPrint.print("ChooseUser..." + user.uid);
                    // Sets the current user before broadcasting and clearing data, then returns so
                    // the fallback finish below does not run a second time.
                    MApplication.setCurrentUser(user1);
                    BroadCastUtils.sendBroadCast("ChooseUser");
                    SleepUnpack.clearData();
                    ChooseUserAty.this.finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    return;
                }
            }

            List<User> sharedUsers = MApplication.getGuardian().getSharedUsers();
            for (int i = 0; i < sharedUsers.size(); i++) {
                User user1 = sharedUsers.get(i);
                if (user1.getUid() == user.uid) {
                    // Differs from the sub-user branch only in flagging
                    // RealTimeFragment.shareduser.
                    RealTimeFragment.shareduser = true;
                    MApplication.setCurrentUser(user1);
                    BroadCastUtils.sendBroadCast("ChooseUser");
                    SleepUnpack.clearData();
                    ChooseUserAty.this.finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    return;
                }
            }
        }
        // Reached from the guardian row or when no uid matches, for example the blank row 0. It
        // closes without setting a current user.
        ChooseUserAty.this.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    public void loadData() {
        HttpRestClient.getUserManager(new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The two onFailure overloads differ only in the message they post, 2 here and 3
                // below; both lead to the same toast.
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.sendMessage(Message.obtain(handler, 2));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.sendMessage(Message.obtain(handler, 3));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Stays "" if the key is missing, and checkResultCode then decides the branch.
                String resultcode = "";
                try {
                    resultcode = response.getString("resultcode");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                MyPrint.PrintLog("memberlog", "response" + response.toString());
                if (MyPrint.checkResultCode(ChooseUserAty.this, resultcode)) {
                    try {
                        // Collects sub users, matching friends and shared users, but lives only
                        // inside this callback.
                        List<User> userLists = new ArrayList<User>();
                        JSONArray subUserList = response.getJSONArray("subUserList");
                        subUserLists = new ArrayList<User>();
                        for (int i = 0; i < subUserList.length(); i++) {
                            // getString throws JSONException for a missing key, and the outer
                            // catch turns that into message 2.
                            JSONObject object = (JSONObject) subUserList.get(i);
                            User u = new User();
                            u.setAvatar(object.getString("avatar"));
                            u.setAccount(object.getString("phone"));
                            u.setNickname(object.getString("nickname"));
                            u.setUsername(object.getString("username"));
                            u.setAvatar(object.getString("avatar"));
                            u.setRemark(object.getString("remark"));
                            // Empty numeric fields become "0" before parseInt, so weight "" gives
                            // 0 and "65" gives 65. Non-numeric text throws NumberFormatException,
                            // which is caught below as message 2.
                            u.setParentId(Integer.parseInt(object.getString("parent_uid").length() == 0 ? "0" : object.getString("parent_uid")));
                            u.setUid(object.getString("user_id").length() == 0 ? "0" : object.getString("user_id"));
                            u.setBirdthday(object.getString("birthday"));
                            u.setSex(object.getString("sex"));
                            u.setWeight(Integer.parseInt(object.getString("weight").length() == 0 ? "0" : object.getString("weight")));
                            u.setHeight(Integer.parseInt(object.getString("height").length() == 0 ? "0" : object.getString("height")));

                            subUserLists.add(u);
                            userLists.add(u);
                        }
                        // Runs only after the whole sub-user array has parsed, so a failure
                        // partway through leaves the guardian's previous sub users in place.
                        MApplication.getGuardian().setSubUsers(subUserLists);
                        shareToMeUserList = response.getJSONArray("shareToMeUserList");
                        shareToMeUserLists = new ArrayList<>();
                        for (int i = 0; i < shareToMeUserList.length(); i++) {
                            JSONObject object = (JSONObject) shareToMeUserList.get(i);
                            User u = new User();

                            String parent_uid = object.getString("parent_uid");

                            String phone = object.getString("phone");
                            String user_id = object.getString("user_id");


                            // A parent_uid of "-1" matches friends by user_id; any other value
                            // matches them by parent_uid. Matches go only into the local
                            // userLists.
                            if (parent_uid.equals("-1")) {
                                for (User lists :
                                        friendLists) {
                                    if (lists.getUid().equals(user_id)) {
                                        if (!userLists.contains(lists)) {
                                            userLists.add(lists);
                                        }
                                    }
                                }

                            } else {
                                for (User lists :
                                        friendLists) {
                                    if (lists.getUid().equals(parent_uid)) {
                                        if (!userLists.contains(lists)) {
                                            userLists.add(lists);
                                        }
                                    }
                                }

                            }
                            // user_id has no empty-string default here, so "" throws and the catch
                            // posts message 2. The parent id is set to the user's own id.
                            u.setParentId(Integer.parseInt(user_id));
                            u.setAvatar(object.getString("avatar"));
                            u.setAccount(phone);
                            u.setNickname(object.getString("nickname"));
                            u.setUsername(object.getString("username"));
                            u.setAvatar(object.getString("avatar"));
                            u.setRemark(object.getString("remark"));
                            u.setAge(Integer.parseInt(object.getString("age").length() == 0 ? "0" : object.getString("age")));
                            u.setUid(user_id);

                            shareToMeUserLists.add(u);
                            userLists.add(u);
                        }
                        // If shared-user parsing fails, sub users are already replaced, but no
                        // refresh happens and message 2 is shown instead.
                        MApplication.getGuardian().setSharedUsers(shareToMeUserLists);
                        // Makes the handler rebuild the rows from the guardian's new lists.
                        handler.sendMessage(Message.obtain(handler, 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(Message.obtain(handler, 2));
                    }
                } else {
                    try {
                        // A rejected result code shows the server's error_msg; a missing key only
                        // prints the stack trace.
                        String error_msg = response.getString("error_msg");
                        MyPrint.toast(ChooseUserAty.this, error_msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 from a screen this one launched closes this one too. The animation is
        // applied whatever the result.
        if (resultCode == 100) {
            finish();
        }
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void addItems(List<User> users) {
    }

    private void notifyDataSetChanged() {
    }

    /**
     * Display row model. Equality stays Object identity, so list contains checks compare
     * references.
     */
    class PopUser {
        private String uid;
        private String name;
        private String avatar;

    }

    /**
     * Reads and writes the outer field mPopUserList rather than a list of its own, so clear and
     * setUserList change what refreshRealTimeData indexes.
     */
    private class PopWindowAdapter extends BaseAdapter {

        private LayoutInflater mPopInflater;

        public PopWindowAdapter() {
            // Every new adapter replaces the outer row list with a fresh empty list.
            mPopUserList = new ArrayList<PopUser>();
            mPopInflater = getLayoutInflater();
        }

        public void clear() {
            mPopUserList.clear();
        }

        public void setUserList(List<PopUser> users) {
            // Keeps the caller's list itself, so later changes to it appear after
            // notifyDataSetChanged.
            mPopUserList = users;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: views are looked up once per inflated row and cached in the
            // tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mPopInflater.inflate(R.layout.popview_user_item, null);
                holder = new ViewHolder();
                holder.head = (RoundImageView) convertView.findViewById(R.id.ivPopHead);
                holder.name = (TextView) convertView.findViewById(R.id.tvPopName);

                holder.status = (ImageView) convertView.findViewById(R.id.ivPopStatus);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PopUser user = mPopUserList.get(position);
            if (user != null) {
                // The avatar is first looked up as a file named after the uid in the app cache
                // dir, such as <cacheDir>/42. The blank row gives <cacheDir>/null.
                String imagePath = getCacheDir().getAbsolutePath() + "/" + user.uid;
                // Assigns the shared mBitmap field, so each row replaces it and only the last
                // decode is left for onDestroy.
                mBitmap = BitmapFactory.decodeFile(imagePath);
                if (mBitmap != null) {
                    holder.head.setImageBitmap(mBitmap);
                } else {
                    // With no cached file and a non-blank avatar value, clears the BitmapUtils
                    // cache and loads from the server's getAvatar endpoint by uid. Otherwise it
                    // shows the default drawable.
                    if (user.avatar != null && user.avatar.trim().length() != 0) {
                        if (mBitmap == null) {
                            bitmapUtils.clearCache();
                            bitmapUtils.display(holder.head, HttpRestClient.BASE_URL + "api/getAvatar?uid=" + user.uid);
                        } else {
                            holder.head.setImageBitmap(mBitmap);
                        }
                    } else {
                        holder.head.setImageResource(R.drawable.default_avatar);
                    }
                }
                holder.name.setText(user.name);
                // Marks the row of the current user with the lookfor icon. The blank row's null
                // uid skips this branch.
                if (user.uid != null && user.uid.equals(MApplication.getCurrentUser().getUid())) {
                    holder.status.setImageResource(R.drawable.lookfor);
                    holder.status.setVisibility(View.VISIBLE);
                } else {
                    holder.status.setVisibility(View.GONE);
                }
                // Without network, the default avatar overrides any cached or loading image set
                // above.
                if (!NetworkUtil.isNetworkAvailable(ChooseUserAty.this)) {
                    holder.head.setImageResource(R.drawable.default_avatar);
                }
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return mPopUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPopUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id that initEvent's click handler passes to
            // refreshRealTimeData.
            return position;
        }

        class ViewHolder {
            RoundImageView head;
            TextView name;
            ImageView status;
        }
    }


    /**
     * Two tabs whose order depends on MainActivity.device. When it is empty, the user tab comes
     * first with titles A, B; otherwise the device tab comes first with titles B, A.
     */
    private class myPagerAdapter extends FragmentPagerAdapter {
        ChooseUserFragment fragment1;
        ChooseDeviceFragment fragment2;
        String[] title = new String[]{getString(R.string.ChooseUserAty_titleA),
                getString(R.string.ChooseUserAty_titleB)};
        String[] title1 = new String[]{getString(R.string.ChooseUserAty_titleB),
                getString(R.string.ChooseUserAty_titleA)};

        public myPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Creates a new fragment per call. FragmentPagerAdapter calls getItem only for
                    // a page its FragmentManager does not already hold.
                    if(MainActivity.device.length()==0){
                        fragment1=new ChooseUserFragment();
                        return fragment1;
                    }else{
                        fragment2 = new ChooseDeviceFragment();
                    return fragment2;
                    }
                case 1:
                    if(MainActivity.device.length()==0){
                        fragment2 = new ChooseDeviceFragment();
                        return fragment2;
                    }else{
                        fragment1=new ChooseUserFragment();
                        return fragment1;
                    }

            }
            // Not reached for valid positions, since getCount reports two pages.
            return null;
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same condition as getItem so each tab label matches its fragment.
            if(MainActivity.device.length()==0){
                return title[position];
            }else{
                return title1[position];
            }

        }
    }
}
