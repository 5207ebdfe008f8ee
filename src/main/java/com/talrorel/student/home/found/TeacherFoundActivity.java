/*
 * Backs a teacher search screen: it sends a keyword, an area id, a subject and a grade code to the
 * teacher search API and shows the returned teachers in a pull-to-refresh list. The area and
 * subject filters open as drop-down popups. Their clicks write districtCode, subjectCode and
 * gradeSelection, and each completed choice calls loadTeacherList. Only one popup exists at a
 * time, held in filterPopup, and a second tap on a filter header dismisses the open popup. Every
 * onResume re-runs checkStudentInfo, which either reloads the list or first asks the student to
 * complete their profile.
 */
package com.talrorel.student.home.found;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import com.talrorel.student.android.lib.activity.ActivityStack;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;
import com.talrorel.student.common.widget.wheelView.OnWheelChangedListener;
import com.talrorel.student.common.widget.wheelView.WheelView;
import com.talrorel.student.common.widget.wheelView.adapters.ArrayWheelAdapter;
import com.talrorel.student.home.me.ProfileActivity;
import com.talrorel.student.network.ApiError;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.vender.address.AreaSelectBaseActivity;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.TeacherInfoData;
import com.talrorel.student.xxjx.common.network.TeacherApi;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the toolbar and filter headers, the item listener for the
 * province, city, area and grade lists in the popups, and the change listener for the area wheels.
 */
public class TeacherFoundActivity extends AreaSelectBaseActivity implements OnClickListener,OnItemClickListener,OnWheelChangedListener {

    private RelativeLayout backButton;
    private EditText searchEditText;
    private TextView searchButton;
    private ImageView clearSearchImage;

    /**
     * The adapter is refreshed with this same list, so the list is cleared and refilled in place
     * on each successful search.
     */
    private List<TeacherInfoData> teacherList;
    private PullToRefreshListView teacherListView;
    private TeacherAdapter teacherAdapter;

    private String cityFilter = "";
    private String subjectFilter = "";
    private String gradeFilter = "";

    private LinearLayout cityFilterLayout;
    private LinearLayout subjectFilterLayout;
    private TextView cityText;
    private TextView subjectText;
    private TextView gradeText;

    /**
     * Null means no popup is open. Every path that dismisses the popup also sets it back to null,
     * either directly or through the dismiss listener, so the show methods can use the field as a
     * toggle.
     */
    private PopupWindow filterPopup;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;

    /**
     * Holds the id of the last chosen area and is used to pre-position the area popups when they
     * reopen.
     */
    private String cityCode = "";
    private ListView provinceListView;
    private ListView cityListView;
    private ListView areaListView;

    private AreaListAdapter provinceAdapter;
    /**
     * Province names with the "all" label inserted at index 0, so row i maps to provinceData entry
     * i - 1.
     */
    protected String[] provinceNames3;
    private AreaListAdapter cityAdapter;
    private AreaListAdapter areaAdapter;

    private ListView gradeListView;
    private PullToRefreshGridView subjectGridView;
    private AreaListAdapter gradeAdapter;
    private SubjectAdapter subjectAdapter;
    /**
     * Filled as the "all" label, an empty placeholder and then the server's subjects, so grid
     * positions 0 and 1 are not real subjects.
     */
    private List<String> subjectNames;

    private ImageView subjectArrowImage;
    private ImageView cityArrowImage;

    /**
     * These are the values loadTeacherList sends. An empty string means no area or no subject
     * filter.
     */
    private String districtCode = "";
    private String subjectCode = "";

