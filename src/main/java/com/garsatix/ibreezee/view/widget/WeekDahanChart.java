/*
 * Wraps an MPAndroidChart BarChart, styling it once in the constructor and then filling it through
 * several showBarChart overloads: one bar series, grouped series on numeric x values, or grouped
 * series under string x labels. The constructor caches the chart's three axes and a two-entry
 * color list; every later method works on that shared state. The grouped overloads size bars so
 * each group fills one x unit, so they fit the centered x labels. setYAxis, setXAxis, the
 * limit-line setters and setDescription change the chart afterwards and redraw it, and a later
 * setXAxis overrides the x range a showBarChart call set.
 */
package com.garsatix.ibreezee.view.widget;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.StringAxisValueFormatter;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class WeekDahanChart {
    /**
     * Set by the constructor and never replaced, so every method draws on the same chart.
     */
    private BarChart mBarChart;
    private YAxis rightAxis,leftAxis;
    private XAxis xAxis;
    public WeekDahanChart(BarChart barChart){
        mBarChart=barChart;
        leftAxis = mBarChart.getAxisLeft();
        rightAxis= mBarChart.getAxisRight();
        xAxis=mBarChart.getXAxis();
        // Order matters: index 0 and index 1 are the two colors that the string-labelled overload
        // alternates between with i % 2.
        colors.add(UIUtils.getColor(R.color.dahan));
        colors.add(UIUtils.getColor(R.color.huxizanting));
        // Empty no-data text leaves the chart blank until a showBarChart call supplies data.
        barChart.setNoDataText("");
        barChart.setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));

        // Runs last because it configures the axes cached just above.
        initBarChart();
    }
    /**
     * 初始化视图
     */
    private void initBarChart() {
        /***图表设置***/
        //是否绘制网格背景
        mBarChart.setDrawGridBackground(false);
        //是否显示边界
        mBarChart.setDrawBorders(false);
        mBarChart.setHighlightFullBarEnabled(false);
        mBarChart.setDrawBarShadow(false);
        //设置动画效果
        mBarChart.animateY(1000, Easing.EasingOption.Linear);
        mBarChart.animateX(1000, Easing.EasingOption.Linear);

        /***XY轴的设置***/
        //X轴设置显示位置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps x labels at whole units, one per group.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        // Centered labels sit midway between grid lines, under grouped bars that fill the span
        // from k to k+1.
        xAxis.setCenterAxisLabels(true);
        xAxis.setTextColor(UIUtils.getColor(R.color.daohangzi));
        leftAxis.setDrawGridLines(true);
        leftAxis.enableGridDashedLine(6f, 3f, 0f);
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setEnabled(true);
        leftAxis.setAxisLineColor(UIUtils.getColor(R.color.daohangzi));
        leftAxis.setGridColor(UIUtils.getColor(R.color.daohangzi));
        leftAxis.setTextColor(UIUtils.getColor(R.color.daohangzi));
        rightAxis.setEnabled(false);
        // Both axes start at zero so bars rise from the baseline. setYAxis can replace this.
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);

        /***图例 标签 设置***/
        Legend legend = mBarChart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setTextSize(11f);
        legend.setTextColor(UIUtils.getColor(R.color.daohangzi));
        //显示位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        //是否绘制在图表里面
        legend.setDrawInside(false);

        // Arguments are label, form, form size 20, line width 3, no dash effect, and color.
        LegendEntry legendEntry1 = new LegendEntry(UIUtils.getString(R.string.looking), Legend.LegendForm.LINE, 20, 3, null, UIUtils.getColor(R.color.sleep_zaichuang_jiance));
        LegendEntry legendEntry2 = new LegendEntry(UIUtils.getString(R.string.bodymove), Legend.LegendForm.LINE, 20, 3, null, UIUtils.getColor(R.color.sleep_zaichuang_tidong));
        LegendEntry legendEntry3 = new LegendEntry(UIUtils.getString(R.string.realtimefragment_outworking), Legend.LegendForm.LINE, 20, 3, null, UIUtils.getColor(R.color.sleep_zaichuang_tuoli));
        LegendEntry legendEntry4 = new LegendEntry(UIUtils.getString(R.string.breath_nocount), Legend.LegendForm.LINE, 20, 3, null, UIUtils.getColor(R.color.sleep_zaichuang_wufa));
        LegendEntry[] legendEntries = new LegendEntry[4];
        legendEntries[0] = legendEntry1;
        legendEntries[2] = legendEntry3;
        legendEntries[1] = legendEntry2;
        legendEntries[3] = legendEntry4;
        // A custom legend shows these four entries in array order, whatever labels the data sets
        // carry.
        legend.setCustom(legendEntries);

        /***描述语设置***/
        Description description = mBarChart.getDescription();
        // An empty text hides the default chart description.
        description.setText("");

        /***柱形图设置***/
        //关闭双击缩放
        mBarChart.setDoubleTapToZoomEnabled(false);


    }


    /**图形切换显示的条目
     * @param xValue x值列表
     * @param yValue y值
     * @param content  标签
     * @param color 颜色
     */
    public void showBarChart(List<Float> xValue, List<Float> yValue, String
            content, int color) {
        ArrayList<BarEntry> yValues = new ArrayList<>();
        for (int i = 0; i < xValue.size(); i++) {
            // Pairs values by index, so yValue needs at least as many items as xValue.
            yValues.add(new BarEntry(xValue.get(i), yValue.get(i)));

        }
        //创建set，并进一步优化
        BarDataSet barDataSet = new BarDataSet(yValues, content);

        barDataSet.setColor(color);
        barDataSet.setValueTextSize(9f);
        barDataSet.setFormLineWidth(1f);
        barDataSet.setFormSize(15.f);
        //项目条目列表
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        //把dataSets放到BarData ，以进图表显示
        BarData barData = new BarData(dataSets);
        //行轴总条目
        xAxis.setLabelCount(xValue.size() - 1, false);
        mBarChart.setData(barData);
    }

    /**
     * 同时展示多条的显示模式
     *
     * @param xValue       X轴坐标值列表
     * @param yValueList   柱状图所有列表
     * @param contents     图例列表
     * @param colors       颜色列表
     */
    public void showBarChart(List<Float> xValue, List<List<Float>> yValueList,
                             List<String> contents, List<Integer> colors) {
        // Builds one data set per inner list of yValueList, so contents and colors need an item
        // for each.
        BarData barData = new BarData();
        /***设置参数 将多条柱状图封装进group中***/
        for (int i = 0; i < yValueList.size(); i++) {
            ArrayList<BarEntry> yValues = new ArrayList<>();
            for (int j = 0; j < yValueList.get(i).size(); j++) {
                // Every entry of series i gets xValue.get(i). groupBars below then places bars by
                // entry index.
                yValues.add(new BarEntry(xValue.get(i), yValueList.get(i).get(j)));
            }
            //创建set，并进一步优化
            BarDataSet barDataSet = new BarDataSet(yValues, contents.get(i));
            barDataSet.setColor(colors.get(i));
            barDataSet.setValueTextColor(colors.get(i));
            barDataSet.setValueTextSize(10f);//柱状图数值文字大小
            // Binds these sets to the right axis, which is hidden but kept at the same range as
            // the left one by setYAxis.
            barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
            barData.addDataSet(barDataSet);

        }

        // 计算每组间的位置
        double groupWidth = 0.88 / yValueList.size() / 10;
        //行轴总条目
        xAxis.setLabelCount(xValue.size() - 1, false);
        // Width math: with 2 series, groupWidth = 0.88 / 2 / 10 = 0.044, bar width = 0.396, and
        // bar space = 0.044. So 2 × (0.396 + 0.044) + 0.12 group space = 1.0, and each group fills
        // one x unit.
        barData.setBarWidth((float) (groupWidth * 9));
        //fromX 表示从哪里开始，其后为组间距与柱间距
        barData.groupBars(0.0f, 0.12f, (float) groupWidth);
        mBarChart.setData(barData);
    }

    public void showBarChart(List<String> xValue, List<List<Float>> yValueList) {
        // Replaces any earlier formatter, so the x labels come from this xValue list.
        mBarChart.getXAxis().setValueFormatter(new StringAxisValueFormatter(xValue));

        BarData barData = new BarData();
        /***设置参数 将多条柱状图封装进group中***/

        for (int i = 0; i < yValueList.size(); i++) {
            ArrayList<BarEntry> yValues = new ArrayList<>();
            for (int j = 0; j < yValueList.get(i).size(); j++) {
                //xvalue写死吧
                yValues.add(new BarEntry(i, yValueList.get(i).get(j)));
                // Logs each point as it is added.
                MyPrint.print("yValue----->(" + i + "," + yValueList.get(i).get(j) + ")");
            }
            //创建set，并进一步优化
            BarDataSet barDataSet = new BarDataSet(yValues, "");
            // Even-numbered sets take the first constructor color and odd-numbered sets the
            // second.
            barDataSet.setColor(colors.get(i % 2));
            barDataSet.setValueTextColor(colors.get(i % 2));
            barDataSet.setValueTextSize(10f);//柱状图数值文字大小
            // Value text is set but not drawn.
            barDataSet.setDrawValues(false);
            barData.addDataSet(barDataSet);

        }

        // 计算每组间的位置
        float groupWidth = (float) (0.88 / yValueList.size() / 10);
        //行轴总条目
        mBarChart.getXAxis().setLabelCount(xValue.size() - 1, false);
        // The bar width is 9 * groupWidth, so each group spans exactly one x unit.
        barData.setBarWidth(groupWidth * 9);
        // The x range runs from 0 to the label count, e.g. 0 to 7 for 7 labels. Groups start at 0
        // with width 1, so they fill it exactly.
        xAxis.setAxisMaximum(xValue.size());
        xAxis.setAxisMinimum(0);
        //fromX 表示从哪里开始，其后为组间距与柱间距
        barData.groupBars(0.0f, 0.12f, (float) groupWidth);
        mBarChart.setData(barData);
    }

    /**
     * Field initializers run before the constructor body, so the two colors added there land in
     * this list.
     */
    List<Integer> colors = new ArrayList<>();

    /**
     * Builds the same grouped data as the overload above but returns it without setData and leaves
     * the axis range alone. It still replaces the shared x-axis formatter.
     */
    protected BarData getBarData(List<String> xValue, List<List<Float>> yValueList) {
        mBarChart.getXAxis().setValueFormatter(new StringAxisValueFormatter(xValue));

        BarData barData = new BarData();
        /***设置参数 将多条柱状图封装进group中***/

        for (int i = 0; i < yValueList.size(); i++) {
            ArrayList<BarEntry> yValues = new ArrayList<>();
            for (int j = 0; j < yValueList.get(i).size(); j++) {
                //xvalue写死吧
                yValues.add(new BarEntry(i, yValueList.get(i).get(j)));
            }
            //创建set，并进一步优化
            BarDataSet barDataSet = new BarDataSet(yValues, xValue.get(i));
            // Set i takes color entry i from the shared list, not the i % 2 alternation.
            barDataSet.setColor(colors.get(i));
            barDataSet.setValueTextColor(colors.get(i));
            barDataSet.setValueTextSize(10f);//柱状图数值文字大小
            barData.addDataSet(barDataSet);
        }

        // 计算每组间的位置
        double groupWidth = 0.88 / yValueList.size() / 10;
        //行轴总条目
        mBarChart.getXAxis().setLabelCount(xValue.size() - 1, false);
        barData.setBarWidth((float) (groupWidth * 9));
        //fromX 表示从哪里开始，其后为组间距与柱间距
        barData.groupBars(0.0f, 0.12f, (float) groupWidth);
        return barData;
    }

    /**
     * Returns without change when max is below min. Equal values pass.
     */
    public void setYAxis(final float max, final float min, final int labelCount) {
        if (max < min) {
            return;
        }
        leftAxis.setAxisMaximum(max);
        leftAxis.setAxisMinimum(min);
        leftAxis.setLabelCount(labelCount, false);
        // Mirrors the range on the hidden right axis so sets bound to it use the same scale as the
        // left axis.
        rightAxis.setAxisMaximum(max);
        rightAxis.setAxisMinimum(min);
        rightAxis.setLabelCount(labelCount, false);
        mBarChart.invalidate();
    }

    /**
     * 设置x轴表示坐标的个数
     *
     * @param max        x轴最大值
     * @param min        x轴最小值
     * @param labelCount 坐标个数
     */
    public void setXAxis(float max, float min, int labelCount) {
        // Applies the values unchecked and overrides any range a showBarChart call set.
        xAxis.setAxisMaximum(max);//设置charview x轴最大值
        xAxis.setAxisMinimum(min);//设置最小值
        xAxis.setLabelCount(labelCount, false);//设置x轴坐标个数
        mBarChart.invalidate();

    }

    /**
     * 设置高限制线
     *
     * @param high     限制值
     * @param name     限制线名称
     * @param lineColor 颜色
     */
    public void setHightLimitLine(float high, String name, int lineColor) {
        // A null name gets a default label.
        if (name == null) {
            name = "高限制线";
        }
        LimitLine hightLimit = new LimitLine(high, name);
        hightLimit.setLineWidth(4f);
        hightLimit.setTextSize(10f);
        hightLimit.setLineColor(lineColor);
        hightLimit.setTextColor(lineColor);
        // Each call adds another line to the left axis. Earlier lines stay.
        leftAxis.addLimitLine(hightLimit);
        mBarChart.invalidate();
    }

    /**
     * 设置低限制线
     *
     * @param low  限制值
     * @param name 限制线名称
     */
    public void setLowLimitLine(int low, String name) {
        if (name == null) {
            name = "低限制线";
        }
        // No color is set here, so the line keeps the library default.
        LimitLine hightLimit = new LimitLine(low, name);
        hightLimit.setLineWidth(4f);
        hightLimit.setTextSize(10f);
        leftAxis.addLimitLine(hightLimit);
        //chart刷新
        mBarChart.invalidate();
    }

    /**
     * 图表的描述信息
     *
     * @param str 描述文字
     */
    public void setDescription(String str) {
        // A new Description replaces the emptied one from initBarChart.
        Description description = new Description();
        description.setText(str);
        mBarChart.setDescription(description);//设置图表描述信息
        mBarChart.invalidate();

    }
}
