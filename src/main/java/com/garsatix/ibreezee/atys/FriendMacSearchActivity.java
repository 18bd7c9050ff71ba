/*
 * Lets the user filter either a list of sleep devices or a list of users by typed text, then pick
 * one as the current selection. initView reads a "state" extra: 2 filters devices from
 * ChooseDeviceFragment.mDevices by MAC or Bluetooth name, and 3 filters users from
 * ChooseUserExActivity.mUserList by user name or nickname. Each text change reruns the match,
 * hands the result to UserListAdapter and rebinds the item click handler. A click stores the
 * choice in MainActivity.device or MApplication, broadcasts it and closes this screen and the
 * chooser activities. The adapter reads the same state field to pick its list and row layout.
 */
package com.garsatix.ibreezee.atys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.garsatix.ibreezee.MainActivity;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.MApplication;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.fragments.ChooseDeviceFragment;
import com.garsatix.ibreezee.jsonbean.SleepDevice;
import com.garsatix.ibreezee.manager.IbreezeeActivityManager;
import com.garsatix.ibreezee.ndk.SleepUnpack;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.BroadCastUtils;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.view.RoundImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_friendsearch)
public class FriendMacSearchActivity extends SwipeActivity {

	@ViewInject(R.id.tvTips4)
	private TextView tvTips4;
	@ViewInject(R.id.etInfo)
	private EditText etInfo;
	@ViewInject(R.id.search)
	private TextView mSearch;
	@ViewInject(R.id.listView)
	private ListView listView;
	/**
	 * Search mode from the "state" extra: 2 searches devices and 3 searches users. Any other value
	 * leaves the list empty, because text changes then match nothing.
	 */
	private int state;
	/**
	 * Devices backing the adapter in mode 2. Reset to the full shared list before each filter,
	 * then replaced by the filtered result through addDeviceLists.
	 */
	private List<SleepDevice> devices;
	/**
	 * Source for the user filters, taken again from ChooseUserExActivity.mUserList on each text
	 * change in mode 3.
	 */
	private List<User> users;
	private UserListAdapter adapter;
	/**
	 * Latest user match. Its order equals the adapter's rows, so click positions index straight
	 * into it.
	 */
	private List<User> yuser;
	private boolean userBoolean;// true数值，false不是
	private LayoutInflater inflater;
	private String uid;
	private BitmapUtils bitmapUtils;
	/**
	 * Latest device match, indexed by click position in mode 2.
	 */
	List<SleepDevice> mdevices;
	String TAG="FriendMacSearchActivity";
	

