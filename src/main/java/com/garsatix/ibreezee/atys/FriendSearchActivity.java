/*
 * Runs one search screen whose behaviour is fixed by the "state" extra read at start. State 0
 * searches the server for accounts by username or phone, state 1 filters the friend list held by
 * FriendManageActivity, and state 2 filters the devices held by DeviceManageActivity. State 4
 * filters UserExFragment's user list, and any other state filters UserManageActivity's user list.
 * Each text change runs the filter for its state, swaps the result into the activity's list fields
 * and refreshes a single adapter, which uses the same state value to pick its list. State 0
 * instead waits for a tap on the search prompt, then fills the friend list from the JSON reply;
 * row clicks read the same lists the adapter draws and open a detail screen chosen by state.
 */
package com.garsatix.ibreezee.atys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.an.base.model.utils.XCallBack;
import com.an.base.model.utils.XHttps;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.fragments.UserExFragment;
import com.garsatix.ibreezee.jsonbean.SleepDevice;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.calendar.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索朋友、设备或用户，结果以列表展示
 *
 */
@ContentView(R.layout.activity_friendsearch)
public class FriendSearchActivity extends SwipeActivity {

    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.etInfo)
    private EditText etInfo;
    @ViewInject(R.id.tvTips4)
    private TextView tvTips4;
    @ViewInject(R.id.search)
    private TextView mSearch;

    @ViewInject(R.id.line)
    private View mLine;
    /**
     * One adapter serves every mode; its constructor also sets the inflater field, so it must be
     * built before any row is drawn.
     */
    private UserListAdapter adapter;
    private LayoutInflater inflater;
    /**
     * xUtils bitmap loader used for avatars in state 1 and the user modes; state 0 rows load
     * avatars with Glide instead.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Search mode taken from the intent in initView and never changed afterwards, so hints,
     * filters, adapter rows and click targets all branch on this one value for the activity's
     * whole life.
     */
    private int state = 0;
    /**
     * Rows for states 0 and 1. In state 1 it is re-pointed at FriendManageActivity's list before
     * each filter and then replaced by the filtered result, so between keystrokes it holds the
     * visible rows; in state 0 it holds the parsed server results.
     */
    private List<Guandian> friends;
    /**
     * Same pattern for state 2: the full device list before filtering, the filtered rows after.
     */
    private List<SleepDevice> devices;
    /**
     * Source list for the user filters; it points at UserExFragment's static list in state 4 and
     * UserManageActivity's otherwise, and is only read here.
     */
    private List<User> users ;
    private boolean userBoolean;
    private String uid ;
    String TAG = "FriendSearchActivity";
    /**
     * User rows currently shown in the user modes; the row click handlers index into it by
     * position, so it must stay the same list the adapter was given.
     */
    private List<User> yuser;

    @Override
    public void initView() {
        // Binds the @ViewInject fields; every view access below depends on this running first.
        x.view().inject(this);
        bitmapUtils = new BitmapUtils(this);
        // Caps the query at 18 characters, so longer pasted text is cut before any search sees it.
        etInfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        // friends and devices are created before the adapter is attached because getCount reads
        // them as soon as the list view asks for rows.
        friends = new ArrayList<>();
        devices = new ArrayList<>();
        adapter = new UserListAdapter();
        users = new ArrayList<>();
        listView.setAdapter(adapter);
        //展示方式 0 表示搜索关注人  1表示搜索已经有的朋友
        state = getIntent().getIntExtra("state", 0);
        // The search prompt is only shown in state 0 once text is typed, so it starts hidden for
        // every mode.
        mSearch.setVisibility(View.GONE);
        // Hint chosen by mode: states 3 and 4 share one hint, and any value outside 0 to 4 gets
        // the generic user hint.
        if (state == 0) {
            etInfo.setHint(getString(R.string.StringFriendSearchTips));
        } else if (state == 1) {
            etInfo.setHint(getString(R.string.StringFriendSearchYtips));

        }else if(state ==2){
            etInfo.setHint(getString(R.string.StringDeviceSearchTips));
        }else if(state ==3 || state ==4){
            etInfo.setHint(getString(R.string.StringUserName));
        } else {
            etInfo.setHint(getString(R.string.StringUserSearchYtips));
        }
        // toggleSoftInput flips the keyboard rather than forcing it open, so it only shows the
        // keyboard when it is currently hidden.
        ShowKeyboard();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // All searching is driven from afterTextChanged; the other two watcher callbacks are left
        // empty.
        etInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every branch reads s.toString().trim(), so leading and trailing spaces never change
            // a search or count as text.
            @Override
            public void afterTextChanged(final Editable s) {
                MyPrint.print("search..."+s.toString());
                // State 0 does no local filtering: clearing the box empties the remote results,
                // and non-empty text only updates the search prompt.
                if (state == 0) {
                    yuser = new ArrayList<>();
                    if(s.toString().trim().length() == 0){
                        friends.clear();
                        adapter.notifyDataSetChanged();
                    }else {
                        mSearch.setVisibility(View.VISIBLE);
                        // The prompt reads the search tip, a colon and the trimmed query, and is
                        // rewritten on every keystroke.
                        mSearch.setText(getString(R.string.StringSearchTips)+":"+s.toString().trim());
                        // The listener holds the live Editable, so a tap searches whatever the box
                        // contains at tap time; the listener is replaced on every keystroke.
                        mSearch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stops before the request when no network is available, leaving
                                // the previous results on screen.
                                if(!NetworkUtil.isNetworkAvailable(FriendSearchActivity.this)){
                                    MyPrint.toast(FriendSearchActivity.this,getString(R.string.net_nonet));
                                    return;
                                }

                                SarchFriends(s.toString().trim());
                            }
                        });
                    }
                } else if(state ==1){
                    // Re-points friends at the full friend list each time, so every keystroke
                    // filters the complete list rather than the previous result; typing "ab" and
                    // then deleting back to "a" brings back rows that "ab" dropped.
                    friends = FriendManageActivity.friends;
                    final List<Guandian>  list =likeString(s.toString().trim());
                    MyPrint.print("search...1..."+s.toString().trim());
                    // Replaces friends with the filtered list, which is what makes
                    // friends.get(position) in the click handler below return the tapped row.
                    adapter.addFriendsLists(list);
                    adapter.notifyDataSetChanged();
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            hindKeyboard();
                            Intent intent = new Intent(mContext, FriendDetailActivity.class);
                            intent.putExtra("friends", (Serializable) friends.get(position));
                            startActivityForResult(intent, 1);
                        }
                    });
                }else if (state ==2){
                    // Same reload-then-filter sequence as state 1, applied to the device list.
                    devices = DeviceManageActivity.mDevices;
                    final List<SleepDevice> mdevices =likeDeviceString(s.toString().trim());
                    adapter.addDeviceLists(mdevices);
                    adapter.notifyDataSetChanged();

                    // The handler reads from mdevices, the same list just handed to the adapter,
                    // and passes MAC, nickname, owner id, device id, device config and Bluetooth
                    // name to the detail screen.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            hindKeyboard();
                            String mUid = mdevices.get(position).getUserId();
                            Intent intent = new Intent(mContext, DeviceDetailActivity.class);
                            String mac= mdevices.get(position).getDeviceMac();
                            int mDeviceId = mdevices.get(position).getDeviceId();
                            int mDeviceType = mdevices.get(position).getDeviceConfig();
                            String blueName=mdevices.get(position).getBluetoothName();
                            String deviceNickname= mdevices.get(position).getNickname();
                            intent.putExtra("devicemac", mac);
                            intent.putExtra("deviceNickname", deviceNickname);
                            intent.putExtra("deviceUserid",mUid);
                            intent.putExtra("device_id",mDeviceId);
                            intent.putExtra("device_type",mDeviceType);
                            intent.putExtra("blueName",blueName);

                            startActivityForResult(intent, 1);
                            MyPrint.print("mdevices..."+mdevices.get(position).toString().trim());
                        }
                    });

                }   else if(state ==4){
                        userBoolean = isNumeric(s.toString().trim());
                        // State 4 filters UserExFragment's list; the final else branch repeats
                        // this logic with a different source list and click target.
                        users =UserExFragment.mUserList;
                        uid = getIntent().getStringExtra("uid");
                        yuser = new ArrayList<>();
                        // For an empty query the filter still runs but its result is cleared, so
                        // the list shows no rows instead of every user, which an empty pattern
                        // would match.
                        if(s.toString().trim().length() ==0){
                            yuser = likeUserString(s.toString().trim());
                            yuser.clear();
                            adapter.addUserLists(yuser);
                            adapter.notifyDataSetChanged();
                        }else {
                            MyPrint.print("seach.........fff...1");
                            yuser = likeUserString(s.toString().trim());
                            adapter.addUserLists(yuser);
                            adapter.notifyDataSetChanged();
                        }
                        //如果按用户名没找到，再按昵称
                        if(yuser ==null ||yuser.size() ==0 ){
                            // Falls back to the nickname-only search when the first pass found
                            // nothing; for an empty query that result is cleared too, so the list
                            // stays empty.
                            if(s.toString().trim().length() ==0){
                                yuser = likeUserNickString(s.toString().trim());
                                yuser.clear();
                                adapter.addUserLists(yuser);
                                adapter.notifyDataSetChanged();
                            }else {
                                yuser = likeUserNickString(s.toString().trim());
                                adapter.addUserLists(yuser);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // Opens DetailedAty with the tapped user's uid, the user itself inside a
                        // bundle extra, and a date string.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(mContext, DetailedAty.class);
                                hindKeyboard();
                                if (yuser != null) {
                                    intent.putExtra("uid", yuser.get(position).getUid());
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("user", yuser.get(position));
                                    intent.putExtra("bundle", bundle);
                                    if (null != DateUtil.currentDate) {
                                        // The date is the year followed by month and day
                                        // zero-padded to two digits, so month 3 and day 5 give
                                        // "-03-05"; without DateUtil.currentDate today's date is
                                        // formatted as yyyy-MM-dd.
                                        intent.putExtra("time", DateUtil.currentDate.year + String.format("-%02d-%02d", DateUtil.currentDate.month, DateUtil.currentDate.day));
                                    } else {
                                        intent.putExtra("time", com.garsatix.ibreezee.utils.Utils.getStringDate(Calendar.getInstance().getTime(), "yyyy-MM-dd"));
                                    }
                                    startActivity(intent);
                                }
                            }
                        });
                    } else  {
                        userBoolean = isNumeric(s.toString().trim());
                        // Every state other than 0, 1, 2 and 4, including 3, filters
                        // UserManageActivity's list.
                        users =UserManageActivity.mUserList;
                        uid = getIntent().getStringExtra("uid");
                        yuser = new ArrayList<>();
                        if(s.toString().trim().length() ==0){
                            yuser = likeUserString(s.toString().trim());
                            yuser.clear();
                            adapter.addUserLists(yuser);
                            adapter.notifyDataSetChanged();
                        }else {
                            yuser = likeUserString(s.toString().trim());
                            adapter.addUserLists(yuser);
                            adapter.notifyDataSetChanged();
                        }
                        //如果按用户名没找到，再按昵称
                        if(yuser ==null ||yuser.size() ==0 ){
                            if(s.toString().trim().length() ==0){
                                yuser = likeUserNickString(s.toString().trim());
                                yuser.clear();
                                adapter.addUserLists(yuser);
                                adapter.notifyDataSetChanged();
                            }else {
                                yuser = likeUserNickString(s.toString().trim());
                                adapter.addUserLists(yuser);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                hindKeyboard();
                                if (yuser != null) {
                                    // isSuid becomes 1 when the tapped uid is among the guardian's
                                    // sub-users and 2 when it is among followed users; the second
                                    // loop runs last, so a uid found in both lists ends at 2.
                                    int isSuid = 0;
                                    for (User use : MApplication.getGuardian().getSubUsers()) {
                                        if (use.getUid().equals(yuser.get(position).getUid())) {
                                            isSuid = 1;
                                        }
                                    }
                                    for (User use : MApplication.getGuardian().getGuanzhuUsers()) {
                                        if (use.getUid().equals(yuser.get(position).getUid())) {
                                            isSuid = 2;
                                        }
                                    }
                                    MyPrint.print("xxxxx....."+isSuid);
                                    Intent intent;
                                    // Sub-users open UserDetailsAtivity with usertype 0; everyone
                                    // else opens SharedUserDetail with usertype 1 for followed
                                    // users and 0 otherwise.
                                    if (isSuid == 1) {
                                        intent = new Intent(mContext, UserDetailsAtivity.class);
                                        intent.putExtra("usertype", 0);
                                    } else {
                                        intent = new Intent(mContext, SharedUserDetail.class);
                                        if(isSuid == 2){
                                            intent.putExtra("usertype", 1);
                                        }else {
                                            intent.putExtra("usertype", 0);
                                        }
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("UserInfo",yuser.get(position));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    // Runs for every mode after its branch: an empty query hides the search prompt
                    // and the divider line.
                    if(s.toString().trim().length() ==0 ){
                        mSearch.setVisibility(View.GONE);
                        mLine.setVisibility(View.GONE);
                    }
            }

        });
        // The cancel text closes the screen with the same keyboard hiding and exit animation as
        // the back key.
        tvTips4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hindKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_show_button,R.anim.my_alpha_action);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event acts, so holding the key does not call finish repeatedly; the
        // method returns false for every key without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.anim_show_button,R.anim.my_alpha_action);
            return false;
        } else {
            return false;
        }
    }


    // 隐藏键盘
    private void hindKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can be null and hideSoftInputFromWindow needs a window token, hence both
        // checks before hiding.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void ShowKeyboard() {
        InputMethodManager m = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Returns true only when every character passes Character.isDigit, which also accepts
     * non-ASCII digits; "123" gives true, "12a" false, and an empty string true because the loop
     * never runs. Each character checked is also printed to standard output.
     */
    public static boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    //模糊搜索
    public List<Guandian> likeString(String after) {
        List<Guandian> less = new ArrayList<>();
        // Pattern.quote makes the query literal, so "." or "*" match only themselves, and find()
        // turns it into a case-insensitive substring test: "Ann" matches "joANNa". An empty query
        // matches every entry.
        Pattern pattern = Pattern.compile(Pattern.quote(after), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < friends.size(); i += 1) {
            // Entries with a null username are skipped; the contains check keeps an entry to one
            // row if the source list holds it more than once.
            if (friends.get(i).getUsername() != null && pattern.matcher(friends.get(i).getUsername()).find() && (!less.contains(friends.get(i)))) {
                less.add(friends.get(i));
            }
        }
        return less;
    }

    //模糊搜索
    public List<SleepDevice> likeDeviceString(String after) {
        List<SleepDevice> less = new ArrayList<>();
        Pattern pattern = Pattern.compile(Pattern.quote(after), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < devices.size(); i += 1) {
            // A device matches on its MAC or on its Bluetooth name; the contains check keeps it to
            // one row when both fields contain the query.
            if ((devices.get(i).getDeviceMac() != null )&& pattern.matcher(devices.get(i).getDeviceMac()).find() && (!less.contains(devices.get(i)))) {
                less.add(devices.get(i));
            }
            if ((devices.get(i).getBluetoothName() != null )&& pattern.matcher(devices.get(i).getBluetoothName()).find() && (!less.contains(devices.get(i)))) {
                less.add(devices.get(i));
            }
        }
        return less;
    }


    //用户名模糊搜索
    public List<User> likeUserString(String after) {
        List<User> less = new ArrayList<>();
        // Same literal, case-insensitive substring test as likeString.
        Pattern pattern = Pattern.compile(Pattern.quote(after), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < users.size(); i += 1) {
            String name = "";
            if (users.get(i).getUserName() != null)
                name = users.get(i).getUserName();
            else
                name = users.get(i).getNickname();
            // A user matches on username or nickname, each tested only when non-null; users whose
            // parent id equals -2 are left out, while a null parent id passes. The contains check
            // prevents a second row when both names match.
            if (users.get(i).getUserName() != null && pattern.matcher(users.get(i).getUserName()).find() && (users.get(i).getParentId() == null || users.get(i).getParentId() != -2) && (!less.contains(users.get(i)))) {
                less.add(users.get(i));
            }
            if (users.get(i).getNickname() != null  && pattern.matcher(users.get(i).getNickname()).find() && (users.get(i).getParentId() == null || users.get(i).getParentId() != -2) && (!less.contains(users.get(i)))) {
                less.add(users.get(i));
            }
        }
        return less;
    }    //昵称模糊搜索
    public List<User> likeUserNickString(String after) {
        List<User> less = new ArrayList<>();
        Pattern pattern = Pattern.compile(Pattern.quote(after), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < users.size(); i += 1) {
            String name = users.get(i).getNickname();
            // Matches on nickname alone with the same parent-id rule; there is no duplicate check,
            // so a user listed twice in the source appears twice.
            if ( pattern.matcher(users.get(i).getNickname()).find() && (users.get(i).getParentId() == null || users.get(i).getParentId() != -2) ) {
                less.add(users.get(i));
            }
        }
        return less;
    }

    // 创建ViewHolder
    class ViewHolder {
        private TextView tvFriendName;
        private TextView tvTineng;
        private TextView tvFriendNickname;
        private ImageView ivFriendHead;
    }

    // 自定义适配器
    class UserListAdapter extends BaseAdapter {
        /**
         * User rows for the user modes; it starts as an empty list so getCount works before the
         * first filter runs.
         */
        private List<User> xUsers = new ArrayList();

        /**
         * Sets the activity's inflater field, which getView uses to build rows.
         */
        public UserListAdapter() {
            inflater = getLayoutInflater();
        }

        public void addFriendList(Guandian item) {
            friends.add(item);
        }

        /**
         * These setters store the given list itself in the field rather than a copy, so the
         * adapter and the click handlers see exactly the list the filter returned.
         */
        public void addFriendsLists(List<Guandian> items) {
            friends = items;
        }
        public void addDeviceLists(List<SleepDevice> itemDevice) {
            devices = itemDevice ;
        }
        public void addUserLists(List<User> items) {
            xUsers = items;
        }

        @Override
        public int getCount() {
            // Row count comes from the list for the mode: friends for 0 and 1, devices for 2,
            // xUsers for the rest; getItem uses the same mapping.
            if(state ==0){
                return friends.size();
            }else if(state ==1){
                return friends.size();
            }
            else if(state ==2){
                return devices.size();
            }

            return xUsers.size();
        }

        @Override
        public Object getItem(int position) {
            if(state ==0){
                return friends.get(position);
            }else if(state ==1){
                return friends.get(position);
            }
            else if(state ==2){
                return devices.get(position);
            }

            return xUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and reused through the ViewHolder tag; because state never
            // changes, a visibility set in one branch is never undone by another branch.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.yy_item_friendsearch,
                        null);
                viewHolder.tvFriendName = (TextView) convertView.findViewById(R.id.tvFriendName);
                viewHolder.tvFriendNickname = (TextView) convertView
                        .findViewById(R.id.tvFriendNickname);
                viewHolder.ivFriendHead = (ImageView) convertView
                        .findViewById(R.id.ivFriendHead);
                viewHolder.tvTineng = (TextView) convertView.findViewById(R.id.tineng);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // State 0 rows come from the server parse, where username and uid still carry their
            // JSON quote marks.
            if (state == 0) {
                if(friends == null || friends.size() ==0){
                }else {
                    // subSequence(1, length - 1) removes those quotes, so a stored "\"alice\"" is
                    // shown as alice.
                    viewHolder.tvFriendName.setText(friends.get(position).getUsername().trim().subSequence(1,friends.get(position).getUsername().trim().length()-1));
                    viewHolder.tvFriendNickname.setVisibility(View.GONE);
                    // Disk and memory caching are both off, so every bind fetches the avatar
                    // again; the default avatar shows while loading and on failure.
                    RequestOptions requestOptions = new RequestOptions()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)//关掉图片缓存
                            .skipMemoryCache(true)//跳过内存缓存
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar);
                    // The uid is unquoted the same way before it goes into the getAvatar query.
                    String uid =friends.get(position).getUid();
                    Glide.with(FriendSearchActivity.this)
                            .load(HttpRestClient.BASE_URL
                                    + "api/getAvatar?uid="+uid.substring(1,uid.length()-1))
                            .apply(requestOptions)
                            .into(viewHolder.ivFriendHead);
                }

            } else if(state ==1 ) {
                // State 1 rows show the username when non-empty and the alias on the second line,
                // blank when the alias is null or empty.
                if (friends.get(position).getUsername().length() != 0) {
                    viewHolder.tvFriendName.setText(friends.get(position).getUsername());
                }
                if (friends.get(position).getAlias() != null && friends.get(position).getAlias().length() != 0) {
                    viewHolder.tvFriendNickname.setText(friends.get(position).getAlias());
                } else {
                    viewHolder.tvFriendNickname.setText("");
                }
                // The default avatar is set before the async load so a reused row does not keep
                // the previous friend's picture while the new one loads.
                viewHolder.ivFriendHead.setImageResource(R.drawable.default_avatar);
                // A remote avatar is requested only for a non-empty avatar value; the request is
                // made by uid, and a failed load falls back to the default picture.
                if (!friends.get(position).getAvatar().equals("")) {
                    bitmapUtils.display(viewHolder.ivFriendHead, HttpRestClient.BASE_URL
                            + "api/getAvatar?uid=" + friends.get(position).getUid(), new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                            viewHolder.ivFriendHead.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                            viewHolder.ivFriendHead
                                    .setImageResource(R.drawable.default_avatar);
                        }
                    });
                } else {
                    viewHolder.ivFriendHead.setImageResource(R.drawable.default_avatar);
                }
            }else if(state ==2){
                // The two text lines show Bluetooth name and MAC, each falling back to the other
                // when null, so a device with only one of them shows it on both lines.
                if(devices.get(position).getBluetoothName() != null) {
                    viewHolder.tvFriendNickname.setText(devices.get(position).getBluetoothName());
                }else {
                    viewHolder.tvFriendNickname.setText(devices.get(position).getDeviceMac());
                }
                if(devices.get(position).getDeviceMac() != null){
                    viewHolder.tvFriendName.setText(devices.get(position).getDeviceMac());
                }else {
                    viewHolder.tvFriendName.setText(devices.get(position).getBluetoothName());
                }
                // The icon follows the device config value: 1 shows the Bluetooth icon, 2 WiFi, 5
                // the NB icon, and every other value the GPRS icon.
                int deviceType =devices.get(position).getDeviceConfig();
                if(1 ==deviceType){
                    viewHolder.ivFriendHead.setImageResource(R.drawable.ic_bluetooth);
                }else if(2 ==deviceType){
                    viewHolder.ivFriendHead.setImageResource(R.drawable.ic_wifi);
                }else if(5 ==deviceType){
                    viewHolder.ivFriendHead.setImageResource(R.drawable.ic_nb);
                }else{
                    viewHolder.ivFriendHead.setImageResource(R.drawable.ic_gprs);
                }

            }else {
                // Only state 4 shows the score line; a score of exactly "0" shows the no-data
                // text, any other score follows the score label.
                if (state == 4) {
                    viewHolder.tvTineng.setVisibility(View.VISIBLE);
                    if (xUsers.get(position).getScore().equals("0")) {
                        viewHolder.tvTineng.setText(getString(R.string.simplestatisfragment_nodate));
                    } else {
                        viewHolder.tvTineng.setText(getString(R.string.simplestatisfragment_scroe) + " " + xUsers.get(position).getScore());
                    }
                }
                // In the user modes the username line is hidden even though its text is set below;
                // the visible line shows the nickname, or the username when the nickname is empty.
                viewHolder.tvFriendName.setVisibility(View.GONE);
                if (xUsers.get(position).getNickname().length() != 0) {
                    viewHolder.tvFriendNickname.setText(xUsers.get(position).getNickname());
                } else {
                    viewHolder.tvFriendNickname.setText(xUsers.get(position).getUserName());
                }
                if (xUsers.get(position).getUserName().length() != 0) {
                    viewHolder.tvFriendName.setText(xUsers.get(position).getUserName());
                }
                // Same avatar loading as state 1, with an extra null check on the avatar and no
                // default picture set before the load starts.
                if (xUsers.get(position).getAvatar() != null && !xUsers.get(position).getAvatar().equals("")) {
                    bitmapUtils.display(viewHolder.ivFriendHead, HttpRestClient.BASE_URL
                            + "api/getAvatar?uid=" + xUsers.get(position).getUid(), new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                            viewHolder.ivFriendHead.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                            viewHolder.ivFriendHead
                                    .setImageResource(R.drawable.default_avatar);
                        }
                    });
                } else {
                    viewHolder.ivFriendHead.setImageResource(R.drawable.default_avatar);
                }
            }


            return convertView;
        }
    }



    //模糊搜索
    private void SarchFriends(String searchStr) {
        // Posts the query to the user search endpoint; the reply arrives in the XCallBack, which
        // rebuilds friends and refreshes the adapter.
        String url = HttpRestClient.BASE_URL+"user/getSearchUsers?";
        Map<String, String> map = new HashMap<String, String>();
        // Milliseconds since the epoch as a decimal string; the same value goes into the map and
        // into the token.
        String timestamp = System.currentTimeMillis()+ "";
        Guandian mLogin = MApplication.getmGuanli();
        map.put("usernameOrPhone", searchStr);
        map.put("timestamp", timestamp);
        map.put("username",  mLogin.getUsername());
        // The token is the MD5 of the logged-in username, the timestamp and the fixed suffix
        // "app", joined in that order.
        map.put("token",  Utils.stringMD5(mLogin.getUsername() + timestamp + "app"));
        map.put("guardian_id", mLogin.getGuardian_id());
        MyPrint.print("search..."+"请求参数 :: " + url + "//" + map);
        XHttps.post(url, map, new XCallBack<String >() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                MyPrint.print("search..."+"请求成功" + "  result  =:" + result.toString());
                // friends is emptied before the result code is checked, so earlier results are
                // dropped on either outcome.
                friends.clear();
                JsonObject base = new JsonParser().parse(result).getAsJsonObject();
                JsonElement flag = base.get("resultcode");
                MyPrint.print("search..."+"请求成功" + flag.toString());

                // JsonElement.toString() keeps the quotes of a string value, so the comparison
                // includes them; only the "SYS000" code is treated as success.
                if (flag.toString().equals("\"SYS000\"")) {
                    MyPrint.print("search..."+"进入请求成功" + flag.toString());
                    JsonArray GuardiansArray = base .getAsJsonArray("userList");
                    Gson gson = new Gson();
                    for (int i = 0; i < GuardiansArray.size(); i++) {
                        JsonObject t = GuardiansArray.get(i).getAsJsonObject();
                        // toString() is used here too, so every stored field keeps its surrounding
                        // quotes; getView strips them from username and uid.
                        String username = t.get("username").toString();
                        String guardian_id = t.get("guardian_id").toString();
                        String phone = t.get("phone").toString();
                        String user_id = t.get("user_id").toString();
                        Guandian guandian = new Guandian();
                        guandian.setUsername(username);
                        guandian.setGuardian_id(guardian_id);
                        guandian.setPhone(phone);
                        guandian.setUid(user_id);
                        // Appends to friends, the list the adapter draws from in state 0.
                        adapter.addFriendList(guandian);
                    }

                    // An empty userList leaves the list empty and shows the user-does-not-exist
                    // toast.
                    if(GuardiansArray.size() ==0){
                        MyPrint.toast(FriendSearchActivity. this,getString(R.string.login_user_no_exist));
                    }
                    adapter.notifyDataSetChanged();
                    // The row click listener is attached only after a successful search, and hands
                    // the tapped entry, with its quoted fields, to FriendSearchDetailActivity.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(mContext, FriendSearchDetailActivity.class);
                            intent.putExtra("friends", (Serializable) friends.get(position));
                            startActivity(intent);
                        }
                    });

                } else {  //返回错误信息
                    MyPrint.print("search..."+"进入请求失败" + flag.toString());
                    // The server's error_msg is shown through toString, so a string message
                    // appears with its quote marks.
                    JsonElement error_msg = base.get("error_msg");
                    MyPrint.toast(FriendSearchActivity. this, error_msg.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request shows the same no-network message as the check made before
                // sending.
                MyPrint.toast(FriendSearchActivity.this, getString(R.string.net_nonet));

            }
        });
    }

}
