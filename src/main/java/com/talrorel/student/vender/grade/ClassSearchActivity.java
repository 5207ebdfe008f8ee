/*
 * Shows a searchable list of classes that can be narrowed by keyword, area, subject and grade.
 * Each edit of the search box, each editor search action, each filter choice and each onResume
 * calls loadData(false). That call reads the shared filter fields on a background AsyncTask, sends
 * them to ApiConfig.teacherListUrl and then replaces or extends the adapter rows on the UI thread.
 * The single areaPopup field is shared by the three filter buttons: while any popup is open, a tap
 * on a filter button only closes it. The area popup drives province and city wheels, which fill
 * the inherited current city and district fields through stopLocation. Tapping a row opens
 * ClassInfoActivity with an id taken from the row's nested lastClassLocal.lastClass map.
 */
package com.talrorel.student.vender.grade;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.common.widget.wheelView.OnWheelChangedListener;
import com.talrorel.student.common.widget.wheelView.WheelView;
import com.talrorel.student.common.widget.wheelView.adapters.ArrayWheelAdapter;
import com.talrorel.student.home.bag.mistakenote.TypeArrayAdapter;
import com.talrorel.student.home.circle.ClassSearchAdapter;
import com.talrorel.student.vender.address.AreaSelectBaseActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.chat.ClassInfoActivity;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity registers itself as the listener for the back and filter buttons, for list row taps
 * and for province and city wheel changes, so all of these land in onClick, onItemClick and
 * onChanged.
 */
public class ClassSearchActivity extends AreaSelectBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, OnWheelChangedListener {

    /**
     * After every load, handleResult calls onRefreshComplete on this list to end any refresh
     * indicator.
     */
    private PullToRefreshListView listView;
    private ClassSearchAdapter adapter;
    /**
     * Copied from the edit text on every change. queryClasses sends it as "keyword" only when it
     * is non-empty.
     */
    private String searchKeyword = "";
    private EditText searchEditText;// 搜索关键字
    /**
     * Each loadData call replaces this reference with a new task. Earlier tasks are not cancelled
     * and still deliver their results.
     */
    private AsyncTask<String, String, Map<String, Object>> searchTask;

    /**
     * The page of the last successful load. It is reset to 1 on a fresh load, and a load-more
     * request asks for currentPage + 1.
     */
    private int currentPage = 1;// 请求的页面编号

    // wheel view
    private WheelView provinceWheel, cityWheel, districtWheel;

    /**
     * Non-null while one of the three filter popups is showing. Dismiss listeners and the cancel
     * and confirm handlers set it back to null so the next tap builds a new popup.
     */
    private PopupWindow areaPopup;// 选择popup

    private Button areaButton;// 选择地区按钮
    private Button subjectButton;// 领域
    private Button classButton;// 班级

    /**
     * Holds currentCityName after the area is confirmed. When it is non-empty it is passed to
     * setCurrentPosition so the wheels reopen at that area; otherwise the inherited adCode is
     * used.
     */
    private String areaId = "";// 地区id
    private Map<String, Object> extraParams = new HashMap<String, Object>();// 额外查询字段

    private int classFilterIndex = 0;// 班级过滤器索引
    /**
     * Sent as "ishavingclasswithareaid" when non-empty.
     */
    private String areaIdFilter = "";// 地区参数
    /**
     * The chosen subject text. Choosing the first list entry resets it to empty, and then no
     * subject key is sent.
     */
    private String subjectFilter = "";// 领域参数
    /**
     * The 1-based position of the chosen grade entry, stored as a string. queryClasses turns it
     * into a numeric grade code.
     */
    private String gradeFilter = "";// 年级参数

    /**
     * 初始化组件
     */
    @Override
    public void initHelper() {
        // The views looked up in initViews all come from this layout.
        setContentView(R.layout.activity_class_search);
    }

