/*
 * Draws a six-bar chart of wrong-question increases, labelled by day. initializeView builds the
 * chart and axes. initializeData first draws six zero bars labelled 第1天 to 第6天, then requests
 * figures with sheettype "thesedays". A successful reply replaces xVals and the shared data array,
 * sets the left axis maximum from the reply's y list, sets RESULT_OK and redraws through
 * runWithFlag. A failed reply shows a toast and leaves the placeholder chart. setBarChartData
 * reads both the data field and xVals, so they must be filled before it runs.
 */
package com.talrorel.student.mineactivity;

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

public class FlawSweeperIncreaseNumberActivity extends BaseTitleActivity implements View.OnClickListener {
    BarChart barChart;
    ImageButton btn_back;
    /**
     * Sent as the sheettype request parameter; nothing in this class changes it.
     */
    private String BAR_CHART_TYPE="thesedays";
    YAxis leftAxis;
    AsyncTask<String, String, Map<String, Object>> task = null;
    private ArrayList<String> xVals;
    /**
     * Sets the number of bars, the length of data and the left axis label count.
     */
    private static final int STEP_MAX_NO=6;
    /**
     * Shared state that setDefaultChartData, the request callback and setBarChartData all read or
     * write.
     */
    private int[] data=new int[STEP_MAX_NO];
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_flaw_sweeper_increase_number_chart);
    }

    @Override
    public void initializeView() {
        super.initializeView();
        // initBaseView has to run first because initBarChart configures the barChart it finds.
        initBaseView();
        initBarChart();
    }

   @Override
    public void initializeData() {
        super.initializeData();
        // The zero-valued chart is drawn before the request starts, so six empty bars show while
        // waiting. This step relies on leftAxis having been assigned in initBarChart.
        setDefaultChartData();
        setRequestChartData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_flaw_sweeper_back:
                finish();
                break;
        }
    }
//  初始化BaseView
public void initBaseView(){
    barChart = (BarChart) findViewById(R.id.bar_chart);
    btn_back=(ImageButton) findViewById(R.id.btn_flaw_sweeper_back);
        btn_back.setOnClickListener(this);
    }
//    初始化BarChart图标
    public void initBarChart(){
        barChart.setDescription("");
        barChart.setPinchZoom(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        // With touch off, the chart cannot be dragged, zoomed or highlighted.
        barChart.setTouchEnabled(false);
//             获取图例
        Legend l = barChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setYOffset(5f);
        l.setYEntrySpace(0f);
        l.setTextColor(Color.WHITE);
        l.setTextSize(16);
//      XAxis  x轴
        XAxis x = barChart.getXAxis();
        x.setDrawAxisLine(true);
        x.setDrawGridLines(false);
        x.setTextColor(Color.WHITE);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        leftAxis = barChart.getAxisLeft();
        // The true argument forces exactly six evenly spaced labels instead of letting the library
        // choose how many.
        leftAxis.setLabelCount(STEP_MAX_NO, true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setValueFormatter(new NoDecimalWithQuotaValueFormatter());
        // With zero top space, the axis ends at the set maximum with no extra headroom above the
        // tallest bar.
        leftAxis.setSpaceTop(0);
        barChart.getAxisRight().setEnabled(false);
    }
//    设置图表默认值
    public void setDefaultChartData(){
        // Gives the all-zero placeholder chart a visible range up to 10.
        leftAxis.setAxisMaxValue(10);
        xVals=new ArrayList<String>();
        for (int i = 0; i <STEP_MAX_NO; i++) {
            data[i]=0;
            // Produces the labels 第1天 through 第6天 for i from 0 to 5.
            String tempX="第"+(i+1)+"天";
            xVals.add(tempX);
        }
        setBarChartData();
    }
//       设置图表数据
public void setBarChartData(){
    ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
    for (int i = 0; i < STEP_MAX_NO; i++) {
        // The second BarEntry argument is the x index, so bar i takes data[i] and sits under label
        // i.
        yVals.add(new BarEntry(data[i], i));
    }
    BarDataSet mineSet = new BarDataSet(yVals, "错题增加数");
    mineSet.setDrawValues(false);
    mineSet.setColor(Color.rgb(255, 255, 255));
    mineSet.setBarSpacePercent(50f);
    ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
    dataSets.add(mineSet);
    // The labels are padded up to STEP_MAX_NO when the server returned fewer items.
    while (xVals.size() < STEP_MAX_NO) {
        xVals.add("");
    }
    // This local data shadows the int array field. Padding above keeps the label count equal to
    // the six entries.
    BarData data = new BarData(xVals, dataSets);
    barChart.setData(data);
    // Bars grow upward over 1200 milliseconds each time the data is set.
    barChart.animateY(1200);
    barChart.invalidate(); // refresh
}
//    请求获取错题增加量的数据
public void setRequestChartData(){
    task=new AsyncTask<String, String, Map<String, Object>>() {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map=new HashMap<String, Object>();
            map.put("sheettype", BAR_CHART_TYPE);
            Map<String, Object> result;
            try {
                result=JsonUtils.getMapForUrlWithDefaultHeader(Constant.WRONG_QUESTIONS_QUANTITY_UPLIFTED, 1, map, null);
                Log.i("","result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+result);
            } catch (JsonTransformException e) {
                e.printStackTrace();
                result=ErrorToastUtils.errorString2map(e.getMessage());
            }
            return result;
        }
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            int i=0;
            // xVals is reset before the errorCode check. On failure no redraw follows, so the
            // chart already on screen stays as it was.
            xVals=new ArrayList<String>();
            boolean requestFlag=false;
            if("0".equals(result.get("errorCode")+"")){
                Log.i("result",""+result);
                // extraInfo and results are logged. Only results is used below.
                ArrayList<Object> extraInfo=(ArrayList<Object>) result.get("extraInfo");
                Log.i("extraInfo:",""+extraInfo);
                Map<String,Object> completionMap=(Map<String, Object>) result.get("results");
                Log.i("results=",""+completionMap);
                ArrayList<Map<String, Object>> x=(ArrayList<Map<String, Object>>) completionMap.get("x");
                ArrayList<Integer> y=(ArrayList<Integer>) completionMap.get("y");
                // Example: with four x items, data[0] to data[3] are set while data[4] and data[5]
                // keep their earlier values (zero after the defaults). setBarChartData then pads
                // xVals with two empty labels.
                for(Map<String, Object> xItem : x){
                    if(i>=STEP_MAX_NO){
                        break;
                    }
                    xVals.add(xItem.get("stringX").toString());
                    // sheetNum is parsed as a double and truncated, so 3.0 becomes 3; x items
                    // past the sixth are left out.
                    data[i]=(int)Double.parseDouble(xItem.get("sheetNum").toString());
                    Log.i("data",""+data[i]);
                    i++;
                }
                // The axis maximum comes from the last element of y. For example, y = [0, 5, 10,
                // 15] gives a maximum of 15.
                leftAxis.setAxisMaxValue(y.get(y.size()-1));
                requestFlag=true;
                // Reports success to the activity that started this one.
                setResult(RESULT_OK);
            }else{
                showToast(""+result.get("errorStr"));
            }
            // Redraws only when the reply carried errorCode "0".
            runWithFlag(requestFlag);
        }
    };
    task.execute(new String[]{""});
}
    public void runWithFlag(boolean flag){
        if(flag){
            setBarChartData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
