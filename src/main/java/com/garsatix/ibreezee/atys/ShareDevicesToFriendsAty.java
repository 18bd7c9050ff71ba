/*
 * Lets the user tick friends in a list and share with them the devices passed in through the
 * "devices" intent extra. onCreate wires the list to a FriendListAdapter, which keeps the tick
 * state of each row in a SparseBooleanArray keyed by position. A row tap flips both that entry and
 * the row's checkbox. onClickNext turns the ticked positions into friend uids, and
 * shareDevicesToFriend joins every friend–device pair into one comma-separated string for the
 * server, then reports the result in a toast. The activity and the adapter share friendList, which
 * the adapter constructor creates and setFriends replaces.
 */
package com.garsatix.ibreezee.atys;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.Friend;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareDevicesToFriendsAty extends BaseActivity {

	private List<Friend> friendList;
	private ListView friendListView;
	private TextView tvNext;
	private FriendListAdapter friendListAdapter;
	/**
	 * Device records read from the "devices" extra; each map is read for the keys "userId" and
	 * "deviceMac".
	 */
	List<HashMap<String, String>> devicesInfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_to_friends);
		tvNext = (TextView) findViewById(R.id.tvNext);
		friendListView = (ListView) findViewById(R.id.share_friend_list);
		friendListAdapter = new FriendListAdapter();
		friendListView.setAdapter(friendListAdapter);
		bitmapUtils = new BitmapUtils(this);
		
		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The holder was attached as the row's tag in getView, so the checkbox is reached
				// without another view lookup.
				FriendViewHolder viewHolder = (FriendViewHolder) view.getTag();
		
				// SparseBooleanArray.get returns false for a position that was never stored, so
				// the first tap on any row marks it selected.
				if (friendListAdapter.getIsSelected().get(position)) {
					friendListAdapter.getIsSelected().put(position, false);
				} else {
					friendListAdapter.getIsSelected().put(position, true);
				}
				// The stored flag and the visible checkbox are flipped together; getView redraws
				// the box from the flag, so the two must stay in step when rows are recycled.
				viewHolder.check.toggle();
			}
		});
		
		// The cast is unchecked; each element must be a string map for the later "userId" and
		// "deviceMac" reads to work.
		devicesInfo = (List<HashMap<String, String>>) getIntent().getSerializableExtra("devices");
		for(int i=0; i<devicesInfo.size(); i++) {
			MyPrint.print("device..."+devicesInfo.get(i).get("deviceMac"));
		}
		
		initView();
		setLayoutTitle(getString(R.string.sharedevicestofriendsaty_shared_device));
		tvNext.setText(getString(R.string.confirm));
		
		setBackImg(R.drawable.register_back);
	}
	
	@Override
	public void onClickBack(View view) {
		super.onClickBack(view);
		finish();
	}
	
	@Override
	public void onClickNext(View view) {
		super.onClickNext(view);
		List<String> ids = new ArrayList<String>();
		// Positions index friendList and isSelected alike, so a ticked position i yields
		// friendList.get(i)'s uid; with two friends and only position 1 ticked, ids holds just the
		// second uid.
		for(int i=0; i<friendList.size(); i++) {
			if(friendListAdapter.getIsSelected().get(i)) {
				ids.add(friendList.get(i).getUid());
			}
		}
		shareDevicesToFriend(devicesInfo, ids);
	}
	
	@Override
	protected void onResume() {
	
		super.onResume();
		
	}
	
	@Override
	public void initView() {

		super.initView();
	}	
		
	private BitmapUtils bitmapUtils;
	
	/**
	 * 分享设备到朋友
	 * @param devices
	 * @param ids
	 */
	private void shareDevicesToFriend(List<HashMap<String, String>> devices, List<String> ids) {
		// Builds one entry "userId@friendUid@deviceMac" for each friend and device, with friends
		// in the outer loop; friends A and B with one device owned by u with MAC m give
		// "u@A@m,u@B@m".
		StringBuilder devBuilder = new StringBuilder();
		for(int i = 0; i<ids.size(); i++) {
			for(int j=0; j<devices.size(); j++) {
				// A comma goes before every entry except the very first pair; when devices is
				// empty nothing is appended for any friend, so no commas appear either.
				if(!(i==0 && j==0)) {
					devBuilder.append(",");
				}
				devBuilder.append(devices.get(j).get("userId") + "@" + ids.get(i) + "@" + devices.get(j).get("deviceMac"));
			}
		}
		MyPrint.print("sharedevice.."+devBuilder.toString());
		// An empty string means no friend was ticked or no device was passed in; the user is asked
		// to choose and no request is sent.
		if(devBuilder.length()==0) {
			MyPrint.toast(this, getString(R.string.sharedevicestofriendsaty_choose_shared));
			return;
		}
		HttpRestClient.shareDevicesToFriend(devBuilder.toString(), new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				MyPrint.toast(ShareDevicesToFriendsAty.this, getString(R.string.myprint_request_fail));
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				MyPrint.toast(ShareDevicesToFriendsAty.this, getString(R.string.myprint_request_fail));
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MyPrint.print("response..."+response);
				// If "resultcode" is missing, the empty string is what checkResultCode receives.
				String resultCode = "";
				try {
					resultCode = response.getString("resultcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(MyPrint.checkResultCode(ShareDevicesToFriendsAty.this, resultCode)) {
					MyPrint.toast(ShareDevicesToFriendsAty.this, getString(R.string.sharedevicestofriendsaty_shared_success));
				}else {
					// On a rejected result the server's "error_msg" is shown as it is; if that key
					// is missing too, nothing is shown.
					try {
						String error_msg=response.getString("error_msg");
						MyPrint.toast(ShareDevicesToFriendsAty.this, error_msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Row adapter over the activity's friendList; isSelected holds tick state by list position,
	 * apart from the recycled row views.
	 */
	private class FriendListAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private SparseBooleanArray isSelected;
		
		public FriendListAdapter() {
			layoutInflater = LayoutInflater.from(ShareDevicesToFriendsAty.this);
			friendList = new ArrayList<Friend>();
			isSelected = new SparseBooleanArray();
			initSelected();
		}
		
		/**
		 * Called from the constructor while friendList is still empty, so it stores nothing;
		 * positions that were never stored read as false anyway.
		 */
		private void initSelected() {
			for (int i = 0; i < friendList.size(); i++) {
				isSelected.put(i, false);
			}
		}
		
		private SparseBooleanArray getIsSelected() {
			return isSelected;
		}
		
		/**
		 * Replaces only the activity's list reference; isSelected keeps its flags by position, and
		 * the list view is not told of the change here.
		 */
		public void setFriends(List<Friend> friendList) {
			ShareDevicesToFriendsAty.this.friendList = friendList;
		}
		
		@Override
		public int getCount() {
			return friendList.size();
		}

		@Override
		public Object getItem(int position) {
			return friendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FriendViewHolder viewHolder;
			Friend friend = friendList.get(position);
			// A new row is inflated and its views are cached in a FriendViewHolder tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.share_friend_list_item, null);
				viewHolder = new FriendViewHolder();
				viewHolder.head = (RoundImageView) convertView
						.findViewById(R.id.ivFriendHead);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.tvFriendName);
				viewHolder.check = (CheckBox) convertView
						.findViewById(R.id.share_friend_item_check);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (FriendViewHolder) convertView.getTag();
			}
			// Set from isSelected on every bind, because a recycled row's checkbox still shows the
			// state of its previous friend.
			viewHolder.check.setChecked(isSelected.get(position));
			
			// When the avatar field is non-empty, the image is fetched by uid from the getAvatar
			// endpoint, and the field's own value is not used in the URL; a failed load shows the
			// default avatar.
			if (!friend.getAvatar().equals("")) {
				final FriendViewHolder viewHolder1=viewHolder;
				bitmapUtils.display(viewHolder.head,
						HttpRestClient.BASE_URL + "api/getAvatar?uid="
								+ friend.getUid() , new BitmapLoadCallBack<ImageView>() {

							@Override
							public void onLoadCompleted(
									ImageView container, String uri,
									Bitmap bitmap,
									BitmapDisplayConfig config, BitmapLoadFrom from) {
				
								viewHolder1.head.setImageBitmap(bitmap);
								String path=getCacheDir().getAbsolutePath()+"/";
							}

							@Override
							public void onLoadFailed(ImageView container,
									String uri, Drawable drawable) {
								viewHolder1.head.setImageResource(R.drawable.default_avatar);
							}
						});
				
			}else {
				viewHolder.head.setImageResource(R.drawable.default_avatar);
			}
			
			// An empty nickname falls back to the user name.
			if(friend.getNickName().equals("")){
				viewHolder.name.setText(friend.getUserName());
			}else {
				viewHolder.name.setText(friend.getNickName());
			}
		
			
			return convertView;
		}
	}

	class FriendViewHolder {
		RoundImageView head;
		TextView name;
		CheckBox check;
	}
}
