// Stand-in for the com.an.base base library (no registry serves it): its copy of LRecyclerViewAdapter. It wraps the
// app's adapter behind one refresh header row (adapter position 0, empty unless a refresh runs) and passes the
// wrapped adapter's change notifications on, shifted by the header.
package com.an.base.view.recyclerview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int HEADER_COUNT = 1;
    private final RecyclerView.Adapter inner;
    private boolean refreshing;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        inner = innerAdapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + HEADER_COUNT, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + HEADER_COUNT, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + HEADER_COUNT, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + HEADER_COUNT, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + HEADER_COUNT, toPosition + HEADER_COUNT);
            }
        });
    }

    private boolean isRefreshHeader(int position) {
        return position < HEADER_COUNT;
    }

    void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        notifyItemChanged(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            FrameLayout header = new FrameLayout(parent.getContext());
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progress = new ProgressBar(parent.getContext());
            header.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isRefreshHeader(position)) {
            ((ViewGroup) holder.itemView).getChildAt(0).setVisibility(refreshing ? View.VISIBLE : View.GONE);
            return;
        }
        inner.onBindViewHolder(holder, position - HEADER_COUNT);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (isRefreshHeader(position) || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        inner.onBindViewHolder(holder, position - HEADER_COUNT, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        return isRefreshHeader(position) ? TYPE_REFRESH_HEADER : inner.getItemViewType(position - HEADER_COUNT);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + HEADER_COUNT;
    }
}