    @Override
    public void initViews() {
        super.initViews();
        findViewById(R.id.activity_back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.activity_title);
        titleView.setText("");
        searchEditText = (EditText) findViewById(R.id.et_school);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        adapter = new ClassSearchAdapter(ClassSearchActivity.this);
        listView.setAdapter(adapter);

        // Only afterTextChanged does any work. Each keystroke, including deleting down to an empty
        // field, starts a new page-1 load.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches store the text and reload. Clearing the field therefore drops the
                // keyword filter, because an empty keyword is never sent.
                if (searchEditText.getText().length() == 0) {
                    searchKeyword = searchEditText.getText() + "";
                    loadData(false);
                } else {
                    searchKeyword = searchEditText.getText() + "";
                    loadData(false);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent keyEvent) {
                // The first check matches the soft keyboard's search action. The keyEvent null
                // check is needed because IME actions can arrive without a key event; hardware
                // Enter arrives with one.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || ((keyEvent != null)
                        && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // An empty field is not reloaded here, since the text watcher already reloaded
                    // when the field became empty.
                    if (searchEditText.getText().length() > 0) {
                        loadData(false);
                    }
                    // 切换键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs after this one.
                return false;
            }
        });

        listView.setOnItemClickListener(ClassSearchActivity.this);
        findViewById(R.id.area_btn).setOnClickListener(this);
        findViewById(R.id.subject_btn).setOnClickListener(this);

        areaButton = (Button) findViewById(R.id.area_btn);
        subjectButton = (Button) findViewById(R.id.subject_btn);
        classButton = (Button) findViewById(R.id.class_btn);
        classButton.setOnClickListener(this);

        // Prepares the inherited area lists. The wheels read these later through provinceNames,
        // provinceData and cityNames.
        initAreaLists();// 初始化地址列表

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.area_btn:// 点击选择地区区域
                // A tap while any filter popup is open only closes it, and the dismiss listener
                // clears the field. A second tap then opens this popup.
                if (areaPopup != null) {
                    areaPopup.dismiss();
                } else {
                    View contentView = getLayoutInflater().inflate(
                            R.layout.pop_area_select, null);
                    provinceWheel = (WheelView) contentView
                            .findViewById(R.id.id_province);
                    cityWheel = (WheelView) contentView.findViewById(R.id.id_city);
                    districtWheel = (WheelView) contentView
                            .findViewById(R.id.id_district);
                    // Only province and city can be chosen, so the district wheel stays hidden.
                    districtWheel.setVisibility(View.GONE);

                    // Province changes rebuild the city wheel in onProvinceChanged. City changes
                    // only recompute the current codes in stopLocation.
                    provinceWheel.addChangingListener(this);
                    cityWheel.addChangingListener(this);
                    // Reopens the wheels at the last confirmed area, or else at the inherited
                    // adCode.
                    if (areaId != null && areaId.length() > 0) {
                        setCurrentPosition(areaId);
                    } else {
                        setCurrentPosition(adCode);
                    }

                    // 初始化省市滚轮
                    startLocation();

                    // The final argument makes the popup focusable. Together with
                    // setOutsideTouchable and a non-null background drawable, this lets a touch
                    // outside the popup dismiss it.
                    areaPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    areaPopup.setTouchable(true);
                    areaPopup.setOutsideTouchable(true);
                    areaPopup.setBackgroundDrawable(new BitmapDrawable());
                    // The popup is anchored to the bottom of the teacher_layout view.
                    areaPopup.showAtLocation((View) findViewById(R.id.teacher_layout),
                            Gravity.BOTTOM, 0, 0);

                    Button cancel = (Button) contentView
                            .findViewById(R.id.btn_cancel);
                    cancel.setVisibility(View.VISIBLE);
                    Button confirmButton = (Button) contentView
                            .findViewById(R.id.btn_confirm);
                    confirmButton.setVisibility(View.VISIBLE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (areaPopup != null) {
                                areaPopup.dismiss();
                            }
                            areaPopup = null;
                        }
                    });
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button shows currentDistrictCode when it is set, otherwise
                            // currentCityCode. The filter and areaId both take currentCityName,
                            // which stopLocation last wrote.
                            areaPopup.dismiss();
                            areaPopup = null;
                            String areaIdStr = "";
                            if (currentCityCode != null) {
                                areaIdStr = currentCityCode;
                            }
                            if (currentDistrictCode != null) {
                                areaIdStr = currentDistrictCode;
                            }
                            areaId = currentCityName;
                            areaButton.setText(areaIdStr);

                            areaIdFilter = currentCityName;
                            // Reloads from page 1 so the new area filter applies to a fresh list.
                            loadData(false);// 加载数据
                        }
                    });
                    // Covers outside touches and the back key, which close the popup without going
                    // through the cancel handler.
                    areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            areaPopup = null;
                        }
                    });

                }

                break;


            case R.id.subject_btn:// 点击参数选择领域

                // Uses the same open-or-close toggle as the area button, on the same shared popup
                // field.
                if (areaPopup != null) {
                    areaPopup.dismiss();
                } else {
                    View contentView = getLayoutInflater().inflate(
                            R.layout.dialog_type, null);
                    ListView typeList = (ListView) contentView
                            .findViewById(R.id.listView);
                    final TypeArrayAdapter typeAdapter = new TypeArrayAdapter(
                            this);
                    typeList.setAdapter(typeAdapter);

                    typeAdapter.setData(getResources().getStringArray(
                            R.array.subject_all));
                    typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            areaPopup.dismiss();
                            // Position 0 counts as the entry with no subject, so it clears both
                            // the button text and the filter.
                            if (position == 0) {
                                subjectButton.setText("");
                                subjectFilter = "";
                            } else {
                                subjectButton.setText(typeAdapter
                                        .getItemAt(position));
                                subjectFilter = typeAdapter.getItemAt(position);
                            }
                            loadData(false);// 加载数据
                        }
                    });

                    // The popup is full-screen in size but is shown as a drop-down 10 pixels below
                    // the subject button.
                    areaPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, true);
                    areaPopup.setTouchable(true);
                    areaPopup.setOutsideTouchable(true);
                    areaPopup.setBackgroundDrawable(new BitmapDrawable());
                    areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            areaPopup = null;
                        }
                    });
                    areaPopup.showAsDropDown(findViewById(R.id.subject_btn), 0, 10);
                }

                break;

            case R.id.class_btn:// 点击参数选择班级

                if (areaPopup != null) {
                    areaPopup.dismiss();
                } else {
                    View contentView = getLayoutInflater().inflate(
                            R.layout.dialog_type, null);
                    ListView typeList = (ListView) contentView
                            .findViewById(R.id.listView);
                    final TypeArrayAdapter typeAdapter = new TypeArrayAdapter(
                            this);
                    typeList.setAdapter(typeAdapter);
                    // The grade list here has no "all" case, so any choice sets a grade filter.
                    typeAdapter.setData(getResources().getStringArray(
                            R.array.grade));
                    typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            areaPopup.dismiss();
                            if (position == 0) {
                                classButton.setText("");
                            }
                            classButton.setText(typeAdapter
                                    .getItemAt(position));
                            // The list position is shifted to 1-based. For example, tapping the
                            // row at position 6 stores "7", which queryClasses maps to code 21.
                            gradeFilter = (position + 1) + "";
                            loadData(false);// 加载数据
                        }
                    });

                    areaPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, true);
                    areaPopup.setTouchable(true);
                    areaPopup.setBackgroundDrawable(new BitmapDrawable());
                    areaPopup.setOutsideTouchable(true);
                    areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            areaPopup = null;
                        }
                    });
                    areaPopup.showAsDropDown(findViewById(R.id.class_btn), 0, 10);
                }

                break;

            case R.id.activity_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 加载列表数据 isLoadMore：是否加载下一页
     */
    public void loadData(final boolean isLoadMore) {
        // A fresh load always asks for page 1. Load-more asks for the page after the last
        // successful one.
        final int page;
        if (isLoadMore) {
            page = this.currentPage + 1;
        } else {
            page = 1;
        }

        searchTask = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            // Runs on the background thread from doInBackground. It reads the filter fields when
            // the task runs, not when loadData was called, so a change made in between is already
            // included.
            protected Map<String, Object> queryClasses(String... params) {
                Map<String, Object> requestMap = new HashMap<String, Object>();
                // 分页
                requestMap.put("page", page);
                // Page is sent as an int and size as the string "10", so each page holds at most
                // ten rows.
                requestMap.put("size", "10");
                // 关键字
                if (searchKeyword.length() > 0) {
                    requestMap.put("keyword", searchKeyword);
                }
                // 参数
                requestMap.put("ishavingclass", 1);
                if ((areaIdFilter != null) && (areaIdFilter.length() > 0)) {
                    requestMap.put("ishavingclasswithareaid", areaIdFilter);
                }
                if ((subjectFilter != null) && (subjectFilter.length() > 0)) {
                    requestMap.put("ishavingclasswithteachersubject",
                            subjectFilter);
                }
                if ((gradeFilter != null) && (gradeFilter.length() > 0)) {
                    // 将年级序号转换为接口使用的年级编码
                    int gradeSection = 0;
                    // Grades 1–6 map to 11–16, 7–9 to 21–23, 10–12 to 31–33 and 13–16 to 41–44.
                    // For example, "11" becomes 32. Any other number leaves 0, and no grade key is
                    // sent.
                    switch (Integer.parseInt(gradeFilter)) {
                        case 1:
                            gradeSection = 11;
                            break;
                        case 2:
                            gradeSection = 12;
                            break;
                        case 3:
                            gradeSection = 13;
                            break;
                        case 4:
                            gradeSection = 14;
                            break;
                        case 5:
                            gradeSection = 15;
                            break;
                        case 6:
                            gradeSection = 16;
                            break;
                        case 7:
                            gradeSection = 21;
                            break;
                        case 8:
                            gradeSection = 22;
                            break;
                        case 9:
                            gradeSection = 23;
                            break;
                        case 10:
                            gradeSection = 31;
                            break;
                        case 11:
                            gradeSection = 32;
                            break;
                        case 12:
                            gradeSection = 33;
                            break;
                        case 13:
                            gradeSection = 41;
                            break;
                        case 14:
                            gradeSection = 42;
                            break;
                        case 15:
                            gradeSection = 43;
                            break;
                        case 16:
                            gradeSection = 44;
                            break;
                    }
                    if (gradeSection > 0) {
                        requestMap.put("ishavingclasswithstudentclass",
                                gradeSection);
                    }
                }
                Map<String, Object> map = null;
                try {
                    // A RequestException is turned into a map by MessageUtil, so the failure
                    // reaches handleResult as a result map rather than as an exception.
                    map = JsonUtil.request(ApiConfig.teacherListUrl,
                            1, requestMap, null);
                } catch (RequestException e) {
                    map = MessageUtil.buildErrorMap(e.getMessage());
                }
                return map;
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                return queryClasses(params);
            }

            // Runs on the UI thread through onPostExecute. It first ends the refresh indicator.
            // Because errorCode is compared as a string, both an Integer 0 and the string "0"
            // count as success; anything else shows errorStr as a toast.
            protected void handleResult(Map<String, Object> result) {
                super.onPostExecute(result);
                listView.onRefreshComplete();
                if ("0".equals(result.get("errorCode") + "")) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result
                            .get("results");
                    Log.e("", list + "");
                    // currentPage moves forward only on a successful load-more. After a failure,
                    // the next load-more asks for the same page again.
                    if (isLoadMore) {
                        adapter.addData(list);
                        currentPage = page;
                    } else {
                        adapter.setData(list);
                        currentPage = 1;
                    }

                } else {
                    showToast(result.get("errorStr") + "");
                }
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                handleResult(result);

            }

        };

        // The argument reaches doInBackground, but queryClasses does not read it.
        searchTask.execute("");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position,
                            long id) {
        // Each row is a map. The class id is two maps deep, under lastClassLocal and then
        // lastClass, and is passed as a string "id" extra.
        Map<String, Object> classData = (Map<String, Object>) listView
                .getAdapter().getItem(position);
        Map<String, Object> lastClassLocal = (Map<String, Object>) classData
                .get("lastClassLocal");
        lastClassLocal = (Map<String, Object>) lastClassLocal.get("lastClass");
        Intent intent = new Intent(ClassSearchActivity.this,
                ClassInfoActivity.class);
        intent.putExtra("id",
                "" + lastClassLocal.get("id"));
        startActivity(intent);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // provinceWheel and cityWheel are reassigned each time the area popup is built, so
        // identity comparison matches only wheels in the current popup.
        if (wheel == provinceWheel) {
            // 当省变更的时候
            onProvinceChanged();
        } else if (wheel == cityWheel) {
            // 当市变更的时候
            stopLocation();
        } else if (wheel == districtWheel) {
        }
    }

    /**
     * Fills the province wheel from the inherited provinceNames, shows seven rows on both wheels,
     * then lets updateCityWheel position the wheels and fill the city list.
     */
    private void startLocation() {
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
                provinceNames));
        // 设置可见条目数量
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        updateCityWheel();
    }

    /**
     * Reads both wheel positions into the inherited current fields. currentCityCode comes from the
     * province row. currentCityName is overwritten by the city row when cityData has entries, and
     * otherwise currentDistrictCode is cleared to null.
     */
    private void stopLocation() {
        int pCurrent = provinceWheel.getCurrentItem();
        int cCurrent = cityWheel.getCurrentItem();
        currentCityCode = provinceData.get(pCurrent).get("areaName").toString();
        currentCityName = provinceData.get(pCurrent).get("")
                .toString();
        if ((cityData != null) && (cityData.size() > 0)) {
            currentDistrictCode = cityData.get(cCurrent).get("areaName")
                    .toString();
            currentCityName = cityData.get(cCurrent).get("")
                    .toString();

        } else {
            currentDistrictCode = null;
        }
    }

    /**
     * Updates the city wheel
     */
    private void updateCityWheel() {
        // currentProvinceIndex and currentCityIndex are the positions restored earlier by
        // setCurrentPosition. The method applies them, fills the city wheel, then calls
        // stopLocation so the current fields match the wheels. Any exception is swallowed, which
        // leaves the wheels as far as they were set.
        provinceWheel.setCurrentItem(currentProvinceIndex);
        int pCurrent = provinceWheel.getCurrentItem();
        try {
            String cityStr = provinceData.get(pCurrent).get("")
                    .toString();
            if (cityStr.equals("") || cityStr.equals("") || cityStr.equals("")
                    || cityStr.equals("") || cityStr.equals("")
                    || cityStr.equals("") || cityStr.equals("")) {
                if (cityData != null) {
                    cityData.clear();
                    cityNames = new String[1];
                    cityNames[0] = "";
                }
                cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
                        cityNames));
            } else {
                if (cityData != null) {
                    cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(
                            this, cityNames));
                    cityWheel.setCurrentItem(currentCityIndex);
                } else {
                    cityWheel.setViewAdapter(null);
                }
            }
            stopLocation();
        } catch (Exception e) {
        }
    }

    /**
     * Updates the city wheel after the province changed
     */
    private void onProvinceChanged() {
        // chooseCity reloads the inherited cityData and cityNames for the selected province. The
        // city wheel then goes back to its first row before stopLocation records the new
        // selection.
        int pCurrent = provinceWheel.getCurrentItem();
        try {
            String cityStr = provinceData.get(pCurrent).get("")
                    .toString();
            if (cityStr.equals("") || cityStr.equals("") || cityStr.equals("")
                    || cityStr.equals("") || cityStr.equals("")
                    || cityStr.equals("") || cityStr.equals("")) {
                if (cityData != null) {
                    cityData.clear();
                    cityNames = new String[cityData.size()];
                }
                cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
                        cityNames));
            } else {
                String city = cityStr;// 根据选择省份获取传递参数
                chooseCity(city);
                if ((cityData != null) && (cityData.size() > 0)) {
                    cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(
                            this, cityNames));
                    cityWheel.setCurrentItem(0);
                } else {
                    districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(
                            this, districtNames));
                }

            }
            stopLocation();

        } catch (Exception e) {
        }

    }

    /**
     * 页面每次显示时，重新加载一次数据
     */
    @Override
    protected void onResume() {
        // Runs on first display and on every return to this screen, so the list is always reloaded
        // from page 1 with the current filters.
        super.onResume();
        loadData(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
