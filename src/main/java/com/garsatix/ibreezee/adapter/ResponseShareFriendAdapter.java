/*
 * Shows one row per Guandian with its name, an avatar loaded by Glide from the server by uid, and
 * a checkbox whose state comes from the static isSelected map. The constructor replaces that map
 * and fills it with false for every index, so the screen reads and writes ticks through
 * getIsSelected by row position. A row redraw restores its tick from the map. Because the map is
 * static, only the ticks of the most recently built adapter are kept.
 */
package com.garsatix.ibreezee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.Guandian;
import com.garsatix.ibreezee.net.HttpRestClient;

import java.util.HashMap;
import java.util.List;

/**
 * Multi-select list of friends (share or stop sharing a user). The tick of each row is kept by
 * position in a static map, which the screen updates when a row is tapped.
 */
public class ResponseShareFriendAdapter extends BaseAdapter {

    /**
     * Keyed by row position, 0 to list.size() - 1; static, so it is shared by every instance.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<>();
    private List<Guandian> list;
    private Context context;
    private LayoutInflater inflater;

    public ResponseShareFriendAdapter(List<Guandian> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A new list starts with nothing ticked.
        isSelected = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The screen uses the id as the index into its friend list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their ViewHolder in the tag, so the findViewById lookups run only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.share_friend_list_item, null);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.ivFriendHead);
            holder.name = (TextView) convertView.findViewById(R.id.tvFriendName);
            holder.cb = (CheckBox) convertView.findViewById(R.id.share_friend_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Guandian friend = list.get(position);
        holder.name.setText(friend.getUsername());
        // The default avatar shows while loading and stays on a failed load, so a row always has a
        // picture.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar);
        // Glide ties the request to the view, so a recycled row's earlier load is replaced by this
        // one.
        Glide.with(context)
                .load(HttpRestClient.BASE_URL + "api/getAvatar?uid=" + friend.getUid())
                .apply(options)
                .into(holder.head);
        // Set on every bind because a recycled view still shows the tick of the row it last held.
        holder.cb.setChecked(isSelected.get(position));
        return convertView;
    }

    public static class ViewHolder {
        public ImageView head;
        public TextView name;
        public CheckBox cb;
    }
}
