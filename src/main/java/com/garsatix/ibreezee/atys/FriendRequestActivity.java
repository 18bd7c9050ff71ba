/*
 * Shows pending friend requests passed in through the launching Intent as a list of Guandian
 * entries, one swipeable row each, with pull-to-refresh and load-more turned off. Each row shows
 * the user's name and an avatar fetched by Glide from the avatar endpoint. Accepting or swiping to
 * reject calls operatorData, which reports the choice to the server through HttpRestClient and
 * removes the row locally without waiting for the reply. Back press returns result code 1 to the
 * caller.
 */
package com.garsatix.ibreezee.atys;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.an.base.view.SuperActivity;
import com.an.base.view.swipelayout.SwipeSwitch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.ListBaseAdapter;
import com.garsatix.ibreezee.adapter.viewholder.SuperViewHolder;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.view.RoundImageView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class FriendRequestActivity extends SuperActivity {
	private static final int REQUEST_COUNT = 10;
	@ViewInject(R.id.anTvRight)
	private TextView mTvRight;
	@ViewInject(R.id.anIvRight)
	private ImageView mIvRight;
	@ViewInject(R.id.anLlRight)
	private LinearLayout mLlRight;
	@ViewInject(R.id.anTvTitle)
	private TextView mTvTitle;
	@ViewInject(R.id.anTvBack)
	private TextView mTvBack;
	@ViewInject(R.id.anLlBack)
	private LinearLayout mLlBack;
	@ViewInject(R.id.anPb)
	private ProgressBar mPb;
	private BitmapUtils bitmapUtils;
	private LRecyclerView mRecyclerView = null;
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
	private DataAdapter mDataAdapter;

	@Override
	public void initView() {
		// The @ViewInject fields are filled here by findViewById right after the layout is set, so
		// every later step depends on this order.
		setContentView(R.layout.activity_requestfriend);
		mLlBack = (LinearLayout) findViewById(R.id.anLlBack);
		mTvBack = (TextView) findViewById(R.id.anTvBack);
		mPb = (ProgressBar) findViewById(R.id.anPb);
		mTvTitle = (TextView) findViewById(R.id.anTvTitle);
		mLlRight = (LinearLayout) findViewById(R.id.anLlRight);
		mTvRight = (TextView) findViewById(R.id.anTvRight);
		mIvRight = (ImageView) findViewById(R.id.anIvRight);
		mRecyclerView = (LRecyclerView) findViewById(R.id.listView);
		mTvTitle.getPaint().setFakeBoldText(false);
		mTvTitle.setText(getString(R.string.StringFriendNewFriend));
		mTvBack.setText(getString(R.string.StringCenter));
		mTvBack.setVisibility(View.INVISIBLE);
		mLlRight.setVisibility(View.INVISIBLE);
		mLlBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();

		List<Guandian> friendslist = null;

		// The list is read from the "newfriendslist" extra; the adapter is given whatever this
		// returns, including null when the extra is absent.
		friendslist = (List<Guandian>) intent
				.getSerializableExtra("newfriendslist");

		bitmapUtils = new BitmapUtils(this);
		mDataAdapter = new DataAdapter(this);
		mDataAdapter.setDataList(friendslist);

		// LRecyclerViewAdapter wraps DataAdapter, so later refreshes go through the wrapper via
		// notifyDataSetChanged below rather than the inner adapter alone.
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
		mRecyclerView.setAdapter(mLRecyclerViewAdapter);
		mDataAdapter.notifyDataSetChanged();

		DividerDecoration divider = new DividerDecoration.Builder(this)
				.setHeight(R.dimen.CommDimenLine)
				.setPadding(R.dimen.CommDimenLine)
				.setColorResource(R.color.CommMainBgClicked).build();

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.addItemDecoration(divider);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		mRecyclerView.setRefreshProgressStyle(23);
		mRecyclerView
				.setArrowImageView(R.drawable.base_refresh_head_arrow);
		mRecyclerView
				.setLoadingMoreProgressStyle(22);
		mRecyclerView.setPullRefreshEnabled(false);
		mRecyclerView.setLoadMoreEnabled(false);

		// The whole list is already in memory, so once the list is told it has finished
		// refreshing, the progress bar can be hidden for good.
		notifyDataSetChanged();
		mRecyclerView.refreshComplete(0);
		notifyDataSetChanged();
		mPb.setVisibility(View.INVISIBLE);
	}

	private void notifyDataSetChanged() {
		mLRecyclerViewAdapter.notifyDataSetChanged();
	}

	private void addItems(List<Guandian> dataList) {
		mDataAdapter.addAll(dataList);
	}

	@Override
	public void onBackPressed() {
		// Set before super, because super finishes the activity and a result set after finish
		// would not reach the caller. The top-left back control calls finish() directly and does
		// not set this result.
		setResult(1);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("--devtag@@-执行 onDestroy()");
	}

	/**
	 * Binds one Guandian per row; the view fields and friend are overwritten on every bind, so
	 * they hold only the most recently bound row's values.
	 */
	private class DataAdapter extends ListBaseAdapter<Guandian> {
		private TextView mTvContent;
		private TextView mBtnRight;
		private SwipeSwitch mSwipeSwitch;
		private TextView tvTips;
		private Button btnAccept;
		private RoundImageView ivFriendHead;
		private Guandian friend;

		private Context context;

		public DataAdapter(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public int getLayoutId() {
			return R.layout.yy_item_requestfriend;
		}

		@Override
		public void onBindItemHolder(SuperViewHolder holder, final int position) {
			friend = mDataList.get(position);

			mSwipeSwitch = (SwipeSwitch) holder.getView(R.id.swipe_layout);
			mBtnRight = (TextView) holder.getView(R.id.right_view);
			ivFriendHead = (RoundImageView) holder.getView(R.id.ivFriendHead);
			btnAccept = (Button) holder.getView(R.id.btnAccept);
			mTvContent = (TextView) holder.getView(R.id.tvContent);
			tvTips = (TextView) holder.getView(R.id.tvTips);
			mTvContent.setText(friend.getUsername());

			RequestOptions options = new RequestOptions().
					centerCrop().
					placeholder(R.drawable.default_avatar).
					error(R.drawable.default_avatar);
			Glide.with(context).
					load(HttpRestClient.BASE_URL + "api/getAvatar?uid="+friend.getUid()).
					apply(options).
					into(ivFriendHead);

			btnAccept.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id is read from mDataList at the position captured when this row was
					// bound; the server call runs asynchronously while the row is removed at once.
					operatorData(mDataList.get(position).getGuardian_id(),
							true);
					mDataAdapter.remove(position);
				}
			});

			// Copied into a final local so the click closes this row's menu, not whichever row was
			// bound last into mSwipeSwitch.
			final SwipeSwitch swipeSwitch = mSwipeSwitch;
			mBtnRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					swipeSwitch.smoothCloseMenu();
					operatorData(mDataList.get(position).getGuardian_id(), false);
					mDataAdapter.remove(position);
				}
			});


		}
	}



	/**
	 * Sends accept (resolve true) or reject (false) for the request id. On success a failing
	 * resultcode shows the server's error_msg as a toast; both failure handlers only delegate to
	 * super, so a network error gives the user no message.
	 */
	public void operatorData(String id, boolean resolve) {
		HttpRestClient.httpProcessFriends(id, resolve,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						JSONObject json = response;
						try {
							String result = json.getString("resultcode");
							boolean flag = MyPrint.checkResultCode(FriendRequestActivity.this,
									result);
							if (flag) {
								MyPrint.print("处理好友请求...response....111"
										+ response.toString());
							} else {
								try {
									String error_msg = json
											.getString("error_msg");
									MyPrint.toast(FriendRequestActivity.this,
											error_msg);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
}
