/*
 * Shows a white bar chart of study-note increases per day: it first draws six zero-height bars
 * labelled day 1 to day 6 with a y-axis ceiling of 10, then asks the server in the background for
 * the real figures and redraws. The data array, the xVals labels and leftAxis are shared between
 * the setup methods and the task's result handler. setBarChartData always rebuilds the chart from
 * whatever those fields hold at that moment. initBarChart must run before setDefaultChartData,
 * because the latter sets the ceiling on leftAxis and only initBarChart assigns it.
 */
package com.talrorel.student.mineactivity;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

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
import com.talrorel.student.common.NoDecimalWithQuotaValueFormatter;
import com.talrorel.student.constants.Constant;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 学习笔记数量增量
 */
public class StudyNoteIncreaseNumberActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Assigned in initBaseView and refilled by setBarChartData; null until initBaseView runs.
     */
    BarChart barChart;
    /**
     * Kept as a field so both the placeholder data and the server response can change the axis
     * maximum.
     */
    YAxis leftAxis;
    ImageButton btn_back;

    /**
     * Sent as the sheettype request parameter; nothing reassigns it, so every request asks for the
     * same range.
     */
    private String BAR_CHART_TYPE = "thesedays";

    /**
     * Holds the most recently started request; each setRequestChartData call replaces it with a
     * new task.
     */
    AsyncTask<String , String , Map<String , Object>> task = null;
    /**
     * The array is sized from EXERCISE_TOPIC_COUNT, which is declared below; this works because a
     * static final int constant is inlined at compile time, so the array starts with 6 slots.
     */
    private int[] data = new int[EXERCISE_TOPIC_COUNT];
    private static final int EXERCISE_TOPIC_COUNT = 6;

    /**
     * Number of evenly spaced labels forced on the left axis.
     */
    private static final int STEP_MAX_NO = 6;

    /**
     * Bar labels, index-aligned with data, so label i sits under bar i.
     */
    private ArrayList<String> xVals;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_study_note_increase_number);
    }

    @Override
    public void initializeView() {
        super.initializeView();
        initBaseView();
        initBarChart();
    }

    @Override
    public void initializeData() {
        super.initializeData();
        setDefaultChartData();
        setRequestChartData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_study_note_back:
                // The back button closes the screen.
                finish();
                break;
        }
    }

    public void initBaseView(){
        barChart = (BarChart) findViewById(R.id.bar_chart);
        btn_back = (ImageButton) findViewById(R.id.btn_study_note_back);
        btn_back.setOnClickListener(this);
    }

    public void initBarChart(){
        barChart.setDescription("");

        barChart.setPinchZoom(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);

        // With touch off the chart is display-only, so it cannot be dragged, scaled or
        // highlighted.
        barChart.setTouchEnabled(false);

        // 改变底部title的设置
        Legend l = barChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setYOffset(5f);
        l.setYEntrySpace(0f);
        l.setTextColor(Color.WHITE);
        l.setTextSize(16);

        XAxis x = barChart.getXAxis();
        x.setDrawAxisLine(true);
        x.setDrawGridLines(false);
        x.setTextColor(Color.WHITE);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);

        leftAxis = barChart.getAxisLeft();
        // Passing true forces exactly STEP_MAX_NO (6) labels spread evenly across the axis range,
        // instead of rounded steps.
        leftAxis.setLabelCount(STEP_MAX_NO, true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setValueFormatter(new NoDecimalWithQuotaValueFormatter());
        // No extra percentage of space is added above the highest value.
        leftAxis.setSpaceTop(0);
        // Only the left axis shows values.
        barChart.getAxisRight().setEnabled(false);
    }

    public void setDefaultChartData() {
        // A ceiling of 10 gives the all-zero placeholder bars a visible scale until real data
        // arrives.
        leftAxis.setAxisMaxValue(10f);
        xVals = new ArrayList<String>();
        for (int i = 0; i < EXERCISE_TOPIC_COUNT; i++) {
            data[i] = (int) (0);
            // For i = 0..5 this produces the labels 第1天 to 第6天.
            String tempX= "第" + (i + 1) +"天";
            xVals.add(tempX);
        }

        setBarChartData();
    }

    public void setBarChartData(){

        // Each entry pairs data[i] with x index i, so data[2] becomes the third bar, drawn under
        // xVals.get(2).
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        for (int i = 0; i < this.data.length; i++) {
            yVals.add(new BarEntry(this.data[i], i));
        }

        BarDataSet mineSet = new BarDataSet(yVals, "学习笔记增加数");
        mineSet.setDrawValues(false);
        mineSet.setColor(Color.rgb(255, 255, 255));
        // Half of each bar's slot is left as the gap between bars.
        mineSet.setBarSpacePercent(50);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();

        dataSets.add(mineSet);

        // This local name shadows the data field; it is the chart's data object, not the int
        // array.
        BarData data = new BarData(xVals, dataSets);
        barChart.setData(data);
        // Bars grow from zero over 1200 ms every time the chart is rebuilt, the placeholder draw
        // included.
        barChart.animateY(1200);
        barChart.invalidate();
    }

    public void setRequestChartData(){
        task = new AsyncTask<String , String , Map<String , Object>>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String , Object> map = new HashMap<String , Object>() ;
                map.put("sheettype",BAR_CHART_TYPE);
                Map<String , Object> result = null;
                try {
                    result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDY_NOTES_QUANTITIES_UPLIFTED, 1, map , null);
                    Log.i("","result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+result);
                } catch (JsonTransformException e) {
                    e.printStackTrace();
                    // The JsonTransformException is turned into a result map, so onPostExecute can
                    // read it like a server reply.
                    result = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return result;
            }
            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);

                int i = 0;
                xVals = new ArrayList<String>();
                boolean requestFlag = false;

                // errorCode is compared as text, so an Integer 0 or the string "0" counts as
                // success; any other value, or a missing code (which becomes "null"), takes the
                // error branch.
                if("0".equals(result.get("errorCode")+"")) {// 请求成功
                    Log.i("result",""+result);
                    ArrayList<Object> extraInfo = (ArrayList<Object>) result
                            .get("extraInfo");
                    Log.i("extraInfo:",""+extraInfo);
                    Map<String, Object> completionMap = (Map<String, Object>) result
                            .get("results");
                    Log.i("results=",""+completionMap);
                    // Expected shape: results.x is a list of maps carrying stringX (the label) and
                    // sheetNum (the count), and results.y is a list of numbers.
                    ArrayList<Map<String, Object>> x = (ArrayList<Map<String, Object>>) completionMap
                            .get("x");
                    ArrayList<Integer> y = (ArrayList<Integer>) completionMap
                            .get("y");
                    // Each x item supplies both the label and the bar height; data is resized
                    // to the number of x items so labels and entries line up.
                    StudyNoteIncreaseNumberActivity.this.data = new int[x.size()];
                    for (Map<String, Object> xItem : x) {
                        xVals.add(xItem.get("stringX").toString());
                        // sheetNum is parsed as a double and then truncated, so "3.0" and 3.7 both
                        // end up as 3.
                        StudyNoteIncreaseNumberActivity.this.data[i] = (int) Double.parseDouble(xItem.get("sheetNum")
                                .toString());
                        Log.i("data",""+ StudyNoteIncreaseNumberActivity.this.data[i]);
                        i++;

                    }
                    // The last element of y sets the axis ceiling; for example, y = [0, 5, 10, 15,
                    // 20, 25] gives a top of 25.
                    leftAxis.setAxisMaxValue((float)y.get(y.size() - 1));

                    requestFlag = true;
                    // Reports RESULT_OK to a caller that started this screen for a result; this is
                    // set only on success.
                    StudyNoteIncreaseNumberActivity.this.setResult(Activity.RESULT_OK);
                }else{
                    showToast(result.get("errorStr")+"");
                }
                // The redraw happens only on success; on failure the chart keeps the placeholder
                // bars it already holds.
                StudyNoteIncreaseNumberActivity.this.runWithFlag(requestFlag);
            }
        };
        task.execute("");
    }

    /**
     * Rebuilds the chart from the current data and xVals only when flag is true.
     */
    public void runWithFlag(boolean flag){
        if(flag){
            setBarChartData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page becoming visible to the TCAgent analytics SDK; onPause reports it
        // leaving.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
