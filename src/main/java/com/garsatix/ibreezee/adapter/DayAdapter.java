/*
 * Binds each row by resetting its MpLorenzChart to the no-data state; the string items only set
 * the row count and none of their text is shown.
 */
package com.garsatix.ibreezee.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.view.widget.MpLorenzChart;

import java.util.List;

/**
 * @Description: DayAdapter
 */
public class DayAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DayAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

         int position = helper.getLayoutPosition();
         MpLorenzChart lorenzView = (MpLorenzChart) helper.getView(R.id.lorenzView);
         // Runs on every bind, so a recycled row never keeps a chart left over from an earlier
         // row.
         lorenzView.initNoDataView();
    }


}
