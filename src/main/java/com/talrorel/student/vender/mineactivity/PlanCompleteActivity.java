/*
 * Shows the user's review-plan completion as a six-bar chart and a "beat" description, and lets
 * the user share that description. initializeView binds the views and configures the chart;
 * initializeData then draws zeroed placeholder bars and starts two background requests. One
 * request fills beatDesc and its TextView. The other replaces the bar values and labels and
 * redraws. toShare reads whatever beatDesc holds at click time, so sharing before the first
 * request returns uses an empty title. The shared fields data, xVals and leftAxis are read by
 * setChartData and written by both setDefaultChartData and the chart request.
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

public class PlanCompleteActivity extends BaseTitleActivity implements View.OnClickListener {

    BarChart barChart;//柱状图
    RelativeLayout btn_back;//返回按钮
    ImageButton btnShare;//分享按钮
    /**
     * Both request methods assign this field, so after initializeData it refers only to the
     * completion-rate task.
     */
    private AsyncTask<String, String, Map<String,Object>> task;//异步任务

    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");//友盟分享

    public final int MAX_X_NO = 6; //建议X轴控件数
    public final int MAX_Y_NO = 6; //建议Y轴控件数
    private final String BAR_CHART_TYPE = "theseweeks";
    /**
     * Bar values indexed by x position; setChartData reads exactly MAX_X_NO entries, so the slots
     * not written by a response keep their previous values.
     */
    private int[] data = new int[MAX_X_NO];
    /**
     * Bar labels, paired with data by index; the chart request replaces the whole list rather than
     * clearing it.
     */
    private ArrayList<String> xVals;//X轴数值
    YAxis leftAxis;

    /**
     * Starts empty so toShare and the TextView have a non-null string before the beat request
     * succeeds.
     */
    private String beatDesc = "";

    TextView tvBeatDesc = null;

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
        // Uses leftAxis, which initBarChart assigns, so initializeView must already have run.
        setDefaultChartData();  //临时数据

        // The two requests run independently; neither waits for the other, and their results may
        // arrive in either order.
        initBeatPercent();//请求否是战胜%多少人

        setRequestedData(); //请求数据
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back://返回
                finish();
                break;
            case R.id.btn_share://分享
                toShare();
                break;
            default:
                break;
        }
    }

    private void initBaseView(){
        barChart = (BarChart) findViewById(R.id.bar_chart);
        btn_back = (RelativeLayout)findViewById(R.id.btn_back);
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
        barChart.setPinchZoom(false);//设置x轴和y轴能否同时缩放
        barChart.setTouchEnabled(false);//是否能进行触摸操作
        barChart.setDrawBarShadow(false);// 在设置了的所有条形后面的背景
        Legend legend = barChart.getLegend();
        legend.setTextColor(Color.WHITE);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);//底部居中
        legend.setTextSize(16);
        legend.setYOffset(5);
        legend.setYEntrySpace(0f);
        //得到该图表的X轴
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(Color.WHITE);
        //设置X轴的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setValueFormatter(new NoDecimalWithPercentValueFormatter());
        // Forces exactly six evenly spaced labels; with min 0 and max 100 they fall at 0, 20, 40,
        // 60, 80 and 100.
        leftAxis.setLabelCount(6, true);//固定个数
        // No headroom above the max value, so a bar equal to the axis max reaches the top edge.
        leftAxis.setSpaceTop(0f);
        barChart.getAxisRight().setEnabled(false);
    }
    //临时数据
    public void setDefaultChartData() {
        // Placeholder scale until the chart request sets the max from its response.
        leftAxis.setAxisMaxValue(100);
        xVals = new ArrayList<String>();
        for (int i = 0; i < MAX_X_NO; i++) {
            data[i] = 0;
            // Produces the labels 第1周 to 第6周 for i = 0 to 5.
            String tempX = "第" + (i+1) + "周";
            xVals.add(tempX);
        }
        // Draws the zero bars straight away, so the chart is not blank while the request is
        // pending.
        setChartData();
    }

    /*
    * 显示柱状图
    * */
    public void setChartData() {
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        for (int index = 0; index < MAX_X_NO; index++) {
            // Each entry takes its value from data and its x index from the loop, so bar i lines
            // up with label xVals[i].
            yVals.add(new BarEntry(data[index], index));
        }
        BarDataSet barDataSet = new BarDataSet(yVals, "复习计划完成度");
        barDataSet.setDrawValues(false);
        barDataSet.setColor(Color.rgb(255, 255, 255));
        // Half of each bar's slot is left as the gap between bars.
        barDataSet.setBarSpacePercent(50);
        ArrayList<BarDataSet> barDataSets = new ArrayList<BarDataSet>();
        barDataSets.add(barDataSet);
        BarData barData = new BarData(xVals, barDataSets);
        barChart.setData(barData);
        // Each call replays the 1.2-second rise, so the chart animates once for the placeholders
        // and again when real data arrives.
        barChart.animateY(1200); // 设置柱状图图标的进入动画效果
        barChart.invalidate();
    }



    /**
     * 请求成功时刷新柱状图
     */
    private void setRequestDataToChart(boolean flag){

        if (flag) {
            // When the request failed, the placeholder chart stays as it is, because the earlier
            // BarData still holds the old label list.
            setChartData();
        }
    }


    private void initBeatPercent() {//请求否是战胜%多少人
        task = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... strings) {
                Map<String,Object> info = new HashMap<String,Object>();
                Map<String,Object> result = null;
                try {
                    result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.PLAN_COMPLETION_MY_BATE_SCORE,
                            1, info, null);
                    Log.i("","result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+result);
                } catch (JsonTransformException e) {
                    e.printStackTrace();
                    // Turns the failure message into a result map, so onPostExecute gets a map to
                    // read errorStr from.
                    result = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(final Map<String, Object> result) {
                super.onPostExecute(result);
                // Concatenating with "" compares the code as text, so an Integer 0 or a string "0"
                // both pass, while a missing code becomes "null" and falls to the error branch.
                if ("0".equals("" + result.get("errorCode"))) {
                    Log.i("result", "" + result);
                    ArrayList<Object> extraInfo = (ArrayList<Object>) result.get("extraInfo");
                    Log.i("extraInfo:",""+extraInfo);
                    Map<String, Object> beatMap = (Map<String,Object>) result.get("results");
                    Log.i("results=",""+beatMap);
                    //取得已经战胜好友
                    beatDesc = beatMap.get("beatDescription").toString();
                    Log.i("beatDesc",""+beatDesc);
                    // Marks this activity's result as OK for whichever activity started it.
                    setResult(RESULT_OK);
                } else {
                    // Clears any earlier text, so a failed request shows an empty description and
                    // shares an empty title.
                    beatDesc = "";
                    showToast("" + result.get("errorStr"));
                }
                // Runs on both branches, so the TextView always matches the current beatDesc.
                tvBeatDesc.setText(beatDesc);
            }
        };
        task.execute("");
    }

    /**
     * 请求本周期的复习计划完成度数据
     */
    private void setRequestedData() {
        task = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... strings) {
                Map<String,Object> info = new HashMap<String,Object>();
                // Asks the server for the weekly sheet type defined by BAR_CHART_TYPE.
                info.put("sheettype", BAR_CHART_TYPE);
                Map<String,Object> result = null;
                try {
                    result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.PLAN_COMPLETION_MY_SUCCESS_RATE,
                            1, info, null);
                    Log.i("","result>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+result);
                } catch (JsonTransformException e) {
                    e.printStackTrace();
                    result = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(final Map<String, Object> result) {
                super.onPostExecute(result);
                int i = 0;
                boolean requestFlag = false;
                // A new list is created before success is known; on failure it stays empty, but it
                // is never drawn because requestFlag stays false.
                xVals = new ArrayList<>();
                if ("0".equals("" + result.get("errorCode"))) {
                    Log.i("result", "" + result);
                    ArrayList<Object> extraInfo = (ArrayList<Object>) result.get("extraInfo");
                    Log.i("extraInfo:",""+extraInfo);
                    Map<String, Object> completionMap = (Map<String,Object>) result.get("results");
                    Log.i("results=",""+completionMap);
                    ArrayList<Map<String,Object>> x = (ArrayList<Map<String, Object>>) completionMap.get("x");
                    ArrayList<Integer> y = (ArrayList<Integer>) completionMap.get("y");
                    Log.i("数据：",""+x);
                    // Each x item supplies one label (stringX) and one bar value (sheetNum), and i
                    // advances data in step with xVals.
                    for (Map<String,Object> xItem:x){
                        xVals.add((String) xItem.get("stringX"));
                        // Going through toString lets parseInt accept sheetNum whether the JSON
                        // gave it as text or as a number with an integral string form.
                        data[i] = Integer.parseInt(xItem.get("sheetNum").toString());
                        i++;
                    }
                    // The axis max comes from the last y element; for example, y = [0, 50, 100]
                    // gives a max of 100. y must be non-empty.
                    leftAxis.setAxisMaxValue(y.get(y.size()-1));
                    requestFlag = true;
                    setResult(RESULT_OK);
                }else {
                    showToast("" + result.get("errorStr"));
                }
                // Redraws only when the response was parsed successfully.
                setRequestDataToChart(requestFlag);
            }
        };
        task.execute("");
    }

    /*
    * 友盟分享
    * */
    private void toShare() {
// 配置需要分享的相关平台
        UMWXHandler wxHandler = new UMWXHandler(PlanCompleteActivity.this, Constant.WXAPPID, Constant.WXAPPKEY);
        // Registers handlers each time toShare runs, so they must be set up before openShare is
        // called below.
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(PlanCompleteActivity.this, Constant.WXAPPID, Constant.WXAPPKEY);
        // Same app credentials as the chat handler, but flagged to post to the moments feed
        // instead.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(PlanCompleteActivity.this, Constant.QQAPPID, Constant.QQAPPKEY);
        qqSsoHandler.addToSocialSDK();
        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(PlanCompleteActivity.this, Constant.QQAPPID, Constant.QQAPPKEY);
        qZoneSsoHandler.addToSocialSDK();

        //分享跳转的链接
        String urlone = Constant.APPURL+"share/timer-loadmybeatresult.php?id="+ UserInfoUtils.getLoginInfo(this).getUserid()+"&sheettype=thesemonths&t="+System.currentTimeMillis()/1000;

        // Changes 你 to 我 so a line addressed to the viewer reads in the first person when the
        // viewer shares it.
        String title = beatDesc.replace("你","我");


        // 分享到QQ
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(title);
        qqShareContent.setShareContent(title);
        qqShareContent.setShareImage(new UMImage(PlanCompleteActivity.this, R.mipmap.icon));
        qqShareContent.setTargetUrl(urlone);
        mController.setShareMedia(qqShareContent);
        // 分享到QQ空间
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setTitle(title);
        qzone.setShareContent(title);
        qzone.setShareImage(new UMImage(PlanCompleteActivity.this, R.mipmap.icon));
        qzone.setTargetUrl(urlone);
        mController.setShareMedia(qzone);
        WeiXinShareContent WeixinSharecontent = new WeiXinShareContent();
        WeixinSharecontent.setTitle(title);
        WeixinSharecontent.setShareContent(title);
        WeixinSharecontent.setShareImage(new UMImage(PlanCompleteActivity.this, R.mipmap.icon));
        WeixinSharecontent.setTargetUrl(urlone);
        mController.setShareMedia(WeixinSharecontent);
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(title);
        circleMedia.setShareContent(title);
        circleMedia.setShareImage(new UMImage(PlanCompleteActivity.this, R.mipmap.icon));
        circleMedia.setTargetUrl(urlone);
        mController.setShareMedia(circleMedia);

        //移除腾讯微博和新浪微博平台
        mController.getConfig().  removePlatform( SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA );

        mController.openShare(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below, so the analytics agent sees when this screen starts and
        // stops.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
