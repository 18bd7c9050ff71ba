/*
 * Shows a friend list fetched from the server, with pull-to-refresh, a banner for pending friend
 * requests, a text filter and an add-friend dialog. onResume resets the static friends list and
 * forces a refresh; the refresh listener clears the adapter and calls requestData, which posts -1
 * to PreviewHandler when online (running loadData) or -3 when offline (showing a no-network
 * message). loadData parses the response into friends and newFriends, switches the visible views
 * by which of the two lists are empty, and copies friends into the adapter and into friendList and
 * desplayList. Typing in etInfo rebuilds the adapter from likeString, a case-insensitive username
 * match over friends.
 */
package com.garsatix.ibreezee.atys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.an.base.utils.DUtilsBitmap;
import com.an.base.utils.NetBroadcastReceiverUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.ListBaseAdapter;
import com.garsatix.ibreezee.adapter.viewholder.SuperViewHolder;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.ChineseSpelling;
import com.garsatix.ibreezee.utils.FirstLetterUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.XCRoundRectImageView;
import com.garsatix.ibreezee.view.widget.AlertTipsDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 好友
 */
@ContentView(R.layout.activity_friendmanage)
public class FriendManageActivity extends SwipeActivity {

    /**
     * Binds the views, sets the title bar and wires the RecyclerView; it does not load data
     * itself, since the first load comes from the forced refresh in onResume.
     */
    @Override
    public void initView() {
        // Must run before any @ViewInject field is touched: until injection, every annotated view
        // field below is still null.
        x.view().inject(this);
        anIvRight.setImageResource(R.drawable.ic_01friend);
        anTvTitle.getPaint().setFakeBoldText(false);
        anTvTitle.setText(getString(R.string.StringFriendManage));
        anTvBack.setText(getString(R.string.StringCenter));

        anPb.setVisibility(View.GONE);
        anTvBack.setVisibility(View.INVISIBLE);
        anTvRight.setVisibility(View.GONE);

        // searchList, friendList and desplayList are only used by the search helper and the
        // unattached textWatcher; the adapter keeps its own copy of the rows.
        searchList = new ArrayList<Guandian>();
        friendList = new ArrayList<Guandian>();
        desplayList = new ArrayList<Guandian>();
        mDataAdapter = new FriendListAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // The new-friend banner stays hidden until loadData finds at least one pending request.
        rlNewFriends.setVisibility(View.GONE);
        // The adapter uses this loader to fetch avatars that are not yet in the cache directory.
        bitmapUtils = new BitmapUtils(FriendManageActivity.this);

        mDataAdapter.notifyDataSetChanged();
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(23);// 刷新的类型
        mRecyclerView.setArrowImageView(R.drawable.base_refresh_head_arrow);
        mRecyclerView.setLoadingMoreProgressStyle(22);
        // Each pull, and each forceToRefresh from onResume, empties the rows and resets the
        // counter before requesting, so addItems in loadData starts from an empty list rather than
        // appending duplicates.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                requestData();
            }
        });
        mRecyclerView.setLoadMoreEnabled(false);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(FriendManageActivity.this, FriendDetailActivity.class);
                // The position indexes the rows currently held by the adapter, filtered or not.
                // Request code 1 is used here; onActivityResult only passes the result to super.
                intent.putExtra("friends", mDataAdapter.getItemAt(position));
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * A back press with repeat count 0 closes the screen with the slide-right animation, so
     * held-key repeats do nothing. The method returns false for every key and never calls super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return false;
    }

    private static final String TAG = "lzy";
    /**
     * Static, so it is shared by every instance of this screen. onResume replaces it with a new
     * empty list, loadData fills it, and deleteFriend empties it. likeString reads it, so it must
     * be non-null before the first keystroke in etInfo.
     */
    public static List<Guandian> friends;
    @ViewInject(R.id.etInfo)
    private TextView etInfo;
    @ViewInject(R.id.rl_serach)
    private RelativeLayout mRl_search;
    /**
     * Holds the output of search(); it is cleared at the start of every search call.
     */
    private List<Guandian> searchList;
    /**
     * Snapshot of the last successful load, used as the source list when filtering with search().
     */
    private List<Guandian> friendList;
    /**
     * Rows chosen for display by the textWatcher filter: all of friendList when the keyword is
     * empty, otherwise the search result.
     */
    private List<Guandian> desplayList;
    private PopupWindow pw;
    @ViewInject(R.id.tvgosearch)
    private TextView goseach;
    @ViewInject(R.id.btnBindDevice)
    private Button btnBindDevice;
    @ViewInject(R.id.tvMsg)
    private TextView tvMsg;
    @ViewInject(R.id.anTvRight)
    private TextView anTvRight;
    @ViewInject(R.id.anLlRight)
    private LinearLayout anLlRight;
    @ViewInject(R.id.anLlBack)
    private LinearLayout anLlBack;
    @ViewInject(R.id.anIvRight)
    private ImageView anIvRight;
    @ViewInject(R.id.anTvBack)
    private TextView anTvBack;
    @ViewInject(R.id.friends_list_msg)
    private LinearLayout mFriendsMsg;
    @ViewInject(R.id.anTvTitle)
    private TextView anTvTitle;
    @ViewInject(R.id.anPb)
    private ProgressBar anPb;
    @ViewInject(R.id.rlNewFriends)
    private RelativeLayout rlNewFriends;
    @ViewInject(R.id.iv)
    private ImageView anIv;
    @ViewInject(R.id.tvTips4)
    private TextView tvTips4;

    private AlertDialog cardDLG;
    private BitmapUtils bitmapUtils;

    private static final int TOTAL_COUNTER = 30;
    private static final int REQUEST_COUNT = 10;
    /**
     * Static and counts rows added through addItems since the last refresh. Example: a load of 5
     * friends sets it to 5, and a filter that keeps 2 of them raises it to 7, since only a refresh
     * resets it.
     */
    private static int mCurrentCounter = 0;
    private boolean isFirstEnter = true;
    private AlertTipsDialog alertTipsDialog = null;
    @ViewInject(R.id.friend_list)
    private LRecyclerView mRecyclerView = null;
    private FriendListAdapter mDataAdapter = null;
    /**
     * Created as a field, so it is bound to the thread that builds the activity, and its messages
     * run there, where touching views is allowed.
     */
    private PreviewHandler mHandler = new PreviewHandler(this);
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Keeps only a weak reference to the activity, so a queued message does not hold a finished
     * screen in memory. Message codes: -3 no network, -2 refresh views, -1 load from server, 1
     * fill the new-request banner.
     */
    private class PreviewHandler extends Handler {

        private WeakReference<FriendManageActivity> ref;

        PreviewHandler(FriendManageActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FriendManageActivity activity = ref.get();
            // Drops the message once the activity is collected or finishing, so no view is touched
            // after the screen closes.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Offline: ends the refresh spinner, hides the list and shows the no-network text
                // in the message panel, without the bind button.
                case -3:
                    activity.mRecyclerView.refreshComplete(0);
                    activity.notifyDataSetChanged();
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    mFriendsMsg.setVisibility(View.VISIBLE);
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText(R.string.net_fridend);
                    btnBindDevice.setVisibility(View.INVISIBLE);
                    anPb.setVisibility(View.INVISIBLE);
                    break;
                case -2:
                    activity.notifyDataSetChanged();
                    anPb.setVisibility(View.INVISIBLE);
                    break;
                // Online: requestData sends this to start the server fetch.
                case -1:
                    activity.loadData();
                    break;
                // Sent only from loadData after it has checked that newFriends is non-empty, so
                // get(0) is valid here. The banner shows the first applicant's name and avatar,
                // with default_avatar as both placeholder and error image.
                case 1:
                    String name = newFriends.get(0).getUsername();
                    MyPrint.print("newFriends" + newFriends.toString());
                    tvTips4.setText("( " + name + "  " + getString(R.string.StringFriendNewFriendRequest));
                    RequestOptions glideopt = new RequestOptions().centerCrop().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar);
                    Glide.with(FriendManageActivity.this).load(HttpRestClient.BASE_URL + "api/getAvatar?uid=" + newFriends.get(0).getUid()).apply(glideopt).into(anIv);
                    break;
            }
        }
    }

    /**
     * Pending friend requests from the last load. loadData clears and refills it, and the banner
     * passes it whole to FriendRequestActivity as a Serializable extra.
     */
    final List<Guandian> newFriends = new ArrayList<>();

    private void notifyDataSetChanged() {
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Appends to the adapter without notifying it; callers notify afterwards. The count feeds
     * mCurrentCounter.
     */
    private void addItems(List<Guandian> list) {
        mDataAdapter.addAll(list);
        mCurrentCounter += list.size();
    }

    /**
     * Chooses between loading and the offline message by connectivity, and goes through the
     * handler so that both paths share the same view updates.
     */
    private void requestData() {
        boolean status = NetBroadcastReceiverUtils.isConnectedToInternet(this);
        if (status) {
            mHandler.sendEmptyMessage(-1);
        } else {
            mHandler.sendEmptyMessage(-3);
        }
    }

    /**
     * Binds each friend row to an avatar and a display name. getItemAt lets the click listener
     * fetch the Guandian behind a row.
     */
    private class FriendListAdapter extends ListBaseAdapter<Guandian> {
        public FriendListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.yy_item_friendmanage;
        }

        private Guandian getItemAt(int position) {
            return mDataList.get(position);
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, final int position) {
            final Guandian guandian = mDataList.get(position);
            final TextView tvFriendName = (TextView) holder.getView(R.id.tvFriendName);
            final XCRoundRectImageView ivFriendHead = (XCRoundRectImageView) holder.getView(R.id.ivFriendHead);
            // Avatars are cached as files named by uid directly in the app cache directory. The
            // load callback below writes that same path, so later binds read from disk instead of
            // the network.
            String massegephoto = getCacheDir().getAbsolutePath() + "/" + guandian.getUid();

            // decodeFile gives null when no file exists for this uid yet, and that null selects
            // the network branch.
            mBitmap = BitmapFactory.decodeFile(massegephoto);
            if (mBitmap != null) {
                ivFriendHead.setImageBitmap(mBitmap);
            } else {
                // The default avatar shows while loading. onLoadFailed sets it again, so a failed
                // fetch does not leave the last loaded image in a recycled view.
                bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
                bitmapUtils.display(ivFriendHead, HttpRestClient.BASE_URL + "api/getAvatar?uid=" + guandian.getUid(), new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        // The bitmap is shown first, then saved under the cache directory with the
                        // uid as file name, which is the file the next bind decodes.
                        ivFriendHead.setImageBitmap(bitmap);
                        String dlgPath = getCacheDir().getAbsolutePath() + "/";
                        DUtilsBitmap.INSTANCE.saveBitmap(bitmap, dlgPath, guandian.getUid());
                    }

                    @Override
                    public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                        ivFriendHead.setImageResource(R.drawable.default_avatar);
                    }
                });
            }
            // A non-empty alias is appended in parentheses. Example: username "Li" with alias
            // "Dad" shows "Li(Dad)", and an empty alias shows just "Li".
            if (guandian.getAlias().length() != 0) {
                tvFriendName.setText(guandian.getUsername() + "(" + guandian.getAlias() + ")");

            } else {
                tvFriendName.setText(guandian.getUsername());
            }
        }
    }

    /**
     * Scratch field for the decoded cache bitmap. It is overwritten on every bind and read only
     * within that bind.
     */
    private Bitmap mBitmap;

    /**
     * Fills searchs from friends and returns that same list, so the caller's list is both cleared
     * and filled. Keys starting with 0, 1 or + are treated as phone-like and matched as substrings
     * of phone or username. Any other key is converted by ChineseSpelling and matched through
     * contains, with a raw substring match on phone as a fallback.
     */
    public static List<Guandian> search(String key, List<Guandian> friends,
                                        List<Guandian> searchs) {
        searchs.clear();
        // Example: key "138" takes this branch and keeps friends whose phone or username contains
        // "138". Friends with a null phone or a null username are skipped here.
        if (key.startsWith("0") || key.startsWith("1") || key.startsWith("+")) {
            for (Guandian friend : friends) {
                if (friend.getPhone() != null && friend.getUsername() != null) {
                    if (friend.getPhone().contains(key)
                            || friend.getUsername().contains(key)) {
                        searchs.add(friend);
                    }
                }
            }
            return searchs;
        }
        ChineseSpelling finder = ChineseSpelling.getInstance();
        for (Guandian friend : friends) {
            // The same key is converted on every pass, so getSpelling returns the same string for
            // each friend.
            finder.setResource(key);
            if (contains(friend, finder.getSpelling())) {
                searchs.add(friend);
            } else if (friend.getPhone().contains(key)) {
                searchs.add(friend);
            }
        }
        return searchs;
    }

    /**
     * True when key is found in the username's first-letter form (only for keys shorter than 6
     * characters), or else in its full spelling. Both matches ignore case, and key is compiled as
     * a regular expression pattern without quoting. An empty username returns false.
     */
    public static boolean contains(Guandian friend, String key) {
        if (TextUtils.isEmpty(friend.getUsername())) {
            return false;
        }

        boolean contains = false;
        // Example: a 3-character key is tried first against FirstLetterUtil's form and then
        // against the full spelling. A 6-character or longer key goes straight to the full
        // spelling.
        if (key.length() < 6) {
            final String spelling = FirstLetterUtil.getFirstLetter(friend
                    .getUsername());
            contains = Pattern.compile(key, Pattern.CASE_INSENSITIVE)
                    .matcher(spelling).find();
        }

        if (!contains) {
            final ChineseSpelling finder = ChineseSpelling.getInstance();
            finder.setResource(friend.getUsername());
            contains = Pattern.compile(key, Pattern.CASE_INSENSITIVE)
                    .matcher(finder.getSpelling()).find();
        }

        return contains;

    }

    // 按关键字过滤好友列表
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
        }

        // Filters friendList into desplayList. With no loaded friends the keyword is ignored.
        @Override
        public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            String keyword = sequence.toString();
            if (friendList.size() != 0) {
                if (keyword.isEmpty()) {
                    searchList.clear();
                    desplayList.clear();
                    desplayList.addAll(friendList);
                } else {
                    searchList.clear();
                    desplayList.clear();
                    desplayList.addAll(search(keyword, friendList, searchList));
                }
                mDataAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    private EditText mAddFriend;
    private View view;

    /**
     * Returns the friends whose username contains searchStr, ignoring case. Pattern.quote makes
     * regex symbols match literally, so "a.b" only matches the text "a.b". An empty string matches
     * every friend.
     */
    public List<Guandian> likeString(String searchStr) {
        List<Guandian> search = new ArrayList<Guandian>();
        Pattern p = Pattern.compile(Pattern.quote(searchStr), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < friends.size(); i++) {
            Matcher match = p.matcher(friends.get(i).getUsername());
            if (match.find()) {
                search.add(friends.get(i));
            }
        }

        return search;
    }

    /**
     * Each time the screen comes to the foreground, the static list is replaced and a full reload
     * starts through forceToRefresh, which runs the refresh listener set in initView.
     */
    @Override
    public void onResume() {
        super.onResume();
        friends = new ArrayList<Guandian>();
        mRecyclerView.forceToRefresh();
    }

    /**
     * Wires the title-bar buttons, the search entries and the live filter on etInfo.
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        anLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // The search text and the right title-bar button both open FriendSearchActivity with state
        // 0. The search row below opens it with state 1.
        goseach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FriendSearchActivity.class);
                intent.putExtra("state", 0);
                startActivity(intent);
            }
        });
        anLlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FriendSearchActivity.class);
                intent.putExtra("state", 0);
                startActivity(intent);
            }
        });
        etInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            // Each edit rebuilds the adapter from likeString over the static friends list, so a
            // row position in the click listener refers to the filtered rows.
            @Override
            public void afterTextChanged(Editable s) {
                List<Guandian> search = likeString(s.toString());
                mDataAdapter.clear();
                addItems(search);
                notifyDataSetChanged();
                mDataAdapter.notifyDataSetChanged();
            }
        });
        mRl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FriendSearchActivity.class);
                intent.putExtra("state", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
    }

    /**
     * 删除好友
     */
    public void deleteFriend(final Guandian guandian) {
        // Sends a delete request for one friend. The network-level failure overloads only log the
        // status and body.
        HttpRestClient.deleteFriend(guandian, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                MyPrint.print("删除好友+ statusCode.." + statusCode + "  " + "response..."
                        + (responseString != null ? responseString.toString() : "null"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyPrint.print("删除好友" + " statusCode.." + statusCode + "  "
                        + "errorresponse..."
                        + (errorResponse != null ? errorResponse.toString() : "null"));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The static list is emptied for every success response, before the result code is
                // checked. It is filled again only by the next loadData.
                friends.clear();
                try {
                    String resultcode = response.getString("resultcode");
                    MyPrint.print("删除好友...response...." + response.toString());
                    // checkResultCode decides success. On success the deletion toast is shown and
                    // the method returns.
                    if (MyPrint.checkResultCode(FriendManageActivity.this, resultcode)) {
                        MyPrint.print("删除好友成功.." + response.toString());
                        StringBuilder deldevices = new StringBuilder();
                        if (deldevices.length() == 0) {
                            MyPrint.toast(FriendManageActivity.this, getString(R.string.FriendsManage_delete));
                            return;
                        }
                        HttpRestClient.unshareDevicesToFriend(deldevices.toString(), new JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                String resultcode = "";
                                MyPrint.print("response..." + response);
                                try {
                                    resultcode = response.getString("resultcode");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (MyPrint.checkResultCode(FriendManageActivity.this, resultcode)) {

                                } else {
                                    // A LOGINAGAIN code broadcasts the "loginagain" action with
                                    // the server's error_msg and closes this screen. Other codes
                                    // only toast error_msg.
                                    if (resultcode.equals(HttpRestClient.LOGINAGAIN)) {
                                        try {
                                            String errormsg = response.getString("error_msg");
                                            Intent it = new Intent();
                                            it.setAction("loginagain");
                                            it.putExtra("loginagain", errormsg);
                                            sendBroadcast(it);
                                            FriendManageActivity.this.finish();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            String errormsg = response.getString("error_msg");
                                            MyPrint.toast(FriendManageActivity.this, errormsg);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches friends and pending requests and then updates every list and view. The friends field
     * must be non-null before this runs (onResume sets it). With no network it only toasts, and
     * the refresh spinner is not ended here.
     */
    public void loadData() {

        if (!NetworkUtil.isNetworkAvailable(this)) {
            UIUtils.toast(UIUtils.getString(R.string.net_nonet));
            return;
        }

        HttpRestClient.getFriendManager(new JsonHttpResponseHandler() {
            // Both failure overloads end the spinner and keep the current rows.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                anPb.setVisibility(View.INVISIBLE);
                MyPrint.toast(FriendManageActivity.this, getString(R.string.myprint_request_fail));
                mRecyclerView.refreshComplete(0);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                anPb.setVisibility(View.INVISIBLE);
                MyPrint.toast(FriendManageActivity.this, getString(R.string.myprint_request_fail));
                mRecyclerView.refreshComplete(0);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String resultcode = "";
                MyPrint.print("usermanager..." + response.toString());
                try {
                    resultcode = response.getString("resultcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing resultcode leaves it as "", which checkResultCode then judges. A
                // rejected code toasts the server's error_msg.
                if (MyPrint.checkResultCode(FriendManageActivity.this, resultcode)) {
                    // Any missing key in any entry throws JSONException and jumps to the catch.
                    // That leaves the lists partly filled and skips every view update below,
                    // including ending the refresh spinner.
                    try {
                        newFriends.clear();
                        friends.clear();
                        JSONArray friendArray = response.getJSONArray("friendList");
                        for (int i = 0; i < friendArray.length(); i++) {
                            JSONObject jo = friendArray.getJSONObject(i);
                            Guandian friend = new Guandian();
                            friend.setGuardian_id(jo.getString("guardian_id"));
                            friend.setAlias(jo.getString("friend_alias"));
                            friend.setUsername(jo.getString("username"));
                            friend.setPhone(jo.getString("phone"));
                            friend.setSex(jo.getString("sex"));
                            friend.setAvatar(jo.getString("avatar"));
                            friend.setRemark(jo.getString("remark"));
                            friend.setUid(jo.getString("user_id"));
                            /**
                             * 待加入列表显示
                             */
                            friends.add(friend);
                            MyPrint.print("yangfma" + friend.toString());
                        }
                        /**
                         * 加载新好友信息
                         */
                        JSONArray newFriendList = response.getJSONArray("applyingFriendList");
                        // Pending requests are parsed with email in place of sex and remark.
                        for (int i = 0; i < newFriendList.length(); i++) {
                            JSONObject newfriend = newFriendList.getJSONObject(i);
                            Guandian guangdian = new Guandian();
                            guangdian.setGuardian_id(newfriend.getString("guardian_id"));
                            guangdian.setAlias(newfriend.getString("friend_alias"));
                            guangdian.setUid(newfriend.getString("user_id"));
                            guangdian.setUsername(newfriend.getString("username"));
                            guangdian.setPhone(newfriend.getString("phone"));
                            guangdian.setEmail(newfriend.getString("email"));
                            guangdian.setAvatar(newfriend.getString("avatar"));
                            /**
                             * 新好友列表显示
                             */
                            newFriends.add(guangdian);
                        }
                        // Four view states follow, chosen by whether friends and newFriends are
                        // empty.
                        if (friends.size() != 0) {
                            if (newFriends.size() != 0) {
                                rlNewFriends.setVisibility(View.VISIBLE);
                                tvTips4.setVisibility(View.VISIBLE);
                                // Message 1 fills the banner's name and avatar through the
                                // handler, which is safe because newFriends is non-empty here. The
                                // click opens FriendRequestActivity with request code 1.
                                mHandler.sendEmptyMessage(1);
                                rlNewFriends.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, FriendRequestActivity.class);
                                        intent.putExtra("newfriendslist", (Serializable) newFriends);
                                        FriendManageActivity.this.startActivityForResult(intent, 1);
                                    }
                                });

                            } else {
                                // Friends but no requests: hide the banner. The empty-state
                                // settings in this branch are overridden by the lines after the
                                // inner if/else.
                                rlNewFriends.setVisibility(View.GONE);
                                mFriendsMsg.setVisibility(View.VISIBLE);
                                goseach.setVisibility(View.VISIBLE);
                                tvMsg.setVisibility(View.VISIBLE);
                                tvMsg.setText(getString(R.string.friendsmanage_search_friend));
                                btnBindDevice.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.INVISIBLE);
                                tvTips4.setVisibility(View.INVISIBLE);
                                btnBindDevice.setClickable(true);
                                btnBindDevice.setEnabled(true);
                                btnBindDevice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AlertDailog();
                                    }
                                });
                            }
                            // Runs whenever friends is non-empty, so in both inner branches the
                            // list ends up visible and the message panel hidden.
                            goseach.setVisibility(View.INVISIBLE);
                            mFriendsMsg.setVisibility(View.GONE);
                            tvMsg.setVisibility(View.INVISIBLE);
                            tvMsg.setText(getString(R.string.friendsmanage_search_friend));
                            btnBindDevice.setVisibility(View.INVISIBLE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            // No friends but pending requests: only the banner is shown, filled
                            // here directly instead of through message 1. Its click uses
                            // startActivity rather than startActivityForResult.
                            if (newFriends.size() != 0) {


                                mFriendsMsg.setVisibility(View.INVISIBLE);
                                rlNewFriends.setVisibility(View.VISIBLE);
                                goseach.setVisibility(View.INVISIBLE);
                                tvMsg.setVisibility(View.INVISIBLE);
                                tvMsg.setText(getString(R.string.friendsmanage_search_friend));
                                btnBindDevice.setVisibility(View.INVISIBLE);
                                mRecyclerView.setVisibility(View.INVISIBLE);
                                tvTips4.setVisibility(View.VISIBLE);
                                String name = newFriends.get(0).getUsername();
                                tvTips4.setText("( " + name + getString(R.string.StringFriendNewFriendRequest));
                                RequestOptions glideopt = new RequestOptions().centerCrop()
                                        .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar);
                                Glide.with(FriendManageActivity.this)
                                        .load(HttpRestClient.BASE_URL + "api/getAvatar?uid=" + newFriends.get(0).getUid()).apply(glideopt).into(anIv);
                                rlNewFriends.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, FriendRequestActivity.class);
                                        intent.putExtra("newfriendslist", (Serializable) newFriends);
                                        startActivity(intent);
                                    }
                                });

                            } else {
                                // No friends and no requests: show the empty message, the search
                                // entry and the button that opens the add-friend dialog.
                                rlNewFriends.setVisibility(View.GONE);
                                mFriendsMsg.setVisibility(View.VISIBLE);
                                goseach.setVisibility(View.VISIBLE);
                                tvMsg.setVisibility(View.VISIBLE);
                                tvMsg.setText(getString(R.string.friendsmanage_search_friend));
                                btnBindDevice.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.INVISIBLE);
                                tvTips4.setVisibility(View.INVISIBLE);
                                btnBindDevice.setClickable(true);
                                btnBindDevice.setEnabled(true);
                                btnBindDevice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AlertDailog();
                                    }
                                });
                            }
                        }
                        // The adapter was emptied by the refresh listener, so this fills it with
                        // exactly the loaded friends. friendList and desplayList are then reset to
                        // the same snapshot for search().
                        addItems(friends);
                        notifyDataSetChanged();
                        mRecyclerView.refreshComplete(0);
                        notifyDataSetChanged();
                        anPb.setVisibility(View.INVISIBLE);
                        friendList.clear();
                        desplayList.clear();
                        friendList.addAll(friends);
                        desplayList.addAll(friendList);
                        mDataAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String errormsg = response.getString("error_msg");
                        MyPrint.toast(FriendManageActivity.this, errormsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Results from FriendDetailActivity and FriendRequestActivity (request code 1) are handed only
     * to super; the reload comes from onResume when this screen returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the add-friend dialog and sends a friend request for the entered text.
     */
    private void AlertDailog() {
        // Inflated with no parent, because the view becomes the dialog window's content below.
        view = LayoutInflater.from(this).inflate(R.layout.yy_dialog_addfriend, null);
        mAddFriend = (EditText) view.findViewById(R.id.et_add_friends);
        // show() comes before setContentView, so the custom layout replaces the window content
        // that show() creates.
        cardDLG = new AlertDialog.Builder(this).create();
        cardDLG.show();
        cardDLG.getWindow().setContentView(view);
        cardDLG.setCanceledOnTouchOutside(false);
        cardDLG.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        // The activity window gets FLAG_ALT_FOCUSABLE_IM while the dialog window has it cleared,
        // so the dialog's EditText can take the soft keyboard. The dismiss listener removes the
        // flag from the activity again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        cardDLG.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        view.findViewById(R.id.getup_dialog_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddFriend.setFocusable(false);
                cardDLG.dismiss();
                // Dismissal happens first, so every outcome below is reported by toast.
                // Surrounding spaces are trimmed, so "  " counts as empty.
                String name = mAddFriend.getText().toString().trim();
                if (name.length() == 0) {
                    Toast toast = Toast.makeText(FriendManageActivity.this, getString(R.string.FriendsManage_name_null), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 10);
                    toast.show();

                } else {
                    // The entry is refused if it equals the user's own phone exactly, or their
                    // guardian id ignoring case. Example: entering the own id in different letter
                    // case still shows the add-self toast.
                    String phone = MApplication.getGuardian().getPhone();
                    String guardianid = MApplication.getGuardian().getGuardian_id();
                    if (name.equals(phone)) {
                        Toast toast = Toast.makeText(FriendManageActivity.this, getString(R.string.FriendsManage_add_self), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 10);
                        toast.show();
                    } else {

                        if (name.equalsIgnoreCase(guardianid)) {
                            Toast toast = Toast.makeText(FriendManageActivity.this, getString(R.string.FriendsManage_add_self), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 10);
                            toast.show();
                        } else {
                            // Only failures with a body have overloads here, and both toast a
                            // generic failure. A success response with a rejected code toasts the
                            // server's error_msg.
                            HttpRestClient.httpApplyFriends(name, new JsonHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                                    super.onFailure(statusCode, headers, throwable, errorResponse);
                                    MyPrint.toast(FriendManageActivity.this, getString(R.string.myprint_request_fail));
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    super.onFailure(statusCode, headers, throwable, errorResponse);
                                    MyPrint.toast(FriendManageActivity.this, getString(R.string.myprint_request_fail));
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    String resultcode = null;
                                    try {
                                        resultcode = response.getString("resultcode");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // A null resultcode, left when the key is missing, is passed
                                    // to checkResultCode as it is.
                                    if (MyPrint.checkResultCode(FriendManageActivity.this, resultcode)) {
                                        Toast toast = Toast.makeText(FriendManageActivity.this, getString(R.string.FriendsManage_add_request), Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.TOP, 0, 10);
                                        toast.show();
                                    } else {
                                        try {
                                            String errormsg = response.getString("error_msg");
                                            MyPrint.toast(FriendManageActivity.this, errormsg);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        return;
                                    }
                                }
                            });
                        }
                    }

                }

            }
        });
        // Cancel closes the dialog without sending anything. Focus is dropped so the next tap in
        // the field, handled below, makes it focusable again.
        view.findViewById(R.id.getup_dialog_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardDLG.dismiss();
                mAddFriend.setFocusable(false);
            }
        });
        mAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddFriend.setFocusable(true);
            }
        });
    }

    /**
     * toggleSoftInput flips the keyboard: it shows it when hidden and hides it when shown.
     */
    private void hindKeyboard() {
        // 切换软键盘显示状态
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.SHOW_FORCED);
    }

    /**
     * @param context 上下文
     * @param view    View
     * @return true 表示软键盘弹出，false 表示软键盘不弹出
     * @功能描述:判断软键盘是否弹出
     */
    public boolean isSHowKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true only if the keyboard was showing for this view's
        // window. In that case it is shown again, so the check leaves the keyboard as it found it.
        boolean isActive = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (isActive) {
            imm.showSoftInput(view, 0);
            showToast(getString(R.string.pop_key));
            return true;
        } else {
            showToast(getString(R.string.no_pop_key));
            return false;
        }
    }

    /**
     * @param context 上下文
     * @param view    View
     * @return 总是返回 true
     * @功能描述:提示输入法是否处于激活状态
     */
    public boolean softInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The toast appends the boolean from isActive, giving for example the soft_key text
        // followed by "true".
        showToast(getString(R.string.soft_key) + imm.isActive());
        return true;
    }
}
