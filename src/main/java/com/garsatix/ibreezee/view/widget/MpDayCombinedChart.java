/*
 * Configures this CombinedChart to draw several filled line series for a day view, with two dashed
 * limit lines on the left Y axis. setCombineChart styles the axes and legend, builds the limit
 * lines, and positions their labels from the gap between the two label strings and a type code. It
 * then builds a LineData from the supplied entry lists through generateLineData, which applies
 * shared styling through initSetData. When a prebuilt list of line data sets is given, getLineData
 * wraps it and it is also passed to the combined data. generateBarData builds a bar series in the
 * same way as the other chart widget.
 */
package com.garsatix.ibreezee.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.utils.ApplicationConfig;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MpDayCombinedChart extends CombinedChart {
    public MpDayCombinedChart(Context context) {
        super(context);
    }

    public MpDayCombinedChart(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public MpDayCombinedChart(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
    //设置图标无数据是的显示view
    public void initNoDataView() {
        // An empty string means nothing is drawn when the chart has no data.
        setNoDataText("");
        setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
    }
    /**
     * 设置图标的数据
     *
     */
    public void setCombineChart(final List<String> xValue, List<List<Entry>> dataSets,
                                String hightBorder,String limitObjectName2,int hightValue,int lowValue, int type, ArrayList<ILineDataSet> defaultDataSet) {
        // xValue and dataSets must be non-null, because their sizes are read directly for logging.
        // hightBorder and limitObjectName2 must parse as integers when type is 0 or 1.
        this.getDescription().setEnabled(false);
        this.setScaleYEnabled(false);
        this.setScaleXEnabled(true);
        MyPrint.print("DayChartHr///...设置描述"+xValue.size());
        this.setDrawOrder(new DrawOrder[]{DrawOrder.BAR, DrawOrder.LINE});
        XAxis xAxis = this.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);//是否显示网格线
        xAxis.setGridColor(UIUtils.getColor(R.color.ibreezee_background));//设置x轴网格颜色
        xAxis.setGranularity(1f); // 设置值间最小间隔为 1
        xAxis.setTextColor(UIUtils.getColor(R.color.zhi_color));//设置x轴值的颜色
        xAxis.setAxisLineColor(UIUtils.getColor(R.color.zhi_color));
        //指定x轴值
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // X values index into xValue, so 3.0 shows xValue.get(3). The -0.5 padding and
                // anything past the last label give an empty string.
                if (value < 0 || value > xValue.size() - 1) {
                    return "";
                }
                return xValue.get((int) value);
            }
        });

        YAxis leftYAxis = getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftYAxis.setDrawGridLines(true);//是否显示网格线
        leftYAxis.setGridColor(UIUtils.getColor(R.color.ibreezee_background));//设置y轴网格颜色
        leftYAxis.setTextColor(UIUtils.getColor(R.color.zhi_color));//设置y轴值的颜色
        leftYAxis.setAxisLineColor(UIUtils.getColor(R.color.zhi_color));

        // The line sits at hightValue. Its label starts as that number, but the next line replaces
        // it with the hightBorder text.
        LimitLine line = new LimitLine(hightValue,String.valueOf(hightValue));
        line.setLabel(hightBorder);
        line.setLineColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
        line.setTextColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
        line.setLineWidth(0.5f);
        line.enableDashedLine(10, 10, 0);

        // The label side depends on the numeric gap between the two label strings: 95 for type 0
        // and 26 for type 1. For example, type 0 with "150" and "40" gives a gap of 110, at least
        // 95, so this label goes below its line and the low line's label goes above. A gap of 30
        // reverses both. Any other type leaves the LimitLine's default position.
        if (type==0){
            // Integer.valueOf throws NumberFormatException if either string is not a whole number.
            if (Math.abs(Integer.valueOf(hightBorder)-Integer.valueOf(limitObjectName2))>=95){
                line.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
            }else {
                line.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            }
        }else if (type==1){
            if (Math.abs(Integer.valueOf(hightBorder)-Integer.valueOf(limitObjectName2))>=26){
                line.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
            }else {
                line.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            }
        }
        line.setTextSize(8f);

        // The lower line sits at lowValue and is labelled with limitObjectName2. Its position rule
        // mirrors the upper line's, so the two labels fall on opposite sides.
        LimitLine line2 = new LimitLine(lowValue,String.valueOf(lowValue));
        line2.setLabel(limitObjectName2);
        line2.setLineColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
        line2.setTextColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
        line2.setLineWidth(0.5f);
        line2.enableDashedLine(10, 10, 0);
        if (type==0){
            if (Math.abs(Integer.valueOf(hightBorder)-Integer.valueOf(limitObjectName2))>=95){
                line2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            }else {
                line2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
            }
        }else if (type==1){
            if (Math.abs(Integer.valueOf(hightBorder)-Integer.valueOf(limitObjectName2))>=26){
                line2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            }else {
                line2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
            }
        }
        line2.setTextSize(8f);

        // Old limit lines are cleared first, so repeated calls do not stack copies on the axis.
        leftYAxis.removeAllLimitLines();//先清除所有limitLine
        leftYAxis.addLimitLine(line);//标杆线
        leftYAxis.addLimitLine(line2);//标杆线

        YAxis rightYAxis = getAxisRight();
        rightYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setTextColor(UIUtils.getColor(R.color.zhi_color));//设置y轴值的颜色
        rightYAxis.setAxisLineColor(UIUtils.getColor(R.color.zhi_color));

        Legend gLegend = this.getLegend();
        gLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        gLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        gLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        gLegend.setDrawInside(false);
        gLegend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        gLegend.setForm(Legend.LegendForm.CIRCLE);
        gLegend.setTextSize(10f);
        gLegend.setTextColor(UIUtils.getColor(R.color.zhi_color));

        CombinedData data = new CombinedData();
        // Each entry list becomes its own line series inside one LineData.
        data.setData(generateLineData(dataSets));
        // A non-null defaultDataSet is wrapped by getLineData and passed to setData after the
        // generated line data.
        if (defaultDataSet!=null){
            data.setData(getLineData(defaultDataSet));
        }

        this.setData(data);
        xAxis.setAxisMinimum(-0.5f);
        // This must follow setData, so that getXMax reflects the new entries. The right padding is
        // a full unit, so entries ending at x=23 give a range of -0.5..24.
        xAxis.setAxisMaximum(this.getCombinedData().getXMax() + 1f);
        this.setExtraTopOffset(10f);
        this.setExtraBottomOffset(30f);
        this.animateX(1500);//数据显示动画
        this.invalidate();
    }

    /**
     * Wraps data sets that are already built, without restyling them. Only the text size and the
     * string formatter are added.
     */
    private LineData getLineData(ArrayList<ILineDataSet> iLineDataSets) {
        LineData mLineData = new LineData(iLineDataSets);
        mLineData.setValueTextSize(10f);
        mLineData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int index, ViewPortHandler viewPortHandler) {
                return value + "";
            }
        });
        return mLineData;
    }
    //设置折线图数据
    private LineData generateLineData(List<List<Entry>> dataSets) {
        // Reading size means dataSets must not be null; an empty list produces an empty LineData.
        MyPrint.print("DayChartHr///...dataSets"+dataSets.size());
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>();
        for (int i=0;i<dataSets.size();i++){
            List<Entry> values = dataSets.get(i);
            // Each series gets an empty label, so these series add no legend text.
            LineDataSet dataset = new LineDataSet(values,"");
            dataset.setDrawFilled(true);
            dataset.setFillColor(UIUtils.getColor(R.color.ibreezee_xinlv));
            // On a 0..255 scale, 10 gives a faint fill in the same colour as the line.
            dataset.setFillAlpha(10);
            dataset.setColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_xinlv));
            // Passing false skips the fill branch in initSetData, so the fill settings made above
            // stay in place.
            initSetData(dataset,false);
            iLineDataSets.add(dataset);
        }

        LineData lineData = new LineData(iLineDataSets);
        lineData.setValueTextSize(10f);
        lineData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int index, ViewPortHandler viewPortHandler) {
                return value + "";
            }
        });
        return lineData;
    }
    //为每条线设置数据属性
    private void initSetData(LineDataSet dataset, Boolean fill) {

        //设置成贝塞尔曲线模式

        dataset.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataset.setHighLightColor(Color.parseColor("#30000000"));//十六进制标识选中色
        // The highlight line is drawn as a dashed line with 8-unit dashes and 8-unit gaps and no
        // phase offset.
        dataset.enableDashedHighlightLine(8f,8f,0f);//设置短虚线

        dataset.setHighlightLineWidth(0.8f);

        dataset.setDrawCircles(false);
        dataset.setDrawValues(false);
        dataset.setCubicIntensity(0.2f);

        // The Boolean parameter is null-checked, so null behaves like false. True overrides the
        // fill with a denser alpha of 180 and turns off highlighting for that series.
        if (fill != null && fill == true) {
            //设置区域填充颜色
            dataset.setDrawFilled(true);
            //设置区域填充色
            dataset.setFillColor(ApplicationConfig.context.getResources().getColor(R.color.xAxis_color));
            dataset.setFillAlpha(180);
            //关闭高亮功能
            dataset.setHighlightEnabled(false);
        }
        dataset.setValueTextColor(Color.RED);
    }

    private BarData generateBarData(List<Float> barValues, String barName) {
        ArrayList<BarEntry> entries = new ArrayList<>();

        // barValues must be non-null, because its size is read without a check. Each value's X is
        // its list index.
        for (int index = 0, len = barValues.size(); index < len; index++) {
            entries.add(new BarEntry(index, barValues.get(index)));
        }

        BarDataSet dataSet = new BarDataSet(entries, barName);
        dataSet.setColor(UIUtils.getColor(R.color.zhuzi_color));
        dataSet.setValueTextColor(UIUtils.getColor(R.color.zhi_color));
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setDrawValues(false);
        dataSet.setHighlightEnabled(false);//去除点击高亮

        BarData mBarData = new BarData(dataSet);
        mBarData.setValueTextSize(10f);
        // The bar width is a tenth of the one-unit X spacing.
        mBarData.setBarWidth(0.1f);
        mBarData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int index, ViewPortHandler viewPortHandler) {
                // Plain float-to-string concatenation, for example 7.0 becomes "7.0". Values are
                // hidden by setDrawValues(false) above.
                return value + "";
            }
        });

        return mBarData;
    }
}
