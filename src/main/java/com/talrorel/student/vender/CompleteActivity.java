/*
 * Collects the fields of a student profile and submits them to finish registration. Taps open
 * sub-screens for text fields, school and grade, a date picker for the birthday, a wheel popup for
 * the area and a camera/gallery/crop flow for the avatar. Every chosen value lands in the shared
 * ParameterEntity `entity`. For the avatar, the cropped bitmap is written to userhead.jpg, an
 * upload token is requested with its MD5 and size, and the image is uploaded only if the server
 * lacks it. Submitting posts `entity` plus the user id in the background, saves the returned user
 * info, sets RESULT_OK and finishes.
 */
package com.talrorel.student.vender;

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
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.vender.address.AreaSelectBaseActivity;
import com.talrorel.student.vender.common.CircularImage;
import com.talrorel.student.vender.common.ClassUtils;
import com.talrorel.student.vender.common.EncryptUtils;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.entity.ParameterEntity;
import com.talrorel.student.vender.model.UserInfoResult;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.common.widget.wheelView.OnWheelChangedListener;
import com.talrorel.student.common.widget.wheelView.WheelView;
import com.talrorel.student.common.widget.wheelView.adapters.ArrayWheelAdapter;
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
 * Acts as its own click, gender-radio and wheel-scroll listener, so each of onClick,
 * onCheckedChanged and onChanged switches on the source view.
 */
public class CompleteActivity extends AreaSelectBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        OnWheelChangedListener {

    /**
     * Read from the "title" extra of the launching intent; when absent, setTitleText is not
     * called.
     */
    private String titleString;
    /**
     * Request codes for the avatar flow; the text editors, school and grade choosers use the
     * literal codes 1000 to 1006 in onActivityResult.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    private ImageView imageView;
    private CircularImage headImage;
    private TextView nickNameTextView, studentNoTextView, signTextView, birthdayTextView, addressTextView, gradeTextView, schoolTextView;
    private Button register_c, completeregister;
    /**
     * Accumulates every field to submit: nickname, studentno, feeling, sex, birthday,
     * currentareaid, schoolid, studentclass and avatar. Keys are only added when the user actually
     * sets a value.
     */
    private ParameterEntity entity = new ParameterEntity();
    private RadioGroup genderGroup;

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    /**
     * Guards onDateSet so only the first callback after each opening of the date dialog is
     * handled; onClick resets it to false before showing the dialog.
     */
    private boolean isShow = false;

