/*
 * Shows a week or month RR detail report: the "type" extra picks the period, requestData posts the
 * user id and date taken from static fields of StatisticsFragment, and a successful JSON reply is
 * parsed with Gson and handed to setData. setData fills two charts: a line chart with per-day max,
 * avg and min, and a chart with one value per date. onCreate must run init before initView and
 * initData, because those read type and the injected views.
 */
package com.garsatix.ibreezee.atys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.garsatix.ibreezee.R;
import com.garsatix.ibreezee.adapter.WeekExpandableAdapter;
import com.garsatix.ibreezee.data.WeekRrData;
import com.garsatix.ibreezee.fragments.StatisticsFragment;
import com.garsatix.ibreezee.net.HttpRestClient;
import com.garsatix.ibreezee.net.RetrofitUtils;
import com.garsatix.ibreezee.utils.LogUtil;
import com.garsatix.ibreezee.utils.MyPrint;
import com.garsatix.ibreezee.utils.UIUtils;
import com.garsatix.ibreezee.utils.Utils;
import com.garsatix.ibreezee.view.widget.MpWeekHartChart;
import com.garsatix.ibreezee.view.widget.MpZhifangChart;
import com.garsatix.ibreezee.view.widget.WeekDahanChart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_weekrr)
public class WeekRrDetailAty extends Activity {
	@ViewInject(R.id.rrsleepdate)
	private TextView sleepdate;
	@ViewInject(R.id.ic_rrback)
	private ImageView mBack;
	@ViewInject(R.id.rrview)
	private View view;
	@ViewInject(R.id.hartchart_heart)
	private MpWeekHartChart hrChart;
	@ViewInject(R.id.ydanwei)
	private TextView ydanwei;
	@ViewInject(R.id.nothing1)
	private LinearLayout nothing1;
	@ViewInject(R.id.nothing)
	private LinearLayout nothing;
	@ViewInject(R.id.rrdetail)
	private TextView rrdetail;
	@ViewInject(R.id.rrdetail_time)
	private TextView rrdetail_time;
	@ViewInject(R.id.rrdetail1)
	private TextView rrdetail1;
	@ViewInject(R.id.rrdetail_time1)
	private TextView rrdetail_time1;
	@ViewInject(R.id.bardetail)
	private TextView bardetail;
	@ViewInject(R.id.bardetail_time)
	private TextView bardetail_time;
	@ViewInject(R.id.dahanchart)
	private LinearLayout dahanchartview;
	@ViewInject(R.id.hrView)
	private MpZhifangChart hrView;
	@ViewInject(R.id.barChart)
	private BarChart dahanChart;
	@ViewInject(R.id.zhifangydanwei)
	private TextView zhifangydanwei;
	@ViewInject(R.id.barydanwei)
	private TextView barydanwei;
	@ViewInject(R.id.nothing2)
	private LinearLayout nothing2;

