/*
 * Binds year strings to rows, showing each as-is and coloring years at or after
 * CalendarUtil.getYear() with calendar_dantextcolor and earlier years with baise.
 */
package com.garsatix.ibreezee.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.utils.CalendarUtil;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.List;

/**
 * @Description: 年
 */
public class ChooseYearAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ChooseYearAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_month,item);
        // Items must be plain integers; any other text makes parseInt throw NumberFormatException
        // during binding.
        int position = Integer.parseInt(item);
        if(position >= CalendarUtil.getYear()){
            helper.setTextColor(R.id.tv_month,UIUtils.getColor(R.color.calendar_dantextcolor));
        }else{
            helper.setTextColor(R.id.tv_month,UIUtils.getColor(R.color.baise));
        }

    }
}
