/*
 * Shows one course order's details and lets the student pay for it, ask for a refund, or contact
 * customer service. onCreate reads the order, class and course ids from the launching Intent and
 * binds the views. onResume then fetches the order detail, so the screen reloads each time it
 * returns to the foreground. The fetch callback stores the parsed order in the shared order field,
 * fills the texts, and picks which action layouts to show from the order's status codes. The pay
 * and refund requests read that same field and, on success, run the fetch again to redraw.
 */
package com.talrorel.student.home.me;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.common.widget.dialog.ChooseDialogFragment;
import com.talrorel.student.common.widget.listLinearLayout.ListLinearLayout;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.OrderData;
import com.talrorel.student.xxjx.common.network.OrderApi;
import com.talrorel.student.xxjx.common.network.SchoolbagClassApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own clicks for the back button and the contact, pay and refund layouts through
 * onClick, dispatching on the view id.
 */
public class OrderDetailActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout btnLeft;
    private TextView toolbarTitle;
    private ImageView avatarImage;       //课程图片
    private TextView teacherName;               //老师名字
    private TextView className;                 //课程名称
    private TextView addrGradeSub;              //年级，科目，区域
    private TextView totalPrice;                //课程总价
    private TextView classStyle;                //上课方式

    private ListLinearLayout lessonList;
    private PeriodListAdapter lessonProvider;   //上课日期列表适配器
    private LinearLayout orderMessageLayout;
    private LinearLayout contactLayout;         //联系客服布局
    private LinearLayout refundLayout;
    private LinearLayout payLayout;

    private TextView firstFreeText;
    private TextView refundText;
    private TextView classTotalText;          //总费用
    private TextView classPeriodText;         //总上课数
    private TextView unitPriceText;         //单课多钱

    /**
     * Set by the fetch callback and replaced on each reload; the contact click does nothing while
     * it is still null.
     */
    private OrderData order;

    /**
     * Each of these defaults to -1 when the Intent lacks that extra; loadOrderDetail sends no
     * request while orderId is -1.
     */
    private int orderId;
    private int classId;
    private int courseId;

    private FrameLayout chargeLayout;
    private LinearLayout serviceRefundLayout;

    /**
     * Built once in initViews and reused for every course image that the fetch callback displays.
     */
    private DisplayImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        orderId = intent.getIntExtra("id", -1);
        classId = intent.getIntExtra("classId", -1);
        courseId = intent.getIntExtra("courseId", -1);
    }

    /**
     * Must run before onResume's fetch, because the fetch callback writes into these views and
     * into lessonProvider. The image options cache in memory and on disk, use RGB_565 (2 bytes per
     * pixel instead of 4 for ARGB_8888), and round the corners by the round_corner dimension.
     */
    private void initViews(){
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_picture_loading)
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                .showImageOnFail(R.mipmap.ic_picture_loadfailed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(CommonUtils.getCornerRadius(
                        this, getResources().getDimension(R.dimen.round_corner))))
                .build();

        btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("订单详情");

        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        teacherName = (TextView) findViewById(R.id.tv_teacher_name);
        className = (TextView) findViewById(R.id.tv_class_name);
        addrGradeSub = (TextView) findViewById(R.id.tv_addr_grade_sub);
        totalPrice = (TextView) findViewById(R.id.tv_total_price);
        classStyle = (TextView) findViewById(R.id.tv_class_style);
        firstFreeText = (TextView) findViewById(R.id.tv_first_free);
        refundText = (TextView) findViewById(R.id.tv_refund);

        orderMessageLayout = (LinearLayout) findViewById(R.id.ll_order_message);
        orderMessageLayout.setOnClickListener(this);
        contactLayout = (LinearLayout) findViewById(R.id.ll_order_contact);
        contactLayout.setOnClickListener(this);

        chargeLayout = (FrameLayout)findViewById(R.id.fl_order_charge);
        refundLayout = (LinearLayout) findViewById(R.id.ll_order_refund);
        refundLayout.setOnClickListener(this);
        payLayout = (LinearLayout) findViewById(R.id.ll_order_pay);
        payLayout.setOnClickListener(this);

        serviceRefundLayout = (LinearLayout) findViewById(R.id.ll_service_refund);

        classTotalText = (TextView) findViewById(R.id.textClassTotal);
        classPeriodText = (TextView) findViewById(R.id.textClassPeriod);
        unitPriceText = (TextView) findViewById(R.id.textUnitPrice);

        // The adapter is handed to ListLinearLayout as its provider; the fetch later refills the
        // adapter and calls rebuildChildren to redraw the rows.
        lessonProvider = new PeriodListAdapter(this);
        lessonList = (ListLinearLayout) findViewById(R.id.lv_lessons);
        lessonList.setProvider(lessonProvider);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the order after the user comes back from
        // customer service or any other screen.
        loadOrderDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.ll_order_contact:
                // The extras for customer service come from the loaded order, so the tap is
                // ignored until a fetch has succeeded.
                if (order == null) {
                    break;
                }
                Intent intent = new Intent(this, CustomerServicesActivity.class);
                intent.putExtra("courseId", order.getCourseId());
                intent.putExtra("id", order.getId());
                startActivity(intent);
                break;
            case R.id.ll_order_pay:
                payOrder();
                break;
            case R.id.ll_order_refund:
                showRefundDialog();
                break;
            default:
        }
    }

    //提交申请对话框
    private void showRefundDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("title",
                StudentApplication.getInstance().getResources().getString(R.string.order_refund_request));
        bundle.putStringArray("message",
                StudentApplication.getInstance().getResources().getStringArray(R.array.refund_request));
        bundle.putString("left", "取消");
        bundle.putString("right", "确定");

        ChooseDialogFragment fragment = (ChooseDialogFragment) ChooseDialogFragment.instantiate(OrderDetailActivity.this,
                ChooseDialogFragment.class.getName(), bundle);
        fragment.setOpClickListener(new ChooseDialogFragment.ChooseListener() {
            @Override
            public void onLeftClicked(DialogFragment dialog) {

            }

            @Override
            public void onRightClicked(DialogFragment dialog, int which) {
                String refundReason;
                // A negative which means no reason was picked, so an empty reason is sent;
                // otherwise the index picks from the same array the dialog listed.
                if (which >= 0) {
                    refundReason = StudentApplication.getInstance().getResources().getStringArray(R.array.refund_request)[which];
                } else {
                    refundReason = "";
                }
                submitRefund(refundReason);
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialog) {

            }
        });
        fragment.setOnDismissListener(new ChooseDialogFragment.ChooseDismissListener() {
            @Override
            public void onDismissed() {
            }
        });

        fragment.show(OrderDetailActivity.this);
    }


    /**
     * Returns without sending a request when the data manager singleton is absent or no order id
     * was passed.
     */
    private void loadOrderDetail(){
        if (StudentDataManager.getInstance() == null || orderId == -1) {
            return;
        }
        OrderApi api = new OrderApi();
        JsonCallback callback = new JsonCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseJson((JSONObject) response, id);
            }
            public void parseJson(JSONObject response, int id){
                if (response != null) {
                    // optInt gives 0 when the key is missing, so only a nonzero code counts as
                    // failure; a failure, or a missing result or orderDetail, leaves the screen as
                    // it was.
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) { //返回的是正常的状态
                        Gson gson = new Gson();
                        JSONObject result = response.optJSONObject("result");
                        if (result != null) {
                            JSONObject json = result.optJSONObject("orderDetail");
                            if (json != null) {
                                // Gson maps the orderDetail object onto OrderData; the views are
                                // filled only if that yields an order.
                                order = gson.fromJson (json.toString(),
                                        new TypeToken<OrderData> (){}.getType());
                                if (order == null) {
                                    return;
                                }
                                teacherName.setText(order.getTchrNm());
                                if (order.getCoursePictr() != null && order.getCoursePictr().length() > 0){
                                    ImageLoader.getInstance().displayImage(order.getCoursePictr(), avatarImage, imageOptions);
                                } else {
                                    ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_default_big, avatarImage, imageOptions);
                                }
                                className.setText(order.getCourseNm());
                                String addrGradeSubStr;
                                // With an area the line reads region abbreviation, grade and
                                // subject joined by "-"; without one it is just grade-subject.
                                if (order.getArea() != null && order.getArea().length() > 0) {
                                    addrGradeSubStr = StudentDataManager.getInstance().getRegionAbbr(
                                            Integer.valueOf(order.getArea())) + "-" +
                                            CommonUtils.formatGrade(order.getGrade()) + "-" +
                                            order.getSbjct();
                                } else {
                                    addrGradeSubStr = CommonUtils.formatGrade(order.getGrade()) + "-" +
                                            order.getSbjct();
                                }
                                addrGradeSub.setText(addrGradeSubStr);
                                // The header price comes from fee, while the total cost text below
                                // comes from realPrice.
                                String totalPriceStr = order.getFee() + getString(R.string.course_found_class_money);
                                totalPrice.setText(totalPriceStr);
                                // Maps the two flags to a style code: both online and offline
                                // gives 4, online only gives 2, offline only gives 3, and neither
                                // gives 1.
                                if (order.getOfflineClass() == 1 && order.getOnlineClass() == 1) {
                                    classStyle.setText(CommonUtils.getClassStyleName(4));
                                } else {
                                    if (order.getOnlineClass() == 1)  {
                                        classStyle.setText(CommonUtils.getClassStyleName(2));
                                    } else {
                                        if (order.getOfflineClass() == 1)  {
                                            classStyle.setText(CommonUtils.getClassStyleName(3));
                                        } else {
                                            classStyle.setText(CommonUtils.getClassStyleName(1));
                                        }
                                    }
                                }
                                // Refund type 1 shows only the refund note, 2 only the first-free
                                // note, 3 both, and any other value neither.
                                if (order.getRefundType() == 1) {
                                    firstFreeText.setVisibility(View.GONE);
                                    refundText.setVisibility(View.VISIBLE);
                                } else if (order.getRefundType() == 2) {
                                    firstFreeText.setVisibility(View.VISIBLE);
                                    refundText.setVisibility(View.GONE);
                                } else if (order.getRefundType() == 3) {
                                    firstFreeText.setVisibility(View.VISIBLE);
                                    refundText.setVisibility(View.VISIBLE);
                                } else {
                                    firstFreeText.setVisibility(View.GONE);
                                    refundText.setVisibility(View.GONE);
                                }
                                String totalCost = order.getRealPrice() + getString(R.string.course_found_class_money);
                                classTotalText.setText(totalCost);

                                // For an order with instCreated 1 the service and refund row is
                                // shown. Enroll status 1 with class status 2 shows pay and hides
                                // refund. Enroll status 2 with refund type 1 or 3 and class status
                                // 2 or 3 shows refund and hides pay. Any other enroll status hides
                                // pay, refund and the charge frame. Combinations that match no
                                // case keep the visibilities they already had.
                                if(order.getInstCreated() == 1) {
                                    serviceRefundLayout.setVisibility(View.VISIBLE);
                                    if (order.getEnrollStatus() == 1) {
                                        if (order.getClassStatus() == 2) {
                                            chargeLayout.setVisibility(View.VISIBLE);
                                            payLayout.setVisibility(View.VISIBLE);
                                            refundLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        if (order.getEnrollStatus() == 2) {
                                            if((order.getRefundType() == 1 ||
                                                    order.getRefundType() == 3)&&
                                                    (order.getClassStatus() == 2 || order.getClassStatus() == 3 )) {
                                                chargeLayout.setVisibility(View.VISIBLE);
                                                refundLayout.setVisibility(View.VISIBLE);
                                                payLayout.setVisibility(View.GONE);
                                            }
                                        } else {
                                            payLayout.setVisibility(View.GONE);
                                            refundLayout.setVisibility(View.GONE);
                                            chargeLayout.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    // Otherwise enroll status 1 with class status up to 3 shows
                                    // pay and hides contact; every other case hides the whole
                                    // service and refund row.
                                    if(order.getEnrollStatus() == 1 && order.getClassStatus() <= 3) {
                                        serviceRefundLayout.setVisibility(View.VISIBLE);
                                        contactLayout.setVisibility(View.GONE);
                                        chargeLayout.setVisibility(View.VISIBLE);
                                        payLayout.setVisibility(View.VISIBLE);
                                        refundLayout.setVisibility(View.GONE);
                                    } else {
                                        serviceRefundLayout.setVisibility(View.GONE);
                                    }
                                }
                                // The adapter is refilled only when there are periods, so an empty
                                // period list keeps the rows drawn by an earlier load.
                                if (order.getClassPeriods().size() > 0) {
                                    lessonProvider.refreshNetworkClassData(order.getClassPeriods());
                                    lessonList.rebuildChildren();
                                }
                                unitPriceText.setText(StudentApplication.getInstance().getString(R.string.no_unit_price));
                                // The count text is the number of periods followed by a string
                                // suffix, for example 4 periods gives "4" plus
                                // order_detail_period.
                                classPeriodText.setText(order.getClassPeriods().size() +
                                        StudentApplication.getInstance().getString(R.string.order_detail_period));
                            }
                        }
                    }
                }
            }
        };
        api.loadOrderDetail(orderId, callback);
    }

    //支付订单
    private void payOrder() {
        if (StudentDataManager.getInstance() != null && classId == -1) {
        }
        if (order.getTn() == null || order.getTn().length() == 0) {
            return;
        }
        String id=Integer.toString(order.getId());
        SchoolbagClassApi api = new SchoolbagClassApi();
        JsonCallback callback = new JsonCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseJson((JSONObject) response, id);
            }
            public void parseJson(JSONObject response, int id){
                if (response == null) {
                    return;
                }
                int resultCode = response.optInt("resultCode");
                if (resultCode == 0) { //返回的是正常的状态
                    // Making the pay layout unclickable on success stops a second pay tap before
                    // the reload redraws the layouts.
                    payLayout.setClickable(false);
                    Toast.makeText(OrderDetailActivity.this,
                            getString(R.string.course_found_class_pay_done),
                            Toast.LENGTH_SHORT).show();
                    //刷新订单页面显示
                    loadOrderDetail();
                } else {
                    // On failure the server's resultMsg is shown as is, and the order is not
                    // reloaded.
                    Toast.makeText(OrderDetailActivity.this,
                            response.optString("resultMsg"),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };

        api.payEnroll(id, order.getTn(), callback);
    }

    /**
     * Computes the refund amount in the same integer units as realPrice from how many class
     * periods have a status other than CHECKED_IN. It then posts that amount with the order id, tn
     * and chosen reason, and reloads the order on success. It returns without a request when tn is
     * missing.
     */
    private void submitRefund(final String refundReason){
        if (StudentDataManager.getInstance() != null && classId == -1) {
        }
        int price=0;
        if (order.getTn() == null || order.getTn().length() <= 0) {
            return;
        }
        // An order without periods refunds its whole realPrice.
        if(order.getClassPeriods().size() == 0) {
           price  = order.getRealPrice();
        } else {
            int periodCount = 0;
            for (OrderData.OrderPer op : order.getClassPeriods()) {

                // The status is compared ignoring case, so "checked_in" also counts as checked in.
                if (!op.getCkStatus().equalsIgnoreCase("CHECKED_IN")) {
                    periodCount++;
                }
            }
            // Zero counted periods (all checked in) sends 0, while all periods counted (none
            // checked in) sends the full real price.
            if (periodCount == 0) {
                price = 0;
            } else if (periodCount == order.getClassPeriods().size()) {
                price = order.getRealPrice();
            } else {
                // For refund types 1 and 3 one checked-in period is refunded too, so a single
                // check-in refunds the full real price and otherwise periodCount + 1 periods are
                // priced in.
                if (order.getRefundType() == 3 ||
                        order.getRefundType() == 1) {
                    //报名剩余的课时数
                    if (periodCount == order.getClassPeriods().size() - 1) {
                        price = order.getRealPrice();
                    } else {
                        if (periodCount > 0 && periodCount < order.getClassPeriods().size()) {
                            // Worked numbers: realPrice 100, 4 periods, 2 not checked in gives 100
                            // * (2 + 1) / 4 = 75; multiplying before dividing keeps the int result
                            // from truncating to 0 early.
                            price = order.getRealPrice() * (periodCount + 1) / order.getClassPeriods().size();
                        }
                    }
                } else {
                    // Other refund types pay back only the periods not checked in, for example
                    // realPrice 100 with 4 periods and 1 left gives 100 * 1 / 4 = 25. Integer
                    // division drops the remainder, so 100 with 1 of 3 left gives 33.
                    price = order.getRealPrice() * periodCount / order.getClassPeriods().size();
                }
            }
        }

        OrderApi api = new OrderApi();
        JsonCallback callback = new JsonCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseJson((JSONObject) response, id);
            }

            public void parseJson(JSONObject response, int id) {
                if (response == null) {
                    return;
                }
                int resultCode = response.optInt("resultCode");
                if (resultCode == 0) { //返回的是正常的状态
                    //申请退款
                    Gson gson = new Gson();
                    JSONObject result = response.optJSONObject("result");
                    if (result != null) {
                        // A result carrying a periodList resets the unit price text to the
                        // no-unit-price string before the reload.
                        JSONArray remainPerioids = result.optJSONArray("periodList");
                        if (remainPerioids != null) {
                            unitPriceText.setText(StudentApplication.getInstance().getString(R.string.no_unit_price));
                        }
                    }
                    //刷新订单页面显示
                    loadOrderDetail();
                } else {
                    // The application context is used for this toast, since it is shown from the
                    // callback rather than through the activity.
                    Toast.makeText(StudentApplication.getAppContext(), response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                }
            }
        };
        api.refundEnroll(order.getId(), price, order.getTn(), refundReason, callback);

    }


    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

}
