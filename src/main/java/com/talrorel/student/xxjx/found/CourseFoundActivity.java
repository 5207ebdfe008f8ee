/*
 * Shows a searchable list of courses that can be filtered by area, subject, grade and class type,
 * and reloads it from the server whenever a filter changes. Each filter control stores its choice
 * in a field of the activity. initData reads all of those fields, sends one request through
 * CourseFoundHttpClient, and replaces the adapter's data with the parsed result. The area picker
 * uses two wheels whose contents come from the inherited province and city lists. The three popup
 * pickers share one PopupWindow field, so only one popup is open at a time.
 */
package com.talrorel.student.xxjx.found;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.vender.address.AreaSelectBaseActivity;
import com.talrorel.student.vender.chat.ClassInfoActivity;
import com.talrorel.student.vender.mistakenote.TypeListAdapter;
import com.talrorel.student.widget.OnWheelChangedListener;
import com.talrorel.student.widget.WheelView;
import com.talrorel.student.widget.adapters.ArrayWheelAdapter;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.basewidget.TypeListActivity;
import com.talrorel.student.xxjx.common.bean.CourseInfoData;
import com.talrorel.student.xxjx.common.network.CourseFoundHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own view clicks, list item clicks and wheel changes. The province and city lists,
 * the current names and the area id are inherited from AreaSelectBaseActivity.
 */
public class CourseFoundActivity extends AreaSelectBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnWheelChangedListener {

    private PullToRefreshListView listView;
    private TextView toolbarTitle;
    private RelativeLayout btn_left;