	@Override
	public void initView() {
		// Injection must run before any of the annotated views are touched below.
		x.view().inject(this);
		bitmapUtils = new BitmapUtils(this);
		etInfo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });// 输入长度为18个字符
		devices = new ArrayList<SleepDevice>();
		// The adapter constructor fills the inflater field that getView uses.
		adapter = new UserListAdapter();
		users = new ArrayList<User>();
		listView.setAdapter(adapter);
		state = getIntent().getIntExtra("state", 0);

		mSearch.setVisibility(View.GONE);
		if (state == 2) {
			etInfo.setHint(getString(R.string.StringDeviceSearchTips));

		} else {
			etInfo.setHint(getString(R.string.StringUserName));
		}

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		etInfo.addTextChangedListener(new TextWatcher() {

					@Override

					public void afterTextChanged(Editable s) {
						MyPrint.print("search..." + s.toString());
						if (state == 2) {
							// Must run before the filter: addDeviceLists overwrites devices with
							// the filtered list. Without this reset, typing "AB" after "A" would
							// search only the matches for "A".
							devices = ChooseDeviceFragment.mDevices;
							// The text is quoted, so an empty field matches every device and
							// clearing the field shows the whole list again.
							mdevices=likeDeviceString(s.toString().trim());
							adapter.addDeviceLists(mdevices);
							adapter.notifyDataSetChanged();
						} else if (state == 3) {
							userBoolean = isNumeric(s.toString().trim());
							users = ChooseUserExActivity.mUserList;
							uid = getIntent().getStringExtra("uid");
								yuser = new ArrayList<User>();
								// Empty text would match every user, so the result is cleared and
								// the list shows no rows.
								if (s.toString().trim().length() == 0) {
									yuser = likeUserString(s.toString().trim());
									yuser.clear();
									adapter.addUserLists(yuser);
									adapter.notifyDataSetChanged();
								} else {
									MyPrint.print("seach.........fff...1");
									yuser = likeUserString(s.toString().trim());
									adapter.addUserLists(yuser);
									adapter.notifyDataSetChanged();
								}

							// The nickname-only search runs only when the first search found
							// nothing. On empty text it again ends with an empty list.
							if ((yuser == null) || (yuser.size() == 0)) {
									if (s.toString().trim().length() == 0) {
										yuser = likeUserNickString(s.toString().trim());
										yuser.clear();
										adapter.addUserLists(yuser);
										adapter.notifyDataSetChanged();
									} else {
										yuser = likeUserNickString(s.toString().trim());
										adapter.addUserLists(yuser);
										adapter.notifyDataSetChanged();
									}
							}
						}

						// Rebinding on every keystroke keeps the handler reading the yuser or
						// mdevices list that the adapter currently shows.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									
									@Override
									public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
										if (state == 3) {
											// Mode 3: the picked user becomes current and
											// MainActivity.device is emptied, so the selection is
											// a user rather than a device.
											MApplication.setCurrentUser(yuser.get(position));
											BroadCastUtils.sendBroadCast("ChooseUser");
											MainActivity.device="";
										} else if (state == 2) {
											// Mode 2: the picked device's MAC becomes
											// MainActivity.device. Its Bluetooth name and config
											// number are sent as text in the ChooseDevice
											// broadcast.
											SleepDevice device = mdevices.get(position);
											MainActivity.device=device.getDeviceMac();
											SendBroadCast("ChooseDevice",device.getBluetoothName(),
													String.valueOf(device.getDeviceConfig()));
										}
										// Steps shared by both modes: clear SleepUnpack data, hide
										// the keyboard, then close both chooser activities and
										// this one.
										SleepUnpack.clearData();
										hindKeyboard();
										IbreezeeActivityManager.create().finishActivity(ChooseUserExAty.class);
										IbreezeeActivityManager.create().finishActivity(ChooseUserExActivity.class);
										IbreezeeActivityManager.create().finishActivity(FriendMacSearchActivity.this);
										
									}
								});

						if (s.toString().trim().length() == 0) {
							mSearch.setVisibility(View.GONE);
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

				});
		// Cancel: hides the keyboard and closes the screen with the given transition, without
		// changing any selection.
		tvTips4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hindKeyboard();
				finish();
				overridePendingTransition(R.anim.anim_show_button,
						R.anim.my_alpha_action);
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press closes the screen, using the same transition as
		// tvTips4. Every key returns false, and super.onKeyDown is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.anim_show_button,R.anim.my_alpha_action);
			return false;
		}
		return false;
	}

	/**
	 * Does nothing when no view has focus or the focused view has no window token.
	 */
	private void hindKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * One adapter serves both modes, and state picks the list and row layout. Device rows read the
	 * activity's devices field, while user rows read xUsers.
	 */
	class UserListAdapter extends BaseAdapter {

		private List<User> xUsers = new ArrayList<User>();

		public UserListAdapter() {
			inflater = getLayoutInflater();

		}

		/**
		 * Replaces the activity's devices field rather than an adapter copy, so getCount and
		 * getView see the filtered list.
		 */
		public void addDeviceLists(List<SleepDevice> devices) {
			FriendMacSearchActivity.this.devices = devices;
		}

		/**
		 * Keeps the caller's list itself, so a list cleared by the caller shows as zero rows.
		 */
		public void addUserLists(List<User> users) {
			xUsers = users;
		}

		@Override
		public int getCount() {
			if (state == 2) {
				return devices.size();
			} else {
				return xUsers.size();
			}
		}

		@Override
		public Object getItem(int position) {
			if (state == 2) {
				return devices.get(position);
			} else {
				return xUsers.get(position);
			}

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in their tag, which avoids repeated
			// findViewById calls.
			if (state == 2) {
				MacViewHolder holder;
				if (convertView == null) {
					holder = new MacViewHolder();
					convertView = inflater.inflate(
							R.layout.popview_device_item, null);
					holder.head = (RoundImageView) convertView
							.findViewById(R.id.ivPopHead);
					holder.deviceItem = (RelativeLayout) convertView
							.findViewById(R.id.device);
					holder.name = (TextView) convertView
							.findViewById(R.id.tvPopName);
					holder.mac = (TextView) convertView
							.findViewById(R.id.tvPopmac);
					holder.status = (ImageView) convertView
							.findViewById(R.id.ivPopStatus);
					convertView.setTag(holder);
				} else {
					holder = (MacViewHolder) convertView.getTag();
				}

				SleepDevice device = devices.get(position);
				if (device != null) {
					// Icon by config: 1 gives Bluetooth, 2 gives Wi-Fi, 5 gives NB, and any other
					// value gives GPRS.
					int mode = device.getDeviceConfig();
					if (1 == mode) {
						holder.head.setImageResource(R.drawable.ic_bluetooth);
					} else if (2 == mode) {
						holder.head.setImageResource(R.drawable.ic_wifi);
					} else if(5 == mode) {
						holder.head.setImageResource(R.drawable.ic_nb);
					}else{
						holder.head.setImageResource(R.drawable.ic_gprs);
					}
					// A non-empty nickname is appended in parentheses. For example, name "X" with
					// nickname "Y" shows "X(Y)".
					if(!"".equals(device.getNickname())){
						holder.name.setText(device.getBluetoothName()+"("+device.getNickname()+")");
					}else{
						holder.name.setText(device.getBluetoothName());
					}
					holder.mac.setText(device.getDeviceMac());
				}
				// Marks the row whose MAC equals the currently selected device.
				if (MainActivity.device.equals(device.getDeviceMac())) {
					holder.status.setVisibility(View.VISIBLE);
					holder.status.setImageResource(R.drawable.ic_location);
				}else{
					holder.status.setVisibility(View.GONE);
				}
			} else if (state == 3) {
				final ViewHolder viewHolder;
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = inflater.inflate(R.layout.popview_user_item,
							null);
					viewHolder.tvName = (TextView) convertView
							.findViewById(R.id.tvPopName);
					viewHolder.mStatus = (ImageView) convertView
							.findViewById(R.id.ivPopStatus);
					viewHolder.mIcon = (CircleImageView) convertView
							.findViewById(R.id.ivPopHead);
						convertView.setTag(viewHolder);
						
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

					// The nickname is shown when it is non-empty; otherwise the user name is
					// shown.
					if (xUsers.get(position).getNickname().length() != 0) {
						viewHolder.tvName.setText(xUsers.get(position).getNickname());
					} else {
						viewHolder.tvName.setText(xUsers.get(position).getUserName());
					}

				// The current-user marker shows only while no device is selected; once a device
				// MAC is set, every user row hides it. With no current user, the marker's
				// visibility is left as it was.
				if(MainActivity.device.length()==0){
					if (MApplication.getCurrentUser() != null) {
						if (xUsers.get(position).getUid() != null && MApplication.getCurrentUser().getUid() != null && xUsers.get(position).getUid().equals(MApplication.getCurrentUser().getUid())) {
							viewHolder.mStatus.setVisibility(View.VISIBLE);
							viewHolder.mStatus.setImageResource(R.drawable.ic_location);
						} else {
							viewHolder.mStatus.setVisibility(View.GONE);
						}
					}
				} else {
					viewHolder.mStatus.setVisibility(View.GONE);
				}

				// A non-empty avatar field triggers a load by uid from the avatar endpoint. The
				// callback sets the bitmap, or the default avatar on failure. Rows without an
				// avatar get the default directly, so a recycled row does not keep another user's
				// picture.
				if (xUsers.get(position).getAvatar() != null&& !xUsers.get(position).getAvatar().equals("")) {
					bitmapUtils.display(viewHolder.mIcon,
										HttpRestClient.BASE_URL
													+ "api/getAvatar?uid="+ xUsers.get(position).getUid(),
										new BitmapLoadCallBack<ImageView>() {

									@Override
									public void onLoadCompleted(ImageView container, String uri,
									Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
										viewHolder.mIcon.setImageBitmap(bitmap);
									}
									@Override
									public void onLoadFailed(ImageView container, String uri,
											Drawable drawable) {
										viewHolder.mIcon.setImageResource(R.drawable.default_avatar);

									}
								});
			} else {
				viewHolder.mIcon.setImageResource(R.drawable.default_avatar);
			}
			}
			return convertView;
		}
	}

	/**
	 * Caches the subviews of a user row, stored in the row's tag.
	 */
	class ViewHolder {
		private CircleImageView mIcon;
		private TextView tvName;
		private ImageView mStatus;
	}

	/**
	 * Caches the subviews of a device row, stored in the row's tag.
	 */
	class MacViewHolder {
		private RoundImageView head;
		private RelativeLayout deviceItem;
		private TextView name;
		private TextView mac;

		ImageView status;
	}

	/**
	 * Returns false at the first non-digit, so "12a" stops at 'a', while "123" gives true. An
	 * empty string gives true because the loop never runs. Each checked character is printed to
	 * standard output.
	 */
	public static boolean isNumeric(String str) {
		boolean isInt = true;
		for (int i = 0; i < str.length(); i++) {
			System.out.println(str.charAt(i));
			if (Character.isDigit(str.charAt(i))) {
				isInt = true;
			} else {
				isInt = false;
				return isInt;
			}
		}
		return isInt;
	}

	/**
	 * Collects devices whose MAC or Bluetooth name contains s, ignoring case, and skips null
	 * fields. The contains check keeps a device matching both fields from appearing twice, and the
	 * original order is kept.
	 */
	public List<SleepDevice> likeDeviceString(String s) {  
	    List<SleepDevice> result = new ArrayList<SleepDevice>();  
	    // user input is matched literally, not as a regular expression
	    Pattern pattern = Pattern.compile(Pattern.quote(s), Pattern.CASE_INSENSITIVE);  
	    for (int i = 0; i < devices.size(); i++) {  
	        if (devices.get(i).getDeviceMac() != null) {  
	            if (pattern.matcher(devices.get(i).getDeviceMac()).find()) {  
	                if (!result.contains(devices.get(i))) {  
	                    result.add(devices.get(i));  
	                }  
	            }  
	        }  
	        if (devices.get(i).getBluetoothName() != null) {  
	            if (pattern.matcher(devices.get(i).getBluetoothName()).find()) {  
	                if (!result.contains(devices.get(i))) {  
	                    result.add(devices.get(i));  
	                }  
	            }  
	        }  
	    }  
	    return result;  
	}  
	
	/**
	 * Collects users whose user name or nickname contains s, ignoring case, and drops any user
	 * whose parentId is -2. For example, "li" matches user name "Lily". A user matching both
	 * fields is added once.
	 */
	public List<User> likeUserString(String s) {
		List<User> result = new ArrayList<User>();
		Pattern pattern = Pattern.compile(Pattern.quote(s), Pattern.CASE_INSENSITIVE);
		for (int i = 0; i < users.size(); i++) {
			String target;
			if (users.get(i).getUserName() != null) {
				target = users.get(i).getUserName();
			} else {
				target = users.get(i).getNickname();
			}
			if (users.get(i).getUserName() != null) {
				target = users.get(i).getUserName();
				if (pattern.matcher(target).find()) {
					// The null test comes first because comparing with -2 unboxes the value.
					if((users.get(i).getParentId() == null) || (users.get(i).getParentId() != -2)){
						if (!result.contains(users.get(i))) {
							result.add(users.get(i));
						}	
					}
					
				}
			}
			if (users.get(i).getNickname() != null) {
				target = users.get(i).getNickname();
				if (pattern.matcher(target).find()) {
					if((users.get(i).getParentId() == null) || (users.get(i).getParentId() != -2)){
						if (!result.contains(users.get(i))) {
							result.add(users.get(i));
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Tests only the nickname, once per user, so no duplicate check is needed. A user with
	 * parentId -2 is dropped here too.
	 */
	public List<User> likeUserNickString(String s) {
		List<User> result = new ArrayList<User>();
		Pattern pattern = Pattern.compile(Pattern.quote(s), Pattern.CASE_INSENSITIVE);
		for (int i = 0; i < users.size(); i++) {
			String target = users.get(i).getNickname();
			if (pattern.matcher(target).find()) {
				if((users.get(i).getParentId() == null) || (users.get(i).getParentId() != -2)){
						result.add(users.get(i));
				}
			}
		}
		return result;
	}

	/**
	 * Sends a broadcast with the given action and two string extras. device_type carries the
	 * config number as decimal text, for example "2".
	 */
	private void SendBroadCast(String action, String devicename,
			String device_type) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("devicename", devicename);
		intent.putExtra("device_type", device_type);
		sendBroadcast(intent);
	}

}
