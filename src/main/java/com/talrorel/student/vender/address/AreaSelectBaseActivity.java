/*
 * Base activity for picking a province, city and district from the local zipArea table. It also
 * starts a network-only location request whose first successful fix stores the area code. onCreate
 * calls initHelper (layout), initViews (widgets) and then init (location). Subclasses fill the
 * lists through initAreaLists or chooseProvince, narrow them with chooseCity and chooseDistrict,
 * and can map a district id to list indexes with setCurrentPosition. Each choose method writes the
 * shared row lists and name arrays, then copies them into the second set of names.
 */
package com.talrorel.student.vender.address;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.ActivityStack;
import com.talrorel.student.common.Db;
import com.talrorel.student.common.widget.LoadingDialog;
import com.talrorel.student.customview.MyProgressDialog;

import java.util.List;
import java.util.Map;

/**
 * 描述:选择地址的基类
 * 地区逻辑同v1的address.AreaSelectBaseActivity（省、市、区取自zipArea数据库，定位得到adCode），
 * 名称和生命周期（initHelper、initViews）是主版本子类所用的。
 */
public class AreaSelectBaseActivity extends FragmentActivity implements AMapLocationListener {

	/**
	 * Row maps with "areaName" and "id". Index i of each list matches index i of its names array.
	 */
	protected List<Map<String, Object>> provinceData = null;
	protected List<Map<String, Object>> cityData = null;
	protected List<Map<String, Object>> districtData = null;

	protected String[] provinceNames;
	protected String[] cityNames;
	protected String[] districtNames;

	protected String currentProvinceName;
	protected String currentCityName;
	protected String currentCityCode;
	protected String currentDistrictCode;

	public LocationManagerProxy mLocationManagerProxy;
	public PopupWindow popupWindow;
	public LoadingDialog loadingDialog;
	/** v2的进度框（DatumActivity） */
	public MyProgressDialog dg;

