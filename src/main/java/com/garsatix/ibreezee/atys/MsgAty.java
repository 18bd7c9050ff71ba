/*
 * Shows the alert messages of the user whose id and nickname arrive in the intent. They are
 * fetched from HttpRestClient.getUserMsg each time the screen resumes or is pulled to refresh. A
 * successful reply is flattened into two parallel lists: mUserLists holds a view type per row ("0"
 * for a date heading, "1" for a message), and mMsgLists holds that row's text. Only the type list
 * is handed to UserMsgAdapter, which reads the text at the same position from mMsgLists, so both
 * lists must be filled together and in the same order. A reply carrying HttpRestClient.LOGINAGAIN
 * broadcasts "loginagain" and closes the screen.
 */
package com.garsatix.ibreezee.atys;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.ListBaseAdapter;
import com.garsatix.ibreezee.adapter.viewholder.SuperViewHolder;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.MsgData;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.MyPrint;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.user_msg_ui)
public class MsgAty extends SwipeActivity {

    @ViewInject(R.id.user_msg_list)
    private LRecyclerView mRecyclerView;

    private UserMsgAdapter mDataAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    @ViewInject(R.id.anLlBack)
    private LinearLayout mLeftBack;
    @ViewInject(R.id.anLlRight)
    private LinearLayout mRight;
    @ViewInject(R.id.anTvTitle)
    private TextView mTitle;
    @ViewInject(R.id.anTvBack)
    private TextView anTvBack;

    /**
     * Row view types as strings. getItemViewType parses them to int, so each entry must be a
     * number.
     */
    private List<String> mUserLists  = new ArrayList<>();
    /**
     * Row text at the same index as its type. A message row is its alert text and duration, then
     * "*", then start and end joined by "~".
     */
    private List<String> mMsgLists  = new ArrayList<>();
    /**
     * Both come from intent extras; uid is the only argument to the message request.
     */
    private String uid,nickname;

    @Override
    public void initView() {
        // Binds the @ViewInject fields before any of them is used below.
        x.view().inject(MsgAty.this);
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        nickname = intent.getStringExtra("nickname");
        mTitle.setText(nickname);
        anTvBack.setText("");
        mRight.setVisibility(View.GONE);
        mLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initRecyclerView();
    }

    /**
     * The adapter gets only the type strings; row text is read later from mMsgLists by position.
     */
    private void addItems(List<String> datas) {
        mDataAdapter.addAll(datas);
        mDataAdapter.notifyDataSetChanged();

    }

    private void initRecyclerView() {
        mDataAdapter = new UserMsgAdapter(this);
        // The wrapper adapter is the one set on the view and notified after each load, while the
        // inner adapter holds the data.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mDataAdapter.notifyDataSetChanged();

        mRecyclerView.setHasFixedSize(true);

        //设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置下拉刷新样式
        mRecyclerView.setRefreshProgressStyle(23);
        //设置箭头图片
        mRecyclerView.setArrowImageView(R.drawable.base_refresh_head_arrow);
        //设置加载更多样式
        mRecyclerView.setLoadingMoreProgressStyle(22);
        // A pull first empties the current rows, so stale rows are not shown while the request is
        // pending, then fetches again.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                getMsgfromNet();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen starts from an empty adapter and reloads. This relies on
        // initRecyclerView having already created mDataAdapter.
        mDataAdapter.clear();
        getMsgfromNet();
    }

