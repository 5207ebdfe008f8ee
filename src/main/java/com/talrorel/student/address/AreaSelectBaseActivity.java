/*
 * Base activity for picking a province, city and district, with two data sources.
 * initProvinceDatas reads the bundled area resource through XmlParserHandler on a background
 * thread, and the choose methods query the zipArea table through Db, one parent id at a time.
 * onCreate starts network-only location updates. The first successful fix stores its ad code and
 * stops the updates. setCurrentPosition turns a district id into list indices that subclasses can
 * use to preselect wheel positions.
 */
package com.talrorel.student.address;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.PopupWindow;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.talrorel.student.common.Db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:选择地址的基类
 * 
 */
public class AreaSelectBaseActivity extends BaseTitleActivity implements
		AMapLocationListener {
	/**
	 * Filled by the thread started in initProvinceDatas, so getSelectItemID only works once that
	 * thread has finished.
	 */
	protected List<ProvinceModel> provinceList = null;

	protected String[] mProvinceDatas;
	/**
	 * Maps each province name to its city names, and is filled by initProvinceDatas.
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	protected String mCurrentProviceName;// 当前省
	protected String mCurrentCityName;// 当前市
	protected String mCurrentDistrictName = "";// 当前地区
	protected String mCurrentAreaID = "";// 当前城市ID
	protected Thread newThread;
	public LocationManagerProxy mLocationManagerProxy;
	public PopupWindow popupWindow;

	/**
	 * Set to the ad code of the first successful location fix.
	 */
	public String currentLocationId = "";
	/**
	 * These indices are set by setCurrentPosition and stay at their previous values when a level
	 * has no match.
	 */
	public int currentProvinceIndex = 0;
	public int currentCityIndex = 0;
	public int currentDistrictIndex = 0;

	protected String[] mCityDatas;

	protected String[] mDistrictDatas;

	/**
	 * Rows from zipArea, each a map with the keys areaName and id.
	 */
	protected List<Map<String, Object>> chooseProvinceList = null;

	protected List<Map<String, Object>> chooseCityList = null;

	protected List<Map<String, Object>> chooseDistrictList = null;

	protected void initProvinceDatas() {
		// 新开线程读取本地存储的地址文件
		newThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					XmlParserHandler handler = new XmlParserHandler(
							getApplicationContext());
					// 获取解析出来的数据
					provinceList = handler.getDataList();
					// Defaults the current province and city to the first entries of the parsed
					// list.
					if (provinceList != null && !provinceList.isEmpty()) {
						mCurrentProviceName = provinceList.get(0).getName();
						List<CityModel> cityList = provinceList.get(0)
								.getCityList();
						if (cityList != null && !cityList.isEmpty()) {
							mCurrentCityName = cityList.get(0).getName();

						}
					}
					// 将省存起来。
					mProvinceDatas = new String[provinceList.size()];
					for (int i = 0; i < provinceList.size(); i++) {
						mProvinceDatas[i] = provinceList.get(i).getName();
						List<CityModel> cityList = provinceList.get(i)
								.getCityList();
						String[] cityNames = new String[cityList.size()];
						for (int j = 0; j < cityList.size(); j++) {
							cityNames[j] = cityList.get(j).getName();
						}
						// Keyed by name, so when two provinces share a name the later one
						// overwrites the earlier one.
						mCitisDatasMap.put(provinceList.get(i).getName(),
								cityNames);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		newThread.start();
	}

	/**
	 * Indexes provinceList and then that province's city list, and throws if either position is
	 * out of range.
	 */
	protected String getSelectItemID(int provincePosition, int cityPosition) {
		String id = provinceList.get(provincePosition).getCityList()
				.get(cityPosition).getId();
		return id;
	}

	/**
	 * 从地址数据库中查询指定上级下的地址(areaName, id)
	 */
	public List<Map<String, Object>> chooseAreaInfo(String parentID) {
		// parentID must be numeric, or parseInt throws NumberFormatException. "0" selects the
		// top-level rows, which are the provinces.
		List<Map<String, Object>> result = Db.select(
				"select areaName,id from zipArea where areaParent = ?",
				Integer.parseInt(parentID));
		return result;
	}

	/**
	 * Cascades through the levels: all provinces, then the cities of the first province, then the
	 * districts of its first city. Unlike chooseCity, an empty result here makes get(0) throw out
	 * of this method.
	 */
	public void chooseProvince() {
		// 从地址的DB中选出省，地市和区域信息
		chooseProvinceList = chooseAreaInfo("0");
		mProvinceDatas = new String[chooseProvinceList.size()];
		for (int i = 0; i < chooseProvinceList.size(); i++) {
			mProvinceDatas[i] = chooseProvinceList.get(i).get("areaName")
					.toString();
		}
		// 获取第一个省的城市数组
		chooseCityList = chooseAreaInfo(chooseProvinceList.get(0).get("id")
				+ "");
		mCityDatas = new String[chooseCityList.size()];
		for (int i = 0; i < chooseCityList.size(); i++) {
			mCityDatas[i] = chooseCityList.get(i).get("areaName").toString();
		}
		// 获取第一个城市的具体区信息
		chooseDistrictList = chooseAreaInfo(chooseCityList.get(0).get("id") + "");
		mDistrictDatas = new String[chooseDistrictList.size()];
		for (int i = 0; i < chooseDistrictList.size(); i++) {
			mDistrictDatas[i] = chooseDistrictList.get(i).get("areaName")
					.toString();
		}
	}

	/**
	 * Refreshes the city array and the district array of the first city. Any exception is
	 * swallowed. With no cities, for example, mCityDatas becomes empty, get(0) throws, and the
	 * district data keeps its old values.
	 */
	public void chooseCity(String privinceId) {
		try {
			chooseCityList = chooseAreaInfo(privinceId);
			if (chooseCityList == null) {
				return;
			}
			mCityDatas = new String[chooseCityList.size()];
			for (int i = 0; i < chooseCityList.size(); i++) {
				mCityDatas[i] = chooseCityList.get(i).get("areaName")
						.toString();
			}
			// 获取第一个城市的具体区信息
			chooseDistrictList = chooseAreaInfo(chooseCityList.get(0).get("id")
					+ "");
			mDistrictDatas = new String[chooseDistrictList.size()];
			for (int i = 0; i < chooseDistrictList.size(); i++) {
				mDistrictDatas[i] = chooseDistrictList.get(i).get("areaName")
						.toString();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Refreshes only the district data for the given city id, and swallows failures the same way.
	 */
	public void chooseDistrict(String cityId) {
		try {
			chooseDistrictList = chooseAreaInfo(cityId);
			if (chooseDistrictList == null) {
				return;
			}
			mDistrictDatas = new String[chooseDistrictList.size()];
			for (int i = 0; i < chooseDistrictList.size(); i++) {
				mDistrictDatas[i] = chooseDistrictList.get(i).get("areaName")
						.toString();
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
	}

	@Override
	protected void onDestroy() {
		// Updates are removed before the activity is torn down, so the listener is not called
		// afterwards.
		stopLocation();
		super.onDestroy();
	}

	/**
	 * 初始化定位对象
	 */
	private void init() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		/*
		 * setGpsEnable(false)表示纯网络定位；
		 * requestLocationData：第一个参数是定位provider，第二个参数是时间间隔(毫秒)，
		 * 第三个参数是距离间隔(米)，第四个参数是定位监听者
		 */
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);
	}

	/**
	 * These four are the plain Android LocationListener callbacks. They do nothing, and only the
	 * AMapLocation overload acts.
	 */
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
	public void onLocationChanged(final AMapLocation amapLocation) {
		// Acts only on a fix whose error code is 0.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// 获取位置信息
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			Log.e("", geoLat + "    " + geoLng + "  "
					+ amapLocation.getCity() + " " + amapLocation.getDistrict()
					+ " " + amapLocation.getCityCode());
			// Stopping after the first successful fix means that one reading sets
			// currentLocationId.
			stopLocation();
			try {
				currentLocationId = amapLocation.getAdCode();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Finds the row whose areaThird equals position. It then finds that row's position among the
	 * provinces, among the rows for its province, and among the districts with the same main and
	 * second ids. If no row matches, get(0) throws and the catch leaves all three indices
	 * unchanged.
	 */
	public void setCurrentPosition(String position) {
		try {
			Map<String, Object> results = Db
					.select("select areaMain,areaSecond,areaThird,id from zipArea where areaThird = ?",
							position)
					.get(0);

			List<Map<String, Object>> provinceList = Db.select(
					"select id from zipArea where areaParent = ?", 0);
			for (int i = 0; i < provinceList.size(); i++) {
				// equals on the map values matches only when both sides hold the same boxed type.
				if (provinceList.get(i).get("id").equals(results.get("areaMain"))) {
					currentProvinceIndex = i;
					break;
				}
			}
			// Both placeholders receive areaMain, so only rows whose areaParent and areaMain both
			// equal the province id are listed.
			List<Map<String, Object>> cityList = Db
					.select("select id from zipArea where areaParent = ? and areaMain = ?",
							results.get("areaMain"), results.get("areaMain"));
			for (int i = 0; i < cityList.size(); i++) {
				if (cityList.get(i).get("id").equals(results.get("areaSecond"))) {
					currentCityIndex = i;
					break;
				}
			}
			List<Map<String, Object>> areaList = Db
					.select("select id from zipArea where areaMain = ? and areaSecond = ? and areaThird != 0",
							results.get("areaMain"), results.get("areaSecond"));
			for (int i = 0; i < areaList.size(); i++) {
				if (areaList.get(i).get("id").equals(results.get("areaThird"))) {
					currentDistrictIndex = i;
					break;
				}
			}

			Log.e("", "currentProvinceIndex -- > " + currentProvinceIndex
					+ "currentCityIndex -- > " + currentCityIndex
					+ "currentDistrictIndex -- >" + currentDistrictIndex);

		} catch (Exception e) {
		}
	}

	private void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		// Nulling the proxy makes a second call skip it, as when onDestroy follows a stop in
		// onLocationChanged.
		mLocationManagerProxy = null;
	}
}
