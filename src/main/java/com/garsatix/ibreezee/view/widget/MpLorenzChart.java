/*
 * Draws a scatter plot with one point per bean, where each point's opacity scales with the bean's
 * number against the largest number in the list. setChartData drives the flow: it switches to
 * software rendering, stores the maximum in the emotionMax field, then builds the data sets and
 * configures fixed 0–2000 axes. Tapping a point pans the view to center it.
 */
package com.garsatix.ibreezee.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.LorenzBean;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MpLorenzChart extends ScatterChart {

    private Context context;
    /**
     * Largest number from the latest non-empty list. disposeScatterData sets it before
     * initScatterChart reads it, so the call order in setChartData matters.
     */
    private float emotionMax = 2000;
    int alpha = 255;

    public MpLorenzChart(Context context) {
        super(context);
        this.context = context;
    }

    public MpLorenzChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MpLorenzChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    /**
     * Empties the message the chart shows while it holds no data; the colour only matters if text
     * is set later.
     */
    public void initNoDataView(){
        setNoDataText("");
        setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
    }

    public void setChartData(List<LorenzBean.DataBean.EmotionContentBean> emotionListdato){
        // Forces software rendering for this view on every later draw, not just this one.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        disposeScatterData(emotionListdato);
        initScatterChart(emotionListdato,emotionMax);
    }

    /**
     * Scans every number once and keeps the largest. With one element, the early return keeps that
     * element's number; null or empty input leaves the previous maximum in place.
     */
    private void disposeScatterData(List<LorenzBean.DataBean.EmotionContentBean> emotionListdato){
        if (emotionListdato != null && emotionListdato.size() > 0) {
            emotionMax = emotionListdato.get(0).getNumber();
            if (emotionListdato.size() == 1) return;
            for (int j = 0; j < emotionListdato.size() - 1; j++) {
                if (emotionMax < emotionListdato.get(j + 1).getNumber()) {
                    emotionMax = emotionListdato.get(j + 1).getNumber();
                }
            }
        }
    }



    /**
     * Each bean becomes its own one-entry data set so that it can carry its own alpha. The
     * emotionMax parameter shadows the field and receives the same value.
     */
    private void initScatterChart(List<LorenzBean.DataBean.EmotionContentBean> emotionListdato, float emotionMax) {
        List<IScatterDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < emotionListdato.size(); i++) {
            List<Entry> values = new ArrayList<Entry>();
            values.add(new Entry(emotionListdato.get(i).getX(), emotionListdato.get(i).getY()));
            ScatterDataSet set1 = new ScatterDataSet(values, "DS 1");
            set1.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
            // The leading 00 alpha byte makes the highlight lines fully transparent.
            set1.setHighLightColor(Color.parseColor("#00E63C7A"));
            set1.setScatterShapeSize(3f); //点的大小
            set1.setDrawValues(false);
            // Alpha is number / max scaled to 0–255 and truncated. With max 800, number 200 gives
            // 63.75 → 63, and number 40 gives 12.75 → 12, which the next check raises to 20 so
            // faint points stay visible.
            alpha = (int) (Float.valueOf(emotionListdato.get(i).getNumber()) / Float.valueOf(emotionMax) * 255);//得出百分比，然后alpha值占100%的百分比
            if (alpha < 20) {
                alpha = 20;
            }
            set1.setColor(UIUtils.getColor(R.color.hrweek), alpha);
            dataSets.add(set1); // add the datasets
        }
        setScaleEnabled(false);
        ScatterData data = new ScatterData(dataSets);
        setData(data);

        XAxis xAxis = getXAxis();
        YAxis yAxis = getAxisLeft();
        YAxis yAxis2 = getAxisRight();
        yAxis2.setEnabled(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setGranularity(1f);

        setDoubleTapToZoomEnabled(true);//双击放大缩小
        getDescription().setEnabled(false);  //右下角的标签
        setScaleEnabled(true);
        // Zooming cannot shrink the visible Y range below 6 units.
        setVisibleYRangeMinimum(6, yAxis.getAxisDependency());
        setPinchZoom(true);

        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Both axes are fixed to 0–2000 whatever the data holds; with 5 forced labels they read 0,
        // 500, 1000, 1500, 2000.
        yAxis.setAxisMaximum(2000f);//设置y轴最大值
        yAxis.setAxisMinimum(0f);//设置y轴最小值
        yAxis.setTextSize(10f);//主要设置y轴劲的大小
        yAxis.setTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));//设置y轴文字的颜色
        yAxis.setLabelCount(5, true);//设置y轴刻度的个数
        yAxis.setDrawGridLines(true);//画y刻度的线
        yAxis.setGridLineWidth(0.5f);//刻度线的宽度
        yAxis.setGridColor(context.getResources().getColor(R.color.ibreezee_limit_grid));//刻度线的颜色
        yAxis.enableGridDashedLine(8, 8, 0);//第一个值是像素长度，第二个是像素空格（虚线时）
        yAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));//y轴实线刻度的颜色
        yAxis.setAxisLineWidth(0.7f);//y轴实线的宽度


        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x轴文字显示方向
        xAxis.setAxisMaximum(2000f);//设置x轴最大值
        xAxis.setAxisMinimum(0f);//设置x轴最小值
        xAxis.setLabelCount(5, true);//设置x轴刻度的个数
        xAxis.setDrawGridLines(true);//画x轴刻度对应的线
        xAxis.setTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));//设置x轴的文字颜色
        xAxis.setGridColor(context.getResources().getColor(R.color.ibreezee_limit_grid));//x刻度线的颜色
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));//x轴实线的颜色
        xAxis.setTextSize(10f);//设置x轴文字的大小
        xAxis.setGridLineWidth(0.5f);//x刻度线的宽度
        xAxis.enableGridDashedLine(8, 8, 0);//设置x刻度线虚线的长短
        xAxis.setAxisLineWidth(0.7f);//x轴实现的宽度

        //legend设置
        Legend legend = getLegend();
        legend.setEnabled(false);

        
        setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Animates the viewport over 500 ms to center the tapped point, using the axis its
                // data set is bound to.
                centerViewToAnimated(e.getX(), e.getY(), getData().getDataSetByIndex(h.getDataSetIndex()).getAxisDependency(), 500l);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        invalidate();
    }

}
