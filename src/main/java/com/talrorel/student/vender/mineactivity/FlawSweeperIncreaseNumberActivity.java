/*
 * Shows a six-bar chart of wrong questions added per day: first zero bars labelled by day number,
 * then counts fetched from the server. setupChart styles the chart and stores the left axis in
 * yAxis. initChartData fills default labels and counts, and initImageLoader turns dayLabels and
 * dayCounts into chart data and redraws. fetchStatistics runs a background request whose result
 * overwrites those two shared fields and the axis maximum, then redraws only when the reply
 * reported success.
 */
package com.talrorel.student.vender.mineactivity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.NoDecimalWithQuotaValueFormatter;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FlawSweeperIncreaseNumberActivity extends BaseTitleActivity implements View.OnClickListener {

	BarChart barChart;
	YAxis yAxis;
	private ArrayList<String> dayLabels;
	/**
	 * Fixed number of bars; dayCounts is sized by it and the server's list is cut to this many
	 * entries.
	 */
	private static final int DAY_COUNT = 6;
	RelativeLayout backButton;
	/**
	 * Sent as the sheettype parameter of the statistics request; nothing in this class changes it.
	 */
	private String sheetType = "thesedays";
	
	AsyncTask<String, String, Map<String, Object>> loadTask = null;

	/**
	 * Per-bar values read by initImageLoader; entries the server does not overwrite keep the zeros
	 * written by initChartData.
	 */
	private int[] dayCounts = new int[DAY_COUNT];

	// 加载布局
	@Override
	public void initData() {

		setContentView(R.layout.activity_flaw_sweeper_increase_number_chart);

	}

	@Override
	public void initViews() {
		super.initViews();

		initViews3();
		setupChart();
	}

	@Override
	public void initListeners() {
		super.initListeners();

		initChartData();
		
		fetchStatistics();

	}



	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		
		
		case R.id.btn_flaw_sweeper_back:		
			finish();
			break;
	
		}

	}

	public void initViews3() {
		barChart = (BarChart) findViewById(R.id.bar_chart);
		
		backButton = (RelativeLayout) findViewById(R.id.btn_flaw_sweeper_back);
		backButton.setOnClickListener(this);
		
	}

	/**
	 * Turns off touch and the right axis and draws all text in white, so the chart is display-only
	 * and read against the left axis alone.
	 */
	public void setupChart() {
		barChart.setDescription("");
		
		barChart.setPinchZoom(false);

		barChart.setDrawBarShadow(false);
		barChart.setDrawGridBackground(false);
		barChart.setTouchEnabled(false);
		
		
		Legend l = barChart.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		l.setYOffset(5f);
		l.setYEntrySpace(0f);
		l.setTextColor(Color.WHITE);
		l.setTextSize(16f);

		XAxis xAxis = barChart.getXAxis();
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawGridLines(false);
		xAxis.setTextColor(Color.WHITE);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		
		yAxis = barChart.getAxisLeft();
		// Forcing six evenly spaced labels splits the left axis into five equal steps up to the
		// maximum that is set later.
		yAxis.setLabelCount(6, true);
		yAxis.setTextColor(Color.WHITE);
		yAxis.setDrawGridLines(true);
		yAxis.setDrawAxisLine(true);
		yAxis.setValueFormatter(new NoDecimalWithQuotaValueFormatter());
		yAxis.setSpaceTop(0f);

		barChart.getAxisRight().setEnabled(false);
	}

	/**
	 * Needs yAxis, so it must run after setupChart; it resets the labels to day names and the axis
	 * maximum to 10 before the first draw.
	 */
	public void initChartData() {
		dayLabels = new ArrayList<String>();
		yAxis.setAxisMaxValue(10f);
		for (int i = 0; i < DAY_COUNT; i ++) {
			dayCounts[i] = 0;
			String label = "第" + (i + 1) + "天";
			dayLabels.add(label);
		}

		initImageLoader();
	}

	public void initImageLoader() {

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

		for (int i = 0; i < DAY_COUNT; i++) {
			// Each bar takes its x position from its index, so bar i pairs with dayLabels entry i.
			yVals1.add(new BarEntry(dayCounts[i], i));
		}

		BarDataSet set1 = new BarDataSet(yVals1, "错题增加数");
		set1.setDrawValues(false);
		set1.setColor(Color.rgb(255, 255, 255));
		set1.setBarSpacePercent(50f);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);

		// Labels and entries must be the same length, so dayLabels is padded up to DAY_COUNT when
		// the server returned fewer items.
		while (dayLabels.size() < DAY_COUNT) {
			dayLabels.add("");
		}
		BarData data = new BarData(dayLabels, dataSets);

		barChart.setData(data);
		// Animates the bars rising over 1200 milliseconds each time the data is redrawn.
		barChart.animateY(1200);
		barChart.invalidate();
	}
	
	public void fetchStatistics(){
		loadTask = new AsyncTask<String, String, Map<String, Object>>(){

			@Override
			protected Map<String, Object> doInBackground(String... arg0) {
				return runRequest(arg0);
			}
			
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleResult(result);
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected Map<String, Object> runRequest(String...arg0){
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("sheettype", sheetType);
				
				Map<String, Object> dataMap = null;
				try {
					dataMap = JsonUtil.request(ApiConfig.mistakePageSheetUrl, 1, paramsMap, null);
					 Log.i("", "result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + dataMap);
				} catch (RequestException e) {
					e.printStackTrace();
					dataMap = MessageUtil.buildErrorMap(e.getMessage());
				}
				return dataMap;
			}

			protected void handleResult(Map<String, Object> dataMap){
				super.onPostExecute(dataMap);
				boolean changed = false;
				// dayLabels is replaced with an empty list before the result is checked, so on
				// success it holds only the labels the server sent.
				dayLabels = new ArrayList<String>();
				if ("0".equals("" + dataMap.get("errorCode"))) {
					Log.i("result", "" + dataMap);
					ArrayList<String> list = (ArrayList<String>) dataMap.get("extraInfo");
					Log.i("extraInfo:", "" + list);
					Map<String, Object> results = (Map<String, Object>) dataMap.get("results");
					Log.i("results=", "" + results);
					
					int count = 0;
					ArrayList<Map<String,Object>> x = (ArrayList<Map<String,Object>>) results.get("x");
					ArrayList<Integer> y = (ArrayList<Integer>) results.get("y");
					// Takes at most DAY_COUNT entries. With four entries, bars 0 to 3 get the
					// server's counts, bars 4 and 5 keep their earlier values, and their labels
					// are padded with empty strings when the chart is drawn.
					for(Map<String,Object> temp: x){
						if (count >= DAY_COUNT) {
							break;
						}
						dayLabels.add(temp.get("stringX").toString());						
						// sheetNum is read as text, parsed as a double and truncated, so "3.0" and
						// 3.7 both give a bar height of 3.
						dayCounts[count] = (int) Double.parseDouble(temp.get("sheetNum").toString());
						Log.i("data", ""+dayCounts[count]);
						count++;
					}
					// The axis top comes from the last element of the y list, which must be
					// present and non-empty.
					yAxis.setAxisMaxValue(y.get(y.size() - 1));
					changed = true;
					FlawSweeperIncreaseNumberActivity.this.setResult(RESULT_OK);
				} else {
					showToast("" + dataMap.get("errorStr"));
				}
				runWithFlag(changed);
			}
		};
		loadTask.execute("");
	}
	
	/**
	 * Redraws from the shared fields only when handleResult reported success; after an error the
	 * chart keeps what it last showed.
	 */
	public void runWithFlag(boolean changeFlags){
		if(changeFlags){
			initImageLoader();
		}
	}
	@Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
