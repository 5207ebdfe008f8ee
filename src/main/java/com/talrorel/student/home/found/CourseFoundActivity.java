/*
 * Shows a pull-to-refresh list of courses that can be narrowed by a search keyword, an area, a
 * grade and subject, and a class style. Each filter is picked in a drop-down popup. All popups
 * share the popupWindow2 field, so tapping any filter header while a popup is open only closes it.
 * Each pick writes a filter field (cityId, subjectName, gradeIndex or classStyleIndex) and calls
 * loadCourseList, which reads all of them and replaces courseList with the server result. A
 * separate group of wheel methods keeps the inherited current-area fields in step with the
 * positions of three WheelViews.
 */
package com.talrorel.student.home.found;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshGridView;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.api.stdnt.response.ConditionSbjctListResponse;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.common.widget.wheelView.OnWheelChangedListener;
import com.talrorel.student.common.widget.wheelView.WheelView;
import com.talrorel.student.common.widget.wheelView.adapters.ArrayWheelAdapter;
import com.talrorel.student.network.ApiError;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.vender.address.AreaSelectBaseActivity;
import com.talrorel.student.vender.chat.ClassInfoActivity;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.basewidget.TypeListAdapter;
import com.talrorel.student.xxjx.common.bean.CourseInfoData;
import com.talrorel.student.xxjx.common.network.SchoolbagCourseApi;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程发现
 */
public class CourseFoundActivity extends AreaSelectBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnWheelChangedListener {

    private static final String TAG = CourseFoundActivity.class.getSimpleName();
    //标题栏
    private TextView titleView2;
    private RelativeLayout backButton;
    private LinearLayout cityLayout;
    private LinearLayout subjectLayout;
    private LinearLayout classStyleLayout;
    private TextView cityTypeView;
    private TextView subjectTypeView;
    private TextView gradeTypeView ;
    private TextView teachingTypeView;

    //搜索框布局与组件
    private EditText searchEdit;
    private TextView searchButton;
    private ImageView deleteImage;

    //存储课程列表
    private List<CourseInfoData> courseList ;
    //课程列表及适配器
    private PullToRefreshListView courseListView;
    private CourseListAdapter courseAdapter;
    /**
     * Holds whichever filter popup is open, or null when none is. Each toggle method checks it to
     * decide between opening and closing, and every dismiss listener sets it back to null.
     */
    private PopupWindow popupWindow2;

    //弹窗布局
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    /**
     * The three area lists belong to the city popup and are recreated each time it opens.
     * onItemClick tells them apart by view id.
     */
    private ListView provinceList;
    private ListView cityList;
    private ListView areaList;
    /**
     * Position picked in the class_style array, with 0 meaning no restriction. loadCourseList
     * sends it unchanged as scheduleForm.
     */
    private int classStyleIndex = 0;
    /**
     * provinceNames with an extra entry at index 0, so each real province sits one index higher
     * than its provinceData entry. This is why the code reads provinceData at position - 1.
     */
    protected String[]provinceNames2;
    //适配器
    private AreaListAdapter provinceAdapter;
    private AreaListAdapter cityAdapter;
    private AreaListAdapter areaAdapter;
    /**
     * Last clicked positions in the province and city lists, counting the header row at 0. They
     * are used when the next level's header row is picked, so that the parent itself is applied.
     * The wheel methods declare locals with the same names that hide these fields.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    //年级布局listView
    private ListView gradeList;
    //科目布局gridView
    private PullToRefreshGridView subjectGrid;
    //年级适配器、科目适配器
    private AreaListAdapter gradeAdapter;
    private SubjectAdapter subjectAdapter;
    //年级的下标 gradeIndex
     private int gradeIndex = 0;

    //科目集合
    private List<String> subjectNames ;
    /**
     * Arrow icons for the three filter headers; filter_image_click marks the one whose popup is
     * open.
     */
    private ImageView subjectArrow;
    private ImageView cityArrow;
    private ImageView styleArrow;

