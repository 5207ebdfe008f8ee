/*
 * Shows a searchable, filterable list of teachers and opens a teacher's detail screen when a row
 * is tapped. Each filter has a popup: area wheels, a subject list or a grade list. Each popup
 * stores its choice in a field and then calls initData. initData builds a query from the search
 * text, area id, subject and grade code, and hands the parsed result to TeacherIntroAdapter. All
 * three popups share one PopupWindow field, so only one can be open and a tap on any filter while
 * one is open just closes it. The area wheels read and write province/city lists and
 * current-selection fields inherited from the base activity.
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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.talrorel.student.vender.mistakenote.TypeListAdapter;
import com.talrorel.student.widget.OnWheelChangedListener;
import com.talrorel.student.widget.WheelView;
import com.talrorel.student.widget.adapters.ArrayWheelAdapter;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.bean.TeacherInfoData;
import com.talrorel.student.xxjx.common.network.TeacherInfoHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class Function: 发现——找老师.
 */
public class TeacherFoundActivity extends AreaSelectBaseActivity implements
		View.OnClickListener, OnWheelChangedListener {
	//Toolbar
	private TextView toolbarTitle;
	private RelativeLayout btn_left;
	
	private EditText editViewSearch;
	private TextView btnSearch;
	private ImageView imageViewDelete;
	private PullToRefreshListView listViewTeacherFound;
	
	private RelativeLayout  relativeLayoutCity, relativeLayoutSubject, relativeLayoutGrade;
	private TextView cityType, subjectType, gradeType;
	/**
	 * Written only by onActivityResult; initData builds its query from current, currentID, subject
	 * and grade instead.
	 */
	private String cityString = "", subjectString = "", gradeString = "";
	
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	
	/**
	 * Keeps its own copy of the rows, filled through refreshTeacherListData.
	 */
	private TeacherIntroAdapter mAdapter;
	/**
	 * Latest list parsed from the server; cleared and refilled on each successful response that
	 * carries a "result" array.
	 */
	private List<TeacherInfoData> teacherInfoData;
	/**
	 * The single popup shared by the area, subject and grade pickers; non-null means one is
	 * showing, and each dismiss listener resets it to null.
	 */
	private PopupWindow popupWindow;
	/**
	 * current is the last confirmed area id, used to reposition the wheels next time; currentID is
	 * the area id sent to the server; subject is the subject text ("" means all); grade is the
	 * chosen grade-list position as a string.
	 */
	private String current = "", currentID = "", subject = "", grade = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_found);
		teacherInfoData = new ArrayList<TeacherInfoData>();
		// initView must run before initData, because initData reads the search box and pushes
		// results into the adapter that initView creates.
		initView();
		initData();
		chooseProvince();//确保地区数据有值
	}
	
	/**
	 * initView:界面初始化.
	 *
	 */
	private void initView() {
		toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
		toolbarTitle.setText(R.string.teacher_found_title);
		
		btn_left = (RelativeLayout)findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		
		editViewSearch = (EditText) findViewById(R.id.editViewSearch);
		btnSearch = (TextView) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		imageViewDelete = (ImageView) findViewById(R.id.imageViewDelete);
		imageViewDelete.setOnClickListener(this);
		listViewTeacherFound = (PullToRefreshListView) findViewById(R.id.listViewTeacherFound);
		
		//筛选条件
		relativeLayoutCity = (RelativeLayout) findViewById(R.id.relativeLayoutCity);
		relativeLayoutCity.setOnClickListener(this);
		cityType = (TextView) findViewById(R.id.cityType);
		relativeLayoutSubject = (RelativeLayout) findViewById(R.id.relativeLayoutSubject);
		relativeLayoutSubject.setOnClickListener(this);
		subjectType = (TextView) findViewById(R.id.subjectType);
		relativeLayoutGrade = (RelativeLayout) findViewById(R.id.relativeLayoutGrade);
		relativeLayoutGrade.setOnClickListener(this);
		gradeType = (TextView) findViewById(R.id.gradeType);
		
		mAdapter = new TeacherIntroAdapter(TeacherFoundActivity.this);
		listViewTeacherFound.setAdapter(mAdapter);
		// Only pull-down is enabled in this mode, so the pull-up callback below is not offered to
		// the user.
		listViewTeacherFound.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listViewTeacherFound
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull only redraws the current rows and hides the refresh header after
						// a delay; it does not fetch new data from the server.
						mAdapter.notifyDataSetChanged();
						new FinishRefresh().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mAdapter.notifyDataSetChanged();
						new FinishRefresh().execute();
					}
				});
		
		listViewTeacherFound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有下拉刷新头部，位置需减一
				TeacherInfoData teacherInfoData = mAdapter.getPositionData(position-1);
				// The detail screen receives the teacher's userId and uuid as extras.
				Intent intent = new Intent(TeacherFoundActivity.this, TeacherIntroDetailActivity.class);
				intent.putExtra("userId", teacherInfoData.getUserID());
				intent.putExtra("uuid", teacherInfoData.getUuid());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Class Function: 刷新线程.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			listViewTeacherFound.onRefreshComplete();
		}
	}
	
	/**
	 * updateCities:地址选择.
	 *
	 */
	private void updateCities() {
		// Rebuilds the city wheel for the newly selected province, then recomputes the selected
		// names and id through updateAreas.
		int pCurrent = mViewProvince.getCurrentItem();
		try {
			String privinceId = chooseProvinceList.get(pCurrent).get("id").toString();
			
			// For these seven ids the city list is cleared and mCityDatas becomes a zero-length
			// array, so the city wheel shows no rows and updateAreas falls back to the province
			// id.
			if (privinceId.equals("110000") || privinceId.equals("310000") || privinceId.equals("120000") ||privinceId.equals("500000") ||privinceId.equals("710000") ||
					privinceId.equals("810000") || privinceId.equals("820000")) {
				// 北京、上海、天津、澳门\香港、重庆市、台湾、直辖市没有二级城市，所以从三级数据开始填充数据
				if (chooseCityList != null) {
					chooseCityList.clear();
					mCityDatas = new String[chooseCityList.size()];
				}
				mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, mCityDatas));
			} else {//其他省市的2级城市
				// chooseCity loads the cities for this province. When there are any, the city
				// wheel is rebuilt and reset to row 0, so its index stays in range for the new
				// list.
				chooseCity(privinceId);
				if (chooseCityList != null && chooseCityList.size() > 0) {
					mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, mCityDatas));
					mViewCity.setCurrentItem(0);
				} else {
					mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, mDistrictDatas));
				}
			}
			updateAreas();
		} catch (Exception e) {
		}
		
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change rebuilds the cities and then the selection. A city change only
		// recomputes the selected name and id. The district wheel is hidden in selectArea, so its
		// branch does nothing.
		if (wheel == mViewProvince) {// 所选省市发生变化
			updateCities();
		} else if (wheel == mViewCity) {// 所选市区发生变化
			updateAreas();
		} else if (wheel == mViewDistrict) {// 所选县城发生变化
		}
	}
	
	/**
	 * getGradleCode:根据选择年级来获取年级CODE.
	 */
	private int getGradleCode() {
		// Maps the grade-list position to the server's grade code. Positions 1–6 map to
		// themselves, 7–9 to 11–13, 10–12 to 21–23 and 13–16 to 31–34. For example, grade "8"
		// gives 12. An empty grade, or "0" from the "all" row, matches no case and returns 0.
		// grade is only ever "" or a number written by selecGradle, so parseInt gets digits.
		int carGrade = 0;
		if (grade != null && grade.length() > 0) {
			switch (Integer.parseInt(grade)) {
			case 1:
				carGrade = 1;
				break;
			case 2:
				carGrade = 2;
				break;
			case 3:
				carGrade = 3;
				break;
			case 4:
				carGrade = 4;
				break;
			case 5:
				carGrade = 5;
				break;
			case 6:
				carGrade = 6;
				break;
			case 7:
				carGrade = 11;
				break;
			case 8:
				carGrade = 12;
				break;
			case 9:
				carGrade = 13;
				break;
			case 10:
				carGrade = 21;
				break;
			case 11:
				carGrade = 22;
				break;
			case 12:
				carGrade = 23;
				break;
			case 13:
				carGrade = 31;
				break;
			case 14:
				carGrade = 32;
				break;
			case 15:
				carGrade = 33;
				break;
			case 16:
				carGrade = 34;
				break;
			}
			if (carGrade > 0) {
				return carGrade;
			}
		}
		return 0;
	}
	
	/**
	 * initData:获取教师数据.
	 *	
	 */
	private void initData() {
		// A missing StudentManager is only logged; the request still goes ahead.
		if (StudentManager.getInstance() == null) {
			Log.e(Constant.TAG, "---StudentManager.getInstance---");
		}
		
		String searchString = "";
		// Each filter defaults to an empty string, and teacherClass defaults to 0. These defaults
		// are sent when the user has not chosen that filter.
		if(editViewSearch.length() > 0) {
			searchString = editViewSearch.getText().toString();
		}
		
		String areaId = "";
		if(currentID != null && currentID.length() > 0) {
			areaId = currentID;
		}
		
		String teacherSubjects = "";
		if (subject != null && subject.length() > 0) {
			teacherSubjects = subject;
		}
		
		int teacherClass = 0;
		teacherClass = getGradleCode();
		
		TeacherInfoHttpClient teacherInfoHttpClient = new TeacherInfoHttpClient();
		// The second argument is always passed as an empty string here.
		teacherInfoHttpClient.TeacherFound(searchString, "", areaId, teacherSubjects, teacherClass, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200) {
					Gson gson = new Gson();
					// A response without a "result" array changes nothing, so the previous rows
					// stay on screen. An empty array clears the list and the adapter shows no
					// rows.
					JSONArray roleList = response.optJSONArray("result");
					if(roleList != null) {
						List<TeacherInfoData> learnList = gson.fromJson(roleList.toString(), new TypeToken<List<TeacherInfoData>>(){}.getType() );
						teacherInfoData.clear();
						if(learnList.size() > 0) {
							teacherInfoData.addAll(learnList);
						}
						// The adapter copies this list into its own, so later clears here do not
						// empty the screen until the next refresh.
						mAdapter.refreshTeacherListData(teacherInfoData);
					}   
				}
			}
		});
	}
	
	/**
	 * updateAreas:用来区分三级市区数据.
	 *
	 */
	private void updateAreas() {
		// Sets the province name and id from the province wheel. When the province has cities, the
		// city name and city id override them. Example: with cities loaded and the city wheel on
		// row 2, mCurrentAreaID becomes that city's id. Without cities, mCurrentCityName is null
		// and the province id is kept.
		int pProvinceCurrent = mViewProvince.getCurrentItem();
		int pCityCurrent = mViewCity.getCurrentItem();
		
		mCurrentProviceName = chooseProvinceList.get(pProvinceCurrent).get("areaName").toString();
		mCurrentAreaID = chooseProvinceList.get(pProvinceCurrent).get("id").toString();
		
		if (chooseCityList != null && chooseCityList.size() > 0){
			mCurrentCityName = chooseCityList.get(pCityCurrent).get("areaName").toString();
			mCurrentAreaID = chooseCityList.get(pCityCurrent).get("id").toString();
		} else {
			mCurrentCityName = null;
		}
	}
	
	/**
	 * upCurrentArea:定位当前城市.
	 *
	 */
	private void upCurrentArea(){
		// Restores the wheels to currentProvinceIndex and currentCityIndex when the popup opens,
		// using the same province-id split as updateCities.
		mViewProvince.setCurrentItem(currentProvinceIndex);
		int pCurrent = mViewProvince.getCurrentItem();
		try {
			String privinceId = chooseProvinceList.get(pCurrent).get("id").toString();
			
			if (privinceId.equals("110000") || privinceId.equals("310000") || privinceId.equals("120000") ||privinceId.equals("500000") ||privinceId.equals("710000") ||
					privinceId.equals("810000") || privinceId.equals("820000")) {
				// 北京、上海、天津、澳门\香港、重庆市、台湾、直辖市没有二级城市，所以从三级数据开始填充数据
				if (chooseCityList != null) {
					chooseCityList.clear();
					// A single empty entry keeps the city wheel at one blank row for these
					// provinces.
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
	 * setUpData地址选择定位.
	 *
	 */
	private void setUpData() {
		// Both wheels show seven rows. upCurrentArea must follow so the saved position is applied
		// after the province adapter exists.
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		upCurrentArea();
	}
	
	/**
	 * selectArea:地址选择.
	 *
	 */
	private void selectArea() {
		// A tap while any popup is open only closes it; the dismiss listener clears popupWindow,
		// so the next tap opens this picker.
		if(popupWindow != null) {
			popupWindow.dismiss();
		} else{
			View pop_b = getLayoutInflater().inflate(R.layout.pop_area_select, null);
			mViewProvince = (WheelView) pop_b.findViewById(R.id.id_province);
			mViewCity = (WheelView) pop_b.findViewById(R.id.id_city);
			mViewDistrict = (WheelView) pop_b.findViewById(R.id.id_district);
			// Only the province and city wheels are used; the district wheel is hidden and gets no
			// change listener.
			mViewDistrict.setVisibility(View.GONE);
			mViewProvince.addChangingListener(this);
			mViewCity.addChangingListener(this);
			// The wheels start at the last confirmed area when there is one, and otherwise at
			// currentLocationId.
			if (current != null && current.length() > 0) {
				setCurrentPosition(current);
			} else {
				setCurrentPosition(currentLocationId);
			}
			
			// Must run after the wheels are found and the position is chosen, because it sets the
			// adapters and then moves to the saved indices.
			setUpData();
			
			popupWindow = new PopupWindow(pop_b,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			
			popupWindow.showAtLocation(findViewById(R.id.teacher_layout), Gravity.BOTTOM, 0, 0);
			
			Button bt1 = (Button) pop_b.findViewById(R.id.btn_cancel);
			bt1.setVisibility(View.VISIBLE);
			Button bt2 = (Button) pop_b.findViewById(R.id.btn_confirm);
			bt2.setVisibility(View.VISIBLE);
			bt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			
			bt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
					// The label shows the city name when one is selected and the province name
					// otherwise. The area id is saved both for the next opening (current) and for
					// the query (currentID) before re-querying.
					String address = "";
					if (mCurrentProviceName != null) {
						address = mCurrentProviceName;
					}
					if (mCurrentCityName != null) {
						address = mCurrentCityName;
					}
					current = mCurrentAreaID;
					cityType.setText(address);
					currentID = mCurrentAreaID;
					initData();
				}
			});
			
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// Also runs on outside touches and the back key, so popupWindow is null after
					// every kind of close.
					popupWindow = null;
				}
			});
		}
	}
	
	/**
	 * selectSubject:选择学科.
	 *
	 */
	private void selectSubject() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			View pop_b = getLayoutInflater().inflate(R.layout.dialog_type, null);
			ListView listView = (ListView) pop_b.findViewById(R.id.listView);
			final TypeListAdapter adapter = new TypeListAdapter(this);
			listView.setAdapter(adapter);
			// Row 0 of subject_all is treated as "all".
			adapter.setData(this.getResources().getStringArray(R.array.subject_all));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						final int position, long id) {
					popupWindow.dismiss();

					// Row 0 clears the subject filter. Any other row sends its own text as the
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

			popupWindow = new PopupWindow(pop_b, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					popupWindow = null;
				}
			});
			popupWindow.showAsDropDown(findViewById(R.id.subjectType), 0, 10);

		}
	}
	
	/**
	 * selecGradle:选择年级.
	 *
	 */
	private void selecGradle() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			View pop_b = getLayoutInflater().inflate(R.layout.dialog_type, null);
			ListView listView = (ListView) pop_b.findViewById(R.id.listView);
			final TypeListAdapter adapter = new TypeListAdapter(this);
			listView.setAdapter(adapter);
			// Row 0 of the grade array is treated as "all".
			adapter.setData(this.getResources().getStringArray(R.array.grade));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						final int position, long id) {
					popupWindow.dismiss();

					if (position == 0) {
						gradeType.setText("全部");
					}
					gradeType.setText(adapter.getString(position));
					// The row position itself is stored. getGradleCode later turns it into a grade
					// code, and position 0 yields code 0.
					grade = position + "";
					initData();
				}
			});

			popupWindow = new PopupWindow(pop_b, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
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
		case R.id.btn_left:
			finish();
			break;
		case R.id.imageViewDelete:
			editViewSearch.setText("");
			break;
		case R.id.btnSearch:
			// Search only re-queries when the box has text; clearing with the delete icon does not
			// refresh the list.
			if (editViewSearch.getText().length() > 0) {
			   initData();
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 10, 1 and 7 each read a "name" extra, where "全部" clears the stored string
		// and resets the label. Any OK result then re-queries through initData.
		if (resultCode == RESULT_OK) {
			Bundle bundle;
			switch (requestCode) {
			case 10:
				if (resultCode == RESULT_OK) {
					bundle = data.getExtras();
					cityType.setText(bundle.getString("name"));
					if ("全部".equals(bundle.getString("name"))) {
						cityString = "";
						cityType.setText("城市");
					} else {
						cityString = bundle.getString("name");
						cityType.setText(bundle.getString("name"));
					}
				}
				break;
			case 1:
				if (resultCode == RESULT_OK) {
					bundle = data.getExtras();
					if ("全部".equals(bundle.getString("name"))) {
						subjectString = "";
						subjectType.setText("学科");
					} else {
						subjectString = bundle.getString("name");
						subjectType.setText(bundle.getString("name"));
					}
				}
				break;

			case 7:
				if (resultCode == RESULT_OK) {
					bundle = data.getExtras();
					if ("全部".equals(bundle.getString("name"))) {
						gradeString = "";
						gradeType.setText("学科");
					} else {
						gradeString = bundle.getString("name");
						gradeType.setText(bundle.getString("name"));
					}
				}
				break;
			}
			
            initData();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // While a view has focus, a touch hides the soft keyboard and returns that call's result
		 // instead of passing the event to the superclass.
		 if(getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) 
	        		getSystemService(Context.INPUT_METHOD_SERVICE);
	        return mInputMethodManager.hideSoftInputFromWindow( 
	                    this.getCurrentFocus().getWindowToken(), 0);
		 }
	     return super.onTouchEvent(event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics agent records the time this screen is visible.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
