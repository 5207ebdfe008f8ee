/*
 * Registration screen: the user enters a phone number, an SMS verification code and a password,
 * and the screen asks the server to text a code, counts down before another request is allowed,
 * and registers the account. Two submit buttons send the same request to Constant.UserAdd, with
 * the password hashed and genre "11". On success, both save the returned login header and user
 * profile through UserInfoUtils. button_r_l then finishes with RESULT_OK. button_i_i instead opens
 * CompleteActivity and finishes only when that screen returns RESULT_OK. The three request methods
 * share the task field and the progress dialog dg.
 */
package com.talrorel.student;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.common.CheckUtils;
import com.talrorel.student.common.EncryptUtils;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.customview.MyProgressDialog;
import com.talrorel.student.mineactivity.WebViewActivity;
import com.talrorel.student.model.UserHeaderInfoResult;
import com.talrorel.student.model.UserInfoResult;
import com.talrorel.student.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseTitleActivity implements View.OnClickListener{

	/**
	 * These fields are read inside doInBackground, so request parameters come from the text as it
	 * is when the worker thread runs.
	 */
	private EditText						phoneEditText,checkCodeEditText,passwordEditText;
	private Button sendVerifyCode,button_r_l,button_i_i;
	/**
	 * The verification-code and register-and-finish requests show this in onPreExecute and dismiss
	 * it in onPostExecute; organizingdata never shows it.
	 */
	private MyProgressDialog dg;
	/**
	 * Request code for CompleteActivity, checked in onActivityResult.
	 */
	private final int REQUETST_INFO_ID=3000;
	private final int REQUETST_LOGIN_ID=2000;
	private TextView fuwutiankuan;
	/**
	 * Holds only the most recently started request; each request method overwrites it.
	 */
	AsyncTask<String, String, Map<String, Object>>				task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_register);
	}
	@Override
	public void initializeData() {
		super.initializeData();
		setTitle("注册");
	}
	@Override
	public void initializeView() {
		super.initializeView();
		dg=new MyProgressDialog(this);
		sendVerifyCode = (Button) findViewById(R.id.sendVerifyCode);
		button_r_l = (Button) findViewById(R.id.button_r_l);
		button_i_i = (Button) findViewById(R.id.button_i_i);
		
		phoneEditText = (EditText) findViewById(R.id.et_phone);
		checkCodeEditText = (EditText) findViewById(R.id.et_auth_code);
		passwordEditText = (EditText) findViewById(R.id.et_password);
		
		findViewById(R.id.fuwutiaokuan).setOnClickListener(this);
		sendVerifyCode.setOnClickListener(this);
		button_r_l.setOnClickListener(this);
		button_i_i.setOnClickListener(this);
	}
	/**
	 *  验证手机格式
	 */
	public boolean isMobileNo(String mobiles) {
		// Accepts 11 digits starting 13x, 15x with x any digit but 4, or 18 followed by 0 or 5-9;
		// for example 13812345678 matches, while 15412345678 fails.
		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);  
		Matcher m = p.matcher(mobiles); 
		return m.matches();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendVerifyCode:
			// The length check runs first so a short number gets its own message before the format
			// check.
			if(phoneEditText.getText().length()!=11){
				showToast("手机号码为11位!");
				return;
			}
			if(!CheckUtils.isMobileNO(phoneEditText.getText()+"")){
				showToast("请输入正确的手机号");
				return;
			}else{
				// The button is disabled and dimmed (alpha 120 of 255) as soon as the request
				// starts, whether or not it succeeds, and stays so until the 60-second MyCount
				// finishes.
				sendVerifyCode();
				sendVerifyCode.setClickable(false);
				sendVerifyCode.getBackground().setAlpha(120);
				MyCount count=new MyCount(60*1000, 1000);
				count.start();
			}
			break;
		case R.id.fuwutiaokuan:
			Intent intent=new Intent(this,WebViewActivity.class);
			// Extra "type" with value 6 tells WebViewActivity which page to load.
			intent.putExtra("type", 6);
			startActivity(intent);
			break;
		case R.id.button_r_l:
			// Checks run in order and the first failure shows a toast and returns; the code must
			// be exactly 6 characters and the password at least 6, so "abc12" is rejected.
			if(!CheckUtils.isMobileNO(phoneEditText.getText()+"")){
				showToast("请输入正确的手机号");
				return;
			}
			if(checkCodeEditText.getText().length()!=6){
				showToast("验证码不正确");
				return;
			}
			if(passwordEditText.getText().length()==0){
				showToast("请输入您的密码");
				return;
			}
			if(passwordEditText.getText().length()<6){
				showToast("您的密码长度不够");
				return;
			}
			registerLoging();
			break;
		case R.id.button_i_i:
			// This path checks only that the number has 11 characters, not its format through
			// CheckUtils.
			if(phoneEditText.getText().length()!=11){
				showToast("手机号码不正确!");
				return;
			}
			if(checkCodeEditText.getText().length()!=6){
				showToast("验证码不正确");
				return;
			}
			if(passwordEditText.getText().length()==0){
				showToast("请输入您的密码");
				return;
			}
			if(passwordEditText.getText().length()<6){
				showToast("您的密码长度不够");
				return;
			}
			organizingdata();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 登录指导个人信息
	 */
	private void organizingdata() {
		// Sends the same registration request as registerLoging but without the progress dialog,
		// and on success continues to CompleteActivity instead of finishing.
		task=new AsyncTask<String, String, Map<String,Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<>();
				map.put("telephone", phoneEditText.getText()+"");
				map.put("verifycode", checkCodeEditText.getText()+"");
				// Only the hash from EncryptUtils.encodeMD5String goes into the request; the plain
				// password is not put in the map.
				map.put("password", EncryptUtils.encodeMD5String(passwordEditText.getText()+""));
				map.put("genre", "11");
				Map<String, Object> data=null;
				try {
					data = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.UserAdd, 0, map, null);
					Log.e("", "" + Constant.APPURL);
				} catch (JsonTransformException e) {
					// A failed call is turned into a map, so onPostExecute can always read
					// errorCode and errorStr.
					data = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return data;
			}
			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// Concatenating with "" makes an Integer 0 and a String "0" both compare equal to
				// "0"; a missing key becomes "null" and is treated as failure.
				if("0".equals(result.get("errorCode")+"")){
					Log.e("", result.get("errorCode")+"");
					// authInfo, nested under extraInfo, supplies the login header, which is saved
					// before the profile.
					Map<String, Object> map=(Map<String, Object>)((Map<String, Object>)result.get("extraInfo")).get("authInfo");
					UserHeaderInfoResult userHeader=new UserHeaderInfoResult();
					userHeader.setUserid(map.get("Userid")+"");
					userHeader.setLogintime(map.get("Logintime")+"");
					userHeader.setCheckcode(map.get("Checkcode")+"");
					UserInfoUtils.saveLoginInfo(RegisterActivity.this, userHeader);
					Map<String, Object> infomap=(Map<String, Object>)result.get("results");
					UserInfoResult user=new UserInfoResult();
					user.setId((Integer)infomap.get("id")); 
					user.setTelephoneLocal((String)infomap.get("telephoneLocal")); 
					user.setUsername((String)infomap.get("username")); 
					user.setUsernameLocal((String)infomap.get("usernameLocal")); 
					user.setNickname((String)infomap.get("nickname")); 
					user.setNicknameLocal((String)infomap.get("nicknameLocal")); 
					// Parsing the string form accepts gold whether the JSON gave a number or a
					// string.
					user.setGold(Integer.parseInt(infomap.get("gold")+"")); 
					user.setMoney((String)infomap.get("money"));  
					user.setGenre((Integer)infomap.get("genre")); 
					user.setGenreLocal((String)infomap.get("genreLocal")); 
					Map<String, Object> genreLocalModel=(Map<String, Object>)infomap.get("genreLocalModel");
					// A null or empty studentClass is stored as 0; any other value is cast to
					// Integer, and if the cast throws, studentClass is left unset.
					if(genreLocalModel.get("studentClass")==null||genreLocalModel.get("studentClass").equals("")){
						user.setStudentClass(0);
					}else{
						try {
							user.setStudentClass((Integer)genreLocalModel.get("studentClass"));
						} catch (Exception e) {
						}
					}
					user.setLevel((Integer)infomap.get("level"));
					user.setLastLoginTime((String)infomap.get("lastLoginTime"));
					user.setCreateTime((String)infomap.get("createTime"));
					user.setModifyTime((String)infomap.get("modifyTime"));
					user.setAvatar((String)infomap.get("avatar"));
					/////////////////////////////存储用户信息
					UserInfoUtils.saveUserInfo(RegisterActivity.this, user);
					// Profile is saved before CompleteActivity opens, so that screen can read it.
					updateUserInfo();
				}else{
					showToast(result.get("errorStr")+"");
				}
			}
		};
		task.execute("");
	}
	/** 更新个人信息 */
	private void updateUserInfo() {
		Intent intent=new Intent(this,CompleteActivity.class);
		startActivityForResult(intent, REQUETST_INFO_ID);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from CompleteActivity finishes this screen; a cancelled result leaves the
		// user here.
		if(resultCode==Activity.RESULT_OK){
			if(requestCode==REQUETST_INFO_ID){
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}
	/**
	 * 注册登录
	 */
	private void registerLoging() {
		task=new AsyncTask<String, String, Map<String,Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<>();
				map.put("telephone", phoneEditText.getText()+"");
				map.put("verifycode", checkCodeEditText.getText()+"");
				map.put("password", EncryptUtils.encodeMD5String(passwordEditText.getText()+""));
				map.put("genre", "11");
				Map<String, Object> data=null;
				try {
					data = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.UserAdd, 0, map, null);
					Log.e("", "" + Constant.UserAdd);
				} catch (JsonTransformException e) {
					data = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return data;
			}
			@SuppressWarnings({ "unchecked" })
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// Dismissed before the result is checked, so both branches close the dialog.
				dg.dismiss();
				if("0".equals(result.get("errorCode")+"")){
					Log.e("", result.get("errorCode")+"");
					Map<String, Object> map=(Map<String, Object>)((Map<String, Object>)result.get("extraInfo")).get("authInfo");
					UserHeaderInfoResult userHeader=new UserHeaderInfoResult();
					userHeader.setUserid(map.get("Userid")+"");
					userHeader.setLogintime(map.get("Logintime")+"");
					userHeader.setCheckcode(map.get("Checkcode")+"");
					UserInfoUtils.saveLoginInfo(RegisterActivity.this, userHeader);
					Map<String, Object> infomap=(Map<String, Object>)result.get("results");
					UserInfoResult user=new UserInfoResult();
					user.setId((Integer)infomap.get("id")); 
					user.setTelephoneLocal((String)infomap.get("telephoneLocal")); 
					user.setUsername((String)infomap.get("username")); 
					user.setUsernameLocal((String)infomap.get("usernameLocal")); 
					user.setNickname((String)infomap.get("nickname")); 
					user.setNicknameLocal((String)infomap.get("nicknameLocal")); 
					// Here gold goes through Float.parseFloat, while genre and level are parsed
					// from their string forms.
					user.setGold(Float.parseFloat(infomap.get("gold")+"")); 
					user.setGenre(Integer.parseInt(infomap.get("genre")+"")); 
					user.setGenreLocal((String)infomap.get("genreLocal")); 
					Map<String, Object> genreLocalModel=(Map<String, Object>)infomap.get("genreLocalModel");
					user.setLevel(Integer.parseInt(infomap.get("level")+""));
					user.setLastLoginTime((String)infomap.get("lastLoginTime"));
					user.setCreateTime((String)infomap.get("createTime"));
					user.setModifyTime((String)infomap.get("modifyTime"));
					user.setAvatar((String)infomap.get("avatar"));   
					// These values are concatenated with "", so a missing key is stored as the
					// text "null".
					user.setStudentNo(genreLocalModel.get("studentNO")+""); 
					user.setSchoolIDLocalName(genreLocalModel.get("schoolIDLocalName")+"");
					user.setCurrentAreaIDLocalName(genreLocalModel.get("currentAreaIDLocalName")+"");
					try {
						// A value such as "null" or "12a" throws NumberFormatException, which is
						// swallowed and leaves studentClass unset.
						user.setStudentClass(Integer.parseInt(genreLocalModel.get("studentClass")+""));
					} catch (Exception e) {
					}
					/////////////////////////////存储用户信息
					UserInfoUtils.saveUserInfo(RegisterActivity.this, user);
					// RESULT_OK tells the calling screen that registration and login completed.
					setResult(Activity.RESULT_OK);
					finish();
				}else{
					showToast(result.get("errorStr")+"");
				}
			}
		};
		task.execute("");
	}


	/**
	 * 验证码发送到服务器
	 */
	private void sendVerifyCode() {
		task=new AsyncTask<String, String, Map<String,Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<>();
				map.put("telephone", phoneEditText.getText()+"");
				// usefor 1 is sent with the phone number on every code request.
				map.put("usefor", 1);
				Map<String, Object> data=null;
				try {
					data = JsonUtils.getMapForUrlWithDefaultHeader(Constant.SmsverifySendVerifyCode, 0, map, null);
				} catch (Exception e) {
					data = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return data;
			}
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if("0".equals(""+result.get("errorCode"))){
					showToast("验证码已发送，请查看");
				}else{
					showToast(result.get("errorStr")+"");
				}
				Log.e("result", result+"");
			}
		};
		// doInBackground ignores the "do" argument.
		task.execute("do");
	}
	/**
	 * Drives the send button's countdown label; onClick builds it with 60000 ms total and 1000 ms
	 * ticks.
	 */
	class MyCount extends CountDownTimer{

		/**
		 * @param millisInFuture 到计时结束的总时长，以毫秒为单位。
		 * @param countDownInterval 接收onTick(long)回调的时间间隔，以毫秒为单位。
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * 每个计时间隔调用一次
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59400 ms remaining shows 59.
			sendVerifyCode.setText((millisUntilFinished/1000)+"秒后重新获取");
		}
		/**
		 *  计时结束后调用
		 */
		@Override
		public void onFinish() {
			sendVerifyCode.setText("获取验证码");
			sendVerifyCode.getBackground().setAlpha(255);
			sendVerifyCode.setClickable(true);
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the button on every resume; a MyCount that is still running goes on ticking
		// and rewrites the label on its next tick.
		sendVerifyCode.setText("获取验证码");
		sendVerifyCode.getBackground().setAlpha(255);
		sendVerifyCode.setClickable(true);
		// Paired with TCAgent.onPause in onPause, so each visible period of the screen is
		// reported.
		TCAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
