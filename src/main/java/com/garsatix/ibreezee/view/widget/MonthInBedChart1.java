/*
 * Drives a plain BarChart that shows four stacked counts per day, with a legend below naming each
 * stack color. The constructor styles the chart and legend once and allows X scaling. setData then
 * labels the days, leaves out all-zero days, and fills or updates the single data set. It also
 * attaches a fresh marker and redraws. Zooming can be switched off per call through isZoom.
 */
package com.garsatix.ibreezee.view.widget;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.manager.StringListXAxisFormatter;
import com.garsatix.ibreezee.manager.StringbedXAxisFormatter;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 月床报表
 */

public class MonthInBedChart1 {

    /**
     * Chart supplied by the caller and configured in place.
     */
    private BarChart mBarChart;

    public MonthInBedChart1(BarChart barChart) {
        this.mBarChart = barChart;
        initBarChart();
    }

    /**
     * Only horizontal scaling is left on, so days can be stretched apart on X while Y stays fixed.
     * Pinch zoom and double-tap zoom are off.
     */
    private void initBarChart() {

        mBarChart.setNoDataText("");
        mBarChart.setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
        mBarChart.setScaleYEnabled(false);

        mBarChart.setScaleXEnabled(true);
        mBarChart.getDescription().setEnabled(false);
        mBarChart.setMaxVisibleValueCount(10);
        mBarChart.setDoubleTapToZoomEnabled(false);

            mBarChart.setPinchZoom(false);// 如果禁用,扩展可以在x轴和y轴分别完成

        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawValueAboveBar(false);
        mBarChart.setHighlightFullBarEnabled(false);
        //---左侧Y轴---//---
        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setTextColor(UIUtils.getColor(R.color.xwordcolor)); // 坐标轴文字颜色
        leftAxis.setAxisMinimum(0f); // 最小值
        leftAxis.setDrawTopYLabelEntry(false);//是否绘制Y轴坐标的值
        leftAxis.setGridColor(UIUtils.getColor(R.color.biaoxian));
        leftAxis.setAxisLineWidth(0.5f);//设置y轴的宽度
        leftAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        //---右侧Y轴---//---
        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);

        //---X轴---//---
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(UIUtils.getColor(R.color.xwordcolor));// 设置字体颜色
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        xAxis.setGridColor(UIUtils.getColor(R.color.biaoxian));
        xAxis.setGranularity(1f);// 最小1个

