/*
 * Builds a candlestick sleep chart with one x slot per day and, on the left y axis, hours counted
 * from a start hour. Each initCharts overload styles the axes and creates a fresh candle set. It
 * then calls its matching setComBinedData to fill that set and the shared xValues map of day
 * labels. Only after that does it size the x axis and fix the y range from the begin hour to the
 * end hour. The fields first and last hold that range and are read by the y-axis formatter
 * whenever labels are drawn, so the labels follow the latest initCharts call.
 */
package com.garsatix.ibreezee.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.MonthBean;
import com.garsatix.ibreezee.data.WeekReport;
import com.garsatix.ibreezee.manager.MapXAxisFormatter;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.widget.CustomMarkerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RequiresApi(api = Build.VERSION_CODES.N)
public class ComBinedView extends com.github.mikephil.charting.charts.CombinedChart {

    CombinedData combinedData;
    private CandleDataSet candleSet;
    /**
     * Maps day index to label text. The same map object is handed to the x-axis formatter and, for
     * weekly data, to the marker view, so it is cleared and refilled in place rather than
     * replaced.
     */
    private Map<Integer, String> xValues = new HashMap<>();
    private DecimalFormat format4p = new DecimalFormat("0");
    /**
     * Y-axis hour labels, rebuilt by getValue each time a formatter runs.
     */
    private List<String> mYValue;

    public ComBinedView(Context context) {
        super(context);
        initView();
    }

    /**
     * Y range in hours: first is the start hour and last is one past the end hour, with 24 added
     * when the range crosses midnight.
     */
    private int first;
    private int last;

    private void initView() {
        initNoDataView();
    }

    public ComBinedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ComBinedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The empty no-data text keeps the chart blank until data is set.
     */
    public void initNoDataView() {
        super.setNoDataText("");
        super.setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
    }

