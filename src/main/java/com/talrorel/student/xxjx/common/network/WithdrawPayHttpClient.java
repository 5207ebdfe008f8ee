/*
 * Sends the student wallet requests: withdrawal, creating a top-up order, the withdrawal and
 * expense lists, and the spendable balance. Each method builds form parameters keyed by the uuid
 * from the user info that StudentManager holds, sends them through the shared static client, and
 * passes the reply straight to the caller's handler. User info must already be set before any
 * method is called, as RequestManager's login callback does.
 */
package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 提现 充值 可支配余额 余额账单
 */

public class WithdrawPayHttpClient {

    /**
     * Shared by all instances; each constructor call resets its timeout to 5000 ms.
     */
    private static AsyncHttpClient client = StudentManager.httpClient();

    public WithdrawPayHttpClient() {
        client.setTimeout(5000);
    }

    /**
     * 申请提现
     *
     * @param money      交易金额
     * @param cardsite   提现到哪个平台
     * @param cardName   卡名
     * @param cardNumber 卡号
     */
    public void withdrawCash(String money, int cardsite, String cardName, String cardNumber, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The uuid is read at call time, so a later login changes which account later calls act
        // for.
        params.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        params.put("money", money);
        // cardsite is sent as its integer value, while money stays the caller's string and is sent
        // unchanged.
        params.put("cardsite", cardsite);
        params.put("cardName", cardName);
        params.put("cardNumber", cardNumber);
        Log.e(Constant.TAG, "---params-->money=" + money + ", cardsite=" + cardsite);
        client.post("https://api2.eduportal.example/portal_api//api/amt/withdrawCash/student", params, responseHandler);
    }



    /**
     * 创建充值订单
     *
     * @param payType     支付方式
     * @param money       充值金额
     * @param orderInfo   订单描述
     */
    public void createOrder(int payType, double money, String orderInfo, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        params.put("payType", payType);
        params.put("money", money);
        // appSrc is fixed at 1, and userName is the stored telephone; both come from code or
        // state, not from the caller.
        params.put("appSrc", 1);
        params.put("orderInfo", orderInfo);
        params.put("userName", StudentManager.getInstance().getUserInfoData().getTelephone());
        Log.e(Constant.TAG, "---createOrder->" + params.toString());
        client.post("http://api2.eduportal.example/portal_api//api/amt/createOrder", params, responseHandler);
    }

    /**
     * 提现账单列表
     */
    public void withdrawList(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        Log.e(Constant.TAG, "---createOrder->" + params.toString());
        // The list queries use GET, so the uuid travels in the query string; the withdrawal and
        // order calls POST it as a form.
        client.get("http://api2.eduportal.example/portal_api/api/student/wallet/rcptdisburse/wthdrwlist", params, responseHandler);
    }

    /**
     * 支出账单列表
     */
    public void expenseDetailList(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        Log.e(Constant.TAG, "---createOrder->" + params.toString());
        client.get("http://api2.eduportal.example/portal_api//api/student/wallet/rcptdisburse/list", params, responseHandler);
    }

    /**
     * 学生可支配余额
     */
    public void queryActBalance(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        // Sends the same uuid-only query as the list calls; the handler receives the raw balance
        // reply.
        client.get("http://api2.eduportal.example/portal_api//api/amt/queryActBalance", params, responseHandler);
    }

}
