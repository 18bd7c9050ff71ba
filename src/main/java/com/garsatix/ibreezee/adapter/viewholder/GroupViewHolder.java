/*
 * Inflates and binds the header row of an expandable list group: a label chosen from the group
 * type, a count text and an arrow showing whether the group is open. Clicking the header collapses
 * or expands that group in the pull-to-refresh list's inner ExpandableListView. The root view
 * carries this holder as its tag so the adapter can reuse it.
 */
package com.garsatix.ibreezee.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.garsatix.ibreezee.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupViewHolder {

	private Context context = null;
	public View viewHolder;

	private TextView tvName;
	private RelativeLayout mHead;
	private TextView mSize;
	private ImageView mIcon;
	private CircleImageView mHeadIcon;
	
	public GroupViewHolder(Context context) {
		this.context = context;
		this.viewHolder = this.initViewHolder();
		this.viewHolder.setTag(this);
	}

	private View initViewHolder() {
		View view = View.inflate(this.context, R.layout.userlist_head_ui, null);
		tvName = (TextView) view.findViewById(R.id.item_name);
		mHead=(RelativeLayout) view.findViewById(R.id.shared_user_head);
		mSize=(TextView) view.findViewById(R.id.data_size);
		mIcon=(ImageView)view.findViewById(R.id.user_right_arrow);
		return view;
	}

	public void setData(String type,String size,final int groupPosition,final boolean isexpand,final PullToRefreshExpandableListView mPullRefreshListView) {
		// Only the three listed type strings set a label. Any other type leaves whatever text the
		// recycled view already showed.
		if (type.equals("haoyou")){
			tvName.setText(context.getString(R.string.UserManage_shared));
		}else if (type.equals("guanzhu")){
			tvName.setText(context.getString(R.string.concerned_user));
		}else if (type.equals("me")){
			tvName.setText(R.string.my_users);
		}
		mSize.setText(size);
		
		// ic_arrow marks a collapsed group and ic_pulldown an open one.
		if (!isexpand){
			mIcon.setBackgroundResource(R.drawable.ic_arrow);
		}else{
			mIcon.setBackgroundResource(R.drawable.ic_pulldown);
		}
		
		mHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isexpand is the state captured when setData ran. The header must therefore be
				// rebound after each expand or collapse for the next tap to toggle the other way.
				if (isexpand){
					((ExpandableListView) mPullRefreshListView.getRefreshableView()).collapseGroup(groupPosition);  
				}else{
					((ExpandableListView) mPullRefreshListView.getRefreshableView()).expandGroup(groupPosition);
				}
			}
		});
	}
}
