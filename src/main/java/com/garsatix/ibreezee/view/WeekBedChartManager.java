/*
 * Sets up an MPAndroidChart bar chart (a MyBarChart) with fixed styling, a custom four-entry
 * legend and four series colors. It then turns nested lists of second counts into grouped bars.
 * The constructor caches the three axes and the colors, then applies the styling once.
 * showBarChart builds one data set per outer list, converts each value to hours and groups the
 * sets so that each x label gets a cluster one unit wide. The setters for axis ranges, limit lines
 * and the description change the cached axes or the chart afterwards and redraw it.
 */
package com.garsatix.ibreezee.view;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.manager.StringListXAxisFormatter;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.StringAxisValueFormatter;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.widget.CustomMarkerView;
import com.garsatix.ibreezee.view.widget.MyBarChart;

import java.util.ArrayList;
import java.util.List;

public class WeekBedChartManager {
    /**
     * The axes are fetched once in the constructor, so changes made through these fields act on
     * the chart's own axis objects.
     */
    private MyBarChart mBarChart;
    private YAxis leftAxis;    //左边Y坐标轴
    private YAxis rightAxis;    //右边Y坐标轴
    private XAxis xAxis;    //X坐标轴

    /**
     * Series colors, indexed by data set position; their order matches the four custom legend
     * entries built in initBarChart.
     */
    List<Integer> colors = new ArrayList<>();

    public WeekBedChartManager(MyBarChart barChart) {
        this.mBarChart = barChart;
        this.leftAxis = mBarChart.getAxisLeft();//获得左边Y坐标轴
        this.rightAxis = mBarChart.getAxisRight();
        this.xAxis = mBarChart.getXAxis();
        colors.add(UIUtils.getColor(R.color.sleep_zaichuang_jiance));
        colors.add(UIUtils.getColor(R.color.sleep_zaichuang_tidong));
        colors.add(UIUtils.getColor(R.color.sleep_zaichuang_tuoli));
        colors.add(UIUtils.getColor(R.color.sleep_zaichuang_wufa));
        // Styling runs once here; showBarChart later overrides the x-axis range, label count and
        // formatter set in initBarChart.
        initBarChart();
    }


    /**
     * 初始化BarChar
     */
    private void initBarChart() {
        //无数据时的提示
        mBarChart.setNoDataText("");
        mBarChart.setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
        /***图表设置***/
        //背景颜色
        mBarChart.setDrawGridBackground(false);
        //是否绘制阴影
        mBarChart.setDrawBarShadow(false);
        mBarChart.setHighlightFullBarEnabled(false);
        //设置y轴上是否可缩放
        mBarChart.setScaleYEnabled(false);

        mBarChart.setScaleXEnabled(true);

        mBarChart.setMaxVisibleValueCount(10);
        //去除边框
        mBarChart.setDrawBorders(false);
        mBarChart.animateY(1000, Easing.EasingOption.Linear);
        mBarChart.animateX(1000, Easing.EasingOption.Linear);
        //去除描述
        Description description = mBarChart.getDescription();
        description.setText("");
        //获取底部图例
        Legend l = mBarChart.getLegend();
        //设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm 即可
        l.setForm(Legend.LegendForm.SQUARE);
        l.setTextSize(11f);
        l.setTextColor(UIUtils.getColor(R.color.xiaohuizi));
        //显示位置  底部居中
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        //图例水平排列
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        //是否绘制在图表里面
        l.setDrawInside(false);
        //图例与底部的间距
        mBarChart.setExtraBottomOffset(10f);
        l.setYOffset(3f);
        // setCustom below replaces the computed legend with these four fixed entries, so the empty
        // labels given to each BarDataSet never show.
        LegendEntry entry1 = new LegendEntry(UIUtils.getString(R.string.looking), Legend.LegendForm.LINE, 20f, 3f, null,
                UIUtils.getColor(R.color.sleep_zaichuang_jiance));
        LegendEntry entry2 = new LegendEntry(UIUtils.getString(R.string.bodymove), Legend.LegendForm.LINE, 20f, 3f, null,
                UIUtils.getColor(R.color.sleep_zaichuang_tidong));
        LegendEntry entry3 = new LegendEntry(UIUtils.getString(R.string.realtimefragment_outworking), Legend.LegendForm.LINE, 20f, 3f, null,
                UIUtils.getColor(R.color.sleep_zaichuang_tuoli));
        LegendEntry entry4 = new LegendEntry(UIUtils.getString(R.string.breath_nocount), Legend.LegendForm.LINE,  20f, 3f, null,
                UIUtils.getColor(R.color.sleep_zaichuang_wufa));
        l.setXEntrySpace(UIUtils.dp2px(UIUtils.getContext(),10));
        l.setCustom(new LegendEntry[]{entry1, entry2, entry3, entry4});
        /**X轴设置显示位置在底部**/
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(UIUtils.getColor(R.color.xwordcolor));
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        xAxis.setSpaceMin(10f);
        // This forced count of ten labels holds only until showBarChart resets it, unforced, to
        // one less than the number of labels.
        xAxis.setLabelCount(10,true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineWidth(0.5f);
        leftAxis.setEnabled(true);
        leftAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        leftAxis.setGridColor(UIUtils.getColor(R.color.biaoxian));
        leftAxis.setTextColor(UIUtils.getColor(R.color.xwordcolor));
        rightAxis.setEnabled(false);
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);
        mBarChart.setDoubleTapToZoomEnabled(false);
    }


