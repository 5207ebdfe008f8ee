/*
 * URL constants for legacy endpoints, all built from NORMALURL when the class is loaded. APPURL is
 * the only mutable value. It starts as ApiConfig.baseUrl, and setBaseUrl switches servers by
 * updating ApiConfig first and then copying its new baseUrl. Callers are expected to swap the
 * NORMALURL prefix for APPURL, so the endpoint constants themselves never change after loading.
 */
package com.talrorel.student.vender.constants;

import com.talrorel.student.common.AppConstants;
import com.talrorel.student.vender.api.ApiConfig;

/**
 * v2的接口地址（同一台服务器，与vender.api.ApiConfig同为旧接口）。
 * 地址以NORMALURL开头，JsonUtils请求时换成APPURL（ApiConfig.setBaseUrl所选的服务器）。
 */
public class Constant {

	public static final String NORMALURL = ApiConfig.NORMAL_BASE_URL;

	/**
	 * Not final: this changes whenever setBaseUrl is called. Read it at request time, not cached
	 * at startup.
	 */
	public static String APPURL = ApiConfig.baseUrl;

	/** 完善资料：更新学生信息，返回用户 */
	public static final String STUDENTUPDATEANDUSER = NORMALURL + "api/student/update-and-user";

	/** 学校列表（关键字、周边地区、分页） */
	public static final String SCHOOLLIST = NORMALURL + "api/school/list";

	/** 七牛上传凭证，相对APPURL */
	public static final String QINIUGETUPLOADTOKENFORQINIU = ApiConfig.qiniuUploadTokenPath;

	/** 我的详细资料 */
	public static final String USERGETMYDETAIL = NORMALURL + "api/my/detail";

	/** 计时统计（同ApiConfig.timer*Url）：我的学习时间、平均学习时间、最近的学习时间、击败的同学、计划完成率 */
	public static final String MY_LEARNING_TIME = NORMALURL + "api/timer/my-time-sheet";
	public static final String ALL_AVG_LEARNING_TIME = NORMALURL + "api/timer/avg-time-sheet";
	public static final String LATEST_LEARNING_TIME_INFO = NORMALURL + "api/timer/nearest-info";
	public static final String TIMER_COMPLETION_MY_BATE_SCORE = NORMALURL + "api/timer/beat-result";
	public static final String TIMER_PLAN_COMPLETION_RATE = NORMALURL + "api/timer/success-sheet";

	/** 复习计划统计：击败的同学、完成率 */
	public static final String PLAN_COMPLETION_MY_BATE_SCORE = NORMALURL + "api/plan/beat-result";
	public static final String PLAN_COMPLETION_MY_SUCCESS_RATE = NORMALURL + "api/plan/success-sheet";

	/** 分享平台的应用id（同common.AppConstants） */
	public static final String WXAPPID = AppConstants.WECHAT_APP_ID;
	public static final String WXAPPKEY = AppConstants.WECHAT_APP_SECRET;
	public static final String QQAPPID = AppConstants.QQ_APP_ID;
	public static final String QQAPPKEY = AppConstants.QQ_APP_KEY;

	/** v1的支付记录列表（充值详情，mineactivity.Rechargedetails） */
	public static final String PAYLOGLIST = NORMALURL + "api/paylog/list";

	/** v1的学生主页和班级页（user.StudentInfoActivity、chat.ClassInfoActivity），同ApiConfig的同名请求 */
	public static final String USERDETAIL = NORMALURL + "api/user/detail";
	public static final String INTERNETCLASSLIST = NORMALURL + "api/internet/class-list";
	public static final String INTERNETCLASSDETAIL = NORMALURL + "api/internet/class-detail";
	public static final String USERFOLLOWDOIT = NORMALURL + "api/userfollow/doit";
	public static final String STUDENTLOADSTUDENTHEROINFO = NORMALURL + "api/student/hero-info";
	public static final String USERCLASSUPDATESTATUS = NORMALURL + "api/user/class-update-status";
	public static final String USERCLASSLIST = NORMALURL + "api/user/class-list";
	public static final String USERCLASSGETSTATUS = NORMALURL + "api/user/class-get-status";

	/** 选择服务器（v1的MyApplication按保存的"url"选）：false为正式服务器，true为测试服务器 */
	public static void setBaseUrl(boolean test) {
		// ApiConfig must be updated first, because APPURL is copied from ApiConfig.baseUrl right
		// after.
		ApiConfig.setBaseUrl(test);
		APPURL = ApiConfig.baseUrl;
	}
}
