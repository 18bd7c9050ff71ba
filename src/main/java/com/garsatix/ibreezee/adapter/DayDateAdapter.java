/*
 * Binds DayBean items into a strip of day cells: weekday text, the last "-" segment of the date, a
 * has-data marker, and a highlight for the chosen day. Both branches of each flag are set because
 * rows are recycled and would otherwise keep the previous item's state.
 */
package com.garsatix.ibreezee.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.DayBean;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.List;

/**
 * @Description: DayDateAdapter
 */
public class DayDateAdapter extends BaseQuickAdapter<DayBean, BaseViewHolder> {

    public DayDateAdapter(@LayoutRes int layoutResId, @Nullable List<DayBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DayBean item) {

        String name = item.getDate();
        // For "2023-05-07" the index lands before "07", so only the day is shown; a date without
        // "-" gives -1 and shows whole.
        int index = name.lastIndexOf("-");
        helper.setText(R.id.week, item.getWeek())
                .setText(R.id.date,name.substring(index+1,name.length()));

        if(item.isHasData()){
            helper.setVisible(R.id.hasData, true);
        }else{
            helper.setVisible(R.id.hasData, false);
        }

        // The chosen cell gets the rrWaveColor background with baise weekday text; others get a
        // touming background and daohangzi text.
        if(item.isChoose()){
            helper.setBackgroundColor(R.id.back, UIUtils.getColor(R.color.rrWaveColor))
                    .setTextColor(R.id.week,UIUtils.getColor(R.color.baise));
        }else{
            helper.setBackgroundColor(R.id.back,UIUtils.getColor(R.color.touming))
                     .setTextColor(R.id.week,UIUtils.getColor(R.color.daohangzi));
        }


    }


}
