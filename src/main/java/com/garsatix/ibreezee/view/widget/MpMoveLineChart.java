/*
 * Renders filled, outline-free area bands as a horizontally scalable line chart, turning each
 * inner entry list into one filled data set: green groups first, then teal groups. setChartData
 * switches to software rendering and hands off to lineChartMoveInvalidate, which builds and sets
 * the data. That method then calls initMoveLineChart, which formats the axes, installs a label
 * formatter built from xLabels and attaches a marker view that receives unit. The Y axis is fixed
 * to 0–8 and hidden.
 */
package com.garsatix.ibreezee.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.XAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class MpMoveLineChart extends LineChart {

    private Context context;

    public MpMoveLineChart(Context context) {
        super(context);
        this.context = context;
    }

    public MpMoveLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MpMoveLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void initNoDataView(){
        setNoDataText("");
        setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
    }


    public void setChartData(List<List<Entry>> tealList,List<List<Entry>> greenList,List<String> xLabels,int unit){
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        lineChartMoveInvalidate(tealList ,greenList , xLabels ,unit);
    }
    /**
     * Either list may be null or empty, in which case that colour is skipped. Teal sets are
     * appended after all green sets, so they come later in the data list.
     */
    private void lineChartMoveInvalidate(List<List<Entry>> tealList, List<List<Entry>> greenList, List<String> xLabels, int unit) {
        List<ILineDataSet> dataSets = new ArrayList<>();
        if (greenList != null && greenList.size() > 0) {
            for (int i = 0; i < greenList.size(); i++) {
                List<Entry> entries1=greenList.get(i);
                LineDataSet set1 = new LineDataSet(entries1, "");
                dataSets.add(set1);
                // A zero-width line with full-alpha fill draws each set as a solid band with no
                // outline.
                set1.setLineWidth(0f);
                set1.setColor(Color.parseColor("#58A063"));
                set1.setFillColor(Color.parseColor("#58A063"));
                set1.setFillAlpha(255);
                set1.setDrawCircles(false);
                set1.setDrawFilled(true);
                set1.setHighLightColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
                set1.setHighlightEnabled(false);
            }
        }
        if (tealList != null && tealList.size() > 0) {
            for (int i = 0; i < tealList.size(); i++) {
                List<Entry> entries2=tealList.get(i);
                LineDataSet set2 = new LineDataSet(entries2, "");
                dataSets.add(set2);
                set2.setLineWidth(0f);
                set2.setColor(Color.parseColor("#35A1B1"));
                set2.setFillColor(Color.parseColor("#35A1B1"));
                set2.setFillAlpha(255);
                set2.setDrawCircles(false);
                set2.setDrawFilled(true);
                set2.setHighLightColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
                set2.setHighlightEnabled(false);
            }
        }
        // 创建一个数据集的数据对象
        LineData data = new LineData(dataSets);
        // Value labels are switched off for every set at once here rather than per set.
        data.setDrawValues(false);
        setData(data);

        initMoveLineChart(xLabels, unit);
    }

    private void initMoveLineChart(List<String> xLabels, int unit) {
        setNoDataText("");
        XAxis xAxis = getXAxis();
        YAxis yAxis = getAxisLeft();
        // Only X can be pinch-scaled, so bands widen horizontally while their heights stay fixed.
        setScaleYEnabled(false);
        setScaleXEnabled(true);

        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setGranularity(1f);

        setDoubleTapToZoomEnabled(false);//双击放大缩小
        getDescription().setEnabled(false);  //右下角的标签

        xAxis.setValueFormatter(new XAxisValueFormatter(xLabels));
        xAxis.setTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        // Nine forced labels are spread evenly over 0..xLabels.size(), so positions need not land
        // on whole indices. For example, 16 labels give an axis maximum of 16 and labels at 0, 2,
        // 4 … 16, each turned into text by the XAxisValueFormatter built from xLabels.
        xAxis.setLabelCount(9, true);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(xLabels.size());
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        xAxis.setTextColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        xAxis.setTextSize(10f);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(context.getResources().getColor(R.color.ibreezee_limit_grid));
        xAxis.setGridLineWidth(1f);
        // Dashes of 8 px with 1000-px gaps leave each vertical grid line as a short mark rather
        // than a full line.
        xAxis.enableGridDashedLine(8, 1000, 0);
        xAxis.setAxisLineWidth(0.7f);
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.ibreezee_limit_grid));

        YAxis yAxis2 = getAxisRight();
        yAxis2.setEnabled(false);

        // The hidden left axis still fixes the 0–8 range the bands are drawn against.
        yAxis.setAxisMaximum(8f);
        yAxis.setAxisMinimum(0);
        yAxis.setEnabled(false);

        Legend legend = getLegend();
        legend.setEnabled(false);

        // The marker receives unit and is tied to this chart through setChartView.
        CustomMarkerView mv = new CustomMarkerView(context, unit);
        mv.setChartView(this);
        setMarkerView(mv);

        // postInvalidate queues the redraw, so this also works when called off the UI thread.
        postInvalidate();
    }
}