    /**
     * Same layout as provinceNames3: row 0 is "all" and row i maps to data entry i - 1.
     */
    protected String[] cityNamesWithAll;
    protected String[] areaNamesWithAll;
    /**
     * Row indexes last clicked in the popups. The city and area "all" rows use them to fall back
     * to the parent level, and gradeSelection is turned into the grade code on every search.
     */
    private int provinceSelection = 0;
    private int citySelection = 0;
    private int gradeSelection = 0;
    private TextView titleText;
    /**
     * Both lists must exist before initViews2 builds adapters that use them, and initAreaLists
     * fills provinceNames3 before any popup can read it. The first load comes from onResume, not
     * from here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_found);
        teacherList = new ArrayList<TeacherInfoData>();
        subjectNames = new ArrayList<String>();
        initViews2();
        initAreaLists();
    }

    /**
     * Runs on every resume. If the stored student record has no area code or no class, it shows a
     * two-button dialog before loading; otherwise it loads at once.
     */
    private void checkStudentInfo() {
        String ggrphyCd = UserInfoPreferences.getInstance().readStudent().getGgrphyCd();
        Integer stdntClass = UserInfoPreferences.getInstance().readStudent().getStdntClass();

        // An empty area string counts as missing, the same as null.
        if (ggrphyCd == null || ggrphyCd.length() <= 0 || stdntClass == null) {
            Bundle args = new Bundle();
            args.putString("title", "温馨提示");
            args.putString("message", "请去填写您所在的城市和年级，以便我们帮您找到更合适的教师.");
            args.putString("left", "以后再说");
            args.putString("right", "现在就去");

            ConfirmDialogFragment fragment = (ConfirmDialogFragment)ConfirmDialogFragment.instantiate(
                    ActivityStack.getInstance().getTopActivity(), ConfirmDialogFragment.class.getName(), args);
            // The right button opens the profile screen without loading. When the user comes back,
            // onResume calls this method again. The left button and a tap outside the dialog both
            // load the list with the current filters.
            fragment.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {
                @Override
                public void onRightClicked(DialogFragment fragment) {
                    Intent intent = new Intent(TeacherFoundActivity.this, ProfileActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onLeftClicked(DialogFragment fragment) {
                    loadTeacherList();
                }

                @Override
                public void onEmptyAreaClicked(DialogFragment fragment) {
                    loadTeacherList();
                }
            });
            fragment.setOnDismissListener(new ConfirmDialogFragment.ConfirmDismissListener() {
                @Override
                public void onDismissed() {

                }
            });
            // The dialog is built with the stack's top activity as its context, but it is shown
            // from this activity.
            fragment.show(this);
        } else {
            loadTeacherList();
        }
    }

    /**
     * Builds provinceNames3 after the base class has filled provinceNames, so the province popups
     * get a leading "all" row.
     */
    @Override
    public void initAreaLists() {
        super.initAreaLists();
        // For example, with 34 provinces the array has 35 entries: index 0 is the "all" string and
        // indexes 1 to 34 are the copied names.
        provinceNames3 = new String[provinceNames.length + 1];
        provinceNames3[0] = getString(R.string.all);
        System.arraycopy(provinceNames, 0, provinceNames3, 1, provinceNames.length);
    }

    /**
     * Binds the toolbar, search box and filter headers to this activity's onClick, then wires the
     * teacher list.
     */
    private void initViews2() {
        titleText= (TextView) findViewById(R.id.toolbarTitle);
        titleText.setText(R.string.teacher_found_title);
        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.editViewSearch);
        searchButton = (TextView) findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);
        clearSearchImage = (ImageView) findViewById(R.id.imageViewDelete);
        clearSearchImage.setOnClickListener(this);

