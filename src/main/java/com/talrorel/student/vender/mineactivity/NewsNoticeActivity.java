/*
 * Shows and edits the device's notification settings: sound and shake switches plus three push
 * categories kept as a list of denied type codes. loadSettings fetches the current settings in the
 * background, sets each toggle from them and only then attaches the change listener, so the
 * initial setChecked calls send nothing back. After that, each toggle change posts an update
 * through saveSetting for sound and shake, or through saveDenyTypes for the push categories; both
 * include the push device token. The message toggle also mirrors its state into HomeActivity's
 * receiveMessages flag.
 */
package com.talrorel.student.vender.mineactivity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.home.HomeActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;
import com.tencent.android.tpush.XGPushConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新消息提醒
 * 
 */
public class NewsNoticeActivity extends BaseTitleActivity implements
        CompoundButton.OnCheckedChangeListener {
	private ToggleButton voiceToggle;
	private ToggleButton shakeToggle;
	private ToggleButton pushToggle;
	private ToggleButton messageToggle;
	private ToggleButton fansToggle;
	private ToggleButton reviewToggle;
	
	/**
	 * Denied push type codes as strings: messageToggle maps to "19", fansToggle to "117" and
	 * reviewToggle to "115", and a toggle is on when its code is absent from this list.
	 */
	private List<String> denyPushTypes;
	/**
	 * Static and shared by the load and both save paths; each request replaces it with the newest
	 * task.
	 */
	public static AsyncTask<String, String, Map<String, Object>> currentTask;

	@Override
	public void initData() {

		setContentView(R.layout.activity_news_notice);
 
	}

	@Override
	public void initListeners() {

		super.initListeners();

		setTitle("新消息提醒");
		

	}

	@Override
	public void initViews() {

		super.initViews();
        
		voiceToggle = (ToggleButton) findViewById(R.id.voice_btn);
		shakeToggle = (ToggleButton) findViewById(R.id.shake_btn);
		messageToggle = (ToggleButton) findViewById(R.id.message_btn);
		fansToggle = (ToggleButton) findViewById(R.id.fans_btn);
		reviewToggle = (ToggleButton) findViewById(R.id.review_btn);

		loadSettings();
	}
	
	/**
	 * Called only after a successful load, which has already created denyPushTypes, so the list is
	 * non-null whenever onCheckedChanged reads it.
	 */
	private void bindListeners(){
		// 按钮加载监听
    	voiceToggle.setOnCheckedChangeListener(this);
    	shakeToggle.setOnCheckedChangeListener(this);
    	messageToggle.setOnCheckedChangeListener(this);
    	fansToggle.setOnCheckedChangeListener(this);
    	reviewToggle.setOnCheckedChangeListener(this);
	}
	
	public void loadSettings(){
		currentTask = new AsyncTask<String, String, Map<String, Object>>(){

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
				
				Map<String, Object> dataMap = null;
				try {
					dataMap = JsonUtil.request(ApiConfig.myDeviceUrl, 1, paramsMap, null);
				} catch (RequestException e) {
					dataMap = MessageUtil.buildErrorMap(e.getMessage());
				}
				return dataMap;
			}

			protected void handleResult(Map<String, Object> dataMap){
				super.onPostExecute(dataMap);
				if ("0".equals("" + dataMap.get("errorCode"))) {
					Map<String, Object> results = (Map<String, Object>) dataMap.get("results");

					// isSound and isShake must be integer text; any non-zero value such as 1 turns
					// the switch on, and 0 turns it off.
					if(Integer.parseInt(""+results.get("isSound")) != 0){
						voiceToggle.setChecked(true);
					}else{
						voiceToggle.setChecked(false);
					}
					
					if(Integer.parseInt(""+ results.get("isShake")) != 0){
						shakeToggle.setChecked(true);
					}else{
						shakeToggle.setChecked(false);
					}
					
					// Codes are appended to any list already held, so calling loadSettings again
					// adds the server's codes on top of the existing ones.
					if(denyPushTypes == null){
						denyPushTypes = new ArrayList<String>();
					}
					List<String> typeList = (List<String>) results.get("denyPushTypesLocal");

					for(int i = 0; i < typeList.size(); i ++){
						// Each code is stored in its text form, so an Integer 19 becomes "19" and
						// matches the checks below, whereas 19.0 would become "19.0" and would
						// not.
						denyPushTypes.add(""+typeList.get(i));
					}
					
					Log.e("", "typeList --> " + denyPushTypes);
					
					// With an empty deny list, the three push toggles keep their layout state
					// instead of being set here.
					if(denyPushTypes != null && denyPushTypes.size() > 0){
						if(denyPushTypes.contains("19")){
							messageToggle.setChecked(false);
							HomeActivity.getInstance().receiveMessages = false;
						}else{
							messageToggle.setChecked(true);
							HomeActivity.getInstance().receiveMessages = true;
						}
						
						if(denyPushTypes.contains("117")){
							fansToggle.setChecked(false);
						}else{
							fansToggle.setChecked(true);
						}
						
						if(denyPushTypes.contains("115")){
							reviewToggle.setChecked(false);
						}else{
							reviewToggle.setChecked(true);
						}
					}
					// The listener is attached after all the setChecked calls above, so loading
					// never triggers onCheckedChanged; after a failed load no listener is set and
					// the toggles save nothing.
					bindListeners();
				} else {
					showToast("" + dataMap.get("errorStr"));
				}
			}
		};
		currentTask.execute("");
	}
	
	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Sound and shake each send a single key with 1 or 0 through saveSetting; for example,
        // turning sound off posts issound=0.
        if(buttonView==voiceToggle){//声音
            if(isChecked){
            	saveSetting("issound", 1);
            }else{
            	saveSetting("issound", 0);
            }
        }

        if(buttonView == shakeToggle){//震动
            if(isChecked){
            	saveSetting("isshake", 1);
            }else{
            	saveSetting("isshake", 0);
            }
        }
        
        // For each push toggle the code is removed first, then re-added only when switched off,
        // with a contains check so this path does not add a second copy; the whole list is then
        // sent.
        if(buttonView == messageToggle){//新消息通知
        	removeDenyType("19");
            if(isChecked){
            	removeDenyType("19");
            	HomeActivity.getInstance().receiveMessages = true;
            }else{
            	if(!denyPushTypes.contains("19"))
            		denyPushTypes.add("19");
            	HomeActivity.getInstance().receiveMessages = false;
            }
            saveDenyTypes();
        }
        
        if(buttonView == fansToggle){//新粉丝通知
        	removeDenyType("117");
        	if(isChecked){
        		removeDenyType("117");
        	}else{
        		if(!denyPushTypes.contains("117"))
            		denyPushTypes.add("117");
        	}
        	saveDenyTypes();
        }
        
        if(buttonView == reviewToggle){//审核结果通知
        	removeDenyType("115");
        	if(isChecked){
        		removeDenyType("115");
        	}else{
        		if(!denyPushTypes.contains("115"))
            		denyPushTypes.add("115");
        	}
            saveDenyTypes();
        }

    }
	
	/**
	 * Walks the list by index, logging each entry it visits and removing entries equal to type.
	 */
	private void removeDenyType(String type){
		for(int i = 0; i < denyPushTypes.size(); i ++){
        	Log.e("", ""+denyPushTypes.get(i));
        	if(denyPushTypes.get(i).equals(type)){
        		denyPushTypes.remove(i);
        	}
		}
	}
	
	/**
	 * Sends the full deny list rather than only the single change.
	 */
	private void saveDenyTypes(){
		currentTask = new AsyncTask<String, String, Map<String, Object>>(){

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
				StringBuffer typeBuffer = new StringBuffer();
				
				// Joins the codes with commas and no trailing separator, so ["19", "115"] becomes
				// 19,115, and an empty list sends an empty value.
				for(int i = 0; i < denyPushTypes.size(); i ++){
					if(typeBuffer.length() > 0){
						typeBuffer.append(",");
					}
					typeBuffer.append(""+denyPushTypes.get(i));
				}
				Log.e("", "typeList --> " + denyPushTypes);
				paramsMap.put("denypushtypes", typeBuffer);
				// Both save paths send the push token under devicetoken alongside the changed
				// values.
				paramsMap.put("devicetoken", XGPushConfig.getToken(StudentApplication.getInstance().getApplicationContext()));
				
				Map<String, Object> dataMap = null;
				try {
					dataMap = JsonUtil.request(ApiConfig.deviceUpdateUrl, 0, paramsMap, null);
					Log.e("", "\u8bbe\u5907\u8be6\u60c5\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b" + dataMap);
				} catch (RequestException e) {
					dataMap = MessageUtil.buildErrorMap(e.getMessage());
				}
				return dataMap;
			}

			protected void handleResult(Map<String, Object> dataMap){
				super.onPostExecute(dataMap);
				// A success needs no UI change because the toggle already shows the new state;
				// only failures are reported, and the toggle is not reverted.
				if ("0".equals("" + dataMap.get("errorCode"))) {
				} else {
					showToast("" + dataMap.get("errorStr"));
				}
			}
		};
		currentTask.execute("");
	}
	
	private void saveSetting(final String key, final int value){
		currentTask = new AsyncTask<String, String, Map<String, Object>>(){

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
				// The value is sent as text, so 1 becomes "1".
				paramsMap.put(key, ""+value);
				paramsMap.put("devicetoken", XGPushConfig.getToken(StudentApplication.getInstance().getApplicationContext()));
				
				Map<String, Object> dataMap = null;
				try {
					dataMap = JsonUtil.request(ApiConfig.deviceUpdateUrl, 0, paramsMap, null);
				} catch (RequestException e) {
					dataMap = MessageUtil.buildErrorMap(e.getMessage());
				}
				return dataMap;
			}

			protected void handleResult(Map<String, Object> dataMap){
				super.onPostExecute(dataMap);
				if ("0".equals("" + dataMap.get("errorCode"))) {
				} else {
					showToast("" + dataMap.get("errorStr"));
				}
			}
		};
		currentTask.execute("");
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
