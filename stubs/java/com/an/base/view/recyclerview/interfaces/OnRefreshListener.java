// Stand-in for the com.an.base base library (no registry serves it): pull-to-refresh listener of its LRecyclerView.
package com.an.base.view.recyclerview.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
