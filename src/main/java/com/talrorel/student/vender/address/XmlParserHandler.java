/*
 * Loads the raw arealist resource as UTF-8 JSON once, during construction, and builds a list of
 * provinces that each hold their cities. getDataList then returns that list. Every city gets an
 * empty district list, because only provinces and their cities are read.
 */
package com.talrorel.student.vender.address;

import android.content.Context;

import com.talrorel.student.R;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserHandler extends DefaultHandler {
	
 
	private Context context;
	public XmlParserHandler(Context context){
		this.context = context;
		// Field initializers, including provinceList below, run before this body, so initData can
		// already append to the list.
		initData();
	}
 
 
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	
	private void initData(){
		
		String res = "";
		try {  
            // 先将arealist原始资源读成文件流  
			InputStream in = context.getResources().openRawResource(R.raw.arealist);  
            // 再将文件流读入byte数组  
            int length = in.available();  
            byte[] buffer = new byte[length];  
            in.read(buffer);  
  
            // 字节数组转换成字符串  
            res = EncodingUtils.getString(buffer, "UTF-8");  
            in.close();  
			
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
		// If reading failed, res is still the empty string; the parse below then throws, the
		// exception is caught, and provinceList stays empty.
		try {
			JSONObject j = new JSONObject(res);
			JSONArray provinceArray = j.getJSONArray("results");
			for(int i=0; i<provinceArray.length(); i++){
				// provinceModel and cityModel are reused instance fields, but each pass assigns a
				// fresh object before adding it, so every list entry is distinct.
				provinceModel = new ProvinceModel();
				provinceModel.setId(provinceArray.getJSONObject(i).getString("areaID"));
				provinceModel.setName(provinceArray.getJSONObject(i).getString("areaNameLocal"));
				provinceModel.setCityList(new ArrayList<CityModel>());
				// Cities come from each province's "subs" array, mapped the same way: areaID to id
				// and areaNameLocal to name.
				JSONArray cityArray = provinceArray.getJSONObject(i).getJSONArray("subs");
				for(int j2=0; j2<cityArray.length(); j2++){
					cityModel = new CityModel();
					cityModel.setId(cityArray.getJSONObject(j2).getString("areaID"));
					cityModel.setName(cityArray.getJSONObject(j2).getString("areaNameLocal"));
					cityModel.setDistrictList(new ArrayList<DistrictModel>());
					provinceModel.getCityList().add(cityModel);
				}
				provinceList.add(provinceModel);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	ProvinceModel provinceModel = new ProvinceModel();
	CityModel cityModel = new CityModel();
	DistrictModel districtModel = new DistrictModel();
	/**
	 * 获取解析出来的数据
	 */
	public List<ProvinceModel> getDataList(){
		// Returns the live field rather than a copy.
		return provinceList;
	}
 
 
}
