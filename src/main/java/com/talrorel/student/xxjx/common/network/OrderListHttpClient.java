/*
 * Wraps the current user's order endpoints: listing orders by status, listing periods for a class
 * and course, reading one order, and requesting a refund or a payment. Every method adds the uuid
 * from StudentManager's user data. Reads go as GET, while the refund and the payment go as POST
 * forms on the static client, and results are delivered to the caller's handler.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class OrderListHttpClient {
    private static AsyncHttpClient client = StudentManager.httpClient();
    public OrderListHttpClient() {
        // This runs on every construction and resets the static client's timeout to 5000 ms.
        client.setTimeout(5000);

    }
    public void OrderList(String statusType,  AsyncHttpResponseHandler _handler)
    {

        RequestParams param = new RequestParams();

        param.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        // statusType is sent as given under status, and length is fixed at 100, so one call asks
        // for at most that many orders.
        param.put("status", statusType);
        param.put("length", 100);

        client.get("http://api2.learnapp.example/learn_api//api/student/order/orderList", param, _handler);

    }
    public void periodList(int classID, int courseID,  AsyncHttpResponseHandler _handler)
    {

        RequestParams param = new RequestParams();

        param.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        param.put("classId", classID);
        param.put("courseId", courseID);

        // Sends the same parameters to the same endpoint as OrderDetailHttpClient.periodList.
        client.get("http://api2.learnapp.example/learn_api//api/student/order/periodList", param, _handler);

    }
    public void orderDetail(int orderID, AsyncHttpResponseHandler _handler)
    {
        RequestParams param = new RequestParams();

        param.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        // The order id goes under the plain key id, as it also does for refund and payment.
        param.put("id", orderID);

        client.get("http://api2.learnapp.example/learn_api//api/student/order/orderDetail", param, _handler);

    }
    public void enrollRefund( int orderID, int amout,String txnNo, String refundReason, AsyncHttpResponseHandler _handler)
    {
        RequestParams param = new RequestParams();

        param.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        param.put("id", orderID);
        // The amount and transaction number are sent as amt and tn exactly as passed, with no
        // range or format check here.
        param.put("amt", amout);
        param.put("tn", txnNo);
        param.put("refundRsn", refundReason);


        client.post("http://api2.learnapp.example/learn_api//api/student/order/enrollRefund", param, _handler);

    }
    public void enrollPayment( int orderID,String txnNo, AsyncHttpResponseHandler _handler)
    {
        RequestParams param = new RequestParams();

        param.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        param.put("id", orderID);
        // Payment sends only the uuid, order id and transaction number. Unlike the refund, it
        // sends no amount.
        param.put("tn", txnNo);


        client.post("http://api2.learnapp.example/learn_api//api/student/order/enrollPayment", param, _handler);

    }
}
