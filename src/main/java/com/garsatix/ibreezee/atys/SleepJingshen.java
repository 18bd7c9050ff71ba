/*
 * Shows a statistics detail screen whose layout depends on the "type" Intent extra. It reads its
 * data from static fields filled elsewhere: StatisticsFragment, StatisticsExpandableListAdapter
 * and the week, month and year adapters. onCreate runs four steps in a set order. init reads type,
 * which initView dereferences. initView injects the views that initData and initEvent then use.
 * For type "0", initView shows a two-set bar chart, rotates the height label and positions a
 * progress marker. For other types it shows the line chart instead. initData then loads the
 * scatter view.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.MonthExpandableAdapter;
import com.garsatix.ibreezee.adapter.StatisticsExpandableListAdapter;
import com.garsatix.ibreezee.adapter.WeekExpandableAdapter;
import com.garsatix.ibreezee.adapter.YearExpandableAdapter;
import com.garsatix.ibreezee.data.SleepHeartBean;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.utils.ApplicationConfig;
import com.garsatix.ibreezee.utils.MyXAxisValueFormatter;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.view.JingshenPinghengChart;
import com.garsatix.ibreezee.view.widget.CustomMarkerView;
import com.garsatix.ibreezee.view.widget.MpWeekHartChart;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_sleepjingshen)
public class SleepJingshen extends Activity {
    @ViewInject(R.id.ic_back)
    private ImageView mBack;
    @ViewInject(R.id.hartchart_heart)
    private MpWeekHartChart hrChart;//曲线
    /**
     * Intent extra compared against "0", "1" and "2"; initView calls equals on it directly, so the
     * launching Intent is expected to carry it.
     */
    private String type;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.scatterView)
    private JingshenPinghengChart scatterView;//精神平衡指数
    private float emotionMax = 2000;
    /**
     * Backing list for scatterView; initData clears it before adding, so it holds exactly one
     * entry after each call.
     */
    private List<SleepHeartBean.DataBean.CoordinateDataListBean> emotionContentList = new ArrayList<>();
    @ViewInject(R.id.sleep_time)
    private TextView sleep_time;
    @ViewInject(R.id.sleep_detail)
    private TextView sleep_detail;
    @ViewInject(R.id.sleep_zhifang_time)
    private TextView sleep_zhifang_time;
    @ViewInject(R.id.sleep_zhifang_detail)
    private TextView sleep_zhifang_detail;
    @ViewInject(R.id.barChart)
    private BarChart barChart;
@ViewInject(R.id.sleepdate)
private TextView sleepdate;
@ViewInject(R.id.sleepTotleTime)
private TextView sleepTotleTime;
@ViewInject(R.id.height)
private TextView height;
@ViewInject(R.id.xdanwei)
private TextView xdanwei;
@ViewInject(R.id.ydanwei)
private TextView ydanwei;
@ViewInject(R.id.typeone)
    private RelativeLayout typeone;
@ViewInject(R.id.progress_now)
    private ImageView progress_now;
