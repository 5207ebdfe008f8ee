/*
 * Shows the user's study time next to the all-user average as a grouped bar chart for a day, week
 * or month period, plus the totals for the latest day, week and month. After the views are set up,
 * data setup resets the chart to six zero bars and starts one request for the three totals. It
 * then calls runWithFlag, which starts two background requests: one for the user's series and one
 * for the average series. Each request converts seconds to hours into mineTime or avgTime and sets
 * its own flag. setBarChartWithFlag redraws only once both flags are set, so the two responses may
 * arrive in either order. The share button sets up WeChat, WeChat Moments, QQ and QZone targets
 * with a link that carries the logged-in user id.
 */
package com.talrorel.student.mineactivity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.lib.activity.BaseTitleActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.common.TwoDecimalWithHourValueFormatter;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：我的学习时间
 */
public class MyLearningTimeActivity extends BaseTitleActivity implements View.OnClickListener {
	/**
	 * Suffix added to the hour values shown in the three total text views.
	 */
	public static final String HOUR_UNIT = "小时";
	/**
	 * Seconds per hour. The server sends seconds, and dividing by this gives hours, e.g. 7200 s /
	 * 3600 = 2.0 h.
	 */
	public static final int HOUR_TO_SECOND_RATE = 60 * 60;
	/**
	 * Period flags passed to runWithFlag. getTypeByFlag turns them into the "sheettype" request
	 * value.
	 */
	public static final int FLAG_LAST_DAY = 1;
	public static final int FLAG_LAST_WEEK = 2;
	public static final int FLAG_LAST_MONTH = 3;

	/**
	 * Also sets the length of mineTime and avgTime, the number of bar groups drawn and the
	 * left-axis label count.
	 */
	public static final int MAX_X_NO = 6;// x轴标签总数

	/**
	 * Share controller used by toShare. Every call sets all four share contents on it again before
	 * the share panel opens.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	private BarChart barChart = null;
	private YAxis leftAxis = null;
	private ImageButton btnShare = null;

	View learningTimeLastDayBtn = null;
	View learningTimeLastWeekBtn = null;
	View learningTimeLastMonthBtn = null;

	TextView timeLastDayTv = null;
	TextView timeLastWeekTv = null;
	TextView timeLastMonthTv = null;

	/**
	 * Holds whichever task was started last. Each request method overwrites it, so it never refers
	 * to the earlier tasks.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;
	private ArrayList<String> xVals;
	/**
	 * Bar heights in hours, one per x slot. The request callbacks fill these arrays and
	 * setBarChartData reads them.
	 */
	private float[] mineTime = new float[MAX_X_NO];
	private float[] avgTime = new float[MAX_X_NO];

	/**
	 * Set when the matching request succeeds. The chart is redrawn only when both are true, and
	 * both are cleared afterwards and by runWithFlag.
	 */
	private boolean flagMine = false;
	private boolean flagAvg = false;

	@Override
	public void initializeView() {
		super.initializeView();
		// initBaseView has to run first because initBarChart reads barChart, which initBaseView
		// assigns.
		initBaseView();
		initBarChart();
	}

	@Override
	public void initializeData() {
		super.initializeData();
		// Relies on leftAxis, which initBarChart assigns, so initializeView must already have run.
		// It shows six zero bars labelled 第1天 to 第6天 until real data arrives.
		setDefaultChartData();
		setLatestLearningTimeInfo();// 获取最近的天、周、月学习时间
		runWithFlag(FLAG_LAST_DAY);
	}

	// 设置图表默认离坐标和数值
	private void setDefaultChartData() {
		// With every value at 0, a maximum of 1 still gives the empty chart a visible 0 to 1
		// scale.
		leftAxis.setAxisMaxValue(1);
		xVals = new ArrayList<String>();
		for (int i = 0; i < MAX_X_NO; i++) {
			mineTime[i] = 0;
			avgTime[i] = 0;
			xVals.add("第" + (i + 1) + "天");
		}
		setBarChartData();// 设置图表默认数据
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_learning_time);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_my_learning_last_day:
			// Each period button restarts both series requests for that period; the totals are not
			// requested again.
			runWithFlag(FLAG_LAST_DAY);
			break;
		case R.id.btn_my_learning_last_week:
			runWithFlag(FLAG_LAST_WEEK);
			break;
		case R.id.btn_my_learning_last_month:
			runWithFlag(FLAG_LAST_MONTH);
			break;
		case R.id.btn_share:
			toShare();
			break;

