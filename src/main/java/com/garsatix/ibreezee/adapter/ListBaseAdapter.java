/*
 * Keeps the rows in mDataList, which getItemCount reads, and each mutator changes the list before
 * sending its matching notify call, so the RecyclerView's count follows the data. Subclasses
 * supply the row layout and the full bind; the payload overload lets partial updates skip the full
 * bind. Rows are created by inflating getLayoutId into a SuperViewHolder, so every row of one
 * adapter has the same layout.
 */
package com.garsatix.ibreezee.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsatix.ibreezee.adapter.viewholder.SuperViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list: one item layout (getLayoutId) bound by onBindItemHolder.
 * Used inside an LRecyclerViewAdapter.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    /**
     * Owned by the adapter: setDataList and addAll copy the elements into it rather than keeping
     * the caller's collection.
     */
    protected List<T> mDataList = new ArrayList<>();

    public ListBaseAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the layout's params apply.
        View itemView = mLayoutInflater.inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind was asked for; otherwise only the partial
        // overload runs.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindItemHolder(holder, position, payloads);
        }
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    /** Partial rebind for notifyItem(Range)Changed with a payload; nothing by default. */
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Replaces all rows at once, so the whole set is redrawn instead of announcing per-row
     * inserts.
     */
    public void setDataList(Collection<T> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        // Taken before adding: with 5 rows and 3 new ones, positions 5 to 7 are announced as
        // inserted.
        int lastIndex = mDataList.size();
        // addAll returns false for an empty collection, so no zero-length insert is announced.
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public void remove(int position) {
        mDataList.remove(position);
        notifyItemRemoved(position);
        // The rows after it move up; rebind them so their stored positions stay right.
        if (position != mDataList.size()) {
            // Removing position 1 of 5 leaves 4 rows, so 3 rows starting at position 1 are
            // rebound; removing the last row skips this.
            notifyItemRangeChanged(position, mDataList.size() - position);
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
