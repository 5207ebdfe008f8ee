/*
 * Shows a user's study time as a bar chart comparing their own hours with average hours, plus
 * three text totals for the nearest day, week and month. initViews looks up the views and styles
 * the chart, keeping the left axis in yAxis. initListeners then draws an empty chart, fetches the
 * three totals and starts the day view. Each period switch fires two background requests whose
 * results reach handleResult on the main thread, fill mineHours or avgHours with seconds converted
 * to hours, and set a loaded flag; refreshChartIfReady redraws only once both flags are set.
 */
package com.talrorel.student.vender.mineactivity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.TwoDecimalWithHourValueFormatter;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StudyTimeStatisticsActivity extends BaseTitleActivity implements View.OnClickListener {

	private ImageButton shareButton = null;
	private BarChart barChart = null;
	private YAxis yAxis = null;
	View lastDayButton = null;
	View lastWeekButton = null;
	View lastMonthButton = null;
	TextView lastDayText = null;
	TextView lastWeekText = null;
	TextView lastMonthText = null;
	private RelativeLayout backLayout;
	private ArrayList<String> dayLabels;
	/**
	 * Holds only the most recently started request; each request method overwrites it without
	 * cancelling the task that was there before.
	 */
	private AsyncTask<String, String, Map<String, Object>> loadTask;
	/**
	 * Hours per bar for the user, indexed by bar position; the array has seven slots but only the
	 * first BAR_COUNT are drawn.
	 */
	private float[] mineHours = new float[7];
	private float[] avgHours = new float[7];
	/**
	 * Set by each successful response and cleared by runWithFlag and after a redraw, so the chart
	 * is rebuilt once per completed pair of requests.
	 */
	private boolean mineLoaded = false;
	private boolean avgLoaded = false;

	@Override
	public void initViews() {
		// initViews4 must run before setupChart, because setupChart dereferences barChart.
		super.initViews();
		initViews4();
		setupChart();
	}

	@Override
	public void initListeners() {
		super.initListeners();
		// initData2 uses yAxis, which setupChart assigned during initViews, so initViews has to
		// have run first.
		initData2();
		initImageLoader();
		// The day period is what the screen shows when it opens.
		runWithFlag(TYPE_DAY);
	}

	private void initData2() {
		// Caps the empty chart at one hour until a user response supplies the real maximum.
		yAxis.setAxisMaxValue(1f);
		dayLabels = new ArrayList<String>();
		for (int i = 0; i < BAR_COUNT; i++) {
			mineHours[i] = 0;
			avgHours[i] = 0;
			// Placeholder labels, one per bar, which each response replaces with the server's
			// stringX values.
			dayLabels.add("第" + (i + 1) + "天");
		}
		// Draws the all-zero chart so the screen has axes and a legend before any response
		// arrives.
		updateChart();

	}

	/**
	 * Number of bar groups drawn; both hour arrays and dayLabels are read for indices 0 to 5.
	 */
	public static final int BAR_COUNT = 6;
	public final static int TYPE_DAY = 1;
	public final static int TYPE_WEEK = 2;
	public final static int TYPE_MONTH = 3;
	/**
	 * Server durations are in seconds, and dividing by this gives hours, e.g. 5400 / 3600 = 1.5.
	 */
	public static final int SECONDS_PER_HOUR = 3600;
	public static final String HOUR_UNIT = "小时";

	@Override
	public void initData() {
		// The layout must be set before initViews4 calls findViewById, otherwise every lookup
		// returns null.
		setContentView(R.layout.activity_my_learning_time);
	}

	public void initViews4() {
		backLayout=(RelativeLayout) findViewById(R.id.btn_back);
		barChart = (BarChart) findViewById(R.id.bar_chart);
		lastDayButton = findViewById(R.id.btn_my_learning_last_day);
		lastWeekButton = findViewById(R.id.btn_my_learning_last_week);
		lastMonthButton = findViewById(R.id.btn_my_learning_last_month);
		lastDayText = (TextView) findViewById(R.id.tv_my_learning_time_last_day);
		lastWeekText = (TextView) findViewById(R.id.tv_my_learning_time_last_week);
		lastMonthText = (TextView) findViewById(R.id.tv_my_learning_time_last_month);
		shareButton=(ImageButton) findViewById(R.id.btn_share);
		lastDayButton.setOnClickListener(this);
		lastWeekButton.setOnClickListener(this);
		lastMonthButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dispatches by view id; the three period buttons all call runWithFlag, each with its own
		// type.
		case R.id.btn_share:
			share();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_my_learning_last_day:
			runWithFlag(TYPE_DAY);
			break;
		case R.id.btn_my_learning_last_week:
			runWithFlag(TYPE_WEEK);
			break;
		case R.id.btn_my_learning_last_month:
			runWithFlag(TYPE_MONTH);
			break;

		}
	}

	private void share() {
		// The page id is the logged-in vendor user id and the period is always months, whatever is
		// on screen. t is the current time in whole seconds, so the URL differs on each share.
		String url = ApiConfig.baseUrl + "share/timer-loadnearesttimeinfo.php?id=" + UserInfoPreferences.getInstance().readSession().getVendorUserId() + "&sheettype=" + "thesemonths&t=" + System.currentTimeMillis() / 1000;
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };
		UMImage temp = new UMImage(this, R.drawable.logo);
		//显示列表方式
		new ShareAction(this).setDisplayList(displaylist)
				.withText("我的学习时间")
				.withTitle("我的学习时间")
				.withTargetUrl(url)
				.withMedia(temp)
				.open();
	}

	public void setupChart() {
		barChart.setDescription("");
		barChart.setPinchZoom(false);
		barChart.setDrawBarShadow(false);
		barChart.setDrawGridBackground(false);
		// With touch off the chart cannot be zoomed or tapped, so it is display only.
		barChart.setTouchEnabled(false);

		Legend l = barChart.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		l.setYOffset(5f);
		l.setYEntrySpace(0);
		l.setTextColor(Color.DKGRAY);
		l.setTextSize(16f);

		XAxis xl = barChart.getXAxis();
		xl.setDrawAxisLine(true);
		xl.setDrawGridLines(false);
		xl.setTextColor(Color.WHITE);
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);

		yAxis = barChart.getAxisLeft();
		// Forces exactly six evenly spaced labels between the axis bounds.
		yAxis.setLabelCount(6, true);
		yAxis.setTextColor(Color.WHITE);

		yAxis.setDrawGridLines(true);
		yAxis.setDrawAxisLine(true);
		yAxis.setValueFormatter(new TwoDecimalWithHourValueFormatter());
		// Leaves no headroom above the data, so the maximum set from the server is the top of the
		// chart.
		yAxis.setSpaceTop(0);

		YAxis yl = barChart.getAxisRight();
		// Only the left axis carries labels; the right axis is hidden.
		yl.setEnabled(false);
	}

	/**
	 * Rebuilds the chart from scratch each time. Each series gets BAR_COUNT entries from mineHours
	 * and avgHours, and both share x index i, so every label gets a user bar and an average bar
	 * side by side.
	 */
	public void updateChart() {
		ArrayList<BarEntry> mineDataEntryList = new ArrayList<BarEntry>();
		ArrayList<BarEntry> avgDataEntryList = new ArrayList<BarEntry>();
		for (int i = 0; i < BAR_COUNT; i++) {
			mineDataEntryList.add(new BarEntry(mineHours[i], i));
			avgDataEntryList.add(new BarEntry(avgHours[i], i));
		}

		BarDataSet mineDataSet = new BarDataSet(mineDataEntryList, "我的学习时间");
		mineDataSet.setDrawValues(false);
		mineDataSet.setColor(Color.rgb(164, 227, 32));
		// Zero spacing inside a group makes the two bars of a label touch; setGroupSpace below
		// separates the groups.
		mineDataSet.setBarSpacePercent(0);

		BarDataSet avgDataSet = new BarDataSet(avgDataEntryList, "平均学习时间");
		avgDataSet.setDrawValues(false);
		avgDataSet.setColor(Color.rgb(255, 241, 0));
		avgDataSet.setBarSpacePercent(0);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(mineDataSet);
		dataSets.add(avgDataSet);

		BarData data = new BarData(dayLabels, dataSets);
		data.setGroupSpace(50f);
		barChart.setData(data);
		// Each redraw replays a 1.2 second grow-in animation along the y axis.
		barChart.animateY(1200);
		barChart.invalidate();
	}

	/**
	 * Fetches the user's per-period seconds for the chosen period: doInBackground makes the
	 * network call off the UI thread and onPostExecute passes the map to handleResult on the main
	 * thread.
	 */
	public void requestMineData(final int sheetType) {

		loadTask = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return request(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleResult(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected Map<String, Object> request(String... params) {
				final Map<String, Object> data = new HashMap<String, Object>();
				// The period constant is mapped to the server's period name, and an unknown value
				// sends an empty string.
				data.put("sheettype", getSheetType(sheetType));
				Map<String, Object> result;
				try {
					// 解析结果
					result = JsonUtil.request(ApiConfig.timerMyTimeSheetUrl, 1, data, null);
					Log.i("", "result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + result);
				} catch (RequestException e) {
					e.printStackTrace();
					// A failed request becomes an error map, so the failure reaches handleResult
					// as a map rather than as an exception.
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}

			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);
				// Labels are reset on every response, errors included, and refilled from this
				// response's stringX values; both request types do this, so the labels of
				// whichever response finishes last are the ones drawn.
				dayLabels = new ArrayList<String>();
				// Concatenating with an empty string lets either a numeric 0 or the text "0" count
				// as success; a missing code becomes "null" and takes the error branch.
				if ("0".equals("" + result.get("errorCode"))) {
					Log.i("result", "" + result);
					ArrayList<Map<String, Object>> extraInfo = (ArrayList<Map<String, Object>>) result.get("extraInfo");
					Log.i("extraInfo:", "" + extraInfo);
					Map<String, Object> m = (Map<String, Object>) result.get("results");
					Log.i("results=", "" + m);
					ArrayList<Map<String, Object>> lists = (ArrayList<Map<String, Object>>) m.get("x");
					ArrayList<Integer> matime = (ArrayList<Integer>) m.get("y");
					Log.i("数据：", "" + lists);

					int a = 0;
					for (Map<String, Object> array : lists) {

						dayLabels.add((String) array.get("stringX"));
						// sheetNum may come as a number or as text, and toString followed by
						// parseFloat accepts both, e.g. "5400" becomes 1.5 hours.
						float minetimes = Float.parseFloat(array.get("sheetNum").toString());
						mineHours[a] = (float) (minetimes * 1.0 / SECONDS_PER_HOUR);
						Log.i("mineTime", mineHours[a] + "");
						a++;
					}
					// Only the success path sets this flag, so after a failed call the chart is
					// not redrawn until runWithFlag starts a new pair. The axis maximum is
					// converted the same way, e.g. 7200 seconds gives a two-hour top.
					mineLoaded = true;
					// the last y value is the axis maximum, in seconds
					yAxis.setAxisMaxValue((float) (matime.get(matime.size() - 1) * 1.0 / SECONDS_PER_HOUR));
					// Reports RESULT_OK to whatever activity started this screen.
					StudyTimeStatisticsActivity.this.setResult(RESULT_OK);
				} else {
					showToast("" + result.get("errorStr"));
				}
				// Called on both success and failure, so the shared readiness check runs after
				// every response.
				refreshChartIfReady();
			}
		};
		loadTask.execute("");
	}

	/**
	 * Same flow as requestMineData but against the average-time URL; it fills avgHours and
	 * avgLoaded and leaves the axis maximum alone.
	 */
	public void requestAvgData(final int sheetType) {

		loadTask = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return request(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleResult(result);
			}

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			protected Map<String, Object> request(String... params) {
				final Map<String, Object> data = new HashMap<String, Object>();
				data.put("sheettype", getSheetType(sheetType));
				Map<String, Object> result;
				try {
					// 解析结果
					result = JsonUtil.request(ApiConfig.timerAvgTimeSheetUrl, 1, data, null);
					Log.i("", "result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + result);
				} catch (RequestException e) {
					e.printStackTrace();
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}

			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);
				// As in the user response, labels are rebuilt here, so whichever response of the
				// pair finishes last sets them.
				dayLabels = new ArrayList<String>();
				if ("0".equals("" + result.get("errorCode"))) {
					Log.i("result", "" + result);
					ArrayList<Map<String, Object>> extraInfo = (ArrayList<Map<String, Object>>) result.get("extraInfo");
					Log.i("extraInfo:", "" + extraInfo);
					Map<String, Object> m = (Map<String, Object>) result.get("results");
					Log.i("results=", "" + m);

					ArrayList<Map<String, Object>> lists = (ArrayList<Map<String, Object>>) m.get("x");
					ArrayList<Integer> avgtime = (ArrayList<Integer>) m.get("y");
					Log.i("数据：", "" + lists);
					int a = 0;
					for (Map<String, Object> array : lists) {
						dayLabels.add((String) array.get("stringX"));
						float mineminutes = Float.parseFloat(array.get("sheetNum").toString());
						// Converts seconds to hours the same way as the user series.
						avgHours[a] = (float) (mineminutes * 1.0 / SECONDS_PER_HOUR);
						Log.i("avgTime", avgHours[a] + "");
						a++;
					}
					avgLoaded = true;
					StudyTimeStatisticsActivity.this.setResult(RESULT_OK);
				} else {
					showToast("" + result.get("errorStr"));
				}
				refreshChartIfReady();
			}
		};
		loadTask.execute("");
	}

	/**
	 * Loads the user's totals for the nearest day, week and month with an empty request body and
	 * writes them into the three text views. It does not touch the chart or the loaded flags.
	 */
	public void initImageLoader() {

		loadTask = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return request(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleResult(result);
			}

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			protected Map<String, Object> request(String... params) {
				final Map<String, Object> data = new HashMap<String, Object>();

				Map<String, Object> result;
				try {
					// 解析结果
					result = JsonUtil.request(ApiConfig.timerNearestInfoUrl, 1, data, null);
					Log.i("", "result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + result);
				} catch (RequestException e) {
					e.printStackTrace();
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}

			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals("" + result.get("errorCode"))) {
					Log.i("result", "" + result);
					ArrayList<Map<String, Object>> extraInfo = (ArrayList<Map<String, Object>>) result.get("extraInfo");
					Log.i("extraInfo:", "" + extraInfo);
					Map<String, Object> m = (Map<String, Object>) result.get("results");
					Log.i("results=", "" + m);

					// Each total must arrive as an Integer count of seconds, since the cast fails
					// on any other type; e.g. 9000 seconds gives 2.5 hours, shown as 2.50 followed
					// by HOUR_UNIT.
					float nearestDayTime = (float) (((Integer) m.get("nearestDay")).intValue() * 1.0 / SECONDS_PER_HOUR);
					float nearestWeekTime = (float) (((Integer) m.get("nearestWeek")).intValue() * 1.0 / SECONDS_PER_HOUR);
					float nearestMonthTime = (float) (((Integer) m.get("nearestMonth")).intValue() * 1.0 / SECONDS_PER_HOUR);
					lastDayText.setText(formatHours(nearestDayTime) + HOUR_UNIT);
					lastWeekText.setText(formatHours(nearestWeekTime) + HOUR_UNIT);
					lastMonthText.setText(formatHours(nearestMonthTime) + HOUR_UNIT);
					StudyTimeStatisticsActivity.this.setResult(RESULT_OK);
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		loadTask.execute("");
	}

	/**
	 * Maps TYPE_DAY, TYPE_WEEK and TYPE_MONTH to the server's period names; any other value yields
	 * an empty string.
	 */
	public String getSheetType(int type) {
		String sheetType = "";
		switch (type) {
		case TYPE_DAY:
			sheetType = "thesedays";
			break;
		case TYPE_WEEK:
			sheetType = "theseweeks";
			break;
		case TYPE_MONTH:
			sheetType = "thesemonths";
			break;
		}
		return sheetType;
	}

	public void refreshChartIfReady() {

		for (int i = 0; i < BAR_COUNT; i++) {
			Log.i("ChartFlag-mine", mineHours[i] + "");
			Log.i("ChartFlag-avg", avgHours[i] + "");
		}
		// redraw only once both requests have finished
		if (mineLoaded && avgLoaded) {
			updateChart();
			// Clearing both flags means the next redraw needs two new successes, not one.
			avgLoaded = false;
			mineLoaded = false;
		}
	}

	/**
	 * Resets both flags before firing the two requests, so readiness for the new period is counted
	 * from zero.
	 */
	public void runWithFlag(int lastMineFlag) {
		mineLoaded = false;
		avgLoaded = false;
		requestMineData(lastMineFlag);
		requestAvgData(lastMineFlag);
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	private String formatHours(float hours) {
		// Gives at least one integer digit and exactly two decimals, e.g. 0.5 becomes "0.50" and
		// 1.234 becomes "1.23".
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(hours);
	}

}
