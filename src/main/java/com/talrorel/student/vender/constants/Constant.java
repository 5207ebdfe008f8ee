package com.talrorel.student.vender.constants;

import com.talrorel.student.vender.api.ApiConfig;

/**
 * v2的接口地址（同一台服务器，与vender.api.ApiConfig同为旧接口）。
 * 地址以NORMALURL开头，JsonUtils请求时换成APPURL（ApiConfig.setBaseUrl所选的服务器）。
 */
public class Constant {

	public static final String NORMALURL = ApiConfig.NORMAL_BASE_URL;

	public static String APPURL = ApiConfig.baseUrl;

	/** 完善资料：更新学生信息，返回用户 */
	public static final String STUDENTUPDATEANDUSER = NORMALURL + "api/student/update-and-user";

	/** 学校列表（关键字、周边地区、分页） */
	public static final String SCHOOLLIST = NORMALURL + "api/school/list";

	/** 七牛上传凭证 */
	public static final String QINIUGETUPLOADTOKENFORQINIU = NORMALURL + ApiConfig.qiniuUploadTokenPath;
}