        //---Legend视图---//---
        Legend legend = mBarChart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);// 图示线//设置图例形状（SQUARE：矩形，CIRCLE：圆形，LINE：线段，DEFAULT：默认）//---
        legend.setTextSize(11f); //---
        legend.setTextColor(UIUtils.getColor(R.color.daohangzi));//---
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);//设置图例显示在图表相对于垂直轴的位置//---
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);//设置图例显示在图表相对于水平轴的位置//---
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//设置图例的排列方向//---
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);//设置图例图例的方向//---
        legend.setDrawInside(false);//设置图例图例的方向，显示图表内还是外
        // Extra bottom space plus a small legend Y offset leave room for the legend drawn under
        // the X labels.
        mBarChart.setExtraBottomOffset(10f);
        legend.setYOffset(3f);//设置图例图例的方向，Y轴偏移多少
        LegendEntry entry1 = new LegendEntry(UIUtils.getString(R.string.looking),
                Legend.LegendForm.LINE,
                20, 3f, null,
                UIUtils.getColor(R.color.sleep_zaichuang_jiance));//起床状态
        LegendEntry entry3 = new LegendEntry(UIUtils.getString(R.string.realtimefragment_outworking),
                Legend.LegendForm.LINE,
                20, 3f, null,
                UIUtils.getColor(R.color.sleep_zaichuang_tuoli));//离床状态
        LegendEntry entry2 = new LegendEntry(UIUtils.getString(R.string.bodymove),
                Legend.LegendForm.LINE,
                20, 3f, null,
                UIUtils.getColor(R.color.sleep_zaichuang_tidong));//翻身状态
        LegendEntry entry4 = new LegendEntry(UIUtils.getString(R.string.breath_nocount),
                Legend.LegendForm.LINE,
                20, 3f, null,
                UIUtils.getColor(R.color.maxhrrrcolor));//无气息状态
        legend.setXEntrySpace(UIUtils.dp2px(UIUtils.getContext(), 10));
        // Entries are set in the order entry1, entry2, entry3, entry4, which matches the stack
        // color order from getColors. Unlike MonthInBedChart, this legend stays enabled.
        legend.setCustom(new LegendEntry[]{entry1, entry2, entry3, entry4});
    }


    /**
     * Each of the four lists is read at every index of xAxisValues, so each must be at least that
     * long.
     */
    public void setData(ArrayList<String> xAxisValues, List<Integer> yValue1, List<Integer> yValue2, List<Integer> yValue3, List<Integer> yValue4,boolean isZoom) {
        // setScaleEnabled(false) turns off scaling on both axes. Nothing in this class turns it
        // back on, so a later call with isZoom true still cannot zoom.
        if (!isZoom) mBarChart.setScaleEnabled(false);
        mBarChart.getXAxis().setValueFormatter(new StringListXAxisFormatter(xAxisValues,UIUtils.getString(R.string.monthandday)));//自定义X轴标签
        // The X range -0.5 to count-0.5 gives every date a centered one-unit slot, including dates
        // whose bar is skipped below.
        mBarChart.getXAxis().setAxisMaximum(xAxisValues.size() - 0.5f);
        mBarChart.getXAxis().setAxisMinimum(-0.5f);
        mBarChart.getAxisLeft().setValueFormatter(new StringbedXAxisFormatter());
        ArrayList<BarEntry> yValues = new ArrayList<>();
        for (int i = 0; i < xAxisValues.size(); i++) {
            float val1 = yValue1.get(i);
            float val2 = yValue2.get(i);
            float val3 = yValue3.get(i);
            float val4 = yValue4.get(i);
            // 全为0的日期不画柱子
            if (val1 == 0 && val2 == 0 && val3 == 0 && val4 == 0) continue;
            // Entries keep x = i even after skips, so a skipped date leaves an empty slot that
            // still shows its label.
            yValues.add(new BarEntry(i, new float[]{val1, val2, val3, val4}));
        }
        // With existing data, only the first set's values are swapped and the chart recomputes,
        // keeping the original colors and width. Otherwise a new set is built with four colors,
        // half-width bars and value text in the touming color.
        if (mBarChart.getData() != null &&
                ((BarData) mBarChart.getData()).getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) ((BarData) mBarChart.getData()).getDataSetByIndex(0);
            set1.setValues(yValues);
            ((BarData) mBarChart.getData()).notifyDataChanged();
            mBarChart.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(yValues, "");
            set1.setColors(getColors());
            set1.setStackLabels(new String[]{"", "", ""});
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setBarWidth(0.5f);
            data.setValueTextColor(UIUtils.getColor(R.color.touming));
            mBarChart.setData(data);
        }
        // A new marker built from the current lists replaces the previous one on every call.
        CustomMarkerView pop = new CustomMarkerView(15, xAxisValues,yValue1,yValue2,yValue3,yValue4);
        pop.setChartView(mBarChart);
        mBarChart.setMarkerView(pop);
        mBarChart.invalidate();
    }

    /**
     * Four stack colors in stack order, using the same resources as the legend entries.
     */
    private int[] getColors() {
        int blue = UIUtils.getColor(R.color.sleep_zaichuang_jiance);//起床状态
        int green = UIUtils.getColor(R.color.sleep_zaichuang_tidong);//翻身状态
        int orange = UIUtils.getColor(R.color.sleep_zaichuang_tuoli);//离床状态
        int red = UIUtils.getColor(R.color.maxhrrrcolor);//无心跳
        return new int[]{blue, green, orange, red};
    }

}
