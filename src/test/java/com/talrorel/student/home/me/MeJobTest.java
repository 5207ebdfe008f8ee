/*
 * Drives the me tab's order, wallet, statistics and feedback screens under Robolectric against an
 * in-process Backend that is started once per class and has requests routed to it. Each test
 * registers a fresh student, seeds rows straight into Backend.store() tables tagged with that
 * student's id, and opens activities with setup(). It follows clicks through the next started
 * intent and polls with await until asynchronous responses land on the main looper. Assertions
 * read both the views and toasts and the stored rows the screens changed, such as an order's
 * enrollStatus or the student's amountBalance.
 */
package com.talrorel.student.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.backend.Backend;
import com.talrorel.student.R;
import com.talrorel.student.account.Screens;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.home.found.ClassDetailActivity;
import com.talrorel.student.vender.mineactivity.FeedBackActivity;
import com.talrorel.student.vender.mineactivity.FlawSweeperIncreaseNumberActivity;
import com.talrorel.student.vender.mineactivity.StudyNoteIncreaseNumberActivity;
import com.talrorel.student.vender.mineactivity.StudyTimeStatisticsActivity;
import com.talrorel.student.vender.mineactivity.TimerPlanStatisticsActivity;
import com.talrorel.student.xxjx.common.bean.OrderData;
import com.talrorel.student.xxjx.study.StudyClassCommentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The me tab's jobs from the screens MeFragment opens, against the backend stand-in: orders (list,
 * open, pay from the balance, refund, contact, rate), the wallet (recharge, withdraw, statements),
 * the statistics charts and feedback. Orders (but the refund case's, enrolled on discover's class
 * page), timers, notes and mistakes are put into the stand-in's tables as the enrolment, timer and
 * note screens leave them.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MeJobTest {

    /**
     * Class id given to every seeded order and paid enrollment, and passed as classId when a test
     * opens the detail of such an order.
     */
    private static final int CLASS = 101028;
    private static int mobiles = 0;
    /**
     * Next id handed out by put, starting at 1000. It is static so rows stay distinct across tests
     * while the store lives for the whole class.
     */
    private static int ids = 1000;
    private Application app;
    private Map<String, Object> user;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class; every test's screens talk to this backend and read or write
        // its store.
        Backend.start();
        Backend.proxy(true);
    }

    @AfterClass
    public static void stopBackend() {
        // Proxying is switched off before the backend stops, the reverse of the order in
        // startBackend.
        Backend.proxy(false);
        Backend.stop();
    }

    /** A new student, registered, logged in and stored as LoginActivity stores it. */
    @Before
    public void loggedInStudent() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The instance is not kept; it is constructed before registration so its construction runs
        // first.
        new ApiClient();
        String mobile = "1360000000" + mobiles++;
        // Tests write amountBalance into this map and later see values the screens changed, so it
        // is used as the student's live stored row.
        user = Screens.registeredStudent(mobile);
    }

    /**
     * Polls for up to 20 seconds; each round runs queued main-looper work so posted callbacks
     * deliver, then sleeps 20 ms to let background threads progress. An already-true condition
     * returns without idling, and fail ends the loop by throwing.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A null intent becomes a plain explicit intent for the screen; setup() runs create, start
        // and resume and makes the screen visible.
        return Robolectric.buildActivity(screen, intent == null ? new Intent(app, screen) : intent).setup().get();
    }

    /** The screen that the click on the view started. */
    private <T extends Activity> T next(Activity from, View clicked, Class<T> screen) {
        clicked.performClick();
        // getNextStartedActivity consumes the intent, so the next call on the same screen sees the
        // following start. The returned screen is built from that intent, not started by the app.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /**
     * Reads key, value pairs; an odd count throws at kv[i + 1], a non-String key throws on the
     * cast, and a repeated key keeps its last value.
     */
    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private Map<String, Object> put(String table, Object... kv) {
        Map<String, Object> r = row(kv);
        // id is always assigned, while userId and insrtTmstmp are only defaults, so a caller can
        // seed a row for another student, as the statistics test does with userId 2.
        r.put("id", ids++);
        r.putIfAbsent("userId", user.get("id"));
        r.putIfAbsent("insrtTmstmp", System.currentTimeMillis());
        // The same map is added to the table and returned, so a test can watch the screens change
        // it in place.
        Backend.store().rows(table).add(r);
        return r;
    }

    /** An order as enrolling in the class leaves it (enrollStatus 1 unpaid, 2 paid). */
    private Map<String, Object> order(int enrollStatus, Object... kv) {
        // "TN" + ids is evaluated before put takes the id, so tn matches the row's own id, e.g. id
        // 1000 gets "TN1000".
        Map<String, Object> o = put("orders", "classId", CLASS, "courseId", 0, "enrollPrice", 100, "tn", "TN" + ids, "enrollStatus", enrollStatus);
        // Overrides apply after the row is stored, but it is the same map, so e.g. enrollPrice 200
        // replaces the default 100 in the store too.
        o.putAll(row(kv));
        if (enrollStatus == 2) {
            // A paid order also gets an enrollment row for the same class.
            put("enrollments", "classId", CLASS, "nickNm", "");
        }
        return o;
    }

    private static String text(View root, int id) {
        // The view must be a TextView or a subclass such as EditText, otherwise the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The list's own rows, without the pull-to-refresh header. */
    private static ListAdapter list(Activity screen) {
        // The pull-to-refresh list hands the ListView a HeaderViewListAdapter. Unwrapping it makes
        // counts and positions exclude the header row.
        return ((HeaderViewListAdapter) ((PullToRefreshListView) screen.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
    }

    private static View dialog(Activity screen) {
        List<Fragment> fragments = screen.getFragmentManager().getFragments();
        // Takes the view of the most recently added fragment, expected to be the dialog just
        // shown. With no fragments, get(-1) throws.
        return fragments.get(fragments.size() - 1).getView();
    }

    private static void type(Activity screen, int id, String keys) {
        EditText edit = (EditText) screen.findViewById(id);
        // Clears and then appends one character at a time, so input filters and watchers see each
        // keystroke; setText of the whole string, as the pasted-amount test uses, takes another
        // path.
        edit.setText("");
        for (char c : keys.toCharArray()) {
            edit.append(String.valueOf(c));
        }
    }

    @Test
    public void listOrdersOpenOneAndPayItFromTheBalance() throws Exception {
        // 500 in the balance covers the 200 order, leaving 300 after payment.
        user.put("amountBalance", 500.0);
        Map<String, Object> unpaid = order(1, "enrollPrice", 200);
        order(2);
        OrderActivity orders = open(OrderActivity.class, null);
        // Both seeded orders, unpaid and paid, must arrive before a row can be clicked.
        await(() -> list(orders).getCount() == 2);
        PullToRefreshListView listView = (PullToRefreshListView) orders.findViewById(R.id.listView);
        // The list's order is not fixed, so the unpaid order's row is located by id.
        int position = ((OrderData) list(orders).getItem(0)).getId() == (int) unpaid.get("id") ? 0 : 1;
        // Position 0 of the ListView is the refresh header, hence the 1 added.
        listView.getRefreshableView().performItemClick(null, 1 + position, 0); // after the header row
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals(unpaid.get("id"), intent.getIntExtra("id", -1));

        OrderDetailActivity detail = open(OrderDetailActivity.class, intent);
        await(() -> detail.findViewById(R.id.ll_order_pay).getVisibility() == View.VISIBLE);
        assertEquals("初一英语班", text(detail, R.id.tv_class_name));
        detail.findViewById(R.id.ll_order_pay).performClick();
        // Waits on the stored order map itself, which the payment request updates to paid (2).
        await(() -> Integer.valueOf(2).equals(unpaid.get("enrollStatus")));
        // 500 minus the 200 price gives 300.
        assertEquals(300.0, (Double) user.get("amountBalance"), 0.001);
        await(() -> detail.getString(R.string.course_found_class_pay_done).equals(ShadowToast.getTextOfLatestToast()));
        // The payment also writes a statement row for the student, recorded with entryType 3.
        assertEquals(3, Backend.store().where("statements", "userId", user.get("id")).get(0).get("entryType"));
    }

    @Test
    public void askRefundWithAReasonAndCallTheInstitution() throws Exception {
        user.put("amountBalance", 500.0);
        // enrolled and paid on discover's class page (as its class list opens it) in the seed's class of an institution's course
        ClassDetailActivity cls = open(ClassDetailActivity.class, new Intent(app, ClassDetailActivity.class).putExtra("courseId", 1).putExtra("classId", 102001));
        await(() -> text(cls, R.id.className).length() > 0);
        cls.findViewById(R.id.relativeLayoutOnline).performClick();
        cls.findViewById(R.id.textApply).performClick();
        // Applying shows a confirmation dialog; its right button confirms the enrolment and
        // payment.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        await(() -> !Backend.store().where("enrollments", "userId", user.get("id")).isEmpty());
        // The order the enrolment created; it becomes the refund subject.
        Map<String, Object> paid = Backend.store().where("orders", "userId", user.get("id")).get(0);
        Intent intent = new Intent(app, OrderDetailActivity.class).putExtra("id", (int) paid.get("id"))
                .putExtra("courseId", 1).putExtra("classId", 102001);
        OrderDetailActivity detail = open(OrderDetailActivity.class, intent);
        await(() -> detail.findViewById(R.id.ll_order_refund).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.ll_order_refund).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View choose = dialog(detail);
        RadioGroup reasons = (RadioGroup) choose.findViewById(R.id.rgMessage);
        // Picks the second reason; the stored refundRsn must equal the second entry of the
        // refund_request array.
        reasons.check(reasons.getChildAt(1).getId());
        choose.findViewById(R.id.right_button).performClick();
        // enrollStatus 3 is what the refund request leaves on the order.
        await(() -> Integer.valueOf(3).equals(paid.get("enrollStatus")));
        assertEquals(app.getResources().getStringArray(R.array.refund_request)[1], paid.get("refundRsn"));
        // Compared as a Long, so the stored amount must be a Long, not a Double.
        assertEquals(200L, paid.get("refundAmt")); // the whole price: the class has no periods yet

        CustomerServicesActivity contact = next(detail, detail.findViewById(R.id.ll_order_contact), CustomerServicesActivity.class);
        // Waits for the institution's name, which proves the contact screen loaded the class's
        // institution.
        await(() -> "英华培训".equals(text(contact, R.id.textChannelName)));
        contact.findViewById(R.id.phoneNumber).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        // Tapping the phone number opens the dialer with the number rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02788886666", dial.getDataString());
    }

    @Test
    public void refundOfAClassWithNoPeriodAttendedIsTheWholePrice() throws Exception {
        // the class has two periods, the student checked in to neither; the course refunds (type 1)
        Map<String, Object> paid = order(2, "courseId", 1, "enrollPrice", 200);
        Intent intent = new Intent(app, OrderDetailActivity.class).putExtra("id", (int) paid.get("id"))
                .putExtra("courseId", 1).putExtra("classId", CLASS);
        OrderDetailActivity detail = open(OrderDetailActivity.class, intent);
        await(() -> detail.findViewById(R.id.ll_order_refund).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.ll_order_refund).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View choose = dialog(detail);
        RadioGroup reasons = (RadioGroup) choose.findViewById(R.id.rgMessage);
        // First reason this time; the amount still comes out as the whole 200 because no period
        // was attended.
        reasons.check(reasons.getChildAt(0).getId());
        choose.findViewById(R.id.right_button).performClick();
        await(() -> Integer.valueOf(3).equals(paid.get("enrollStatus")));
        assertEquals(200L, paid.get("refundAmt"));
    }

    @Test
    public void rateAClassFromTheOrderList() throws Exception {
        Map<String, Object> paid = order(2);
        OrderActivity orders = open(OrderActivity.class, null);
        await(() -> list(orders).getCount() == 1);
        // Builds the row straight from the adapter so its handle can be clicked without a laid-out
        // list.
        View row = list(orders).getView(0, null, null);
        StudyClassCommentActivity rate = next(orders, row.findViewById(R.id.rl_handle), StudyClassCommentActivity.class);
        // Submitting with no star chosen is refused with the class_star_submit toast and sends
        // nothing.
        rate.findViewById(R.id.submit).performClick();
        assertEquals(rate.getString(R.string.class_star_submit), ShadowToast.getTextOfLatestToast());
        // Choosing the fourth star; the stored rating then has star 4 and the order isEvaluate 1.
        rate.findViewById(R.id.relativeLayoutFour).performClick();
        rate.findViewById(R.id.submit).performClick();
        await(() -> Integer.valueOf(1).equals(paid.get("isEvaluate")));
        assertEquals(4L, Backend.store().where("ratings", "userId", user.get("id")).get(0).get("star"));
    }

    @Test
    public void rechargeIsLeftUnpaidThenWithdrawAndFindTheStatements() throws Exception {
        user.put("amountBalance", 100.0);
        BalanceActivity balance = open(BalanceActivity.class, null);
        // tv_money_int shows the integer part of the 100.0 balance.
        await(() -> "100".equals(text(balance, R.id.tv_money_int)));
        RechargeActivity recharge = next(balance, balance.findViewById(R.id.ll_recharge), RechargeActivity.class);
        type(recharge, R.id.editRecharge, "50");
        recharge.findViewById(R.id.buttonSubmit).performClick();
        // The recharge request is recorded but payment does not complete; this toast is the
        // screen's answer.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The recharge row stays unpaid and the balance keeps its 100.
        assertEquals("unpaid", Backend.store().where("recharges", "userId", user.get("id")).get(0).get("status"));
        assertEquals(100.0, (Double) user.get("amountBalance"), 0.001);

        // The same RechargeActivity class opens for withdrawal; only the button that started it
        // differs.
        RechargeActivity withdraw = next(balance, balance.findViewById(R.id.ll_cash), RechargeActivity.class);
        await(() -> text(withdraw, R.id.textBalance).length() > 0);
        // Typed keystroke by keystroke: "1" and "15" fit the 100 balance, "150" does not, so the
        // last key is refused, leaving "15" and a toast.
        type(withdraw, R.id.editRecharge, "150");
        assertEquals("15", text(withdraw, R.id.editRecharge));
        assertEquals(withdraw.getString(R.string.balance_more_than_balance), ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.editRecharge, "30");
        type(withdraw, R.id.editUsername, "张三");
        type(withdraw, R.id.editAccount, "zhangsan@alipay.example");
        withdraw.findViewById(R.id.buttonSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The submit opens a confirmation dialog; its own submit button sends the withdrawal.
        dialog(withdraw).findViewById(R.id.buttonSubmit).performClick();
        // 100 minus the 30 withdrawn.
        await(() -> (Double) user.get("amountBalance") == 70.0);

        WithdrawDetailActivity withdrawals = next(balance, balance.findViewById(R.id.ll_withdraw_detail), WithdrawDetailActivity.class);
        await(() -> list(withdrawals).getCount() == 1);
        assertEquals("30.0", text(list(withdrawals).getView(0, null, null), R.id.textMoney));
        ExpenseDetailActivity expenses = next(balance, balance.findViewById(R.id.ll_expense_detail), ExpenseDetailActivity.class);
        await(() -> list(expenses).getCount() == 1);
        // Only one expense row, the withdrawal; the unpaid recharge adds none.
        assertEquals("提现", text(list(expenses).getView(0, null, null), R.id.textExpense));
    }

    @Test
    public void anAmountPastedWholeIsRefusedNotCut() throws Exception {
        user.put("amountBalance", 100.0);
        BalanceActivity balance = open(BalanceActivity.class, null);
        await(() -> "100".equals(text(balance, R.id.tv_money_int)));
        RechargeActivity recharge = next(balance, balance.findViewById(R.id.ll_recharge), RechargeActivity.class);
        ((EditText) recharge.findViewById(R.id.editRecharge)).setText("1.234");
        assertEquals("", text(recharge, R.id.editRecharge));
        RechargeActivity withdraw = next(balance, balance.findViewById(R.id.ll_cash), RechargeActivity.class);
        await(() -> text(withdraw, R.id.textBalance).length() > 0);
        ((EditText) withdraw.findViewById(R.id.editRecharge)).setText("150");
        assertEquals("", text(withdraw, R.id.editRecharge));
        assertEquals(withdraw.getString(R.string.balance_more_than_balance), ShadowToast.getTextOfLatestToast());
    }

    /** The bars the chart was given: data set, then the value of each bar. */
    private static float[] bars(Activity screen, int set) {
        // The chart keeps its data in a field named "data" that the test reads by reflection. set
        // picks the data set, and each entry's getVal is the bar height.
        BarData data = ReflectionHelpers.getField(screen.findViewById(R.id.bar_chart), "data");
        List<? extends BarEntry> entries = data.getDataSets().get(set).getYVals();
        float[] ret = new float[entries.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = entries.get(i).getVal();
        }
        return ret;
    }

    @Test
    public void statisticsChartsDrawWhatTheStudentDid() throws Exception {
        long now = System.currentTimeMillis();
        // This student's timers: 3600 s succeeded and 1800 s failed, together 1.5 hours and one
        // success in two.
        put("timers", "startTm", now - 1000, "seconds", 3600, "success", true);
        put("timers", "startTm", now - 2000, "seconds", 1800, "success", false);
        // Another student's 7200 s timer; it enters only the second, comparison data set.
        put("timers", "userId", 2, "startTm", now - 1000, "seconds", 7200, "success", true);
        // Three note rows and, below, two mistake rows for this student, expected as bar heights 3
        // and 2.
        put("studyPages");
        put("studyPages");
        put("studyPages");
        put("mistakePages");
        put("mistakePages");
        StatisticsActivity statistics = open(StatisticsActivity.class, null);

        StudyTimeStatisticsActivity time = next(statistics, statistics.findViewById(R.id.ll_study_time), StudyTimeStatisticsActivity.class);
        // Bar 5 is where rows stamped now land; both data sets must be drawn before the values are
        // read.
        await(() -> bars(time, 0)[5] > 0 && bars(time, 1)[5] > 0);
        // 3600 + 1800 seconds is 1.5 hours.
        assertEquals(1.5f, bars(time, 0)[5], 0.001f);
        // 1.75 matches all three timers, 12600 seconds or 3.5 hours, spread over the two students
        // who have timers.
        assertEquals(1.75f, bars(time, 1)[5], 0.001f);
        await(() -> text(time, R.id.tv_my_learning_time_last_day).startsWith("1.5"));

        TimerPlanStatisticsActivity plan = next(statistics, statistics.findViewById(R.id.ll_timer_plan), TimerPlanStatisticsActivity.class);
        await(() -> bars(plan, 0)[5] > 0);
        // One succeeded timer out of this student's two gives 50.
        assertEquals(50f, bars(plan, 0)[5], 0.001f);
        await(() -> text(plan, R.id.tv_beatDesc).contains("%"));

        FlawSweeperIncreaseNumberActivity mistakes = next(statistics, statistics.findViewById(R.id.ll_wrong_count),
                FlawSweeperIncreaseNumberActivity.class);
        await(() -> bars(mistakes, 0)[5] > 0);
        assertEquals(2f, bars(mistakes, 0)[5], 0.001f);
        StudyNoteIncreaseNumberActivity notes = next(statistics, statistics.findViewById(R.id.ll_note_count),
                StudyNoteIncreaseNumberActivity.class);
        await(() -> bars(notes, 0)[5] > 0);
        assertEquals(3f, bars(notes, 0)[5], 0.001f);
    }

    @Test
    public void sendFeedbackAfterTheEmptyTitleIsRefused() throws Exception {
        FeedBackActivity feedback = open(FeedBackActivity.class, null);
        // Committing with an empty title only shows a toast; the screen stays open.
        feedback.findViewById(R.id.feedback_conmmit).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedback_title, "闪退");
        type(feedback, R.id.feedback_context, "打开统计时闪退");
        feedback.findViewById(R.id.feedback_conmmit).performClick();
        // The screen finishes once the feedback is accepted, so its row is in the store by then.
        await(feedback::isFinishing);
        Map<String, Object> sent = Backend.store().where("feedbacks", "userId", user.get("id")).get(0);
        assertEquals("打开统计时闪退", sent.get("description"));
        // contact carries the student's mobile, registered with the 136 prefix.
        assertTrue(String.valueOf(sent.get("contact")).startsWith("136"));
    }
}
