/*
 * Shows a bar chart of timed-plan completion over up to six weeks plus a text that says how the
 * user compares with others, both fetched from the server, and lets the user share that text to
 * WeChat and QQ. initializeView finds the views, wires the back and share clicks and styles the
 * chart. initializeData then draws six empty week bars on a 0–100 axis and starts two background
 * requests. One request fills the comparison text; the other replaces the week labels, bar values
 * and axis top, then redraws. toShare uses the text stored by the first request, so until that
 * request succeeds it shares an empty title.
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

public class TimerPlanCompletedActivity extends BaseTitleActivity implements View.OnClickListener{

	BarChart barChart;
	YAxis leftAxis;
	ImageButton btn_back;
    ImageButton btnShare;
	/**
	 * Holds whichever request was started last; setRequestedData overwrites it right after
	 * initBeatPercent has started its own request.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;
	private ArrayList<String> xVals;
	/**
	 * Share service that toShare registers each platform's content on before opening the share
	 * panel.
	 */
	final UMSocialService  mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	public final int MAX_X_NO = 6;
	public final int MAX_Y_NO = 6;
	/**
	 * Sent as the "sheettype" request parameter to choose which span of weeks the server returns.
	 */
	private final String BAR_CHART_TYPE = "theseweeks";
	/**
	 * Bar heights by week slot (index 0 to MAX_X_NO - 1), read by setChartData; slots the server
	 * does not fill keep their earlier values.
	 */
	private int[] data = new int[MAX_X_NO];
	private String[] text = new String[MAX_Y_NO];
    /**
     * Comparison text from the server; it starts empty and is cleared again when that request
     * fails.
     */
    private String beatDesc = "";
    TextView tvBeatDesc = null;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_timer_plan_completed);
	}
	
	@Override
	public void initializeView() {
		// Views must be found before listeners and chart styling use them, so the order of these
		// three calls matters.
		super.initializeView();
		initBaseView();
		initBaseEvent();
		initBarChart();
	}
	
	@Override
	public void initializeData() {
		// Relies on barChart and leftAxis set in initializeView; the default chart is drawn first
		// so something is shown while both requests run.
		super.initializeData();
		setDefaultChartData();
        initBeatPercent();
		setRequestedData();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
        case R.id.btn_share:
            toShare();
            break;


		}
	}
	
	private void initBaseView(){
		barChart=(BarChart) findViewById(R.id.bar_chart);
		btn_back=(ImageButton) findViewById(R.id.btn_back);
        tvBeatDesc = (TextView) findViewById(R.id.tv_beatDesc);
        btnShare = (ImageButton) findViewById(R.id.btn_share);
    }
	
	private void initBaseEvent(){
		btn_back.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }
	
	private void initBarChart(){
		barChart.setDescription("");
		barChart.setDrawGridBackground(false);
		barChart.setPinchZoom(false);
		// With touch off, the chart is display only and cannot be dragged or zoomed.
		barChart.setTouchEnabled(false);
		barChart.setDrawBarShadow(false);
		
		Legend legend= barChart.getLegend();
		legend.setTextColor(Color.WHITE);
		legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		legend.setTextSize(16f);
		legend.setYOffset(5f); // 设置间距
		legend.setYEntrySpace(0f);// 设置间距
		
		XAxis xAxis = barChart.getXAxis();
		xAxis.setDrawAxisLine(true);  //x轴
		xAxis.setTextColor(Color.WHITE);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		
		leftAxis =  barChart.getAxisLeft();
		leftAxis.setDrawAxisLine(true);  //y轴
		leftAxis.setDrawGridLines(true);
		leftAxis.setTextColor(Color.WHITE);
		// The formatter shows axis values as whole numbers with a percent sign.
		leftAxis.setValueFormatter(new NoDecimalWithPercentValueFormatter());
		// Forcing 6 labels spaces them evenly from the axis minimum to its maximum, e.g. 0, 20,
		// 40, 60, 80, 100 when the top is 100.
		leftAxis.setLabelCount(6, true);
		// No extra space above the top, so the maximum set later is the highest gridline.
		leftAxis.setSpaceTop(0f);
		
		YAxis rightAxis = barChart.getAxisRight();
		rightAxis.setEnabled(false);
	}
	
	/**
	 * 图表设置默认值
	 */
	public void setDefaultChartData(){
		xVals = new ArrayList<String>();
		leftAxis.setAxisMaxValue(100f);
		String tempX = "";
		// Builds one label per slot and zeroes its bar; for i = 0 the label is "第1周" (week 1),
		// ending with six labels and six zero bars.
		for (int i = 0; i < MAX_X_NO; i++) {
			data[i] = (int) 0;
			tempX = "第" + (i+1) + "周";
			xVals.add(tempX);
		}
		setChartData();
	}
	
	/**
	 * Always builds exactly MAX_X_NO entries from data, using the slot index as the x position so
	 * each bar lines up with the label at that index.
	 */
	public void setChartData(){
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        
        for (int index = 0; index < MAX_X_NO; index++) {
            yVals.add(new BarEntry(data[index], index));
        }

        BarDataSet barDataSet = new BarDataSet(yVals, "计时计划完成度");
        barDataSet.setDrawValues(false);
        barDataSet.setColor(Color.rgb(255, 255, 255));
        // Bars take half of each slot's width, leaving the other half as gap.
        barDataSet.setBarSpacePercent(50f);

        ArrayList<BarDataSet> barDataSets = new ArrayList<BarDataSet>();
        barDataSets.add(barDataSet);

        BarData barData = new BarData(xVals, barDataSets);
        barChart.setData(barData);
        // The bars grow over 1200 ms each time this runs, both for the default chart and after a
        // reload.
        barChart.animateY(1200);
        barChart.invalidate();
	}
	
	/**
	 * On a failed request the chart is not rebuilt and keeps the data set it was given earlier.
	 */
	private void setDataWithFlag(boolean needReload){
			if(needReload){
				setChartData();
	        }
	}

    private void initBeatPercent(){
        task = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {

                Map<String, Object> param = new HashMap<String, Object>();
                Map<String, Object> result = null;
                try {
                    result = JsonUtils.getMapForUrlWithDefaultHeader(
                            Constant.TIMER_COMPLETION_MY_BATE_SCORE, 1,
                            param, null);
                    Log.i("", "result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
                            + result);
                } catch (JsonTransformException e) {
                    e.printStackTrace();
                    result = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // The code is turned into a string before comparing, so both a number 0 and the
                // string "0" count as success.
                if ("0".equals("" + result.get("errorCode"))) {
                    Log.i("result", "" + result);
                    ArrayList<Object> extraInfo = (ArrayList<Object>) result
                            .get("extraInfo");
                    Log.i("extraInfo:", "" + extraInfo);
                    Map<String, Object> results = (Map<String, Object>) result
                            .get("results");
                    Log.i("results=", "" + results);
                    // The text sits under results → beatDescription in the response map.
                    beatDesc = results.get("beatDescription").toString();
                    Log.i("beatDesc", "" + beatDesc);
                    // Success marks the activity's result as OK for whoever started it.
                    setResult(RESULT_OK);
                } else {
                    beatDesc = "";
                    showToast(result.get("errorStr") + "");
                }
                // Runs on the UI thread on both paths, so a failure shows an empty text.
                tvBeatDesc.setText(beatDesc);
            }
        };
        task.execute("");
    }

	private void setRequestedData(){
		task = new AsyncTask<String, String, Map<String, Object>>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("sheettype", BAR_CHART_TYPE);
				Map<String, Object> result = null;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.TIMER_PLAN_COMPLETION_RATE, 1,
							param, null);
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
				int i = 0;
				boolean requestFlag = false;
				// Labels are reset before the result is checked; on failure the new empty list is
				// not handed to the chart.
				xVals = new ArrayList<String>();
				if ("0".equals(""+result.get("errorCode"))) {
					Log.i("result", ""+result);
					ArrayList<Object> extraInfo = (ArrayList<Object>) result.get("extraInfo");
					Log.i("extraInfo:", ""+extraInfo);
					Map<String,Object> results = (Map<String,Object>) result.get("results");
					Log.i("results=", ""+results);

					ArrayList<Map<String,Object>> x = (ArrayList<Map<String, Object>>) results.get("x");
					ArrayList<Integer> y = (ArrayList<Integer>) results.get("y");

					Log.i("数据：",""+x);
					// Each x item gives a label and a bar value parsed from the text form of
					// sheetNum; e.g. [{stringX:"W1", sheetNum:40}] gives labels ["W1"] and data[0]
					// = 40, while data[1..5] keep their old values.
					for(Map<String,Object> map : x){
						xVals.add((String) map.get("stringX"));
						data[i] = Integer.parseInt(map.get("sheetNum").toString());
						i++;
					}
					// The axis top comes from the last element of y, e.g. y = [0, 20, 40, 60, 80,
					// 100] sets the top to 100.
					leftAxis.setAxisMaxValue((int)y.get(y.size()-1));
					requestFlag = true;
					setResult(RESULT_OK);

				} else {
					showToast(result.get("errorStr") + "");
				}
				// Redraws only when the request succeeded.
				setDataWithFlag(requestFlag);
			}

		};
		task.execute("");
	}

    /**
     * Registers the WeChat friend, WeChat moments, QQ and QZone handlers on every call, then gives
     * all four the same title, text, app icon and link before opening the share panel.
     */
    private void toShare() {

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, Constant.WXAPPID, Constant.WXAPPKEY);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this,  Constant.WXAPPID, Constant.WXAPPKEY);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        //设置qq
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, Constant.QQAPPID, Constant.QQAPPKEY);
        qqSsoHandler.addToSocialSDK();

        //设置QQ空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, Constant.QQAPPID, Constant.QQAPPKEY);
        qZoneSsoHandler.addToSocialSDK();

        // The shared link points at the logged-in user's result page by appending that user's id.
        String content = "http://api.learnapp.example/share/timer-loadmybeatresult.php?id=" + UserInfoUtils.getLoginInfo(this).getUserid();
        // Replacing each "你" (you) with "我" (I) turns the server's text into a first-person title.
        String shareTitle = beatDesc.replace("你", "我");

        //设置分享内容
        //设置QQ分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(shareTitle);
        qqShareContent.setShareContent(shareTitle);
        qqShareContent.setShareImage(new UMImage(this, R.drawable.icon));
        qqShareContent.setTargetUrl(content);
        mController.setShareMedia(qqShareContent);

        //设置QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setTitle(shareTitle);
        qzone.setShareContent(shareTitle);
        qzone.setShareImage(new UMImage(this, R.drawable.icon));
        qzone.setTargetUrl(content);
        mController.setShareMedia(qzone);

        //设置微信好友内容
        WeiXinShareContent WeixinSharecontent = new WeiXinShareContent();
        WeixinSharecontent.setTitle(shareTitle);
        WeixinSharecontent.setShareContent(shareTitle);
        WeixinSharecontent.setShareImage(new UMImage(this, R.drawable.icon));
        WeixinSharecontent.setTargetUrl(content);
        mController.setShareMedia(WeixinSharecontent);

        //设置微信朋友圈内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(shareTitle);
        circleMedia.setShareContent(shareTitle);
        circleMedia.setShareImage(new UMImage(this, R.drawable.icon));
        circleMedia.setTargetUrl(content);
        mController.setShareMedia(circleMedia);


        // Takes two other platforms off the share panel, so only the four configured here appear.
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT,SHARE_MEDIA.SINA);
        mController.openShare(this, false);

    }

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking follows the activity lifecycle; onPause below closes what
		// this call opens.
		TCAgent.onResume(this);  
	}
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
