/*
 * Shows the signed-in guardian's users for one day as a list. The first two rows are headers for
 * shared and followed users, and after them comes one row per sub-user with a score and an avatar.
 * Each resume, each pull-to-refresh and each handler message -1 builds a yyyy-MM-dd date from
 * DateUtil.currentDate, or from today, and calls RequestScore. On success RequestScore parses
 * three user arrays and a day list into fields, into MApplication.getGuardian() and into the
 * static daysWithData, then calls AddUserData to refill the adapter. A "SubUsers" broadcast,
 * registered in initData and unregistered in onDestroy, reruns AddUserData from the guardian's
 * stored lists without a new request.
 */
package com.garsatix.ibreezee.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.an.base.view.recyclerview.ListBaseAdapter;
import com.an.base.view.recyclerview.SuperViewHolder;
import com.an.base.view.recyclerview.interfaces.OnRefreshListener;
import com.an.base.view.recyclerview.recyclerview.LRecyclerView;
import com.an.base.view.recyclerview.recyclerview.LRecyclerViewAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.atys.DetailedAty;
import com.garsatix.ibreezee.atys.FriendSearchActivity;
import com.garsatix.ibreezee.atys.SharedUserAty;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.NetworkUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.RoundImageView;
import com.garsatix.ibreezee.view.calendar.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 用户列表
 * 
 */
public class UserFragment extends Fragment {
	private static String TAG = "UserFragment";

	/**
	 * Static, so it outlives this fragment. Days are only appended here, from allUserDayList, and
	 * each day is added at most once.
	 */
	public static List<String> daysWithData = new ArrayList<String>(); // 有数据的日期
	/**
	 * Static. AddUserData rebuilds it from the guardian's lists in this order: sub-users, shared
	 * users, followed users. This file reads only its size, to choose whether the empty-list
	 * message shows.
	 */
	public static List<User> mUserList = new ArrayList<User>();// 所有人 包括关注、共享数据
	List<User> mUsers = new ArrayList<>();
	private BitmapUtils bitmapUtils;
	private Bitmap mBitmap;

