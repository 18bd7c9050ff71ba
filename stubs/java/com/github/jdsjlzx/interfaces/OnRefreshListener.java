// Stand-in for LRecyclerView (com.github.jdsjlzx, not served by any registry): the pull-to-refresh listener.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
