/*
 * Shows and edits the logged-in student's profile. On start it fetches the profile in the
 * background and fills the text rows. Each row then opens an editor activity with its own request
 * code, a date picker or an area-wheel popup, and the chosen values collect in entity under the
 * keys the save request sends. The save button checks the required rows, posts entity with the
 * user id, and caches the returned profile. For the avatar, the camera or gallery image is
 * cropped, written to userhead.jpg on external storage, and uploaded after a token request; the
 * resulting URL also goes into entity.
 */
package com.talrorel.student.vender.mineactivity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.vender.ChooseClassActivity;
import com.talrorel.student.vender.ChooseSchooleActivity;
import com.talrorel.student.vender.InfoEditActiviy;
import com.talrorel.student.vender.address.AreaSelectBaseActivity;
import com.talrorel.student.vender.common.CircularImage;
import com.talrorel.student.vender.common.ClassUtils;
import com.talrorel.student.vender.common.EncryptUtils;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.common.TextUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.customview.MyProgressDialog;
import com.talrorel.student.vender.entity.ParameterEntity;
import com.talrorel.student.vender.model.UserInfoResult;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.common.widget.wheelView.OnWheelChangedListener;
import com.talrorel.student.common.widget.wheelView.WheelView;
import com.talrorel.student.common.widget.wheelView.adapters.ArrayWheelAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
* @ClassName: DatumActivity.java
* @Description: 用户资料
*/
public class DatumActivity extends AreaSelectBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnWheelChangedListener {

    /** 年 */
    private int mYear;
    /** 月 */
    private int mMonth;
    /** 日 */
    private int mDay;
    /** 个人信息资料填完后需要提交的参数 */
    private ParameterEntity entity = new ParameterEntity();

    /**
     * The rows that show the loaded or edited values. Until real data arrives, the nickname row
     * shows a placeholder and the other empty rows show an empty string.
     */
    private TextView nickNameTextView, studentNoTextView, signTextView, qqTextView, weixinTextView, birthdayTextView, addressTextView,
            gradeTextView, schoolTextView;
    private RadioGroup genderGroup;
    private CircularImage headImage;
    private String titleString;
    private Button register_c;
    /**
     * Set from urlPreview when the upload-token response succeeds; the same value is put into
     * entity as avatar.
     */
    private String userHeadURL = "";
    /**
     * Static, so it is shared by every instance. loadUserData, update and getQiniuToken each
     * overwrite it, so it only refers to the task started most recently.
     */
    public static AsyncTask<String, String, Map<String, Object>> task;
    /**
     * Lets onDateSet act only once per opening of the date dialog. The birthday click handler sets
     * it back to false before showing a new dialog.
     */
    private boolean isShow = false;

