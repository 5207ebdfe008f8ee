/*
 * Shows a bar chart of study notes added per day over the last DAY_COUNT (6) days. Setup runs in
 * stages: initData sets the layout, initViews binds views and styles the chart, then initListeners
 * draws placeholder labels "第1天" to "第6天" with zero counts and starts an AsyncTask. In the
 * background the task posts sheetType to the study sheet URL and turns a RequestException into an
 * error map. Back on the main thread, applyResult handles it: when errorCode is "0" it copies up
 * to DAY_COUNT x items into labels and counts, sets the y-axis maximum, sets RESULT_OK and
 * redraws; otherwise it shows errorStr as a toast. The labels list and counts array are shared by
 * setupLabels, applyResult and loadBarData.
 */
package com.talrorel.student.vender.mineactivity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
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
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.NoDecimalWithQuotaValueFormatter;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StudyNoteIncreaseNumberActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * 最近几天
     */
    private static final int DAY_COUNT = 6;
    BarChart barChart;
    YAxis leftAxis;
    RelativeLayout backButton;
    private ArrayList<String> labels;
    /**
     * Sent as the "sheettype" request parameter in requestData.
     */
    private String sheetType = "thesedays";
    /**
     * Holds the most recently started load task.
     */
    AsyncTask<String, String, Map<String, Object>> loadTask = null;
    /**
     * Fixed at DAY_COUNT entries. applyResult ignores server x items beyond this.
     */
    private int[] counts = new int[DAY_COUNT];

    @Override
    public void initData() {
        setContentView(R.layout.activity_study_note_increase_number);
    }

    @Override
    public void initViews() {
        super.initViews();
        bindViews();
        setupChart();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // setupLabels calls setAxisMaxValue on leftAxis, which setupChart assigns, so it relies on
        // initViews having run first.
        setupLabels();
        // The chart is first drawn with zeros, then redrawn when the response arrives.
        loadSheetData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_study_note_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 绑定组件
     */
    public void bindViews() {
        barChart = (BarChart) findViewById(R.id.bar_chart);
        backButton = (RelativeLayout) findViewById(R.id.btn_study_note_back);
        backButton.setOnClickListener(this);
    }

    /**
     * 设置图表样式
     */
    public void setupChart() {

        // no description text
        barChart.setDescription("");
        barChart.setPinchZoom(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        // 禁止交互
        barChart.setTouchEnabled(false);
        Legend legend = barChart.getLegend();
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        legend.setYOffset(5f);
        legend.setYEntrySpace(0f);
        legend.setTextColor(Color.WHITE);
        legend.setTextSize(16);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        leftAxis = barChart.getAxisLeft();
        // Forcing the count gives exactly six evenly spaced labels between the axis minimum and
        // maximum.
        leftAxis.setLabelCount(6, true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setValueFormatter(new NoDecimalWithQuotaValueFormatter());
        // No extra headroom, so the top of the axis is exactly the value given to setAxisMaxValue.
        leftAxis.setSpaceTop(0);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * 添加图表上的数据
     */
    public void setupLabels() {
        // Default top of the axis until a successful response replaces it.
        leftAxis.setAxisMaxValue(10);
        labels = new ArrayList<String>();
        for (int i = 0; i < DAY_COUNT; i++) {
            // Resets counts, so days the server does not fill later still show zero.
            counts[i] = 0;
            String label = "第" + (i + 1) + "天";
            labels.add(label);
        }
        loadBarData();
    }

    /**
     * 加载图表数
     */
    public void loadBarData() {
        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        for (int i = 0; i < DAY_COUNT; i++) {
            // Each bar takes counts[i] as its height and i as its position on the x axis, matching
            // labels.get(i).
            values.add(new BarEntry(counts[i], i));
        }
        BarDataSet bardataset = new BarDataSet(values, "学习笔记增加数");
        bardataset.setDrawValues(false);
        bardataset.setColor(Color.rgb(255, 255, 255));
        bardataset.setBarSpacePercent(50f);
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(bardataset);

        // Labels and entries must be the same length, so labels is padded up to DAY_COUNT when
        // the server returned fewer items.
        while (labels.size() < DAY_COUNT) {
            labels.add("");
        }
        // The labels list supplies the x-axis texts, one per entry index.
        BarData data = new BarData(labels, dataSets);
        barChart.setData(data);
        // The rise animation replays on every call, both at the placeholder draw and at each
        // redraw.
        barChart.animateY(1200);
        barChart.invalidate();

    }

    /**
     * 加载表格数据
     */
    public void loadSheetData() {
        loadTask = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected Map<String, Object> doInBackground(String... s) {
                // Runs off the main thread; the string arguments are passed on but requestData
                // does not read them.
                return requestData(s);
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                // onPostExecute runs on the main thread, so applyResult can update the axis and
                // chart.
                applyResult(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Map<String, Object> requestData(String... docId) {
                // 请求参数
                Map<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("sheettype", sheetType);
                Map<String, Object> resultMap = null;
                try {
                    resultMap = JsonUtil.request(ApiConfig.studyPageSheetUrl, 1, paramMap, null);
                    Log.i("", "result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + resultMap);
                } catch (RequestException e) {
                    e.printStackTrace();
                    // The failure reaches applyResult as a map rather than an exception.
                    resultMap = MessageUtil.buildErrorMap(e.getMessage());
                }
                return resultMap;
            }

            protected void applyResult(Map<String, Object> resultMap) {
                boolean isNeedRedraw = false;
                super.onPostExecute(resultMap);
                int index = 0;
                // Replaced before the error code is checked; on the error path the list stays
                // empty and no redraw happens.
                labels = new ArrayList<String>();
                // Concatenation turns an Integer 0 or a String "0" into "0", and a missing code
                // into "null", which takes the error branch.
                String result = "" + resultMap.get("errorCode");
                if ("0".equals(result)) {
                    isNeedRedraw = true;
                    Log.i("result", "" + resultMap);
                    ArrayList<Object> extraInfo = (ArrayList<Object>) resultMap
                            .get("extraInfo");
                    Log.i("extraInfo:", "" + extraInfo);
                    Map<String, Object> results = (Map<String, Object>) resultMap
                            .get("results");
                    Log.i("results=", "" + results);
                    ArrayList<Map<String, Object>> x = (ArrayList<Map<String, Object>>) results
                            .get("x");
                    ArrayList<Integer> y = (ArrayList<Integer>) results
                            .get("y");
                    for (Map<String, Object> item : x) {
                        // Caps the items at DAY_COUNT; with four items, counts[4] and counts[5]
                        // keep their earlier values and loadBarData pads labels with two empty
                        // strings.
                        if (index >= DAY_COUNT) {
                            break;
                        }
                        labels.add(item.get("stringX").toString());
                        // Parsing as a double takes values such as "3" or "3.0", and the int cast
                        // truncates them, so "3.0" becomes 3.
                        counts[index] = (int) Double.parseDouble(item.get("sheetNum")
                                .toString());
                        Log.i("data", "" + counts[index]);
                        index++;
                    }
                    // 设置y轴刻度最大值
                    leftAxis.setAxisMaxValue(y.get(y.size()-1));
                    // Success result for whichever screen started this one for a result.
                    StudyNoteIncreaseNumberActivity.this.setResult(RESULT_OK);
                } else {
                    isNeedRedraw = false;
                    showToast(resultMap.get("errorStr") + "");
                }
                // Redraws only on the success path, so after an error the chart keeps showing what
                // it last drew.
                runWithFlag(isNeedRedraw);
            }
        };
        loadTask.execute("");
    }

    /**
     * 刷新图表数据
     */
    public void runWithFlag(boolean isRedraw){
        if(isRedraw){
            loadBarData();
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