	/**
	 * Both hold the area code of the first successful fix and stay "" until then.
	 */
	public String adCode = "";
	public String currentLocationId = "";
	/**
	 * Indexes set by setCurrentPosition. A level with no match keeps its previous value.
	 */
	public int currentProvinceIndex = 0;
	public int currentCityIndex = 0;
	public int currentDistrictIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, so this runs before
		// initHelper.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityStack.getInstance().pushActivity(this);
		initHelper();
		initViews();
		// Location starts last, once the views exist.
		init();
	}

	public void initHelper() {
		setContentView();
	}

	public void initViews() {
		initializeView();
	}

	/** v2的生命周期（CompleteActivity、DatumActivity）：布局，然后控件 */
	public void setContentView() {
	}

	public void initializeView() {
	}

	public void setTitleText(String title) {
		TextView titleView = (TextView) findViewById(R.id.generalTitleLabel);
		if (title != null && titleView != null) {
			titleView.setText(title);
		}
	}

	public void configure() {
		initAreaLists();
	}

	public void showToast(String notice) {
		Toast.makeText(this, notice, Toast.LENGTH_LONG).show();
	}

	/**
	 * 从地址数据库中查询指定上级下的地址(areaName, id)
	 */
	public List<Map<String, Object>> chooseAreaInfo(String parentID) {
		// parentID must be a decimal integer, otherwise parseInt throws NumberFormatException.
		// Provinces use parent "0".
		return Db.select("select areaName,id from zipArea where areaParent = ?", Integer.parseInt(parentID));
	}

	private static String[] names(List<Map<String, Object>> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			// A row with a null areaName throws a NullPointerException here.
			names[i] = list.get(i).get("areaName").toString();
		}
		return names;
	}

	/**
	 * 省，第一个省的市，第一个市的区
	 */
	public void initAreaLists() {
		provinceData = chooseAreaInfo("0");
		provinceNames = names(provinceData);
		// get(0) needs at least one province. An empty table throws IndexOutOfBoundsException.
		cityData = chooseAreaInfo(provinceData.get(0).get("id") + "");
		cityNames = names(cityData);
		districtData = chooseAreaInfo(cityData.get(0).get("id") + "");
		districtNames = names(districtData);
	}

	/**
	 * v2的名称：省、第一个省的市、第一个市的区（同initAreaLists），所选的名称和id
	 */
	protected List<Map<String, Object>> chooseProvinceList, chooseCityList, chooseDistrictList;
	protected String[] mProvinceDatas, mCityDatas, mDistrictDatas;
	protected String mCurrentProviceName, mCurrentCityName, mCurrentDistrictName = "", mCurrentAreaID = "";

	/**
	 * Fills the province level, then the first province's cities and the first city's districts,
	 * and mirrors them into the second names.
	 */
	public void chooseProvince() {
		initAreaLists();
		chooseProvinceList = provinceData;
		mProvinceDatas = provinceNames;
		v2Lists();
	}

	/**
	 * Assigns references, not copies, so both sets of names point at the same lists and arrays.
	 */
	private void v2Lists() {
		chooseCityList = cityData;
		mCityDatas = cityNames;
		chooseDistrictList = districtData;
		mDistrictDatas = districtNames;
	}

	public void chooseCity(String provinceId) {
		try {
			cityData = chooseAreaInfo(provinceId);
			// A null result returns before v2Lists, leaving the mirrored fields as they were.
			if (cityData == null) {
				return;
			}
			cityNames = names(cityData);
			// 获取第一个城市的具体区信息
			districtData = chooseAreaInfo(cityData.get(0).get("id") + "");
			districtNames = names(districtData);
		} catch (Exception e) {
		}
		// Also reached after a caught exception, such as a province with no cities. The mirrors
		// then take whatever parts were updated before the exception.
		v2Lists();
	}

	public void chooseDistrict(String cityId) {
		try {
			// A non-numeric cityId is swallowed by the catch, and the old district data is kept.
			districtData = chooseAreaInfo(cityId);
			if (districtData == null) {
				return;
			}
			districtNames = names(districtData);
		} catch (Exception e) {
		}
		v2Lists();
	}

	/**
	 * 初始化定位对象
	 */
	private void init() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Location comes from the network only, with GPS disabled.
		mLocationManagerProxy.setGpsEnable(false);
		// Asks for updates with a minimum interval of 60 000 ms and a minimum distance of 15.
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 means a valid fix. Other results are ignored, and the request keeps
		// running.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			// Updates stop after the first good fix.
			stopLocation();
			adCode = amapLocation.getAdCode();
			currentLocationId = adCode;
		}
	}

	/**
	 * 按区的id求省、市、区在各自列表中的位置
	 */
	public void setCurrentPosition(String position) {
		try {
			// Looks up the row whose areaThird equals the given id. get(0) throws when there is
			// none, and the catch then leaves all three indexes unchanged.
			Map<String, Object> results = Db.select("select areaMain,areaSecond,areaThird,id from zipArea where areaThird = ?",
					position).get(0);
			List<Map<String, Object>> provinceList = Db.select("select id from zipArea where areaParent = ?", 0);
			for (int i = 0; i < provinceList.size(); i++) {
				// Stops at the first province whose id equals areaMain. Both values must be equal
				// objects of the same type.
				if (provinceList.get(i).get("id").equals(results.get("areaMain"))) {
					currentProvinceIndex = i;
					break;
				}
			}
			List<Map<String, Object>> cityList = Db.select("select id from zipArea where areaParent = ? and areaMain = ?",
					results.get("areaMain"), results.get("areaMain"));
			for (int i = 0; i < cityList.size(); i++) {
				if (cityList.get(i).get("id").equals(results.get("areaSecond"))) {
					currentCityIndex = i;
					break;
				}
			}
			// Districts are the rows under this province and city whose areaThird is not 0.
			List<Map<String, Object>> areaList = Db.select(
					"select id from zipArea where areaMain = ? and areaSecond = ? and areaThird != 0",
					results.get("areaMain"), results.get("areaSecond"));
			for (int i = 0; i < areaList.size(); i++) {
				if (areaList.get(i).get("id").equals(results.get("areaThird"))) {
					currentDistrictIndex = i;
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	private void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		// Nulled after destroy, so a second call from onDestroy does nothing.
		mLocationManagerProxy = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This also stops updates if no fix ever arrived.
		stopLocation();
		ActivityStack.getInstance().popActivity(this);
	}
}