		default:
			break;
		}
	}

	/**
	 * Registers handlers for WeChat, WeChat Moments, QQ and QZone. It then sets one share content
	 * per platform, each with the same title, text, icon and target URL, and opens the share
	 * panel.
	 */
	private void toShare() {
		// 微信
		UMWXHandler wxHandler = new UMWXHandler(MyLearningTimeActivity.this,
				Constant.WXAPPID, Constant.WXAPPKEY);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(MyLearningTimeActivity.this,
				Constant.WXAPPID, Constant.WXAPPKEY);
		// The second handler uses the same app id and key as the first; this flag makes it the
		// Moments target instead of a friend chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		// QQ好友
		UMQQSsoHandler qqSsoHandler = new
		UMQQSsoHandler(MyLearningTimeActivity.this, Constant.QQAPPID, Constant.QQAPPKEY);
		qqSsoHandler.addToSocialSDK();
		//qq空间
		QZoneSsoHandler qZoneSsoHandler =new QZoneSsoHandler(MyLearningTimeActivity.this,Constant.QQAPPID,Constant.QQAPPKEY);
		qZoneSsoHandler.addToSocialSDK();
		// The target URL includes the logged-in user's id, and all four share contents use it.
		String  content="http://api.example/share/timer-loadnearesttimeinfo.php?id="+UserInfoUtils.getLoginInfo(this).getUserid();
		// 设置QQ的分享内容
		QQShareContent qqShareContent = new QQShareContent();		
		qqShareContent.setTitle("我的学习时间");
		qqShareContent.setShareContent("我的学习时间");
		qqShareContent.setShareImage(new UMImage(this,R.drawable.icon));
		qqShareContent.setTargetUrl(content );
		mController.setShareMedia(qqShareContent);
		
		// 以下是设置QQ空间
		QZoneShareContent  qzone = new QZoneShareContent();
		qzone.setTitle("我的学习时间");
		qzone.setShareContent("我的学习时间");
		qzone.setShareImage(new UMImage(this,R.drawable.icon));
		qzone.setTargetUrl(content );
		mController.setShareMedia(qzone);
	 
		WeiXinShareContent WeixinSharecontent = new WeiXinShareContent();
		WeixinSharecontent.setTitle("我的学习时间");
		WeixinSharecontent.setShareContent("我的学习时间");
		WeixinSharecontent.setShareImage(new UMImage(this,R.drawable.icon));
		WeixinSharecontent.setTargetUrl(content);
		mController.setShareMedia(WeixinSharecontent);
		
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle("我的学习时间");
		circleMedia.setShareContent("我的学习时间");
		circleMedia.setShareImage(new UMImage(this,R.drawable.icon));
		circleMedia.setTargetUrl(content);
		mController.setShareMedia(circleMedia);
		// Tencent Weibo and Sina Weibo are taken off the panel before it opens.
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
		mController.openShare(MyLearningTimeActivity.this, false);
	}

	public void initBaseView() {
		barChart = (BarChart) findViewById(R.id.bar_chart);

		learningTimeLastDayBtn = findViewById(R.id.btn_my_learning_last_day);
		learningTimeLastWeekBtn = findViewById(R.id.btn_my_learning_last_week);
		learningTimeLastMonthBtn = findViewById(R.id.btn_my_learning_last_month);

		timeLastDayTv = (TextView) findViewById(R.id.tv_my_learning_time_last_day);
		timeLastWeekTv = (TextView) findViewById(R.id.tv_my_learning_time_last_week);
		timeLastMonthTv = (TextView) findViewById(R.id.tv_my_learning_time_last_month);

		btnShare = (ImageButton) findViewById(R.id.btn_share);

		// The three period buttons and the share button are handled by onClick.
		learningTimeLastDayBtn.setOnClickListener(this);
		learningTimeLastWeekBtn.setOnClickListener(this);
		learningTimeLastMonthBtn.setOnClickListener(this);
		btnShare.setOnClickListener(this);
	}

	// BarChart初始化
	public void initBarChart() {
		barChart.setDescription("");
		barChart.setPinchZoom(false);
		barChart.setDrawBarShadow(false);
		barChart.setDrawGridBackground(false);
		// Touch is off, so the chart is static; the only motion is the Y animation in
		// setBarChartData.
		barChart.setTouchEnabled(false);

		// 设置底部文字
		Legend l = barChart.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		l.setYOffset(5f);
		l.setYEntrySpace(0f);
		l.setTextColor(Color.DKGRAY);
		l.setTextSize(16);

		XAxis x = barChart.getXAxis();
		x.setDrawAxisLine(true);
		x.setDrawGridLines(false);
		x.setTextColor(Color.WHITE);
		x.setPosition(XAxis.XAxisPosition.BOTTOM);
		
		// 设置Y轴
		leftAxis = barChart.getAxisLeft();
		// Forces six evenly spaced labels from 0 to the axis maximum. With the default maximum of
		// 1 that gives 0, 0.2, 0.4, 0.6, 0.8 and 1.
		leftAxis.setLabelCount(MAX_X_NO, true);
		leftAxis.setTextColor(Color.WHITE);
		leftAxis.setDrawGridLines(true);
		leftAxis.setDrawAxisLine(true);
		leftAxis.setValueFormatter(new TwoDecimalWithHourValueFormatter());
		// No top padding, so the axis ends exactly at the value set with setAxisMaxValue.
		leftAxis.setSpaceTop(0);

		YAxis rightAxis = barChart.getAxisRight();
		// Only the left axis shows labels.
		rightAxis.setEnabled(false);
	}

	// 设置BarChart数据
	public void setBarChartData() {
		// Builds one entry per slot at X index i for both series. This gives six groups, each with
		// the user's bar followed by the average bar.
		ArrayList<BarEntry> yValsMine = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yValsAvg = new ArrayList<BarEntry>();

		for (int i = 0; i < MAX_X_NO; i++) {
			yValsMine.add(new BarEntry(mineTime[i], i));
			yValsAvg.add(new BarEntry(avgTime[i], i));
		}

		BarDataSet mineSet, avgSet;
		mineSet = new BarDataSet(yValsMine, "我的学习时间");
		mineSet.setDrawValues(false);
		mineSet.setColor(Color.rgb(164, 227, 32));
		// Zero bar space makes the two bars of a group touch; groups are kept apart by
		// setGroupSpace below.
		mineSet.setBarSpacePercent(0f);
		avgSet = new BarDataSet(yValsAvg, "平均学习时间");
		avgSet.setDrawValues(false);
		avgSet.setColor(Color.rgb(255, 241, 0));
		avgSet.setBarSpacePercent(0f);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(mineSet);
		dataSets.add(avgSet);

		// xVals must hold at least MAX_X_NO labels, because entries use X indexes 0 to 5, so it is
		// padded when fewer labels came back.
		while (xVals.size() < MAX_X_NO) {
			xVals.add("");
		}
		BarData data = new BarData(xVals, dataSets);
		data.setGroupSpace(50f);
		barChart.setData(data);
		// The 1200 ms rise runs on every redraw, including the zero-valued default.
		barChart.animateY(1200);
		barChart.invalidate();
	}

	/**
	 * 请求个人学习曲线
	 * 
	 * @param flag
	 *            天，周，月
	 */
	public void requestMineData(final int flag) {
		// Requests the user's series for the period. The work runs in the background and the chart
		// is updated in onPostExecute on the UI thread.
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				// An unknown flag sends an empty "sheettype".
				map.put("sheettype", getTypeByFlag(flag));

				Map<String, Object> resultMap = null;
				try {
					resultMap = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.MY_LEARNING_TIME, 1, map, null);
					Log.i("",
							"result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
									+ resultMap);
				} catch (JsonTransformException e1) {
					e1.printStackTrace();
					// 提示具体的错误信息
					resultMap = ErrorToastUtils.errorString2map(e1.getMessage());
				}
				return resultMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// xVals is replaced even on error. An empty list is later padded to six blank
				// labels, and since both requests reset it, the labels from whichever response
				// finishes last are used.
				xVals = new ArrayList<String>();
				int i = 0;

				// The code is compared as text, so a numeric 0 and the string "0" both count as
				// success.
				if ("0".equals("" + result.get("errorCode"))) {
					Log.i("result", "" + result);
					ArrayList<Object> extraInfo = (ArrayList<Object>) result
							.get("extraInfo");
					Log.i("extraInfo:", "" + extraInfo);
					Map<String, Object> mineMap = (Map<String, Object>) result.get("results");
					Log.i("results=", "" + mineMap);
					ArrayList<Map<String, Object>> x = (ArrayList<Map<String, Object>>) mineMap
							.get("x");
					ArrayList<Integer> y = (ArrayList<Integer>) mineMap.get("y");
					Log.i("数据：", "" + x);

					// Clears the old values first, so a period with fewer slots does not keep bars
					// from the previous one.
					Arrays.fill(mineTime, 0f);
					for (Map<String, Object> xItem : x) {
						xVals.add((String) xItem.get("stringX"));
						// 将秒转换为小时
						double doubleVal = Float.parseFloat(xItem
								.get("sheetNum").toString());
						// Seconds become hours: 5400 s / 3600 = 1.5 h. The index i is not bounded
						// by MAX_X_NO, so a response with more than 6 "x" items overflows
						// mineTime; fewer than 6 leaves the tail at 0.
						mineTime[i++] = (float) (doubleVal * 1.0 / HOUR_TO_SECOND_RATE);
						Log.i("mineTime", "" + mineTime[i - 1]);
					}
					flagMine = true;
					// The last element of "y" is in seconds and becomes the axis maximum in hours,
					// e.g. 10800 gives 3.0.
					double minVal = y.get(y.size() - 1) * 1.0 / HOUR_TO_SECOND_RATE;
					leftAxis.setAxisMaxValue((float) minVal);
					// Reports RESULT_OK to the calling activity; the same is done on the other
					// successful responses.
					MyLearningTimeActivity.this.setResult(RESULT_OK);
				} else {
					String errorStr = "" + result.get("errorStr");
					showToast(errorStr);
				}
				// Runs on success and on error. Since only success sets flagMine, a failed
				// response never triggers a redraw.
				setBarChartWithFlag();
			}
		};
		task.execute("");
	}

	/**
	 * 请求全部人学习曲线
	 * 
	 * @param flag
	 *            天，周，月
	 */
	public void requestAvgData(final int flag) {
		// Same flow as requestMineData, but against the all-user endpoint. It does not change the
		// axis maximum, so the scale comes from the personal series.
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("sheettype", getTypeByFlag(flag));

				Map<String, Object> resultMap = null;
				try {
					resultMap = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.ALL_AVG_LEARNING_TIME, 1, map, null);
					Log.i("",
							"result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
									+ resultMap);
				} catch (JsonTransformException e1) {
					e1.printStackTrace();
					// 提示具体的错误信息
					resultMap = ErrorToastUtils.errorString2map(e1.getMessage());
				}
				return resultMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				xVals = new ArrayList<String>();
				int i = 0;

				if ("0".equals("" + result.get("errorCode"))) {
					Log.i("result", "" + result);
					ArrayList<Object> extraInfo = (ArrayList<Object>) result
							.get("extraInfo");
					Log.i("extraInfo:", "" + extraInfo);
					Map<String, Object> mineMap = (Map<String, Object>) result.get("results");
					Log.i("results=", "" + mineMap);
					ArrayList<Map<String, Object>> x = (ArrayList<Map<String, Object>>) mineMap
							.get("x");
					@SuppressWarnings("unused")
					ArrayList<Integer> y = (ArrayList<Integer>) mineMap.get("y");
					Log.i("数据：", "" + x);

					Arrays.fill(avgTime, 0f);
					for (Map<String, Object> xItem : x) {
						xVals.add((String) xItem.get("stringX"));
						// 将秒转换为小时
						double doubleVal = Float.parseFloat(xItem
								.get("sheetNum").toString());
						// Seconds to hours, as in the personal series, e.g. 1800 s gives 0.5 h.
						avgTime[i++] = (float) (doubleVal * 1.0 / HOUR_TO_SECOND_RATE);
						Log.i("avgTime", "" + avgTime[i - 1]);
					}
					// Counterpart of flagMine; the chart redraws only when this and flagMine are
					// both true.
					flagAvg = true;
					MyLearningTimeActivity.this.setResult(RESULT_OK);
				} else {
					String errorStr = "" + result.get("errorStr");
					showToast(errorStr);
				}
				setBarChartWithFlag();
			}
		};
		task.execute("");
	}

	// 获取最近一天,一周,一月总时长
	public void setLatestLearningTimeInfo() {
		// Sends an empty parameter map. On success it reads the "nearestDay", "nearestWeek" and
		// "nearestMonth" seconds, e.g. 5400 becomes "1.50小时".
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();

				Map<String, Object> resultMap = null;
				try {
					resultMap = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.LATEST_LEARNING_TIME_INFO, 1, map, null);
					Log.i("",
							"result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
									+ resultMap);
				} catch (JsonTransformException e1) {
					e1.printStackTrace();
					// 提示具体的错误信息
					resultMap = ErrorToastUtils.errorString2map(e1.getMessage());
				}
				return resultMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);

				if ("0".equals("" + result.get("errorCode"))) {
					Log.i("result", "" + result);
					ArrayList<Object> extraInfo = (ArrayList<Object>) result
							.get("extraInfo");
					Log.i("extraInfo:", "" + extraInfo);
					Map<String, Integer> latestTimeInfoMap = (Map<String, Integer>) result.get("results");
					Log.i("results=", "" + latestTimeInfoMap);

					// These values are read as Integer, so a missing key would fail when it is
					// unboxed here.
					float latestDayTime = (float) (latestTimeInfoMap
							.get("nearestDay") * 1.0 / HOUR_TO_SECOND_RATE);
					float latestWeekTime = (float) (latestTimeInfoMap
							.get("nearestWeek") * 1.0 / HOUR_TO_SECOND_RATE);
					float latestMonthTime = (float) (latestTimeInfoMap
							.get("nearestMonth") * 1.0 / HOUR_TO_SECOND_RATE);

					timeLastDayTv.setText(twoDecimalFormat(latestDayTime) + HOUR_UNIT);
					timeLastWeekTv.setText(twoDecimalFormat(latestWeekTime) + HOUR_UNIT);
					timeLastMonthTv.setText(twoDecimalFormat(latestMonthTime) + HOUR_UNIT);

					MyLearningTimeActivity.this.setResult(RESULT_OK);
				} else {
					String errorStr = "" + result.get("errorStr");
					showToast(errorStr);
				}
			}
		};
		task.execute("");
	}

	/**
	 * Maps a period flag to the server's "sheettype" value. Any other flag gives an empty string.
	 */
	public String getTypeByFlag(int flag) {
		String type = "";

		switch (flag) {
		case FLAG_LAST_DAY:
			type = "thesedays";
			break;
		case FLAG_LAST_WEEK:
			type = "theseweeks";
			break;
		case FLAG_LAST_MONTH:
			type = "thesemonths";
			break;
		}
		return type;
	}

	public void setBarChartWithFlag() {
		for (int i = 0; i < MAX_X_NO; i++) {
			Log.i("ChartFlag-mine", "" + mineTime[i]);
			Log.i("ChartFlag-avg", "" + avgTime[i]);
		}
		// Both series must be ready; clearing the flags afterwards means a later single response
		// cannot redraw the chart by itself.
		if (flagMine && flagAvg) {
			setBarChartData();
			flagAvg = false;
			flagMine = false;
		}
	}

	public void runWithFlag(int flag) {
		// Clears any flag left from an earlier partial result, so the redraw waits for this pair
		// of responses.
		flagMine = false;
		flagAvg = false;
		requestMineData(flag);
		requestAvgData(flag);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TalkingData page tracking, kept paired with the onPause call below.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	/**
	 * 描述：保留两位小数
	 * @param value
	 * @return 格式化后的字符串
	 */
	private String twoDecimalFormat(float value) {
        // Always two decimals and at least one whole digit, e.g. 1.5 becomes "1.50" and 0.25 stays
        // "0.25".
        DecimalFormat df = new DecimalFormat("######0.00");
        
		return df.format(value);
	}
	
}
