/*
 * Sends wallet requests for the signed-in student: withdrawing cash, creating an order, listing
 * withdrawals and expenses, and querying the balance. Each method starts from the session uuid and
 * adds its own fields as strings. It then sends the request to a path resolved by ApiClient, with
 * headers that ApiSigner builds for that same path. Replies are not inspected here and go straight
 * to the JsonCallback.
 */
package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Wallet calls; createOrder and withdrawCash use OkHttpUtils.post(), and all of them need a stored session.
 */
public class WalletApi {
	public static final String createOrderPath = "/api/amt/createOrder";
	public static final String withdrawCashPath = "/api/amt/withdrawCash/student";
	public static final String withdrawListPath = "/api/student/wallet/rcptdisburse/wthdrwlist";
	public static final String expenseDetailPath = "/api/student/wallet/rcptdisburse/list";
	public static final String queryActBalancePath = "/api/amt/queryActBalance";

	public void withdrawCash(String money, int operatorId, String cardName,String cardNumber, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
		// money is already a string and is sent unchanged, so its format, such as 12.50, must be
		// prepared by the caller; operatorId is sent as cardsite.
		params.put("money", ""+money);
		params.put("cardsite", ""+operatorId);
		params.put("cardName", ""+cardName);
		params.put("cardNumber", ""+cardNumber);
		// Logs the amount and card site at error level.
		Log.e(ApiConstants.defaultUserRole, "---params-->money="+money+", cardsite="+operatorId);
		OkHttpUtils.post()
				.url(ApiClient.getInstance().buildUrl(withdrawCashPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(withdrawCashPath))
				.build()
				.execute(callback);
	}

	public void createOrder(int actualPay, String money, String position, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
		// actualPay is sent as payType, while the amount travels separately in money.
		params.put("payType", ""+actualPay);
		params.put("money", ""+money);
		// appSrc is the constant 1 on every order this method creates.
		params.put("appSrc", "1");
		// position is sent under the key orderInfo.
		params.put("orderInfo", ""+position);
		// This needs both a stored student and its basic info; the nickname is sent as userName,
		// and either missing object throws NullPointerException.
		params.put("userName", UserInfoPreferences.getInstance().readStudent().getUserBasic().getNicknm());
		Log.e(ApiConstants.defaultUserRole, "---createOrder->"+params.toString());
		OkHttpUtils.post()
				.url(ApiClient.getInstance().buildUrl(createOrderPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(createOrderPath))
				.build()
				.execute(callback);
	}

	public void withdrawList(JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		// Only the uuid is sent, and this call and expenseDetailList differ only in their path.
		params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
		Log.e(ApiConstants.defaultUserRole, "---createOrder->"+params.toString());
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(withdrawListPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(withdrawListPath))
				.build()
				.execute(callback);
	}

	public void expenseDetailList(JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
		Log.e(ApiConstants.defaultUserRole, "---createOrder->"+params.toString());
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(expenseDetailPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(expenseDetailPath))
				.build()
				.execute(callback);
	}

	public void queryActBalance(JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		// The balance query carries only the uuid and uses GET, like the two list calls.
		params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(queryActBalancePath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(queryActBalancePath))
				.build()
				.execute(callback);
	}


}
