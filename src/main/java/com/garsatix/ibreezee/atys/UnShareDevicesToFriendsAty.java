/*
 * Shows a checklist of the devices passed in through the launching Intent and asks the server to
 * stop sharing the ticked ones with a friend. The list of maps under the "devicesInfo" extra
 * drives both the adapter rows and the request. Row taps flip a position-keyed SparseBooleanArray
 * in the adapter and toggle that row's CheckBox, so the two stay in step. Pressing the next
 * button, relabelled OK, joins the selected entries into one request string and posts it, then
 * reports the outcome with a toast.
 */
package com.garsatix.ibreezee.atys;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.view.RoundImageView;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友取消共享设备
 */

public class UnShareDevicesToFriendsAty extends BaseActivity {

	private DeviceListAdapter deviceListAdapter;
	private ListView deviceListView;
	List<HashMap<String, String>> devicesInfo;
	private TextView tvNext;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_devices);

		

		// 获取设备列表信息
		devicesInfo = (List<HashMap<String, String>>) getIntent()
				.getSerializableExtra("devicesInfo");
		for (int i = 0; i < devicesInfo.size(); i++) {
			MyPrint.print("device..." + devicesInfo.get(i).get("mac"));
		}

		deviceListView = (ListView) findViewById(R.id.share_device_list);
		// The adapter has to be created after devicesInfo is assigned, because its constructor
		// seeds one false entry per device and getCount reads the same list.
		deviceListAdapter = new DeviceListAdapter();
		deviceListView.setAdapter(deviceListAdapter);
		bitmapUtils = new BitmapUtils(this);

		tvNext = (TextView) findViewById(R.id.tvNext);
		tvNext.setText(R.string.ok);

		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						DeviceViewHolder holder = (DeviceViewHolder) view
								.getTag();
						// Selection is kept in the adapter's array rather than in the CheckBox,
						// because recycled rows are re-checked from that array in getView. The box
						// is then toggled so the visible tick matches the new value without
						// refreshing the whole list.
						if (deviceListAdapter.getIsSelected().get(position)) {
							deviceListAdapter.getIsSelected().put(position,
									false);
						} else {
							deviceListAdapter.getIsSelected().put(position,
									true);
							MyPrint.print("set selected...." + position);
						}
						holder.check.toggle();
					}
				});

		initView();
		setLayoutTitle(getString(R.string.no_share));
		setBackImg(R.drawable.register_back);
	}

	@Override
	public void onClickBack(View v) {
		super.onClickBack(v);
		finish();
	}

	@Override
	public void onClickNext(View v) {
		super.onClickNext(v);
		cancelShare();
	}

	// 取消共享设备 userId@friendId@mac,
	private void cancelShare() {
		// collect the selected devices
		StringBuilder macs = new StringBuilder();
		// Index i is both the list position and the key in the selection array. Example: with
		// three devices and rows 0 and 2 ticked, the result is
		// "userId@friendId@macA,userId@friendId@macC".
		for (int i = 0; i < devicesInfo.size(); i++) {
			HashMap<String, String> map = devicesInfo.get(i);
			if (deviceListAdapter.getIsSelected().get(i)) {
				// A comma is written only before the second and later entries, so there is never a
				// leading or trailing separator.
				if (macs.length() > 0) {
					macs.append(",");
				}
				macs.append(map.get("userId"));
				macs.append("@" + map.get("friendId"));
				macs.append("@" + map.get("mac"));
			}
		}

		// If nothing is ticked, the user is prompted to choose a device and no request is sent.
		if (macs.length() == 0) {
			MyPrint.toast(this, getString(R.string.chose_device));
			return;
		}

		HttpRestClient.unshareDevicesToFriend(macs.toString(),
				new JsonHttpResponseHandler() {

					// Both failure overrides only call the library's default handling, so a
					// network or HTTP error shows nothing to the user.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						// It keeps its initial value when the response has no "resultcode"; the
						// JSONException is only logged.
						String resultCode = "";
						MyPrint.print("response..." + response);

						try {
							resultCode = response.getString("resultcode");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// A success result shows a confirmation toast; any other result shows the
						// server's "error_msg". In both cases the list is left as it is and the
						// screen stays open.
						if (MyPrint
								.checkResultCode(UnShareDevicesToFriendsAty.this,
										resultCode)) {
							MyPrint.toast(UnShareDevicesToFriendsAty.this,
									getString(R.string.not_sharetofriend));
						} else {
							try {
								String error_msg = response
										.getString("error_msg");

								MyPrint.toast(UnShareDevicesToFriendsAty.this,
										error_msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
				});
	}

	@Override
	public void initView() {
		super.initView();
	}

	private class DeviceListAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater = LayoutInflater
				.from(UnShareDevicesToFriendsAty.this);
		/**
		 * Maps each list position to its ticked state. Because it is keyed by position, it matches
		 * devicesInfo only while that list keeps its order.
		 */
		private SparseBooleanArray isSelected = new SparseBooleanArray();

		public DeviceListAdapter() {
			initSelected();
		}

		private void initSelected() {
			for (int i = 0; i < devicesInfo.size(); i++) {
				isSelected.put(i, false);
			}
		}

		private SparseBooleanArray getIsSelected() {
			return isSelected;
		}

		@Override
		public int getCount() {
			return devicesInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return devicesInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			DeviceViewHolder holder = null;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.unset_devices_aty_item, null);
				holder = new DeviceViewHolder();
				holder.mac = (TextView) convertView
						.findViewById(R.id.tvDeviceItemMac);
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} else {
				holder = (DeviceViewHolder) convertView.getTag();
			}

			holder.mac.setText(devicesInfo.get(position).get("mac"));
			// The check state is set on every bind, because convertView may be a recycled row that
			// last showed another position's state.
			holder.check.setChecked(isSelected.get(position));
			return convertView;
		}
	}

	/**
	 * Holds the views of one row and is stored as the row's tag, so getView and the click listener
	 * can reach them without calling findViewById.
	 */
	class DeviceViewHolder {
		RoundImageView head;
		TextView mac;
		CheckBox check;
	}

}
