/*
 * Adapter for an expandable list inside a pull-to-refresh view, with groups named by the parents
 * list and each group's users looked up in the children map by name. Group and child rows are
 * built through GroupViewHolder and ChildViewHolder, reusing the holder stored on a recycled view.
 * The group holder receives the pull-to-refresh view and its current expanded state; every child
 * holder gets the listener from setOnChildClickListener. update swaps both data sources and
 * refreshes the list.
 */
package com.garsatix.ibreezee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.garsatix.ibreezee.adapter.viewholder.ChildViewHolder;
import com.garsatix.ibreezee.adapter.viewholder.GroupViewHolder;
import com.garsatix.ibreezee.data.User;
import com.garsatix.ibreezee.interfaces.OnClickListener;

import java.util.List;
import java.util.Map;

/**
 * 可展开列表的上啦，下拉刷新
 */
public class PullToRefreshExpandableListAdapter extends BaseExpandableListAdapter{

    /**
     * List order decides group positions.
     */
    List<String>                parents = null;//组元素列表
    /**
     * Every name in parents needs an entry here, or lookups in getChildrenCount, getGroupView,
     * getChild and getChildView throw NullPointerException.
     */
    Map<String,List<User>>      mChildren = null;//子元素列表
    Context                     context = null;
    com.handmark.pulltorefresh.library.PullToRefreshExpandableListView mPullRefreshListView;
    /**
     * Null until setOnChildClickListener is called, and passed as-is to each child holder.
     */
    OnClickListener listener;

    public PullToRefreshExpandableListAdapter(List<String> parents, Map<String, List<User>> children, Context context, com.handmark.pulltorefresh.library.PullToRefreshExpandableListView mPullRefreshListView) {
        this.parents = parents;
        this.mChildren = children;
        this.context = context;
        this.mPullRefreshListView = mPullRefreshListView;
    }

    @Override
    public int getGroupCount() { return parents.size();}

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions past the group list count as having no children instead of throwing.
        if(groupPosition>=parents.size()){
            return 0;
        }
        return mChildren.get(parents.get(groupPosition)).size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String groupName = parents.get(groupPosition);
        return mChildren.get(groupName).get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change when the data is replaced, so they are reported as
        // not stable.
        return false;
    }

    public void setOnChildClickListener(OnClickListener listener){
        this.listener = listener;
    }

    /**
     * 获取组显示View
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder groupViewHolder;
        // The cast on reuse expects each recycled view to carry its GroupViewHolder as its tag.
        if (convertView == null) {
            //实例化GroupViewHolder
            groupViewHolder = new GroupViewHolder(context);
        } else {
            //获取convertView中得 viewHolder复用
            groupViewHolder = ((GroupViewHolder) convertView.getTag());
        }
        String groupName = parents.get(groupPosition);
        //设置数据
        groupViewHolder.setData(groupName, mChildren.get(groupName).size()+"" , groupPosition , mPullRefreshListView.getRefreshableView().isGroupExpanded(groupPosition),mPullRefreshListView);
        return groupViewHolder.viewHolder;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        String groupName = parents.get(groupPosition);
        // A group with no users returns the recycled view unchanged.
        if(mChildren.get(groupName).size() == 0 ){
            return convertView;
        }
        User user  = (User) mChildren.get(groupName).get(childPosition);

        ChildViewHolder childViewHolder;
        if(convertView == null){
            //实例化ChildViewHolder类
            childViewHolder = new ChildViewHolder(context);
        }else{
            //获取 convertView中得 viewHolder复用
            childViewHolder = ((ChildViewHolder)convertView.getTag());
        }
        //设置数据
        childViewHolder.setData(user);
        // Set on every bind, so reused rows pick up the latest listener.
        childViewHolder.setOnClickListener(listener);
        //返回 convertView中得 viewHolder
        return childViewHolder.viewHolder;
    }

    /**
     * Stores the given collections themselves, so later changes to them show up in this adapter;
     * notifyDataSetChanged makes the list rebind every row.
     */
    public void update(List<String> parents, Map<String, List<User>> children){
        this.parents = parents;
        this.mChildren = children;
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable so the list delivers child click events.
        return true;
    }
}
