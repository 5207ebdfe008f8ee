/*
 * Shows a six-bar chart of weekly timer-plan completion and a line of text saying how many users
 * the current user beat, and lets the user share that text through WeChat, WeChat Moments, QQ and
 * QZone. initializeView binds the views and styles the chart; initializeData then draws an
 * all-zero chart labelled week 1 to week 6 and starts two background requests. One request fills
 * beatDesc, which the text view and the share title use; the other replaces xVals, data and the
 * left axis maximum, then redraws. initializeData relies on leftAxis, which initBarChart sets, so
 * initializeView must run first.
 */
package com.talrorel.student.vender.mineactivity;

import android.app.Activity;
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
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.common.NoDecimalWithPercentValueFormatter;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.model.UserInfoUtils;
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
 * Description： 计时完成度页面
 */
public class TimerPlanCompletedActivity extends BaseTitleActivity implements View.OnClickListener {
	RelativeLayout btn_back;//  返回主页面按钮
	BarChart barChart;//  图表
	YAxis leftAxis;
	/**
	 * Both request methods assign this field, so after initializeData it refers to the
	 * completion-rate request, the last one started.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;//  异步请求数据
	private ArrayList<String> xVals;//  x轴的标签数据
	ImageButton btnShare;
	
	final UMSocialService mController = UMServiceFactory.getUMSocialService( "com.umeng.share");//  第三方分享组件对象
	
	public final int MAX_X_NO = 6;//  柱状图x轴坐标点个数
	public final int MAX_Y_NO = 6;//  柱状图y轴坐标点个数
	private final String BAR_CHART_TYPE = "theseweeks";//  请求完成度的sheettype类型
	/**
	 * Bar heights by bar position; setChartData reads indexes 0 to MAX_Y_NO - 1, and the
	 * completion request overwrites them from index 0.
	 */
	private int[] data = new int[MAX_X_NO];//  柱状图y轴数据信息
	private String[] text = new String[MAX_Y_NO];//  柱状图y轴数据信息
	/**
	 * Stays empty until the beat request succeeds, so sharing before then gives an empty title.
	 */
	private String beatDesc = "";//  人超越百分比的文字描述
	TextView tvBeatDesc = null;
	
