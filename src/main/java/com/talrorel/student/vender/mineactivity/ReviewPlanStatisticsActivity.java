/*
 * Shows a three-bar chart of the current user's plan counts for today, this week and this month.
 * initViews styles the chart and draws it once with all counts at zero. initListeners then starts
 * a background task that requests the plan list once per period and stores each list's size in the
 * shared counts array. When every request succeeds, the left axis is raised to fit the largest
 * count and the chart is redrawn. An exception or a non-"0" errorCode stops the loop, and the
 * response's errorStr is shown as a toast instead.
 */
package com.talrorel.student.vender.mineactivity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.NoDecimalWithQuotaValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日计划统计：本日、本周、本月的复习计划数（计划列表 planListUrl，plantype 0）
 */
public class ReviewPlanStatisticsActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * PERIODS and LABELS are parallel arrays: index i sends PERIODS[i] as the thisdays parameter
     * and labels bar i with LABELS[i], so both must keep the same length and order.
     */
    private static final String[] PERIODS = {"today", "thisweek", "thismonth"};
    private static final String[] LABELS = {"本日", "本周", "本月"};

    private BarChart barChart;
    private YAxis leftAxis;
    /**
     * Filled by the background task and read on the main thread by onPostExecute and drawChart;
     * each slot stays 0 until its period's request succeeds.
     */
    private int[] counts = new int[PERIODS.length];

    @Override
    public void initData() {
        setContentView(R.layout.activity_review_plan_statistics);
    }

    @Override
    public void initViews() {
        super.initViews();
        RelativeLayout backButton = (RelativeLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        barChart = (BarChart) findViewById(R.id.bar_chart);
        barChart.setDescription("");
        barChart.setTouchEnabled(false);
        Legend legend = barChart.getLegend();
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        legend.setTextColor(Color.WHITE);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        leftAxis = barChart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setValueFormatter(new NoDecimalWithQuotaValueFormatter());
        // Starting top of 10 gives the all-zero chart a visible scale before any counts arrive.
        leftAxis.setAxisMaxValue(10);
        barChart.getAxisRight().setEnabled(false);
        // First draw, with every bar at height 0.
        drawChart();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        new AsyncTask<Void, Void, Map<String, Object>>() {
            @Override
            protected Map<String, Object> doInBackground(Void... params) {
                Map<String, Object> result = null;
                // One request per period, in order; result keeps the last response, which is
                // returned when all three succeed.
                for (int i = 0; i < PERIODS.length; i++) {
                    Map<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("page", 1);
                    // Page 1 with size 999 asks for everything in one page, because the count
                    // below is just the length of the returned list.
                    paramMap.put("size", 999);
                    paramMap.put("userid", UserInfoPreferences.getInstance().readSession().getVendorUserId() + "");
                    paramMap.put("iscountall", 1);
                    paramMap.put("plantype", 0);
                    paramMap.put("thisdays", PERIODS[i]);
                    try {
                        result = JsonUtil.request(ApiConfig.planListUrl, 1, paramMap, null);
                    } catch (Exception e) {
                        // An exception ends the whole loop, so periods after it keep their
                        // previous counts.
                        return MessageUtil.buildErrorMap(e.getMessage());
                    }
                    // errorCode is compared as text, so a numeric 0 and the string "0" both pass;
                    // any other code aborts and that response goes to onPostExecute.
                    if (!"0".equals("" + result.get("errorCode"))) {
                        return result;
                    }
                    List<Object> plans = (List<Object>) result.get("results");
                    // A missing results list counts as 0.
                    counts[i] = plans == null ? 0 : plans.size();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                // Only a full success redraws; on failure the chart keeps the bars it already had.
                if ("0".equals("" + result.get("errorCode"))) {
                    int max = 0;
                    for (int count : counts) {
                        max = Math.max(max, count);
                    }
                    // The axis top is the largest count, but never below 10: counts {3, 12, 40}
                    // give 40, while {1, 2, 5} give 10.
                    leftAxis.setAxisMaxValue(Math.max(10, max));
                    drawChart();
                } else {
                    showToast("" + result.get("errorStr"));
                }
            }
        }.execute();
    }

    /**
     * Rebuilds the whole data set from counts on each call; BarEntry(counts[i], i) places the
     * value at x index i, under LABELS[i].
     */
    private void drawChart() {
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        for (int i = 0; i < PERIODS.length; i++) {
            labels.add(LABELS[i]);
            values.add(new BarEntry(counts[i], i));
        }
        BarDataSet dataSet = new BarDataSet(values, "计划数");
        dataSet.setColor(Color.WHITE);
        // Half of each slot is gap, which keeps the three bars narrow.
        dataSet.setBarSpacePercent(50f);
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(dataSet);
        barChart.setData(new BarData(labels, dataSets));
        // Forces a repaint so the new data shows.
        barChart.invalidate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