    //组合成group为一组
    public void showBarChart(List<String> xList, List<List<Integer>> yList, boolean isDisplayValue) {
        // Scaling is only ever turned off here; passing true keeps whatever zoom setting the chart
        // already had.
        if (!isDisplayValue) {//为false时禁止缩放
            mBarChart.setScaleEnabled(false);
        }
        mBarChart.getXAxis().setValueFormatter(new StringAxisValueFormatter(xList));
        BarData barData = new BarData();
        // Each outer list becomes one colored data set, and every value in it starts at x equal to
        // the set index; groupBars below moves the j-th value of every set into the j-th cluster.
        for (int i = 0; i < yList.size(); i++) {
            ArrayList<BarEntry> yVals = new ArrayList<>();
            for (int j = 0; j < yList.get(i).size(); j++) {
                //秒转换为小时
                yVals.add(new BarEntry(i, yList.get(i).get(j)/3600f));
                MyPrint.print("yValue----->(" + i + "," + yList.get(i).get(j) + ")");
            }
            BarDataSet set = new BarDataSet(yVals, "");
            // Colors cycle every four sets, so a fifth set (index 4) reuses the first color.
            set.setColor(colors.get(i % 4));
            set.setValueTextColor(colors.get(i % 4));
            set.setValueTextSize(10f);
            set.setDrawValues(false);
            set.setHighLightAlpha(0);
            barData.addDataSet(set);
        }
        int period = 11;
        // The marker receives the raw second values in yList, not the plotted hour values.
        CustomMarkerView mv = new CustomMarkerView(yList,period);
        mv.setChartView(mBarChart); // For bounds control
        mBarChart.setMarkerView(mv);
        int size = yList.size();
        mBarChart.getXAxis().setLabelCount(xList.size() - 1,false);
        // Each group takes one x unit: size bars of width 0.7/size plus the 0.3 group gap passed
        // to groupBars. With four sets, bars are 0.175 wide and 4 × 0.175 + 0.3 = 1.0.
        float groupWidth = 0.7f;
        barData.setBarWidth(groupWidth/size);
        // A range of 0 to xList.size() gives one unit per label, and centered labels sit under
        // each cluster rather than on a grid line.
        xAxis.setAxisMaximum(xList.size());
        xAxis.setAxisMinimum(0);
        xAxis.setCenterAxisLabels(true);
        // This formatter replaces the StringAxisValueFormatter installed at the start of the
        // method.
        xAxis.setValueFormatter(new StringListXAxisFormatter(xList,UIUtils.getString(R.string.monthandday)));
        // groupBars reads the bar width set above and rewrites each entry's x value, using start x
        // 0, a group space of 0.3 and a bar space of 0.
        barData.groupBars(0, 0.3f, 0);
        mBarChart.setData(barData);
    }

