/*
 * Binds "year-month" strings to a month list: each row shows the text after the first "-" and is
 * colored by comparing its year with CalendarUtil.getYear(). For the matching year, the month is
 * taken from the row's layout position plus one, not from the string, so rows must be listed in
 * month order starting at month one.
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
 * @Description: 月
 */
public class ChooseMonthAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ChooseMonthAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // An item with no "-" shows whole here, since indexOf gives -1, but the parse on the next
        // line then throws.
        helper.setText(R.id.tv_month,item.substring(item.indexOf("-")+1, item.length()));
        int position = Integer.parseInt(item.substring(0, item.indexOf("-")));
        if(position > CalendarUtil.getYear()){
            helper.setTextColor(R.id.tv_month,UIUtils.getColor(R.color.calendar_dantextcolor));
        }else if(position<CalendarUtil.getYear()){
            helper.setTextColor(R.id.tv_month,UIUtils.getColor(R.color.baise));
        }else{
            // Example: item "2023-05" at layout position 4 with getYear() 2023 and getMonth() 6
            // gives 5 >= 6 false, so it gets the baise color.
            if((helper.getLayoutPosition()+ 1)>=CalendarUtil.getMonth()){
                helper.setTextColor(R.id.tv_month,UIUtils.getColor(R.color.calendar_dantextcolor));
            }else{
                helper.setTextColor(R.id.tv_month,UIUtils.getColor(R.color.baise));
            }
        }

    }
}