    /**
     * Weekly variant. sleepTimeBegin and sleepTimeEnd must be whole-hour integer strings, since
     * parseInt throws NumberFormatException on anything else.
     */
    public void initCharts(final List<WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean> sleepQualityData, String sleepTimeBegin, String sleepTimeEnd) {
        final int greendark = UIUtils.getColor(R.color.avgrrcolor); //下落颜色
        int high = UIUtils.getColor(R.color.baise);//点击高亮颜色
        setScaleYEnabled(false);//Y轴不可缩放
        setScaleXEnabled(true);//X轴可缩放
        setDoubleTapToZoomEnabled(false);//不可双击放大
        setDescription(null);//描述内容 不显示
        getLegend().setEnabled(false);//不显示底部文字
        setExtraBottomOffset(6f);
        // Candles are drawn before any line data.
        setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.CANDLE,
                CombinedChart.DrawOrder.LINE
        });

        //X轴设置
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //X轴在下方显示
        xAxis.setGridColor(UIUtils.getColor(R.color.biaoxian)); //网格线颜色
        xAxis.setTextColor(UIUtils.getColor(R.color.xwordcolor));//字体颜色
        xAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid)); //X轴颜色
        xAxis.disableAxisLineDashedLine();
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new MapXAxisFormatter(xValues, UIUtils.getString(R.string.monthandday)));
        xAxis.setLabelCount(5);//设置label的个数
        //X轴设置end

        //左侧Y轴设置

        YAxis leftAxis = getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//Y轴标签在图表外侧
        leftAxis.setGridColor(UIUtils.getColor(R.color.biaoxian)); //网格线颜色
        leftAxis.setTextColor(UIUtils.getColor(R.color.xwordcolor));//字体颜色
        leftAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid)); //Y轴颜色
        leftAxis.setAxisLineWidth(0.5f);
        //左侧线设置end

        //右侧Y轴设置
        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(false);
        //右侧Y轴设置end
        //柱形数据准备
        candleSet = new CandleDataSet(new ArrayList<CandleEntry>(), "");
        candleSet.setAxisDependency(YAxis.AxisDependency.LEFT); //添加到Y轴坐标上
        //设置点击值
        candleSet.setDrawHorizontalHighlightIndicator(false);
        candleSet.setHighlightLineWidth(1f);  //点击所在位置的线的宽度
        candleSet.setHighLightColor(high); //点击的颜色

        candleSet.setShadowWidth(0.1f);//上下线宽

        candleSet.setIncreasingColor(UIUtils.getColor(R.color.sleepcolorqu)); //上升颜色

        candleSet.setIncreasingPaintStyle(Paint.Style.FILL);
        candleSet.setDecreasingColor(greendark);//下落颜色
        candleSet.setDecreasingPaintStyle(Paint.Style.STROKE);
        candleSet.setNeutralColor(UIUtils.getColor(R.color.sleepcolorqu));//持续颜色
        candleSet.setShadowColorSameAsCandle(true);//线条颜色
        candleSet.setDrawValues(false);
        candleSet.setHighlightEnabled(true);
        //数据准备完毕
        //组合图 设置显示
        setComBinedData(sleepQualityData, sleepTimeBegin, sleepTimeEnd);
        // Runs after the data is filled, so the maximum equals the number of days; 7 days gives 7.
        xAxis.setAxisMaximum(xValues.size());//设置x轴基于数值的最大值

        first = Integer.parseInt(sleepTimeBegin);
        // Example: begin 22 and end 6 give first 22 and last 7, raised to 31, so the y axis spans
        // 0 to 9 hours.
        last = Integer.parseInt(sleepTimeEnd) + 1;
        if (last < first) {
            last = last + 24;
        }
        leftAxis.setAxisMaximum(last - first);//设置y轴基于数值的最大值
        leftAxis.setAxisMinimum(0f);

        //把轴上面的值显示为整点时间
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Axis values are hour offsets from first; y is the rounded offset, used as the
                // label index.
                int y = getIndexY(value, axis.getAxisMinimum(), axis.getAxisMaximum());
                mYValue = getValue(first, last);
                MyPrint.print("mYValue///" + mYValue.size() + "///" + y);
                // The top of the axis (value 9 in the 22 to 6 example) equals the label count and
                // shows no text.
                if (value == mYValue.size()) {

                    return "";
                }
                if (mYValue.size() != 0 && mYValue.size() >= (int) value) {
                    return mYValue.size() > y ? mYValue.get(y) : "";
                } else {
                    return "";
                }
            }
        });

        invalidate();//刷新
    }

    public void initCharts(final List<MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean> sleepQualityData, String sleepTimeBegin, String sleepTimeEnd, int a) {
        final int greendark = UIUtils.getColor(R.color.avgrrcolor); //下落颜色
        int high = UIUtils.getColor(R.color.background_tab_pressed);//点击高亮颜色
        setScaleYEnabled(false);//Y轴不可缩放
        setScaleXEnabled(true);//X轴可缩放
        setDoubleTapToZoomEnabled(false);//不可双击放大
        setDescription(null);//描述内容 不显示
        getLegend().setEnabled(false);//不显示底部文字
        setExtraBottomOffset(6f);
        setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.CANDLE,
                CombinedChart.DrawOrder.LINE
        });

        //X轴设置
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //X轴在下方显示
        xAxis.setGridColor(UIUtils.getColor(R.color.biaoxian)); //网格线颜色
        xAxis.setTextColor(UIUtils.getColor(R.color.xwordcolor));//字体颜色
        xAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid)); //X轴颜色
        xAxis.disableAxisLineDashedLine();
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisMinimum((float) -0.5);
        // Half-unit padding at both ends centres each day's candle in its slot. The maximum uses
        // the current map size here and is set again after the data is filled.
        xAxis.setAxisMaximum(xValues.size() - (float) 0.5);
        xAxis.setValueFormatter(new MapXAxisFormatter(xValues, UIUtils.getString(R.string.monthandday)));
        xAxis.setGranularity(1f);
        //X轴设置end

        //左侧Y轴设置


        YAxis leftAxis = getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//Y轴标签在图表外侧
        leftAxis.setGridColor(UIUtils.getColor(R.color.biaoxian)); //网格线颜色
        leftAxis.setTextColor(UIUtils.getColor(R.color.xwordcolor));//字体颜色
        leftAxis.setAxisLineColor(UIUtils.getColor(R.color.ibreezee_limit_grid)); //Y轴颜色
        leftAxis.setAxisLineWidth(0.5f);
        //左侧线设置end

        //右侧Y轴设置
        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(false);
        //右侧Y轴设置end
        //柱形数据准备
        candleSet = new CandleDataSet(new ArrayList<CandleEntry>(), "Kline");
        candleSet.setAxisDependency(YAxis.AxisDependency.LEFT); //添加到Y轴坐标上
        candleSet.setShadowWidth(0.1f);//上下线宽

        candleSet.setIncreasingColor(UIUtils.getColor(R.color.sleepcolorqu)); //上升颜色

        candleSet.setIncreasingPaintStyle(Paint.Style.FILL);
        candleSet.setDecreasingColor(greendark);//下落颜色
        candleSet.setDecreasingPaintStyle(Paint.Style.STROKE);
        candleSet.setNeutralColor(UIUtils.getColor(R.color.sleepcolorqu));//持续颜色
        candleSet.setShadowColorSameAsCandle(true);//线条颜色
        candleSet.setDrawValues(false);
        // Unlike the weekly set, this one also draws the horizontal highlight line on tap.
        candleSet.setDrawHorizontalHighlightIndicator(true);
        candleSet.setHighlightLineWidth(1f);//点击所在位置的横向和纵向线的宽度
        candleSet.setHighLightColor(high); //点击的颜色
        candleSet.setHighlightEnabled(true);
        //数据准备完毕
        //组合图 设置显示
        setComBinedData(sleepQualityData, sleepTimeBegin, sleepTimeEnd, 0);
        xAxis.setAxisMaximum(xValues.size() - (float) 0.5);

        first = Integer.parseInt(sleepTimeBegin);
        last = Integer.parseInt(sleepTimeEnd) + 1;
        if (last < first) {
            last = last + 24;
        }
        leftAxis.setAxisMaximum(last - first);//设置y轴基于数值的最大值
        leftAxis.setAxisMinimum(0f);

        //把轴上面的值显示为整点时间
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int y = getIndexY(value, axis.getAxisMinimum(), axis.getAxisMaximum());
                mYValue = getValue(first, last);
                MyPrint.print("mYValue///" + mYValue.size() + "///....."+y);
                // Here the guard compares the index y, not the raw axis value, with the label
                // count.
                if (y == mYValue.size()) {
                    return "";
                }
                if (mYValue.size() != 0 && mYValue.size() > y) {
                    return mYValue.get(y);
                }
                return "";
            }
        });

        invalidate();//刷新
    }

    /**
     * Builds one "H:00" label per hour, from first up to last minus 1. Hours past 24 wrap back,
     * but 24 itself is kept. So begin 22 and end 6 give 22:00, 23:00, 24:00, 1:00 and so on up to
     * 6:00, nine labels in all. The wrap at the top only changes anything when a caller passes an
     * end hour that has not already been raised by 24.
     */
    private List<String> getValue(int first, int last) {
        if (last < first) {
            last = last + 24;
        }
        mYValue = new ArrayList<>();
        for (int i = 0; i < last - first; i++) {
            String yValue;
            int x;
            if (first + i > 24) {
                x = first + i - 24;

                yValue = "" + x + ":" + "00";
            } else {
                x = first + i;

                yValue = "" + x + ":" + "00";
            }
            mYValue.add(yValue);
            MyPrint.print("mYValue///~~!!!!" + yValue);
        }
        return mYValue;
    }

    /**
     * Rounds the distance from the axis minimum to a whole hour; value 2.6 with minimum 0 gives
     * index 3.
     */
    private int getIndexY(float value, float aMinimum, float aMaximum) {

        return Math.round((value - aMinimum) / (float) 1);
    }

    /**
     * Turns each day's sleep spans into candles at x equal to the day index. Each span string is
     * read with characters 8–9 as the hour and 10–11 as the minute, so getS and getE must yield at
     * least 12 characters.
     */
    public void setComBinedData(List<WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean> sleepQualityData, String sleepTimeBegin, String sleepTimeEnd) {
        if (sleepQualityData == null || sleepQualityData.size() == 0) {
            return;
        }
        if (combinedData == null) {
            combinedData = new CombinedData();
        }


        xValues.clear();
        //柱状图
        List<CandleEntry> candleValues = candleSet.getValues();//先获取，再清空 注意
        // Clearing the set's own list keeps repeated calls from stacking old candles under the new
        // ones.
        candleValues.clear(); //先清空，再添加


        int beginHour = Integer.parseInt(sleepTimeBegin);
        int endHour = Integer.parseInt(sleepTimeEnd);
        endHour++;
        for (int j = 0; j < sleepQualityData.size(); j++) {
            WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean sleepQualityDataBean = sleepQualityData.get(j);
            List<WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean.TimeDataListBean> timeDataListBeans = sleepQualityDataBean.getTimeDataList();//睡醒记录
            if (timeDataListBeans != null && timeDataListBeans.size() != 0) {
                for (int i = 0; i < timeDataListBeans.size(); i++) {
                    WeekReport.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean.TimeDataListBean timeDataListBean = timeDataListBeans.get(i);

                    String s = "" + timeDataListBean.getS();
                    String e = "" + timeDataListBean.getE();
                    float a = 60f;
                    float b = 60f * 60f;
                    int s_hour = Integer.parseInt(s.substring(8, 10));//9~10
                    // Minutes times 60 divided by 3600 is the minutes as a fraction of an hour; 30
                    // gives 0.5.
                    float s_min = ((Integer.parseInt(s.substring(10, 12))) * a / b);//11~12
                    int e_hour = Integer.parseInt(e.substring(8, 10));//9~10
                    float e_min = ((Integer.parseInt(e.substring(10, 12))) * a / b);//11~12

                    // Hours earlier than the start hour belong to the next day and get 24 added,
                    // which keeps offsets from beginHour non-negative and in order.
                    if (s_hour < beginHour) {
                        s_hour = 24 + s_hour;
                    }
                    if (e_hour < beginHour) {
                        e_hour = 24 + e_hour;
                    }
                    // High and open are the start offset; low and close are the end offset. When
                    // the end is later, close exceeds open and the candle takes the increasing
                    // colour. Example: begin 22 and a span of 23:30 to 06:15 give 1.5 and 30 − 22
                    // + 0.25 = 8.25. A day with several spans gets several candles at the same x.
                    candleValues.add(new CandleEntry(j, (float) (s_hour - beginHour + s_min), (float) (e_hour - beginHour + e_min), (float) (s_hour - beginHour + s_min), (float) (e_hour - beginHour + e_min)));

                    MyPrint.print("CandleEntry" + (float) (s_hour - beginHour + s_min) + "..." + (float) (e_hour - beginHour + e_min) + "///" + beginHour + "..." + s_hour + "..." + e_hour);

                    MyPrint.print("CandleEntry~~~~~~~~~" + (s_hour - beginHour) + "..." + (e_hour - beginHour) + "///");

                }
            }
            // The label joins characters 4–5 and 6–7 of the date with a slash.
            xValues.put(j, (sleepQualityDataBean.getDate().substring(4, 6)) + "/" + (sleepQualityDataBean.getDate().substring(6, 8)));
        }
        candleSet.setValues(candleValues);
        candleSet.setBarSpace(0.45f); //设置柱子之间的间隔
        combinedData.setData(new CandleData(candleSet));
        setData(combinedData);

        //增加marker tip
        CustomMarkerView customMarkerView = new CustomMarkerView(13, sleepQualityData, xValues);
        customMarkerView.setChartView(this);
        setMarkerView(customMarkerView);
    }

    /**
     * Monthly counterpart of the weekly method, using the same span-to-candle conversion. It reads
     * every list directly, so sleepQualityData and each day's time list must be non-null. An empty
     * day list leaves the set empty and the map cleared.
     */
    public void setComBinedData(List<MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean> sleepQualityData, String sleepTimeBegin, String sleepTimeEnd, int a) {
        if (combinedData == null) {
            combinedData = new CombinedData();
        }

        xValues.clear();
        //柱状图
        List<CandleEntry> candleValues = candleSet.getValues();//先获取，再清空 注意
        candleValues.clear(); //先清空，再添加

        int beginHour = Integer.parseInt(sleepTimeBegin);
        int endHour = Integer.parseInt(sleepTimeEnd);
        endHour++;
        for (int j = 0; j < sleepQualityData.size(); j++) {
            MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean sleepQualityDataBean = sleepQualityData.get(j);
            List<MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean.TimeDataListBean> timeDataListBeans = sleepQualityDataBean.getTimeDataList();//睡醒记录
            for (int i = 0; i < timeDataListBeans.size(); i++) {
                MonthBean.DataBeanXXX.SleepQualityDataBeanX.SleepQualityDataBean.TimeDataListBean timeDataListBean = timeDataListBeans.get(i);

                String s = "" + timeDataListBean.getS();
                String e = "" + timeDataListBean.getE();
                float push = 60f;
                float b = 60f * 60f;
                int s_hour = Integer.parseInt(s.substring(8, 10));//9~10
                float s_min = ((Integer.parseInt(s.substring(10, 12))) * push / b);//11~12
                int e_hour = Integer.parseInt(e.substring(8, 10));//9~10
                float e_min = ((Integer.parseInt(e.substring(10, 12))) * push / b);//11~12

                if (s_hour < beginHour) {
                    s_hour = 24 + s_hour;
                }
                if (e_hour < beginHour) {
                    e_hour = 24 + e_hour;
                }
                candleValues.add(new CandleEntry(j, (float) (s_hour - beginHour + s_min), (float) (e_hour - beginHour + e_min), (float) (s_hour - beginHour + s_min), (float) (e_hour - beginHour + e_min)));

                MyPrint.print("CandleEntry" + (float) (s_hour - beginHour + s_min) + "..." + (float) (e_hour - beginHour + e_min) + "///" + beginHour + "..." + s_hour + "..." + e_hour);

                MyPrint.print("CandleEntry~~~~~~~~~" + (s_hour - beginHour) + "..." + (e_hour - beginHour) + "///");

            }
            xValues.put(j, (sleepQualityDataBean.getDate().substring(4, 6)) + "/" + (sleepQualityDataBean.getDate().substring(6, 8)));
        }
        candleSet.setValues(candleValues);
        combinedData.setData(new CandleData(candleSet));
        setData(combinedData);
    }
}
