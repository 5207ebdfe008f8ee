/*
 * Login screen that checks the phone number and password, sends them to the login endpoint on a
 * background task, and on success saves the returned auth header and user profile before finishing
 * with RESULT_OK. The layout callbacks run in order: setContentView, initializeData, then
 * initializeView, which wires the click listeners that onClick dispatches on. A successful
 * registration started from here also closes this screen with RESULT_OK. Taps on the left and
 * right views add to a tap string that checkTheCode watches, and onResume and onPause report to
 * the analytics agent.
 */
package com.talrorel.student;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.common.CheckUtils;
import com.talrorel.student.common.EncryptUtils;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.customview.MyProgressDialog;
import com.talrorel.student.model.UserHeaderInfoResult;
import com.talrorel.student.model.UserInfoResult;
import com.talrorel.student.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseTitleActivity implements View.OnClickListener {

	private Button land;
	private Button register;
	private Button weixin_login;
	private Button qq_login;
	private EditText passwordEditText;
	private EditText accountEditText;
	private ImageButton forget;
	/**
	 * Holds the most recent login task; each press of the login button that passes validation
	 * replaces it with a new one.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;
	private MyProgressDialog dg;
	/**
	 * Request code that onActivityResult matches to recognise the registration screen's result.
	 */
	private final int REQUEST_REGISTER_ID = 1000;
	/**
	 * Grows by one letter per left or right tap and is never cleared, so only its last eight
	 * letters matter to checkTheCode.
	 */
	private String code = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the shared application instance, the same object whose exit
		// is called when back is pressed.
		MyApplication.getInstance().addActivity(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls the application's exit, and every key, back or not, returns false to this
        // handler.
        if (keyCode== KeyEvent.KEYCODE_BACK ){
       		MyApplication.getInstance().exit(this);
			 return false;
        }
		return false;
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		setTitle("登录");
	}

	@Override
	public void initializeView() {
		dg = new MyProgressDialog(this);
		land = (Button) findViewById(R.id.land);
		register = (Button) findViewById(R.id.register);
		forget = (ImageButton) findViewById(R.id.forget);
		accountEditText = (EditText) findViewById(R.id.account);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);

		land.setOnClickListener(this);
		register.setOnClickListener(this);
		forget.setOnClickListener(this);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.right).setOnClickListener(this);
		super.initializeView();
	}

	public boolean isMobileNo(String mobiles){
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
		}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget:
			startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
			break;
		case R.id.land:
			// Checks run in order: length first, then empty password, then the CheckUtils format
			// test. For example, a 10-digit entry gets the first toast even when the password is
			// empty.
			if (accountEditText.getText().length() != 11) {
				this.showToast("手机号码不正确!");
			} else if (passwordEditText.getText().length() == 0) {
				this.showToast("密码不能为空！");
			} else {
				if(!CheckUtils.isMobileNO(accountEditText.getText() + "")){
					this.showToast("请输入正确的手机号");
				}else{
					login();
				}
			}
			break;
		case R.id.register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivityForResult(intent, REQUEST_REGISTER_ID);
			break;
		case R.id.left:
			// Taps L, L, R, R, L, R, R, L in a row make the string end with the sequence
			// checkTheCode looks for; earlier taps do not block it because only the ending is
			// compared.
			code +="L";
			checkTheCode();
			break;
		case R.id.right:
			code +="R";
			checkTheCode();
			break;
		default:
			break;
		}
	}
	
	// Opens the hidden settings once the left/right taps end with the secret sequence.
	private void checkTheCode(){
		// The length test keeps the suffix check from running until at least eight taps have been
		// recorded.
		if(code !=null && code.length()>=8){
			if(code.endsWith("LLRRLRRL")){
				startActivity(new Intent(LoginActivity.this, HiddenSettingActivity.class));
			}			
		}
	}
	private void login() {
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Concatenating with an empty string turns the field's text into a String before
				// it goes into the request map.
				map.put("telephone", accountEditText.getText() + "");

				// The password is sent as its MD5 hash from EncryptUtils, not as typed text.
				map.put("password", EncryptUtils.encodeMD5String("" + passwordEditText.getText()));
				Map<String, Object> resultMap;
				try {
					resultMap = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERLOGIN, 0, map, null);
				} catch (JsonTransformException e) {
					e.printStackTrace();
					// The exception message is turned into a result map so onPostExecute still
					// gets a map to read errorCode and errorStr from.
					resultMap = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return resultMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				// errorCode is compared as text, so both a numeric 0 and the string "0" count as
				// success.
				if ("0".equals("" + result.get("errorCode"))) {
					Map<String, Object> authInfo = (Map<String, Object>) ((Map<String, Object>) result
							.get("extraInfo")).get("authInfo");
					UserHeaderInfoResult userHeaderInfo = new UserHeaderInfoResult();
					userHeaderInfo.setUserid(authInfo.get("Userid") + "");
					userHeaderInfo.setLogintime(authInfo.get("Logintime") + "");
					userHeaderInfo.setCheckcode(authInfo.get("Checkcode") + "");
					// The auth fields are read from extraInfo.authInfo and stored before the
					// profile, using the key capitalisation the response sends.
					UserInfoUtils.saveLoginInfo(LoginActivity.this, userHeaderInfo);
					
					Map<String, Object> userMap = (Map<String, Object>) result
							.get("results");
					UserInfoResult userInfoResult = new UserInfoResult();
					userInfoResult.setId((Integer) userMap.get("id"));
					userInfoResult.setTelephoneLocal((String) userMap
							.get("telephoneLocal"));
					userInfoResult.setUsername((String) userMap.get("username"));
					userInfoResult.setUsernameLocal((String) userMap
							.get("usernameLocal"));
					userInfoResult.setNickname((String) userMap.get("nickname"));
					userInfoResult.setNicknameLocal((String) userMap
							.get("nicknameLocal"));
					// genre, level and gold go through their string form before parsing, so they
					// parse whether the map holds a number or a string.
					userInfoResult.setGenre(Integer.parseInt(userMap
							.get("genre") + ""));
					userInfoResult
							.setGenreLocal((String) userMap.get("genreLocal"));
					userInfoResult.setLevel(Integer.parseInt(userMap
							.get("level") + ""));
					userInfoResult.setGold(Float.parseFloat(userMap.get("gold")
							+ ""));
					userInfoResult.setLastLoginTime((String) userMap
							.get("lastLoginTime"));
					userInfoResult.setCreateTime((String) userMap
							.get("createTime"));
					userInfoResult.setModifyTime((String) userMap
							.get("modifyTime"));
					userInfoResult.setAvatar((String) userMap.get("avatar"));
					userInfoResult.setAvatarLocal((String) userMap
							.get("avatarLocal"));
					Map<String, Object> genreLocalModel = (Map<String, Object>) userMap
							.get("genreLocalModel");
					userInfoResult.setStudentNo(genreLocalModel.get("studentNO")
							+ "");
					userInfoResult.setSchoolIDLocalName(genreLocalModel
							.get("schoolIDLocalName") + "");
					userInfoResult.setCurrentAreaIDLocalName(genreLocalModel
							.get("currentAreaIDLocalName") + "");
					// A missing or non-numeric studentClass is caught and ignored, so it does not
					// stop the login from finishing.
					try{
						userInfoResult.setStudentClass(Integer.parseInt(genreLocalModel
								.get("studentClass") + ""));
					}catch (Exception e) {
					}
					UserInfoUtils.saveUserInfo(LoginActivity.this, userInfoResult);
					// The result is set before finish so the screen that started this one receives
					// RESULT_OK.
					LoginActivity.this.setResult(Activity.RESULT_OK);
					LoginActivity.this.finish();
				}else{
					// On failure the server's errorStr is shown and the screen stays open for
					// another try.
					LoginActivity.this.showToast(result.get("errorStr")+"");
				}
			}

		};
		// The argument is not read by doInBackground, which takes the phone number and password
		// from the fields directly.
		task.execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REGISTER_ID) {
			// A registration that returns RESULT_OK is passed on as this screen's own result, so
			// the user does not have to log in again.
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				LoginActivity.this.finish();
			}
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