    private EditText editViewSearch;
    private TextView btnSearch;
    private ImageView imageViewDelete;
    private RelativeLayout relativeLayoutCity;
    private RelativeLayout relativeLayoutSubject;
    private RelativeLayout relativeLayoutGrade;
    private RelativeLayout relativeLayoutClassStyles;
    private TextView cityType;
    private TextView subjectType;
    private TextView gradeType;
    private TextView teachingType;
    private CourseFoundAdapter mAdapter;
    /**
     * The list that backs the adapter. initData clears it and refills it in place after each
     * successful response.
     */
    private List<CourseInfoData> courseInfoData;

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    /**
     * Holds class-style and subject text returned from TypeListActivity. An empty string means no
     * filter. Only teachingString is read by the request, through getTeacherType.
     */
    private String cityString = "";
    private String subjectString = "";
    private String gradeString = "";
    private String teachingString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData reads the search box and refreshes
        // mAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_found);
        courseInfoData = new ArrayList<CourseInfoData>();
        initView();
        initData();
        // chooseProvince is inherited and runs after the first request has been sent.
        chooseProvince();
        Log.e(Constant.TAG, "----CourseFound---init" + subjectString + " " + teachingString);
    }

    private void initView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.course_found_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);

        editViewSearch = (EditText) findViewById(R.id.editViewSearch);
        btnSearch = (TextView) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);
        imageViewDelete = (ImageView) findViewById(R.id.imageViewDelete);
        imageViewDelete.setOnClickListener(this);

        cityType = (TextView) findViewById(R.id.cityType);
        subjectType = (TextView) findViewById(R.id.subjectType);
        gradeType = (TextView) findViewById(R.id.gradeType);
        teachingType = (TextView) findViewById(R.id.teachingType);

        relativeLayoutCity = (RelativeLayout) findViewById(R.id.relativeLayoutCity);
        relativeLayoutCity.setOnClickListener(this);
        relativeLayoutSubject = (RelativeLayout) findViewById(R.id.relativeLayoutSubject);
        relativeLayoutSubject.setOnClickListener(this);
        relativeLayoutGrade = (RelativeLayout) findViewById(R.id.relativeLayoutGrade);
        relativeLayoutGrade.setOnClickListener(this);
        relativeLayoutClassStyles = (RelativeLayout) findViewById(R.id.relativeLayoutClassStyles);
        relativeLayoutClassStyles.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        mAdapter = new CourseFoundAdapter(this);
        listView.setAdapter(mAdapter);
        // The list can only be pulled from the top.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 设置模式
        // Pulling in either direction only starts FinishRefresh, which ends the refresh indicator
        // after its delay. It does not call initData, so the course data is not reloaded.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new FinishRefresh().execute();
            }
        });

    }

    /**
     * 更新区域
     */
    private void updateAreas() {
        // The area id is the most specific one chosen. It starts as the selected province's id and
        // is replaced by the selected city's id when the city list has entries. For example, with
        // province index 2 and a non-empty city list at index 0, mCurrentAreaID becomes city 0's
        // id, and the province name is still kept.
        int pProvinceCurrent = mViewProvince.getCurrentItem();
        int pCityCurrent = mViewCity.getCurrentItem();
        mCurrentProviceName = chooseProvinceList.get(pProvinceCurrent).get("areaName").toString();
        mCurrentAreaID = chooseProvinceList.get(pProvinceCurrent).get("id").toString();
        if (chooseCityList != null && chooseCityList.size() > 0) {
            mCurrentCityName = chooseCityList.get(pCityCurrent).get("areaName").toString();
            mCurrentAreaID = chooseCityList.get(pCityCurrent).get("id").toString();
        } else {
            // With no cities, mCurrentCityName stays null, so the confirm handler labels the
            // filter with the province name.
            mCurrentCityName = null;
        }
    }


    /**
     * @description 设置当前省的列表
     */
    private void upCurrentArea() {
        // Puts the province wheel at currentProvinceIndex, then builds the city wheel for that
        // province.
        mViewProvince.setCurrentItem(currentProvinceIndex);
        int pCurrent = mViewProvince.getCurrentItem();
        try {
            String privinceId = chooseProvinceList.get(pCurrent).get("id").toString();
            // For these seven province ids, the city wheel shows a single empty entry and the city
            // list is cleared. As a result, updateAreas keeps the province's own id.
            if (privinceId.equals("110000") || privinceId.equals("310000") || privinceId.equals("120000")
                    || privinceId.equals("500000") || privinceId.equals("710000")
                    || privinceId.equals("810000") || privinceId.equals("820000")) {
                if (chooseCityList != null) {
                    chooseCityList.clear();
                    mCityDatas = new String[1];
                    mCityDatas[0] = "";
                }
                mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, mCityDatas));
            } else {
                if (chooseCityList != null) {
                    mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, mCityDatas));
                    mViewCity.setCurrentItem(currentCityIndex);
                } else {
                    // With no city list at all, the city wheel gets no adapter.
                    mViewCity.setViewAdapter(null);
                }
            }

            updateAreas();
        } catch (Exception e) {
        }
    }

    /**
     * Sets up initial data
     */
    private void setUpData() {
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        upCurrentArea();
    }

    /**
     * Shared by the area, subject and grade pickers. When it is non-null, a tap on any filter
     * closes the open popup instead of opening another. Every dismiss listener sets it back to
     * null.
     */
    private PopupWindow popupWindow;

    /**
     * current is the last confirmed area id and decides where the wheels start the next time they
     * open. currentID is the area id that initData sends.
     */
    private String current = "", currentID = "";

    private void selectArea() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            View view = getLayoutInflater().inflate(R.layout.pop_area_select, null);
            mViewProvince = (WheelView) view.findViewById(R.id.id_province);
            mViewCity = (WheelView) view.findViewById(R.id.id_city);
            mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
            // The district wheel is hidden, so only province and city can be picked.
            mViewDistrict.setVisibility(View.GONE);

            mViewProvince.addChangingListener(this);
            mViewCity.addChangingListener(this);
            // The wheels start at the last confirmed area. Before any confirmation they start at
            // currentLocationId.
            if (current != null && current.length() > 0) {
                setCurrentPosition(current);
            } else {
                setCurrentPosition(currentLocationId);
            }
            setUpData();
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(findViewById(R.id.teacher_layout), Gravity.BOTTOM, 0, 0);
            Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
            cancelButton.setVisibility(View.VISIBLE);
            Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
            confirmButton.setVisibility(View.VISIBLE);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    popupWindow = null;
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    // The label shows the city name when a city is selected, otherwise the
                    // province name, and an empty string if both are null.
                    String area = "";
                    if (mCurrentProviceName != null) {
                        area = mCurrentProviceName;
                    }
                    if (mCurrentCityName != null) {
                        area = mCurrentCityName;
                    }
                    current = mCurrentAreaID;
                    cityType.setText(area);

                    currentID = mCurrentAreaID;
                    // The new area id is stored before initData runs, so the request uses it.
                    initData();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                }
            });
        }
    }

    private void selectSubject() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            View view = getLayoutInflater().inflate(R.layout.dialog_type, null);
            final ListView listView = (ListView) view.findViewById(R.id.listView);
            final TypeListAdapter adapter = new TypeListAdapter(this);
            listView.setAdapter(adapter);
            // Entries come from the subject_all array, and position 0 is treated as "all".
            adapter.setData(getResources().getStringArray(R.array.subject_all));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindow.dismiss();
                    // Picking position 0 clears the subject filter, so initData sends an empty
                    // subject.
                    if (position == 0) {
                        subjectType.setText("全部");
                        subject = "";
                    } else {
                        subjectType.setText(adapter.getString(position));
                        subject = adapter.getString(position);
                    }

                    initData();
                }
            });
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                }
            });
            // The popup opens just below the subject label, offset by 10 pixels.
            popupWindow.showAsDropDown(findViewById(R.id.subjectType), 0, 10);
        }
    }

    /**
     * The subject text sent by initData. An empty string sends no subject filter.
     */
    private String subject = "";

    /**
     * The grade's list position, stored as a string. getGradleCode turns it into the number that
     * is sent.
     */
    private String grade = "";

    private void selecGradle() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            View view = getLayoutInflater().inflate(R.layout.dialog_type, null);
            final ListView listView = (ListView) view.findViewById(R.id.listView);
            final TypeListAdapter adapter = new TypeListAdapter(this);
            listView.setAdapter(adapter);
            // Entries come from the grade array. The chosen position, not its text, is stored in
            // grade.
            adapter.setData(getResources().getStringArray(R.array.grade));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindow.dismiss();
                    if (position == 0) gradeType.setText("全部");
                    gradeType.setText(adapter.getString(position));

                    // For example, picking position 8 stores "8", which getGradleCode turns into
                    // 12.
                    grade = position + "";
                    initData();
                }
            });
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                }
            });
            popupWindow.showAsDropDown(findViewById(R.id.gradeType), 0, 10);
        }
    }

    /**
     * All clickable views in initView share this switch, and each case matches one of their ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayoutCity:
                selectArea();
                break;
            case R.id.relativeLayoutSubject:
                selectSubject();
                break;
            case R.id.relativeLayoutGrade:
                selecGradle();
                break;
            case R.id.relativeLayoutClassStyles:
                Intent intent = new Intent(this, TypeListActivity.class);
                // Request code 8 sends the result to case 8 of onActivityResult, which sets the
                // class-style filter.
                intent.putExtra("type", 8);
                startActivityForResult(intent, 8);
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.imageViewDelete:
                editViewSearch.setText("");
                break;
            case R.id.btnSearch:
                // The search button reloads using the current text of the search box.
                initData();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored and cause no reload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        Bundle bundle = data.getExtras();
                        // A result named "全部" clears the filter and puts the placeholder label
                        // back. Any other name becomes both the filter text and the label.
                        if ("全部".equals(bundle.getString("name"))) {
                            subjectString = "";
                            subjectType.setText("筛选");
                        } else {
                            subjectString = bundle.getString("name");
                            subjectType.setText(bundle.getString("name"));
                        }
                    }

                    break;
                case 7:
                    if (resultCode == RESULT_OK) {
                        Bundle bundle = data.getExtras();
                        if ("全部".equals(bundle.getString("name"))) {
                            gradeString = "";
                            gradeType.setText("筛选");
                        } else {
                            gradeString = bundle.getString("name");
                            gradeType.setText(bundle.getString("name"));
                        }
                    }
                    break;
                case 8:
                    if (resultCode == RESULT_OK) {
                        Bundle bundle = data.getExtras();
                        if ("全部".equals(bundle.getString("name"))) {
                            teachingString = "";
                            teachingType.setText(getString(R.string.teacher_found_class_style));
                        } else {
                            teachingString = bundle.getString("name");
                            teachingType.setText(bundle.getString("name"));
                        }
                    }
                    break;
            }

            // Every OK result triggers a reload, whatever its request code.
            initData();
        }
    }

    /**
     * Runs when the province wheel moves, and rebuilds the city wheel for the newly selected
     * province.
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        try {
            String privinceId = chooseProvinceList.get(pCurrent).get("id").toString();
            if (privinceId.equals("110000") || privinceId.equals("310000") || privinceId.equals("120000")
                    || privinceId.equals("500000") || privinceId.equals("710000")
                    || privinceId.equals("810000") || privinceId.equals("820000")) {
                // For the same seven province ids as in upCurrentArea, the list is cleared first,
                // so mCityDatas becomes an empty array and the city wheel shows nothing.
                if (chooseCityList != null) {
                    chooseCityList.clear();
                    mCityDatas = new String[chooseCityList.size()];
                }

                mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, mCityDatas));

            } else {
                // chooseCity is called with the new province id before chooseCityList and
                // mCityDatas are read, so the city wheel gets that province's cities.
                chooseCity(privinceId);
                if (chooseCityList != null && chooseCityList.size() > 0) {
                    mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, mCityDatas));
                    // The city wheel moves back to the first city of the new province.
                    mViewCity.setCurrentItem(0);
                } else {
                    mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, mDistrictDatas));
                }
            }

            // updateAreas is called last, so the current names and area id match the wheels after
            // the change.
            updateAreas();
        } catch (Exception e) {
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Changing the province rebuilds the cities. Changing the city only recomputes the current
        // area. The district wheel is hidden and needs no handling.
        if (wheel == mViewProvince) {    // 地区
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items must be Maps holding a "lastClassLocal" map, which in turn holds a
        // "lastClass" map. Any other shape throws when it is cast.
        Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
        final Map<String, Object> lastClass = (Map<String, Object>) ((Map<String, Object>) map.get("lastClassLocal")).get("lastClass");
        Intent intent = new Intent(this, ClassInfoActivity.class);
        // The class id is passed as a string. If the id is missing, the string is "null".
        intent.putExtra("id", lastClass.get("id") + "");

        startActivity(intent);
    }

    /**
     * Turns the class-style text into the class-type code: the "all" text gives 0, and the other
     * four known texts give 1 to 4. An empty or unknown text also gives 0.
     */
    private int getTeacherType() {
        String type = "";
        int classType = 0;
        if (teachingString.length() == 0) type = "";
        else type = teachingString;
        if (getString(R.string.study_all).equals(type)) classType = 0;
        else if (getString(R.string.study_network_class).equals(type)) classType = 1;
        else if (getString(R.string.study_online_course_).equals(type)) classType = 2;
        else if (getString(R.string.study_offline_course_).equals(type)) classType = 3;
        else if (getString(R.string.study_mix_course_).equals(type)) classType = 4;
        return classType;
    }

    private void initData() {

        // This only logs when StudentManager has no instance. The request is still sent.
        if (StudentManager.getInstance() == null) {
            Log.e(Constant.TAG, "---StudentManager.getInstance---");
        }

        // Each filter falls back to an empty string or to 0 when unset, so the request always
        // carries every parameter.
        String classNameLike = "";
        if (editViewSearch.length() > 0)
            classNameLike = editViewSearch.getText().toString();
        String areaId = "";
        if (currentID != null && currentID.length() > 0)
            areaId = currentID;
        String classSubject = "";
        if (subject != null && subject.length() > 0)
            classSubject = subject;
        int classGrade = getGradleCode();
        int schooltype = getTeacherType();
        CourseFoundHttpClient courseFoundHttpClient = new CourseFoundHttpClient();
        courseFoundHttpClient.getCourseFoundList(classNameLike, areaId, classSubject, classGrade, schooltype, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The list is replaced only when the HTTP status is 200, resultCode is "0" and a
                // result array exists. Any other response leaves the shown list unchanged.
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    String resultCode = response.optString("resultCode");
                    if ("0".equals(resultCode)) {
                        JSONArray jsonArray = response.optJSONArray("result");
                        if (jsonArray != null) {
                            // Gson maps each element of the result array to a CourseInfoData.
                            List<CourseInfoData> users = gson.fromJson(jsonArray.toString(), new TypeToken<List<CourseInfoData>>() {
                            }.getType());
                            // The list is cleared before it is refilled, so an empty result array
                            // shows an empty list.
                            courseInfoData.clear();
                            if (users.size() > 0)
                                courseInfoData.addAll(users);
                            mAdapter.refreshCourseListData(courseInfoData);
                        }
                    }
                }

            }
        });

    }


    /**
     * Turns the stored grade position into the number the server uses. Positions 1 to 6 map to 1
     * to 6, positions 7 to 9 to 11 to 13, positions 10 to 12 to 21 to 23, and positions 13 to 16
     * to 31 to 34. For example, position 10 gives 21. Position 0, an empty grade or any other
     * value gives 0.
     */
    private int getGradleCode() {
        int number = 0;
        if (grade != null && grade.length() > 0) {
            switch (Integer.parseInt(grade)) {
                case 1:
                    number = 1;
                    break;
                case 2:
                    number = 2;
                    break;
                case 3:
                    number = 3;
                    break;
                case 4:
                    number = 4;
                    break;
                case 5:
                    number = 5;
                    break;
                case 6:
                    number = 6;
                    break;
                case 7:
                    number = 11;
                    break;
                case 8:
                    number = 12;
                    break;
                case 9:
                    number = 13;
                    break;
                case 10:
                    number = 21;
                    break;
                case 11:
                    number = 22;
                    break;
                case 12:
                    number = 23;
                    break;
                case 13:
                    number = 31;
                    break;
                case 14:
                    number = 32;
                    break;
                case 15:
                    number = 33;
                    break;
                case 16:
                    number = 34;
                    break;
            }
        }
        if (number > 0) return number;
        else return 0;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view has focus, a touch hides the soft keyboard and returns its result. That
        // touch is then not passed to super.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Ends the pull-to-refresh indicator from the UI thread after the background delay.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so the list view can be updated here.
            listView.onRefreshComplete();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session, which is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