	@Override
	protected void onResume() {
		super.onResume();
		//  统计
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//  统计
		TCAgent.onPause(this);
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_timer_plan_completed);
	}
	
	@Override
	public void initializeView() {
		// The views must be found before listeners are attached and before the chart is styled,
		// which fixes this order.
		super.initializeView();
		initBaseView();
		initBaseEvent();
		initBarChart();
	}

	@Override
	public void initializeData() {
		super.initializeData();
		// Draws the zeroed chart first, so a chart is on screen while the two requests are still
		// running.
		setDefaultChartData();
		initBeatPercent();// 我打败了多少人
		setRequestedData();// 完成度数据
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭
		case R.id.btn_back:
			finish();
			break;
			
		// 分享功能
		case R.id.btn_share:
			toShare();
			break;
			
		default:
			break;
		}
	}

	/**
	 * 初始化View
	 */
	private void initBaseView() {
		barChart = (BarChart) findViewById(R.id.bar_chart);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		tvBeatDesc = (TextView) findViewById(R.id.tv_beatDesc);
		btnShare = (ImageButton) findViewById(R.id.btn_share);
		
	}

	/**
	 * 初始化Event
	 */
	private void initBaseEvent() {
		btn_back.setOnClickListener(this);// 返回
		btnShare.setOnClickListener(this);// 分享
	}
	
	
	/**
	 * 初始化图表设置
	 */
	private void initBarChart() {
		barChart.setDescription("");
		barChart.setDrawGridBackground(false);
		barChart.setPinchZoom(false);// set whether the chart can be pinch
										// zoomed
		barChart.setTouchEnabled(false);// 是否可点击
		barChart.setDrawBarShadow(false);

		Legend legend = barChart.getLegend();// 图例的位置布局设置
		legend.setTextColor(Color.WHITE);
		legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		legend.setTextSize(16f);
		legend.setYOffset(5f);
		legend.setYEntrySpace(0f);

		/** --- X轴标签显示 --- **/
		XAxis xAxis = barChart.getXAxis();
		xAxis.setDrawAxisLine(true);
		xAxis.setTextColor(Color.WHITE);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);

		/** --- Y轴标签显示 --- **/
		leftAxis = barChart.getAxisLeft();
		leftAxis.setDrawAxisLine(true);
		leftAxis.setDrawGridLines(true);
		leftAxis.setTextColor(Color.WHITE);
		leftAxis.setValueFormatter(new NoDecimalWithPercentValueFormatter());
		// Forces exactly MAX_Y_NO evenly spaced labels; with a 0 to 100 range this gives 0, 20,
		// 40, 60, 80 and 100, each formatted as a whole-number percent.
		leftAxis.setLabelCount(MAX_Y_NO, true);
		// No headroom above the maximum, so the axis maximum set later is the top of the chart.
		leftAxis.setSpaceTop(0f);

		// 禁用右侧Y轴
		YAxis rightAxis = barChart.getAxisRight();
		rightAxis.setEnabled(false);
	}


	/**
	 * 初始化图表默认设置
	 */
	public void setDefaultChartData() {
		// x轴刻度标签
		xVals = new ArrayList<String>();// 实例化一个x轴的Vals对象,用于显示x轴上的标签
		
		// A scale of 100 is the default until the completion request replaces it with the last
		// value of the server's y list.
		leftAxis.setAxisMaxValue(100);
		for (int i = 0; i < MAX_X_NO; i++) {
			
			data[i] = 0;
			// Labels count from 1, so i = 0 gives "第1周" and i = 5 gives "第6周".
			String tempX = "第"+(i+1)+"周";
			xVals.add(tempX);
		}
		setChartData();
	}

	/**
	 * 图表数据设置
	 */
	public void setChartData() {

		// y轴刻度标签
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
		for (int index = 0; index < MAX_Y_NO; index++) {
			// Each entry's x index is its position, which matches it with the label at the same
			// index in xVals; with default data every bar is zero.
			yVals.add(new BarEntry(data[index], index));
		}

		BarDataSet barDataSet = new BarDataSet(yVals, "计时计划完成度");
		barDataSet.setDrawValues(false);
		barDataSet.setColor(Color.rgb(255, 255, 255));// 设置每个柱状对象的颜色
		barDataSet.setBarSpacePercent(50);// 设置每个独立柱子的间隔占整个柱子的百分比

		ArrayList<BarDataSet> barDataSets = new ArrayList<BarDataSet>();
		barDataSets.add(barDataSet);
		// Pairs the labels with the entries by position to build the chart data.
		BarData barData = new BarData(xVals, barDataSets);
		barChart.setData(barData);
		// The 1200 ms rise animation replays on every call, so the redraw after a successful
		// request animates again.
		barChart.animateY(1200);
		barChart.invalidate();
	}
	
	/**
	 * 根据标志位判断是否回调函数刷新数据
	 * @param flag
	 */
	private void setDataWithFlag(boolean flag){
		// Only a successful completion request redraws; on failure the chart from
		// setDefaultChartData stays on screen.
		if(flag){
			setChartData();
		}
	}
	
	//  我打败了多少人
	private void initBeatPercent() {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> parameters = new HashMap<String, Object>();
				Map<String, Object> result = new HashMap<String, Object>();
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.TIMER_COMPLETION_MY_BATE_SCORE, 1, parameters, null);
					Log.i("", "result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+result);
				} catch (JsonTransformException e) {
					e.printStackTrace();
					// Converts the exception message into a map so that onPostExecute reads
					// errorCode and errorStr the same way whether or not the request threw.
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// Appending "" turns the code into text, so an Integer 0 and a String "0" both
				// count as success; a missing code becomes "null" and takes the failure branch.
				if ("0".equals(result.get("errorCode") + "")) {// 调用接口成功
					Log.i("result", "" + result);
					@SuppressWarnings("unchecked")
					ArrayList<Object> extraInfo = (ArrayList<Object>) result.get("extraInfo");
					Log.i("extraInfo:", ""+extraInfo);
					
					@SuppressWarnings("unchecked")
					Map<String, Object> results = (Map<String, Object>) result.get("results");
					Log.i("results=", ""+results);
					// The text shown and shared comes from results.beatDescription.
					beatDesc = results.get("beatDescription").toString();
					Log.i("beatDesc", ""+beatDesc);
					setResult(Activity.RESULT_OK);
				}	else {// 调用接口失败
					// Cleared on failure, so the text view is blanked and later shares get an
					// empty title.
					beatDesc = "";
					showToast(result.get("errorStr")+"");
				}
				// Runs in both branches, on the UI thread, after beatDesc is settled.
				tvBeatDesc.setText(beatDesc);
			}
		};
		task.execute("");
	}
	
	/**
	 * 请求获取完成度数据内容
	 */
	private void setRequestedData() {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> parameters = new HashMap<String, Object>();
				// Asks the server for weekly data, which matches the week labels of the default
				// chart.
				parameters.put("sheettype", BAR_CHART_TYPE);
				Map<String, Object> result = new HashMap<String, Object>();
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.TIMER_PLAN_COMPLETION_RATE, 1, parameters, null);
					Log.i("", "result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+result);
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
				int i = 0;
				// The labels are replaced before the result is checked; only the success branch
				// fills the new list.
				xVals = new ArrayList<String>();
				Map<String, Object> results;
				ArrayList<Integer> y;
				ArrayList<Map<String, Object>> x;
				if ("0".equals(result.get("errorCode") + "")) {// 调用接口成功
					Log.i("result", "" + result);
					ArrayList<Object> extraInfo = (ArrayList<Object>) result.get("extraInfo");
					Log.i("extraInfo:", ""+extraInfo);
					
					results = (Map<String, Object>) result.get("results");
					Log.i("results=", ""+results);
					x = (ArrayList<Map<String, Object>>) results.get("x");
					y = (ArrayList<Integer>) results.get("y");
					Log.i("数据：", ""+x);
					
					// Each server item gives one bar: stringX is its label and sheetNum its
					// height, at the next position in data.
					for (Map<String, Object> map : x) {
						xVals.add((String) map.get("stringX"));
						// Parsing toString() accepts sheetNum whether the JSON held a number or a
						// string.
						data[i] = Integer.parseInt(map.get("sheetNum").toString());
						i++;
					}
					
					// The y list must be non-empty; its last element becomes the axis top, e.g.
					// [0, 20, 40, 60, 80, 100] gives 100.
					leftAxis.setAxisMaxValue(y.get(y.size() - 1));
					requestFlag = true;
					setResult(Activity.RESULT_OK);
				}	else {// 调用接口失败
					showToast(result.get("errorStr")+"");
				}
				setDataWithFlag(requestFlag);
			}
		};
		task.execute("");
	}
	
	/**
	 * 分享功能
	 */
	private void toShare() {
		String appID = Constant.WXAPPID;//  微信
		String appSecret = Constant.WXAPPKEY;
		// The handlers are created and registered on every tap; the second WeChat handler targets
		// Moments through setToCircle(true).
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		String sqZoneAppId = Constant.QQAPPID;//  QQ空间
		String sqZoneAppKey = Constant.QQAPPKEY;
		// The same QQ app id and key register both the QQ handler and the QZone handler.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, sqZoneAppId, sqZoneAppKey);
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, sqZoneAppId, sqZoneAppKey);
		qZoneSsoHandler.addToSocialSDK();
		
		// The link carries the logged-in user's id and the current Unix time in seconds as the t
		// parameter.
		String targetUrl = Constant.APPURL
				+ "share/timer-loadmybeatresult.php?id="+UserInfoUtils.getLoginInfo(this).getUserid()+"&sheettype=thesemonths&sheettype=thesemonths"
				+ "&t=" + System.currentTimeMillis()/1000; //  分享链接
		// Turns the second-person server text into first person, e.g. "你打败了80%的人" becomes
		// "我打败了80%的人".
		String shareTitle = beatDesc.replace("你", "我");
		// All four share contents get the same title, body, app icon and link; each setShareMedia
		// call adds content for its own platform.
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareContent(shareTitle);
		qqShareContent.setShareImage(new UMImage(this, R.mipmap.icon));
		qqShareContent.setTargetUrl(targetUrl);
		mController.setShareMedia(qqShareContent);

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(shareTitle);
		qzone.setShareContent(shareTitle);
		qzone.setShareImage(new UMImage(this, R.mipmap.icon));
		qzone.setTargetUrl(targetUrl);
		mController.setShareMedia(qzone);

		WeiXinShareContent WeixinSharecontent = new WeiXinShareContent();
		WeixinSharecontent.setTitle(shareTitle);
		WeixinSharecontent.setShareContent(shareTitle);
		WeixinSharecontent.setShareImage(new UMImage(this, R.mipmap.icon));
		WeixinSharecontent.setTargetUrl(targetUrl);
		mController.setShareMedia(WeixinSharecontent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareContent(shareTitle);
		circleMedia.setShareImage(new UMImage(this, R.mipmap.icon));
		circleMedia.setTargetUrl(targetUrl);
		mController.setShareMedia(circleMedia);
		
		// Drops the TENCENT and SINA entries from the share panel before opening it.
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
		mController.openShare(this, false);
	}
	
	
}
