/*
 * Binds one MpLorenzChart per row, each fed a list of emotion content points. A separate list set
 * through setDataTime supplies each row's start and end stamps, read at the same layout position
 * as the chart data, to fill in the row number and a time range.
 */
package com.garsatix.ibreezee.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.LorenzBean;
import com.garsatix.ibreezee.view.widget.MpLorenzChart;

import java.util.List;

/**
 * @Description: LorenzAdapter
 */
public class LorenzAdapter extends BaseQuickAdapter<List<LorenzBean.DataBean.EmotionContentBean>, BaseViewHolder> {

    /**
     * Parallel to the adapter data and indexed by layout position; when non-empty it must be at
     * least as long as the data.
     */
    private List<LorenzBean.DataBean.EmotionTimeBean> dataTime;


    public LorenzAdapter(@LayoutRes int layoutResId, @Nullable List<List<LorenzBean.DataBean.EmotionContentBean>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, List<LorenzBean.DataBean.EmotionContentBean> item) {

         int position = helper.getLayoutPosition();
         MpLorenzChart lorenzView = (MpLorenzChart) helper.getView(R.id.lorenzView);
         // The chart is reset before new points are set so that a recycled chart starts from the
         // no-data state.
         lorenzView.initNoDataView();
         lorenzView.setChartData(item);

        if(dataTime!=null&&dataTime.size()!=0) {
            // Throws IndexOutOfBoundsException if the time list is shorter than the data list.
            LorenzBean.DataBean.EmotionTimeBean bean = dataTime.get(position);
            // Stamps become strings whose characters at indexes 8-11 are read as hour and minute,
            // so 20230507143000 shows "14:30"; a value shorter than 12 characters throws.
            String starTime = bean.getS() + "";
            String endTime = bean.getE() + "";
            helper.setText(R.id.item_num, (position + 1) + "")
                    .setText(R.id.time, starTime.substring(8, 10) + ":" + starTime.substring(10, 12) + "-" + endTime.substring(8, 10) + ":" + endTime.substring(10, 12));
        }
    }

    /**
     * Only stores the reference without notifying the adapter, so rows already bound keep their
     * old time text until they are bound again.
     */
    public void setDataTime(List<LorenzBean.DataBean.EmotionTimeBean> dataTime){
        this.dataTime =  dataTime;

    }


}
