/*
 * Shows the phone-and-password login screen and turns a successful server login into stored
 * session data. onClick checks the entered number and password and calls login. login clears
 * stored login data, sends the request through LoginRegisterHttpClient and, on success, fills
 * StudentManager from the JSON reply. setVenderStudent then copies those values into the vender
 * models saved by UserInfoUtils, and the activity finishes with RESULT_OK. login_vender does the
 * same work through JsonUtils on an AsyncTask, reading plain maps, and each onResume sends a
 * logout request through the same task field.
 */
package com.talrorel.student.vender;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.vender.common.CheckUtils;
import com.talrorel.student.vender.common.EncryptUtils;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.customview.MyProgressDialog;
import com.talrorel.student.vender.model.UserInfoResult;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.xxjx.common.StudentApplication;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.bean.UserInfoData;
import com.talrorel.student.xxjx.common.model.UserHeaderInfoResult;
import com.talrorel.student.xxjx.common.network.LoginRegisterHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own clicks, so every registered view routes through the one onClick switch by view
 * id.
 */
public class LoginActivity extends BaseTitleActivity implements View.OnClickListener {

	private Button land, register,qq_login;
	private ImageButton forget;
	private Button weixin_login;

	private EditText accountEditText, passwordEditText;

	/**
	 * Request code passed to startActivityForResult for registration and matched again in
	 * onActivityResult.
	 */
	private final int REQUEST_REGISTER_ID = 1000;
	/**
	 * Progress dialog for the login_vender path; login uses progressDialog instead.
	 */
	private MyProgressDialog dg;
	/**
	 * Shared by login_vender and LoginOut, so each call replaces the previous task reference.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;
    private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers this screen with the application so it can be tracked alongside the app's
		// other activities.
		StudentApplication.getInstance().addActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key hands control to StudentApplication.exit; returning false for every key
		// still lets the default handling run.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			StudentApplication.getInstance().exit(this);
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
        // login calls show and dismiss on this dialog, so this must have run before the login
        // button can be used.
        progressDialog = new ProgressDialog(this);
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
		// The base initializeView runs last, after all views are bound and their listeners are
		// set.
		super.initializeView();
	}

	/**
	 * 判断手机格式是否正确
	 */
	public boolean isMobileNo(String mobiles) {
		// Accepts exactly 11 digits: a prefix from the listed 13x, 15x or 18x groups followed by
		// eight digits. In 15x the class excludes '4', ',' and non-digits, so 150… passes and 154…
		// fails.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	/**
	 * Records every tap on the left and right views in order; it only grows and is never reset
	 * here.
	 */
	private String code = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Each tap appends one letter, then checks whether the latest eight taps form the
			// hidden sequence.
			code += "L";
			checkTheCode();
			break;
		case R.id.right:
			code += "R";
			checkTheCode();
			break;
		case R.id.forget:
			startActivity(new Intent(this,ForgetPasswordActivity.class));
			break;
		case R.id.land:

			// Checks run in order and stop at the first failure. For "1234" only the length toast
			// appears; for eleven digits and an empty password only the password toast appears.
			if (accountEditText.getText().length() != 11) {
				showToast("手机号码不正确!");
				break;
			}
			// 密码不能为空
			if (passwordEditText.getText().length() == 0) {
				showToast("密码不能为空！");
				break;
			}
			// 手机号不正确 提示
			if (!CheckUtils.isMobileNO(accountEditText.getText() + "")) {
				showToast("请输入正确的手机号");
				break;
			}

            String telephone = accountEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            login(telephone, password);

            break;
		case R.id.register:
			Intent intent = new Intent(this, RegisterActivity.class);
			// Started for a result so that a successful registration can close this screen too, as
			// handled in onActivityResult.
			startActivityForResult(intent, REQUEST_REGISTER_ID);
			break;
		default:
			break;
		}
	}

	private void checkTheCode() {
		// Because endsWith looks only at the tail, earlier stray taps are ignored. For example
		// "RLLRRLRRL" matches, since its last eight letters are the sequence.
		if(code != null && code.length() >= 8 && code.endsWith("LLRRLRRL")){
			startActivity(new Intent(this,HiddenSettingActivity.class));
		}
	}

    /**
     * 获取接口登录
     */
    public void login(String username, String password) {

        // With no StudentManager the method returns before the dialog is shown or any stored data
        // is cleared.
        if (StudentManager.getInstance() == null)
            return;
        progressDialog.show();
        // Old login and user info and any RongIM session are cleared before the request is sent,
        // so a failed login leaves no earlier session stored.
        UserInfoUtils.clearLoginInfo(this);
        UserInfoUtils.clearUserInfo(this);
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient().logout();
        }
        LoginRegisterHttpClient loginRegisterHttpClient = new LoginRegisterHttpClient();
        loginRegisterHttpClient.login(username, password, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    // optInt yields 0 when the key is missing, so a 200 reply without errorCode
                    // takes the success branch.
                    int errorCode = response.optInt("errorCode");
                    if (errorCode == 0) {
                        Gson gson = new Gson();
                        JSONObject extraInfo = response.optJSONObject("extraInfo");
                        if (extraInfo != null) {
                            JSONObject authInfo = extraInfo.optJSONObject("authInfo");
                            // authInfo is read with optJSONObject and can be null. If extraInfo
                            // has no authInfo, no header info is stored.
                            if (authInfo != null) {
                                UserHeaderInfoResult authInfoData = gson.fromJson(authInfo.toString(), new TypeToken<UserHeaderInfoResult>() {
                                }.getType());
                                if (authInfoData != null) {
                                    StudentManager.getInstance().setUserHeaderInfoResult(authInfoData);
                                }
                            }
                        }
                        JSONObject results = response.optJSONObject("results");
                        if(results != null){
                            // results is stored in StudentManager before setVenderStudent runs,
                            // because that method reads the data back from StudentManager.
                            UserInfoData userInfoData = gson.fromJson(results.toString(), UserInfoData.class);
                            StudentManager.getInstance().setUserInfoData(userInfoData);
                            JSONObject genreLocalModelData = results.optJSONObject("genreLocalModel");
                            if (genreLocalModelData != null) {
                                UserInfoData.GenreLocalModel genreLocalModel = gson.fromJson(genreLocalModelData.toString(), UserInfoData.GenreLocalModel.class);
                                if (genreLocalModel != null) {
                                    StudentManager.getInstance().setGenreLocalModel(genreLocalModel);
                                }
                            }
                        }

                        // Runs after the StudentManager setters above, which it relies on; finish
                        // follows so the caller receives RESULT_OK.
                        setVenderStudent();

                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // 服务端返回错误，提示错误信息
                        Toast.makeText(LoginActivity.this, response.optString("errorStr"), Toast.LENGTH_SHORT).show();

                    }
                }
                // Reached for any status on success. For a non-200 status the dialog closes
                // without a toast or stored data.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(LoginActivity.this, getString(R.string.request_data_exception), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(LoginActivity.this, getString(R.string.request_data_exception), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(LoginActivity.this, getString(R.string.request_data_exception), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     *  保存信息到供应商使用的model类
     */
    private void setVenderStudent(){
        // 原接口User model的转换
        UserHeaderInfoResult userHeaderInfoResult = StudentManager.getInstance().getUserHeaderInfoResult();
        if (userHeaderInfoResult != null) {
            com.talrorel.student.vender.model.UserHeaderInfoResult userHeaderInfo = new com.talrorel.student.vender.model.UserHeaderInfoResult();
            userHeaderInfo.setUserid(userHeaderInfoResult.getUserid());
            userHeaderInfo.setLogintime(userHeaderInfoResult.getLogintime());
            userHeaderInfo.setCheckcode(userHeaderInfoResult.getCheckcode());
            UserInfoUtils.saveLoginInfo(LoginActivity.this, userHeaderInfo);
        }

        UserInfoData userInfoData = StudentManager.getInstance().getUserInfoData();
        // Without user data the header info may already be saved, but no user info is written.
        if (userInfoData == null) {
            return;
        }
        // Builds the vender UserInfoResult field by field from UserInfoData before UserInfoUtils
        // saves it.
        UserInfoResult userInfoResult = new UserInfoResult();
        userInfoResult.setId(userInfoData.getId());
        userInfoResult.setTelephoneLocal(userInfoData.getTelephoneLocal());
        userInfoResult.setUsername(userInfoData.getUsername());
        userInfoResult.setNickname(userInfoData.getNickname());
        userInfoResult.setNicknameLocal(userInfoData.getNicknameLocal());
        userInfoResult.setGenre(userInfoData.getGenre());
        userInfoResult.setGenreLocal(userInfoData.getGenreLocal());
        userInfoResult.setLevel(userInfoData.getLevel());
        userInfoResult.setGold(userInfoData.getGold());
        userInfoResult.setLastLoginTime(userInfoData.getLastLoginTime());
        userInfoResult.setCreateTime(userInfoData.getCreateTime());
        userInfoResult.setModifyTime(userInfoData.getModifyTime());
        userInfoResult.setAvatar(userInfoData.getAvatar());
        userInfoResult.setAvatarLocal(userInfoData.getAvatarLocal());
        // The student number is copied only when it is non-empty, so an empty value keeps the
        // model's default. The genre fields are copied only when getGenreLocalModel() is present.
        if (userInfoData.getGenreLocalModel() != null) {
            if (userInfoData.getGenreLocalModel().getStudentNO() != null && userInfoData.getGenreLocalModel().getStudentNO().length() > 0) {
                String studentNo = userInfoData.getGenreLocalModel().getStudentNO();
                userInfoResult.setStudentNO(studentNo);
            }
            userInfoResult.setSchoolIDLocalName(userInfoData.getGenreLocalModel().getSchoolIDLocalName());
            userInfoResult.setCurrentAreaIDLocalName(userInfoData.getGenreLocalModel().getCurrentAreaIDLocalName());
            userInfoResult.setStudentClass(userInfoData.getGenreLocalModel().getStudentClass());
        }

        // Saved with the same context and utility that login cleared at its start.
        UserInfoUtils.saveUserInfo(LoginActivity.this, userInfoResult);
    }

	private void login_vender(final String telephone, final String password) {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... arg0) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("telephone", telephone);
				// The password is passed through EncryptUtils.encodeMD5String before it is sent,
				// so the raw text is not placed in the params.
				params.put("password", EncryptUtils.encodeMD5String(password));
				Map<String, Object> result = null;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.USERLOGIN, 0, params, null);
				} catch (JsonTransformException e) {
					e.printStackTrace();
					// A JsonTransformException is turned into a result map, so onPostExecute
					// handles it like any server reply and shows its errorStr.
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
					// The value is compared as text, so an Integer 0 becomes "0" and matches.
					if("0".equals(result.get("errorCode") + "")){
						Map<String,Object> extraInfo = (Map<String, Object>) result.get("extraInfo");
						// Here extraInfo, authInfo, results and genreLocalModel are all required.
						// Each is used without a null check, and the casts need the parsed types
						// to be Map, Integer and String.
						Map<String,Object> authInfo = (Map<String, Object>) extraInfo.get("authInfo");
						com.talrorel.student.vender.model.UserHeaderInfoResult userHeaderInfo = new com.talrorel.student.vender.model.UserHeaderInfoResult();
						// String concatenation turns a missing key into the text "null", so an
						// absent Userid is saved as "null" rather than left empty.
						userHeaderInfo.setUserid(authInfo.get("Userid") + "");
						userHeaderInfo.setLogintime(authInfo.get("Logintime") + "");
						userHeaderInfo.setCheckcode(authInfo.get("Checkcode") + "");
						UserInfoUtils.saveLoginInfo(LoginActivity.this, userHeaderInfo);

						Map<String,Object> userMap = (Map<String, Object>) result.get("results");
						UserInfoResult userInfoResult = new UserInfoResult();
						userInfoResult.setId((Integer) userMap.get("id"));
						userInfoResult.setTelephoneLocal((String) userMap.get("telephoneLocal"));
						userInfoResult.setUsername((String) userMap.get("username"));
						userInfoResult.setUsernameLocal((String) userMap.get("usernameLocal"));
						userInfoResult.setNickname((String) userMap.get("nickname"));
						userInfoResult.setNicknameLocal((String) userMap.get("nicknameLocal"));
						// genre and level go through their string form and Integer.parseInt, so
						// the value must read as a whole number; gold is read with
						// Float.parseFloat.
						userInfoResult.setGenre(Integer.parseInt(userMap.get("genre") + ""));
						userInfoResult.setGenreLocal((String) userMap.get("genreLocal"));
						userInfoResult.setLevel(Integer.parseInt(userMap.get("level") + ""));
						userInfoResult.setGold((Float.parseFloat(userMap.get("gold") + "")));
						userInfoResult.setLastLoginTime((String) userMap.get("lastLoginTime"));
						userInfoResult.setCreateTime((String) userMap.get("createTime"));
						userInfoResult.setModifyTime((String) userMap.get("modifyTime"));
						userInfoResult.setAvatar((String) userMap.get("avatar"));
						userInfoResult.setAvatarLocal((String) userMap.get("avatarLocal"));

						Map<String,Object> genreLocalModel = (Map<String, Object>) userMap.get("genreLocalModel");
						// As above, a missing studentNO, school or area name is stored as the text
						// "null".
						userInfoResult.setStudentNo(genreLocalModel.get("studentNO") + "");
						userInfoResult.setSchoolIDLocalName(genreLocalModel.get("schoolIDLocalName") + "");
						userInfoResult.setCurrentAreaIDLocalName(genreLocalModel.get("currentAreaIDLocalName") + "");
						try{
							// A missing or non-numeric studentClass makes parseInt throw; the
							// exception is swallowed and the model keeps its default class.
							userInfoResult.setStudentClass(Integer.parseInt(genreLocalModel.get("studentClass") + ""));
						}catch (Exception e){}

						UserInfoUtils.saveUserInfo(LoginActivity.this, userInfoResult);

						setResult(RESULT_OK);
						finish();
					}else{
						showToast(result.get("errorStr") +"");
					}
			}
		};
		// The string argument is not read by doInBackground, which uses the captured telephone and
		// password.
		task.execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REGISTER_ID) {
			// Closes the screen only when registration itself returned RESULT_OK, passing that
			// result on to this activity's caller.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with TCAgent.onPause in onPause.
        TCAgent.onResume(this);
        if (StudentManager.getInstance() != null) {
            // City-area data is requested only while selectList is empty, so later resumes skip it
            // once the data is loaded.
            if (StudentManager.getInstance().selectList().size() == 0) {// 没有城区数据，请求一次
                StudentManager.getInstance().cityAreaInfo();
            }
        }
        // Runs on every resume, including the first one, so a logout request goes out each time
        // the screen comes to the front.
        LoginOut();
    }

    private void LoginOut(){
        task = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... arg0) {
                Map<String, Object> params = new HashMap<String, Object>();
                Map<String, Object> result = null;
                try {
                    // Sends empty params to the logout URL through the same JsonUtils helper that
                    // login_vender uses, passing 1 in the argument where login_vender passes 0.
                    result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERLOGOUT, 1, params, null);
                    Log.e("","注销》》》》》》》》》》》》》》》》》》》》》》》》"+result);
                } catch (JsonTransformException e) {
                    e.printStackTrace();
                    // As in login_vender, an exception becomes a result map so onPostExecute still
                    // receives a map.
                    result = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // The success check has an empty body, so the outcome of the logout request
                // changes nothing on screen.
                if("0".equals(result.get("errorCode") + "")){
                }
            }
        };
        task.execute("");
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the TCAgent.onResume call so each visible period of this screen is opened and
		// closed.
		TCAgent.onPause(this);
	}
}