    public void getMsgfromNet() {
        // Every callback calls refreshComplete(0), so the pull-to-refresh indicator stops on
        // failure as well as on success.
        HttpRestClient.getUserMsg(uid, new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mRecyclerView.refreshComplete(0);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mRecyclerView.refreshComplete(0);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Cleared at the start of each success, so a reload replaces rows rather than
                // appending to them.
                mUserLists.clear();
                mMsgLists.clear();

                MyPrint.print("msgData......." + response.toString());

                // Stays empty if the reply lacks "resultcode"; the JSONException is only printed.
                String resultcode = "";
                try {
                    resultcode = response.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (MyPrint.checkResultCode(MsgAty.this, resultcode)) {

                    Gson gson=new Gson();
                    MsgData msgData = gson.fromJson(response.toString(), MsgData.class);
                    MyPrint.print("msgData..." + msgData.toString());
                    MyPrint.print("msgData...MMM>...." + msgData.getDetailMessage().size());
                    List<MsgData.DetailMessageBean>  detailMessageBeen = msgData.getDetailMessage();
                    // Example: one day with two messages yields types ["0","1","1"] and texts
                    // [date, first, second], keeping both lists the same length.
                    for (int i = 0; i < detailMessageBeen.size(); i++) {
                        MsgData.DetailMessageBean detailMessageBean = detailMessageBeen.get(i);
                        // "0" 为日期标题项，"1" 为消息内容项
                        mUserLists.add("0");
                        mMsgLists.add(detailMessageBean.getDate());

                        List<MsgData.DetailMessageBean.MessageInfoBean> msg = detailMessageBean.getMessageInfo();
                        for (MsgData.DetailMessageBean.MessageInfoBean aMsg : msg) {

                            mUserLists.add("1");
                            String mAlertMsg = "";
                            // Types 1 to 7 pick a string resource. Any other type leaves the
                            // prefix empty, so only the duration and times appear.
                            switch (aMsg.getType()) {
                                case 1:
                                    mAlertMsg += getString(R.string.hrquick);
                                    break;
                                case 2:
                                    mAlertMsg += getString(R.string.hrslow);
                                    break;

                                case 3:
                                    mAlertMsg += getString(R.string.rrquick);
                                    break;
                                case 4:
                                    mAlertMsg += getString(R.string.rrslow);
                                    break;
                                case 5:
                                    mAlertMsg += getString(R.string.rrstop);
                                    break;
                                case 6:
                                    mAlertMsg += getString(R.string.yisituoli);
                                    break;
                                case 7:
                                    mAlertMsg += getString(R.string.device_no_net);
                                    break;
                            }

                            // With type 3, duration "12", start "08:00" and end "08:12", the text
                            // is the rrquick string followed by "12*08:00~08:12".
                            mMsgLists.add(mAlertMsg + aMsg.getDuration()+"*"+aMsg.getStartDate()+"~"+aMsg.getEndDate());
                        }
                    }
                    // The adapter is emptied again before adding, so rows from an earlier load are
                    // not doubled.
                    mDataAdapter.clear();
                    addItems(mUserLists);
                    mRecyclerView.refreshComplete(0);
                    mLRecyclerViewAdapter.notifyDataSetChanged();

                } else if (resultcode.equals(HttpRestClient.LOGINAGAIN)) {// 如果被踢出，广播接受
                    // 出现这个错误码后应该重新登录。
                    mRecyclerView.refreshComplete(0);
                    String error_msg;
                    try {
                        // If "error_msg" is missing, the exception skips both the broadcast and
                        // finish, leaving the screen open.
                        error_msg = response.getString("error_msg");
                        Intent i = new Intent();
                        i.setAction("loginagain");
                        i.putExtra("loginagain", error_msg);
                        sendBroadcast(i);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mRecyclerView.refreshComplete(0);
                    String error_msg;
                    try {
                        // Shows the server's error_msg as a toast; a missing field only prints the
                        // exception.
                        error_msg = response.getString("error_msg");
                        MyPrint.toast(MsgAty.this, error_msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Binds the type strings in mDataList to one of two layouts. Heading rows show the date, and
     * message rows split their text at "*".
     */
    public class UserMsgAdapter extends ListBaseAdapter<String> {
        private LayoutInflater mInflater;

        public UserMsgAdapter(Context context) {
            super(context);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both layouts are inflated on every call, and the one matching viewType is returned:
            // 0 gives the heading, any other type the message body.
            View headview = mInflater.inflate(R.layout.msg_item_head, parent, false);
            View bodyview = mInflater.inflate(R.layout.msg_item_body, parent, false);

            if (viewType == 0) {
                return new SuperViewHolder(headview);
            } else {
                return new SuperViewHolder(bodyview);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // "0" maps to 0 and "1" to 1; a non-numeric entry would throw NumberFormatException.
            return Integer.parseInt(mDataList.get(position));
        }


        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            if (holder.getItemViewType() == 0) {
                TextView msg = (TextView) holder.getView( R.id.msg_detail );
                msg.setText("" + mMsgLists.get(position));
            } else {
                TextView body_title = (TextView) holder.getView( R.id.msg_body_detail );
                TextView body_time = (TextView) holder.getView( R.id.msg_body_time );

                // 内容与时间以 "*" 分隔
                String string = mMsgLists.get(position);
                // Splits at the first "*": text before it goes to the title and the rest to the
                // time. So "X12*08:00~08:12" shows "X12" and "08:00~08:12".
                int indexOf = string.indexOf("*");
                body_title.setText(string.substring(0, indexOf));
                body_time.setText(string.substring(indexOf + 1, string.length()));
            }
            MyPrint.print("msgData...setadapter..." + mDataList.get(position));
        }


        @Override
        public int getLayoutId() {
            return R.layout.msg_item_head;
        }
    }


}
