// Stand-in for LRecyclerView (com.github.jdsjlzx, not served by any registry): item click listener of LRecyclerViewAdapter.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position is the position in the wrapped (app) adapter. */
    void onItemClick(View view, int position);
}
