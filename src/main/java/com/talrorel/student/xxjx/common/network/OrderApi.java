/*
 * Sends the student's order requests for listing, detail, refund submission and payment
 * confirmation. Every method first reads the stored session uuid and builds a string parameter
 * map. It then issues the request with headers that ApiSigner builds for the same path the URL
 * uses, and the reply goes straight to the caller's JsonCallback.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Order endpoints; list and detail use OkHttpUtils.get() while refund and payment use
 * OkHttpUtils.post(), so keep that split when adding calls.
 */
public class OrderApi {
	public static final String orderListPath = "/api/student/order/orderList";
	public static final String orderDetailPath = "/api/student/order/orderDetail";
	public static final String enrollRefundPath = "/api/student/order/enrollRefund";
	public static final String enrollPaymentPath = "/api/student/order/enrollPayment";
	
	//加载订单列表
	public void loadOrderList(String userType, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
		// The argument named userType is sent as the status filter of the order list.
		params.put("status", ""+userType);
		// The page length is fixed at 100 and no offset is sent, so only the first 100 orders are
		// requested.
		params.put("length", "100");
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(orderListPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(orderListPath))
				.build()
				.execute(callback);
	}

	/**
	 * 获取专业课程订单详情
	 */
	public void loadOrderDetail(int enrollId, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
		// enrollId is sent under the key id, so 12 is sent as 12.
		params.put("id", ""+enrollId);
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(orderDetailPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(orderDetailPath))
				.build()
				.execute(callback);
	}

	/**
	 * 学员退款提交
	 */
	public void refundEnroll(int enrllId, int amt, String tn,
			String showContent, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
		params.put("id", enrllId + "");
		// amt is an int sent unchanged as decimal text, so any unit conversion has to happen
		// before this call.
		params.put("amt", amt + "");
		params.put("tn", tn + "");
		// A null tn or showContent is sent as the text null, and showContent travels as the refund
		// reason.
		params.put("refundRsn", showContent + "");
		// Refunds go through OkHttpUtils.post() like payEnroll, unlike the read-only calls in this class.
		OkHttpUtils.post()
				.url(ApiClient.getInstance().buildUrl(enrollRefundPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(enrollRefundPath))
				.build()
				.execute(callback);

	}
	
	/**
	 * 前台支付成功接口
	 */
	public void payEnroll(int enrllId, String tn,JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		// Confirms a payment with only the enrollment id and tn; unlike the refund call, no amount
		// is sent.
		params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
		params.put("id", enrllId + "");
		params.put("tn", tn + "");
		OkHttpUtils.post()
				.url(ApiClient.getInstance().buildUrl(enrollPaymentPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(enrollPaymentPath))
				.build()
				.execute(callback);

	}
}
