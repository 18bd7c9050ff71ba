/*
 * Shows the friends of the account passed in the "uid" extra, marks which of them already receive
 * shares, and lets the user share with or unshare from friends. This works one friend at a time
 * through a confirm dialog, or several at once through a multi-select list. initView starts two
 * independent requests: the friend list fills mFriendsList and the two candidate lists, and the
 * shared list fills mFenxiang and trims the share candidates. The right header label doubles as a
 * mode flag: one text opens a bottom popup to choose share or cancel mode, and the other submits
 * the checked friends. Share and unshare requests send "uid@guardianId" pairs joined by commas,
 * then fetch the shared list again.
 */
package com.garsatix.ibreezee.atys;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.ResponseShareFriendAdapter;
import com.garsatix.ibreezee.base.SwipeActivity;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.MyUtils;
import com.garsatix.ibreezee.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：分享设备给更多朋友
 **/
public class UserDetailOpActivity extends SwipeActivity {
	private LinearLayout anLlBack;
	private TextView anTvBack, anTvTitle, anTvRight;
	private ImageView anIvRight;
	private ProgressBar anPb;
	private LinearLayout anLlRight;
 
	private BitmapUtils bitmapUtils;

	private ListView mShebeiList;
    /**
     * Candidates shown in cancel-share mode. setFriendList fills it with every friend, and getView
     * and the confirm dialog add or drop entries as share state changes.
     */
    private  List<Guandian> mDuoCancleShare=new ArrayList<>();
     /**
      * Friends checked in cancel mode. CancleShareToFriends clears it before sending, so a second
      * submit starts from an empty selection.
      */
     private  List<Guandian> mCancleShareFriend=new ArrayList<>();
	private AlertDialog cardDLG;
	private TextView mShareMessage;

	/**
	 * Selects what the multi-select list does: 0 before any popup choice, 1 for share and 2 for
	 * cancel. doQuest submits nothing while it is 0.
	 */
	private  int ShareType=0;
	private ListView mDuoxuanList;
	private ResponseShareFriendAdapter duoXuanAdapter;
    /**
     * Friends checked in share mode. shareDevicesToFriend clears it as soon as it runs.
     */
    private List<Guandian> ChooseShareFriends=new ArrayList<>();
	/**
	 * Rebuilt from mFriendsList minus mFenxiang on each shared-list response, but only once the
	 * friend list has arrived.
	 */
	private List<Guandian> mDuoxuanFriend=new ArrayList<>();//要多选共享的好友
	private ShareFriendAdapter shareFriendAdapter;
	/**
	 * Each friend-list response appends to this list and nothing here clears it; the same object
	 * is handed to setFriendList and to the row adapter.
	 */
	private List<Guandian> friends;
	/**
	 * Set to null when the server reports no shares or before the first response; getView and the
	 * dialog treat null as nobody shared.
	 */
	private List<Guandian> mFenxiang;//已共享的好友s
 
	/**
	 * Same object as friends, so a row position in mShebeiList indexes it directly in the confirm
	 * dialog.
	 */
	private List<Guandian> mFriendsList;
	/**
	 * Stays true until a non-empty friend list arrives; while true the right button only shows a
	 * toast.
	 */
	private boolean isnofriend=true;
	private PopupWindow pw;

	private String uid;
 
