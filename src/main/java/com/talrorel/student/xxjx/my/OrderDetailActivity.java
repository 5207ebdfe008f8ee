/*
 * Shows one order's details and lets the student pay for it or request a refund. onCreate builds
 * the views and reads the order id, class id and course id from the launching Intent. Each
 * onResume fetches the order detail and fills the header, price, style, badge and button views. On
 * success it chains a second request for the class periods, which fill the shared
 * orderCourseDetailData list and the adapter. The pay button uses the order held in data, and the
 * refund dialog also uses that order together with the period list to work out the refund amount.
 */
package com.talrorel.student.xxjx.my;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Common;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.basewidget.BaseAlertDialogFragment;
import com.talrorel.student.xxjx.common.basewidget.CircularImage;
import com.talrorel.student.xxjx.common.bean.OrderCourseDetailData;
import com.talrorel.student.xxjx.common.bean.OrderListData;
import com.talrorel.student.xxjx.common.network.ClassHttpClient;
import com.talrorel.student.xxjx.common.network.OrderListHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情
 */

public class OrderDetailActivity extends AppCompatActivity implements View.OnClickListener,
        BaseAlertDialogFragment.DialogFragmentClickImpl {
    private RelativeLayout btn_left;
    private TextView toolbarTitle;
    private CircularImage imageInfo;
    private TextView textTeacherName, textTitle, textSubject, textPrice, classStyle, textMessage,
            textContact, textEnrollRefund, textFirstFree, textRefund, textClassTotal, textClassPeriod,
            textUnitPrice, textPay;
    /**
     * Ids from the launching Intent. -1 means the extra was absent, and the requests that need an
     * id return early when they see it.
     */
    private int id, classId, courseId;
    /**
     * Period list shared by periodList, enrollRefund and the adapter. It is cleared and refilled
     * in place, and enrollRefund counts its check-ins to work out the refund.
     */
    private List<OrderCourseDetailData> orderCourseDetailData;
    private OrderDetailAdapter mAdapter;
    /**
     * Last order detail parsed from the server. It is null until orderDetail gets its first usable
     * response, and the click handlers, payment and refund all read it.
     */
    private OrderListData data;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        orderCourseDetailData = new ArrayList<>();
        // The Intent extras are read here in onCreate, and the lifecycle runs onResume after it,
        // so orderDetail always sees the real id.
        initView();
        initGetIntent();
    }

    private void initGetIntent() {
        Intent intent = getIntent();
        // getIntExtra returns the -1 default when the key is missing. orderDetail and periodList
        // treat -1 as no id.
        id = intent.getIntExtra("id", -1);
        classId = intent.getIntExtra("classId", -1);
        courseId = intent.getIntExtra("courseId", -1);
    }

    private void initView() {
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("订单详情");
        imageInfo = (CircularImage) findViewById(R.id.imageInfo);
        textTeacherName = (TextView) findViewById(R.id.textTeacherName);
        textTitle = (TextView) findViewById(R.id.textTitle);
        textSubject = (TextView) findViewById(R.id.textSubject);
        textPrice = (TextView) findViewById(R.id.textPrice);
        classStyle = (TextView) findViewById(R.id.classStyle);
        textMessage = (TextView) findViewById(R.id.textMessage);
        textMessage.setOnClickListener(this);
        textContact = (TextView) findViewById(R.id.textContact);
        textContact.setOnClickListener(this);
        textEnrollRefund = (TextView) findViewById(R.id.textEnrollRefund);
        textEnrollRefund.setOnClickListener(this);
        textFirstFree = (TextView) findViewById(R.id.textFirstFree);
        textRefund = (TextView) findViewById(R.id.textRefund);
        textClassTotal = (TextView) findViewById(R.id.textClassTotal);
        textClassPeriod = (TextView) findViewById(R.id.textClassPeriod);
        textUnitPrice = (TextView) findViewById(R.id.textUnitPrice);
        textPay = (TextView) findViewById(R.id.textPay);
        textPay.setOnClickListener(this);
        // The adapter starts empty; periodList fills it once the order detail has arrived.
        mAdapter = new OrderDetailAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order is refetched on every resume, so the header and the pay and refund buttons
        // follow the server state each time the screen comes back to the foreground.
        orderDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textPay:
                enrollPayment();
                break;
            case R.id.textContact:
                // Before the order detail has loaded there is no course id or order id to pass, so
                // the tap is ignored.
                if (data == null) {
                    break;
                }
                Intent customerIntent = new Intent(this, CustomerServicesActivity.class);
                customerIntent.putExtra("courseId", data.getCourseId());
                customerIntent.putExtra("id", data.getId());
                startActivity(customerIntent);
                break;
            case R.id.textEnrollRefund:
                // The dialog reports its confirm choice through doPositiveClick, and that is where
                // the refund request starts.
                showAlertDialog();
                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void showAlertDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any dialog still attached under the same tag is removed in the same transaction that
        // shows the new one, so repeated taps do not stack dialogs.
        Fragment prev = getFragmentManager().findFragmentByTag("basicDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        BaseAlertDialogFragment newFragment = new BaseAlertDialogFragment();
        newFragment.show(ft, "basicDialog");
    }

    private void orderDetail() {
        // Without the manager singleton or an order id no request is made, and the views keep
        // their layout defaults.
        if (StudentManager.getInstance() == null || id == -1) {
            return;
        }
        OrderListHttpClient orderListHttpClient = new OrderListHttpClient();
        orderListHttpClient.orderDetail(id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {//数据都在HTTP body中
                    // optInt returns 0 when the key is absent, so a body without resultCode counts
                    // as success. Other codes, or a missing result or orderDetail object, leave
                    // the views unchanged and show no message.
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        JSONObject object = response.optJSONObject("result");
                        if (object != null) {
                            JSONObject jsonObject = object.optJSONObject("orderDetail");
                            if (jsonObject != null) {
                                data = gson.fromJson(jsonObject.toString(), new TypeToken<OrderListData>() {
                                }.getType());
                                if (data != null) {
                                    textTeacherName.setText(data.getTchrNm());
                                    if (data.getAvatar() == null ||
                                            data.getAvatar().length() <= 0) {
                                        String uri = "drawable://2130903042";
                                        StudentManager.getInstance().imageLoader.displayImage(uri,
                                                imageInfo);
                                    } else {
                                        StudentManager.getInstance().imageLoader.displayImage(data.getAvatar(),
                                                imageInfo);
                                    }
                                    textTitle.setText(data.getCourseNm());
                                    String subject;
                                    // When area is present it is parsed with Integer.valueOf and
                                    // looked up to prefix the line, giving area, grade and subject
                                    // joined by commas. A non-numeric area throws
                                    // NumberFormatException inside this callback.
                                    if (data.getArea() == null ||
                                            data.getArea().length() <= 0) {
                                        subject = Common.getGrade(data.getGrade()) + ","
                                                + data.getSbjct();
                                    } else {
                                        subject = StudentManager.getInstance().getAreaAddrss(Integer.valueOf(data.getArea())) + ","
                                                + Common.getGrade(data.getGrade()) + ","
                                                + data.getSbjct();
                                    }

                                    textSubject.setText(subject);
                                    String fee = getString(R.string.found_course_price) + data.getFee() + getString(R.string.course_found_class_money);
                                    textPrice.setText(fee);
                                    // The two class flags map to style codes: both set gives 4,
                                    // online only gives 2, offline only gives 3, and neither gives
                                    // 1.
                                    if (data.getOfflineClass() == 1 && data.getOnlineClass() == 1) {
                                        classStyle.setText(getString(R.string.found_course_style) + Common.getClassStyle(4));
                                    } else if (data.getOnlineClass() == 1) {
                                        classStyle.setText(getString(R.string.found_course_style) + Common.getClassStyle(2));
                                    } else if (data.getOfflineClass() == 1) {
                                        classStyle.setText(getString(R.string.found_course_style) + Common.getClassStyle(3));
                                    } else {
                                        classStyle.setText(getString(R.string.found_course_style) + Common.getClassStyle(1));
                                    }

                                    // refundType picks the badges: 1 shows only textRefund, 2 only
                                    // textFirstFree, 3 shows both, and any other value shows
                                    // neither.
                                    if (data.getRefundType() == 1) {
                                        textFirstFree.setVisibility(View.GONE);
                                        textRefund.setVisibility(View.VISIBLE);
                                    } else if (data.getRefundType() == 2) {
                                        textFirstFree.setVisibility(View.VISIBLE);
                                        textRefund.setVisibility(View.GONE);
                                    } else if (data.getRefundType() == 3) {
                                        textFirstFree.setVisibility(View.VISIBLE);
                                        textRefund.setVisibility(View.VISIBLE);
                                    } else {
                                        textFirstFree.setVisibility(View.GONE);
                                        textRefund.setVisibility(View.GONE);
                                    }

                                    String realPrice = getString(R.string.order_total_title) +
                                            data.getRealPrice() + getString(R.string.course_found_class_money);
                                    textClassTotal.setText(realPrice);
                                    // Pay shows only for enrollStatus 1 with classStatus 2. Refund
                                    // shows for enrollStatus 2 when refundType is 1 or 3 and
                                    // classStatus is 2 or 3. Every other combination hides both,
                                    // for example enrollStatus 2 with refundType 2.
                                    if (data.getEnrollStatus() == 1
                                            && data.getClassStatus() == 2) {
                                        textPay.setVisibility(View.VISIBLE);
                                        textEnrollRefund.setVisibility(View.GONE);
                                    } else if (data.getEnrollStatus() == 2
                                            && (data.getRefundType() == 1 || data.getRefundType() == 3)
                                            && (data.getClassStatus() == 2 || data.getClassStatus() == 3)) {
                                        textPay.setVisibility(View.GONE);
                                        textEnrollRefund.setVisibility(View.VISIBLE);
                                    } else {
                                        textPay.setVisibility(View.GONE);
                                        textEnrollRefund.setVisibility(View.GONE);
                                    }
                                    // Periods are requested only after data has been set, because
                                    // the period handler reads data.getRefundType().
                                    periodList(); //课时信息
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Only failures that come with a plain string body show a toast; the JSON-body
                // overloads below just defer to the base handler.
                Toast.makeText(OrderDetailActivity.this,
                        getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    private void periodList() {
        // Both classId and courseId must have come from the Intent, or the period list is never
        // requested and the list view stays empty.
        if (StudentManager.getInstance() == null || classId == -1 || courseId == -1) {
            return;
        }
        OrderListHttpClient orderListHttpClient = new OrderListHttpClient();
        orderListHttpClient.periodList(classId, courseId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {//数据都在HTTP body中
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        JSONObject object = response.optJSONObject("result");
                        if (object != null) {
                            JSONArray jsonArray = object.optJSONArray("periodList");
                            if (jsonArray != null) {
                                List<OrderCourseDetailData> courseList = gson.fromJson(
                                        jsonArray.toString(),
                                        new TypeToken<List<OrderCourseDetailData>>() {
                                        }.getType());

                                // The shared list is cleared even when the new list is empty, so
                                // old periods never survive a refresh.
                                orderCourseDetailData.clear();
                                if (courseList.size() > 0) {
                                    // The label is followed by the count, so 5 periods show the
                                    // period label and then 5.
                                    textClassPeriod.setText(getString(R.string.order_detail_period)
                                            + courseList.size());
                                    if (data.getRefundType() == 2 || data.getRefundType() == 3) {
                                        if (courseList.size() > 1) {
                                        }
                                    }
                                    orderCourseDetailData.addAll(courseList);
                                } else {
                                    // With no periods, the count and unit-price rows are hidden.
                                    // Nothing in this class sets them visible again.
                                    textClassPeriod.setVisibility(View.GONE);
                                    textUnitPrice.setVisibility(View.GONE);
                                }

                                // The adapter copies the list, and then the ListView height is set
                                // from its rows through StudentManager.
                                mAdapter.refreshOrderDetailData(orderCourseDetailData);
                                StudentManager.getInstance().setListViewHeightBasedOnChildren(listView);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(OrderDetailActivity.this,
                        getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Pays for the loaded order by sending data's id, converted to a string for ClassHttpClient,
     * together with its transaction number tn.
     */
    private void enrollPayment() {
        if (StudentManager.getInstance() != null && classId == -1) {
        }
        // no transaction number, nothing to pay
        if (data.getTn() == null || data.getTn().length() == 0) {
            return;
        }
        String id = Integer.toString(data.getId());
        ClassHttpClient httpClient = new ClassHttpClient();
        httpClient.enrollPay(id, data.getTn(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {//数据都在HTTP body中
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) {
                        // After a successful payment the pay view stops taking clicks for as long
                        // as this activity lives; later orderDetail refreshes change only its
                        // visibility.
                        textPay.setClickable(false);
                        Toast.makeText(OrderDetailActivity.this,
                                getString(R.string.course_found_class_pay_done), Toast.LENGTH_SHORT).show();
                    } else {
                        // For a non-zero resultCode the server's resultMsg is shown as it is.
                        Toast.makeText(OrderDetailActivity.this,
                                response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(OrderDetailActivity.this,
                        getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Works out refundFee from data's realPrice and how many periods have checkinType 1, then
     * posts it with the order id, tn and the chosen reason.
     */
    private void enrollRefund(String refundRsn) {
        if (StudentManager.getInstance() != null && classId == -1) {
        }
        // no transaction number, nothing to refund
        if (data.getTn() == null || data.getTn().length() <= 0) {
            return;
        }
        int refundFee = 0;
        // With no periods loaded, the full realPrice is refunded.
        if (orderCourseDetailData.size() == 0) {
            refundFee = data.getRealPrice();
        } else {
            int i = 0;
            for (OrderCourseDetailData courseData : orderCourseDetailData) {
                // Only an Integer equal to 1 counts as checked in; null or any other value does
                // not.
                if ((Integer.valueOf(1)).equals(courseData.getCheckinType())) {
                    i++;
                }
            }
            // With none checked in the full price is refunded. When every period is checked in,
            // neither branch runs and refundFee stays 0, which is still sent.
            if (i == 0) {
                refundFee = data.getRealPrice();
            } else if (i != orderCourseDetailData.size()) {
                if ((data.getRefundType() == 1 || data.getRefundType() == 3)) {
                    // With refund type 1 or 3, a single checked-in period still refunds the full
                    // price; for example, 1 of 5 checked in refunds all 300.
                    if (i == 1) {
                        refundFee = data.getRealPrice();
                    } else if (i > 0 && i < orderCourseDetailData.size()){
                        // With refund type 1 or 3 and at least two checked-in periods, the unused
                        // periods plus one checked-in period are prorated; e.g. realPrice 300, 3 of
                        // 5 checked in gives 300 * 3 / 5 = 180. Multiplying before dividing keeps
                        // integer truncation to the last step.
                        refundFee = data.getRealPrice() * (orderCourseDetailData.size() - i + 1) / orderCourseDetailData.size();
                    }
                } else {
                    // Other refund types prorate by unused periods; e.g. realPrice 300, 3 of 5
                    // checked in gives 300 * 2 / 5 = 120, truncated toward zero.
                    refundFee = data.getRealPrice() * (orderCourseDetailData.size() - i) / orderCourseDetailData.size();
                }
            }
        }
        OrderListHttpClient orderListHttpClient = new OrderListHttpClient();
        // The amount is sent as an int in the same unit as realPrice, alongside the order id, tn
        // and the reason text.
        orderListHttpClient.enrollRefund(data.getId(), refundFee, data.getTn(), refundRsn,
                new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {//数据都在HTTP body中
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        JSONObject object = response.optJSONObject("result");
                        if (object != null) {
                            JSONArray jsonArray = object.optJSONArray("periodList");
                            if (jsonArray != null) {
                                List<OrderCourseDetailData> courseList = gson.fromJson(
                                        jsonArray.toString(),
                                        new TypeToken<List<OrderCourseDetailData>>() {
                                        }.getType());
                                // The refund response carries a fresh period list, which replaces
                                // the shared list and the adapter rows. The header, the buttons
                                // and the period count are not updated here.
                                orderCourseDetailData.clear();
                                if (courseList.size() > 0) {
                                    orderCourseDetailData.addAll(courseList);
                                } else {
                                    textClassPeriod.setVisibility(View.GONE);
                                    textUnitPrice.setVisibility(View.GONE);
                                }
                                mAdapter.refreshOrderDetailData(orderCourseDetailData);
                            }
                        }
                    } else {
                        // A refused refund shows the server's resultMsg, and the period list is
                        // left as it was.
                        Toast.makeText(OrderDetailActivity.this,
                                response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(OrderDetailActivity.this,
                        getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    @Override
    public void doPositiveClick(int which) {
        String rsn = "";
        // A negative index means no reason was picked, so the empty reason is sent; otherwise the
        // index selects an entry of the refund_request string array.
        if (which >= 0) {
            rsn = getResources().getStringArray(R.array.refund_request)[which];
        }
        enrollRefund(rsn);
    }

    @Override
    public void doNegativeClick() {

    }

    @Override
    public void doItemTypeClick(int which) {
        // Item taps are only logged; the reason is taken from the index passed to doPositiveClick.
        Log.e(Constant.TAG, "---->which---" + which);
    }

    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
}