	/**
	 * "0" selects the weekly report and any other value the monthly one; it must be present, since
	 * initData and requestData call equals on it.
	 */
	private String type;
	private WeekRrData data;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		init();
		initView();
		initData();
		initEvent();
	}

	private void init() {
		type = getIntent().getStringExtra("type");
	}

	/**
	 * The detail text rows and the dahan chart container are hidden here and nothing in this class
	 * shows them again; zhifangydanwei stays hidden until setData has per-date values.
	 */
	private void initView() {
		x.view().inject(this);
		UIUtils.setStatusBar(view,WeekRrDetailAty.this);
		rrdetail.setVisibility(View.GONE);
		rrdetail_time.setVisibility(View.GONE);
		rrdetail1.setVisibility(View.GONE);
		rrdetail_time1.setVisibility(View.GONE);
		bardetail.setVisibility(View.GONE);
		bardetail_time.setVisibility(View.GONE);
		dahanchartview.setVisibility(View.GONE);
		zhifangydanwei.setVisibility(View.GONE);
	}

	private void initData() {

		// The weekly header uses WeekExpandableAdapter.time as given; the monthly header expects
		// currentDate as six characters YYYYMM and shows YYYY/MM, and any other length leaves the
		// header unchanged.
		if (type.equals("0")) {
			sleepdate.setText(WeekExpandableAdapter.time);
		} else {
			if (StatisticsFragment.currentDate.length() == 6) {
				String nowTime = StatisticsFragment.currentDate;
				sleepdate.setText(nowTime.substring(0, 4) + "/" + nowTime.substring(4, 6));
			}
		}

		// The reply is handled later in the callback, so the charts first show their no-data views
		// and setData replaces them only when usable data arrives.
		requestData();
		hrView.initNoDataView();
		hrView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// 曲线图表
		hrChart.initNoDataView();
		hrChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// 柱形图表
		new WeekDahanChart(dahanChart);
		barydanwei.setVisibility(View.GONE);
	}

	/**
	 * The week and month endpoints differ only in their path; the body parameters are the same for
	 * both.
	 */
	private void requestData() {

		RequestParams rqps = null;
		if (type.equals("0")) {
			rqps = new RequestParams("http://" + HttpRestClient.BASE_IP + "/iBreezeeCommon/appWeekReport/realRrDetails");
		} else {
			rqps = new RequestParams("http://" + HttpRestClient.BASE_IP + "/iBreezeeCommon/appMonthReport/realRrDetails");
		}

		rqps.addBodyParameter("user_id", StatisticsFragment.userid);
		rqps.addBodyParameter("date", StatisticsFragment.currentDate);
		// The token is the MD5 of userid, currentDate and the suffix "app", which are the same
		// values sent in the user_id and date fields.
		rqps.addBodyParameter("token", Utils.stringMD5(StatisticsFragment.userid + StatisticsFragment.currentDate + "app"));
		rqps.addBodyParameter("language", HttpRestClient.language);
		LogUtil.e("result-------weekrr///", StatisticsFragment.userid + "...." + StatisticsFragment.currentDate);
		x.http().post(rqps, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (type.equals("0")) {
					LogUtil.e("result-------weekrr///", result);
				} else {
					LogUtil.e("result-------monthrr///", result);
				}
				try {
					JSONObject j = new JSONObject(result);
					String resultcode = j.getString("resultcode");
					// Only a resultcode equal to RetrofitUtils.SUCCESS reaches setData; other
					// codes and any parse exception are only logged, so the no-data views stay.
					if (resultcode.equals(RetrofitUtils.SUCCESS)) {
						Gson gson = new Gson();
						WeekRrData info = gson.fromJson(result, WeekRrData.class);
						setData(info);
					} else {
						MyPrint.print("isAfterDate////false1");
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyPrint.print("isAfterDate////false2");
				}
			}

			// Errors and cancellation are ignored, so a failed request also leaves the no-data
			// views in place.
			@Override
			public void onError(Throwable pickerror, boolean b) {

			}

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	private void initEvent() {

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeekRrDetailAty.this.finish();
			}
		});

	}

	public void setData(WeekRrData data) {
		this.data = data;
		if (data != null) {
			// 显示曲线数据
			List<WeekRrData.DataBeanX.RrDataBean.DataBean> rrData = data.getData().getRrData() == null ? null : data.getData().getRrData().getData();
			if (rrData != null && rrData.size() != 0) {
				List<List<Entry>> llEntry = new ArrayList<>();
				List<List<Entry>> validEntry = new ArrayList<>();
				List<Entry> maxEntry1 = new ArrayList<>();
				List<Entry> minEntry1 = new ArrayList<>();
				List<Entry> avgEntry1 = new ArrayList<>();
				List<Entry> maxEntry2 = new ArrayList<>();
				List<Entry> minEntry2 = new ArrayList<>();
				List<Entry> avgEntry2 = new ArrayList<>();
				List<String> date = new ArrayList<>();
				// max1 takes the largest max over all days, skipped ones included, while min1
				// drops only for days with a valid max and a min other than -1; days
				// (20,12),(0,0),(18,-1) give max1 20 and min1 12.
				int max1 = 0; // y轴最大值
				int min1 = 1000; // y轴最小值
				for (int i = 0; i < rrData.size(); i++) {
					WeekRrData.DataBeanX.RrDataBean.DataBean dataBean = rrData.get(i);
					String time = dataBean.getDate();
					// The date is read as yyyyMMdd and shown as MM/dd; each day's index i is its x
					// value, so the labels line up with both series.
					String date1 = time.substring(4, 6) + "/" + time.substring(6, 8);
					int max = dataBean.getMax();
					int min = dataBean.getMin();
					int avg = dataBean.getAvg();
					if (max > max1) {
						max1 = max;
					}
					// The valid series keep index i as x even when days are dropped, so gaps stay
					// at their correct position instead of shifting later days left.
					if (max != 0 && max != -1) { // 有效值集合排除0,-1
						maxEntry1.add(new Entry(i, max));
						minEntry1.add(new Entry(i, min));
						avgEntry1.add(new Entry(i, avg));
						if (min < min1 && min != -1) {
							min1 = min;
						}
					}
					// The full series keeps every day, including 0 and -1 values; both groups are
					// passed in the order max, avg, min.
					maxEntry2.add(new Entry(i, max));
					minEntry2.add(new Entry(i, min));
					avgEntry2.add(new Entry(i, avg));
					date.add(date1);
				}
				validEntry.add(maxEntry1);
				validEntry.add(avgEntry1);
				validEntry.add(minEntry1);
				llEntry.add(maxEntry2);
				llEntry.add(avgEntry2);
				llEntry.add(minEntry2);
				ydanwei.setVisibility(View.VISIBLE);
				nothing1.setVisibility(View.GONE);
				hrChart.lineChartHeartInvalidate1(validEntry, date, 1, max1, min1, true, llEntry, true);
			}
			List<WeekRrData.DataBeanX.RrNumberDataBean> rrNumberData = data.getData().getRrNumberData();
			if (rrNumberData != null && rrNumberData.size() != 0) {
				List<Float> value = new ArrayList<>();
				List<String> time = new ArrayList<>();
				for (int i = 0; i < rrNumberData.size(); i++) {
					WeekRrData.DataBeanX.RrNumberDataBean rrNumberDataBean = rrNumberData.get(i);
					value.add(Float.valueOf(rrNumberDataBean.getValue()));
					String date2 = rrNumberDataBean.getDate();

					// Unlike the line chart labels, everything after index 6 is kept, so an
					// eight-character date yyyyMMdd becomes MM/dd.
					String rrnumerdate = date2.substring(4, 6) + "/" + date2.substring(6, date2.length());
					time.add(rrnumerdate);
				}
				zhifangydanwei.setVisibility(View.VISIBLE);
				nothing.setVisibility(View.GONE);
				hrView.setChartData(time, value, 1);
			}
		}
	}
}
