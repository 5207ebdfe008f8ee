/*
 * Shows and edits the study-timer settings for the current user. On start it fetches the saved
 * settings in the background and fills the account, study-mode, sound/vibration and reminder rows.
 * Each row opens a sub-screen for a result; returned values are shown at once and collected in a
 * pending map that the save button posts together with the user id. A cancelled sub-screen throws
 * away all pending changes and reloads the settings from the server. After a save or a load the
 * chosen study mode is also pushed to the home screen's timer.
 */
package com.talrorel.student.vender.timer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.home.HomeActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;
import com.talrorel.student.vender.session.SessionData;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 学习设置
 *
 */
public class TimerSettingActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * 班级账号
     */
    private TextView accountText;

    /**
     * 学习方式
     */
    private TextView studyModeText;

    /**
     * 声音和振动
     */
    private TextView voiceText;

    /**
     * 提醒消息
     */
    private TextView alertText;

    /**
     * Request codes tell onActivityResult which sub-screen returned; they only need to differ from
     * one another.
     */
    private final int studyModeRequestCode = 1000;
    private final int userIdRequestCode = 1001;
    private final int voiceRequestCode = 1002;
    private final int alertRequestCode = 1003;

    /**
     * Holds whichever load or save task was started last; a new call replaces the reference
     * without stopping the earlier task.
     */
    private AsyncTask<String, String, Map<String, Object>> task;

    private ProgressDialog progressDialog;

    /**
     * Passed to the reminder screen as the "tips" extra; filled by loading and by picking a
     * reminder.
     */
    private String noticeTips;

    /**
     * Stored as 0 or 1 and passed to the sound screen as int extras so its toggles start in the
     * current state.
     */
    private int soundOn = 0;

    private int shakeOn = 0;

    /**
     * 待提交的设置项
     */
    private SessionData settings = new SessionData();

    @Override
    public void initData() {
        setContentView(R.layout.activity_timer_setting);
    }

    @Override
    public void initViews() {
        // Views are found and the progress dialog is created before loadSettings(), since the load
        // task shows the dialog and writes into these views.
        super.initViews();
        findViewById(R.id.activity_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.activity_title)).setText("学习计时设置");

        accountText = (TextView)findViewById(R.id.timer_account_text);
        studyModeText = (TextView)findViewById(R.id.timer_study_mode_text);
        voiceText = (TextView)findViewById(R.id.timer_voice_text);
        alertText = (TextView)findViewById(R.id.timer_alert_text);

        findViewById(R.id.timer_class_account_layout).setOnClickListener(this);
        findViewById(R.id.timer_study_mode_layout).setOnClickListener(this);
        findViewById(R.id.timer_voice_layout).setOnClickListener(this);
        findViewById(R.id.timer_alert_layout).setOnClickListener(this);
        findViewById(R.id.timer_save_btn).setOnClickListener(this);

        progressDialog = new ProgressDialog(this);

        loadSettings();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_back:
                finish();
                break;
            case R.id.timer_class_account_layout:  //账号
                // The account row only opens the binding screen while the account shows the
                // unbound text; a bound account cannot be changed here.
                if(accountText.getText().toString().equals("未绑定")){
                    Intent accountIntent=new Intent(TimerSettingActivity.this,TimerAccountActivity.class);
                    startActivityForResult(accountIntent,userIdRequestCode);
                }
                break;
            case R.id.timer_study_mode_layout:
                Intent timerModeIntent =new Intent(TimerSettingActivity.this,TimerModeActivity.class);
                startActivityForResult(timerModeIntent,studyModeRequestCode);
                break;
            case R.id.timer_voice_layout:  //声音振动
                Intent voiceIntent=new Intent(TimerSettingActivity.this,TimerVoiceActivity.class);
                voiceIntent.putExtra("sound",soundOn);
                voiceIntent.putExtra("shake",shakeOn);
                startActivityForResult(voiceIntent,voiceRequestCode);
                break;
            case R.id.timer_alert_layout:  //提醒消息
                Intent alertIntent=new Intent(TimerSettingActivity.this,TimerNoticeMsgActivity.class);
                alertIntent.putExtra("tips",noticeTips);
                startActivityForResult(alertIntent,alertRequestCode);
                break;
            case R.id.timer_save_btn:
                saveSettings();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every case reads the "results", "sound" or "shake" string extras, so each sub-screen
        // must return those keys as strings with RESULT_OK.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case studyModeRequestCode:
                    settings.putData("supervisetypeinselfstudy",data.getStringExtra("results"));
                    // Study modes are coded 11, 21 and 31; any other code is still saved but
                    // leaves the label unchanged.
                    switch (Integer.parseInt(data.getStringExtra("results"))){
                        case 11:
                            studyModeText.setText("斯巴达模式");
                            break;
                        case 21:
                            studyModeText.setText("牧羊模式");
                            break;
                        case 31:
                            studyModeText.setText("扬帆模式");
                            break;
                    }
                    break;
                case userIdRequestCode:
                    settings.putData("moniuserid",data.getStringExtra("results"));
                    break;
                case voiceRequestCode:
                    // The sound screen returns "1" or "0" strings; for example sound "1" and shake
                    // "0" build the label 声音:开 震动:关 and set soundOn 1, shakeOn 0.
                    settings.putData("soundinselfstudy",data.getStringExtra("sound"));
                    settings.putData("shakeinselfstudy",data.getStringExtra("shake"));

                    String voiceStr = "";
                    if(Integer.parseInt("" + data.getStringExtra("sound"))==1){
                        voiceStr += "" +"声音:";
                        voiceStr += "开";
                    }else{
                        voiceStr += "" +"声音:";
                        voiceStr += "关";
                    }
                    soundOn = Integer.parseInt("" + data.getStringExtra("sound"));
                    if(Integer.parseInt("" + data.getStringExtra("shake"))==1){
                        voiceStr += " 震动:";
                        voiceStr += "开";
                    }else{
                        voiceStr += " 震动:";
                        voiceStr += "关";
                    }
                    shakeOn = Integer.parseInt("" + data.getStringExtra("shake"));
                    voiceText.setText("" + voiceStr);
                    break;
                case alertRequestCode:
                    noticeTips = data.getStringExtra("results");
                    settings.putData("tipsinfo",data.getStringExtra("results"));
                    alertText.setText(data.getStringExtra("results"));
                    break;
            }
        }else{
            // Any result other than RESULT_OK, including pressing back on a sub-screen, discards
            // every pending change, not only the one from that screen, and refetches from the
            // server.
            settings = new SessionData();
            loadSettings();
        }
    }

    /**
     * Posts the pending settings in the background with a progress dialog shown; the dialog is
     * closed and a toast shown when the reply arrives.
     */
    private void saveSettings(){
        task = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected Map<String, Object> doInBackground(String... strings) {
                return
                        submitSettings(strings);
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                onSaveResult(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            protected Map<String, Object> submitSettings(String... args) {
                Map<String,Object> map = new HashMap<>();
                Map<String,Object> results = null;
                map.put("userid",""+ UserInfoPreferences.getInstance().readSession().getVendorUserId());
                // Pending keys are added after "userid", so a pending key of the same name would
                // replace it; the pending map is not cleared after saving.
                map.putAll(settings.getData());
                try{
                    results = JsonUtil.request(ApiConfig.mySettingSaveUrl, 0,map,null);
                }catch (RequestException e){
                    // A request failure becomes an error map, so onPostExecute always receives a
                    // map with errorCode and errorStr to inspect.
                    results = MessageUtil.buildErrorMap(e.getMessage());
                }
                return results;
            }

            protected void onSaveResult(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // An errorCode of "0" means success; comparing as strings works whether the value
                // came back as a number or text.
                if ("0".equals("" + result.get("errorCode"))) {
                    showToast("更新成功");
                } else {
                    showToast("" + result.get("errorStr"));
                }
                // The study-mode label is mapped back to its code on the home timer even when the
                // save failed, so the home timer follows the screen rather than the server.
                if(studyModeText.getText().equals("斯巴达模式")){
                    HomeActivity.getInstance().homeTimer.studyMode=11;
                }
                if(studyModeText.getText().equals("牧羊模式")){
                    HomeActivity.getInstance().homeTimer.studyMode=21;
                }
                if(studyModeText.getText().equals("扬帆模式")){
                    HomeActivity.getInstance().homeTimer.studyMode=31;
                }
            }
        };
        task.execute("");
    }

    /**
     * Fetches the saved settings in the background and fills every row from the "results" map of
     * the reply.
     */
    private void loadSettings() {
        task = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected Map<String, Object> doInBackground(String... strings) {
                return
                        fetchSettings(strings);
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                onFetchResult(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            protected Map<String, Object> fetchSettings(String... args) {
                Map<String,Object> map = new HashMap<>();
                Map<String,Object> result = null;
                try{
                    result = JsonUtil.request(ApiConfig.mySettingUrl, 1,map,null);
                }catch(RequestException e){
                    result = MessageUtil.buildErrorMap(e.getMessage());
                }
                return result;
            }

            protected void onFetchResult(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                Map<String, Object> results = null;
                if ("0".equals("" + result.get("errorCode"))) {
                    results = (Map)result.get("results");
                    Map<String, Object> mapMoniUserIDLocal = (Map)results.get("moniUserIDLocal");
                    // A null moniUserIDLocal shows the unbound text, which is what enables the
                    // account row in onClick.
                    accountText.setText(results.get("moniUserIDLocal")==null ? "未绑定" : "" + mapMoniUserIDLocal.get("nicknameLocal"));
                    alertText.setText(results.get("tipsInfo") == null ? "未设置" : results.get("tipsInfo").toString());
                    noticeTips = (String)results.get("tipsInfo");
                    try {
                        // A missing or non-numeric mode is caught and logged, leaving the label as
                        // it was.
                        switch (Integer.parseInt("" + results.get("superviseTypeInSelfStudy"))){
                            case 11:
                                studyModeText.setText("斯巴达模式");
                                break;
                            case 21:
                                studyModeText.setText("牧羊模式");
                                break;
                            case 31:
                                studyModeText.setText("扬帆模式");
                                break;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Writes the raw code to the home screen's timer; any failure, including a
                        // missing home instance, is caught and logged.
                        HomeActivity.getInstance().homeTimer.studyMode=Integer.parseInt("" + results.get("superviseTypeInSelfStudy"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String voiceStr = "";
                    // Builds the same sound/vibration label as onActivityResult, treating 1 as on
                    // and every other number as off.
                    if(Integer.parseInt("" + results.get("soundInSelfStudy"))==1){
                        voiceStr += "" +"声音:";
                        voiceStr += "开";
                    }else{
                        voiceStr += "" +"声音:";
                        voiceStr += "关";
                    }
                    soundOn = Integer.parseInt("" + results.get("soundInSelfStudy"));
                    if(Integer.parseInt("" + results.get("shakeInSelfStudy"))==1){
                        voiceStr += " 震动:";
                        voiceStr += "开";
                    }else{
                        voiceStr += " 震动:";
                        voiceStr += "关";
                    }
                    shakeOn = Integer.parseInt("" + results.get("shakeInSelfStudy"));
                    voiceText.setText("" + voiceStr);
                } else {
                    showToast("" + result.get("errorStr"));
                }
            }
        };
        task.execute("");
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
