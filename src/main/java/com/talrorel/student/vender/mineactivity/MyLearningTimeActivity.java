/*
 * Shows a bar chart comparing the user's learning time with the average across all users over a
 * chosen range of days, weeks or months, plus three totals for the latest day, week and month, and
 * can open a share panel. On start the chart gets zero placeholders, one background request fills
 * the three totals, and runWithFlag starts two more background requests for the selected range.
 * Each range callback converts second values to hours into its own array, rebuilds the shared
 * label list and sets its own flag. setBarChartWithFlag redraws only when both flags are set, then
 * clears them. initializeView must run before initializeData, because setDefaultChartData and the
 * callbacks use leftAxis, the chart and the text views bound there.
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
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.common.TwoDecimalWithHourValueFormatter;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MyLearningTimeActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Range selectors passed through runWithFlag to the request methods; getTypeByFlag maps each
     * to the sheettype value sent to the server.
     */
    public static final int FLAG_LAST_DAY = 1;
    public static final int FLAG_LAST_WEEK = 2;
    public static final int FLAG_LAST_MONTH = 3;
    /**
     * Server values are seconds; dividing by this gives hours, e.g. 5400 / 3600 = 1.5.
     */
    public static final int HOUR_TO_SECOND_RATE = 3600;
    public static final String HOUR_UNIT = "小时";
    public static final int MAX_X_NO = 6;//表格中X轴显示数据的最大长度:

    private RelativeLayout btn_back;
    /**
     * Holds only the most recently started request, because each request method overwrites it;
     * earlier tasks keep running unreferenced.
     */
    private AsyncTask<String, String, Map<String, Object>> task;

    /**
     * Share service that toShare fills with per-platform content before opening the share panel.
     */
    final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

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
     * X-axis labels shared by both range requests; each successful callback replaces the list, so
     * the labels drawn come from whichever response arrived last.
     */
    private ArrayList<String> xVals;
    /**
     * Hours per chart slot for the user (mineTime) and for the average (avgTime), indexed the same
     * as xVals; setBarChartData reads all MAX_X_NO slots.
     */
    private float[] mineTime = new float[MAX_X_NO];
    private float[] avgTime = new float[MAX_X_NO];
    /**
     * Set by the matching callback on success and cleared by runWithFlag or after a redraw; the
     * pair makes sure the chart draws only once both series for a range are in.
     */
    private boolean flagMine = false;
    private boolean flagAvg = false;

    /**
     * Binds views first, then configures the chart, because initBarChart reads barChart, which is
     * assigned in initBaseView.
     */
    @Override
    public void initializeView() {
        super.initializeView();
        initBaseView();
        initBarChart();
    }

    /**
     * Draws zero placeholders at once so the chart is not blank, then starts the summary request
     * and the day-range request pair.
     */
    @Override
    public void initializeData() {
        super.initializeData();

        //设置默认值：
        setDefaultChartData();

        //请求最新学习数据：
        setLatestLearningTimeInfo();

        //设置表格默认显示的数据类型(FLAG_LAST_DAY,FLAG_LAST_WEEK,FLAG_LAST_MONTH)：
        runWithFlag(FLAG_LAST_DAY);
    }

    /**
     * Placeholder state: a Y-axis maximum of 1 hour, zero bars for both series, and labels 第1天
     * through 第6天 for the MAX_X_NO slots.
     */
    private void setDefaultChartData() {
        leftAxis.setAxisMaxValue((float) 1);
        xVals = new ArrayList<String>();
        for (int i = 0; i < MAX_X_NO; i++) {
            mineTime[i] = (float) 0;
            avgTime[i] = (float) 0;
            xVals.add("第" + (i + 1) + "天");
        }
        // Draws directly instead of through setBarChartWithFlag, since the flags are still false
        // at this point.
        setBarChartData();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_learning_time);
    }

    /**
     * The three range buttons reload both series for that range; the share button opens the share
     * panel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_my_learning_last_day:
                //设置显示最近一天的数据：
                runWithFlag(FLAG_LAST_DAY);
                break;
            case R.id.btn_my_learning_last_week:
                //设置显示最近一周的数据：
                runWithFlag(FLAG_LAST_WEEK);
                break;
            case R.id.btn_my_learning_last_month:
                //设置显示最近一月的数据：
                runWithFlag(FLAG_LAST_MONTH);
                break;
            case R.id.btn_share:
                toShare();
                break;
        }
    }

    /**
     * Registers WeChat, WeChat Moments, QQ and QQ Zone with the share SDK, sets the same title,
     * text, app icon and link for each, removes Tencent Weibo and Sina from the panel, and then
     * opens it.
     */
    private void toShare() {

        String appId = Constant.WXAPPID;
        String appSecret = Constant.WXAPPKEY;

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
        wxHandler.addToSocialSDK();

        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // QQ
        String appId2 = Constant.QQAPPID;
        String appKey = Constant.QQAPPKEY;
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId2, appKey);
        qqSsoHandler.addToSocialSDK();
        // QQ空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId2,
                appKey);
        qZoneSsoHandler.addToSocialSDK();


        // Share link built from the logged-in user's id and the current time in whole seconds; it
        // always asks for the month range (thesemonths), whatever range the chart is showing.
        String content = Constant.APPURL + "share/timer-loadnearesttimeinfo.php?id=" +
                UserInfoUtils.getLoginInfo(this).getUserid() + "&sheettype=thesemonths&t=" +
                System.currentTimeMillis() / 1000 + "";

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle("我的学习时间");// 分享标题
        qqShareContent.setShareContent("我的学习时间");// 分享内容
        qqShareContent.setShareImage(new UMImage(MyLearningTimeActivity.this,
                R.mipmap.icon));

        qqShareContent.setTargetUrl(content);
        mController.setShareMedia(qqShareContent);

        // QQ空间
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setTitle("我的学习时间");
        qzone.setShareContent("我的学习时间");
        qzone.setShareImage(new UMImage(MyLearningTimeActivity.this,
                R.mipmap.icon));
        qzone.setTargetUrl(content);
        mController.setShareMedia(qzone);

        // 设置微信好友分享内容
        WeiXinShareContent WeixinSharecontent = new WeiXinShareContent();
        // 设置分享文字
        WeixinSharecontent.setTitle("我的学习时间");
        WeixinSharecontent.setShareContent("我的学习时间");
        WeixinSharecontent.setShareImage(new UMImage(MyLearningTimeActivity.this,
                R.mipmap.icon));
        WeixinSharecontent.setTargetUrl(content);
        mController.setShareMedia(WeixinSharecontent);

        // 设置朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle("我的学习时间");
        circleMedia.setShareContent("我的学习时间");
        circleMedia.setShareImage(new UMImage(MyLearningTimeActivity.this,
                R.mipmap.icon));
        circleMedia.setTargetUrl(content);
        mController.setShareMedia(circleMedia);

        // Removal happens before openShare so the two platforms never appear in the panel.
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT,
                SHARE_MEDIA.SINA);
        mController.openShare(this, false);

    }

    /**
     * Looks up the chart, the three range buttons, the three total text views and the share
     * button, and routes clicks on the buttons to onClick.
     */
    public void initBaseView() {
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        barChart = (BarChart) findViewById(R.id.bar_chart);
        learningTimeLastDayBtn = findViewById(R.id.btn_my_learning_last_day);
        learningTimeLastWeekBtn = findViewById(R.id.btn_my_learning_last_week);
        learningTimeLastMonthBtn = findViewById(R.id.btn_my_learning_last_month);

        timeLastDayTv = (TextView) findViewById(R.id.tv_my_learning_time_last_day);
        timeLastWeekTv = (TextView) findViewById(R.id.tv_my_learning_time_last_week);
        timeLastMonthTv = (TextView) findViewById(R.id.tv_my_learning_time_last_month);

        btnShare = (ImageButton) findViewById(R.id.btn_share);

        learningTimeLastDayBtn.setOnClickListener(this);
        learningTimeLastWeekBtn.setOnClickListener(this);
        learningTimeLastMonthBtn.setOnClickListener(this);
        btnShare.setOnClickListener(this);

    }

    /**
     * Static chart styling: no description, no touch or zoom, legend centered under the chart,
     * white axis text, X labels at the bottom and no right axis.
     */
    public void initBarChart() {
        barChart.setDescription("");
        barChart.setPinchZoom(false);

        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);

        barChart.setTouchEnabled(false);

        Legend l = barChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setYOffset(5f);
        l.setYEntrySpace(0f);
        l.setTextColor(Color.DKGRAY);
        l.setTextSize(16f);

        XAxis x = barChart.getXAxis();
        x.setDrawAxisLine(true);
        x.setDrawGridLines(false);
        x.setTextColor(Color.WHITE);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);

        leftAxis = barChart.getAxisLeft();
        // Forces exactly six Y labels spread evenly from zero to the axis maximum, each formatted
        // by TwoDecimalWithHourValueFormatter.
        leftAxis.setLabelCount(6, true);
        leftAxis.setTextColor(Color.WHITE);//Y轴字体颜色
        leftAxis.setDrawGridLines(true);//是否显示Y轴方向坐标点
        leftAxis.setDrawAxisLine(true);//是否显示Y轴竖直线

        leftAxis.setValueFormatter(new TwoDecimalWithHourValueFormatter());
        // No extra headroom, so the top of the axis equals the maximum set in setDefaultChartData
        // or requestMineData.
        leftAxis.setSpaceTop(0);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Rebuilds both datasets from mineTime and avgTime on every call; entry i of each set sits at
     * X index i, which gives grouped bars per label.
     */
    public void setBarChartData() {
        ArrayList<BarEntry> yValsMine = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yValsAvg = new ArrayList<BarEntry>();

        for (int i = 0; i < MAX_X_NO; i++) {
            yValsMine.add(new BarEntry(mineTime[i], i));
            yValsAvg.add(new BarEntry(avgTime[i], i));
        }

        BarDataSet mineSet = new BarDataSet(yValsMine, "我的学习时间");
        mineSet.setDrawValues(false);
        mineSet.setColor(Color.rgb(164, 227, 32));
        // Zero bar spacing makes the two bars of a group touch; the gap between groups comes from
        // setGroupSpace below.
        mineSet.setBarSpacePercent(0f);

        BarDataSet avgSet = new BarDataSet(yValsAvg, "平均学习时间");
        avgSet.setDrawValues(false);
        avgSet.setColor(Color.rgb(255, 241, 0));
        avgSet.setBarSpacePercent(0f);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(mineSet);
        dataSets.add(avgSet);

        // A response may return fewer labels than MAX_X_NO; blank labels pad the list so each of
        // the six entries has one. For example, four returned labels become four names plus two
        // empty strings, and slots 4 and 5 show zero-height bars.
        while (xVals.size() < MAX_X_NO) {
            xVals.add("");
        }
        BarData data = new BarData(xVals, dataSets);
        data.setGroupSpace(50f);

        barChart.setData(data);
        // Each redraw animates the bars up over 1200 ms.
        barChart.animateY(1200);
        barChart.invalidate();
    }


    /**
     * Fetches the user's series for the given range flag; the result reaches the chart only
     * through setBarChartWithFlag.
     */
    public void requestMineData(int flag) {

        this.task = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> map = new HashMap<>();

                // An unknown flag sends an empty sheettype, since getTypeByFlag falls back to "".
                map.put("sheettype", getTypeByFlag(flag));

                Map<String, Object> result = null;
                try {
                    result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.MY_LEARNING_TIME, 1, map, null);
                    Log.i("", "result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + result);
                } catch (JsonTransformException e) {
                    e.printStackTrace();
                    // A failed request is turned into an error map, so onPostExecute takes the
                    // errorStr toast branch instead of throwing.
                    result = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // The labels are cleared even on failure; setBarChartData pads an empty list to
                // six blank labels.
                xVals = new ArrayList<String>();
                int i = 0;
                // Success is errorCode 0 as text. results.x holds one map per slot, with a label
                // in stringX and seconds in sheetNum; results.y is a list of axis values whose
                // last element is used as the axis maximum.
                if ("0".equals("" + result.get("errorCode"))) {
                    Log.i("result", "" + result);

                    ArrayList<Object> extraInfo = (ArrayList<Object>) result.get("extraInfo");
                    Log.i("extraInfo:", "" + extraInfo);

                    Map<String, Object> mineMap = (Map<String, Object>) result.get("results");
                    Log.i("results=", "" + mineMap);
                    ArrayList<Map<String, Object>> x = (ArrayList<Map<String, Object>>) mineMap.get("x");
                    ArrayList<Integer> y = (ArrayList<Integer>) mineMap.get("y");
                    Log.i("数据：", "" + x);
                    Arrays.fill(mineTime, 0f);
                    for (Map<String, Object> xItem : x) {
                        xVals.add((String) xItem.get("stringX"));
                        // Parsed through its text, so integer or decimal JSON numbers both work;
                        // for example a sheetNum of 7200 becomes 2.0 hours in that slot.
                        float doubleVal = Float.parseFloat(xItem.get("sheetNum").toString());
                        mineTime[i] = (float) (doubleVal * 1.0 / HOUR_TO_SECOND_RATE);
                        Log.i("mineTime", "" + mineTime[i]);
                        i++;
                    }

                    // Only this request sets the Y-axis maximum, from the last y value in seconds,
                    // e.g. 10800 gives 3.0 hours; the average series never changes the scale.
                    flagMine = true;

                    //设置Y轴的最大值：
                    leftAxis.setAxisMaxValue((float) (y.get(y.size() - 1).intValue() * 1.0 / HOUR_TO_SECOND_RATE));

                    // Marks a successful load in the result returned to the calling activity.
                    setResult(RESULT_OK);

                } else {
                    // Still falls through to setBarChartWithFlag, which does nothing here because
                    // this flag stays false.
                    showToast("" + result.get("errorStr"));
                }

                //根据标志上值绘图：
                setBarChartWithFlag();
            }
        };
        this.task.execute("");

    }

    /**
     * 请求全部用户的平均学习时间数据
     *
     * @param flag 请求的数据类型
     */
    public void requestAvgData(int flag) {
        // Same flow as requestMineData but against the all-users endpoint, and it fills avgTime
        // instead of mineTime.
        this.task = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> map = new HashMap<>();

                map.put("sheettype", getTypeByFlag(flag));

                Map<String, Object> result = null;
                try {
                    result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.ALL_AVG_LEARNING_TIME, 1, map, null);
                    Log.i("", "result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + result);
                } catch (JsonTransformException e) {
                    e.printStackTrace();
                    result = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // Both series rebuild the same label list, so labels from this response replace
                // those from the user request if this one returns later.
                xVals = new ArrayList<String>();
                int i = 0;
                // A failed request does not set flagAvg, so no redraw happens for this round. The
                // flag set by the other request stays true until both succeed or a new range is
                // requested.
                if ("0".equals("" + result.get("errorCode"))) {
                    Log.i("result", "" + result);

                    ArrayList<Object> extraInfo = (ArrayList<Object>) result.get("extraInfo");
                    Log.i("extraInfo:", "" + extraInfo);

                    Map<String, Object> mineMap = (Map<String, Object>) result.get("results");
                    Log.i("results=", "" + mineMap);
                    ArrayList<Map<String, Object>> x = (ArrayList<Map<String, Object>>) mineMap.get("x");
                    ArrayList<Integer> y = (ArrayList<Integer>) mineMap.get("y");
                    Log.i("数据：", "" + x);
                    // Clearing first makes sure slots beyond the returned items read zero instead
                    // of the previous range's values.
                    Arrays.fill(avgTime, 0f);
                    for (Map<String, Object> xItem : x) {
                        xVals.add((String) xItem.get("stringX"));

                        float doubleVal = Float.parseFloat(xItem.get("sheetNum").toString());
                        // Same conversion as the user series, seconds to hours, e.g. 1800 becomes
                        // 0.5.
                        avgTime[i] = (float) (doubleVal * 1.0 / HOUR_TO_SECOND_RATE);
                        Log.i("avgTime", "" + avgTime[i]);
                        i++;
                    }

                    // Unlike the user request, this branch leaves the Y-axis maximum unchanged.
                    flagAvg = true;

                    setResult(RESULT_OK);

                } else {
                    showToast("" + result.get("errorStr"));
                }

                //根据标志上值绘图：
                setBarChartWithFlag();
            }
        };
        this.task.execute("");
    }


    /**
     * Loads the totals for the latest day, week and month into the three text views; it sends no
     * parameters and does not touch the chart or the flags.
     */
    public void setLatestLearningTimeInfo() {
        this.task = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> map = new HashMap<>();

                Map<String, Object> result = null;
                try {
                    result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.LATEST_LEARNING_TIME_INFO, 1, map, null);
                    Log.i("", "result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + result);
                } catch (JsonTransformException e) {
                    e.printStackTrace();
                    result = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                if ("0".equals("" + result.get("errorCode"))) {
                    Log.i("result", "" + result);

                    ArrayList<Object> extraInfo = (ArrayList<Object>) result.get("extraInfo");
                    Log.i("extraInfo:", "" + extraInfo);

                    // results maps nearestDay, nearestWeek and nearestMonth to whole seconds.
                    Map<String, Integer> latestTimeInfoMap = (Map<String, Integer>) result.get("results");
                    Log.i("results=", "" + latestTimeInfoMap);
                    float latestDayTime = (float) (latestTimeInfoMap.get("nearestDay").intValue() * 1.0 / HOUR_TO_SECOND_RATE);
                    float latestWeekTime = (float) (latestTimeInfoMap.get("nearestWeek").intValue() * 1.0 / HOUR_TO_SECOND_RATE);
                    float latestMonthTime = (float) (latestTimeInfoMap.get("nearestMonth").intValue() * 1.0 / HOUR_TO_SECOND_RATE);

                    // Each total shows two decimals and the hour unit, e.g. 5400 seconds shows as
                    // 1.50小时.
                    timeLastDayTv.setText(twoDecimalFormat(latestDayTime) + HOUR_UNIT);
                    timeLastWeekTv.setText(twoDecimalFormat(latestWeekTime) + HOUR_UNIT);
                    timeLastMonthTv.setText(twoDecimalFormat(latestMonthTime) + HOUR_UNIT);
                    setResult(RESULT_OK);

                } else {
                    showToast("" + result.get("errorStr"));
                }
            }
        };
        this.task.execute("");
    }

    /**
     * Maps FLAG_LAST_DAY, FLAG_LAST_WEEK and FLAG_LAST_MONTH to thesedays, theseweeks and
     * thesemonths; any other value gives an empty string.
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

    /**
     * Called at the end of every range callback, success or failure; it logs both arrays and
     * redraws only on the call that finds both flags set.
     */
    public void setBarChartWithFlag() {

        for (int i = 0; i < MAX_X_NO; i++) {
            Log.i("ChartFlag-mine", "" + mineTime[i]);
            Log.i("ChartFlag-avg", "" + avgTime[i]);
        }

        // 两份数据都返回后才绘图
        if (this.flagMine && this.flagAvg) {
            setBarChartData();

            // Clearing both after a draw makes sure one more callback alone cannot trigger another
            // redraw.
            this.flagAvg = false;
            this.flagMine = false;
        }
    }


    /**
     * 分别请求全部数据和个人数据。
     *
     * @param dataType 请求的数据类型
     */
    public void runWithFlag(int dataType) {
        // Resetting before starting both requests keeps a flag left over from an earlier range,
        // such as a user series that succeeded while its average failed, from letting the first
        // new response draw a mixed chart.
        flagMine = false;
        flagAvg = false;
        // Both requests run in the background; either may finish first, and the later callback
        // does the drawing.
        requestMineData(dataType);
        requestAvgData(dataType);
    }

    /**
     * Reports the screen as resumed to the TCAgent analytics agent; it is paired with the onPause
     * call below.
     */
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(MyLearningTimeActivity.this);
    }

    protected void onPause() {
        super.onPause();
        TCAgent.onPause(MyLearningTimeActivity.this);
    }

    /**
     * Pattern gives at least one integer digit and exactly two decimals, e.g. 0.5 becomes "0.50"
     * and 12.345 becomes "12.34" or "12.35" depending on DecimalFormat's half-even rounding of the
     * float value.
     */
    private String twoDecimalFormat(float value) {
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(value);
    }
}
