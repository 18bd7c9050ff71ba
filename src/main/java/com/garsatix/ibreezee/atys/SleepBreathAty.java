/*
 * Shows one day's breathing report. On creation it injects the views, formats the selected date,
 * blanks the charts and posts a request for that day's breathing details, using the user id and
 * date held statically by StatisticsFragment. A successful response is parsed with Gson into
 * sleepBreathBean, and four steps then run in order: summary numbers go to the list adapter,
 * status spans become colored line segments, the breath line chart is drawn, and per-bucket
 * statistics fill a bar chart. The span and bar steps read the shared sleepBreathBean field, so
 * they can only run after it is set. The line chart takes its data from
 * StatisticsExpandableListAdapter's static fields, not from this response.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.StatisticsExpandableListAdapter;
import com.garsatix.ibreezee.adapter.StatisticsRecyclerViewAdapter;
import com.garsatix.ibreezee.data.SleepBreathBean;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.jsonbean.EmotionContent;
import com.garsatix.ibreezee.manager.IntXAxisFormatter;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.RetrofitUtils;
import com.garsatix.ibreezee.utils.LogUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.widget.CustomMarkerView;
import com.garsatix.ibreezee.view.widget.DayHrRrChart;
import com.garsatix.ibreezee.view.widget.MpMoveLineChart1;
import com.garsatix.ibreezee.view.widget.MyBarChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_sleepbreath)
public class SleepBreathAty extends Activity {
    @ViewInject(R.id.ic_back)
    private ImageView mBack;
    @ViewInject(R.id.date)
    private TextView date;
    /**
     * Hidden in initData and shown again only when disposeBreathBarData has bars to draw.
     */
    @ViewInject(R.id.barydanwei)    //柱状图纵坐标单位
    private TextView barydanwei;
    @ViewInject(R.id.sleepTotleTime)
    private TextView sleepTotleTime;
    @ViewInject(R.id.barChart)  //呼吸柱状图
    private MyBarChart barChart;
    @ViewInject(R.id.linechart_heart)
    private DayHrRrChart mLineChart_Heart;


    @ViewInject(R.id.sleepdate)
    private TextView sleepdate;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;


    /**
     * Placeholder for the bar chart, hidden once bar entries exist.
     */
    @ViewInject(R.id.nothing)
    private LinearLayout nothing;
    /**
     * Placeholder for the breath line chart, hidden by setRRView.
     */
    @ViewInject(R.id.nothing1)
    private LinearLayout nothing1;
    @ViewInject(R.id.nothing2)
    private LinearLayout nothing2;
    @ViewInject(R.id.moveChart)
    private MpMoveLineChart1 moveChart;
    private StatisticsRecyclerViewAdapter adapter;




    @ViewInject(R.id.sleep_time)
    private TextView sleep_time;
    @ViewInject(R.id.sleep_detail)
    private TextView sleep_detail;

    @ViewInject(R.id.sleep_lorenz_time)
    private TextView sleep_lorenz_time;

    @ViewInject(R.id.sleep_lorenz_detail)
    private TextView sleep_lorenz_detail;
    @ViewInject(R.id.sleep_zhifang_time)
    private TextView sleep_zhifang_time;

    @ViewInject(R.id.sleep_zhifang_detail)
    private TextView sleep_zhifang_detail;

    /**
     * Rebuilt by disposeRrStatus on each response: null when the status list is missing or empty,
     * otherwise one two-point set per span whose status is known.
     */
    private ArrayList<ILineDataSet> rrdatasets;

    private SleepBreathBean sleepBreathBean;
    private ArrayList<List<Entry>> heartDataSets = new ArrayList<>();
    private int hr_max=0;
    private int ll_max_hr=0;
    private int ll_min_hr=100;
    private int hr_min=0;
    int isData=0;


    /**
     * Day part (first eight digits) of the first status span; 0 means not yet read, so once set,
     * later calls keep the same origin.
     */
    private int firstStartDay=0;
    /**
     * Seconds since midnight of the first span's start; every span x value is an offset from this.
     */
    private int firstTime=0;
    /**
     * Six slots handed to the adapter; setRrData writes indices 1 to 5.
     */
    private String[] rrNum=new String[6];


    private List<List<Entry>> moveDataSets = new ArrayList<>();
    private List<List<Entry>> bedDataSets = new ArrayList<>();
    private List<List<Entry>> leaveDataSets = new ArrayList<>();
    private List<List<Entry>> errorDataSets = new ArrayList<>();
    private String[] timeMinuteArrMove = new String[1441];



    private float emotionMax=2000; //设置表情y轴最大值

    private List<EmotionContent.EmotionContentDataBean> emotionContentList=new ArrayList<>();  //表情分析 内容


    /**
     * barChartInvalidate uses index 0 of such an array as bar fill and index 1 as bar border.
     */
    int[] redColor={Color.parseColor("#30F1588F"),Color.parseColor("#80F1588F"),Color.parseColor("#F1588F")};  //红色
    int[] blueColor={Color.parseColor("#1D8AEF"),Color.parseColor("#803CA1FF"),Color.parseColor("#3CA1FF")};    //蓝色
    /**
     * Cleared and refilled by disposeBreathBarData, one entry per statistics bucket.
     */
    private ArrayList<BarEntry> breathBarYVals = new ArrayList<>();
    /**
     * Axis label values for the bar chart, always one longer than the number of bars.
     */
    private int rrXValueFormatter[]=new int[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first because it performs the xUtils injection that fills every
        // @ViewInject field the later steps touch.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Kept in a field because setRrData later pushes response values into this adapter.
        adapter = new StatisticsRecyclerViewAdapter(SleepBreathAty.this, 3);
        recyclerView.setAdapter(adapter);


        // An empty no-data text keeps the chart blank rather than showing a message until the
        // response arrives.
        barChart.setNoDataText("");
        barChart.setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
        moveChart.initNoDataView();



        barydanwei.setVisibility(View.GONE);
        requestData();


    }



    private void requestData() {   //请求网络数据
        // Posts user id, date, language and a token that is the MD5 of user id, date and a fixed
        // suffix.
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("http://"+ HttpRestClient.BASE_IP+ "/iBreezeeCommon/appSleepReport/realRrDetails");
        params.addBodyParameter("user_id", StatisticsFragment.userid);

        params.addBodyParameter("date", StatisticsFragment.currentDate);
        params.addBodyParameter("token", Utils.stringMD5(StatisticsFragment.userid+StatisticsFragment.currentDate+"app"));
        params.addBodyParameter("language", HttpRestClient.language);
        // The error, cancel and finish callbacks are empty, so a failed request leaves
        // placeholders and blank charts in place.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("result-------SleepBreath", s);
                try {
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(s);
                    String resultcode= jsonObject.getString("resultcode");
                    // Only a resultcode equal to RetrofitUtils.SUCCESS leads to parsing; any other
                    // code leaves the screen unchanged.
                    if(resultcode.equals(RetrofitUtils.SUCCESS)){
                        Gson gson=new Gson();
                        sleepBreathBean=gson.fromJson(s,SleepBreathBean.class);

                        // Steps share one try block, so an exception in any step skips every step
                        // after it.
                        setRrData();

                        //获取呼吸状态，取出状态分析
                        disposeBrStutas();

                        // 设置混合心率图
                        setRRView();

                        //呼吸统计柱状图
                        disposeBreathBarData();

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The chart shows whatever data set, first date, limit-line position and two-hour time
     * StatisticsExpandableListAdapter last stored, independent of this request.
     */
    private void setRRView() {
        nothing1.setVisibility(View.GONE);
        mLineChart_Heart.setBreathData(StatisticsExpandableListAdapter.dataSets,StatisticsExpandableListAdapter.firstDate,StatisticsExpandableListAdapter.mRrLimitLinePosition,StatisticsExpandableListAdapter.twohrTime);
    }

    private void disposeBrStutas() {
        if(sleepBreathBean!=null){
            List<SleepBreathBean.DataBean.StatusListBean> statusList = sleepBreathBean.getData().getStatusList();
            disposeRrStatus(statusList);
        }
    }

    /**
     * Turns each status span into a flat two-point line set whose fill color marks the status,
     * with x measured in seconds from the first span's start.
     */
    private void  disposeRrStatus(List<SleepBreathBean.DataBean.StatusListBean> statusList){
        // Cleared first so an empty or missing list leaves rrdatasets null instead of keeping an
        // older result.
        rrdatasets=null;

        if(statusList==null||statusList.size()==0){
            return;
        }
        // Timestamps are read as digit strings: chars 0-8 the day, 8-10 hours, 10-12 minutes, 12
        // on seconds; a time part 233015 gives 23*3600+30*60+15 = 84615.
        if(firstStartDay==0){//获取第一天数据的日期,不是0，说明有数据
            String firtsStart=""+statusList.get(0).getS(); //存的是日期，但是先得用字符串取时分秒
            firstTime=Integer.parseInt(firtsStart.substring(8,10))*3600+Integer.parseInt(firtsStart.substring(10, 12))*60+Integer.parseInt(firtsStart.substring(12,firtsStart.length()));
            firstStartDay=Integer.parseInt(firtsStart.substring(0,8));
        }

        rrdatasets=new ArrayList<>();

        int size=statusList.size(); //划分条数
        SleepBreathBean.DataBean.StatusListBean bean;
        LineDataSet set;
        boolean isNormal=true,isMax=true,isUnStable=true,isMove=true;  //当前要设置的颜色没有读取过或者没有数据就为 true
        for (int j = 0; j <size ; j++) {
            List<Entry> values=new ArrayList<>(); //值集合
            bean=statusList.get(j);
            String sDate=""+bean.getS();
            String eDate=""+bean.getE();
            String state=""+bean.getStatus();  //状态
            int starttimeDay=Integer.parseInt(sDate.substring(0,8));    //从字符串中获取天数,用于跟firstday做对比后
            int startMinuteSecond=Integer.parseInt(sDate.substring(8,10))*3600+Integer.parseInt(sDate.substring(10, 12))*60+Integer.parseInt(sDate.substring(12,14));  //获取到开始时刻的 秒数，下同
            MyPrint.print("day!!!1"+sDate.substring(6,8)+":"+sDate.substring(8,10)+":"+sDate.substring(10,12)+"...."+sDate);
            // Any day later than the first adds exactly 86400 seconds, so a night crossing
            // midnight keeps increasing x: first start 23:30:00 gives firstTime 84600, a next-day
            // start at 00:10:00 gives 600+86400 = 87000 and x = 2400.
            if(starttimeDay>firstStartDay){
                startMinuteSecond+=86400;   //比第一天多一天多加 一天的秒数；
            }
            int endtimeDay=Integer.parseInt(eDate.substring(0,8));
            int endMinuteSecond=Integer.parseInt(eDate.substring(8,10))*3600+Integer.parseInt(eDate.substring(10, 12))*60+Integer.parseInt(eDate.substring(12,14));
            if(endtimeDay>firstStartDay){
                endMinuteSecond+=86400;
            }
            // Both points sit at y 200, so each span draws as a level filled band from its start
            // to its end.
            Entry startEntry = new Entry(startMinuteSecond - firstTime, 200);
            Entry endEntry = new Entry(endMinuteSecond - firstTime, 200);
            MyPrint.print("datasets......." + (startMinuteSecond - firstTime) + "....." + (endMinuteSecond - firstTime));
            values.add(startEntry);
            values.add(endEntry);
            //根据状态设置线段的属性
            if(state.equals("0")){  //正常呼吸
                // Only the first set of each status gets a label, later sets get an empty one, so
                // each status's label text appears once.
                if(isNormal){
                    set= new LineDataSet(values, "\u6b63\u5e38\u8303\u56f4");
                    isNormal=false;
                }else{
                    set= new LineDataSet(values, "");
                }

                set.setDrawFilled(true);
                set.setFillColor(UIUtils.getColor(R.color.ibreezee_huxi));
                set.setColor(getResources().getColor(R.color.ibreezee_huxi));

            }else if(state.equals("1")){ //数值过大
                if(isMax){
                    set= new LineDataSet(values, "\u6570\u503c\u8fc7\u5927");
                    isMax=false;
                }else{
                    set= new LineDataSet(values, "");
                }
                set.setDrawFilled(true);
                set.setFillColor(UIUtils.getColor(R.color.zhi_color));
                set.setColor(getResources().getColor(R.color.zhi_color));
            }else if(state.equals("2")){    //数值不稳
                if(isUnStable){
                    set= new LineDataSet(values, "\u6570\u503c\u4e0d\u7a33");
                    isUnStable=false;
                }else{
                    set= new LineDataSet(values, "");
                }
                set.setDrawFilled(true);
                set.setFillColor(UIUtils.getColor(R.color.zhi_color));
                set.setColor(getResources().getColor(R.color.zhi_color));

            }else if(state.equals("3")){  //体动
                if(isMove){
                    set= new LineDataSet(values, "\u4f53\u52a8");
                    isMove=false;
                }else{
                    set= new LineDataSet(values, "");
                }

                set.setDrawFilled(true);
                set.setFillColor(UIUtils.getColor(R.color.xinlv_bodymove));
                set.setColor(getResources().getColor(R.color.xinlv_bodymove));
            }else{
                // Any status other than 0 to 3 yields no set and is skipped below.
                set=null;
            }
            if(set==null){
                continue;   //未知状态不绘制
            }
            // Fill alpha is on a 0 to 255 scale, so 100 gives a partly transparent band.
            set.setFillAlpha(100);
            // Passing false skips initSetData's gradient-fill branch, so the fill color set above
            // stays in effect.
            initSetData(set,false);
            rrdatasets.add(set);
        }


    }
    /**
     * 初始化线性图数据
     */
    private void initSetData(LineDataSet set,Boolean filled) {
        // Common styling for span sets: straight segments, a dashed translucent highlight line,
        // and no circles or value text.
        set.setMode(LineDataSet.Mode.LINEAR);//设置模式为直线
        set.setHighLightColor(Color.parseColor("#30000000"));
        //高亮线
        set.enableDashedHighlightLine(8f, 8f, 0f);
        set.setHighlightLineWidth(.8f);//设置高亮线宽度
        set.setDrawCircles(false); //设置不画圆点


        set.setDrawValues(false); //不画值
        set.setCubicIntensity(0.2f);
        // A null or false flag leaves fill untouched; true applies a gradient drawable on API 18
        // and above, a flat color below that, and turns highlighting off.
        if (filled != null) {
            if(filled){
                set.setDrawFilled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    set.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.jianbiansleep));
                } else {
                    set.setFillColor(getResources().getColor(R.color.xAxis_color));
                }
                set.setFillAlpha(25);//0~255

                //不高亮
                set.setHighlightEnabled(false);
            }
        }
        set.setValueTextColor(Color.RED); //只是内容颜色
    }

    /**
     * Builds one bar per statistics bucket after sorting, plus the matching x-axis label values,
     * then redraws the bar chart.
     */
    private void disposeBreathBarData() { //处理呼吸存数组中
        List<SleepBreathBean.DataBean.StatisticsDataListBean> statisticsDataList = sleepBreathBean.getData().getStatisticsDataList();
        // Cleared before the empty check so entries from an earlier response are never mixed with
        // new ones.
        breathBarYVals.clear();
        if(statisticsDataList==null||statisticsDataList.size()==0){
            return;
        }
        barydanwei.setVisibility(View.VISIBLE);
        // Order comes from the bean's own compareTo.
        Collections.sort(statisticsDataList);
        // One extra slot holds the end label after the last bar.
        rrXValueFormatter=new int[statisticsDataList.size()+1];
        for (int k = 0; k <statisticsDataList.size() ; k++) {
            // Label value is 2142 plus the bucket index times 100; indices 0, 1, 2 give 2142,
            // 2242, 2342, and the extra slot set below gets 2442.
            rrXValueFormatter[k]=2142+statisticsDataList.get(k).getIndex()*100;
            if(k+1==statisticsDataList.size()){
                rrXValueFormatter[k+1]=rrXValueFormatter[k]+100;
            }
            // x is the loop position k, not the bucket index, so bars stay side by side even when
            // indices skip values.
            BarEntry barEntri=new BarEntry(k,statisticsDataList.get(k).getNum());
            breathBarYVals.add(barEntri);
        }
        nothing.setVisibility(View.GONE);
        // Marker type 3 selects the popup style CustomMarkerView uses for this chart.
        barChartInvalidate(breathBarYVals,rrXValueFormatter,blueColor,3);
    }

    /**
     * Copies max, min, average, max count and min count from the response into rrNum slots 1 to 5.
     */
    private void setRrData() {
        rrNum[1]=""+sleepBreathBean.getData().getMax();
        rrNum[2]=""+sleepBreathBean.getData().getMin();
        rrNum[3]=""+sleepBreathBean.getData().getAvg();
        rrNum[4]=""+sleepBreathBean.getData().getMaxNumber();
        rrNum[5]=""+sleepBreathBean.getData().getMinNumber();
        adapter.setRrData(rrNum);
        // Needed so the RecyclerView rebinds its rows with the new array.
        adapter.notifyDataSetChanged();
    }

    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    private void initView() {
        x.view().inject(this);
        UIUtils.setDaoHangLan(this, this);
        // An eight-character date is taken as year, month and day digits and shown with slashes;
        // any other length is shown as stored.
        if(StatisticsFragment.currentDate.length()==8){
            String dateStr=StatisticsFragment.currentDate.substring(0,4)+"/"+StatisticsFragment.currentDate.substring(4,6)+"/"+StatisticsFragment.currentDate.substring(6,8);
            date.setText(dateStr);
            sleepdate.setText(dateStr);
        }else{
            date.setText(StatisticsFragment.currentDate);
            sleepdate.setText(StatisticsFragment.currentDate);
        }

        // The three time/detail text pairs are hidden on this screen.
        sleep_time.setVisibility(View.GONE);
        sleep_detail.setVisibility(View.GONE);

        sleep_lorenz_time.setVisibility(View.GONE);
        sleep_lorenz_detail.setVisibility(View.GONE);

        sleep_zhifang_detail.setVisibility(View.GONE);
        sleep_zhifang_time.setVisibility(View.GONE);



    }






    /**
     * Rebuilds the bar chart from scratch with one data set, a fixed axis style, no legend and a
     * popup marker, then forces a redraw.
     */
    private void barChartInvalidate(ArrayList<BarEntry> barEntries,int[] xVAl,int[] color,int markerType) {   //barEntries 是y值   xVAl是x值
        barChart.setNoDataText("");
        BarDataSet set = new BarDataSet(barEntries, "BarDataSet1");
        // Only the first color of the array fills every bar.
        set.setColors(new int[]{color[0]});
        set.setDrawValues(false); //不显示值
        set.setBarBorderColor(color[1]);//设置柱子边框线条颜色
        set.setValueTextSize(5f);//设置每个条形图上方值大小
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        BarData barData = new BarData(dataSets);
        barData.setValueTextColor(getResources().getColor(R.color.ibreezee_limit_grid));


        // A width of 0.9 in x units leaves a small gap between adjacent bars.
        barData.setBarWidth(0.9f); //设置柱子的宽度
        barChart.setData(barData);

        barChart.setDrawBarShadow(false);

        //去掉右边的坐标
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        barChart.setScaleYEnabled(false);  //禁止Y轴缩放
        barChart.getDescription().setEnabled(false);   //不显示描述字段
        barChart.setScaleXEnabled(true);//允许X轴缩放
        barChart.setDoubleTapToZoomEnabled(false);  //禁止双击放大缩小

        barChart.setFitBars(true);

        XAxis xAxis = barChart.getXAxis();//获取X轴
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(getResources().getColor(R.color.ibreezee_limit_grid));
        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(getResources().getColor(R.color.xwordcolor));
        xAxis.setTextSize(10f);

        xAxis.setGranularity(1f);//设置最小值间隔
        xAxis.setAxisLineWidth(0.7f);
        // Axis labels come from xVAl through IntXAxisFormatter with the unit "ms".
        xAxis.setValueFormatter(new IntXAxisFormatter(xVAl, "ms"));   //图标的值
        xAxis.setLabelCount(8);
        // With three bars the axis runs from -0.5 to 3, so bar 0 is not clipped at the left edge
        // and label positions are centered.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum(barEntries.size());
        xAxis.setCenterAxisLabels(true);    //xvalue跟柱状图中心对齐

        //y轴
        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(true);
        yAxis.setGridColor(UIUtils.getColor(R.color.biaoxian));

        yAxis.setEnabled(true);
        yAxis.setTextColor(getResources().getColor(R.color.xwordcolor));
        yAxis.setAxisLineColor(getResources().getColor(R.color.ibreezee_limit_grid));
        yAxis.setAxisLineWidth(1f);
        yAxis.setLabelCount(5);
        // The y axis starts at 0 regardless of the smallest bar value.
        yAxis.setAxisMinimum(0);    //设置最小数值
        yAxis.setAxisLineWidth(0.7f);

        Legend l = barChart.getLegend();
        l.setEnabled(false);

        //markview设置
        CustomMarkerView mv = new CustomMarkerView(SleepBreathAty.this, markerType);
        mv.setChartView(barChart);
        barChart.setMarkerView(mv);



        // invalidate makes the chart redraw with the new data and settings.
        barChart.invalidate();
    }
    /**配置混合心率数据*/
    private void initHeartSetData(LineDataSet set, Boolean filled, int isPink) {
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);//设置模式为水平
        set.setHighLightColor(Color.parseColor("#30000000"));
        //高亮线
        set.enableDashedHighlightLine(8f, 8f, 0f);
        set.setHighlightLineWidth(.8f);//设置高亮线宽度
        set.setDrawCircles(false); //设置不画圆点


        set.setDrawValues(false); //不画值
        set.setCubicIntensity(0.2f);
        if (filled != null) {
            if(filled){
                set.setDrawFilled(true);
                if (isPink==0) {
                    set.setFillColor(getResources().getColor(R.color.day_heart));
                } else {
                    set.setFillColor(getResources().getColor(R.color.ibreezee_huxi));
                }
                set.setFillAlpha(25);//0~255

                //不高亮
                set.setHighlightEnabled(false);
            }
        }
        set.setValueTextColor(Color.RED); //只是内容颜色
    }
}