        teacherListView = (PullToRefreshListView) findViewById(R.id.listViewTeacherFound);
        cityFilterLayout = (LinearLayout) findViewById(R.id.relativeLayoutCity);
        cityFilterLayout.setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.cityType);
        subjectFilterLayout = (LinearLayout) findViewById(R.id.relativeLayoutSubject);
        subjectFilterLayout.setOnClickListener(this);
        subjectText = (TextView) findViewById(R.id.subjectType);
        gradeText = (TextView) findViewById(R.id.gradeType);
        teacherAdapter = new TeacherAdapter(this);
        teacherListView.setAdapter(teacherAdapter);

        // Only pulling down from the top starts a refresh, so the pull-up callback below is not
        // reached in this mode.
        teacherListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        teacherListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The search and the one-second RefreshTask run independently. The refresh
                // indicator closes when the task ends, whether or not the search has answered.
                loadTeacherList();
                new RefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new RefreshTask().execute();
            }

        });

        teacherListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                hideKeyboard();
                // The adapter index is the clicked position minus one, so the first row is not
                // treated as a teacher. For example, position 1 opens teacher 0. Its user id and
                // uuid are passed to the detail screen.
                TeacherInfoData teacher = teacherAdapter.getTeacher(position - 1);

                Intent detailIntent = new Intent(TeacherFoundActivity.this, TeacherIntroDetailActivity.class);
                detailIntent.putExtra("userId", teacher.getUserID());
                detailIntent.putExtra("uuid", teacher.getUuid());
                startActivity(detailIntent);
            }
        });

        subjectArrowImage = (ImageView) findViewById(R.id.iv_subject);
        subjectArrowImage.setImageResource(R.drawable.filter_image);
        cityArrowImage = (ImageView) findViewById(R.id.iv_city);
        cityArrowImage.setImageResource(R.drawable.filter_image);
    }

    /**
     * 省的改变事件
     */
    private void onProvinceWheelChanged() {
        // Wheel item 0 is the "all" entry, so province p means provinceData entry p - 1.
        int p = provinceWheel.getCurrentItem();

        // For "all", the city data is emptied. If it was null, it is created with a single empty
        // name so the wheel still has one row to show.
        if (p == 0) {
            if (cityData != null) {
                cityData.clear();
                cityNames = new String[cityData.size()];
            } else {
                cityData = new ArrayList<Map<String, Object>>(1);
                cityNames = new String[1];
                cityNames [0] = "";
            }
            cityWheel.setViewAdapter(new ArrayWheelAdapter<>(this, cityNames));
            updateSelectedCodes();
        } else {
            try {
                // A fixed set of seven province ids gets an empty city wheel. Every other id loads
                // its cities through chooseCity.
                String pItem = provinceData.get(p - 1).get("id").toString();
                //直辖市判断
                if (pItem.equals("110000") || pItem.equals("310000") || pItem.equals("120000") || pItem.equals("500000")
                    || pItem.equals("710000") || pItem.equals("810000") || pItem.equals("820000")) {
                    if (cityData != null) {
                        cityData.clear();
                        cityNames = new String[cityData.size()];
                    }
                    cityWheel.setViewAdapter(new ArrayWheelAdapter<>(this, cityNames));
                } else {
                    chooseCity(pItem);
                    // If the province has cities, the wheel is reset to its first city. Otherwise
                    // the district wheel is given districtNames instead.
                    if (cityData != null && cityData.size() > 0) {
                        cityWheel.setViewAdapter(new ArrayWheelAdapter<>(this, cityNames));
                        cityWheel.setCurrentItem(0);
                    } else {
                        districtWheel.setViewAdapter(new ArrayWheelAdapter<>(this, districtNames));
                    }
                }
                // Refreshes the current* fields after the wheels change. Any exception during
                // lookup is swallowed, and the previous values stay in place.
                updateSelectedCodes();
            } catch(Exception e) {
            }
        }
    }

    /**
     * 在滚动窗口改变事件监听器
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Dispatches by wheel identity. A province change rebuilds the city wheel, a city change
        // only recomputes the selected codes, and a district change does nothing.
        if (wheel == provinceWheel) {
            onProvinceWheelChanged();
        } else if (wheel == cityWheel) {
            updateSelectedCodes();
        } else if (wheel == districtWheel) {
        }
    }

    /**
     * Rebuilds either cityNamesWithAll or areaNamesWithAll from the names the base class just
     * loaded, with "all" at index 0. It must run after chooseCity or chooseDistrict.
     */
    public void updateCityAndAreaData(boolean isCity) {
        if(isCity) {
            cityNamesWithAll = new String[cityNames.length + 1];
            cityNamesWithAll[0] = getString(R.string.all);
            System.arraycopy(cityNames, 0, cityNamesWithAll, 1, cityNames.length);
        } else {
            areaNamesWithAll = new String[districtNames.length + 1];
            areaNamesWithAll[0] = getString(R.string.all);
            System.arraycopy(districtNames, 0, areaNamesWithAll, 1, districtNames.length);
        }
    }

    /**
     * Turns a clicked row into a filter. flag 1 reads from the province adapter and provinceData,
     * flag 2 from the city adapter and cityData, and any other value from the area adapter and
     * districtData.
     */
    public void applySelection(int position, int flag) {
        List<Map<String, Object>> data;
        String selStr = "" ;
        if(flag == 1) {
            selStr = (String) provinceAdapter.getItem(position);
            data = provinceData;
        } else if(flag == 2){
            selStr = (String) cityAdapter.getItem(position);
            data = cityData;
        } else {
            selStr = (String) areaAdapter.getItem(position);
            data = districtData;
        }

        // Compares every value of every entry with the displayed name. The break only leaves the
        // key loop, so if several entries match, the id of the last one is kept. A null or empty
        // name changes nothing, but the popup still closes and the list still reloads.
        for (Map<String, Object> item : data) {
            for (String key : item.keySet()) {
                if(selStr != null && selStr.length() > 0 && selStr.equals(item.get(key))) {
                    // cityCode and districtCode both receive the same id. For example, province
                    // row 3 followed by the city "all" row calls applySelection(3, 1), which finds
                    // provinceNames3[3] in provinceData and filters by that province's id.
                    cityCode = (String) item.get("id");
                    districtCode = (String) item.get("id");
                    cityText.setText(selStr);
                    break;
                }
            }
        }

        // Dismissing runs the dismiss listener as well. Setting the field to null here keeps it
        // null even if the popup was already gone.
        if (filterPopup != null) {
            filterPopup.dismiss();
            filterPopup = null;
        }
        resetFilterViews();
        loadTeacherList();
    }

    /**
     * flag is the grade code to request subjects for. The reply fills the subject grid in the open
     * subject popup.
     */
    public void selectSubjectInfo(int flag){
        JacksonCallback callback = new JacksonCallback("list",this) {
            @Override
            public void onResponse(Object response, int statusCode) {
                parseResponse((ConditionSbjctListResponse) response, statusCode);
            }

            public void parseResponse(ConditionSbjctListResponse data, int statusCode) {
                subjectNames.clear();
                if (data != null) {
                    // The "all" label at 0 and the empty string at 1 line up with the grid click
                    // handler, which ignores position 1 and treats position 0 as "no subject".
                    subjectNames.add(getResources().getString(R.string.all));
                    subjectNames.add("");
                    subjectNames.addAll(data.getSbjcts());
                    subjectAdapter.refreshSubjectListData(subjectNames);
                    subjectGridView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(TeacherFoundActivity.this, getResources().getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(ApiError error, Exception e, int statusCode) {
                super.onError(error, e, statusCode);
                // On error only the backing list is cleared. The adapter keeps what it last showed
                // until its next refresh.
                subjectNames.clear();
            }
        };
        AccountManager.getInstance().listConditionSubjects(StudentDataManager.getInstance().getSession(), flag, callback);
    }
    /**
     * All three area lists and the grade list share this handler, and it tells them apart by the
     * clicked list's view id. In each list, row 0 is an "all" entry.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        int id = adapterView.getId();
        if(id == R.id.lv_province) {
            provinceSelection = index;
            // A real province loads its cities into the city column, shows that column and hides
            // the area column, so no stale districts remain visible from an earlier province.
            if (index != 0) {
                chooseCity(provinceData.get(index-1).get("id").toString());
                updateCityAndAreaData(true);
                cityAdapter.refreshListData(Arrays.asList(cityNamesWithAll));
                cityListView.setVisibility(View.VISIBLE);
                areaListView.setVisibility(View.INVISIBLE);

                provinceAdapter.refreshListView(index);
                cityAdapter.refreshListView(-1);
            } else {
                // Choosing "all" provinces clears only districtCode, which is the value the search
                // sends, and resets the header label before reloading.
                districtCode = "";
                cityText.setText("城市");
                filterPopup.dismiss();
                filterPopup = null;
                resetFilterViews();
                setFilterTextColor(cityText, false);
                loadTeacherList();
            }
        } else if (id == R.id.lv_city) {
            citySelection = index;
            // A real city loads its districts into the third column. Row 0 instead applies the
            // whole province picked earlier.
            if (index != 0) {
               chooseDistrict(cityData.get(index-1).get("id").toString());
                updateCityAndAreaData(false);
                areaAdapter.refreshListData(Arrays.asList(areaNamesWithAll));
                areaListView.setVisibility(View.VISIBLE);
                cityAdapter.refreshListView(index);
            } else {
                applySelection(provinceSelection, 1);
            }
        } else if (id == R.id.lv_area) {
            // A real district applies itself. Row 0 applies the city picked earlier, using
            // citySelection.
            if (index != 0) {
                applySelection(index, 3);
            } else {
                applySelection(citySelection,2 );
            }

        } else if(id == R.id.lv_grade) {
            // gradeSelection is stored before any subject is picked, so every later search sends
            // this grade, even if the popup is closed without choosing a subject.
            gradeSelection = index;
            if (index != 0) {
                // The list row is converted to a grade code, and that code is used to fetch the
                // grade's subjects into the grid. Row 0 instead clears the subject filter and
                // reloads.
                int requestIndex = CommonUtils.getGradeCode(index);
                selectSubjectInfo(requestIndex);
                gradeAdapter.refreshListView(index);
            } else {
                subjectText.setText(getResources().getString(R.string.teacher_found_subject));
                subjectCode = "";
                filterPopup.dismiss();
                filterPopup = null;
                resetFilterViews();
                loadTeacherList();
            }
        }
    }

    /**
     * Reads the current filters and starts an asynchronous search. The result replaces teacherList
     * on the UI callback. Empty strings mean "no filter" for the keyword, area and subject.
     */
    private void loadTeacherList() {
        String key = "";
        // The user type is always sent as an empty string.
        String usrTyp = "";

        if (searchEditText.length() > 0) {
            key = searchEditText.getText().toString();
        }
        String adminDistrictCode = "";
        if (districtCode != null && districtCode.length() > 0) {
            adminDistrictCode = districtCode;
        }
        String subjectString = "";
        if (subjectCode != null && subjectCode.length() > 0) {
            subjectString = subjectCode;
        }
        TeacherApi teacherApi = new TeacherApi();
        // The grade code comes from the grade row last clicked. Before any click, gradeSelection
        // is 0.
        teacherApi.searchTeachers(key, usrTyp, adminDistrictCode, subjectString, CommonUtils.getGradeCode(gradeSelection), new JsonCallback() {
            @Override
            public void onResponse(Object data, int statusCode) {
                parseJson((JSONObject) data, statusCode);
            }

            public void parseJson(JSONObject data, int statusCode) {
                if (data != null) {
                    Gson gson = new Gson();
                    // A null body or a missing "result" array leaves the current list as it is. An
                    // empty array clears the list and refreshes the adapter to show no rows.
                    JSONArray result = data.optJSONArray("result");
                    if (result != null) {
                        List<TeacherInfoData> teacherInfos = gson.fromJson(result.toString(), new TypeToken<List<TeacherInfoData>>() {
                        }.getType());
                        teacherList.clear();
                        if (teacherInfos.size() > 0) {
                            teacherList.addAll(teacherInfos);
                        }
                        teacherAdapter.refreshTeacherListData(teacherList);
                    }
                }
            }
        });
    }

    /**
     * Copies the wheel positions into the base class's current* fields, which the confirm button
     * in showDistrictPopup reads. Going by the assignments, currentCityCode and
     * currentDistrictCode receive display names, while currentCityName receives the id.
     */
    private void updateSelectedCodes() {
        int pCurrent = provinceWheel.getCurrentItem();
        // Province row 0 stores the "all" label and empty strings, and it empties the city data
        // the same way onProvinceWheelChanged does.
        if (pCurrent == 0) {
            currentCityCode = provinceNames3[0];
            currentCityName = "";
            currentDistrictCode = "";
            if (cityData != null) {
                cityData.clear();
                cityNames = new String[cityData.size()];
            } else {
                cityData = new ArrayList<Map<String, Object>>(1);
                cityNames = new String[1];
                cityNames[0] = "";
            }
        } else {
            int cCurrent = cityWheel.getCurrentItem();
            // The province's name and id are stored first. If cities exist, they are overwritten
            // with the city at the city wheel's current index; if not, currentDistrictCode becomes
            // null.
            currentCityCode = provinceData.get(pCurrent - 1).get("areaName").toString();
            currentCityName = provinceData.get(pCurrent - 1).get("id").toString();
            if (cityData != null && cityData.size() > 0) {
                currentDistrictCode = cityData.get(cCurrent).get("areaName").toString();
                currentCityName = cityData.get(cCurrent).get("id").toString();
            } else {
                currentDistrictCode = null;
            }
        }
    }

    /**
     * 重置城市选择框
     */
    private void resetCityWheel() {
        // currentProvinceIndex counts from the first real province, so one is added to skip the
        // "all" row. For example, an index of 4 selects wheel item 5.
        provinceWheel.setCurrentItem(currentProvinceIndex + 1);

        int p = provinceWheel.getCurrentItem();
        if (p == 0) {
            if (cityData != null) {
                cityData.clear();
                cityNames = new String[cityData.size()];
            } else {
                cityData = new ArrayList<Map<String, Object>>(1);
                cityNames = new String[1];
                cityNames[0] = "";
            }
            cityWheel.setViewAdapter(new ArrayWheelAdapter<>(this, cityNames));
            updateSelectedCodes();
        } else {
            try {
                // The fixed set of ids gets a single empty city row. Other provinces reuse the
                // cityNames already loaded and restore currentCityIndex. If there is no city data,
                // the wheel's adapter is set to null.
                String pItem = provinceData.get(p - 1).get("id").toString();
                //直辖市判断
                if (pItem.equals("110000") || pItem.equals("310000") || pItem.equals("120000") || pItem.equals("500000")
                        || pItem.equals("710000") || pItem.equals("810000") || pItem.equals("820000")) {
                    if (cityData != null) {
                        cityData.clear();
                        cityNames = new String[1];
                        cityNames[0] = "";
                    }
                    cityWheel.setViewAdapter(new ArrayWheelAdapter<>(this, cityNames));
                } else {
                    if (cityData != null) {
                        cityWheel.setViewAdapter(new ArrayWheelAdapter<>(this, cityNames));
                        cityWheel.setCurrentItem(currentCityIndex);
                    } else {
                        cityWheel.setViewAdapter(null);
                    }
                }
                updateSelectedCodes();
            } catch(Exception e) {
            }
        }
    }

    /**
     * 设置地区
     *
     */
    private void setupWheels() {
        // Shows seven rows in both wheels, then moves them to the saved position.
        // setCurrentPosition must run before this so that the saved indexes are current.
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(this, provinceNames3));
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        resetCityWheel();
    }

    /**
     * Returns both filter headers to their idle look: the plain arrow image and black text. It
     * runs after every popup closes.
     */
    public void resetFilterViews() {
        subjectArrowImage.setImageResource(R.drawable.filter_image);
        cityArrowImage.setImageResource(R.drawable.filter_image);
        setFilterTextColor(cityText, false);
        setFilterTextColor(subjectText, false);
    }

    /**
     * Selects the highlight color or black from resources. Headers are highlighted while their
     * popup is open.
     */
    public void setFilterTextColor(TextView textView, boolean isHightlighted) {
        if (isHightlighted) {
            textView.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            textView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Opens the three-column area popup below the city header, or closes the open popup if there
     * is one. Only the province column is filled at first; the city and area columns stay
     * invisible until a row is chosen in the column to their left.
     */
    private void showCityPopup() {
        if (filterPopup != null) {
            filterPopup.dismiss();
            resetFilterViews();
        } else {
            cityArrowImage.setImageResource(R.drawable.filter_image_click);
            setFilterTextColor(cityText, true);
            View popupView = getLayoutInflater().inflate(R.layout.ppw_area_select, null);
            provinceListView = (ListView)popupView.findViewById(R.id.lv_province);
            provinceListView.setOnItemClickListener(this);
            cityListView = (ListView)popupView.findViewById(R.id.lv_city);
            cityListView.setOnItemClickListener(this);
            cityListView.setVisibility(View.INVISIBLE);
            areaListView = (ListView)popupView.findViewById(R.id.lv_area);
            areaListView.setOnItemClickListener(this);
            areaListView.setVisibility(View.INVISIBLE);
            // The last chosen area id takes priority. If there is none, the base class's adCode is
            // used to pre-position the selection.
            if (!StringUtils.isBlank(cityCode)) {
                setCurrentPosition(cityCode);
            } else if(!StringUtils.isBlank(adCode)) {
                setCurrentPosition(adCode);
            }

            provinceAdapter = new AreaListAdapter(this);
            provinceListView.setAdapter(provinceAdapter);
            provinceAdapter.refreshListData(Arrays.asList(provinceNames3));
            cityAdapter = new AreaListAdapter(this);
            cityListView.setAdapter(cityAdapter);
            areaAdapter = new AreaListAdapter(this);
            areaListView.setAdapter(areaAdapter);


            // The last argument makes the popup focusable. Together with the background drawable
            // and outside-touchable flag below, this lets a touch outside the popup dismiss it.
            filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            filterPopup.setTouchable(true);
            filterPopup.setOutsideTouchable(true);//设置点击popup外面区域触发out_side_touchable事件
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
            filterPopup.showAsDropDown(findViewById(R.id.cityType), 0, 10);

            // Any way the popup closes, the field is cleared and the headers reset, so the next
            // tap on a header opens a new popup instead of toggling a stale one.
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    filterPopup = null;
                    resetFilterViews();
                }
            });
        }
    }

    /**
     * Opens the area choice as province and city wheels docked at the bottom of the screen, or
     * dismisses the open popup. The district wheel is hidden, so an area is picked at city level
     * at most.
     */
    private void showDistrictPopup() {
        if (filterPopup != null) {
            filterPopup.dismiss();
        } else {
            View popupView = getLayoutInflater().inflate(R.layout.pop_area_select, null);

            provinceWheel = (WheelView) popupView.findViewById(R.id.id_province);
            cityWheel = (WheelView) popupView.findViewById(R.id.id_city);
            districtWheel = (WheelView) popupView.findViewById(R.id.id_district);
            districtWheel.setVisibility(View.GONE);

            // Both wheels report to onChanged, which keeps the city wheel and the current* fields
            // in step with the province wheel.
            provinceWheel.addChangingListener(this);
            cityWheel.addChangingListener(this);

            // The saved position must be set before setupWheels, because resetCityWheel reads the
            // indexes that setCurrentPosition stores.
            if (!StringUtils.isBlank(cityCode)) {
                setCurrentPosition(cityCode);
            } else if(!StringUtils.isBlank(adCode)) {
                setCurrentPosition(adCode);
            }

            setupWheels();

            filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            filterPopup.setTouchable(true);
            filterPopup.setOutsideTouchable(true);//设置点击popup外面区域触发out_side_touchable事件
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
            filterPopup.showAtLocation((View) findViewById(R.id.teacher_layout), Gravity.BOTTOM, 0, 0);
            Button cancelButton = (Button) popupView.findViewById(R.id.btn_cancel);
            cancelButton.setVisibility(View.VISIBLE);
            Button confirmButton = (Button) popupView.findViewById(R.id.btn_confirm);
            confirmButton.setVisibility(View.VISIBLE);


            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterPopup = null;
                }
            });

            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterPopup.dismiss();
                    filterPopup = null;

                    // The header shows the district name when one was set, otherwise the city
                    // name. For example, with province row 0, currentCityName is empty, so the
                    // label becomes the "all" string and districtCode becomes empty, meaning no
                    // area filter.
                    String showAddress = "";
                    String cityAddress = "";
                    String districtAddress = "";
                    if (currentCityCode != null)
                        cityAddress = currentCityCode;
                    if (currentDistrictCode != null)
                        districtAddress = currentDistrictCode;

                    showAddress = currentDistrictCode != null ? districtAddress : cityAddress;
                    if (StringUtils.isBlank(currentCityName)) {
                        showAddress = provinceNames3[0];
                    }

                    // currentCityName holds the chosen id, and it becomes both the saved position
                    // and the search filter.
                    cityCode = currentCityName;
                    cityText.setText(showAddress);
                    districtCode = currentCityName;

                    loadTeacherList();
                }
            });

            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    filterPopup = null;
                    resetFilterViews();
                }
            });
	        }
	    }

    /**
     * Opens a full-height popup with the grade list and a subject grid under the subject header,
     * or dismisses the open popup. The grid stays invisible until a grade row's subjects arrive
     * through selectSubjectInfo.
     */
    private void showSubjectPopup() {

        if (filterPopup != null) {
            filterPopup.dismiss();
            resetFilterViews();
        } else {
            subjectArrowImage.setImageResource(R.drawable.filter_image_click);
            setFilterTextColor(subjectText, true);
            View popupView = getLayoutInflater().inflate(R.layout.dialog_subject_view, null);
            gradeListView = (ListView)popupView.findViewById(R.id.lv_grade);
            gradeListView.setOnItemClickListener(this);
            gradeAdapter = new AreaListAdapter(this);
            gradeListView.setAdapter(gradeAdapter);
            // Grade rows come from a string array resource, and their row index is what
            // gradeSelection stores.
            gradeAdapter.refreshListData(Arrays.asList(getResources().getStringArray(R.array.grade_select)));
            subjectGridView = (PullToRefreshGridView)popupView.findViewById(R.id.gv_subject_detail);
            subjectGridView.setMode(PullToRefreshBase.Mode.DISABLED);
            subjectGridView.setVisibility(View.INVISIBLE);
            subjectAdapter = new SubjectAdapter(this);
            subjectGridView.setAdapter(subjectAdapter);
            subjectGridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Position 1 is the empty placeholder and is ignored. Position 0 shows the
                    // selected grade's text as the label and clears the subject. Any other
                    // position uses the subject name as both the label and the filter value.
                    if (position != 1) {
                        String subject;
                        if (position == 0) {
                            subject = (String) gradeAdapter.getItem(gradeSelection);
                            subjectCode = "";
                        } else {
                            subject = (String) subjectAdapter.getItem(position);
                            subjectCode = subject;
                        }
                        subjectText.setText(subject);
                        if (filterPopup != null) {
                            filterPopup.dismiss();
                            filterPopup = null;
                        }
                        loadTeacherList();
                    }

                    // This runs for every grid click, including the ignored placeholder, so the
                    // header loses its highlight while the popup stays open.
                    resetFilterViews();
                }
            });
            filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            filterPopup.setTouchable(true);
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
            filterPopup.setOutsideTouchable(true);//设置点击popup外面区域触发out_side_touchable事件

            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    filterPopup = null;
                    resetFilterViews();
                }
            });

            filterPopup.showAsDropDown(findViewById(R.id.subjectType), 0, 10);
        }
    }

    /**
     * The keyboard is hidden first for every click. The search button does nothing while the box
     * is empty, while the clear icon always empties the box and reloads without a keyword.
     */
    @Override
    public void onClick(View view) {
        hideKeyboard();

        switch (view.getId()) {
            case R.id.btnSearch:
                if (searchEditText.getText().length() > 0) {
                    loadTeacherList();
                }
                break;
            case R.id.imageViewDelete:
                searchEditText.setText("");
                loadTeacherList();
                break;
            case R.id.relativeLayoutCity:
                // Each filter header sends an analytics event before toggling its popup.
                TCAgent.onEvent(this, getResources().getString(R.string.student_teacher_zip));
                showCityPopup();
                break;
            case R.id.relativeLayoutSubject:
                TCAgent.onEvent(this, getResources().getString(R.string.student_teacher_subject));
                showSubjectPopup();
                break;

            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only hides the keyboard when a focused view with a window token exists, so it is a no-op
     * when nothing has focus.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Handles results from picker screens by request code: 1 for subject, 7 for grade and 10 for
     * city. A returned name of 全部 clears that filter to an empty string and restores the header's
     * default text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. After any successful result, including an unlisted
        // request code, the list reloads.
        if(resultCode == RESULT_OK)
        {
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        Bundle bundle = data.getExtras();
                        if ("全部".equals(bundle.getString("name"))) {
                            subjectFilter = "";
                            subjectText.setText("学科");
                        } else {
                            subjectFilter = bundle.getString("name");
                            subjectText.setText(bundle.getString("name"));
                        }
                    }
                    break;
                case 7:
                    if (resultCode == RESULT_OK) {
                        Bundle bundle = data.getExtras();
                        if ("全部".equals(bundle.getString("name"))) {
                            gradeFilter = "";
                            gradeText.setText("学科");
                        } else {
                            gradeFilter = bundle.getString("name");
                            gradeText.setText(bundle.getString("name"));
                        }
                    }
                    break;
                case 10:

                    if (resultCode == RESULT_OK) {
                        Bundle bundle = data.getExtras();
                        cityText.setText(bundle.getString("name"));
                        if ("全部".equals(bundle.getString("name"))) {
                            cityFilter = "";
                            cityText.setText("城市");
                        } else {
                            cityFilter = bundle.getString("name");
                            cityText.setText(bundle.getString("name"));
                        }
                    }
                    break;
            }
            loadTeacherList();
        }
    }

    /**
     * When any view has focus, the touch is consumed and the return value is the keyboard hide
     * result. The base class only sees the touch when nothing has focus.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager manager = ((InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            return manager.hideSoftInputFromWindow(
                    TeacherFoundActivity.this.getCurrentFocus().getWindowToken(),
                    0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Page tracking starts before checkStudentInfo. Because that check loads the list, the teacher
     * list is fetched again on every return to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, getResources().getString(R.string.student_main_teacher));
        checkStudentInfo();
    }

    /**
     * Ends the page tracking that onResume started, in the reverse order of the two agents.
     */
    @Override
    protected void onPause() {
        super.onPause();

        TCAgent.onPageEnd(this, getResources().getString(R.string.student_main_teacher));
        MobclickAgent.onPause(this);
    }

    /**
     * Keeps the pull-to-refresh indicator visible for about one second. It does no loading itself.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        protected Void simulateDelay(Void ... unused) {
            try {
                // Runs on the background thread. An interrupt only shortens the wait.
                Thread.sleep(1000);
            } catch (InterruptedException e) { }
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return simulateDelay(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onRefreshFinished(result);
        }

        /**
         * Called on the UI thread through onPostExecute, which is where the list's refresh
         * indicator may be closed.
         */
        protected void onRefreshFinished(Void unused) {
            super.onPostExecute(unused);
            teacherListView.onRefreshComplete();
        }
    }
}
