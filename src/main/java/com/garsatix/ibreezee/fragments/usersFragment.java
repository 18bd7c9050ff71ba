/*
 * Shows the user management list: initData requests score data for the calendar's selected date,
 * or today if none is selected, and passes the result to checkState. The list has two fixed header
 * rows, one for shared users and one for followed users, each opening SharedUserAty with type "3"
 * or "4". After them come sub-user rows showing a nickname, a score and an avatar, and each opens
 * DetailedAty with the user id and date. Pull-to-refresh clears the adapter and asks the loading
 * pager to load again, and onResume does the same reload.
 */
package com.garsatix.ibreezee.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.ListBaseAdapter;
import com.garsatix.ibreezee.adapter.viewholder.SuperViewHolder;
import com.garsatix.ibreezee.atys.DetailedAty;
import com.garsatix.ibreezee.atys.SharedUserAty;
import com.garsatix.ibreezee.base.BaseFragment;
import com.garsatix.ibreezee.base.LoadingPager;
import com.garsatix.ibreezee.data.ScoreBean;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.protocol.GetScoreProtocol;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.RoundImageView;
import com.garsatix.ibreezee.view.calendar.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 *
 * 首页 用户管理
 */
public class usersFragment extends BaseFragment   {
	private RelativeLayout mRl_search;
	/**用户列表*/
	private LRecyclerView mRecyclerView;
	private MyCustomAdapter adapter;
	private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
	private  List<ScoreBean> mData;
	private TextView mAlluserMsg;
	/**
	 * Date string in yyyy-MM-dd form that is sent with the score request; initData rebuilds it on
	 * every load.
	 */
	private String time;
	/**
	 * Latest result of the score request, which checkState uses to choose the loading pager's
	 * state.
	 */
	private ScoreBean scoreBeens;
	@Override
	protected LoadingPager.LoadedResult initData() throws Exception {
		GetScoreProtocol getScorePtr = new GetScoreProtocol();
		// Uses the date selected in the calendar when there is one, otherwise today; month and day
		// are zero-padded, so month 3 becomes "03".
		if(DateUtil.currentDate != null){
			time = DateUtil.currentDate.year+String.format("-%02d-%02d",DateUtil.currentDate.month,DateUtil.currentDate.day);
		}else{
			time = Utils.getStringDate(Calendar.getInstance().getTime(),"yyyy-MM-dd");
		}
		getScorePtr.setTime(time);
		scoreBeens = getScorePtr.loadData(0);
		MyPrint.print("scoreBeens..." + scoreBeens.toString());
		return checkState(scoreBeens);
	}

