/*
 * Process-wide singleton for the login session and the student. Each is read lazily from
 * UserInfoPreferences on the first get and written through to it on set, and clearSession empties
 * both memory and storage. It also holds the watermark and the province list, which are filled by
 * asynchronous callbacks, and looks up region names in that list by code. Until loadAreaList's
 * response arrives, the list is empty and every lookup returns "" or null.
 */
package com.talrorel.student.xxjx.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.Student;
import com.talrorel.api.common.response.WaterMarkResponse;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.xxjx.common.bean.Province;
import com.talrorel.student.xxjx.common.network.AreaApi;
import com.talrorel.student.xxjx.common.network.RequestSigner;
import com.tencent.android.tpush.XGPushConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学生端数据：登录会话、学生信息（内存中一份，UserInfoPreferences中持久化一份）、地区列表、水印
 */
public class StudentDataManager {

    /**
     * Created on first use, under the class lock.
     */
    private static StudentDataManager instance;

    private Session session;
    private Student student;
    private WaterMarkResponse waterMark;
    /**
     * Replaced as a whole by loadAreaList, never edited in place; it starts empty, so lookups work
     * before loading.
     */
    private List<Province> provinces = new ArrayList<Province>();

    public static synchronized StudentDataManager getInstance() {
        if (instance == null) {
            instance = new StudentDataManager();
        }
        return instance;
    }

    /**
     * 当前会话，内存中没有时从持久化的数据中读取
     */
    public synchronized Session getSession() {
        // If storage holds no session either, the field stays null and the next call reads storage
        // again.
        if (session == null) {
            session = UserInfoPreferences.getInstance().readSession();
        }
        return session;
    }

    public synchronized void setSession(Session session) {
        // Memory and storage are updated together, under the same lock as the reads.
        this.session = session;
        UserInfoPreferences.getInstance().saveSession(session);
    }

    /**
     * 请求接口时携带的会话
     */
    public Session getToken() {
        return getSession();
    }

    public synchronized Student getStudent() {
        if (student == null) {
            student = UserInfoPreferences.getInstance().readStudent();
        }
        return student;
    }

    public synchronized void setStudentUserInfo(Student student) {
        this.student = student;
        UserInfoPreferences.getInstance().saveStudent(student);
    }

    /**
     * 注销：清除内存和持久化的会话与学生信息
     */
    public synchronized void clearSession() {
        session = null;
        student = null;
        // The watermark is dropped along with the login, so it has to be loaded again for the next
        // user; provinces are kept.
        waterMark = null;
        UserInfoPreferences.getInstance().cleanSession();
    }

    public String getDeviceToken() {
        return XGPushConfig.getToken(StudentApplication.getAppContext());
    }

    /**
     * null until the getWaterMark(Context) response arrives, and again after clearSession.
     */
    public WaterMarkResponse getWaterMark() {
        return waterMark;
    }

    /**
     * 加载当前用户的水印参数
     */
    public void getWaterMark(Context context) {
        // Asynchronous; the request uses the session current at call time, and the field changes
        // only when the response comes back.
        AccountManager.getInstance().getWaterMark(getSession(), new JacksonCallback<Object, WaterMarkResponse>("getWater", context) {

            @Override
            public void onResponse(WaterMarkResponse response, int id) {
                waterMark = response;
            }
        });
    }

    public List<Province> getProvinces() {
        return provinces;
    }

    /**
     * 从服务器加载地区列表
     */
    public void loadAreaList() {
        new AreaApi().getAreaList(new JsonCallback() {

            @Override
            public void onResponse(Object response, int id) {
                JSONObject json = (JSONObject) response;
                // Only resultCode 0 with a result array replaces the list; any other response
                // keeps the old one.
                if (json != null && json.optInt("resultCode") == 0) {
                    JSONArray result = json.optJSONArray("result");
                    if (result != null) {
                        List<Province> list = new Gson().fromJson(result.toString(), new TypeToken<List<Province>>() {
                        }.getType());
                        provinces = list;
                    }
                }
            }
        });
    }

    /**
     * 按地区代码查找地区，找不到时返回null
     */
    public Province getProvince(String ggrphyCd) {
        for (Province p : provinces) {
            // Codes are compared as strings, and the first match wins.
            if (p.getGgrphyCd() != null && p.getGgrphyCd().equals(ggrphyCd)) {
                return p;
            }
        }
        return null;
    }

    /**
     * 地区全称：省，或省 市，或省 市 区县
     */
    public String getRegionName(int areaId) {
        // areaId is turned into text to match the string codes in the list.
        Province p = getProvince(String.valueOf(areaId));
        if (p == null) {
            return "";
        }
        String name = p.getPrvnc();
        // Level 1 gives the province alone, level 2 adds the city, and level 3 adds city and
        // county, each separated by a space; null parts are skipped.
        if (p.getGgrphyLvl() >= 2 && p.getCity() != null) {
            name += " " + p.getCity();
        }
        if (p.getGgrphyLvl() >= 3 && p.getCnty() != null) {
            name += " " + p.getCnty();
        }
        return name;
    }

    /**
     * 地区名称：省级地区为省名，其余为所在的市名
     */
    public String getAreaName(int areaId) {
        Province p = getProvince(String.valueOf(areaId));
        if (p == null) {
            return "";
        }
        // Any level other than 1 gives the city name.
        return p.getGgrphyLvl() == 1 ? p.getPrvnc() : p.getCity();
    }

    /**
     * 地区简称
     */
    public String getRegionAbbr(int areaId) {
        Province p = getProvince(String.valueOf(areaId));
        if (p == null) {
            return "";
        }
        // Level 3 and any unlisted level use the general abbreviation.
        switch (p.getGgrphyLvl()) {
            case 1:
                return p.getPrvncAbbr();
            case 2:
                return p.getCityAbbr();
            default:
                return p.getAbbr();
        }
    }

    /**
     * 请求头部（客户端信息、请求时间、用户、设备）
     */
    public static Map<String, String> buildCommonHeaders() {
        return RequestSigner.buildHeaders();
    }

    /**
     * 取链接中的主机部分，例如"https://host/path?x=1"得到"host/path"
     */
    public static String extractHost(String url) {
        String pattern = "^http.*?://(.*?)(/*[?#].*$|[?#].*$|/*$)";
        return Pattern.compile(pattern).matcher(url).replaceAll("$1").trim();
    }
}