    /** 出生日期检验 */
    private int yearStart;
    /**
     * monthStart is zero-based like Calendar.MONTH, so it compares directly with the DatePicker's
     * monthOfYear.
     */
    private int monthStart;
    private int dayStart;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_datum);
    }

    private ImageView imageView;
    @Override
    public void initializeView() {
        // The base setup runs before this class looks up its own views.
        super.initializeView();
        titleString = getIntent().getStringExtra("title");
        dg = new MyProgressDialog(this);
        TextView tv = (TextView) findViewById(R.id.generalTitleLabel);
        if (titleString != null) {
            tv.setText(titleString);
        }
        tv.setText(getResources().getString(R.string.datadata));
        findViewById(R.id.generalTitleBackImg).setOnClickListener(this);
        headImage = (CircularImage) findViewById(R.id.register_head_imageview);
        nickNameTextView = (TextView) findViewById(R.id.register_nickname_text);
        studentNoTextView = (TextView) findViewById(R.id.register_studentno_text);
        signTextView = (TextView) findViewById(R.id.register_sign_text);
        genderGroup = (RadioGroup) findViewById(R.id.register_gender_group);
        genderGroup.setOnCheckedChangeListener(this);
        birthdayTextView = (TextView) findViewById(R.id.register_birthday_text);
        addressTextView = (TextView) findViewById(R.id.register_address_text);
        gradeTextView = (TextView) findViewById(R.id.register_grade_text);
        schoolTextView = (TextView) findViewById(R.id.register_school_text);
        qqTextView = (TextView) findViewById(R.id.register_qq_text);
        weixinTextView = (TextView) findViewById(R.id.register_weixin_text);

        // A tap on the avatar opens the camera-or-album chooser in getPicture.
        findViewById(R.id.register_head_imageview).setOnClickListener(this);
        findViewById(R.id.register_nickname_layout).setOnClickListener(this);
        // Kept as a field so reset can detach its listener once a student number exists.
        studentNOLayout = (LinearLayout) findViewById(R.id.register_studentno_layout);
        studentNOLayout.setOnClickListener(this);
        findViewById(R.id.register_sign_layout).setOnClickListener(this);
        findViewById(R.id.register_birthday_layout).setOnClickListener(this);
        findViewById(R.id.register_address_layout).setOnClickListener(this);
        findViewById(R.id.register_grade_layout).setOnClickListener(this);
        registerschoollayout = (LinearLayout) findViewById(R.id.register_school_layout);
        registerschoollayout.setOnClickListener(this);
        findViewById(R.id.datum_register_btn).setOnClickListener(this);
        findViewById(R.id.register_qq_layout).setOnClickListener(this);
        findViewById(R.id.register_weixin_layout).setOnClickListener(this);

        // 记录当前日期，作为出生日期的上限
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        // Captured once when the views are set up; every later birthday check compares against
        // this day, not against the time of the pick.
        Date mydate = new Date();
        mycalendar.setTime(mydate);
        yearStart = mycalendar.get(Calendar.YEAR);
        monthStart = mycalendar.get(Calendar.MONTH);
        dayStart = mycalendar.get(Calendar.DAY_OF_MONTH);

        // loadUserData only starts an AsyncTask, so chooseProvince runs without waiting for the
        // profile to arrive.
        loadUserData();
        chooseProvince();
    }

    private LinearLayout studentNOLayout;
    private LinearLayout registerschoollayout;

    /**
     * Any type other than 0 removes the click listener, which stops the student-number editor from
     * being reopened.
     */
    private void reset(int type) {
        // 0表示不锁，1表示锁
        if (type == 0) {
            studentNOLayout.setOnClickListener(this);
        } else {
            studentNOLayout.setOnClickListener(null);
        }
    }

    private void loadUserData() {
        // Fetches the profile off the UI thread, then fills every row in onPostExecute on the UI
        // thread.
        task = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> map = new HashMap<String, Object>();
                Log.e("", "Constant.USERGETMYDETAIL" + Constant.USERGETMYDETAIL + "Constant.appirl" + Constant.APPURL);
                try {
                    // A JsonTransformException is turned into a map by ErrorToastUtils, so
                    // onPostExecute reads errorCode and errorStr the same way on both the success
                    // and the failure path.
                    map = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERGETMYDETAIL, 0, map, null);
                    Log.e("", "\u6211\u7684\u8be6\u7ec6\u8d44\u6599\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b" + Constant.USERGETMYDETAIL);

                } catch (JsonTransformException e) {
                    map = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return map;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);

                // The code is turned into a string before comparing. A numeric 0 and the string
                // "0" both pass, and a missing code becomes "null" and leads to the error toast.
                if ("0".equals("" + result.get("errorCode"))) {
                    // results holds the general user fields; the nested genreLocalModel holds the
                    // student fields (student number, area, school and class).
                    Map<String, Object> map = (Map<String, Object>) result.get("results");
                    ImageLoader.getInstance().displayImage("" + map.get("avatarLocal"), headImage);
                    Map<String, Object> genreLocalModel = (Map<String, Object>) map.get("genreLocalModel");
                    if (map.get("nickname") == null) {
                        nickNameTextView.setText("点击输入昵称");
                    } else {
                        nickNameTextView.setText("" + map.get("nickname"));
                    }
                    // 学号
                    if (genreLocalModel.get("studentNO") == null || genreLocalModel.get("studentNO").equals("") || genreLocalModel.get("studentNO").equals("null")) {
                        // A null, empty or literal "null" student number counts as unset, and the
                        // row stays editable. update caches the number as "" + value, so a missing
                        // number is stored as "null" and still counts as unset here.
                        studentNoTextView.setText("只能设置一次，设置后不可更改");
                        reset(0);
                    } else {
                        studentNoTextView.setText("" + genreLocalModel.get("studentNO"));
                        reset(1);
                    }
                    // 个人签名
                    if (map.get("feeling") == null) {
                        signTextView.setText("20个字以内");
                    } else {
                        signTextView.setText("" + map.get("feeling"));
                    }
                    // A sex of 2 selects female and 1 selects male; any other number leaves the
                    // radio group unchecked. A missing value also leaves it unchecked.
                    if (map.get("sex") != null && Integer.parseInt("" + map.get("sex")) == 2) {
                        // check() fires onCheckedChanged because the listener was attached in
                        // initializeView, so the loaded sex is also written into entity and is
                        // sent again on save.
                        genderGroup.check(R.id.radio_woman);
                    } else if (map.get("sex") != null && Integer.parseInt("" + map.get("sex")) == 1) {
                        genderGroup.check(R.id.radio_man);
                    }
                    birthdayTextView.setText(TextUtils.valueToString(map.get("birthday")));
                    // 地址和区域id
                    if (genreLocalModel.get("currentAreaIDLocalName") == null) {
                        addressTextView.setText("");
                    } else {
                        addressTextView.setText("" + genreLocalModel.get("currentAreaIDLocalName"));
                    }
                    // The area id from the server is used when present; otherwise the inherited
                    // currentLocationId is used.
                    if (genreLocalModel.get("currentAreaID") != null) {
                        setCurrentPosition(genreLocalModel.get("currentAreaID").toString());
                    } else {
                        setCurrentPosition(currentLocationId);
                    }
                    // 学校
                    if (genreLocalModel.get("schoolIDLocalName") == null) {
                        schoolTextView.setText("");
                    } else {
                        schoolTextView.setText("" + genreLocalModel.get("schoolIDLocalName"));
                    }
                    // 年级
                    if (genreLocalModel.get("studentClass") == null) {
                        gradeTextView.setText("");
                    } else {
                        // studentClass is parsed as an int and turned into a grade label by
                        // ClassUtils.getGrade.
                        gradeTextView.setText(TextUtils.valueToString(ClassUtils.getGrade(Integer.parseInt("" + genreLocalModel.get("studentClass")))));
                    }
                    // qq
                    if (map.get("qq") == null) {
                        qqTextView.setText("");
                    } else {
                        qqTextView.setText("" + map.get("qq"));
                    }
                    // 微信
                    if (map.get("weixin") == null) {
                        weixinTextView.setText("");
                    } else {
                        weixinTextView.setText("" + map.get("weixin"));
                    }
                } else {
                    showToast("" + result.get("errorStr"));
                }

            }
        };
        // The string argument is not read by doInBackground.
        task.execute("");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Request codes used here: 1000 nickname, 1001 student number, 1002 signature, 1005
        // school, 1006 grade, 1007 QQ, 1008 WeChat. The avatar flow uses 1, 2 and 3.
        // onActivityResult matches each code to its entity key and row.
        switch (v.getId()) {
        case R.id.generalTitleBackImg:
            finish();
            break;
        case R.id.register_head_imageview:
            getPicture();
            break;
        case R.id.register_nickname_layout:
            goNickUpdate();
            break;
        case R.id.register_studentno_layout:
            goSchooleNumber();
            break;
        case R.id.register_sign_layout:
            Intent intent = new Intent(DatumActivity.this, InfoEditActiviy.class);
            intent.putExtra("title", "填写个性签名");
            intent.putExtra("type", "multi");
            intent.putExtra("hint", "请填写个性签名");
            intent.putExtra("edittype", 1);
            startActivityForResult(intent, 1002);
            break;
        case R.id.register_birthday_layout:
            // Re-arms the one-shot guard before each new dialog.
            isShow = false;
            onCreateDialog().show();
            break;
        case R.id.register_address_layout:
            // 地址选择
            readdingaddress();
            break;
        case R.id.register_school_layout:
            // School needs an area first. The chooser gets aroundid from current, the area last
            // confirmed in the popup, or else from currentLocationId; with neither, no aroundid is
            // sent.
            if (addressTextView.getText() == null || addressTextView.getText() == "") {
                showToast("请先选择地区城市");
            } else {
                intent = new Intent(this, ChooseSchooleActivity.class);
                if (current != null && current.length() > 0) {
                    intent.putExtra("aroundid", current);
                } else if (currentLocationId != null && currentLocationId.length() > 0) {
                    intent.putExtra("aroundid", currentLocationId);
                }
                startActivityForResult(intent, 1005);
            }
            break;
        case R.id.register_grade_layout:
            intent = new Intent(this, ChooseClassActivity.class);
            startActivityForResult(intent, 1006);
            break;
        // qq
        case R.id.register_qq_layout:
            intent = new Intent(this, InfoEditActiviy.class);
            intent.putExtra("title", "请输入QQ号");
            // The row's current text is passed under "ori".
            intent.putExtra("ori", qqTextView.getText());
            startActivityForResult(intent, 1007);
            break;
        // weixin
        case R.id.register_weixin_layout:
            intent = new Intent(this, InfoEditActiviy.class);
            intent.putExtra("title", "请输入微信号");
            intent.putExtra("ori", weixinTextView.getText());
            startActivityForResult(intent, 1008);
            break;
        case R.id.datum_register_btn:
            // The checks run in order (nickname, area, school, grade); the first one that fails
            // shows its toast and stops the save.
            if ("点击输入昵称" == nickNameTextView.getText()) {
                showToast("请输入昵称");
                break;
            } else if ("" == addressTextView.getText()) {
                showToast("请选择地区");
                break;
            } else if ("" == schoolTextView.getText()) {
                showToast("请选择学校");
                break;
            } else if ("" == gradeTextView.getText()) {
                showToast("请选择年级");
                break;
            } else {
                // The displayed area and school names go to update only for the local cache; the
                // request itself sends the ids stored in entity.
                String address = "" + addressTextView.getText();
                String school = "" + schoolTextView.getText();
                update(address, school);
                break;
            }
        default:
            break;
        }
    }

    /**
     * doInBackground copies entity's data, adds userid, and writes a partial local cache of the
     * edited area, school and class before the request is sent. On success onPostExecute rebuilds
     * the full cached profile from the response, saves it, returns RESULT_OK and closes the
     * screen. On failure it only shows errorStr, and the partial cache written earlier stays.
     */
    private void update(final String address, final String school) {
        task = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.putAll(entity.getData());
                // The user id comes from the stored login info, not from entity.
                map.put("userid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
                UserInfoResult userInfoResult = new UserInfoResult();
                // Only fields the user changed in this session (keys present in entity) go into
                // the early cache.
                if (entity.containsKey("currentareaid")) {
                    userInfoResult.setCurrentAreaIDLocalName(address);
                }
                if (entity.containsKey("schoolid")) {
                    userInfoResult.setSchoolIDLocalName(school);
                }
                if (entity.containsKey("studentclass")) {
                    try {
                        // If the value cannot be parsed, the exception is swallowed and the class
                        // is left unset in this cache.
                        userInfoResult.setStudentClass(Integer.parseInt("" + entity.getData().get("studentclass")));
                    } catch (Exception e) {
                    }
                }
                UserInfoUtils.saveUserInfo(DatumActivity.this, userInfoResult);
                try {
                    map = JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDENTUPDATEANDUSER, 0, map, null);
                    Log.e("", "保存后的数据" + map);
                } catch (JsonTransformException e) {
                    map = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return map;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);

                if ("0".equals("" + result.get("errorCode"))) {
                    Map<String, Object> userMap = (Map<String, Object>) result.get("results");
                    UserInfoResult userInfoResult = new UserInfoResult();
                    // id must already be an Integer. genre, level and gold are parsed from their
                    // string form, so they work whether the server sends numbers or numeric
                    // strings.
                    userInfoResult.setId((Integer) userMap.get("id"));
                    userInfoResult.setTelephoneLocal((String) userMap.get("telephoneLocal"));
                    userInfoResult.setUsername((String) userMap.get("username"));
                    userInfoResult.setUsernameLocal((String) userMap.get("usernameLocal"));
                    userInfoResult.setNickname((String) userMap.get("nickname"));
                    userInfoResult.setNicknameLocal((String) userMap.get("nicknameLocal"));
                    userInfoResult.setGenre(Integer.parseInt("" + userMap.get("genre")));
                    userInfoResult.setGenreLocal((String) userMap.get("genreLocal"));
                    userInfoResult.setLevel(Integer.parseInt("" + userMap.get("level")));
                    userInfoResult.setGold(Float.parseFloat("" + userMap.get("gold")));
                    userInfoResult.setLastLoginTime((String) userMap.get("lastLoginTime"));
                    userInfoResult.setCreateTime((String) userMap.get("createTime"));
                    userInfoResult.setModifyTime((String) userMap.get("modifyTime"));
                    userInfoResult.setAvatar((String) userMap.get("avatar"));
                    userInfoResult.setAvatarLocal((String) userMap.get("avatarLocal"));
                    Map<String, Object> genreLocalModel = (Map<String, Object>) userMap.get("genreLocalModel");
                    // "" + value turns a missing field into the text "null", and that text is what
                    // gets cached.
                    userInfoResult.setStudentNo("" + genreLocalModel.get("studentNO"));
                    userInfoResult.setSchoolIDLocalName("" + genreLocalModel.get("schoolIDLocalName"));
                    userInfoResult.setCurrentAreaIDLocalName("" + genreLocalModel.get("currentAreaIDLocalName"));
                    try {
                        // If studentClass cannot be parsed, the failure is swallowed and the class
                        // is left unset.
                        userInfoResult.setStudentClass(Integer.parseInt("" + genreLocalModel.get("studentClass")));
                    } catch (Exception e) {
                    }
                    UserInfoUtils.saveUserInfo(DatumActivity.this, userInfoResult);

                    showToast("保存成功");
                    // Tells the calling screen the profile was saved before this activity closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast("" + result.get("errorStr"));
                }

            }
        };
        task.execute("");
    }

    private void goSchooleNumber() {
        Intent intent = new Intent(DatumActivity.this, InfoEditActiviy.class);
        intent.putExtra("title", "填写学号");
        intent.putExtra("hint", "只能设置一次，设置后不可更改");
        // The student number opens the editor with edittype 0 and answers to request code 1001.
        intent.putExtra("edittype", 0);
        startActivityForResult(intent, 1001);
    }

    private void goNickUpdate() {
        Intent intent = new Intent(DatumActivity.this, InfoEditActiviy.class);
        intent.putExtra("title", "填写昵称");
        intent.putExtra("hint", "请填写用户昵称");
        // The nickname opens the editor with edittype 4 and answers to request code 1000.
        intent.putExtra("edittype", 4);
        startActivityForResult(intent, 1000);
    }

    @SuppressWarnings("deprecation")
    private void readdingaddress() {
        // Closes any popup that is still open before building a fresh one, so only one is ever
        // shown.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View view = getLayoutInflater().inflate(R.layout.pop_area_select, null);
        Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Joins the non-null levels with single spaces. For example, province P, city C
                // and district D give "P C D", and with no district the result is "P C".
                String area;
                area = "";
                if (mCurrentProviceName != null) {
                    area += mCurrentProviceName;
                }
                if (mCurrentCityName != null) {
                    area = area + " ";
                    area += mCurrentCityName;
                }
                if (mCurrentDistrictName != null) {
                    area = area + " ";
                    area += mCurrentDistrictName;
                }
                addressTextView.setText(area);
                // 获得地区的id
                entity.put("currentareaid", mCurrentAreaID);
                current = mCurrentAreaID;
                popupWindow.dismiss();
            }
        });

        // 设置显示内容
        mViewProvince = (WheelView) view.findViewById(R.id.id_province);
        mViewCity = (WheelView) view.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
        // All three wheels report to onChanged, which refreshes the lower levels.
        mViewProvince.addChangingListener(this);// 添加change事件
        mViewCity.addChangingListener(this);// 添加change事件
        mViewDistrict.addChangingListener(this);// 添加change事件

        // 判断是否有保存的数据
        if (current != null && current.length() > 0) {
            setCurrentPosition(current);
        }

        setUpData();
        // The popup is focusable and spans the full width; it is anchored at the bottom of
        // user_layout.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation((View) findViewById(R.id.user_layout), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change reloads the cities, which also reloads the districts. A city change
        // reloads only the districts, and a district change only recomputes the selected names and
        // id.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateDistricts();
        } else if (wheel == mViewDistrict) {
            updateAreas();
        }
    }

    /**
     * 设置地址数据
     */
    private void setUpData() {
        // Province data is bound first. updateCities then sets the lower wheels to their first
        // items, and upCurrentArea runs last so the saved indices override those defaults.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);// 设置可见条目数量7
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
        upCurrentArea();
    }

    /**
     * 给定当前地区Id，和当前地区name
     */
    private void updateAreas() {
        // Reads the three wheel positions and works top-down; each level that has a list
        // overwrites mCurrentAreaID. Example: if the chosen city has no district list, the id ends
        // as the city's id and the district name is null.
        int pProvinceCurrent = mViewProvince.getCurrentItem();
        int pCityCurrent = mViewCity.getCurrentItem();
        int pDistrictCurrent = mViewDistrict.getCurrentItem();

        mCurrentProviceName = chooseProvinceList.get(pProvinceCurrent).get("areaName").toString();
        // 初始化第一个父地区的id
        mCurrentAreaID = chooseProvinceList.get(pProvinceCurrent).get("id").toString();
        if (chooseCityList != null) {
            // 当选择第二个地区时，更新第二个地区的id
            mCurrentCityName = chooseCityList.get(pCityCurrent).get("areaName").toString();
            // 更新第二个父id
            mCurrentAreaID = chooseCityList.get(pCityCurrent).get("id").toString();
        } else {
            mCurrentCityName = null;
        }
        if (chooseDistrictList != null) {
            // 当选择第三个地区时，更新第三个地区的id,有些地方这个地区是null,
            mCurrentDistrictName = chooseDistrictList.get(pDistrictCurrent).get("areaName").toString();
            // 更新第三个地区的id
            mCurrentAreaID = chooseDistrictList.get(pDistrictCurrent).get("id").toString();
        } else {
            mCurrentDistrictName = null;
        }
    }

    /**
     * Moves the wheels to the inherited currentProvinceIndex, currentCityIndex and
     * currentDistrictIndex, reloading the city and district lists for those positions. A null list
     * after chooseCity or chooseDistrict means that level does not exist, and its wheel is left
     * empty.
     */
    private void upCurrentArea() {
        mViewProvince.setCurrentItem(currentProvinceIndex);
        int pCurrent = mViewProvince.getCurrentItem();
        // Any exception, such as an index outside a list, is swallowed and the wheels are left as
        // far as they got.
        try {
            chooseCity(chooseProvinceList.get(pCurrent).get("id").toString());
            if (chooseCityList != null) {
                mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, mCityDatas));
                mViewCity.setCurrentItem(currentCityIndex);
            } else {
                // 解决一级地区，二级地区为null的问题
                mViewCity.setViewAdapter(null);
            }
            int pCityCurrent = mViewCity.getCurrentItem();
            if (chooseCityList != null) {
                chooseDistrict(chooseCityList.get(pCityCurrent).get("id").toString());
                if (chooseDistrictList != null) {
                    mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, mDistrictDatas));
                    mViewDistrict.setCurrentItem(currentDistrictIndex);
                } else {
                    // 解决二级地区，三级地区为null的问题
                    mViewDistrict.setViewAdapter(null);
                }
            } else {
                // 解决二级地区为null问题
                chooseDistrictList = null;
                mViewDistrict.setViewAdapter(null);
            }
            updateAreas();
        } catch (Exception e) {
        }
    }

    /**
     * After a province change the city wheel goes back to index 0 before the districts are
     * reloaded, so the city index from the old province is never reused.
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        try {
            chooseCity(chooseProvinceList.get(pCurrent).get("id").toString());
            if (chooseCityList != null) {
                mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, mCityDatas));
                mViewCity.setCurrentItem(0);
                updateDistricts();
            } else {
                // 解决一级地区，二级地区为null的问题
                mViewCity.setViewAdapter(null);
                updateDistricts();
            }
            updateAreas();
        } catch (Exception e) {
        }
    }

    /**
     * Loads the districts for the selected city and puts the district wheel back to index 0; if
     * the city has none, the district wheel is left empty.
     */
    private void updateDistricts() {
        try {
            int pCurrent = mViewCity.getCurrentItem();
            if (chooseCityList != null) {
                chooseDistrict(chooseCityList.get(pCurrent).get("id").toString());
                if (chooseDistrictList != null) {
                    mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, mDistrictDatas));
                    mViewDistrict.setCurrentItem(0);
                } else {
                    // 解决二级地区，三级地区为null的问题
                    mViewDistrict.setViewAdapter(null);
                }
            } else {
                // 解决二级地区为null问题
                chooseDistrictList = null;
                mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, mDistrictDatas));
            }
            updateAreas();
        } catch (Exception e) {
        }
    }

    /**
     * Id of the area last confirmed in the popup; it stays empty until the first confirmation.
     */
    private String current = "";
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    /**
     * The dialog opens at today. onDateSet accepts a date only if it is not after the day stored
     * in initializeView, comparing year, then zero-based month, then day. Example: if today has
     * month index 4 and day 10, a pick in the same year with month 4 and day 11 shows the toast,
     * while day 10 is accepted.
     */
    private Dialog onCreateDialog() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        Dialog dialog = new DatePickerDialog(DatumActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only the first callback after each opening is handled; isShow then stays true
                // until the birthday row is tapped again.
                if (!isShow) {
                    isShow = true;
                    if (year > yearStart) {
                        showToast("您的生日不能大于当前时间");
                    } else if (year == yearStart) {
                        if (monthOfYear > monthStart) {
                            showToast("您的生日不能大于当前时间");
                        } else if (monthOfYear == monthStart) {
                            if (dayOfMonth > dayStart) {
                                showToast("您的生日不能大于当前时间");
                            } else {
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                updateDateDisplay();
                            }
                        } else {
                            mYear = year;
                            mMonth = monthOfYear;
                            mDay = dayOfMonth;
                            updateDateDisplay();
                        }
                    } else {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        updateDateDisplay();
                    }
                }
            }
        }, mYear, mMonth, mDay);
        dialog.setTitle(getResources().getString(R.string.choosetime));
        return dialog;
    }

    /**
     * 更新日期显示
     */
    private void updateDateDisplay() {
        // Builds year-MM-dd with zero padding. mMonth is zero-based, so month index 0 with day 5
        // gives "-01-05".
        StringBuilder buffer = new StringBuilder()
                .append(mYear)
                .append("-")
                .append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : mMonth + 1)
                .append("-")
                .append(mDay < 10 ? "0" + mDay : mDay);
        birthdayTextView.setText(buffer);
        // The StringBuilder object itself is put into entity under birthday.
        entity.put("birthday", buffer);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 1 means male and 2 means female, the same mapping loadUserData uses when it reads sex.
        switch (checkedId) {
        case R.id.radio_man:
            entity.put("sex", 1);
            break;
        case R.id.radio_woman:
            entity.put("sex", 2);
            break;
        default:
            break;
        }
    }

    /**
     * Item 0 opens the camera with its output set to userhead.jpg (request 1). Item 1 opens the
     * image picker (request 2). Both results go on to cropping.
     */
    private void getPicture() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DatumActivity.this);
        builder.setTitle(getResources().getString(R.string.pictureupload));
        builder.setItems(new String[] { getResources().getString(R.string.takePhoto), getResources().getString(R.string.album) },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                    "/userhead.jpg")));
                            startActivityForResult(getImageByCamera, 1);
                            break;
                        case 1:
                            Intent getImage = new Intent(Intent.ACTION_PICK, null);
                            getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(getImage, 2);
                            break;
                        default:
                            break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Asks for a 1:1 crop scaled to 200 by 200 with return-data set, so the result comes back as a
     * bitmap under "data" for request code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Writes the cropped bitmap over userhead.jpg as a JPEG at quality 100, shows it in the avatar
     * view, and then requests the upload token. The file must be written first, because the token
     * request reads it for its MD5 and size.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            new BitmapDrawable(photo);
            // 检测文件是否存在，先删除一次，再创建一次
            File userimage = new File(Environment.getExternalStorageDirectory(), "/userhead.jpg");
            if (userimage.exists()) {
                userimage.delete();
            }
            try {
                userimage.createNewFile();
            } catch (Exception e) {
            }

            FileOutputStream fOutputStream = null;
            try {
                fOutputStream = new FileOutputStream(userimage);
                photo.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                fOutputStream.flush();
                fOutputStream.close();
            } catch (Exception e) {
            }
            headImage.setImageBitmap(photo);
            headImage.setScaleType(ImageView.ScaleType.FIT_XY);
            getQiniuToken();
        }
    }

    /**
     * 获取七牛的上传token
     */
    private void getQiniuToken() {
        task = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                // Reads the same file path that setPicToView just wrote.
                File temp = new File(Environment.getExternalStorageDirectory() + "/userhead.jpg");
                Map<String, Object> postData = new HashMap<String, Object>();
                // The MD5, size and type let the server report whether this exact file is already
                // stored.
                postData.put("md5", EncryptUtils.getFileMD5(temp));
                postData.put("filesize", temp.length());
                postData.put("filetype", "jpg");
                Map<String, Object> map = new HashMap<String, Object>();
                try {
                    map = JsonUtils.getMapForUrlWithDefaultHeader(Constant.APPURL + Constant.QINIUGETUPLOADTOKENFORQINIU, 0,
                            postData, null);
                } catch (JsonTransformException e) {
                    map = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return map;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);

                if ("0".equals("" + result.get("errorCode"))) {
                    Map<String, Object> map = (Map<String, Object>) result.get("results");
                    // The upload only starts when isFileExistInQiniu is not "true"; a missing flag
                    // parses as false and triggers the upload.
                    if (!Boolean.parseBoolean("" + map.get("isFileExistInQiniu"))) {
                        uploadImage("" + map.get("uploadToken"), "" + map.get("SaveKey"));
                    }
                    // The preview URL goes into entity whether or not an upload was needed,
                    // without waiting for the upload to finish.
                    userHeadURL = (String) map.get("urlPreview");
                    entity.put("avatar", userHeadURL);
                } else {
                    showToast("" + result.get("errorStr"));
                }
            }
        };
        task.execute("");
    }

    /**
     * 七牛的图片上传
     */
    private void uploadImage(String token, String key) {
        // Files above 512 KB are uploaded in 256 KB chunks. The connect timeout is 10 and the
        // response timeout 60, and no chunk recorder is set.
        Configuration config = new Configuration.Builder().chunkSize(256 * 1024) // 分块上传时，每块的大小
                .putThreshhold(512 * 1024) // 启用分块上传阀值
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .recorder(null) // recorder分块上传时，已上传片记录器
                .recorder(null, null) // keyGen
                .build();

        UploadManager uploadManager = new UploadManager(config);
        // Uploads the file under the server-given key and token; the completion handler ignores
        // the outcome.
        uploadManager.put(Environment.getExternalStorageDirectory() + "/userhead.jpg", key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled editor, leaves the rows and entity unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1:
                // The camera wrote straight to userhead.jpg, so the crop reads that file rather
                // than the returned intent.
                File temp = new File(Environment.getExternalStorageDirectory() + "/userhead.jpg");
                startPhotoZoom(Uri.fromFile(temp));
                break;
            case 2:
                // The gallery returns the chosen image's Uri in the intent data.
                startPhotoZoom(data.getData());
                break;
            case 3:
                // Only a non-null crop result is written to disk and uploaded.
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case 1000:
                entity.put("nickname", data.getStringExtra("results"));
                nickNameTextView.setText(data.getStringExtra("results"));
                break;
            case 1001:
                entity.put("studentno", data.getStringExtra("results"));
                studentNoTextView.setText(data.getStringExtra("results"));
                break;
            case 1002:
                entity.put("feeling", data.getStringExtra("results"));
                signTextView.setText(data.getStringExtra("results"));
                break;
            case 1005:
                entity.put("schoolid", data.getStringExtra("resultsID"));
                schoolTextView.setText(data.getStringExtra("results"));
                break;
            case 1006:
                // The grade id comes back as a string; it is stored as an int, and the row shows
                // the label ClassUtils.getGrade maps it to.
                entity.put("studentclass", Integer.parseInt(data.getStringExtra("resultsID")));
                gradeTextView.setText(ClassUtils.getGrade(Integer.parseInt(data.getStringExtra("resultsID"))));
                break;
            case 1007:
                entity.put("qq", data.getStringExtra("results"));
                qqTextView.setText(data.getStringExtra("results"));
                break;
            case 1008:
                entity.put("weixin", data.getStringExtra("results"));
                weixinTextView.setText(data.getStringExtra("results"));
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The TCAgent resume and pause calls are paired with this activity's own lifecycle
        // callbacks.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

}
