/*
 * Builds a province list from a JSON raw resource. It overrides no SAX callbacks, so all parsing
 * happens in the constructor. Each entry in results becomes a province, and each entry in its subs
 * array becomes a city with an empty district list. getDataList then returns the filled list.
 */
package com.talrorel.student.address;

import android.content.Context;

import com.talrorel.student.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserHandler extends DefaultHandler {

	/**
	 * 存储所有的解析对象
	 */
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();

	public XmlParserHandler(Context context) {
		this.context = context;
		initData();
	}

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	private Context context;
	/**
	 * These working objects are replaced for each entry, so after parsing they hold the last
	 * province and city built.
	 */
	ProvinceModel provinceModel = new ProvinceModel();
	CityModel cityModel = new CityModel();
	DistrictModel districtModel = new DistrictModel();

	private void initData() {
		String res = "";
		try {
			//得到文件的输入流
			InputStream in =context.getResources().openRawResource(R.raw.arealist);
			//获取文件的字节数
			int length = in.available();
			//创建byte数组
			byte[] buffer = new byte[length];
			//将文件中的数据读到byte数组中
			in.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject	jsonObject = new JSONObject(res);
			JSONArray provinceArray = jsonObject.getJSONArray("results");
			for (int i = 0; i < provinceArray.length(); i++) {
				this.provinceModel = new ProvinceModel();
				this.provinceModel.setId(provinceArray.getJSONObject(i).getString("areaID"));
				this.provinceModel.setName(provinceArray.getJSONObject(i).getString("areaNameLocal"));
				this.provinceModel.setCityList(new ArrayList<CityModel>());

				JSONArray cityArray = provinceArray.getJSONObject(i).getJSONArray("subs");
				for (int j = 0; j < cityArray.length(); j++) {
					this.cityModel = new CityModel();
					this.cityModel.setId(cityArray.getJSONObject(j).getString("areaID"));
					this.cityModel.setName(cityArray.getJSONObject(j).getString("areaNameLocal"));
					this.cityModel.setDistrictList(new ArrayList<DistrictModel>());
					// The city is attached to the current province before the province is added to
					// the list.
					this.provinceModel.getCityList().add(this.cityModel);

				}
				this.provinceList.add(this.provinceModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
}
