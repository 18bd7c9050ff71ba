/*
 * Shows a yearly RR detail screen with the same flow as the heart-rate screen. It injects the
 * views, posts the user id, date, token and language, maps a success reply into WeekRrData with
 * Gson, and setData then fills a max/avg/min line chart and two bar charts. The request parameters
 * come from static fields on StatisticsFragment. Here the chart no-data setup runs in initData,
 * after requestData has been called.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.data.WeekRrData;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.RetrofitUtils;
import com.garsatix.ibreezee.utils.LogUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.widget.MpWeekHartChart;
import com.garsatix.ibreezee.view.widget.SleepBarChart;
import com.garsatix.ibreezee.view.widget.WeekDahanChart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_yearrr)
public class YearRrDetailAty extends Activity {

	private String type;

	@ViewInject(R.id.rrsleepdate)
	private TextView sleepdate;

	@ViewInject(R.id.rrview)
	private View view;

	@ViewInject(R.id.dahanchart)
	private LinearLayout dahanchartview;
	@ViewInject(R.id.barChart)
	private BarChart dahanChart;
	@ViewInject(R.id.ic_rrback)
	private ImageView mBack;
	@ViewInject(R.id.dahan)
	private TextView dahan;
	@ViewInject(R.id.dahan_time)
	private TextView dahan_time;
	@ViewInject(R.id.yearrr)
	private TextView yearrr;
	@ViewInject(R.id.yearrr_time)
	private TextView yearrr_time;
	@ViewInject(R.id.rrBarDetail)
	private TextView rrBarDetail;
	@ViewInject(R.id.rrBarDetail_time)
	private TextView rrBarDetail_time;

	@ViewInject(R.id.hartchart_heart)
	private MpWeekHartChart hrChart;
	@ViewInject(R.id.hrView)
	private SleepBarChart hrView;
	@ViewInject(R.id.hrView1)
	private SleepBarChart hrView1;
	/**
	 * Shared bar-entry buffer, cleared before each half is built.
	 */
	private ArrayList<BarEntry> heartBarYVals = new ArrayList<>();
	private int[] hrXValueFormatter;
	/**
	 * Holds the last reply passed to setData, including null.
	 */
	private WeekRrData data;

	@ViewInject(R.id.nothing)
	private LinearLayout nothing;
	@ViewInject(R.id.nothing2)
	private LinearLayout nothing2;
	@ViewInject(R.id.nothing3)
	private LinearLayout nothing3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				YearRrDetailAty.this.finish();

			}
		});

	}

	private void init() {
		type = getIntent().getStringExtra("type");
	}

	/**
	 * Injection must come first because every annotated field is null before it. The text views
	 * are made INVISIBLE, which keeps their layout space. Only the rrBarDetail pair is shown
	 * again, in setData and only when the second-half list is non-null. The dahan container is
	 * GONE and takes no space.
	 */
	private void initView() {

		x.view().inject(YearRrDetailAty.this);
		UIUtils.setStatusBar(view, YearRrDetailAty.this);

		yearrr.setVisibility(View.INVISIBLE);
		yearrr_time.setVisibility(View.INVISIBLE);
		rrBarDetail.setVisibility(View.INVISIBLE);
		rrBarDetail_time.setVisibility(View.INVISIBLE);
		dahan.setVisibility(View.INVISIBLE);
		dahan_time.setVisibility(View.INVISIBLE);

		dahanchartview.setVisibility(View.GONE);
	}

	/**
	 * requestData is called before the chart setup lines below. WeekDahanChart is built over
	 * dahanChart while its container stays GONE.
	 */
	private void initData() {

		sleepdate.setText(StatisticsFragment.currentDate);

		requestData();
		hrView.initNoDataView();
		hrView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		hrView1.initNoDataView();
		hrView1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		hrChart.initNoDataView();
		hrChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		new WeekDahanChart(dahanChart);
	}

	private void requestData() {
		// Same token scheme: the MD5 of the user id, the date and "app" joined in that order.
		RequestParams yearrrParmas = new RequestParams("http://" + HttpRestClient.BASE_IP + "/iBreezeeCommon/appYearReport/realRrDetails");
		yearrrParmas.addBodyParameter("user_id", StatisticsFragment.userid);
		yearrrParmas.addBodyParameter("date", StatisticsFragment.currentDate);
		yearrrParmas.addBodyParameter("token", Utils.stringMD5(StatisticsFragment.userid + StatisticsFragment.currentDate + "app"));
		yearrrParmas.addBodyParameter("language", HttpRestClient.language);
		LogUtil.e("result-------yearrr///", StatisticsFragment.userid + "...." + StatisticsFragment.currentDate);
		x.http().post(yearrrParmas, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtil.e("result-------yearrr///", result);
				try {
					JSONObject jsonObj = new JSONObject(result);
					String code = jsonObj.getString("resultcode");
					// Only the success code reaches setData; any other code, a parse failure or an
					// exception thrown inside setData just prints a marker.
					if (code.equals(RetrofitUtils.SUCCESS)) {
						com.google.gson.Gson gson = new Gson();
						WeekRrData yearRrDetailData = gson.fromJson(result, WeekRrData.class);
						setData(yearRrDetailData);
					} else {
						MyPrint.print("isAfterDate////false1");
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyPrint.print("isAfterDate////false2");
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onFinished() {

			}

		});
	}

	/**
	 * Three colours passed to both bar charts.
	 */
	int[] redColor = {Color.parseColor("#1D8AEF"), Color.parseColor("#803CA1FF"), Color.parseColor("#3CA1FF")};

	/**
	 * Resets the boundaries and the buffer and stores the reply before the null checks, so a null
	 * reply still clears them. A null second-half list returns early and ends the method.
	 */
	public void setData(WeekRrData data) {
		hrXValueFormatter = null;
		heartBarYVals.clear();
		this.data = data;

		if (data == null) {
			return;
		}
		if (data.getData() == null) {
			return;
		}

		// Guards against a null rrData block before reading its inner list.
		List<WeekRrData.DataBeanX.RrDataBean.DataBean> yearRrData = data.getData().getRrData() == null ? null : data.getData().getRrData().getData();
		if (yearRrData != null && yearRrData.size() != 0) {
			List<List<Entry>> averageHRVALS = new ArrayList<>();

			List<List<Entry>> allhrvals = new ArrayList<>();

			List<Entry> averageHRValues = new ArrayList<Entry>(); // RR平均值的显示数据
			List<Entry> minHRValues = new ArrayList<Entry>(); // RR最小值的显示数据
			List<Entry> maxHRValues = new ArrayList<Entry>(); // RR最大值的显示数据

			List<Entry> allmaxHRValues = new ArrayList<Entry>(); // 有效的RR最大值
			List<Entry> allminHRValues = new ArrayList<Entry>(); // 有效的RR最小值
			List<Entry> allaverageHRValues = new ArrayList<Entry>(); // 有效的RR平均值

			List<String> timeArr = new ArrayList<>();// 存放X轴的数据
			// maxNum starts at 0 and takes every day's max. minNum starts at 100 and only drops
			// for days whose max is neither 0 nor -1 and whose min is not -1, so it stays 100 when
			// no day qualifies. For example, maxes 80 and 0 with mins 40 and -1 give maxNum 80 and
			// minNum 40.
			int maxNum = 0;
			int minNum = 100;
			for (int i = 0; i < yearRrData.size(); i++) {
				WeekRrData.DataBeanX.RrDataBean.DataBean bean = yearRrData.get(i);
				String time = bean.getDate().substring(4, 6) + "/" + bean.getDate().substring(6, bean.getDate().length());
				int maxHRnum = bean.getMax();// 获取最大RR值
				int minHrnum = bean.getMin();// 获取最小RR值
				int avgHrnum = bean.getAvg();// 获取平均RR值
				if (maxHRnum > maxNum) {// 获取到Y轴最大值
					maxNum = maxHRnum;
				}
				// Days with a max of 0 or -1 go only into the full series, not the valid series.
				// Both series keep x = i, so gaps line up with timeArr.
				if (maxHRnum != 0 && maxHRnum != -1) {
					if (minHrnum < minNum && minHrnum != -1) {// 获取到Y轴最小值
						minNum = minHrnum;
					}
					allmaxHRValues.add(new Entry(i, maxHRnum));
					allminHRValues.add(new Entry(i, minHrnum));
					allaverageHRValues.add(new Entry(i, avgHrnum));
				}
				maxHRValues.add(new Entry(i, maxHRnum));
				minHRValues.add(new Entry(i, minHrnum));
				averageHRValues.add(new Entry(i, avgHrnum));

				timeArr.add(time);// 获取到对应的日期时间
			}

			// Both lists are ordered max, avg, min. They are passed to lineChartHeartInvalidate2
			// with mode 1, the y range maxNum and minNum, and the valid series first.
			allhrvals.add(maxHRValues);
			allhrvals.add(averageHRValues);
			allhrvals.add(minHRValues);

			averageHRVALS.add(allmaxHRValues);
			averageHRVALS.add(allaverageHRValues);
			averageHRVALS.add(allminHRValues);
			nothing.setVisibility(View.GONE);

			hrChart.lineChartHeartInvalidate2(averageHRVALS, timeArr, 1, maxNum, minNum, true, allhrvals, true);
		}

		List<WeekRrData.DataBeanX.RrNumberDataBean> list = data.getData().getRrNumberData();
		if (list != null && list.size() != 0) {
			List<Float> data1 = new ArrayList<>();
			List<String> xRangeArr = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				WeekRrData.DataBeanX.RrNumberDataBean bean = list.get(i);
				data1.add((float) bean.getValue());
				String time = bean.getDate();
				// The label is built the same way as above, so a date shorter than 6 characters
				// throws and the rest of setData is skipped.
				xRangeArr.add(time.substring(4, 6) + "/" + time.substring(6, time.length()));
			}
		}


		List<WeekRrData.DataBeanX.FirstHalfRrStatiscBean> bean = data.getData().getFirstHalfRrStatisc();

		// Only null is checked here. An empty list still makes a one-slot boundary array holding 0
		// and hides nothing2.
		if (bean != null) {
			// X轴区间边界，比柱子多一个
			hrXValueFormatter = new int[bean.size() + 1];

			// Boundaries are 2142 + index * 100, with one more added 100 past the last bar;
			// indexes 0 and 1 give 2142, 2242 and 2342.
			for (int i = 0; i < bean.size(); i++) {
				WeekRrData.DataBeanX.FirstHalfRrStatiscBean data2 = bean.get(i);
				hrXValueFormatter[i] = 2142 + data2.getIndex() * 100;
				if (i + 1 == bean.size()) {
					hrXValueFormatter[i + 1] = hrXValueFormatter[i] + 100;
				}
				BarEntry entry = new BarEntry(i, data2.getNum());
				heartBarYVals.add(entry);
			}

			nothing2.setVisibility(View.GONE);
			hrView.barChartInvalidate(heartBarYVals, hrXValueFormatter, redColor, 3);
		}

		// The second half is read with the first-half bean type, and the buffer is cleared before
		// it is filled.
		List<WeekRrData.DataBeanX.FirstHalfRrStatiscBean> bean2 = data.getData().getSecondHalfRrStatisc();
		MyPrint.print("firstHalfRrStatisc///secondHalfRrStatisc." + (bean2 == null ? "null" : bean2.size()));
		heartBarYVals.clear();
		// A null second half returns here, leaving nothing3 visible and the detail text invisible.
		// A non-null list shows the detail text even when it is empty.
		if (bean2 == null) return;
		rrBarDetail.setVisibility(View.VISIBLE);
		rrBarDetail_time.setVisibility(View.VISIBLE);
		hrXValueFormatter = new int[bean2.size() + 1];

		for (int i = 0; i < bean2.size(); i++) {
			WeekRrData.DataBeanX.FirstHalfRrStatiscBean data2 = bean2.get(i);
			hrXValueFormatter[i] = 2142 + data2.getIndex() * 100;
			if (i + 1 == bean2.size()) {
				hrXValueFormatter[i + 1] = hrXValueFormatter[i] + 100;
			}
			BarEntry entry = new BarEntry(i, data2.getNum());
			heartBarYVals.add(entry);
		}

		nothing3.setVisibility(View.GONE);

		hrView1.barChartInvalidate(heartBarYVals, hrXValueFormatter, redColor, 3);

	}

}
