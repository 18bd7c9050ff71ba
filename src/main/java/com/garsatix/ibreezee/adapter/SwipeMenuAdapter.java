/*
 * Binds each ResponseTtModel row to a name label, a tick shown only on the chosen row, and three
 * click targets. A tap on the content writes the record into the screen's two fields, stores its
 * position in SharedPreferences under recentlyChoosePosition, and redraws the rows so the tick
 * moves. The top and delete buttons close the swipe menu and hand the position to the screen's
 * listener. setParentView and setOnDelListener must be called before rows are clicked, since the
 * handlers use those fields without checking them.
 */
package com.garsatix.ibreezee.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.an.base.view.swipelayout.SwipeSwitch;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.viewholder.SuperViewHolder;
import com.garsatix.ibreezee.data.ResponseTtModel;

import java.util.List;

/**
 * The saved Wi-Fi records of DeviceWifiActivity. Tapping a row copies its name and password into
 * the input fields and remembers it as the chosen record; swiping a row opens "top" and "delete",
 * which the screen handles through onSwipeListener.
 */
public class SwipeMenuAdapter extends ListBaseAdapter<ResponseTtModel> {

    public interface onSwipeListener {
        void onDel(int pos);

        void onTop(int pos);
    }

    private onSwipeListener mOnSwipeListener;
    private EditText mWifiName;
    private EditText mWifiPwd;
    private SharedPreferences mSp;
    /** The chosen record, -1 for none. */
    private int mItemClicked = -1;

    public SwipeMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_swipe_wifi;
    }

    /**
     * Gives the adapter the screen's input fields and preferences; the adapter only writes into
     * them.
     */
    public void setParentView(EditText wifiName, EditText wifiPwd, SharedPreferences sp) {
        mWifiName = wifiName;
        mWifiPwd = wifiPwd;
        mSp = sp;
    }

    /**
     * Redraws every row because both the previously ticked row and the new one change.
     */
    public void setItemClicked(int position) {
        mItemClicked = position;
        notifyDataSetChanged();
    }

    public void setOnDelListener(onSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final ResponseTtModel item = mDataList.get(position);
        final SwipeSwitch swipeSwitch = holder.getView(R.id.swipe_layout);
        View content = holder.getView(R.id.swipe_content);
        TextView tvName = holder.getView(R.id.tv_wifi_name);
        ImageView ivSelected = holder.getView(R.id.iv_wifi_selected);
        View btnTop = holder.getView(R.id.btnTop);
        View btnDelete = holder.getView(R.id.btnDelete);

        tvName.setText(item.getName());
        // INVISIBLE rather than GONE keeps the row's layout the same whether ticked or not.
        ivSelected.setVisibility(position == mItemClicked ? View.VISIBLE : View.INVISIBLE);

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWifiName.setText(item.getName());
                // Puts the cursor after the name, e.g. after 7 characters for a 7-letter name.
                mWifiName.setSelection(mWifiName.getText().length());
                mWifiPwd.setText(item.getPass());
                // commit writes synchronously, so the position is saved before the rows are
                // redrawn.
                mSp.edit().putInt("recentlyChoosePosition", position).commit();
                setItemClicked(position);
            }
        });
        btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first so the row is not left open while the screen moves or removes it.
                swipeSwitch.smoothCloseMenu();
                mOnSwipeListener.onTop(position);
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeSwitch.smoothCloseMenu();
                mOnSwipeListener.onDel(position);
            }
        });
    }

    /** After a move the rows are rebound with a payload; their click positions must follow. */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        onBindItemHolder(holder, position);
    }
}