    /**
     * 设置Y轴值
     *
     * @param max
     * @param min
     * @param labelCount
     */
    public void setYAxis(float max, float min, int labelCount) {
        // An inverted range is ignored and nothing is redrawn; equal bounds are accepted.
        if (max < min) {
            return;
        }
        leftAxis.setAxisMaximum(max);
        leftAxis.setAxisMinimum(min);
        leftAxis.setLabelCount(labelCount, false);

        rightAxis.setAxisMaximum(max);
        rightAxis.setAxisMinimum(min);
        rightAxis.setLabelCount(labelCount, false);

        mBarChart.invalidate();
    }

    /**
     * 设置X轴的值
     *
     * @param max
     * @param min
     * @param labelCount
     */
    public void setXAxis(float max, float min, int labelCount) {
        xAxis.setAxisMaximum(max);
        xAxis.setAxisMinimum(min);
        xAxis.setLabelCount(labelCount, false);
        mBarChart.invalidate();
    }

    /**
     * 设置高度限制线
     *
     * @param high  限制线值
     * @param name  限制线名称
     * @param color
     */
    public void setHightLimitLine(float high, String name, int color) {
        // A null name falls back to a fixed label; each call adds another line to the left axis,
        // so lines pile up rather than replace each other.
        if (name == null) {
            name = "高限制线";
        }
        LimitLine hightLimit = new LimitLine(high, name);
        hightLimit.setLineWidth(4f);
        hightLimit.setTextSize(10f);
        hightLimit.setLineColor(color);
        hightLimit.setTextColor(color);
        leftAxis.addLimitLine(hightLimit);
        mBarChart.invalidate();
    }

    /**
     * 设置低度限制线
     *
     * @param low  限制线值
     * @param name 限制线名称
     */
    public void setLowLimitLine(int low, String name) {
        // The int value is widened to float, and no color is set, so the line and its text use the
        // library defaults.
        if (name == null) {
            name = "低限制线";
        }
        LimitLine hightLimit = new LimitLine(low, name);
        hightLimit.setLineWidth(4f);
        hightLimit.setTextSize(10f);
        leftAxis.addLimitLine(hightLimit);
        mBarChart.invalidate();
    }

    /**
     * 设置描述信息
     *
     * @param str
     */
    public void setDescription(String str) {
        Description description = new Description();
        description.setText(str);
        mBarChart.setDescription(description);
        mBarChart.invalidate();
    }


    /**
     * 获取柱形图数据
     */
    protected BarData getBarData(List<String> xValues, List<List<Float>> yValues) {
        // Installs an x-axis formatter on the chart as a side effect; the returned BarData is not
        // passed to setData here.
        mBarChart.getXAxis().setValueFormatter(new StringAxisValueFormatter(xValues));
        BarData barData = new BarData();
        for (int i = 0; i < yValues.size(); i++) {
            ArrayList<BarEntry> yVals = new ArrayList<>();
            for (int j = 0; j < yValues.get(i).size(); j++) {
                yVals.add(new BarEntry(i, yValues.get(i).get(j)));
            }
            // xValues needs at least as many entries as yValues because it supplies each set's
            // label, and colors.get(i) limits yValues to four lists.
            BarDataSet set = new BarDataSet(yVals, xValues.get(i));
            set.setColor(colors.get(i));
            set.setValueTextColor(colors.get(i));
            set.setValueTextSize(10f);
            barData.addDataSet(set);
        }
        int groupNum = yValues.size();
        // startSpace is the gap between bars and nine times it is the bar width, so each set takes
        // 10 × startSpace and all sets together take 0.88. With four sets: startSpace is 0.022,
        // the width is 0.198 and 4 × 0.22 = 0.88.
        double startSpace = 0.88 / groupNum / 10;
        float groupSpace = (float) (9 * startSpace);
        float barSpace = 0.12f;
        mBarChart.getXAxis().setLabelCount(xValues.size() - 1,false);
        barData.setBarWidth(groupSpace);
        // In groupBars order, barSpace 0.12 is the space between groups and startSpace the space
        // between bars, so each group spans 0.88 + 0.12 = 1.0 unit.
        barData.groupBars(0f, barSpace, (float) startSpace);
        return barData;
    }

}