@ViewInject(R.id.maxData)
private TextView maxData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come first because initView reads type. initView must precede initData and
        // initEvent because it performs the view injection that fills the fields they use.
        init();
        initView();
        initData();
        initEvent();
    }

    private void init() {
        Intent mIntent = getIntent();
        type= mIntent.getStringExtra("type");
    }

    private void initData() {
        barChart.setNoDataText("");
        barChart.setNoDataTextColor(UIUtils.getColor(R.color.daohangzi));
       // Draws the empty-state view before real data is set.
       scatterView.initNoDataView();
            // Switches the scatter view to software rendering, matching what initView does for
            // hrChart.
            scatterView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            emotionContentList.clear();
            // A single fixed point is the only data the scatter view receives here.
            emotionContentList.add(new SleepHeartBean.DataBean.CoordinateDataListBean(6,6,6));

            scatterView.setChartData(emotionContentList);
    }
    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Changes margins only when the view's layout params support margins; otherwise the call does
     * nothing. requestLayout is needed so the new margins take effect on the next layout pass.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
    private void initView() {
        // Binds every @ViewInject field; until this runs those fields are null.
        x.view().inject(this);
        UIUtils.setDaoHangLan(this, this);
        if(type.equals("1")){
            // For type "1" the sleep date label shows the week adapter's time text, and only the
            // upper date label is reformatted.
            sleepdate.setText(WeekExpandableAdapter.time);
            // currentDate is reformatted by its length. Eight characters ABCDEFGH become
            // "ABCD/EF/GH", six characters ABCDEF become "ABCD/EF", and any other length is shown
            // unchanged.
            if(StatisticsFragment.currentDate.length()==8){
                String date1= StatisticsFragment.currentDate.substring(0,4)+"/"+ StatisticsFragment.currentDate.substring(4,6)+"/"+ StatisticsFragment.currentDate.substring(6,8);
                date.setText(date1);
            }else if(StatisticsFragment.currentDate.length()==6){
                String date1= StatisticsFragment.currentDate.substring(0,4)+"/"+ StatisticsFragment.currentDate.substring(4,6);
                date.setText(date1);
            }else{
                date.setText(StatisticsFragment.currentDate);
            }
        }else{
            // Every type other than "1" writes the same reformatted date to both labels.
            if(StatisticsFragment.currentDate.length()==8){
                String date1= StatisticsFragment.currentDate.substring(0,4)+"/"+ StatisticsFragment.currentDate.substring(4,6)+"/"+ StatisticsFragment.currentDate.substring(6,8);
                date.setText(date1);
                sleepdate.setText(date1);
            }else if(StatisticsFragment.currentDate.length()==6){
                String date1= StatisticsFragment.currentDate.substring(0,4)+"/"+ StatisticsFragment.currentDate.substring(4,6);
                date.setText(date1);
                sleepdate.setText(date1);
            }else{
                date.setText(StatisticsFragment.currentDate);
                sleepdate.setText(StatisticsFragment.currentDate);
            }
        }
        // Type "0" uses the time-of-day unit label and hides the y unit; all other types use the
        // month-day unit label.
        if(type.equals("0")){
            xdanwei.setText("(时:分)");
            ydanwei.setVisibility(View.GONE);
        }else{
            xdanwei.setText("(月:日)");
            ydanwei.setVisibility(View.VISIBLE);
        }
        // These three text views are hidden for every type.
        sleep_detail.setVisibility(View.GONE);
        sleep_time.setVisibility(View.GONE);
        sleep_zhifang_time.setVisibility(View.GONE);
        if(type.equals("0")){
            // Type "0" uses the bar-chart layout in typeone and hides the line chart.
            typeone.setVisibility(View.VISIBLE);
            hrChart.setVisibility(View.GONE);
           if(( StatisticsExpandableListAdapter.barYVals1.size()>0)||(StatisticsExpandableListAdapter.barYVals.size()>0)&&StatisticsExpandableListAdapter.xValueFormatter!=null&&StatisticsExpandableListAdapter.xValueFormatter.length>0){
               // Passes redColor, whose three entries become set one, set two and the border
               // colour in barChartInvalidate.
               barChartInvalidate(StatisticsExpandableListAdapter.barYVals,StatisticsExpandableListAdapter.barYVals1,StatisticsExpandableListAdapter.xValueFormatter,redColor);
           }
        }else{
            typeone.setVisibility(View.GONE);
            // Types other than "0" show hrChart with its empty-state view and software rendering.
            hrChart.setVisibility(View.VISIBLE);
        hrChart.initNoDataView();
        hrChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            if(type.equals("1")){
        if(WeekExpandableAdapter.mJingshenDatas!=null&&WeekExpandableAdapter.mJingshenDatas.size()!=0&&WeekExpandableAdapter.timeJingshenArr!=null){
            WeekExpandableAdapter.timeJingshenArr.size();
        }
    }else if(type.equals("2")){
        if(MonthExpandableAdapter.mJingshenDatas!=null&&MonthExpandableAdapter.mJingshenDatas.size()!=0&&MonthExpandableAdapter.timeJingshenArr!=null){
            MonthExpandableAdapter.timeJingshenArr.size();
        }
            }else{
                if(YearExpandableAdapter.mJingshenDatas!=null&&YearExpandableAdapter.mJingshenDatas.size()!=0&&YearExpandableAdapter.timeJingshenArr!=null){
                    YearExpandableAdapter.timeJingshenArr.size();
                }
        }
    }
        // Combines a resource rotation with a zero-duration 42 dp left shift. setFillAfter keeps
        // both transforms once the animation ends, so the height label stays rotated and shifted
        // instead of snapping back.
        Animation myAnimation_Rotate1 = AnimationUtils.loadAnimation(this, R.anim.rotate_right);
        TranslateAnimation translateAnimation =
                new TranslateAnimation(0.0f, -UIUtils.dp2px(this,42), 0.0f, 0.0f);//向左平移42dp
        translateAnimation.setDuration(0);
        translateAnimation.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(myAnimation_Rotate1);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        // setAnimation schedules the set to run when the view is next drawn, rather than starting
        // it immediately.
        height.setAnimation(animationSet);
        if(type.equals("0")){
            // The value turns the label the normal colour at 50 or below and the error colour
            // above 50.
            maxData.setText(""+StatisticsExpandableListAdapter.maxValue);
            if(StatisticsExpandableListAdapter.maxValue<=50){
                maxData.setTextColor(UIUtils.getColor(R.color.normalJingshen));
            }else{
                maxData.setTextColor(UIUtils.getColor(R.color.errorJingshen));
            }
            // Maps maxValue onto an 80 dp track by proportion, so 50 gives 40 dp and 100 gives 80
            // dp. The cast truncates, so 33 gives 26 dp. The result is used as the marker's left
            // margin.
            int mm=(int)((StatisticsExpandableListAdapter.maxValue/100.0f)*80);
            setMargins(progress_now,UIUtils.dp2px(this,mm),0,0,0);
        }
    }
    /**
     * Builds a two-set bar chart from the given entry lists. color[0] colours yVals1, color[1]
     * colours yVals2 and color[2] is the chart border, so color needs at least three entries.
     * xValues are the x-axis labels, turned into text by MyXAxisValueFormatter.
     */
    private void barChartInvalidate(ArrayList<BarEntry> yVals1,ArrayList<BarEntry> yVals2,String[] xValues,int[] color) {
        barChart.setNoDataText("");

        BarDataSet set1 = new BarDataSet(yVals1, "BarDataSet1");
        set1.setColors(new int[]{color[0]});
        set1.setDrawValues(false);//是否展示数据
        set1.setBarBorderColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
        set1.setValueTextSize(5);
        ArrayList<IBarDataSet> sets = new ArrayList<>();
        sets.add(set1);

        BarDataSet set2 = new BarDataSet(yVals2, "BarDataSet1");
        set2.setColors(new int[]{color[1]});
        set2.setDrawValues(false);//是否展示数据
        set2.setBarBorderColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
        set2.setValueTextSize(5);
        sets.add(set2);

        // Both sets share one BarData, so they are drawn on the same x positions, with a bar width
        // of 0.8 x-units.
        BarData data = new BarData(sets);
        data.setValueTextColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));

        data.setBarWidth(0.8f);
        // Sets the 1.5 s x-axis entry animation before the data is set.
        barChart.animateX(1500);
        barChart.setData(data);
        barChart.setDrawBarShadow(false);//不绘制柱子阴影
        barChart.getAxisRight().setEnabled(false);//设置右边隐藏
        // Zoom is horizontal only, and double-tap zoom is off.
        barChart.setScaleYEnabled(false);
        barChart.setBorderWidth(1);
        barChart.setBorderColor(color[2]);

        barChart.getDescription().setEnabled(false);

        barChart.setScaleXEnabled(true);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setFitBars(true);//解决在柱状图右边的一段空白
        XAxis xAxis = barChart.getXAxis();//X轴
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置轴位置＝放在底部
        xAxis.setDrawGridLines(true);//网格
        xAxis.setAxisLineColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
        xAxis.setDrawAxisLine(true);//画轴线
        xAxis.setTextColor(ApplicationConfig.context.getResources().getColor(R.color.xwordcolor));
        xAxis.setTextSize(10f);
        // Granularity 1 keeps the x labels at whole-number steps, so each label matches one
        // formatter index.
        xAxis.setGranularity(1f);
        xAxis.setGridColor(ApplicationConfig.context.getResources().getColor(R.color.biaoxian));
        xAxis.setAxisLineWidth(0.7f);
        xAxis.setValueFormatter(new MyXAxisValueFormatter(xValues));
        // Adds a dashed start marker near x 0.1 only when firJingshenTime has at least eight
        // characters. Its label uses characters 4–5 and 6–7, so ABCDEFGH is shown as "EF/GH".
        if(StatisticsExpandableListAdapter.firJingshenTime.length()>=8){
            LimitLine limitLine3 = new LimitLine(0.1F, StatisticsExpandableListAdapter.firJingshenTime.substring(4,6)+"/"+StatisticsExpandableListAdapter.firJingshenTime.substring(6,8));
            limitLine3.setLabel(StatisticsExpandableListAdapter.firJingshenTime.substring(4,6)+"/"+StatisticsExpandableListAdapter.firJingshenTime.substring(6,8));
            limitLine3.setLineColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
            limitLine3.setTextColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
            limitLine3.setLineWidth(0.5f);
            limitLine3.enableDashedLine(10f, 10f, -33f);
            limitLine3.setTextSize(8f);
            xAxis.addLimitLine(limitLine3);
        }
        // The end marker follows the same rule for lastJingshenTime but is placed at x
        // posJingshen.
        if(StatisticsExpandableListAdapter.lastJingshenTime.length()>=8){
            LimitLine limitLine4 = new LimitLine(StatisticsExpandableListAdapter.posJingshen, StatisticsExpandableListAdapter.lastJingshenTime.substring(4,6)+"/"+StatisticsExpandableListAdapter.lastJingshenTime.substring(6,8));
            limitLine4.setLabel(StatisticsExpandableListAdapter.lastJingshenTime.substring(4,6)+"/"+StatisticsExpandableListAdapter.lastJingshenTime.substring(6,8));
            limitLine4.setLineColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
            limitLine4.setTextColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
            limitLine4.setLineWidth(0.5f);
            limitLine4.enableDashedLine(10f, 10f, -33f);
            limitLine4.setTextSize(8f);
            xAxis.addLimitLine(limitLine4);
        }
        YAxis yAxisleft = barChart.getAxisLeft();
        yAxisleft.setDrawAxisLine(true);
        yAxisleft.setDrawGridLines(true);
        yAxisleft.setGridColor(ApplicationConfig.context.getResources().getColor(R.color.biaoxian));
        yAxisleft.setEnabled(true);
        yAxisleft.setTextColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
        yAxisleft.setAxisLineColor(ApplicationConfig.context.getResources().getColor(R.color.ibreezee_limit_grid));
        yAxisleft.setAxisLineWidth(1f);
        // The y range is fixed at 0–100 and its labels are hidden, so bar heights read as a share
        // of 100 against the ten grid lines.
        yAxisleft.setLabelCount(10);
        yAxisleft.setAxisMaximum(100f);//最大值
        yAxisleft.setDrawLabels(false);
        yAxisleft.setAxisMinimum(0f);
        yAxisleft.setAxisLineWidth(0.7f);

        Legend mlegend = barChart.getLegend();
        mlegend.setEnabled(false);
        // The marker view shows values when a bar is tapped; invalidate then redraws the chart
        // with all settings applied.
        CustomMarkerView myv = new CustomMarkerView(ApplicationConfig.context, 10);
        myv.setChartView(barChart);
        barChart.setMarkerView(myv);//自定义的点击展示数值
        barChart.invalidate();
    }
    /**
     * Field initialisers run when the activity is constructed, so this array is ready before
     * onCreate passes it to barChartInvalidate. Its order sets the colours of set one, set two and
     * the border.
     */
    int [] redColor = new int[]{
            Color.parseColor("#35874b"),
            Color.parseColor("#fe4c4c"),
            Color.parseColor("#31c27c"),
    };
}
