/*
 * Shows a bar chart of completed timer plans per week, plus a text describing how the user
 * compares, with a button to share that text. After the views are found and the chart is styled,
 * placeholder week labels with zero counts are drawn. Two background requests then run: one
 * fetches the description, and the other fetches weekly statistics that replace the labels, counts
 * and axis maximum before redrawing. initWeekLabels needs yAxis from setupChart, so initViews must
 * run before initListeners. Sharing uses whatever description has arrived, which is empty until
 * the description request succeeds.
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
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.NoDecimalWithPercentValueFormatter;
import com.talrorel.student.vender.common.RequestException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TimerPlanStatisticsActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * weekCount bars are drawn. completedCounts has dayCount (7) slots, and refreshChart reads
     * only the first weekCount of them.
     */
    public final int weekCount = 6;
    public final int dayCount = 7;
    private final String sheetTypeWeeks = "theseweeks";
    private ArrayList<String> weekLabels;
    private int[] completedCounts = new int[dayCount];
    private String labelBuffer[] = new String[weekCount];
    private AsyncTask<String, String, Map<String, Object>> loadTask;
    /**
     * Starts empty and is set by the description request; it is shown in beatDescView and used as
     * the share title and text.
     */
    private String beatDescription = "";

    @Override
    public void initData() {
        this.setContentView(R.layout.activity_timer_plan_completed);
    }

    @Override
    public void initViews() {
        super.initViews();
        // findViews must run first, because initImageLoader and setupChart use the views it
        // assigns. initImageLoader only registers this activity as click listener for the back and
        // share buttons.
        findViews();
        initImageLoader();
        setupChart();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        initWeekLabels();
        fetchBeatDescription();
        fetchWeekStatistics();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_share:
            shareBeatResult();
            break;
        case R.id.btn_back:
            finish();
            break;
        }
    }

    BarChart barChart;
    YAxis yAxis;

    /**
     * Styles a static chart: touch and pinch zoom are off, the legend and axes use white text, x
     * labels sit at the bottom, and only the left y axis is shown.
     */
    private void setupChart() {
        barChart.setDescription("");
        barChart.setDrawGridBackground(false);
        barChart.setPinchZoom(false);
        barChart.setTouchEnabled(false);
        barChart.setDrawBarShadow(false);

        Legend l = barChart.getLegend();
        l.setTextColor(Color.WHITE);

        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setTextSize(16f);
        l.setYOffset(5f);
        l.setYEntrySpace(0f);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        yAxis = barChart.getAxisLeft();
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(true);
        yAxis.setTextColor(Color.WHITE);
        // Axis labels go through NoDecimalWithPercentValueFormatter, so the placeholder maximum of 100 reads as a
        // full percentage scale.
        yAxis.setValueFormatter(new NoDecimalWithPercentValueFormatter());
        // With force set to true, exactly six labels are spread evenly over the axis range, and
        // setSpaceTop(0) adds no extra room above the highest value.
        yAxis.setLabelCount(6, true);
        yAxis.setSpaceTop(0);

        barChart.getAxisRight().setEnabled(false);
    }

    public void initWeekLabels() {
        weekLabels = new ArrayList<String>();
        yAxis.setAxisMaxValue(100);
        // Resets the first weekCount counts to zero and builds the labels 第1周 to 第6周 for the six
        // placeholder bars.
        for (int i = 0; i < weekCount; i++) {
            completedCounts[i] = 0;
            String weekStr = new StringBuilder().append("第").append(i + 1).append("周").toString();
            weekLabels.add(weekStr);
        }
        refreshChart();
    }

    /**
     * Rebuilds the whole data set from completedCounts and the current weekLabels: entry i pairs
     * count i with x index i. For example, counts [3, 0, 5, ...] give the first bar a height of 3
     * under label 0. Each call replaces the chart data and replays a 1200 ms rise animation.
     */
    public void refreshChart() {
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        for (int i = 0; i < weekCount; i++) {
            yVals.add(new BarEntry(completedCounts[i], i));
        }

        BarDataSet set = null;
        set = new BarDataSet(yVals, "计时计划完成度");
        set.setDrawValues(false);
        set.setColor(Color.rgb(255, 255, 255));
        // Half of each bar's slot is left as a gap between neighbouring bars.
        set.setBarSpacePercent(50f);
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set);

        BarData data = new BarData(weekLabels, dataSets);
        barChart.setData(data);
        barChart.animateY(1200);
        barChart.invalidate();
    }

    /**
     * Redraws only when the statistics request succeeded; on failure the chart keeps the data it
     * was last given.
     */
    private void refreshChartIfChanged(boolean should) {
        if (should == true) {
            refreshChart();
        }
    }

    RelativeLayout backButton;
    ImageButton shareButton;
    TextView beatDescView = null;

    private void findViews() {
        barChart = (BarChart) findViewById(R.id.bar_chart);
        backButton = (RelativeLayout) findViewById(R.id.btn_back);
        beatDescView = (TextView) findViewById(R.id.tv_beatDesc);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
    }

    private void initImageLoader() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void fetchBeatDescription() {
        // Runs the description request on a background thread and applies the result on the UI
        // thread. The task is stored in loadTask, which fetchWeekStatistics overwrites right
        // afterwards.
        loadTask = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> result;
                Map<String, Object> requestParam = new HashMap<String, Object>();
                try {
                    result = JsonUtil.request(ApiConfig.timerBeatResultUrl, 1, requestParam, null);
                    Log.i("", "result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + result);
                } catch (RequestException e) {
                    e.printStackTrace();
                    // A failed request becomes an error map from MessageUtil, so onPostExecute
                    // reads both outcomes through the same errorCode and errorStr keys.
                    result = MessageUtil.buildErrorMap(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // errorCode is turned into text, so only a value that prints as "0" counts as
                // success; a missing code becomes "null" and takes the error branch.
                String resultCode = "" + result.get("errorCode");
                if ("0".equals(resultCode)) {
                    Log.i("result", "" + result);
                    ArrayList<Map<String, String>> extraInfo = (ArrayList<Map<String, String>>) result.get("extraInfo");
                    Log.i("extraInfo:", "" + extraInfo);
                    Map<String, Object> results = (Map<String, Object>) result.get("results");
                    Log.i("results=", "" + results);
                    beatDescription = results.get("beatDescription").toString();
                    Log.i("beatDesc", "" + beatDescription);
                    // Reports success to the activity that started this one, if it asked for a
                    // result.
                    setResult(RESULT_OK);
                } else {
                    // On failure the description is cleared, so both the view and any later share
                    // title are empty.
                    beatDescription = "";
                    showToast("" + result.get("errorStr"));
                }
                beatDescView.setText(beatDescription);
            }

        };
        loadTask.execute("");
    }

    private void fetchWeekStatistics() {
        // Requests the statistics for the week-based sheet type and, on success, replaces the
        // labels, counts and y-axis maximum before redrawing.
        loadTask = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> result;
                Map<String, Object> requestParam = new HashMap<String, Object>();
                requestParam.put("sheettype", sheetTypeWeeks);
                try {
                    result = JsonUtil.request(ApiConfig.timerSuccessSheetUrl, 1, requestParam, null);
                    Log.i("", "result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + result);
                } catch (RequestException e) {
                    e.printStackTrace();
                    result = MessageUtil.buildErrorMap(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                boolean dataDidChange = false;
                // Labels are rebuilt from scratch on every response, even a failed one, though the
                // chart is only redrawn on success.
                weekLabels = new ArrayList<String>();
                String resultCode = "" + result.get("errorCode");
                if ("0".equals(resultCode)) {
                    Log.i("result", "" + result);
                    ArrayList<Map<String, String>> extraInfo = (ArrayList<Map<String, String>>) result.get("extraInfo");
                    Log.i("extraInfo:", "" + extraInfo);
                    Map<String, Object> results = (Map<String, Object>) result.get("results");
                    Log.i("results=", "" + results);
                    ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>) results.get("x");
                    ArrayList<Integer> yAxisData = (ArrayList<Integer>) results.get("y");
                    Log.i("数据：", "" + data);
                    int i = 0;
                    // Entry i of the x list gives the label stringX and the count sheetNum for bar
                    // i. For example, {stringX: "W1", sheetNum: "4"} yields label W1 with height
                    // 4. sheetNum is read through toString, so numbers and numeric strings both
                    // parse.
                    for (Map<String, Object> map : data) {
                        weekLabels.add((String) map.get("stringX"));
                        completedCounts[i] = Integer.parseInt(map.get("sheetNum").toString());
                        i++;
                    }
                    // The top of the y axis is taken from the last value of the y list; for
                    // example, [0, 10, 20, 30] gives 30.
                    yAxis.setAxisMaxValue(yAxisData.get(yAxisData.size() - 1));
                    dataDidChange = true;
                    setResult(RESULT_OK);
                } else {
                    showToast("" + result.get("errorStr"));
                }
                refreshChartIfChanged(dataDidChange);
            }

        };
        loadTask.execute("");
    }

    /**
     * Builds a link to the server's share page for the current user, adding a timestamp in seconds
     * (currentTimeMillis()/1000, so 1,234,567 ms becomes 1234). It then opens the share panel for
     * four platforms, with the description as title and text and the app logo as the image.
     */
    private void shareBeatResult() {
        String baseUrl = ApiConfig.baseUrl;
        final String shareTitle;
        SHARE_MEDIA[] sharePlatforms;
        String shareUrl = baseUrl + "share/timer-loadmybeatresult.php?id=" + UserInfoPreferences.getInstance().readSession().getVendorUserId() + "&sheettype=thesemonths&sheettype=thesemonths&t=" + System.currentTimeMillis() / 1000
                + "";
        // Every 你 in the description is replaced by 我 before sharing.
        shareTitle = beatDescription.replace("你", "我");
        sharePlatforms = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };
        UMImage image = new UMImage(this, R.drawable.logo);
        new ShareAction(this).setDisplayList(sharePlatforms).withText(shareTitle).withTitle(shareTitle).withTargetUrl(shareUrl).withMedia(image).open();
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
