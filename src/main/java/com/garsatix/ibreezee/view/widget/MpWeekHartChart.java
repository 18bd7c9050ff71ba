/*
 * Turns lists of chart entries into styled line series on a reusable line-chart view, then sets up
 * the axes, legend and touch marker for a week or day-range display. Each public builder walks the
 * outer list by index and picks a label and colour for each series from a type code: 0 and 1 give
 * a highest/average/lowest trio, and 3 gives two bound lines. The series go into one shared
 * LineData, which is handed to the chart, and then one of two private axis routines finishes the
 * view. initLineChart sets a fixed Y maximum; initLineChart1 draws two dashed limit lines instead.
 * Each builder uses one of two series stylers, which differ only in dot size.
 */
package com.garsatix.ibreezee.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.manager.StringListXAxisFormatter;
import com.garsatix.ibreezee.utils.ApplicationConfig;
import com.garsatix.ibreezee.utils.MyYValueFormatter;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The view keeps no fields of its own: every builder call rewrites the data, axes, legend and
 * marker of the inherited chart. Settings a call does not touch stay as an earlier call left them.
 */
public class MpWeekHartChart extends LineChart {
    public MpWeekHartChart(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from layout XML. Like the other two constructors it only
     * delegates, so the chart keeps the library defaults until initNoDataView or a builder runs.
     */
    public MpWeekHartChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MpWeekHartChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //没有数据
    public void initNoDataView() {
        //設置nodata相关信息
        setNoDataText("");
        // The no-data text is set to empty, so an empty chart shows a blank area. The colour only
        // matters if some later call sets non-empty text.
        setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
    }

    /**
     * 折线图初始化数据
     */
    public void lineChartHeartInvalidate(List<List<Entry>> sendEnties, List<List<Entry>> mSendEnties, List<String> xFormatStrings,
                                         int hartType, int huizhi2, boolean setDrawVaule, boolean isOder) {
        // Leaves the chart as it was when there is no series or no X label, so the axis code below
        // never runs with an empty label list.
        if (sendEnties.size() == 0 || xFormatStrings.size() == 0) {
            return;
        }
        List<Entry> lineEntries = new ArrayList<>();
        // One LineData collects every series across the loop. Each pass adds at most one set, so
        // after the last pass it holds them all in index order.
        LineData lineDatas = new LineData();
        for (int i = 0; i < sendEnties.size(); i++) {
            lineEntries.clear();
            //1个折线
            List<Entry> entryList = sendEnties.get(i);//第几个数据
            // Types 0 and 1 share the same three-slot layout and differ only in the label text and
            // in the colour of the average line. Type 3 is handled separately, and any other type
            // adds no set, so the chart gets an empty LineData.
            boolean b = hartType == 0 || hartType == 1;
            if (b) {
                LineDataSet lineDataSet = null;
                // Slot 0 is the highest series, slot 1 the average, and every index from 2 upward
                // takes the lowest label and colour. With four input lists, both index 2 and index
                // 3 become lowest lines.
                if (i == 0) {//最大分支
                    String hartMax2 = hartType == 0 ? UIUtils.getString(R.string.simplestatisfragment_bigger_heat) + "(bpm)" : UIUtils.getString(R.string.simplestatisfragment_biggest_breath) + "(bpm)";
                    lineDataSet = new LineDataSet(entryList, hartMax2);//yVals
                    lineDataSet.setColor(UIUtils.getColor(R.color.maxhrrrcolor));
                    initSetData(lineDataSet, false, UIUtils.getColor(R.color.maxhrrrcolor));
                } else if (i == 1) {//平均值
                    String hartAvg2 = hartType == 0 ? UIUtils.getString(R.string.simplestatisfragment_mean_heat) + "(bpm)" : UIUtils.getString(R.string.simplestatisfragment_mean_breath) + "(bpm)";
                    lineDataSet = new LineDataSet(entryList, hartAvg2);//yVals
                    // Only the slot-0 series keeps tap highlighting in this branch, so touches
                    // select points on the highest line and not on the average or lowest lines.
                    lineDataSet.setHighlightEnabled(false);
                    if (hartType == 0) {
                        lineDataSet.setColor(UIUtils.getColor(R.color.avghrcolor));
                        initSetData(lineDataSet, false, UIUtils.getColor(R.color.avghrcolor));
                    } else {//呼吸
                        lineDataSet.setColor(UIUtils.getColor(R.color.avgrrcolor));
                        initSetData(lineDataSet, false, UIUtils.getColor(R.color.avgrrcolor));
                    }
                } else {//2
                    String hartLowest2 = hartType == 0 ? UIUtils.getString(R.string.simplestatisfragment_lowest_heat) + "(bpm)" : UIUtils.getString(R.string.simplestatisfragment_lowest_breath) + "(bpm)";
                    lineDataSet = new LineDataSet(entryList, hartLowest2);//yVals
                    lineDataSet.setHighlightEnabled(false);
                    lineDataSet.setColor(UIUtils.getColor(R.color.minhrrrcolor));
                    initSetData(lineDataSet, false, UIUtils.getColor(R.color.minhrrrcolor));
                }
                // Adds the set before the axis routine runs, so the chart data handed over at the
                // end of this pass includes it.
                lineDatas.addDataSet(lineDataSet);
                getAxisLeft().setValueFormatter(new MyYValueFormatter());
                // Builds a marker from sendEnties with code 9. Further down in the same pass,
                // initLineChart runs again with code 12 and mSendEnties, and that marker replaces
                // this one.
                initLineChart(xFormatStrings, 9, huizhi2, sendEnties, setDrawVaule, isOder);
            } else if (hartType == 3) {
                if (i == 0) {
                    String defineLine1 = UIUtils.getString(R.string.height_top);
                    LineDataSet dataSets = new LineDataSet(entryList, defineLine1);//yVals
                    dataSets.setColor(Color.parseColor("#fe4c4c"));
                    initSetData(dataSets, false, Color.parseColor("#fe4c4c"));
                    lineDatas.addDataSet(dataSets);
                } else if (i == 1) {
                    String defineLine2 = UIUtils.getString(R.string.down_best);
                    LineDataSet dataSets1 = new LineDataSet(entryList, defineLine2);//yVals
                    dataSets1.setColor(Color.parseColor("#35874b"));
                    initSetData(dataSets1, false, Color.parseColor("#35874b"));
                    lineDatas.addDataSet(dataSets1);
                }
            }
            // The same growing LineData object is passed on every pass. After the final pass the
            // chart therefore shows every set built, and the earlier calls only show partial data
            // for a moment.
            setData(lineDatas);
            getAxisLeft().setValueFormatter(new MyYValueFormatter());
            // This is the last axis setup of each pass, so its code 12 and mSendEnties decide what
            // the marker shows. This holds for every hartType, including types that added no set.
            initLineChart(xFormatStrings, 12, huizhi2, mSendEnties, setDrawVaule, isOder);
        }
    }

    /**
     * Follows the same steps as lineChartHeartInvalidate, including the double axis setup per
     * pass. The only difference is that series are styled by the two-argument initSetData, which
     * draws smaller dots (radius 1 instead of 2).
     */
    public void lineChartHeartInvalidate4(List<List<Entry>> sendEnties, List<List<Entry>> mSendEnties, List<String> xFormatStrings,
                                          int hartType, int huizhi2, boolean setDrawVaule, boolean isOder) {
        if (sendEnties.size() == 0 || xFormatStrings.size() == 0) {
            return;
        }
        List<Entry> lineEntries = new ArrayList<>();
        LineData lineDatas = new LineData();
        for (int i = 0; i < sendEnties.size(); i++) {
            lineEntries.clear();
            //1个折线
            List<Entry> entryList = sendEnties.get(i);//第几个数据
            boolean b = hartType == 0 || hartType == 1;
            if (b) {
                LineDataSet lineDataSet = null;
                if (i == 0) {//最大分支
                    String hartMax2 = hartType == 0 ? UIUtils.getString(R.string.simplestatisfragment_bigger_heat) + "(bpm)" : UIUtils.getString(R.string.simplestatisfragment_biggest_breath) + "(bpm)";
                    lineDataSet = new LineDataSet(entryList, hartMax2);//yVals
                    lineDataSet.setColor(UIUtils.getColor(R.color.maxhrrrcolor));
                    initSetData(lineDataSet, UIUtils.getColor(R.color.maxhrrrcolor));
                } else if (i == 1) {//平均值
                    String hartAvg2 = hartType == 0 ? UIUtils.getString(R.string.simplestatisfragment_mean_heat) + "(bpm)" : UIUtils.getString(R.string.simplestatisfragment_mean_breath) + "(bpm)";
                    lineDataSet = new LineDataSet(entryList, hartAvg2);//yVals
                    lineDataSet.setHighlightEnabled(false);
                    if (hartType == 0) {
                        lineDataSet.setColor(UIUtils.getColor(R.color.avghrcolor));
                        initSetData(lineDataSet, UIUtils.getColor(R.color.avghrcolor));
                    } else {//呼吸
                        lineDataSet.setColor(UIUtils.getColor(R.color.avgrrcolor));
                        initSetData(lineDataSet, UIUtils.getColor(R.color.avgrrcolor));
                    }
                } else {//2
                    String hartLowest2 = hartType == 0 ? UIUtils.getString(R.string.simplestatisfragment_lowest_heat) + "(bpm)" : UIUtils.getString(R.string.simplestatisfragment_lowest_breath) + "(bpm)";
                    lineDataSet = new LineDataSet(entryList, hartLowest2);//yVals
                    lineDataSet.setHighlightEnabled(false);
                    lineDataSet.setColor(UIUtils.getColor(R.color.minhrrrcolor));
                    initSetData(lineDataSet, UIUtils.getColor(R.color.minhrrrcolor));
                }
                lineDatas.addDataSet(lineDataSet);
                getAxisLeft().setValueFormatter(new MyYValueFormatter());
                // As in the first builder, the initLineChart call after the branch replaces the
                // marker made here, so mSendEnties with code 12 is what stays.
                initLineChart(xFormatStrings, 9, huizhi2, sendEnties, setDrawVaule, isOder);
            } else if (hartType == 3) {
                if (i == 0) {
                    String defineLine1 = UIUtils.getString(R.string.height_top);
                    LineDataSet dataSets = new LineDataSet(entryList, defineLine1);//yVals
                    dataSets.setColor(Color.parseColor("#fe4c4c"));
                    initSetData(dataSets, Color.parseColor("#fe4c4c"));
                    lineDatas.addDataSet(dataSets);
                } else if (i == 1) {
                    String defineLine2 = UIUtils.getString(R.string.down_best);
                    LineDataSet dataSets1 = new LineDataSet(entryList, defineLine2);//yVals
                    dataSets1.setColor(Color.parseColor("#35874b"));
                    initSetData(dataSets1, Color.parseColor("#35874b"));
                    lineDatas.addDataSet(dataSets1);
                }
            }
            setData(lineDatas);
            getAxisLeft().setValueFormatter(new MyYValueFormatter());
            initLineChart(xFormatStrings, 12, huizhi2, mSendEnties, setDrawVaule, isOder);
        }
    }

    /**
     * Shared axis, legend and marker setup for the first two builders. hartType2 and mSendEnties
     * go only to the marker, huizhi3 sets the Y ceiling, setDrawVaule toggles the legend and
     * scaleEnabled2 controls zooming. It does not clear limit lines, so any added earlier by
     * initLineChart1 on this view remain drawn.
     */
    private void initLineChart(List<String> xFormatStrings, int hartType2, int huizhi3,
                               List<List<Entry>> mSendEnties, boolean setDrawVaule, boolean scaleEnabled2) {
        //設置nodata相关信息
        setNoDataText("");
        XAxis xAxis = getXAxis();
        YAxis axisLeft = getAxisLeft();
        //不允许在Y轴上进行缩放。
        setScaleYEnabled(false);
        setScaleXEnabled(true);
        // X zoom is first turned on and Y zoom off. When scaleEnabled2 is false, setScaleEnabled
        // turns off both. When it is true, X zoom is turned back on even if an earlier call had
        // disabled it.
        if (scaleEnabled2 == false) {
            setScaleEnabled(false);
        }
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setGranularity(1f);
        setDoubleTapToZoomEnabled(false);//双击
        Description description = new Description();
        description.setText("");
        setDescription(description);
        // Each X index is turned into text through the label list plus a month/day format string
        // from resources. This formatter is set a second time further down with the same
        // arguments.
        getXAxis().setValueFormatter(new StringListXAxisFormatter(xFormatStrings, UIUtils.getString(R.string.monthandday)));
        getXAxis().setAxisMinimum(0);//设置开始坐标为0
        // This 0 to size range is only temporary. Both limits are set again further down to
        // half-step bounds, and those later values are the ones the chart uses.
        getXAxis().setAxisMaximum(xFormatStrings.size());//设置最后一位
        // Asks for about seven X labels, one per day of a seven-item week list. With granularity 1
        // the axis will not place a label between two whole indexes.
        getXAxis().setLabelCount(7);
        getXAxis().setTextColor(UIUtils.getColor(R.color.xwordcolor));
        //如果此属性设置为false，则轴将优化其刻度以适应数据，从而不产生详尽的标签。
        xAxis.isForceLabelsEnabled();
        //在触摸中滚动以缓慢停止（“拖动滞后”）。
        setDragDecelerationEnabled(true);
        //若为true，则使用绘制网格背景。
        setDrawGridBackground(false);
        //rightAxis
        getAxisRight().setEnabled(false);
        getAxisRight().setGridColor(UIUtils.getColor(R.color.biaoxian));
        //leftAxis
        getAxisLeft().setEnabled(true);
        getAxisLeft().setGridColor(UIUtils.getColor(R.color.biaoxian));
        getAxisLeft().setZeroLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        getAxisLeft().setDrawZeroLine(true);
        getAxisLeft().setZeroLineWidth(0.7f);// 在真实的值为0处画一条线,该线的厚度,默认1dp,
        getAxisLeft().setAxisLineWidth(0.5f);//轴线的宽度
        getAxisLeft().setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        getAxisLeft().setTextColor(UIUtils.getColor(R.color.xwordcolor));
        //xAxis
        //X轴在底部
        getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        getXAxis().setGridColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        getXAxis().setTextColor(UIUtils.getColor(R.color.xwordcolor));
        getXAxis().setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        getXAxis().setAxisLineWidth(0.5f);//轴线的宽度
        xAxis.setEnabled(true);
        xAxis.setTextColor(UIUtils.getColor(R.color.xwordcolor));
        xAxis.setTextSize(10);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(UIUtils.getColor(R.color.biaoxian));
        xAxis.setAxisLineWidth(0.5f);//轴线的宽度
        xAxis.setAxisLineColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
        
        xAxis.setValueFormatter(new StringListXAxisFormatter(xFormatStrings, UIUtils.getString(R.string.monthandday)));
        // Pads the X range by half a step on each side so the first and last points are not drawn
        // on the chart edge. For 7 labels the axis runs from -0.5 to 6.5 and indexes 0 through 6
        // sit evenly inside it.
        xAxis.setAxisMaximum(xFormatStrings.size() - 0.5f);
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setGranularity(1f);
        getAxisRight().setLabelCount(6, true);
        //设置Legend
        Legend legend = getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

        legend.setForm(Legend.LegendForm.CIRCLE);

        legend.setTextSize(10);
        legend.setTextColor(UIUtils.getColor(R.color.xiaohuizi));
        // The legend gap between entries is 5 dp, converted to pixels for the current screen
        // density.
        legend.setXEntrySpace(UIUtils.dp2px(UIUtils.getContext(), 5));
        setExtraBottomOffset(10);
        legend.setYOffset(3f);
        // The legend, which shows the series labels built in the builders, appears only when
        // setDrawVaule is true.
        legend.setEnabled(setDrawVaule);
        // The Y axis is fixed from 0 up to huizhi3. When huizhi3 is 0 the ceiling becomes 100, so
        // a value of 0 gives 0 to 100 and a value of 180 gives 0 to 180. Points above the ceiling
        // fall outside the plotted range.
        axisLeft.setAxisMaximum(huizhi3 == 0 ? 100 : huizhi3); //设置y轴的最大值
        axisLeft.setAxisMinimum(0);//设置y轴的最小值
        axisLeft.enableGridDashedLine(10f, 0, 0);//可以设置虚线
        axisLeft.setDrawZeroLine(false);
        axisLeft.setAxisLineColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));//y轴线颜色
        axisLeft.setDrawLimitLinesBehindData(true);
        //设置marker
        getAxisRight().setEnabled(false);//右侧轴不显示
        // A new marker is made on every call and attached to this chart, so it can place itself
        // relative to the view. It replaces whatever marker the chart had before.
        CustomMarkerView customMarkerView = new CustomMarkerView(hartType2, mSendEnties, xFormatStrings);
        customMarkerView.setChartView(this);
        setMarkerView(customMarkerView);
        // Queues a redraw through the view's message queue, so the new data and settings are drawn
        // on the next frame even when this method is called off the UI thread.
        postInvalidate();
    }

    /**
     * Gives a series straight segments between points, a dashed translucent-black highlight line,
     * solid dots of radius 2, a faint fill under the line in the series colour, and no value text.
     * The caller sets the line colour itself before this call.
     */
    private void initSetData(LineDataSet lineDataSet, Boolean isDefineLine, int color) {
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet.setHighLightColor(Color.parseColor("#30000000"));//十字线的颜色
        lineDataSet.enableDashedHighlightLine(8f, 8f, 0);//设置高亮线条为虚线
        lineDataSet.setHighlightLineWidth(0.8f);//设置十字线宽线条宽度 

        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleRadius(2f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setCircleColor(color);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillColor(color);
        // Fill alpha uses the library's 0 to 255 scale, so 10 makes the area under each line only
        // slightly tinted.
        lineDataSet.setFillAlpha(10);//透明度
        lineDataSet.setDrawValues(false);//不在折线上显示数值
    }

    /**
     * Same styling as the three-argument version except for a dot radius of 1. It is used by
     * lineChartHeartInvalidate4 and lineChartHeartInvalidate2.
     */
    private void initSetData(LineDataSet lineDataSet, int color) {
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet.setHighLightColor(Color.parseColor("#30000000"));//十字线的颜色
        lineDataSet.enableDashedHighlightLine(8f, 8f, 0);//设置高亮线条为虚线
        lineDataSet.setHighlightLineWidth(0.8f);//设置十字线宽线条宽度 

        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleRadius(1f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setCircleColor(color);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillColor(color);
        lineDataSet.setFillAlpha(10);//透明度
        lineDataSet.setDrawValues(false);//不在折线上显示数值
    }

    /**
     * 折线图初始化数据
     */
    public void lineChartHeartInvalidate1(List<List<Entry>> sendEnties, List<String> xFormatStrings,
                                          int hartType, int huizhi, int defineStopValue,
                                          boolean setDrawVaule, List<List<Entry>> mSendEnties, boolean isOdery) {
        // Unlike the first two builders there is no early return here. An empty sendEnties skips
        // the loop and sets no data, yet the axis setup below still runs. An empty label list
        // still reaches initLineChart1.
        List<Entry> lineEntries = new ArrayList<>();
        LineData lineDatas = new LineData();
        // The series are picked the same way as in lineChartHeartInvalidate (slots 0, 1 and 2+ for
        // types 0/1, and slots 0 and 1 only for type 3), styled with the radius-2 dots.
        for (int i = 0; i < sendEnties.size(); i++) {
            lineEntries.clear();
            //1个折线
            List<Entry> entryList = sendEnties.get(i);//第几个数据
            boolean b = hartType == 0 || hartType == 1;
            if (b) {
                LineDataSet lineDataSet = null;
                if (i == 0) {//最大分支
                    String hartMax2 = hartType == 0 ? UIUtils.getString(R.string.simplestatisfragment_bigger_heat) + "(bpm)" : UIUtils.getString(R.string.simplestatisfragment_biggest_breath) + "(bpm)";
                    lineDataSet = new LineDataSet(entryList, hartMax2);//yVals
                    lineDataSet.setColor(UIUtils.getColor(R.color.maxhrrrcolor));
                    initSetData(lineDataSet, false, UIUtils.getColor(R.color.maxhrrrcolor));
                } else if (i == 1) {//平均值
                    String hartAvg2 = hartType == 0 ? UIUtils.getString(R.string.simplestatisfragment_mean_heat) + "(bpm)" : UIUtils.getString(R.string.simplestatisfragment_mean_breath) + "(bpm)";
                    lineDataSet = new LineDataSet(entryList, hartAvg2);//yVals
                    lineDataSet.setHighlightEnabled(false);
                    if (hartType == 0) {
                        lineDataSet.setColor(UIUtils.getColor(R.color.avghrcolor));
                        initSetData(lineDataSet, false, UIUtils.getColor(R.color.avghrcolor));
                    } else {//呼吸
                        lineDataSet.setColor(UIUtils.getColor(R.color.avgrrcolor));
                        initSetData(lineDataSet, false, UIUtils.getColor(R.color.avgrrcolor));
                    }
                } else {//2
                    String hartLowest2 = hartType == 0 ? UIUtils.getString(R.string.simplestatisfragment_lowest_heat) + "(bpm)" : UIUtils.getString(R.string.simplestatisfragment_lowest_breath) + "(bpm)";
                    lineDataSet = new LineDataSet(entryList, hartLowest2);//yVals
                    lineDataSet.setHighlightEnabled(false);
                    lineDataSet.setColor(UIUtils.getColor(R.color.minhrrrcolor));
                    initSetData(lineDataSet, false, UIUtils.getColor(R.color.minhrrrcolor));
                }
                lineDatas.addDataSet(lineDataSet);
            } else if (hartType == 3) {
                if (i == 0) {
                    String defineLine1 = UIUtils.getString(R.string.height_top);
                    LineDataSet dataSets = new LineDataSet(entryList, defineLine1);//yVals
                    dataSets.setColor(Color.parseColor("#fe4c4c"));
                    initSetData(dataSets, false, Color.parseColor("#fe4c4c"));
                    lineDatas.addDataSet(dataSets);
                } else if (i == 1) {
                    String defineLine2 = UIUtils.getString(R.string.down_best);
                    LineDataSet dataSets1 = new LineDataSet(entryList, defineLine2);//yVals
                    dataSets1.setColor(Color.parseColor("#35874b"));
                    initSetData(dataSets1, false, Color.parseColor("#35874b"));
                    lineDatas.addDataSet(dataSets1);
                }
            }
            // Each pass hands the same growing LineData to the chart, so the final state holds
            // every set that was built.
            setData(lineDatas);
        }
        // The axis setup runs once, after all series are in place. It passes code 9 and
        // mSendEnties to the marker, and huizhi and defineStopValue become the two limit lines.
        getAxisLeft().setValueFormatter(new MyYValueFormatter());
        initLineChart1(xFormatStrings, 9, huizhi, defineStopValue, mSendEnties, setDrawVaule, isOdery);
    }

    /**
     * Identical to lineChartHeartInvalidate1 except that series use the two-argument initSetData,
     * so the dots have radius 1.
     */
    public void lineChartHeartInvalidate2(List<List<Entry>> sendEnties, List<String> xFormatStrings,
                                          int hartType, int huizhi, int defineStopValue,
                                          boolean setDrawVaule, List<List<Entry>> mSendEnties, boolean isOder) {
        List<Entry> lineEntries = new ArrayList<>();
        LineData lineDatas = new LineData();
        for (int i = 0; i < sendEnties.size(); i++) {
            lineEntries.clear();
            //1个折线
            List<Entry> entryList = sendEnties.get(i);//第几个数据
            boolean b = hartType == 0 || hartType == 1;
            if (b) {
                LineDataSet lineDataSet = null;
                if (i == 0) {//最大分支
                    String hartMax2 = hartType == 0 ? UIUtils.getString(R.string.simplestatisfragment_bigger_heat) + "(bpm)" : UIUtils.getString(R.string.simplestatisfragment_biggest_breath) + "(bpm)";
                    lineDataSet = new LineDataSet(entryList, hartMax2);//yVals
                    lineDataSet.setColor(UIUtils.getColor(R.color.maxhrrrcolor));
                    initSetData(lineDataSet, UIUtils.getColor(R.color.maxhrrrcolor));
                } else if (i == 1) {//平均值
                    String hartAvg2 = hartType == 0 ? UIUtils.getString(R.string.simplestatisfragment_mean_heat) + "(bpm)" : UIUtils.getString(R.string.simplestatisfragment_mean_breath) + "(bpm)";
                    lineDataSet = new LineDataSet(entryList, hartAvg2);//yVals
                    lineDataSet.setHighlightEnabled(false);
                    if (hartType == 0) {
                        lineDataSet.setColor(UIUtils.getColor(R.color.avghrcolor));
                        initSetData(lineDataSet, UIUtils.getColor(R.color.avghrcolor));
                    } else {//呼吸
                        lineDataSet.setColor(UIUtils.getColor(R.color.avgrrcolor));
                        initSetData(lineDataSet, UIUtils.getColor(R.color.avgrrcolor));
                    }
                } else {//2
                    String hartLowest2 = hartType == 0 ? UIUtils.getString(R.string.simplestatisfragment_lowest_heat) + "(bpm)" : UIUtils.getString(R.string.simplestatisfragment_lowest_breath) + "(bpm)";
                    lineDataSet = new LineDataSet(entryList, hartLowest2);//yVals
                    lineDataSet.setHighlightEnabled(false);
                    lineDataSet.setColor(UIUtils.getColor(R.color.minhrrrcolor));
                    initSetData(lineDataSet, UIUtils.getColor(R.color.minhrrrcolor));
                }
                lineDatas.addDataSet(lineDataSet);
            } else if (hartType == 3) {
                if (i == 0) {
                    String defineLine1 = UIUtils.getString(R.string.height_top);
                    LineDataSet dataSets = new LineDataSet(entryList, defineLine1);//yVals
                    dataSets.setColor(Color.parseColor("#fe4c4c"));
                    initSetData(dataSets, Color.parseColor("#fe4c4c"));
                    lineDatas.addDataSet(dataSets);
                } else if (i == 1) {
                    String defineLine2 = UIUtils.getString(R.string.down_best);
                    LineDataSet dataSets1 = new LineDataSet(entryList, defineLine2);//yVals
                    dataSets1.setColor(Color.parseColor("#35874b"));
                    initSetData(dataSets1, Color.parseColor("#35874b"));
                    lineDatas.addDataSet(dataSets1);
                }
            }
            setData(lineDatas);
        }
        // As in the other limit-line builder, formatter and axis setup happen once after the loop
        // rather than on each pass.
        getAxisLeft().setValueFormatter(new MyYValueFormatter());
        initLineChart1(xFormatStrings, 9, huizhi, defineStopValue, mSendEnties, setDrawVaule, isOder);
    }
    
    /**
     * Axis, legend and marker setup for the limit-line builders. In place of a fixed Y ceiling, it
     * draws dashed horizontal lines at huizhi2 and defineStopValue. The zoom, X padding and legend
     * logic match initLineChart.
     */
    private void initLineChart1(List<String> xFormatStrings, int hartType2, int huizhi2, int defineStopValue,
                                List<List<Entry>> mSendEnties, boolean setDrawVaule, boolean scaleEnabled2) {
        //設置nodata相关信息
        setNoDataText("");
        XAxis xAxis = getXAxis();
        YAxis axisLeft = getAxisLeft();
        //不允许在Y轴上进行缩放。
        setScaleYEnabled(false);
        setScaleXEnabled(true);
        // Same zoom rule as initLineChart: Y zoom is always off, and X zoom stays on unless
        // scaleEnabled2 is false.
        if (scaleEnabled2 == false) {
            setScaleEnabled(false);
        }
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setGranularity(1f);
        setDoubleTapToZoomEnabled(false);//双击
        Description description = new Description();
        description.setText("");
        setDescription(description);
        getXAxis().setValueFormatter(new StringListXAxisFormatter(xFormatStrings, UIUtils.getString(R.string.monthandday)));
        getXAxis().setTextColor(UIUtils.getColor(R.color.xwordcolor));
        //如果此属性设置为false，则轴将优化其刻度以适应数据，从而不产生详尽的标签。
        xAxis.isForceLabelsEnabled();
        //在触摸中滚动以缓慢停止（“拖动滞后”）。
        setDragDecelerationEnabled(true);
        //若为true，则使用绘制网格背景。
        setDrawGridBackground(false);
        //rightAxis
        getAxisRight().setEnabled(false);
        getAxisRight().setGridColor(UIUtils.getColor(R.color.biaoxian));
        //leftAxis
        getAxisLeft().setEnabled(true);
        getAxisLeft().setZeroLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));
        getAxisLeft().setDrawZeroLine(true);
        getAxisLeft().setZeroLineWidth(0.7f);// 在真实的值为0处画一条线,该线的厚度,默认1dp,
        getAxisLeft().setAxisLineWidth(0.5f);//轴线的宽度
        getAxisLeft().setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid));

        getAxisLeft().setTextColor(UIUtils.getColor(R.color.xwordcolor));
        //xAxis
        //X轴在底部
        getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        getXAxis().setTextColor(UIUtils.getColor(R.color.xwordcolor));
        xAxis.setEnabled(true);
        xAxis.setTextColor(UIUtils.getColor(R.color.xwordcolor));
        xAxis.setTextSize(10);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(UIUtils.getColor(R.color.biaoxian));
        
        axisLeft.setAxisLineColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
        
        // Same half-step padding as initLineChart. For 5 labels the range is -0.5 to 4.5. With an
        // empty label list both limits become -0.5, so the X range has no width.
        xAxis.setAxisMaximum(xFormatStrings.size() - 0.5f);
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setGranularity(1f);
        getAxisRight().setLabelCount(6, true);

        //设置Legend
        Legend legend = getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);

        legend.setForm(Legend.LegendForm.CIRCLE);

        legend.setTextSize(10);
        legend.setTextColor(UIUtils.getColor(R.color.xiaohuizi));

        // The legend with the series labels is shown only when setDrawVaule is true.
        legend.setEnabled(setDrawVaule);
        setExtraBottomOffset(10);
        legend.setYOffset(3f);

        axisLeft.enableGridDashedLine(10f, 0, 0);//可以设置虚线
        axisLeft.setTextColor(ApplicationConfig.context.getResources().getColor(R.color.xwordcolor));
        // Only the Y minimum is fixed here. A maximum set earlier by initLineChart on this same
        // view stays in force, because this routine never resets it.
        axisLeft.setAxisMinimum(0);//设置y轴的最小值
        axisLeft.setGridColor(UIUtils.getColor(R.color.biaoxian));
        axisLeft.setDrawZeroLine(false);
        axisLeft.setAxisLineColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));//y轴线颜色
        axisLeft.setDrawLimitLinesBehindData(true);
        // Clears the limit lines from any earlier call first, so repeated refreshes replace the
        // two lines rather than stacking more copies at old values.
        axisLeft.removeAllLimitLines();
        //定制Limitline
        LimitLine limitLine = new LimitLine(huizhi2, String.valueOf(huizhi2));
        limitLine.setLabel("" + huizhi2);
        limitLine.setLineColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));//limit 颜色
        limitLine.setTextColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
        limitLine.setLineWidth(0.5f);
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        limitLine.enableDashedLine(10f, 10f, 0);
        axisLeft.addLimitLine(limitLine);

        // The second dashed line uses defineStopValue, with the label above it at the right. This
        // keeps the two labels apart when the values are close, for example 120 below its line and
        // 100 above its own.
        LimitLine limitLine2 = new LimitLine(defineStopValue, String.valueOf(defineStopValue));
        limitLine2.setLabel("" + defineStopValue);
        limitLine2.setLineColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));//limit 颜色
        limitLine2.setTextColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
        limitLine2.setLineWidth(0.5f);
        limitLine2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        limitLine2.enableDashedLine(10f, 10f, 0);
        axisLeft.addLimitLine(limitLine2);
        getAxisRight().setEnabled(false);

        //设置marker
        CustomMarkerView customMarkerView = new CustomMarkerView(hartType2, mSendEnties, xFormatStrings);
        // The marker is built from mSendEnties, code 9 and the label list, attached to this chart
        // and set in place of any earlier marker.
        customMarkerView.setChartView(this);
        setMarkerView(customMarkerView);

        // Queues one redraw after all data, axis, limit-line and marker changes, so they all
        // appear together.
        postInvalidate();
    }
    
    
}