	@Override
	protected View initSuccessView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.activity_usermanage, null);
		mRecyclerView = (LRecyclerView)view. findViewById(R.id.custom_list);
		mAlluserMsg = (TextView) view.findViewById(R.id.alluser_list_msg);

		setView();
		return view;
	}

	private void setView() {
		// The list adapter is wrapped by LRecyclerViewAdapter, so change notifications have to go
		// through the wrapper, as onRefresh does.
		adapter = new MyCustomAdapter(UIUtils.getContext());
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
		mRecyclerView.setAdapter(mLRecyclerViewAdapter);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		//设置刷新样式
		mRecyclerView.setRefreshProgressStyle(23);
		mRecyclerView.setArrowImageView(R.mipmap.base_refresh_head_arrow);
		//设置底部加载样式
		mRecyclerView.setLoadingMoreProgressStyle(22);
		mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing first empties the visible list while the pager loads data again.
				adapter.clear();
				mLRecyclerViewAdapter.notifyDataSetChanged();
				getLoadingPager().triggerLoadData();
			}
		});
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(30));
	}

	class  SpaceItemDecoration extends  RecyclerView.ItemDecoration{
			int mSpace;

		public SpaceItemDecoration(int space) {
			this.mSpace = space;
		}

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Only the child at adapter position 3 gets the extra top gap of mSpace pixels;
				// every other child keeps the offsets set by super.
				if(parent.getChildAdapterPosition(view) == 3){
					outRect.top = mSpace;
				}
			}
		}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the fragment resumes, not only on first display.
		getLoadingPager().triggerLoadData();
	}

	 public  class MyCustomAdapter extends ListBaseAdapter<ScoreBean>{
		 private LayoutInflater mInflater;

		 public MyCustomAdapter(Context context) {
			 super(context);
			 mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 }
		 @Override
		 public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			 // Both layouts are inflated on each call and only one is kept, chosen by viewType: 0
			 // gives the header layout, anything else the sub-user item.
			 View headerView = mInflater.inflate(R.layout.usermanage_head_ui,parent,false);
			 View itemView = mInflater.inflate(R.layout.yy_item_usermanage_main,parent,false);
			 if (viewType==0){
				 return new SuperViewHolder(headerView);
			 }
			 return new SuperViewHolder(itemView);
		 }

		 @Override
		 public int getLayoutId() {
			 return R.layout.yy_item_usermanage_main;
		 }

		 @Override
		 public int getItemCount() {
			 // Adds the two fixed header rows ahead of the data rows, so 3 data items give 5 rows.
			 return super.getItemCount()+2;
		 }

		 @Override
		 public void onBindItemHolder(SuperViewHolder holder, int position) {
			 // Header rows share one layout, and their position decides the icon, label and the
			 // type extra passed to SharedUserAty.
			 if(holder.getItemViewType()==0) {//header
				 TextView itemName = (TextView) holder.getView(R.id.item_name);
				 RelativeLayout sharedUserhead = (RelativeLayout) holder.getView(R.id.shared_user_head);
				 TextView sharedUsersize = (TextView) holder.getView(R.id.data_size);
				 CircleImageView ivFriendHead = (CircleImageView) holder.getView(R.id.ivFriendHead);

				 if (position == 0) {
					 ivFriendHead.setBackgroundResource(R.drawable.sharedicon);
					 itemName.setText(getString(R.string.UserManage_shared));
					 sharedUserhead.setOnClickListener(new View.OnClickListener() {
						 @Override
						 public void onClick(View v) {
							 Intent intent = new Intent(getActivity(), SharedUserAty.class);
							 intent.putExtra("type", "3");
							 startActivity(intent);
						 }
					 });
				 } else if (position == 1) {
					 ivFriendHead.setBackgroundResource(R.drawable.guanzhuicon);
					 itemName.setText(getString(R.string.concerned_user));
					 sharedUserhead.setOnClickListener(new View.OnClickListener() {
						 @Override
						 public void onClick(View v) {
							 Intent intent = new Intent(getActivity(), SharedUserAty.class);
							 intent.putExtra("type", "4");
							 startActivity(intent);
						 }
					 });
				 }
				 // Header rows return here, so the data-index mapping below never runs for
				 // positions 0 and 1.
				 return;
			 }

			 // Shifts past the two header rows: position 2 maps to data index 0, and position 4
			 // maps to index 2.
			 final int pos = position-2;
             TextView MeachineName = (TextView) holder.getView(R.id.item1);
 			 TextView Machinedata = (TextView) holder.getView(R.id.yonghu_sheibei_mac);
 			 RelativeLayout mSharedUseritem = (RelativeLayout) holder.getView(R.id.fuitem);
 			 //子用户点击事件
 			 mSharedUseritem.setOnClickListener(new View.OnClickListener() {
 				@Override
 				public void onClick(View v) {
 					Intent intent =new Intent(getActivity(), DetailedAty.class);
 					// The same index pos picks both the entry in mDataList and the sub-user inside
 					// that entry's list.
 					intent.putExtra("uid", mDataList.get(pos).getSubUserList().get(pos).getUser_id());//子用户ID
 					// Works out the date by the same rule as initData, so the detail screen opens
 					// for the date shown in the list.
 					if(DateUtil.currentDate != null){
 						intent.putExtra("time" , DateUtil.currentDate.year+String.format("-%02d-%02d",DateUtil.currentDate.month,DateUtil.currentDate.day) );
 					}else{
 				    intent.putExtra("time" ,Utils.getStringDate(Calendar.getInstance().getTime(),"yyyy-MM-dd"));}
 					startActivity(intent);
 					getActivity().overridePendingTransition(R.anim.push_left_in,
 							R.anim.push_left_out);
 				}
 			});
 			RoundImageView mDevIcon = (RoundImageView) holder.getView(R.id.user_manage_icon);
 			MeachineName.setText(mDataList.get(pos).getSubUserList().get(pos).getNickname());
 			// A score of exactly "0" shows the no-data text; any other value is shown after the
 			// score label and a space.
 			if(mDataList.get(pos).getSubUserList().get(pos).getScore().equals("0")){
 				Machinedata.setText(getActivity().getString(R.string.simplestatisfragment_nodate));
 			}else {
 			   Machinedata.setText(getActivity().getString(R.string.simplestatisfragment_scroe)+ " " +mDataList.get(pos).getSubUserList().get(pos).getScore());
 			}
            ImageOptions options2 = new ImageOptions.Builder()
		.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
		.setLoadingDrawableId(R.drawable.default_avatar)
		.setFailureDrawableId(R.drawable.default_avatar).build();
 			// Avatar URL is BASE_URL plus api/getAvatar with the sub-user id as uid, and
 			// default_avatar shows while it loads and if it fails.
 			x.image().bind(mDevIcon, HttpRestClient.BASE_URL + "api/getAvatar" + "?uid="+ mDataList.get(pos).getSubUserList().get(pos).getUser_id(),options2);
 			// The all-users message is hidden as soon as any sub-user row is bound.
 			mAlluserMsg.setVisibility(View.GONE);
		 }

		 @Override
		 public int getItemViewType(int position) {
			 // Positions 0 and 1 are the header type 0, and all later positions are item type 1.
			 return (position==0||position==1)?0:1;
		 }
	 }
}
