/*
 * Shows the user's review-plan completion as a six-bar weekly chart with a "beat" description
 * below it, and lets the user share that description. initializeView binds the views and
 * configures the chart, assigning leftAxis, which initializeData then needs. initializeData draws
 * an all-zero default chart, then starts two background requests, one for the beat text and one
 * for the weekly numbers. The chart request fills data, xVals and the axis maximum before
 * setChartData rebuilds the bars, and the beat request sets beatDesc, which toShare reuses as the
 * share title. Both requests store into the single task field, which ends up referencing the chart
 * request.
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
import com.talrorel.student.common.NoDecimalWithPercentValueFormatter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 复习计划完成度
 *
 */
public class PlanCompleteActivity extends BaseTitleActivity implements
		View.OnClickListener {

	/**
	 * A share controller held for the life of the activity; toShare sets its media and opens its
	 * panel.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	public void setContentView() {
		setContentView(R.layout.plancomplete);
	}

	@Override
	public void initializeView() {
		super.initializeView();
		initBaseView();
		initBaseEvent();
		initBarChart();
	}

	@Override
	public void initializeData() {
		super.initializeData();
		setDefaultChartData();
		initBeatPercent();
		setRequestedData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share:
			toShare();
			break;
		default:
			break;
		}
	}

	private void initBaseView() {
		barChart = (BarChart) findViewById(R.id.bar_chart);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tvBeatDesc = (TextView) findViewById(R.id.tv_beatDesc);
		btnShare = (ImageButton) findViewById(R.id.btn_share);
	}

	private void initBaseEvent() {
		btn_back.setOnClickListener(this);
		btnShare.setOnClickListener(this);
	}

	private void initBarChart() {
		barChart.setDescription("");
		barChart.setDrawGridBackground(false);
		barChart.setPinchZoom(false);
		// With touch off, the chart cannot be zoomed, dragged or highlighted and serves only as a
		// display.
		barChart.setTouchEnabled(false);
		barChart.setDrawBarShadow(false);

		// 修改legend样式
		Legend legend = barChart.getLegend();
		legend.setTextColor(Color.WHITE);
		legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		legend.setTextSize(16);
		legend.setYOffset(5f);
		legend.setYEntrySpace(0f);

		// x轴
		XAxis xAxis = barChart.getXAxis();
		xAxis.setDrawAxisLine(true);
		xAxis.setTextColor(Color.WHITE);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);

		// y轴
		leftAxis = barChart.getAxisLeft();
		leftAxis.setDrawAxisLine(true);
		leftAxis.setDrawGridLines(true);
		leftAxis.setTextColor(Color.WHITE);
		leftAxis.setValueFormatter(new NoDecimalWithPercentValueFormatter());
		// Passing true forces exactly MAX_X_NO (6) evenly spaced labels from the axis bottom to
		// its top, for example 0, 20, 40, 60, 80 and 100 when the top is 100.
		leftAxis.setLabelCount(MAX_X_NO, true);
		// No headroom is added above the highest value, so the axis top is exactly the maximum set
		// in setDefaultChartData or taken from the server.
		leftAxis.setSpaceTop(0f);

		YAxis rightAxis = barChart.getAxisRight();
		// Only the left axis shows values.
		rightAxis.setEnabled(false);
	}


	/**
	 * Runs before any server data arrives, so the chart shows six empty weeks instead of nothing.
	 * Every data slot is reset to 0, and the labels run from "第1周" for i = 0 to "第6周" for i = 5.
	 */
	public void setDefaultChartData() {
		// Sets the default top of the axis, which the weekly request replaces on success.
		leftAxis.setAxisMaxValue(100);
		xVals = new ArrayList<>();
		for (int i = 0; i < MAX_X_NO; i++) {
			data[i] = 0;
			String tempX = "第" + (i + 1) + "周";
			xVals.add(tempX);
		}
		setChartData();
	}

	public void setChartData() {

		// Always builds MAX_X_NO entries, one per data slot with its index as the x position,
		// however many labels xVals holds.
		ArrayList<BarEntry> yVals = new ArrayList<>();

		for (int index = 0; index < MAX_X_NO; index++) {
			yVals.add(new BarEntry(data[index], index));
		}

		BarDataSet barDataSet = new BarDataSet(yVals, "复习计划完成度");
		barDataSet.setDrawValues(false);
		barDataSet.setColor(Color.rgb(255, 255, 255));
		barDataSet.setBarSpacePercent(50);

		ArrayList<BarDataSet> barDataSets = new ArrayList<>();
		barDataSets.add(barDataSet);

		BarData barData = new BarData(xVals, barDataSets);

		barChart.setData(barData);
		// Each rebuild replays the 1200 ms vertical grow animation, and invalidate then redraws
		// the chart.
		barChart.animateY(1200);
		barChart.invalidate();

	}

	/**
	 * Redraws only after a successful request. On failure the chart keeps whatever it last drew,
	 * which is the zero bars at startup.
	 */
	private void setRequestDataToChart(boolean flag) {
		if (flag) {
			setChartData();
		}
	}

	/**
	 * 初始化我的击败描述
	 */
	private void initBeatPercent() {
		// On success the text comes from results.beatDescription. On failure beatDesc is reset to
		// empty and the error is toasted. Either way, tvBeatDesc is updated at the end.
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> param = new HashMap<String, Object>();

				Map<String, Object> result = new HashMap<String, Object>();
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.PLAN_COMPLETION_MY_BATE_SCORE, 1, param,
							null);
					Log.i("", "result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
							+ result);
				} catch (JsonTransformException e) {
					e.printStackTrace();
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}

				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals("" + result.get("errorCode"))) {
					Log.i("result", "" + result);
					ArrayList<Object> extraInfo = (ArrayList<Object>) result
							.get("extraInfo");
					Log.i("extraInfo:", "" + extraInfo);
					Map<String, Object> beatMap = (Map<String, Object>) result
							.get("results");

					Log.i("results=", "" + beatMap);

					// A missing beatDescription key makes toString throw here.
					beatDesc = beatMap.get("beatDescription").toString();

					Log.i("beatDesc", "" + beatDesc);

					// Marks the activity result OK for a caller that started this screen for a
					// result; the completion request does the same.
					setResult(RESULT_OK);
				} else {
					beatDesc = "";
					showToast("" + result.get("errorStr"));
				}
				tvBeatDesc.setText(beatDesc);
			}
		};
		task.execute("");
	}

	private void setRequestedData() {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("sheettype", BAR_CHART_TYPE);

				Map<String, Object> result = new HashMap<String, Object>();
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.PLAN_COMPLETION_MY_SUCCESS_RATE, 1, param,
							null);
					Log.i("", "result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
							+ result);
				} catch (JsonTransformException e) {
					e.printStackTrace();
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}

				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				boolean requestFlag = false;

				// The labels are rebuilt from the response. The chart already drawn keeps its own
				// reference to the previous list, so a failed request does not blank the axis.
				xVals = new ArrayList<>();
				if ("0".equals("" + result.get("errorCode"))) {
					Log.i("result", "" + result);
					ArrayList<Object> extraInfo = (ArrayList<Object>) result
							.get("extraInfo");
					Log.i("extraInfo:", "" + extraInfo);
					Map<String, Object> completionMap = (Map<String, Object>) result
							.get("results");
					Log.i("results=", "" + completionMap);

					ArrayList<Map<String, Object>> x = (ArrayList<Map<String, Object>>) completionMap
							.get("x");
					ArrayList<Integer> y = (ArrayList<Integer>) completionMap
							.get("y");

					Log.i("数据：", "" + x);

					int i = 0;

					// Each item fills one label and the next data slot in order, so x must hold at
					// most MAX_X_NO items. With four items, data[4] and data[5] keep the zeros
					// from setDefaultChartData. Reading sheetNum through toString lets it parse
					// whether it arrives as a number or as text.
					for (Map<String, Object> xItem : x) {
						String xToAdd = (String) xItem.get("stringX");
						xVals.add(xToAdd);
						data[i] = Integer.parseInt(xItem.get("sheetNum")
								.toString());
						i++;
					}

					// The last element of y becomes the axis top, so y = [0, 25, 50, 75, 100] sets
					// 100. An empty y list throws IndexOutOfBoundsException.
					leftAxis.setAxisMaxValue(y.get(y.size()-1));

					requestFlag = true;

					setResult(RESULT_OK);
				} else {
					showToast("" + result.get("errorStr"));
				}
				setRequestDataToChart(requestFlag);
			}
		};
		task.execute("");
	}

	/**
	 * Each run registers four share targets with the SDK and gives each one the same title, text,
	 * icon and link. It then drops two other platforms from the panel and opens it.
	 */
	private void toShare() {
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, Constant.WXAPPID,
				Constant.WXAPPKEY);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, Constant.WXAPPID,
				Constant.WXAPPKEY);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 添加QQ和Qzone平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, Constant.QQAPPID, Constant.QQAPPKEY);
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, Constant.QQAPPID,
				Constant.QQAPPKEY);
		qZoneSsoHandler.addToSocialSDK();

		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		String content = "http://api.share-site.example/share/timer-loadmybeatresult.php?id="
				+ UserInfoUtils.getLoginInfo(this).getUserid();
		// Swaps "你" for "我" so the shared text speaks as the user. If the beat request has not
		// succeeded, beatDesc is "" and so is the title.
		String shareTitle = beatDesc.replace("你", "我");
		// The link built above ends with the logged-in user's id, so each user's share points at
		// their own result.
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareContent(shareTitle);
		qqShareContent.setShareImage(new UMImage(this, R.drawable.icon));
		qqShareContent.setTargetUrl(content);
		mController.setShareMedia(qqShareContent);
		// qzone分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(shareTitle);
		qzone.setShareContent(shareTitle);
		qzone.setShareImage(new UMImage(this, R.drawable.icon));
		qzone.setTargetUrl(content);
		mController.setShareMedia(qzone);
		// 微信分享内容
		WeiXinShareContent WeixinSharecontent = new WeiXinShareContent();
		WeixinSharecontent.setTitle(shareTitle);
		WeixinSharecontent.setShareContent(shareTitle);
		WeixinSharecontent.setShareImage(new UMImage(this, R.drawable.icon));
		WeixinSharecontent.setTargetUrl(content);
		mController.setShareMedia(WeixinSharecontent);
		// 朋友圈分享
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareContent(shareTitle);
		circleMedia.setShareImage(new UMImage(this, R.drawable.icon));
		circleMedia.setTargetUrl(content);
		mController.setShareMedia(circleMedia);

		// 移除腾讯微博和新浪
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT,
				SHARE_MEDIA.SINA);

		// 是否只有已登录用户才能打开分享选择页
		mController.openShare(this, false);
	}

	BarChart barChart;
	ImageButton btn_back;
	/**
	 * Sets the number of weekly bars and the size of data, and doubles as the left axis label
	 * count.
	 */
	public final int MAX_X_NO = 6;
	public final int MAX_Y_NO = 6;
	private AsyncTask<String, String, Map<String, Object>> task;

	/**
	 * Sent as sheettype in the completion request.
	 */
	private final String BAR_CHART_TYPE = "theseweeks";
	private ArrayList<String> xVals;
	YAxis leftAxis;
	/**
	 * Holds one completion value per bar, zeroed by setDefaultChartData and overwritten slot by
	 * slot by the completion request.
	 */
	private int[] data = new int[MAX_X_NO];

	private String beatDesc = "";// 击败的人数百分比

	TextView tvBeatDesc = null;
	ImageButton btnShare;

	@Override
	protected void onResume() {
		super.onResume();
		// Starts analytics session tracking, paired with the call in onPause.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

}
