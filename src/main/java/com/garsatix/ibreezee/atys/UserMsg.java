/*
 * Lists the users in the server's message list inside a pull-to-refresh list; tapping a row opens
 * MsgAty for that user. initView injects the views through xUtils and builds the adapter chain,
 * with UserMsgAdapter wrapped by LRecyclerViewAdapter. Each onResume and each pull refresh clears
 * the adapter and calls getMsgfromNet. Its callbacks parse "messageList" into User objects, append
 * them and end the refresh indicator. A login-again result sends a "loginagain" broadcast carrying
 * the server message and closes the screen.
 */
package com.garsatix.ibreezee.atys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.ListBaseAdapter;
import com.garsatix.ibreezee.adapter.viewholder.SuperViewHolder;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.MyPrint;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户消息列表
 *
 */

@ContentView(R.layout.user_msg_ui)
public class UserMsg extends SwipeActivity {
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.anLlRight)
	private LinearLayout mRight;
	@ViewInject(R.id.anTvTitle)
	private TextView mTitle;
	@ViewInject(R.id.anLlBack)
	private LinearLayout mLeftBack;
	@ViewInject(R.id.anTvBack)
	private TextView anTvBack;


	private List<User> mUserLists = new ArrayList<>();
	private UserMsgAdapter mDataAdapter;
	private LRecyclerViewAdapter mLRecyclerViewAdapter;

	@ViewInject(R.id.user_msg_list)
	private LRecyclerView mRecyclerView = null;

	@Override
	public void initView() {
		// Injection has to run first, because mTitle, mRight, mLeftBack, anTvBack and
		// mRecyclerView stay null until then.
		x.view().inject(this);
		mTitle.setText(getString(R.string.setting_item_msg));
		anTvBack.setText("");
		mRight.setVisibility(View.GONE);
		mLeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserMsg.this.finish();
			}
		});
		bitmapUtils = new BitmapUtils(this);
		initRecyclerView();

	}

	/**
	 * This appends to the adapter rather than replacing its rows; callers clear the adapter before
	 * each fetch.
	 */
	private void addItems(List<User> dataList) {
		mDataAdapter.addAll(dataList);
	}

	private void initRecyclerView() {
		mDataAdapter = new UserMsgAdapter(this);
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
		mRecyclerView.setAdapter(mLRecyclerViewAdapter);
		mDataAdapter.notifyDataSetChanged();
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		// progress style ids of the refresh header and the load-more footer
		mRecyclerView.setRefreshProgressStyle(23);
		mRecyclerView.setArrowImageView(R.drawable.base_refresh_head_arrow);
		mRecyclerView.setLoadingMoreProgressStyle(22);
		mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The adapter is cleared before the fetch because onSuccess only appends. Without
				// this, each refresh would duplicate the rows.
				mDataAdapter.clear();
				mLRecyclerViewAdapter.notifyDataSetChanged();
				getMsgfromNet();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen, for example from MsgAty, reloads the list from empty for the
		// same reason.
		mDataAdapter.clear();
		getMsgfromNet();
	}

	public void getMsgfromNet() {
		HttpRestClient.getUserMsgList(new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// refreshComplete is called on every outcome so that the pull-to-refresh header
				// does not stay in its loading state after a failure.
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
				//清空当前数据
				mUserLists.clear();

				MyPrint.print("UserMsg......." + response.toString());

				String resultcode = "";
				try {
					resultcode = response.getString("resultcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (MyPrint.checkResultCode(UserMsg.this, resultcode)) {
					try {
						JSONArray array = response.getJSONArray("messageList");
						for (int i=0;i<array.length();i++){
							// Each field is read in its own try block. A missing nickname, user_id
							// or avatar leaves only that field unset instead of dropping the user
							// or the rest of the list.
							JSONObject object = (JSONObject) array.get(i);
							User msg = new User();
							try {
								msg.setNickname(object.getString("nickname"));
							} catch (Exception e) {
							}
							try {
								msg.setUid(object.getString("user_id"));
							} catch (Exception e) {
							}
							try {
								msg.setAvatar(object.getString("avatar"));
							} catch (Exception e) {
							}
							mUserLists.add(msg);
						}
						addItems(mUserLists);
						mRecyclerView.refreshComplete(0);
						mLRecyclerViewAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						MyPrint.toast(UserMsg.this, getString(R.string.myprint_request_fail));
						mRecyclerView.refreshComplete(0);
						mLRecyclerViewAdapter.notifyDataSetChanged();
					}
				} else if (resultcode.equals(HttpRestClient.LOGINAGAIN)) {
					try {
						String error = response.getString("error_msg");

						Intent intent = new Intent();
						intent.setAction("loginagain");
						intent.putExtra("loginagain", error);
						UserMsg.this.sendBroadcast(intent);
						UserMsg.this.finish();
					} catch (JSONException e) {

						e.printStackTrace();
					}

				} else {
					try {
						String error_msg = response.getString("error_msg");
						MyPrint.toast(UserMsg.this, error_msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mRecyclerView.refreshComplete(0);
					mLRecyclerViewAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	public class UserMsgAdapter extends ListBaseAdapter<User> {
		private LayoutInflater mInflater;
		private Bitmap mBitmap;


		public UserMsgAdapter(Context context) {
			super(context);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getLayoutId() {
			return R.layout.yy_item_usermanage_first;
		}

		@Override
		public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The row is inflated against the parent without attaching it, so it gets the
			// RecyclerView's layout params and the RecyclerView adds it itself.
			View root = mInflater.inflate(R.layout.yy_item_usermanage_first,parent,false);
			SuperViewHolder holder = new SuperViewHolder(root);

			return holder;
		}

		@Override
		public void onBindItemHolder(SuperViewHolder holder, int position) {
			TextView mac = holder.getView(R.id.yonghu_sheibei_mac);
			// The mac line of this row layout is hidden, so only the avatar and the nickname are
			// shown.
			mac.setVisibility(View.GONE);
			final RelativeLayout titleLayout = holder.getView(R.id.user_item_title);
			CircleImageView head = holder.getView(R.id.user_manage_icon);
			TextView name = holder.getView(R.id.item1);

			final User user = mDataList.get(position);
			// The listener is reassigned on every bind, so a recycled row always opens MsgAty with
			// the uid and nickname of the user it currently shows.
			titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserMsg.this, MsgAty.class);
					intent.putExtra("uid",user.getUid());
					intent.putExtra("nickname",user.getNickname());
					startActivity(intent);
				}
			});
			name.setText(user.getNickname());
			// The avatar is loaded from the getAvatar endpoint by uid, not from the parsed avatar
			// field. default_avatar is shown while the image loads and if the load fails.
			RequestOptions options = new RequestOptions()
					.centerCrop()
					.placeholder(R.drawable.default_avatar)
					.error(R.drawable.default_avatar);
			Glide.with(UserMsg.this)
					.load(HttpRestClient.BASE_URL + "api/getAvatar?uid=" + mDataList.get(position).getUid())
					.apply(options)
					.into(head);
		}
	}
}