    /**
     * Holds the area id from the last confirmed area selection.
     */
    private String current = "";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_complete);
    }

    @Override
    public void initializeView() {
        titleString = getIntent().getStringExtra("title");
        if (titleString != null)
            setTitleText(titleString);
        TextView textView = (TextView) findViewById(R.id.generalTitleLabel);
        textView.setText(getResources().getString(R.string.registerinfo));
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
        completeregister = (Button) findViewById(R.id.complete_register_btn);
        completeregister.setOnClickListener(this);

        // 头像
        findViewById(R.id.register_head_imageview).setOnClickListener(this);
        findViewById(R.id.register_nickname_layout).setOnClickListener(this);
        findViewById(R.id.register_studentno_layout).setOnClickListener(this);
        findViewById(R.id.register_sign_layout).setOnClickListener(this);
        findViewById(R.id.register_birthday_layout).setOnClickListener(this);
        findViewById(R.id.register_address_layout).setOnClickListener(this);
        findViewById(R.id.register_grade_layout).setOnClickListener(this);
        findViewById(R.id.register_school_layout).setOnClickListener(this);

        // Today's date is captured once here as the upper bound for the birthday check; monthStart
        // is zero-based like Calendar.MONTH.
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date();
        mycalendar.setTime(mydate);

        yearStart = mycalendar.get(Calendar.YEAR);
        monthStart = mycalendar.get(Calendar.MONTH);
        dayStart = mycalendar.get(Calendar.DAY_OF_MONTH);

        // Called before any area popup can open, because setUpData, updateCities and updateAreas
        // read chooseProvinceList and mProvinceDatas.
        chooseProvince();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
                Intent intent = new Intent(this, InfoEditActiviy.class);
                intent.putExtra("title", "填写个性签名");
                intent.putExtra("type", "multi");
                intent.putExtra("hint", "请填写个性签名");
                // The edit type tells InfoEditActiviy which kind of field is edited; the text
                // comes back under "results" for request 1002.
                intent.putExtra("edittype", 1);
                startActivityForResult(intent, 1002);
                break;
            case R.id.register_birthday_layout:
                // Resetting the guard here lets the next date pick be processed.
                isShow = false;
                onCreateDialog().show();
                break;
            case R.id.register_address_layout:
                readdingaddress();
                break;
            case R.id.register_school_layout:
                // The school chooser is only opened once the area text is set; otherwise a toast
                // asks for the area first.
                if (addressTextView.getText() != null && addressTextView.getText() != "") {
                    Intent intent1 = new Intent(this, ChooseSchooleActivity.class);
                    startActivityForResult(intent1, 1005);
                } else {
                    showToast("请先选择地区城市");
                }
                break;
            case R.id.register_grade_layout:
                Intent intent2 = new Intent(this, ChooseClassActivity.class);
                startActivityForResult(intent2, 1006);
                break;
            case R.id.complete_register_btn:
                // Checks run in a fixed order: nickname still equal to its placeholder, then empty
                // area, school and grade. The first failure shows a toast and returns. Student
                // number, signature, birthday, gender and avatar are optional.
                if ("点击输入昵称".equals(nickNameTextView.getText().toString())) {
                    showToast("请输入昵称");
                    return;
                } else if ("".equals(addressTextView.getText().toString())) {
                    showToast("请选择地区");
                    return;
                } else if ("".equals(schoolTextView.getText().toString())) {
                    showToast("请选择学校");
                    return;
                } else if ("".equals(gradeTextView.getText().toString())) {
                    showToast("请选择年级");
                    return;
                }
                // The display names are read on the main thread before the background task starts,
                // for use as local names of area and school.
                final String address = addressTextView.getText().toString();
                final String school = schoolTextView.getText().toString();
                update(address, school);
                break;
            default:
                break;
        }
    }

    private void update(final String address, final String school) {
        // Replaces the shared static task with the submit task.
        task = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> map = new HashMap<String, Object>();
                Map<String, Object> responseMap = null;
                // Starts from a copy of the entity data, then adds the logged-in user id, so an
                // existing "userid" key would be overwritten.
                map.putAll(entity.getData());
                Log.e("", "entity===============================" + entity.getData());
                map.put("userid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
                // A partial user record is saved before the request is sent. It keeps only the
                // area and school display names and the class that were chosen, and it stays saved
                // whatever the server answers.
                UserInfoResult userInfoResult = new UserInfoResult();
                if (entity.containsKey("currentareaid"))
                    userInfoResult.setCurrentAreaIDLocalName(address);
                if (entity.containsKey("schoolid"))
                    userInfoResult.setSchoolIDLocalName(school);
                if (entity.containsKey("studentclass")) {
                    try {
                        // studentclass is stored as an Integer; it is parsed back through a
                        // string, and a parse failure leaves the class unset.
                        userInfoResult.setStudentClass(Integer.parseInt("" + entity.getData().get("studentclass")));
                    } catch (Exception e) {
                    }
                }

                UserInfoUtils.saveUserInfo(CompleteActivity.this, userInfoResult);
                try {
                    // A JsonTransformException is turned into a map by ErrorToastUtils, so
                    // onPostExecute always reads errorCode and errorStr from the same shape.
                    responseMap = JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDENTUPDATEANDUSER, 0, map, null);
                    Log.e("", "完成注册result=====================" + responseMap);
                } catch (JsonTransformException e) {
                    responseMap = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return responseMap;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // Comparing "0" with the concatenated value accepts an errorCode that arrives
                // either as the number 0 or as the string "0".
                if ("0".equals("" + result.get("errorCode"))) {
                    // On success the full user record is rebuilt from "results"; the
                    // student-specific fields come from its nested "genreLocalModel" map.
                    Map<String, Object> userMap = (Map<String, Object>) result.get("results");
                    UserInfoResult userInfoResult = new UserInfoResult();
                    userInfoResult.setId((Integer) userMap.get("id"));
                    userInfoResult.setTelephoneLocal((String) userMap.get("telephoneLocal"));
                    userInfoResult.setUsername((String) userMap.get("username"));
                    userInfoResult.setUsernameLocal((String) userMap.get("usernameLocal"));
                    userInfoResult.setNickname((String) userMap.get("nickname"));
                    userInfoResult.setNicknameLocal((String) userMap.get("nicknameLocal"));
                    // Numbers go through "" + value before parsing, so Integer, Double and String
                    // values all work. A missing key yields "null", and the parse throws.
                    userInfoResult.setGold(Float.parseFloat("" + userMap.get("gold")));

                    userInfoResult.setGenre(Integer.parseInt("" + userMap.get("genre")));
                    userInfoResult.setGenreLocal((String) userMap.get("genreLocal"));
                    Map<String, Object> genreLocalModel = (Map<String, Object>) userMap.get("genreLocalModel");

                    userInfoResult.setLevel(Integer.parseInt("" + userMap.get("level")));
                    userInfoResult.setLastLoginTime((String) userMap.get("lastLoginTime"));
                    userInfoResult.setCreateTime((String) userMap.get("createTime"));
                    userInfoResult.setModifyTime((String) userMap.get("modifyTime"));
                    userInfoResult.setAvatar((String) userMap.get("avatar"));

                    // Concatenation turns a missing nested value into the text "null" rather than
                    // a null field.
                    userInfoResult.setStudentNo("" + genreLocalModel.get("studentNO"));
                    userInfoResult.setSchoolIDLocalName("" + genreLocalModel.get("schoolIDLocalName"));
                    userInfoResult.setCurrentAreaIDLocalName("" + genreLocalModel.get("currentAreaIDLocalName"));
                    try {
                        // A class that fails to parse is skipped silently, so the rest of the
                        // record is still saved.
                        userInfoResult.setStudentClass(Integer.parseInt("" + genreLocalModel.get("studentClass")));
                    } catch (Exception e) {
                    }
                    UserInfoUtils.saveUserInfo(CompleteActivity.this, userInfoResult);
                    // RESULT_OK tells the caller that registration completed before this screen
                    // closes.
                    CompleteActivity.this.setResult(RESULT_OK);
                    CompleteActivity.this.finish();
                } else {
                    // Any non-zero errorCode shows the server's errorStr as a toast and keeps the
                    // screen open.
                    showToast("" + result.get("errorStr"));
                }
            }
        };

        // doInBackground ignores its arguments; the single empty string only satisfies execute.
        String[] params = {""};
        task.execute(params);
    }

    /**
     * 学号编辑
     */
    private void goSchooleNumber() {
        Intent intent = new Intent(this, InfoEditActiviy.class);
        intent.putExtra("title", "填写学号");
        intent.putExtra("hint", "只能设置一次，设置后不可更改");
        // Edit type 0 is the student-number editor; its text comes back under request code 1001.
        intent.putExtra("edittype", 0);
        startActivityForResult(intent, 1001);
    }

    /**
     * 昵称编辑
     */
    private void goNickUpdate() {
        Intent intent = new Intent(this, InfoEditActiviy.class);
        intent.putExtra("title", "填写昵称");
        intent.putExtra("hint", "请填写用户昵称");
        // Edit type 4 is the nickname editor; its text comes back under request code 1000.
        intent.putExtra("edittype", 4);
        startActivityForResult(intent, 1000);
    }

    /*
     * 编辑地区
     */
    private void readdingaddress() {
        // Dismisses any earlier popup so only one area selector is on screen.
        if (popupWindow != null)
            popupWindow.dismiss();
        View view = getLayoutInflater().inflate(R.layout.pop_area_select, null);
        Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Builds the label from the non-null levels, space separated. For example,
                // province "A", city "B" and no district give "A B".
                String area = "";
                if (mCurrentProviceName != null)
                    area += mCurrentProviceName;
                if (mCurrentCityName != null) {
                    area += " ";
                    area += mCurrentCityName;
                }
                if (mCurrentDistrictName != null) {
                    area += " ";
                    area += mCurrentDistrictName;
                }
                addressTextView.setText(area);
                // mCurrentAreaID is the id of the deepest level present, as computed in
                // updateAreas.
                entity.put("currentareaid", mCurrentAreaID);
                current = mCurrentAreaID;
                popupWindow.dismiss();
            }
        });
        mViewProvince = (WheelView) view.findViewById(R.id.id_province);
        mViewCity = (WheelView) view.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) view.findViewById(R.id.id_district);

        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        // Runs before setUpData so that the preselection in upCurrentArea, which reads
        // currentProvinceIndex, currentCityIndex and currentDistrictIndex, comes after it.
        setCurrentPosition(currentLocationId);
        setUpData();
        // The popup is focusable, so it takes input until it is dismissed by the confirm button or
        // by the next opening.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the bottom of the window over the user_layout view.
        popupWindow.showAtLocation((View) findViewById(R.id.user_layout), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Changes cascade downward. A province change rebuilds the cities, which in turn rebuild
        // the districts. A city change rebuilds only the districts. A district change just
        // recomputes the selected names and id.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateDistricts();
        } else if (wheel == mViewDistrict) {
            updateAreas();
        }
    }

    /**
     * updateCities resets the city and district wheels to their first items. upCurrentArea runs
     * last, so its stored indices win over that reset.
     */
    private void setUpData() {
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
        upCurrentArea();
    }

    /**
     * 更新地区
     */
    private void updateAreas() {
        // Reads the current index of each wheel; the city and district indices are only used when
        // their lists are non-null.
        int pProvinceCurrent = mViewProvince.getCurrentItem();
        int pCityCurrent = mViewCity.getCurrentItem();
        int pDistrictCurrent = mViewDistrict.getCurrentItem();

        mCurrentProviceName = chooseProvinceList.get(pProvinceCurrent).get("areaName").toString();

        // The id is overwritten level by level, so it ends as the most specific id available. With
        // a city list holding id C and no district list, the result is C and the district name is
        // null.
        mCurrentAreaID = chooseProvinceList.get(pProvinceCurrent).get("id").toString();
        if (chooseCityList != null) {
            mCurrentCityName = chooseCityList.get(pCityCurrent).get("areaName").toString();
            mCurrentAreaID = chooseCityList.get(pCityCurrent).get("id").toString();
        } else {
            mCurrentCityName = null;
        }
        if (chooseDistrictList != null) {
            mCurrentDistrictName = chooseDistrictList.get(pDistrictCurrent).get("areaName")
                    .toString();

            mCurrentAreaID = chooseDistrictList.get(pDistrictCurrent).get("id").toString();
        } else {
            mCurrentDistrictName = null;
        }

    }

    /*
     * Set initial selection
     */
    private void upCurrentArea() {
        // Works like updateCities followed by updateDistricts, but restores the stored indices
        // instead of jumping to item 0.
        mViewProvince.setCurrentItem(currentProvinceIndex);
        int pCurrent = mViewProvince.getCurrentItem();
        String selectID = "";
        try {
            selectID = chooseProvinceList.get(pCurrent).get("id").toString();
            // A null chooseCityList after this call is treated as a province with no city level,
            // so the city wheel is cleared.
            chooseCity(selectID);
            if (chooseCityList != null) {
                mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, mCityDatas));

                mViewCity.setCurrentItem(currentCityIndex);
            } else {
                mViewCity.setViewAdapter(null);
            }
            int pCityCurrent = mViewCity.getCurrentItem();
            if (chooseCityList != null) {
                selectID = chooseCityList.get(pCityCurrent).get("id").toString();
                chooseDistrict(selectID);
                if (chooseDistrictList != null) {
                    mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, mDistrictDatas));
                    mViewDistrict.setCurrentItem(currentDistrictIndex);
                } else {
                    mViewDistrict.setViewAdapter(null);
                }

            } else {
                // Clearing the district list keeps updateAreas from reading districts of a
                // previous city.
                chooseDistrictList = null;
                mViewDistrict.setViewAdapter(null);
            }
            updateAreas();
        } catch (Exception e) {
        }

    }

    /**
     * 更新城市
     */
    private void updateCities() {
        // Rebuilds the city wheel for the current province and selects its first city, then
        // cascades to the districts.
        int pCurrent = mViewProvince.getCurrentItem();
        String selectID = "";
        try {
            selectID = chooseProvinceList.get(pCurrent).get("id").toString();
            chooseCity(selectID);
            if (chooseCityList != null) {
                mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, mCityDatas));

                mViewCity.setCurrentItem(0);
                updateDistricts();
            } else {
                mViewCity.setViewAdapter(null);
                updateDistricts();
            }
            updateAreas();
        } catch (Exception e) {
        }

    }

    /**
     * 更新区/县
     */
    private void updateDistricts() {
        try {
            // Uses the current city index to look up the district list; with no city list, there
            // is nothing to look up.
            int pCurrent = mViewCity.getCurrentItem();
            String selectID = "";
            if (chooseCityList != null) {
                selectID = chooseCityList.get(pCurrent).get("id").toString();
                chooseDistrict(selectID);
                if (chooseDistrictList != null) {
                    mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, mDistrictDatas));
                    mViewDistrict.setCurrentItem(0);
                } else {
                    mViewDistrict.setViewAdapter(null);
                }
            } else {
                // Without a city level the district list is cleared, so updateAreas sets the
                // district name to null.
                chooseDistrictList = null;
                mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, mDistrictDatas));
            }
            updateAreas();
        } catch (Exception e) {
        }

    }

    /**
     * mYear, mMonth and mDay hold the picked birthday. yearStart, monthStart and dayStart hold
     * today's date from initializeView, with months from 0 to 11.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int yearStart;
    private int monthStart;
    private int dayStart;

    private Dialog onCreateDialog() {
        // The dialog always opens on today's date, not on a previously picked birthday.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        if (!isShow) {
                            isShow = true;
                            // Compares year, then month, then day against today. If today is year
                            // Y, month index 5, day 10, then Y/5/11 is rejected, while Y/5/10 and
                            // Y/4/30 are accepted.
                            if (year > yearStart) {
                                showToast("您的生日不能大于当前时间");
                            } else if (year == yearStart && monthOfYear > monthStart) {
                                showToast("您的生日不能大于当前时间");
                            } else if (year == yearStart && monthOfYear == monthStart
                                    && dayOfMonth > dayStart) {
                                showToast("您的生日不能大于当前时间");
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

    private void updateDateDisplay() {
        // Formats as year-MM-dd with the zero-based month shifted by one and both month and day
        // padded. For example, mMonth 2 and mDay 7 give "-03-07".
        StringBuilder buffer = new StringBuilder().append(mYear)
                .append("-")
                .append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
                .append("-")
                .append((mDay < 10) ? "0" + mDay : mDay);
        birthdayTextView.setText(buffer);
        // The StringBuilder object itself is stored as the birthday value.
        entity.put("birthday", buffer);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps radio_man to sex 1 and radio_woman to sex 2; no sex entry exists until a button is
        // checked.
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
     * 获取图片方式
     */
    private void getPicture() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.pictureupload));
        // Item order sets the index in the click handler: 0 is the camera and 1 is the album.
        String[] items = new String[] { getResources().getString(R.string.takePhoto),
                getResources().getString(R.string.album) };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:// 调用相机拍照
                    // The camera writes the full image to userhead.jpg on external storage;
                    // onActivityResult then passes that file to the crop step.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                    "/userhead.jpg")));
                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                    break;
                case 1:// 调用相册选择
                    // The picked image's URI comes back in the result data and goes straight to
                    // startPhotoZoom.
                    Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                    intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent1, PHOTO_REQUEST_GALLERY);
                    break;
                default:
                    break;
                }
            }
        });
        builder.show();
    }

    /**
     * 裁剪图片
     */
    public void startPhotoZoom(Uri uri) {
        // Requests a square 1:1 crop scaled to 200 by 200. With return-data true, the bitmap comes
        // back in the "data" extra that setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200); // 输出图片大小
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /*
     * 显示照片
     */
    private void setPicToView(Intent picdata) {
        // With no extras, nothing is saved or uploaded.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            new BitmapDrawable(photo);
            // The cropped bitmap replaces userhead.jpg as a quality-100 JPEG, so the MD5, size and
            // upload all describe the picture being shown.
            File imageFile = new File(Environment.getExternalStorageDirectory(), "/userhead.jpg");
            if (imageFile.exists()) {
                imageFile.delete();
            }
            try {
                imageFile.createNewFile();
            } catch (Exception e) {
            }
            FileOutputStream fOutputStream = null;
            try {
                fOutputStream = new FileOutputStream(imageFile);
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
            // Called only after the file is written, because the token request reads that file's
            // MD5 and length.
            getQiniuToken();
        }
    }

    /**
     * Shared by the submit and token tasks; it holds whichever task was started last.
     */
    public static AsyncTask<String, String, Map<String, Object>> task;

    /**
     * 获取七牛token
     */
    private void getQiniuToken() {

        task = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                File temp = new File(Environment.getExternalStorageDirectory() + "/userhead.jpg");
                Map<String, Object> map = new HashMap<String, Object>();
                Map<String, Object> responseMap = null;
                // The MD5, size and type let the server answer whether an identical file is
                // already stored, along with a token and key for uploading.
                map.put("md5", EncryptUtils.getFileMD5(temp));
                map.put("filesize", temp.length());
                map.put("filetype", "jpg");

                try {
                    responseMap = JsonUtils.getMapForUrlWithDefaultHeader(
                            Constant.APPURL + Constant.QINIUGETUPLOADTOKENFORQINIU, 0, map, null);
                } catch (JsonTransformException e) {
                    responseMap = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return responseMap;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                if ("0".equals("" + result.get("errorCode"))) {
                    Map<String, Object> map = (Map<String, Object>) result.get("results");
                    // The upload runs only when the server reports the file missing. The avatar
                    // URL is put into entity right away, without waiting for the upload to finish.
                    if (!Boolean.parseBoolean("" + map.get("isFileExistInQiniu"))) {
                        uploadImage("" + map.get("uploadToken"), "" + map.get("SaveKey"));
                    }

                    entity.put("avatar", "" + map.get("urlDownload"));
                } else {
                    showToast("" + result.get("errorStr"));
                }
            }
        };
        String[] params = {""};
        task.execute(params);
    }

    /**
     * 上传图片
     */
    private void uploadImage(String token, String key) {
        // Files over 512 KB are uploaded in 256 KB chunks, with a 10-second connect timeout and a
        // 60-second response timeout.
        Configuration config = new Configuration.Builder().chunkSize(256 * 1024) // 分片上传时，每片的大小
                .putThreshhold(512 * 1024) // 启用分片上传阀值
                .connectTimeout(10) // 链接超时（秒）
                .responseTimeout(60) // 服务器响应超时（秒）
                .recorder(null) // recorder分片上传时，已上传片记录器
                .recorder(null, null) // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                .build();
        UploadManager uploadManager = new UploadManager(config);
        // The completion handler is empty, so the upload outcome is not reported to the user or to
        // entity.
        uploadManager.put(Environment.getExternalStorageDirectory() + "/userhead.jpg", key, token,
                new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                    }
                }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 结果码不等于取消时候
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                // Get sdcard/userhead.jpg path
                File temp = new File(Environment.getExternalStorageDirectory() + "/userhead.jpg");
                startPhotoZoom(Uri.fromFile(temp));
                break;
            case PHOTO_REQUEST_GALLERY:
                startPhotoZoom(data.getData());
                break;
            case PHOTO_REQUEST_CUT:
                // A crop can return without data; then the avatar stays unchanged.
                if (data != null)
                    setPicToView(data);
                break;
            case 1000:
                // Each text editor returns its value under "results". The value goes into entity
                // under the field's key and is shown in the matching view.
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
                // The school id ("resultsID") is submitted, while its name ("results") is only
                // displayed.
                entity.put("schoolid", data.getStringExtra("resultsID"));
                schoolTextView.setText(data.getStringExtra("results"));
                break;
            case 1006:
                // The grade id is parsed to an int. It is stored for submission and turned into
                // display text by ClassUtils.getGrade.
                entity.put("studentclass", Integer.parseInt(data.getStringExtra("resultsID")));
                gradeTextView.setText(ClassUtils.getGrade(Integer.parseInt(data.getStringExtra("resultsID"))));
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TCAgent is told of every resume and pause of this screen, matching the lifecycle calls.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