    //城市、地区选项及筛选条件
    protected String[]cityItems;
    /**
     * Built by updateCityAndAreaData: an "all" entry at index 0 followed by cityNames or
     * districtNames. List position p therefore maps to data index p - 1.
     */
    protected String[]districtItems;
    /**
     * Set only from the result for request code 8. loadCourseList reads classStyleIndex, not this
     * field.
     */
    private String classStyleName = "";
    /**
     * Area and subject filters, where empty means no filter. cityId is sent as the area id.
     * provinceId only preselects a position when the city popup opens. applyLocationSelection
     * writes the same id into both.
     */
    private String provinceId = "";
    private String cityId = "";
    private String subjectName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be wired before loadCourseList, because it reads searchEdit and
        // courseAdapter. provinceNames2 is built afterwards and is needed only once a popup or the
        // wheels use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_found);
        courseList = new ArrayList<>();
        subjectNames = new ArrayList<>();
        //初始化
        stopLocation();
        loadCourseList();
        initAreaLists();
    }
    @Override
    public void initAreaLists() {
        // After the base class fills provinceNames, this copies it one slot to the right behind
        // the "unlimit" string. Example: 34 province names give a 35-entry array whose index 1
        // holds provinceNames[0].
        super.initAreaLists();
        provinceNames2 = new String[provinceNames.length +1];
        provinceNames2[0] = getString(R. string.unlimit);
        System.arraycopy(provinceNames, 0, provinceNames2, 1, provinceNames.length);
    }

    /**
     * 设置监听事件
     */
    private void stopLocation() {
        // Finds every view and registers this activity as the click listener for the back button,
        // search, delete and the three filter headers. It also sets up the course list adapter and
        // its refresh listener.
        titleView2 = (TextView) findViewById(R.id.toolbarTitle);
        titleView2.setText(R.string.course_found_title);
        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        //搜索框布局
        searchEdit = (EditText)findViewById(R.id.editViewSearch);
        searchButton = (TextView)findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);
        deleteImage = (ImageView)findViewById(R.id.imageViewDelete);
        deleteImage.setOnClickListener(this);
        cityTypeView = (TextView) findViewById(R.id.cityType);
        subjectTypeView = (TextView) findViewById(R.id.subjectType);
        gradeTypeView = (TextView)findViewById(R.id.gradeType);
        teachingTypeView = (TextView) findViewById(R.id.teachingType);
        //地址布局
        cityLayout = (LinearLayout) findViewById(R.id.relativeLayoutCity);
        cityLayout.setOnClickListener(this);
        subjectLayout = (LinearLayout) findViewById(R.id.relativeLayoutSubject);
        subjectLayout.setOnClickListener(this);
        classStyleLayout = (LinearLayout) findViewById(R.id.relativeLayoutClassStyles);
        classStyleLayout.setOnClickListener(this);
        courseListView = (PullToRefreshListView) findViewById(R.id.listView);
        courseAdapter = new CourseListAdapter(this);
        courseListView.setAdapter(courseAdapter);
        //设置上拉或下拉刷新监听
        courseListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pulling down reloads the list and starts RefreshTask, which ends the refresh indicator
        // after about one second whether or not the request has finished. With
        // Mode.PULL_FROM_START set, only the pull-down gesture is enabled.
        courseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新课程列表
                loadCourseList();
                new RefreshTask().execute();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉只结束刷新状态
                new RefreshTask().execute();
            }
        });
        //设置箭头图标
        subjectArrow = (ImageView)findViewById(R.id.iv_subject);
        // All three arrows start in the unselected image.
        subjectArrow.setImageResource(R.drawable.filter_image);
        cityArrow = (ImageView)findViewById(R.id.iv_city);
        cityArrow.setImageResource(R.drawable.filter_image);
        styleArrow = (ImageView)findViewById(R.id.iv_course_style);
        styleArrow.setImageResource(R.drawable.filter_image);

    }

    /**
     * 根据滚轮位置更新当前选中的省市
     */
    private void updateSelectedArea() {
        // Reads the province wheel. Index 0 is the header entry: it clears the city and district
        // values, stores the header text in currentCityCode and empties cityNames (or makes it a
        // single blank entry if cityData was null). Otherwise it uses provinceData[index - 1],
        // storing its areaName in currentCityCode and its id in currentCityName. When city data
        // exists, the city wheel's entry then replaces currentCityName with its id and fills
        // currentDistrictCode with its areaName. Example: province wheel at 3 reads
        // provinceData[2].
        int provinceIndex = provinceWheel.getCurrentItem();

        if (provinceIndex == 0) {
            currentCityName = "";
            currentCityCode = provinceNames2[0];
            currentDistrictCode = "";
            if (cityData != null) {
                cityData.clear();
                cityNames = new String[cityData.size()];
            } else {
                cityData = new ArrayList<>(1);
                cityNames = new String[1];
                cityNames[0] = "";
            }
        } else {
            int cityIndex = cityWheel.getCurrentItem();
            currentCityCode = provinceData.get(provinceIndex-1).get("areaName").toString();
            currentCityName = provinceData.get(provinceIndex-1).get("id").toString();
            if (cityData != null && cityData.size() > 0) {
                currentDistrictCode = cityData.get(cityIndex).get("areaName").toString();
                currentCityName = cityData.get(cityIndex).get("id").toString();
            } else {
                currentDistrictCode = null;
            }
        }
    }

    /**
     * 恢复省市滚轮的选中位置
     */
    private void resetCityWheel() {
        // The + 1 skips the header entry, so currentProvinceIndex 0 puts the wheel on the first
        // real province.
        provinceWheel.setCurrentItem(currentProvinceIndex + 1);
        int provinceIndex = provinceWheel.getCurrentItem();
        if (provinceIndex == 0) {
            if (cityData != null) {
                cityData.clear();
                cityNames = new String[cityData.size()];
            } else {
                cityData = new ArrayList<>(1);
                cityNames = new String[1];
                cityNames[0] = "";
            }
                cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cityNames));
                updateSelectedArea();
        } else {
            try {
                String areaId = provinceData.get(provinceIndex-1).get("id").toString();
                //这些省级编码不加载下级城市
                if(areaId.equals("110000")||areaId.equals("310000")||areaId.equals("120000")||areaId.equals("500000")||areaId.equals("710000")||areaId.equals("810000")||areaId.equals("820000")){
                    if (cityData != null) {
                        cityData.clear();
                        cityNames = new String[1];
                        cityNames[0] = "";

                    }
                    cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cityNames));
                }else{
                     if (cityData != null) {
                            cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cityNames));
                            cityWheel.setCurrentItem(currentCityIndex);
                        }else {
                            cityWheel.setViewAdapter(null);
                        }
                }
                updateSelectedArea();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Gives the province wheel the header-prefixed names and shows seven rows on both wheels, then
     * restores saved positions. provinceNames2 must already be built by initAreaLists.
     */
    private void setupWheelViews() {
        //初始化弹出窗口的控件
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceNames2));
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        resetCityWheel();
    }

    /**
     * 重置箭头图标和文字颜色
     */
    public void startLocation(){
        // Returns all three arrows and the city, subject and teaching labels to the unselected
        // look. gradeTypeView is not touched. Runs whenever a popup closes.
        subjectArrow.setImageResource(R.drawable.filter_image);
        cityArrow.setImageResource(R.drawable.filter_image);
        styleArrow.setImageResource(R.drawable.filter_image);
        setFilterTextColor(cityTypeView, false);
        setFilterTextColor(subjectTypeView, false);
        setFilterTextColor(teachingTypeView, false);
    }

    /**
     * 字体颜色的选择
     */
    public void setFilterTextColor(TextView textView, boolean isCheck) {
        // main_color marks the header whose popup is open; black is the normal state.
        if (isCheck) {
            textView.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            textView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * 根据城市选择事件
     */
    private void toggleCityFilter() {
        // If any popup is open, this only closes it and resets the headers. Otherwise it builds a
        // fresh city popup.
        if (popupWindow2 != null) {
            popupWindow2.dismiss();
            startLocation();
        } else {
            cityArrow.setImageResource(R.drawable.filter_image_click);
            setFilterTextColor(cityTypeView, true);
            View view = getLayoutInflater().
                    inflate(R.layout.ppw_area_select, null);
            provinceList = (ListView) view.findViewById(R.id.lv_province);
            provinceList.setOnItemClickListener(this);

            cityList = (ListView) view.findViewById(R.id.lv_city);
            cityList.setOnItemClickListener(this);
            // The city and area lists stay hidden until a row in the level above is clicked.
            cityList.setVisibility(View.INVISIBLE);

            areaList = (ListView) view.findViewById(R.id.lv_area);
            areaList.setOnItemClickListener(this);
            areaList.setVisibility(View.INVISIBLE);

            // Preselects using the chosen provinceId, or failing that the inherited adCode. Both
            // are passed to setCurrentPosition.
            if (!StringUtils.isBlank(provinceId)) {
                setCurrentPosition(provinceId);
            } else {
                if (!StringUtils.isBlank(adCode)) {
                    setCurrentPosition(adCode);
                }
            }

            //适配器
            provinceAdapter = new AreaListAdapter(this);
            provinceList.setAdapter(provinceAdapter);
            // Because the adapter shows provinceNames2, list position p corresponds to
            // provinceData[p - 1].
            provinceAdapter.refreshListData(Arrays.asList(provinceNames2));

            cityAdapter = new AreaListAdapter(this);
            cityList.setAdapter(cityAdapter);

            areaAdapter = new AreaListAdapter(this);
            areaList.setAdapter(areaAdapter);
            //弹出PopWindow
            popupWindow2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The popup is focusable and accepts outside touches. Setting a background drawable
            // lets an outside touch dismiss it.
            popupWindow2.setTouchable(true);
            popupWindow2.setOutsideTouchable(true);
            popupWindow2.setBackgroundDrawable(new BitmapDrawable());
            popupWindow2.showAsDropDown(findViewById(R.id.cityType), 0, 10);
            // Nulling the field here lets the next header tap open a popup instead of closing one.
            popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow2 = null;
                    startLocation();
                }
            });
        }
    }

    /**
     * 根据科目选择事件
     */
    private void toggleSubjectFilter() {
        if(popupWindow2 != null){
            popupWindow2.dismiss();
            startLocation();
        } else {
            subjectArrow.setImageResource(R.drawable.filter_image_click);
            setFilterTextColor(subjectTypeView, true);
            View view = getLayoutInflater().inflate(R.layout.dialog_subject_view,
                    null);
            //科目页面
            gradeList = (ListView) view.findViewById(R.id.lv_grade);
            gradeList.setOnItemClickListener(this);
            gradeAdapter = new AreaListAdapter(this);
            gradeList.setAdapter(gradeAdapter);
            // Grade rows come from grade_select. Position 0 clears the subject filter and the
            // others request subjects for that grade.
            gradeAdapter.refreshListData(Arrays.asList(getResources()
                    .getStringArray(R.array.grade_select)));

            subjectGrid = (PullToRefreshGridView) view.findViewById(R.id.gv_subject_detail);
            subjectGrid.setMode(PullToRefreshBase.Mode.DISABLED);
            // The subject grid stays hidden until handleSubjectResponse fills it for a chosen
            // grade.
            subjectGrid.setVisibility(View.INVISIBLE);
            subjectAdapter = new SubjectAdapter(this);
            subjectGrid.setAdapter(subjectAdapter);
            subjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Grid slot 0 is the "all" entry and slot 1 is the blank spacer added in
                    // handleSubjectResponse. Tapping the spacer only resets the headers. Slot 0
                    // shows the grade name and clears subjectName, so only the grade filters. Any
                    // other slot becomes the subject filter. Example: [all, "", Math] with a tap
                    // on 2 sets subjectName to Math.
                    if(position!=1){
                          String  subject = "";

                        if(position == 0){
                             subject = (String) gradeAdapter.getItem(gradeIndex);
                             subjectName = "";
                        }else {
                            subject = (String) subjectAdapter.getItem(position);
                            subjectName = subject;
                        }
                        subjectTypeView.setText(subject);
                        if (popupWindow2 != null) {
                            popupWindow2.dismiss();
                            popupWindow2 = null;
                        }
                        loadCourseList();
                    }
                    startLocation();
                }
            });
            //弹出PopWindow
            popupWindow2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow2.setTouchable(true);
            popupWindow2.setBackgroundDrawable(new BitmapDrawable());
            popupWindow2.setOutsideTouchable(true);
            popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow2 = null;
                    startLocation();
                }
            });
            popupWindow2.showAsDropDown(findViewById(R.id.subjectType), 0, 10);
        }

    }

    /**
     * 根据上课方式选择事件
     */
    private void toggleClassStyleFilter() {
        if(popupWindow2 != null){
            popupWindow2.dismiss();
            startLocation();
        } else {
            styleArrow.setImageResource(R.drawable.filter_image_click);
            setFilterTextColor(teachingTypeView, true);
            View view = getLayoutInflater().inflate(R.layout.dialog_class_stype, null);
            ListView styleListView = (ListView) view.findViewById(R.id.listView);
            final TypeListAdapter adapter = new TypeListAdapter(this);
            styleListView.setAdapter(adapter);
            // Style rows come from the class_style array, and row index equals the scheduleForm
            // value sent to the server.
            adapter.setData(getResources().getStringArray(R.array.class_style));
            styleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 restores the default label and sets index 0. Any other row shows
                    // its text and stores its position. Example: row 2 makes loadCourseList send
                    // scheduleForm 2.
                    popupWindow2.dismiss();
                    if (position == 0) {
                        teachingTypeView.setText(R.string.teacher_found_class_style);
                        classStyleIndex = 0;
                    } else {
                        teachingTypeView.setText(adapter.getDataItem(position));
                        classStyleIndex = position;
                    }
                    startLocation();
                    loadCourseList();
                }
            });
            popupWindow2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow2.setTouchable(true);
            popupWindow2.setBackgroundDrawable(new BitmapDrawable());
            popupWindow2.setOutsideTouchable(true);
            popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow2 = null;
                    startLocation();
                }
            });
            popupWindow2.showAsDropDown(findViewById(R.id.subjectType), 0, 10);
        }

    }

    @Override
    public void onClick(View v) {
        // Every click first hides the soft keyboard so the popup or list is not covered.
        hideKeyboard();
        switch (v.getId()) {
            //按城市查询课程
            case R.id.relativeLayoutCity:
                // An analytics event is logged before the city popup toggles; the next two
                // branches do the same.
                TCAgent.onEvent(this, getResources().getString(R.string.student_course_zip));
                toggleCityFilter();
                break;
            //按科目查询课程
            case R.id.relativeLayoutSubject:
                TCAgent.onEvent(this, getResources().getString(R.string.student_course_subject));
                toggleSubjectFilter();
                break;
            //按上课方式查询课程
            case R.id.relativeLayoutClassStyles:
                TCAgent.onEvent(this, getResources().getString(R.string.student_course_form));
                toggleClassStyleFilter();
                break;
            case R.id.btn_left:
                finish();
                break;
            //单击清空编辑框
            case R.id.imageViewDelete:
                // Clearing the text also reloads, so the list drops the keyword filter at once.
                searchEdit.setText("");
                loadCourseList();
                break;
            case R.id.btnSearch:
                // An empty search box does nothing. Otherwise loadCourseList reads the text
                // itself.
                if (TextUtils.isEmpty(searchEdit.getText())){

                }else{
                    loadCourseList();
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. Request codes 1, 7 and 8 read the "name" extra, and an
        // "all" value resets that label. After any OK result the list reloads, even for other
        // codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:// 科目选择
                    if (resultCode == RESULT_OK) {
                        Bundle b = data.getExtras();
                        if (getString(R.string.all).equals(b.getString("name"))) {
                            subjectTypeView.setText(R.string.filter);
                        } else {
                            subjectTypeView.setText(b.getString("name"));
                        }
                    }
                    break;
                case 7://  科目的年级
                    if (resultCode == RESULT_OK) {

                        Bundle b2 = data.getExtras();

                        if (getString(R.string.all).equals(b2.getString("name"))) {

                            gradeTypeView.setText(R.string.filter);
                        } else {
                            gradeTypeView.setText(b2.getString("name"));
                        }
                    }
                    break;
                case 8:// 授课形式选择
                    if (resultCode == RESULT_OK) {
                        Bundle b3 = data.getExtras();
                        if (getString(R.string.all).equals(b3.getString("name"))) {
                            classStyleName = "";
                            teachingTypeView.setText(getString(R.string.teacher_found_class_style));
                        } else {
                            classStyleName = b3.getString("name");
                            teachingTypeView.setText(b3.getString("name"));
                        }
                    }
                    break;
                default:
                    break;
            }
            loadCourseList();
        }
    }

    /**
     * 省份滚轮变化后刷新城市和地区滚轮
     */
    private void updateDistrictWheel() {

        // Runs when the province wheel moves. The header entry empties the city wheel. Listed
        // province ids get a zero-length city list. Other provinces call chooseCity and then show
        // its cities from item 0, or, if none came back, give the district wheel districtNames.
        int provinceIndex = provinceWheel.getCurrentItem();

        if (provinceIndex == 0) {
            if (cityData != null) {
                cityData.clear();
                cityNames = new String[cityData.size()];
            } else {
                cityData = new ArrayList<>(1);
                cityNames = new String[1];
                cityNames[0] = "";
            }
            cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cityNames));
            updateSelectedArea();
        } else {
            try {
                String areaId = provinceData.get(provinceIndex-1).get("id").toString();
                //这些省级编码不加载下级城市
                if(areaId.equals("110000")||areaId.equals("310000")||areaId.equals("120000")||areaId.equals("500000")||areaId.equals("710000")||areaId.equals("810000")||areaId.equals("820000")){
                    if (cityData != null) {
                        cityData.clear();
                        cityNames = new String[cityData.size()];
                    }
                    cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cityNames));
                }else{
                    chooseCity(areaId);
                    if (cityData != null && cityData.size() > 0) {
                        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cityNames));
                        cityWheel.setCurrentItem(0);
                    } else {
                        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, districtNames));
                    }
                }
                // Recomputed last so that it reads the new adapters and positions. Any exception
                // is caught and the wheels are left as they were.
                updateSelectedArea();
            } catch (Exception e) {
            }
        }
    }



    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change rebuilds the lower wheels, a city change only recomputes the
        // selection, and a district change does nothing.
        if (wheel == provinceWheel) {
            updateDistrictWheel();
        } else if (wheel == cityWheel) {
            updateSelectedArea();
        } else if (wheel == districtWheel) {
        }

    }

    /**
     * true prefixes cityNames and false prefixes districtNames with "all". Example: 5 city names
     * give 6 items with cityItems[3] equal to cityNames[2].
     */
    public void updateCityAndAreaData(boolean isCityOrAreaData) {
        if(isCityOrAreaData){
            cityItems = new String[cityNames.length +1];
            cityItems[0] = getString(R. string.all);
            System.arraycopy(cityNames, 0, cityItems, 1, cityNames.length);
        }else {
            districtItems = new String[districtNames.length +1];
            districtItems[0] = getString(R. string.all);
            System.arraycopy(districtNames, 0, districtItems, 1, districtNames.length);
        }
    }


    public void applyLocationSelection(int position, int flag) {
        // Flag 1 reads the province adapter, 2 the city adapter, and any other value the area
        // adapter. Because the name comes from the adapter row, the header offset needs no
        // adjustment here.
        String cityName = null;
        List<Map<String, Object>> data = null;
        if (flag == 1) {//省
            cityName = (String) provinceAdapter.getItem(position);
            data = provinceData;
        } else if (flag == 2) {//市
            cityName = (String) cityAdapter.getItem(position);
            data = cityData;
        } else {
            cityName = (String) areaAdapter.getItem(position);
            data = districtData;
        }
        // Searches every value of every map for the name. break leaves only the inner loop, so if
        // several maps match, the last one sets the ids. With no match the ids stay unchanged, but
        // the list still reloads. Example: province row 5 and then the city header gives
        // applyLocationSelection(5, 1), which stores that province's id.
        for(Map<String,Object> map:data){
            for(String key:map.keySet()){
                if(cityName!=null&&cityName.length()>0){
                    if(cityName.equals(map.get(key))){
                        provinceId = (String) map.get("id");
                        cityId = (String) map.get("id");
                        cityTypeView.setText(cityName);
                        break;
                    }
                }
            }
        }
        if (popupWindow2 != null) {
            popupWindow2.dismiss();
            popupWindow2 = null;
        }
        startLocation();
        loadCourseList();
    }

    /**
     * 选择科目
     */
    public void selectSubjectInfo(int gradeId){
        // Requests the subjects for an education stage using the current session. The result
        // rebuilds subjectNames as ["all", "", subjects...], which fixes the meaning of grid slots
        // 0 and 1.
        JacksonCallback mInternalCallback = new JacksonCallback<Object, ConditionSbjctListResponse>(
                "list", this) {

            @Override
            public void onResponse(ConditionSbjctListResponse response, int id) {
                handleSubjectResponse(response, id);
            }

            public void handleSubjectResponse(ConditionSbjctListResponse response,
                                              int id) {
                subjectNames.clear();
                // A null response shows a toast and leaves the grid as it was, although
                // subjectNames is already cleared.
                if (response != null) {
                    subjectNames.add(CourseFoundActivity.this.getResources().getString(R.string.all));
                    subjectNames.add("");
                    subjectNames.addAll(response.getSbjcts());
                    subjectAdapter.refreshSubjectListData(subjectNames);
                    subjectGrid.setVisibility(View.VISIBLE);
                }else {
                    Toast.makeText(CourseFoundActivity.this,
                            CourseFoundActivity.this.getResources().getString(R.string.request_data_exception),
                            Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(ApiError error, Exception e, int id) {
                // An error clears the names without refreshing the adapter.
                super.onError(error, e, id);
                subjectNames.clear();
            }

        };

        AccountManager.getInstance().listConditionSubjects(
                StudentDataManager.getInstance().getSession(),
                gradeId, mInternalCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideKeyboard();
        // Routes clicks by list id. Province, city and area rows drill down or apply a location.
        // Grade rows load subjects. Any other list is treated as a course row.
        if (parent.getId() == R.id.lv_province) {

            provinceIndex = position;
            // A real province loads its cities, shows the city list, hides the area list and moves
            // the highlight. The header clears only cityId, so provinceId still preselects the
            // next time the popup opens.
            if (position != 0) {
                chooseCity(provinceData.get(position-1).get("id").toString());
                updateCityAndAreaData(true);
                cityAdapter.refreshListData(Arrays.asList(cityItems));
                cityList.setVisibility(View.VISIBLE);
                areaList.setVisibility(View.INVISIBLE);
                provinceAdapter.refreshListView(position);
                cityAdapter.refreshListView(-1);
            } else {
                cityId="";
                cityTypeView.setText("城市");
                popupWindow2.dismiss();
                popupWindow2 = null;
                startLocation();
                loadCourseList();
            }
        } else if (parent.getId() == R.id.lv_city) {
            cityIndex = position;
            // A real city loads its districts via cityData[position - 1]. The "all" header applies
            // the province last clicked.
            if (position != 0) {//市下边地区筛选
                chooseDistrict(cityData.get(position - 1).get("id").toString());
                updateCityAndAreaData(false);
                areaAdapter.refreshListData(Arrays.asList(districtItems));
                areaList.setVisibility(View.VISIBLE);
                cityAdapter.refreshListView(position);
            } else {
                applyLocationSelection(provinceIndex, 1);
            }
        } else if (parent.getId() == R.id.lv_area) {
            // A real area is applied at its own row. The header applies the city last clicked,
            // with flag 2.
            if (position != 0) {
                applyLocationSelection(position, 3);
            } else {
                applyLocationSelection(cityIndex, 2);
            }
        } else if (parent.getId() == R.id.lv_grade) {
            //点击年级的对应的科目
            gradeIndex = position;
            // getEduStage turns the grade position into the stage sent with both requests. Storing
            // gradeIndex affects the course list only when it is next reloaded.
            if (position != 0) {
                selectSubjectInfo(CommonUtils.getEduStage(position));
                gradeAdapter.refreshListView(position);
            } else {
                subjectTypeView.setText(getResources().getString(R.string.teacher_found_subject));
                subjectName = "";
                popupWindow2.dismiss();
                popupWindow2 = null;

                startLocation();
                loadCourseList();
            }
        } else {
            // The course row's adapter item is read as a map: lastClassLocal, then lastClass, then
            // id. That id is passed as a string to ClassInfoActivity.
            Map<String, Object> lastClassLocal =  (Map)parent.getAdapter().getItem(position);
            Map<String,Object> datas = (Map)lastClassLocal.get("lastClassLocal");
            Map<String, Object> map =  (Map)datas.get("lastClass");
            Intent intent = new Intent(this, ClassInfoActivity.class);
            intent.putExtra("id",map.get("id")+"");
            this.startActivity(intent);
        }
    }
    /**
     * 加载课程列表
     */
    private void loadCourseList(){
        // Builds the query from the current filter state, with empty strings meaning no filter.
        // Example: an empty search box with every filter at its default sends "", "", "",
        // getEduStage(0) and scheduleForm 0.
        String key = this.searchEdit.length()>0?this.searchEdit.getText().toString():"";
        String areaId = cityId!=null&&cityId.length()>0?cityId:"";
        String subjectId = subjectName!=null&&subjectName.length()>0?subjectName:"";
        int eduStage = CommonUtils.getEduStage(gradeIndex);
        int scheduleForm = classStyleIndex;
        new SchoolbagCourseApi().getCourseList(key,areaId ,subjectId,eduStage,
                scheduleForm,new JsonCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        parseJson((JSONObject) response, id);
                    }

                    // Only resultCode "0" with a "result" array changes anything. That array is
                    // parsed with Gson into CourseInfoData and replaces courseList. An empty array
                    // clears the shown list, while other responses leave it unchanged.
                    public void parseJson(JSONObject jsonObject, int id) {
                        if(jsonObject!=null){
                            Gson gson = new Gson();
                            String resultCode = jsonObject.optString("resultCode");
                            if("0".equals(resultCode)){
                                JSONArray jsonArray = jsonObject.optJSONArray("result");
                                if(jsonArray!=null){
                                    List<CourseInfoData> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<CourseInfoData>>() {
                                    }.getType());
                                    courseList.clear();
                                    if(list.size()>0) courseList.addAll(list);
                                    courseAdapter.refreshCourseListData(courseList);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity while a view has focus hides the keyboard and
        // returns that call's result instead of passing the event on.
        if (getCurrentFocus()!= null)
            return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking for both analytics agents is started here and ended in onPause.
        com.umeng.analytics.MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, getResources().getString(R.string.student_main_course));
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, getResources().getString(R.string.student_main_course));
    }
    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly showing. The checks skip
        // the call when nothing is focused or there is no window token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //延时后结束listView的刷新状态
    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        @Override
    protected Void doInBackground(Void... params) {
            try {
                // The pause runs off the main thread. An interruption is ignored, which only ends
                // the wait early.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
            return null;
        }
      @Override
       protected  void  onPostExecute(Void result){
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, where the refresh indicator can be cleared.
            // This happens independently of whether the network request has returned.
            courseListView.onRefreshComplete();
       }
    }}
