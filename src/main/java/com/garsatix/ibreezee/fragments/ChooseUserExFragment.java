/*
 * Lists the people the account can view in three expandable groups, keyed "haoyou", "guanzhu" and
 * "me", with pull-to-refresh. requestData fetches the user manager data. On success, a pool thread
 * parses subUserList, concernUserList and shareToMeUserList into User objects and stores them on
 * MApplication. It then posts message 1, and on the main thread refreshView copies the stored
 * lists into the group lists and the static ChooseUserExActivity.mUserList before updating the
 * adapter. Every message first ends the refresh. A child tap broadcasts "ChooseUser", clears the
 * selected device and unpacked sleep data, and may close the activity.
 */
package com.garsatix.ibreezee.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.Factory.ThreadPoolFactory;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.abstracts.OnClickListenerImpl;
import com.garsatix.ibreezee.adapter.PullToRefreshExpandableListAdapter;
import com.garsatix.ibreezee.atys.ChooseUserExActivity;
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

public class ChooseUserExFragment extends Fragment {
    /**
     * Insertion order sets group indices: 0 is "haoyou", 1 is "guanzhu", 2 is "me".
     */
    private List<String> mParents = new ArrayList<String>();

    private PullToRefreshExpandableListView mPullRefreshListView;
    private PullToRefreshExpandableListAdapter adapter;
    private Handler handler;
    /**
     * Values are the same list objects as the three fields below, so refreshView's clear and
     * addAll change what the adapter holds.
     */
    private Map<String, List<User>> mChildren = new HashMap<String, List<User>>();
    private List<User> mConcernUsers;//关注用户列表
    private List<User> shareToMeUserLists;//分享用户列表
    private List<User> subUserLists;//下一级用户列表
    /**
     * Index of the group expanded at start; 2 is "me", the sub-user group.
     */
    private int position=2;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built in onCreateView, which runs on the main thread, so the handler's looper is the UI
        // one. Any message (1 to 4) ends the refresh, but only 1 rebuilds the groups.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                mPullRefreshListView.onRefreshComplete();
                switch (msg.what) {
                    case 1:
                        refreshView();
                        break;
                    default:
                        break;
                }
            }
        };
        View view = inflater.inflate(R.layout.fragment_expandlistview_layout,null);

        initView(view);
        return view;
    }

    private void initView(View view) {
        mPullRefreshListView = (PullToRefreshExpandableListView)view.findViewById(R.id.realtime_userlist);
        // The lists must exist before initData puts them into mChildren, which is why they are
        // created here and initData runs later in onActivityCreated.
        mConcernUsers = new ArrayList<User>();
        shareToMeUserLists = new ArrayList<User>();
        subUserLists= new ArrayList<User>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        // Order matters: initData creates the adapter that initEvent attaches the child listener
        // to, and requestData comes last so replies find the handler and adapter ready.
        initEvent();
        requestData();
    }

    private void initData() {
        //添加数据
        mParents.add("haoyou");
        mParents.add("guanzhu");
        mParents.add("me");

        //好友
        mChildren.put("haoyou", shareToMeUserLists);
        //关注
        mChildren.put("guanzhu", mConcernUsers);
        //我的下级
        mChildren.put("me", subUserLists);
        // The adapter receives the map itself, not copies, plus the list view.
        adapter = new PullToRefreshExpandableListAdapter(mParents, mChildren,getActivity(),mPullRefreshListView);
        mPullRefreshListView.getRefreshableView().setAdapter(adapter);
        mPullRefreshListView.getRefreshableView().expandGroup(position);
    }
    private void initEvent() {
        // The adapter decides isfinish; the broadcast and resets run on every child tap, and the
        // activity closes only when isfinish is true.
        adapter.setOnChildClickListener(new OnClickListenerImpl() {
            @Override
            public void onClick(boolean isfinish) {
                BroadCastUtils.sendBroadCast("ChooseUser");
                // Clearing the selected device means ChooseDeviceFragment will mark no row until a
                // device is picked again.
                MainActivity.device = "";
                SleepUnpack.clearData();
                if (isfinish){
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
                }
            }
        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                requestData();
            }
        });
        // Glide image loads pause while flinging or dragging and resume when the list goes idle.
        // getActivity() is checked because the fragment may be detached when a scroll event
        // arrives.
        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    case OnScrollListener.SCROLL_STATE_FLING:
                        try{
                            if (getActivity()!=null){
                                Glide.with(getActivity()).pauseRequests();//代表正在滚动
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        try{
                            if (getActivity()!=null){
                                Glide.with(getActivity()).resumeRequests();//空闲状态
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        try{
                            if (getActivity()!=null){
                                Glide.with(getActivity()).pauseRequests();  //手指正在滑动
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    public void requestData(){
        HttpRestClient.getUserManager(new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Message 4 only ends the refresh; it is sent before the result code check, so the
                // spinner stops even when parsing later fails.
                handler.sendEmptyMessage(4);
                MyPrint.print("getusermanager..."+response.toString());
                String resultcode = "";
                try {
                    resultcode = response.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Parsing runs only when MyPrint.checkResultCode accepts resultcode; otherwise
                // error_msg is toasted and the groups keep their current contents.
                if (MyPrint.checkResultCode(getActivity(), resultcode)){
                    Runnable runnable=new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<User> mUsers = new ArrayList<>();
                                JSONArray subJsonArray = response.getJSONArray("subUserList");
                                List<User> subUsers = new ArrayList<>();
                                // Every getString throws on a missing key, which aborts the whole
                                // task at the outer catch, so a single bad entry stops message 1
                                // from being sent.
                                for (int i=0;i<subJsonArray.length();i++){
                                    JSONObject jo =(JSONObject) subJsonArray.get(i);
                                    User subUser = new User();
                                    subUser.setBirdthday(jo.getString("birthday"));
                                    subUser.setAvatar(jo.getString("avatar"));
                                    subUser.setAccount(jo.getString("phone"));
                                    subUser.setNickname(jo.getString("nickname"));
                                    subUser.setAvatar(jo.getString("avatar"));
                                    subUser.setRemark(jo.getString("remark"));
                                    // An empty age string becomes 0; "34" is read with getInt as
                                    // 34.
                                    subUser.setAge(jo.getString("age").length() == 0 ? 0 : jo.getInt("age"));
                                    subUser.setUid(jo.getString("user_id"));
                                    subUser.setSex(jo.getString("sex"));
                                    // A missing or malformed device object sets the id, name and
                                    // MAC to "", and the device type keeps the User default. A
                                    // failure at device_config also overwrites fields already set
                                    // from that object.
                                    try{
                                        JSONObject deviceJO = jo.getJSONObject("device");
                                        subUser.setDevice_id(deviceJO.getString("device_id"));
                                        subUser.setBluetooth_name(deviceJO.getString("bluetooth_name"));
                                        subUser.setDevice_mac(deviceJO.getString("device_mac"));
                                        subUser.setDevice_type(deviceJO.getInt("device_config"));
                                    }catch (Exception e){
                                        subUser.setDevice_id("");
                                        subUser.setBluetooth_name("");
                                        subUser.setDevice_mac("");
                                    }
                                    String weight = jo.getString("weight");
                                    // An empty weight or height becomes 0; "65" parses to 65. A
                                    // non-numeric value throws NumberFormatException, which ends
                                    // the task at the outer catch.
                                    int wei = Integer.parseInt(weight.length()==0?"0":weight);
                                    String height = jo.getString("height");
                                    int hei = Integer.parseInt(height.length()==0?"0":height);
                                    subUser.setWeight(wei);
                                    subUser.setHeight(hei);
                                    subUsers.add(subUser);
                                    mUsers.add(subUser);
                                }

                                // Sub users are stored before the next arrays are read, so a
                                // failure in a later array leaves this list updated while message
                                // 1 is never sent.
                                MApplication.getGuardian().setSubUsers(subUsers);

                                JSONArray concernJsonArray = response.getJSONArray("concernUserList");
                                List<User> concernUserss = new ArrayList<>();
                                for (int i=0;i<concernJsonArray.length();i++){
                                    JSONObject jo =(JSONObject) concernJsonArray.get(i);
                                    User shareToMeUser = new User();
                                    shareToMeUser.setAvatar(jo.getString("avatar"));
                                    shareToMeUser.setBirdthday(jo.getString("birthday"));
                                    shareToMeUser.setNickname(jo.getString("nickname"));
                                    shareToMeUser.setAccount(jo.getString("phone"));
                                    shareToMeUser.setUid(jo.getString("user_id"));
                                    shareToMeUser.setSex(jo.getString("sex"));
                                    shareToMeUser.setAge(jo.getString("age").length() == 0 ? 0 : jo.getInt("age"));
                                    shareToMeUser.setRemark(jo.getString("remark"));
                                    // Only concern users carry an organisation name; shared users
                                    // below have neither orgname nor device fields.
                                    shareToMeUser.setOrgname(jo.getString("orgname"));
                                    try{
                                        JSONObject json = jo.getJSONObject("device");
                                        shareToMeUser.setDevice_id(json.getString("device_id"));
                                        shareToMeUser.setBluetooth_name(json.getString("bluetooth_name"));
                                        shareToMeUser.setDevice_mac(json.getString("device_mac"));
                                        shareToMeUser.setDevice_type(json.getInt("device_config"));
                                    }catch (Exception e){
                                        shareToMeUser.setDevice_id("");
                                        shareToMeUser.setBluetooth_name("");
                                        shareToMeUser.setDevice_mac("");
                                    }
                                    concernUserss.add(shareToMeUser);

                                }
                                // The concern list is stored through MApplication.getmGuanli(),
                                // unlike the sub and shared lists, which go through getGuardian().
                                MApplication.getmGuanli().setGuanzhuUsers(concernUserss);

                                JSONArray shareToMeJsonArray = new JSONArray();
                                shareToMeJsonArray = response.getJSONArray("shareToMeUserList");
                                List<User> shareToMeUsers = new ArrayList<>();
                                for (int i=0;i<shareToMeJsonArray.length();i++){
                                    JSONObject jo = (JSONObject)shareToMeJsonArray.get(i);
                                    User shareToMeUser = new User();
                                    String phone = jo.getString("phone");
                                    String userid = jo.getString("user_id");
                                    shareToMeUser.setBirdthday(jo.getString("birthday"));
                                    // parentId takes the numeric user_id, for example "1024" gives
                                    // 1024; a non-numeric id throws and aborts the whole parse.
                                    shareToMeUser.setParentId(Integer.parseInt(userid));
                                    shareToMeUser.setAvatar(jo.getString("avatar"));
                                    shareToMeUser.setAccount(phone);
                                    shareToMeUser.setNickname(jo.getString("nickname"));
                                    shareToMeUser.setAvatar(jo.getString("avatar"));
                                    shareToMeUser.setRemark(jo.getString("remark"));
                                    shareToMeUser.setSex(jo.getString("sex"));
                                    String ages = jo.getString("age");
                                    // Same empty-means-0 rule as above, but parsed with
                                    // Integer.parseInt, so "" gives 0 and "7" gives 7.
                                    int a = Integer.parseInt(ages.length()==0?"0":ages);
                                    shareToMeUser.setAge(a);
                                    shareToMeUser.setUid(userid);
                                    shareToMeUsers.add(shareToMeUser);
                                    mUsers.add(shareToMeUser);
                                }

                                MApplication.getGuardian().setSharedUsers(shareToMeUsers);
                                // Sent only after all three arrays parse, so refreshView never
                                // runs on a half-finished parse.
                                handler.sendEmptyMessage(1);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    };
                    ThreadPoolFactory.getmNormalThread().submitTask(runnable);
                }else {
                    try {
                        String errormsg = response.getString("error_msg");
                        MyPrint.toast(getActivity(), errormsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure overloads send a code the handler only uses to end the refresh, 2
                // or 3; the groups are left as they were.
                handler.sendMessage(Message.obtain(handler,2));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.sendMessage(Message.obtain(handler,3));
            }
        });
    }


    /**
     * Rebuilds every view list from MApplication in the order sub, shared, concern. For example, 2
     * sub, 1 shared and 3 concern users leave 6 entries in ChooseUserExActivity.mUserList in that
     * order. A null list is skipped and its group stays empty.
     */
    private void refreshView(){
        ChooseUserExActivity.mUserList.clear();
        subUserLists.clear();
        shareToMeUserLists.clear();
        mConcernUsers.clear();
        // The map is cleared and re-filled with the same keys and list objects, so the group order
        // in mParents still matches.
        mChildren.clear();

        if(MApplication.getGuardian() !=null){

            if (MApplication.getGuardian().getSubUsers()!=null) {
                subUserLists.addAll(MApplication.getGuardian().getSubUsers());
                ChooseUserExActivity.mUserList.addAll(MApplication.getGuardian().getSubUsers());
            }
            if (MApplication.getGuardian().getSharedUsers() !=null) {
                shareToMeUserLists.addAll(MApplication.getGuardian().getSharedUsers());
                ChooseUserExActivity.mUserList.addAll(MApplication.getGuardian().getSharedUsers());
            }

            if (MApplication.getGuardian().getGuanzhuUsers() !=null){
                mConcernUsers.addAll(MApplication.getGuardian().getGuanzhuUsers());
                ChooseUserExActivity.mUserList.addAll(MApplication.getGuardian().getGuanzhuUsers());
            }
        }
        //好友
        mChildren.put("haoyou", shareToMeUserLists);
        //关注
        mChildren.put("guanzhu", mConcernUsers);
        //我的下级
        mChildren.put("me", subUserLists);
        // update hands the adapter the same parents and map, so it redraws from the lists just
        // refilled.
        adapter.update(mParents, mChildren);
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}
