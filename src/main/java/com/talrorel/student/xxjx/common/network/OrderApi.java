package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.l.a.a.b_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Order endpoints; list and detail use b_2.d() while refund and payment use b_2.g(), so keep that
 * split when adding calls.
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
		// String concatenation turns a null userType into the text "null" rather than dropping the
		// key.
		params.put("status", ""+userType);
		// The list length is fixed at 100 and there is no paging parameter, so orders past that
		// count are never asked for.
		params.put("length", "100");
		b_2.d()
				.a(ApiClient.getInstance().buildUrl(orderListPath))
				.a(params)
				.c(ApiSigner.getInstance().buildSignedParams(orderListPath))
				.a()
				.execute(callback);
	}

	/**
	 * 获取专业课程订单详情
	 */
	public void loadOrderDetail(int enrollId, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
		params.put("id", ""+enrollId);
		b_2.d()
				.a(ApiClient.getInstance().buildUrl(orderDetailPath))
				.a(params)
				.c(ApiSigner.getInstance().buildSignedParams(orderDetailPath))
				.a()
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
		params.put("amt", amt + "");
		// Appending "" makes a null tn or reason arrive as the text "null", not an empty value.
		params.put("tn", tn + "");
		params.put("refundRsn", showContent + "");
		// Refunds go through b_2.g() like payEnroll, unlike the read-only calls in this class.
		b_2.g()
				.a(ApiClient.getInstance().buildUrl(enrollRefundPath))
				.a(params)
				.c(ApiSigner.getInstance().buildSignedParams(enrollRefundPath))
				.a()
				.execute(callback);

	}
	
	/**
	 * 前台支付成功接口
	 */
	public void payEnroll(int enrllId, String tn,JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
		// The id and tn sent here must match the ones the payment was made for, as this reports a
		// successful front-end payment.
		params.put("id", enrllId + "");
		params.put("tn", tn + "");
		b_2.g()
				.a(ApiClient.getInstance().buildUrl(enrollPaymentPath))
				.a(params)
				.c(ApiSigner.getInstance().buildSignedParams(enrollPaymentPath))
				.a()
				.execute(callback);

	}
}