	private LinearLayout mMsg;
	private int cacleTemp=0;
	
 
	/**
	 * Wires the header and both lists, reads uid from the intent, then calls init to start the two
	 * network requests.
	 */
	public void initView() {
		this.setContentView(R.layout.activity_sharefriend);
		
		anLlBack = (LinearLayout)findViewById(R.id.anLlBack);
		anTvBack = (TextView)findViewById(R.id.anTvBack);
		anPb = (ProgressBar)findViewById(R.id.anPb);
		anTvTitle = (TextView)findViewById(R.id.anTvTitle);
		anLlRight = (LinearLayout)findViewById(R.id.anLlRight);
		anTvRight = (TextView)findViewById(R.id.anTvRight);
		anIvRight = (ImageView)findViewById(R.id.anIvRight);
		anIvRight.setImageResource(R.drawable.ic_add);
		anTvTitle.getPaint().setFakeBoldText(false);
		anTvTitle.setText(getString(R.string.StringSharUser));
		anTvBack.setText(getString(R.string.StringCenter));
		anLlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only the back text is hidden; the surrounding anLlBack still finishes the activity on
		// tap.
		anTvBack.setVisibility(View.INVISIBLE);
		anIvRight.setVisibility(View.GONE);
		anTvRight.setText(getString(R.string.StringSharUserComplete));
		
		friends = new ArrayList<Guandian>();

		bitmapUtils = new BitmapUtils(this); 
		

        uid =getIntent().getStringExtra("uid");
		mShebeiList = (ListView) findViewById(R.id.shebei_ui_list);
		mDuoxuanList=(ListView)findViewById(R.id.duoxuan_list);
		mDuoxuanList.setVisibility(View.GONE);
		mMsg=(LinearLayout)findViewById(R.id.device_list_msg);

		// Created before init because the shared-list callback calls notifyDataSetChanged on it
		// and may arrive before the friend list.
		shareFriendAdapter = new ShareFriendAdapter();
		init();
		anLlRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isnofriend){
					showToast(getString(R.string.no_firends_yet));
				}else{
					doQuest();
				}
			}

		});
		// A tap opens the confirm dialog for that row, which shares with the friend if not yet
		// shared and otherwise unshares.
		mShebeiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDailog(position);


			}
		});


	}

	/**
	 *多选时提交，分享设备
	 */

	private void  doQuest(){
		// The label text decides the action: the "more choose" text opens the mode popup, and the
		// "ok" text submits the current selection. Example: in share mode with friends "7" and "9"
		// checked, shareedList becomes ["7","9"] and is passed to shareDevicesToFriend.
		String quest=anTvRight.getText().toString();
		if (quest.equals(getString(R.string.sharefriendaty_more_choose))){//多选分享的具体朋友
			//定义PopupWindow的布局对象
			showSharePop();
			return;
		}
		if (quest.equals(getString(R.string.adduser_ok))){//多选时点击的
			// The label and list visibility are restored before checking the selection, so an
			// empty selection still returns the screen to the normal list.
			anTvRight.setText(getString(R.string.sharefriendaty_more_choose));
			mDuoxuanList.setVisibility(View.GONE);
			mShebeiList.setVisibility(View.VISIBLE);
			if (ShareType==1){//分享给更多的朋友

				if (ChooseShareFriends == null || ChooseShareFriends.size() == 0) {
					return;
				}
				List<String> shareedList = new ArrayList<String>();
				shareedList.clear();
				for (Guandian guandian : ChooseShareFriends) {
					shareedList.add(guandian.getGuardian_id());
				}
				shareDevicesToFriend(shareedList);


			}else if(ShareType==2){//取消共享的朋友
				if (mCancleShareFriend==null||mCancleShareFriend.size()==0){
					return;
				}
				List<String> shareedList = new ArrayList<String>();
				shareedList.clear();
				for (Guandian guandian : mCancleShareFriend) {
					shareedList.add(guandian.getGuardian_id());
				}
				CancleShareToFriends(shareedList);
			}
 

		}
	}

	/**
	 * Builds the bottom popup offering share mode, cancel mode or dismissal; each choice sets
	 * ShareType before the multi-select list is built.
	 */
	private void showSharePop(){

		View contentView = getLayoutInflater().inflate(R.layout.yy_item_share_tofriend_pop, null);
		//设置PopupWindow的弹出和消失效果
		pw = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		// With outside touch enabled, the background drawable lets a tap outside the popup dismiss
		// it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setAnimationStyle(R.style.myanimation);

		pw.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				MyUtils.setBackgroundAlpha(1.0f, UserDetailOpActivity.this);

			}
		});

		// Alpha is set to 1.0 both on show and on dismiss, so the activity behind is never left
		// dimmed.
		MyUtils.setBackgroundAlpha(1.0f, this);
		TextView share_much=(TextView)contentView.findViewById(R.id.share_much_friend);
		TextView share_cancle=(TextView)contentView.findViewById(R.id.share_cancle_friend);
		TextView share_cance_do=(TextView)contentView.findViewById(R.id.cancle_do_share);


		share_much.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before ShareToMuchFriends so its item listener records checked rows into
				// ChooseShareFriends.
				ShareType=1;
				ShareToMuchFriends();
				pw.dismiss();
			}
		});

		share_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareType=2;
				CancleToMuchShare();
				pw.dismiss();
			}
		});


		share_cance_do.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Dismissal alone leaves ShareType and the header label unchanged.
				pw.dismiss();
			}
		});

	}

	/**
	 * 多选取消分享朋友的适配
	 */

	private void CancleToMuchShare(){

		// Switches to the multi-select view only from the idle label, then binds a fresh adapter
		// over mDuoCancleShare and replaces the item listener.
		String s=anTvRight.getText().toString();
		if (s.equals(getString(R.string.sharefriendaty_more_choose))){


			anTvRight.setText(getString(R.string.adduser_ok));
			mDuoxuanList.setVisibility(View.VISIBLE);
			mShebeiList.setVisibility(View.GONE);
		}
		duoXuanAdapter=new ResponseShareFriendAdapter(mDuoCancleShare,UserDetailOpActivity.this);
		mDuoxuanList.setAdapter(duoXuanAdapter);
		mDuoxuanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used as the index into mDuoCancleShare, so the adapter's id must
				// equal the row's position in that list.
				int pos=(int)id;
				ResponseShareFriendAdapter.ViewHolder holder=(ResponseShareFriendAdapter.ViewHolder)view.getTag();

				// Checkbox state comes from the row's view holder, and the new state is recorded
				// by position in the map returned by ResponseShareFriendAdapter.getIsSelected.
				holder.cb.toggle();
				ResponseShareFriendAdapter.getIsSelected().put(position,holder.cb.isChecked());
				if (holder.cb.isChecked()){//多选取消分享朋友
					if (ShareType==2){//取消分享朋友

						Guandian temGuandian= mDuoCancleShare.get(pos);
						mCancleShareFriend.add(temGuandian);
					}
				}else {
					// Unchecking removes the friend regardless of ShareType; remove by equality
					// does nothing if the friend was never added.
					Guandian temGuandian= mDuoCancleShare.get(pos);
					mCancleShareFriend.remove(temGuandian);
				}

			}
		});


	}



	/**
	 * 分享给更多朋友时的适配去掉毒分享的朋友
	 */

    private  void ShareToMuchFriends(){
		// Same flow as CancleToMuchShare, but the list is bound to mDuoxuanFriend and checked rows
		// are collected in ChooseShareFriends.
		String s=anTvRight.getText().toString();

		if (s.equals(getString(R.string.sharefriendaty_more_choose))){//多选分享的具体朋友

			anTvRight.setText(getString(R.string.adduser_ok));
			mDuoxuanList.setVisibility(View.VISIBLE);
			mShebeiList.setVisibility(View.GONE);
		}
		duoXuanAdapter=new ResponseShareFriendAdapter(mDuoxuanFriend,UserDetailOpActivity.this);
		mDuoxuanList.setAdapter(duoXuanAdapter);
		mDuoxuanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// As in cancel mode, the row id must equal the position in mDuoxuanFriend for the
				// right friend to be picked.
				int pos=(int)id;
				ResponseShareFriendAdapter.ViewHolder holder=(ResponseShareFriendAdapter.ViewHolder)view.getTag();

				holder.cb.toggle();
				ResponseShareFriendAdapter.getIsSelected().put(position,holder.cb.isChecked());
				if (holder.cb.isChecked()){//多选分享朋友
					if (ShareType==1){//分享朋友

						Guandian temGuandian=mDuoxuanFriend.get(pos);
						ChooseShareFriends.add(temGuandian);
					}
				}else {
					Guandian temGuandian=mDuoxuanFriend.get(pos);
					ChooseShareFriends.remove(temGuandian);
				}

			}
		});




	}

	/**
	 * Both requests run at once and can finish in either order; the callbacks guard on
	 * mFriendsList and the adapter to cope with that.
	 */
	private void init() {
		httpGetAlreadyFriends();
		getSharedFriend(uid);
	}



	private void AlertDailog(final int position){

		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.yy_dialog_share_friends, null);
		// Runs a 0 to 1 value over 500 ms, and the update listener applies it as alpha and scale
		// so the dialog fades and grows in; the listener is added after start but still gets the
		// later frames.
		ObjectAnimator animator = ObjectAnimator.ofFloat(dialogView,
				"zhangluyue", new float[]{0, 1}).setDuration(500);
		animator.start();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float cVal = (Float) animation.getAnimatedValue();
				dialogView.setAlpha(cVal);
				dialogView.setScaleX(cVal);
				dialogView.setScaleY(cVal);
			}
		});

		mShareMessage=(TextView)dialogView.findViewById(R.id.sharefriend_message);

		cardDLG = new AlertDialog.Builder(this).create();
		cardDLG.show();
		cardDLG.getWindow().setContentView(dialogView);
		cardDLG.setCanceledOnTouchOutside(false);
		// FLAG_ALT_FOCUSABLE_IM is set on the activity window and cleared on the dialog's own
		// window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		cardDLG.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialogView.findViewById(R.id.share_yes).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Share state is decided by matching the tapped friend's guardian_id
						// against mFenxiang; with mFenxiang null the friend counts as not shared.
						int cacleshare=0;
						if (mFenxiang!=null) {
							for (Guandian share : mFenxiang){

								if (mFriendsList.get(position).getGuardian_id().equals(share.getGuardian_id())){

									cacleshare=1;

								}

							}
						}
						if (cacleshare==1){//取消分享的朋友


							// Local candidate lists are moved right after the request is sent,
							// without waiting for its result; the shared list is refreshed only on
							// success.
							Guandian guandian=mFriendsList.get(position);
							String cancleFriend= guandian.getGuardian_id();
							List<String> shareedList = new ArrayList<String>();
							shareedList.clear();

							shareedList.add(cancleFriend);
							CancleShareToFriends(shareedList);

							mDuoxuanFriend.add(guandian);
							mDuoCancleShare.remove(guandian);//从可以取消共享中移除


						}else {//分享给朋友


							Guandian guandian=mFriendsList.get(position);

							String shareFriend= guandian.getGuardian_id();
							List<String> shareedList = new ArrayList<String>();
							shareedList.clear();
							shareedList.add(shareFriend);
							shareDevicesToFriend(shareedList);

							mDuoxuanFriend.remove(guandian);//分享出去，从要选择的列表中移除

							// The contains check keeps the friend from appearing twice in the
							// cancel candidates.
							if (!mDuoCancleShare.contains(guandian)){
								mDuoCancleShare.add(guandian);//从可以取消共享中增加
							}


						}
                        cardDLG.dismiss();
						
					}
				});
		dialogView.findViewById(R.id.share_no).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cardDLG.dismiss();
					}
				});

	}


	/**
	 * Fetches who already receives shares for uids and reconciles mFenxiang and mDuoxuanFriend
	 * with the friend list. The failure handlers only call super, so a failed request changes no
	 * state.
	 */
	private void getSharedFriend(final String uids) {
		
		HttpRestClient.getSharedFriends(uids, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

				super.onFailure(statusCode, headers, res, t);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {

				super.onFailure(statusCode, headers, t, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);




				// Stays empty if the response lacks "resultcode"; MyPrint.checkResultCode then
				// decides how that is handled.
				String resultcode = "";
				try {
					resultcode = response.getString("resultcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (MyPrint.checkResultCode(UserDetailOpActivity.this, resultcode)) {


					try {
						MyPrint.print("获取分享的好友列表...responseString.."
								+ response.toString());
						// With org.json a missing key throws JSONException, which is caught below
						// and leaves the earlier state as it was.
						JSONArray jsonArray = response.getJSONArray("meToShareUserList");
						if (null==jsonArray){
							return;
						}

						// No shares: every friend becomes a share candidate, and null marks
						// "nobody shared" for getView.
						if (jsonArray.length()==0){
							if (mFriendsList!=null){
								mDuoxuanFriend.clear();
								mDuoxuanFriend.addAll(mFriendsList);
							}

							mFenxiang=null;
						}else {
							// Any missing field makes getString throw before mFenxiang is
							// replaced, so a partial list is never stored.
							List<Guandian> lsit = new ArrayList<>();

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								Guandian guandian=new Guandian();
								guandian.setGuardian_id(object.getString("guardian_id"));
								guandian.setUsername(object.getString("username"));
								guandian.setPhone(object.getString("phone"));
								guandian.setEmail(object.getString("email"));
								guandian.setPushAlias(object.getString("pushAlias"));
								lsit.add(guandian);
							}
							mFenxiang=lsit;
							if (mFriendsList!=null){
								mDuoxuanFriend.clear();
								mDuoxuanFriend.addAll(mFriendsList);
								// contains and remove use Guandian.equals to match the newly
								// parsed objects against the friend-list entries.
								for (Guandian guan : mFenxiang){//去除多选分享朋友列表里已经分享的
									if (mDuoxuanFriend.contains(guan)){
										mDuoxuanFriend.remove(guan);
									}

								}
							}
						}


						// Redrawing rows refreshes each status text and lets getView move friends
						// between the two candidate lists.
						shareFriendAdapter.notifyDataSetChanged();
					
						

					} catch (JSONException e) {
						e.printStackTrace();
					}


				} else {

					try {
						String error_msg = response.getString("error_msg");
						MyPrint.toast(UserDetailOpActivity.this, error_msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}





			}
		});
	}

	/**
	 * Resets both candidate lists to the whole friend list; the shared-list response and getView
	 * then trim them. Example: with friends A, B and C where B is shared, the share candidates
	 * become A and C, and after the rows are drawn the cancel candidates become B.
	 */
	public void setFriendList(List<Guandian> friendList) {

		mFriendsList = friendList;
		mDuoxuanFriend.clear();
		mDuoCancleShare.clear();
		for (Guandian guandian : friendList){
			mDuoxuanFriend.add(guandian);//添加到多选列表
			mDuoCancleShare.add(guandian);//添加到可以多选取消列表
		}
	}

	/**
	 * 获取好友列表
	 */
	public void httpGetAlreadyFriends() {
		// Loads the friend list, and with at least one friend enables the right button, fills the
		// candidate lists and binds the row adapter.
		HttpRestClient.getFriendManager(new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

				super.onFailure(statusCode, headers, res, t);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {

				super.onFailure(statusCode, headers, t, errorResponse);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MyPrint.print("response.." + response.toString());
				String resultcode = "";
				try {
					resultcode = response.getString("resultcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (MyPrint.checkResultCode(UserDetailOpActivity.this, resultcode)) {

					try {
						JSONArray jsonArray = response.getJSONArray("friendList");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);

							Guandian g = new Guandian();
							g.setUid(object.getString("user_id"));
							g.setGuardian_id(object.getString("guardian_id"));
							g.setAlias(object.getString("friend_alias"));
							g.setUsername(object.getString("username"));
							g.setPhone(object.getString("phone"));
							friends.add(g);

						}

						// friends is created in initView, so the empty check below is what chooses
						// between the empty message and the list.
						if (friends != null) {
							if (friends.size() == 0) {
								mMsg.setVisibility(View.VISIBLE);
								isnofriend=true;
							} else {
								isnofriend=false;
								// setFriendList runs before the adapter is bound, so the first
								// getView pass trims fully populated candidate lists.
								setFriendList(friends);
								shareFriendAdapter.setFriends(friends);
								mShebeiList.setAdapter(shareFriendAdapter);
								shareFriendAdapter.notifyDataSetChanged();
								mMsg.setVisibility(View.GONE);
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {

					try {
						String error_msg = response.getString("error_msg");
						MyPrint.toast(UserDetailOpActivity.this, error_msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}



	/**
	 * Row adapter for mShebeiList. Besides drawing a row, getView moves its friend between
	 * mDuoxuanFriend and mDuoCancleShare, so those lists depend on which rows have been drawn.
	 */
	class ShareFriendAdapter extends BaseAdapter {

		private List<Guandian> friendList = new ArrayList<>();

		public void setFriends(List<Guandian> friendList) {
			this.friendList = friendList;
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

		class FriendViewHolder {
			RoundImageView head;
			TextView name;
			TextView state;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Guandian item = (Guandian) getItem(position);
			FriendViewHolder holder = null;
			if (convertView == null) {
				holder = new FriendViewHolder();
				convertView = View.inflate(UserDetailOpActivity.this,
						R.layout.yy_item_sharedevice_tofriend, null);
				holder.head = (RoundImageView) convertView
						.findViewById(R.id.iv_FriendHead);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_FriendName);
				holder.state = (TextView) convertView
						.findViewById(R.id.share_state);

				convertView.setTag(holder);
			} else {
				holder = (FriendViewHolder) convertView.getTag();
			}
			RequestOptions options =  new RequestOptions()
					.centerCrop()
					.placeholder(R.drawable.default_avatar) .error(R.drawable.default_avatar);
			// The avatar URL is built from BASE_URL plus the friend's uid; the default avatar
			// shows while loading and on error.
			Glide.with(UserDetailOpActivity.this).load(HttpRestClient.BASE_URL + "api/getAvatar?uid="+item.getUid()).apply(options).into(holder.head);

			holder.name.setText(item.getUsername());
			// Three cases: null marks everyone as not shared and empties the cancel candidates, an
			// empty list marks not shared, and otherwise the guardian_id match decides.
			if (mFenxiang!=null){
				MyPrint.print("mFenxiang.size()888888888888888"+mFenxiang.size());
				if (mFenxiang.size()==0){

					holder.state.setText(getString(R.string.sharefriendaty_noshared));

				}else {



					int cacleshare=0;
					for (Guandian share : mFenxiang){

						if (item.getGuardian_id().equals(share.getGuardian_id())){

							cacleshare=1;

						}

					}

					if (cacleshare==1){//已经分享

						holder.state.setText(getString(R.string.sharefriendaty_isshared));
						// A shared friend leaves the share candidates and joins the cancel
						// candidates once, guarded by contains.
						mDuoxuanFriend.remove(item);//去掉要共享的朋友
						if (!mDuoCancleShare.contains(item)){
							mDuoCancleShare.add(item);//从可以取消共享中增加
						}

					}else {
						holder.state.setText(getString(R.string.sharefriendaty_noshared));
						mDuoCancleShare.remove(item);//去掉要取消共享的朋友


					}

				}

			}else {
				MyPrint.print("mFenxiang.size()888888888888888 为null");
				holder.state.setText(getString(R.string.sharefriendaty_noshared));
				// The whole cancel list is cleared on every row drawn while nothing is shared.
				mDuoCancleShare.clear();//去掉要取消共享的朋友
			}


			return convertView;
		}

	}

	/**
	 * share devices to other one.
	 */
	private void shareDevicesToFriend(List<String> shareedList) {

		// The selection is cleared up front because the caller has already copied the ids into
		// shareedList. Example: uid "u1" with ids ["7","9"] builds "u1@7,u1@9,", and the trailing
		// comma is cut to give "u1@7,u1@9"; an empty list shows a toast and sends nothing.
		ChooseShareFriends.clear();//分享后立即去掉好友
		StringBuilder sb = new StringBuilder();
		for (String id : shareedList) {
			sb.append(uid + "@" + id + ",");
		}
		if (sb.toString().length()==0){
			MyPrint.toast(UserDetailOpActivity.this,
					getString(R.string.sharefriendaty_choose_shared));
			return;
		}
		String tempSb=sb.toString();
		String newBuilder=tempSb.substring(0,tempSb.length()-1);
		System.out.println("newBuilder--"+newBuilder);
		HttpRestClient.shareDevicesToFriend(newBuilder, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

				super.onFailure(statusCode, headers, res, t);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {

				super.onFailure(statusCode, headers, t, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				super.onSuccess(statusCode, headers, response);

				MyPrint.print("response..." + response);
				String resultcode = "";
				try {
					resultcode = response.getString("resultcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (MyPrint.checkResultCode(UserDetailOpActivity.this, resultcode)) {

					MyPrint.toast(UserDetailOpActivity.this,
							getString(R.string.sharefriendaty_shared_success));

					// After a successful share the shared list is fetched again, which rebuilds
					// mFenxiang and redraws the row states.
					getSharedFriend(uid);//拉去已经共享的朋友


				} else {

					try {
						String error_msg = response.getString("error_msg");
						MyPrint.toast(UserDetailOpActivity.this, error_msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});

	}

	/**
	 *取消共享朋友
	 */
	private void CancleShareToFriends(List<String> shareedList){

		// Same encoding and empty-list toast as shareDevicesToFriend, but for unsharing;
		// mCancleShareFriend is cleared first because its ids are already in shareedList.
		mCancleShareFriend.clear();//取消分享后去掉这些好友
		StringBuilder sb = new StringBuilder();
		for (String id : shareedList) {
			sb.append(uid + "@" + id + ",");
		}
		if (sb.toString().length()==0){
			MyPrint.toast(UserDetailOpActivity.this,
					getString(R.string.sharefriendaty_choose_friend));
			return;
		}
		String tempBuilder=sb.toString();
		String newBuilder=tempBuilder.substring(0,tempBuilder.length()-1);
		HttpRestClient.unshareDevicesToFriend(newBuilder, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

				super.onFailure(statusCode, headers, res, t);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {

				super.onFailure(statusCode, headers, t, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				super.onSuccess(statusCode, headers, response);
				MyPrint.print("response..." + response);
				String resultcode = "";
				try {
					resultcode = response.getString("resultcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (MyPrint.checkResultCode(UserDetailOpActivity.this, resultcode)) {

					MyPrint.toast(UserDetailOpActivity.this,
							getString(R.string.sharefriendaty_cancle_shared));
					// Re-fetching the shared list after an unshare moves the friends back to "not
					// shared" in the rows and candidate lists.
					getSharedFriend(uid);//拉去已经共享的朋友
				} else {

					try {
						String error_msg = response.getString("error_msg");
						MyPrint.toast(UserDetailOpActivity.this, error_msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}



}