	MyBroadcastReceiver mBroadcastReceiver;
	private TextView mAlluserMsg, etInfo;
	private LRecyclerView mRecyclerView;
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
	private RelativeLayout mRl_search;
	private MyCustomAdapter adapter;
	private int scrollnum = 2;
	/**
	 * Message -1 starts a score request for the selected day, 1 ends the refresh, and -3 ends the
	 * refresh and hides the list. Any other code reaches default and does nothing.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mRecyclerView.refreshComplete();
				break;
			case -3:
				mRecyclerView.refreshComplete();
				mLRecyclerViewAdapter.notifyDataSetChanged();
				mRecyclerView.setVisibility(View.INVISIBLE);
				break;
			case -1:
				if (DateUtil.currentDate != null) {
					String s = DateUtil.currentDate.year
							+ String.format("-%02d-%02d",
									DateUtil.currentDate.month,
									DateUtil.currentDate.day);
					RequestScore(s);
					MyPrint.print("setOnRefreshListener..........1");
				} else {
					String mData = Utils.getStringDate(Calendar.getInstance()
							.getTime(), "yyyy-MM-dd");
					RequestScore(mData);
					MyPrint.print("setOnRefreshListener..........2");
				}
				break;

			default:
				break;
			}

		}

	};
	/**
	 * Refilled on each successful response. Header row 1 shows its size.
	 */
	private List<User> mConcernUsers = new ArrayList<User>();// 关注的用户
	/**
	 * Cleared and refilled on each successful response. Header row 0 shows its size.
	 */
	private List<User> shareUsers = new ArrayList<User>();// 共享给我的用户列表
	/**
	 * Mirrors the guardian's sub-users after each AddUserData. It is the only list whose users
	 * become rows in the adapter.
	 */
	private List<User> subUsers = new ArrayList<User>();// 子用户
	private Handler handler = new Handler();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The views found here are used by initData, which runs later in onActivityCreated, so
		// these lookups must come first.
		View root = inflater.inflate(R.layout.fragment_user, container, false);
		mRecyclerView = (LRecyclerView) root.findViewById(R.id.custom_list);
		mAlluserMsg = (TextView) root.findViewById(R.id.alluser_list_msg);
		etInfo = (TextView) root.findViewById(R.id.etInfo);
		mRl_search = (RelativeLayout) root.findViewById(R.id.rl_serach_uf);
		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mRecyclerView, mRl_search and the other views are already
		// set when initData uses them.
		initData();
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		bitmapUtils = new BitmapUtils(getActivity());
		adapter = new MyCustomAdapter(getActivity());
		// The wrapper is what the RecyclerView shows. The handler, onResume and AddUserData notify
		// this wrapper as well as, or instead of, the inner adapter.
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
		mRecyclerView.setAdapter(mLRecyclerViewAdapter);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView
				.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setRefreshProgressStyle(23);
		mRecyclerView.setArrowImageView(R.mipmap.base_refresh_head_arrow);
		mRecyclerView.setLoadingMoreProgressStyle(22);
		// Pull-to-refresh empties the rows before the request, so stale rows are not shown while
		// it runs. requestData sends the request through mHandler as message -1.
		mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				adapter.clear();
				mLRecyclerViewAdapter.notifyDataSetChanged();
				requestData();
				MyPrint.print("setOnRefreshListener..........");
			}
		});
		// Adds a 30-pixel top gap above only the item at adapter position 3 (see
		// SpaceItemDecoration).
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(30));
		// The receiver is registered on the host activity, so onDestroy must unregister it from
		// that same activity.
		AcceptBroadCast("SubUsers");
		mRl_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						FriendSearchActivity.class);
				// Passes state 4 and the guardian's id. This click assumes
				// MApplication.getGuardian() is non-null.
				intent.putExtra("state", 4);
				intent.putExtra("uid", MApplication.getGuardian()
						.getGuardian_id());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});

	}

	private void requestData() {
		// Posting -1 hands the request to the handler, which picks the date the same way onResume
		// does.
		mHandler.sendEmptyMessage(-1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows are cleared on every resume and stay empty until a successful response arrives.
		// Without network or without a guardian, no reload follows. The empty message below is set
		// from the static mUserList left by the last load, not from the now-empty adapter.
		adapter.clear();
		mLRecyclerViewAdapter.notifyDataSetChanged();
		if (DateUtil.currentDate != null) {

			String s = DateUtil.currentDate.year
					+ String.format("-%02d-%02d", DateUtil.currentDate.month,
							DateUtil.currentDate.day);
			RequestScore(s);
		} else {
			String mData = Utils.getStringDate(Calendar.getInstance().getTime(),
					"yyyy-MM-dd");
			RequestScore(mData);
		}
		if (mUserList.size() == 0) {
			mAlluserMsg.setVisibility(View.VISIBLE);
		} else {
			mAlluserMsg.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取用户的评分情况等
	 * 
	 * @param time
	 *            请求时间点
	 */
	private void RequestScore(String time) {
		// 判断网络是否通畅
		boolean netstate = NetworkUtil.isNetworkAvailable(getActivity());
		// With no network it shows a toast and stops the refresh indicator; nothing is reloaded.
		if (!netstate) {
			MyPrint.toast(getActivity(), getString(R.string.net_nonet));
			mHandler.sendEmptyMessage(1);
			return;
		}
		// Every later step writes into the guardian (setSubUsers, setSharedUsers), so without one
		// the method stops after ending the refresh.
		if (MApplication.getGuardian() == null) {
			mHandler.sendEmptyMessage(1);
			return;
		}
		HttpRestClient.getScoreById(time, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void onFailure(int statusCode, Header[] header,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, header, throwable, errorResponse);
				mHandler.sendEmptyMessage(1);

			}

			@Override
			public void onSuccess(int statusCode, Header[] header,
					JSONObject response) {
				super.onSuccess(statusCode, header, response);
				// The refresh is ended before parsing, so the indicator stops even if parsing
				// later throws.
				mHandler.sendEmptyMessage(1);
				mUid.clear();
				MyPrint.print("response........getScoreById......."
						+ response.toString());
				try {
					String resultcode;
					resultcode = response.getString("resultcode");
					// SYS000 marks success. HttpRestClient.LOGINAGAIN sends a loginagain
					// broadcast. Any other code shows a toast with error_msg.
					if (resultcode.equals("SYS000")) {
						try {
							// Cleared before parsing. If concernUserList is missing or a row
							// fails, the list keeps only the rows parsed before the failure, and
							// the empty catch below hides the error.
							mConcernUsers.clear();
							JSONArray ConcernUser = response
									.getJSONArray("concernUserList");
							MyPrint.print("response........getScoreById.......0..."
									+ ConcernUser.toString());
							for (int j = 0; j < ConcernUser.length(); j++) {
								JSONObject jit = (JSONObject) ConcernUser
										.get(j);
								User user = new User();
								user.setAvatar(jit.getString("avatar"));
								user.setNickname(jit.getString("nickname"));
								user.setAccount(jit.getString("phone"));
								user.setUid(jit.getString("user_id"));
								user.setSex(jit.getString("sex"));
								// An empty age string becomes 0. Any other value goes to getInt,
								// which throws for non-numeric text and so stops the loop at this
								// row.
								user.setAge(jit.getString("age").length() == 0 ? 0 : jit.getInt("age"));
								user.setRemark(jit.getString("remark"));
								user.setOrgname(jit.getString("orgname"));
								user.setScore(jit.getString("score"));
								// The device object is optional. If it or any of its three fields
								// is missing, all three device fields are set to empty strings.
								try {
									JSONObject device=jit
											.getJSONObject("device");
									user.setDevice_id(device.getString("device_id"));
									user.setBluetooth_name(device.getString("bluetooth_name"));
									user.setDevice_mac(device.getString("device_mac"));
								} catch (Exception e) {
									user.setDevice_id("");
									user.setBluetooth_name("");
									user.setDevice_mac("");
								}

								mConcernUsers.add(user);
							}
						} catch (Exception e) {
						}
						// Published through MApplication.getmGuanli() after each successful
						// response, even when the list is empty or was only partly parsed.
						MApplication.getmGuanli().setGuanzhuUsers(mConcernUsers);
						try {
							JSONArray SubUser = response
									.getJSONArray("subUserList");
							MyPrint.print("response........getScoreById.......1..."
									+ SubUser.toString());
							// Built in a new list and stored with setSubUsers only after the whole
							// array parses. Any failure leaves the guardian's earlier sub-users in
							// place.
							List<User> list = new ArrayList<User>();
							for (int j = 0; j < SubUser.length(); j++) {
								JSONObject jit = (JSONObject) SubUser.get(j);
								User user = new User();
								user.setAvatar(jit.getString("avatar"));
								user.setNickname(jit.getString("nickname"));
								user.setRemark(jit.getString("remark"));
								user.setScore(jit.getString("score"));
								user.setAge(Integer.parseInt(jit.getString(
										"age").length() == 0 ? "0" : jit
										.getString("age")));
								user.setUid(jit.getString("user_id"));
								list.add(user);
							}
							MApplication.getGuardian().setSubUsers(list);
						} catch (Exception e) {
						}
						try {
							// Cleared first, so header row 0 counts only the rows parsed before
							// any failure. setSharedUsers runs only if the whole array parses.
							shareUsers.clear();
							JSONArray shareToMeUser = response
									.getJSONArray("shareToMeUserList");
							MyPrint.print("response........getScoreById.......2.."
									+ shareToMeUser.toString());
							for (int j = 0; j < shareToMeUser.length(); j++) {
								JSONObject jit = (JSONObject) shareToMeUser
										.get(j);
								User user = new User();
								user.setAvatar(jit.getString("avatar"));
								user.setNickname(jit.getString("nickname"));
								user.setRemark(jit.getString("remark"));
								user.setScore(jit.getString("score"));
								user.setAge(Integer.parseInt(jit.getString(
										"age").length() == 0 ? "0" : jit
										.getString("age")));
								user.setUid(jit.getString("user_id"));
								// guardian_id must be an integer string. Anything else throws and
								// ends the loop at this row.
								user.setParentId(Integer.parseInt(jit.getString("guardian_id")));
								shareUsers.add(user);
							}
							MApplication.getGuardian().setSharedUsers(
									shareUsers);
						} catch (Exception e) {
						}

						try {
							JSONArray daysList = response
									.getJSONArray("allUserDayList");
							MyPrint.print("response2222....22..." + daysList);
							// Days are merged, not replaced: a day already in the list is skipped,
							// so repeated days across responses do not pile up.
							for (int j = 0; j < daysList.length(); j++) {
								String day = daysList.getString(j);
								if (!daysWithData.contains(day)) {
									daysWithData.add(day);
								}
							}
						} catch (Exception e) {
						}

						// Runs even if some arrays failed, rebuilding the rows from whatever the
						// guardian now holds.
						AddUserData();

					} else if (resultcode.equals(HttpRestClient.LOGINAGAIN)) {

						// Sends action loginagain with the server's error_msg as an extra of the
						// same name. If error_msg is missing, no broadcast is sent.
						String loginMsg = "";
						try {
							loginMsg = response.getString("error_msg");
							Intent loginagain = new Intent();
							loginagain.setAction("loginagain");
							loginagain.putExtra("loginagain", loginMsg);
							getActivity().sendBroadcast(loginagain);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						String error_msg;
						try {
							error_msg = response.getString("error_msg");
							MyPrint.toast(getActivity(), error_msg);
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
	 * Rebuilds the static mUserList from the guardian's sub, shared and followed lists, but gives
	 * only the sub-users to the adapter; the shared and followed users appear only as counts in
	 * the two header rows. It is called after a successful response and on the SubUsers broadcast.
	 * With no guardian, mUserList stays empty and the empty message shows.
	 */
	private void AddUserData() {
		mUserList.clear();
		subUsers.clear();
		adapter.clear();
		if (MApplication.getGuardian() != null) {
			if (MApplication.getGuardian().getSubUsers() != null) {
				subUsers.addAll(MApplication.getGuardian().getSubUsers());
				mUserList.addAll(MApplication.getGuardian().getSubUsers());
			}
			if (MApplication.getGuardian().getSharedUsers() != null) {
				mUserList.addAll(MApplication.getGuardian().getSharedUsers());
			}
			if (MApplication.getGuardian().getGuanzhuUsers() != null) {
				mUserList.addAll(MApplication.getGuardian().getGuanzhuUsers());
			}
		}
		addItems(subUsers);
		if (mUserList.size() == 0) {
			mAlluserMsg.setVisibility(View.VISIBLE);
		} else {
			mAlluserMsg.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		// Calling refreshComplete here means the broadcast path also ends any refresh that is
		// running.
		mRecyclerView.refreshComplete();
		mLRecyclerViewAdapter.notifyDataSetChanged();

	}

	/**
	 * 注册广播
	 * 
	 * @param Action
	 *            广播的action
	 */
	private void AcceptBroadCast(String Action) {
		// Creates the receiver lazily and reuses it, so onDestroy unregisters a single instance.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new MyBroadcastReceiver();
		}
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Action);
		getActivity().registerReceiver(mBroadcastReceiver, mFilter);

	}

	/**
	 * Leaves every item's offsets unchanged except the item at adapter position 3, whose top
	 * offset is set to mSpace.
	 */
	class SpaceItemDecoration extends RecyclerView.ItemDecoration {

		int mSpace;

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			if (parent.getChildAdapterPosition(view) == 3)
				outRect.top = mSpace;
		}

		public SpaceItemDecoration(int space) {
			mSpace = space;
		}
	}

	private void addItems(List<User> users) {
		adapter.addAll(users);
	}

	private List<String> mUid = new ArrayList<String>();
	public interface GetDevicesListener {
		void onSuccess();

		void onFail();

	}

	// 自定义广播接收器
	public class MyBroadcastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// Reloads rows from the guardian's stored lists without a network call.
			if (intent.getAction().equals("SubUsers")) {

				AddUserData();

			}

		}
	}

	/* 这个Adapter也是继承自ListBaseAdapter,使用LinearLayout管理Item布局 */
	public class MyCustomAdapter extends ListBaseAdapter<User> {

		private LayoutInflater mInflater;

		public MyCustomAdapter(Context context) {
			super(context);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Both layouts are inflated on every call. viewType 0 returns the header layout, and
			// every other type returns getLayoutId().
			View view1 = mInflater.inflate(R.layout.userlist_head_ui, parent,
					false);
			View itemView = mInflater.inflate(getLayoutId(), parent, false);
			if (viewType == 0) {
				return new SuperViewHolder(view1);
			}
			return new SuperViewHolder(itemView);
		}

		@Override
		public int getItemCount() {
			// The two extra rows are the headers, so they appear even when there are no sub-users.
			return super.getItemCount() + 2;
		}

		/*
		 * 前两项为共享用户和关注用户的标题栏，其后为子用户
		 */
		@Override
		public void onBindItemHolder(SuperViewHolder holder, final int pos) {
			if (holder.getItemViewType() == 0) {
				TextView title = (TextView) holder.getView(R.id.item_name);
				RelativeLayout rl = (RelativeLayout) holder
						.getView(R.id.shared_user_head);
				TextView size = (TextView) holder.getView(R.id.data_size);
				// Row 0 is the shared-users header: it opens SharedUserAty with type 3 and shows
				// the shareUsers count. Row 1 is the followed-users header: type 4, with the
				// mConcernUsers count.
				if (pos == 0) {
					title.setText(getString(R.string.UserManage_shared));
					rl.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							Intent i = new Intent(getActivity(),
									SharedUserAty.class);
							i.putExtra("type", "3");
							startActivity(i);

						}
					});
					size.setText(shareUsers.size() + "");

				} else if (pos == 1) {
					title.setText(getString(R.string.concerned_user));
					rl.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent i = new Intent(getActivity(),
									SharedUserAty.class);
							i.putExtra("type", "4");
							startActivity(i);
						}
					});
					size.setText(mConcernUsers.size() + "");
				}

			} else {
				// Shifts past the two header rows; for example, row 2 binds mDataList item 0.
				final int posi = pos - 2;
				TextView user_name = (TextView) holder.getView(R.id.item1);
				TextView sex_age = (TextView) holder
						.getView(R.id.yonghu_sheibei_mac);
				RelativeLayout itemview = (RelativeLayout) holder
						.getView(R.id.fuitem);
				itemview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent detailedAty = new Intent(getActivity(),
								DetailedAty.class);
						// At click time this reads mDataList with the index saved at bind. It
						// passes the uid, the same date string RequestScore uses, and the whole
						// User as the serializable extra "user".
						detailedAty.putExtra("uid", mDataList.get(posi)
								.getUid());
						if (DateUtil.currentDate != null) {
							detailedAty.putExtra(
									"time",
									DateUtil.currentDate.year
											+ String.format("-%02d-%02d",
													DateUtil.currentDate.month,
													DateUtil.currentDate.day));
						} else {
							detailedAty.putExtra("time", Utils.getStringDate(
									Calendar.getInstance().getTime(),
									"yyyy-MM-dd"));
						}
						User currentuser = (User) mDataList.get(posi);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("user", currentuser);
						detailedAty.putExtras(mBundle);
						startActivity(detailedAty);
						getActivity().overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					}
				});
				RoundImageView user_manage_icon = (RoundImageView) holder
						.getView(R.id.user_manage_icon);
				String nick_name = mDataList.get(posi).getNickname();
				// An empty nickname falls back to getUserName.
				if (nick_name.length() != 0) {
					user_name.setText(nick_name);
				} else {
					user_name.setText(mDataList.get(posi).getUserName());
				}

				// A score of exactly "0" shows the no-data text. Any other value follows the score
				// label after a space, e.g. "85" shows as label + " 85".
				if (mDataList.get(posi).getScore().equals("0")) {
					sex_age.setText(getActivity().getString(
							R.string.simplestatisfragment_nodate));
				} else {
					sex_age.setText(getActivity().getString(
							R.string.simplestatisfragment_scroe)
							+ " "
							+ mDataList.get(posi).getScore());
				}

				ImageOptions options = new ImageOptions.Builder()
						.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
						.setLoadingDrawableId(R.drawable.default_avatar)
						.setFailureDrawableId(R.drawable.default_avatar)
						// 加载失败的图片资源
						.build();
				// Loads the avatar by uid from HttpRestClient.BASE_URL through xUtils, showing
				// default_avatar while loading and on failure.
				x.image().bind(
						user_manage_icon,
						HttpRestClient.BASE_URL
								+ "api/getAvatar?uid="
								+ mDataList.get(posi).getUid(), options);
				// Any bound user row hides the empty message, whatever mUserList holds.
				mAlluserMsg.setVisibility(View.GONE);
			}

		}

		@Override
		public int getLayoutId() {
			return R.layout.yy_item_usermanage_main;
		}

		@Override
		public int getItemViewType(int position) {
			// Positions 0 and 1 return type 0, which selects the header layout in
			// onCreateViewHolder. Every other position returns type 1.
			if (position == 0 || position == 1) {
				return 0;
			}

			return 1;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The try catches the exception unregisterReceiver throws when the receiver is not
		// registered.
		try {
			if (mBroadcastReceiver != null) {
				getActivity().unregisterReceiver(mBroadcastReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
