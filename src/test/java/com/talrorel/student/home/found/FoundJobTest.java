/*
 * Drives the discover tab and the screens it leads to under Robolectric against the Backend that
 * this class starts, and checks their views, the activities they start and the rows the Backend
 * store holds afterwards. Each test logs in its own student. Logging in also fetches that
 * student's profile, loads the area list and copies the app's asset database, and it returns the
 * user's row from the store. Lists are read past their pull-to-refresh wrappers, popup lists are
 * driven with pick, and every later result is awaited with await, which idles the main looper
 * until a condition holds or twenty seconds pass. Two tests share the enrolment path in
 * applyForTheMathClass, which ends by confirming the apply dialog.
 */
package com.talrorel.student.home.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshGridView;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.api.common.interfaces.IAccount;
import com.talrorel.api.common.interfaces.IHandshake;
import com.talrorel.api.common.interfaces.IUser;
import com.talrorel.api.common.request.HandshakeRequest;
import com.talrorel.api.common.request.LoginRequest;
import com.talrorel.api.common.request.QueryUserRequest;
import com.talrorel.api.common.response.HandshakeResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.Student;
import com.talrorel.backend.Backend;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.enums.TalrorelRole;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.utils.SecurityUtil;
import com.talrorel.student.R;
import com.talrorel.student.common.Db;
import com.talrorel.student.common.WebViewActivity2;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.widget.adsBanner.banner.SimpleImageBanner;
import com.talrorel.student.home.course.CourseMainActivity;
import com.talrorel.student.network.HttpUtilsHandler;
import com.talrorel.student.vender.common.IoUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The discover tab against the backend stand-in: the ad banner, finding teachers and courses, a
 * teacher's page, enrolling in a class and paying.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FoundJobTest {

    /**
     * The one base URL used for every call in this class.
     */
    private static final String COMMON = "http://api.service.example/api_common";

    /** HomeActivity's part for the tab: it hosts FoundFragment and takes its interaction calls. */
    public static class Host extends FragmentActivity implements FoundFragment.OnFragmentInteractionListener {
        /**
         * Interaction calls from the fragment are ignored, because no test here checks them.
         */
        @Override
        public void onFragmentInteraction(Uri uri) {
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once before any test: the Backend is started first, and only then is proxying
        // turned on.
        Backend.start();
        Backend.proxy(true);
    }

    @AfterClass
    public static void stopBackend() {
        // Undoes the setup in reverse order: proxying is turned off before the Backend stops.
        Backend.proxy(false);
        Backend.stop();
    }

    private static <T> T service(Class<T> api) {
        // The handler comes from HttpUtilsHandler.getInstance() with no options, and the base is
        // always the common module.
        return new TalrorelServiceBuilder<T>(api).handler(HttpUtilsHandler.getInstance()).baseUrl(COMMON).build();
    }

    /** Logs the student in and keeps session and student as LoginActivity does; returns the user row. */
    private static Map<String, Object> login(String mobile) throws Exception {
        new ApiClient();
        // The handshake sends a fresh client greeting and gets back a server greeting. That
        // greeting, together with a new session key, derives the handshake code, and it is also
        // passed with the password through genClientPassword.
        HandshakeRequest hello = new HandshakeRequest();
        hello.setGreeting(SecurityUtil.genClientGreeting());
        HandshakeResponse hr = service(IHandshake.class).hello(hello);
        String sessionKey = SecurityUtil.genSessionKey();
        LoginRequest req = new LoginRequest();
        req.setAppSrc(AppSrc.STUDENT);
        req.setMobile(mobile);
        req.setHandshakeCode(SecurityUtil.genHandshakeCode(hr.getServerGreeting(), sessionKey));
        req.setPassword(SecurityUtil.genClientPassword("PASSWORD_PLACEHOLDER", hr.getServerGreeting()));
        Session session = service(IAccount.class).login(req);
        // The generated session key reaches the request only through the handshake code. It is put
        // on the returned session with setMd5key.
        session.setMd5key(sessionKey);
        // Asks for the logged-in user itself, the SELF role, with that session.
        QueryUserRequest query = new QueryUserRequest();
        query.setSession(session);
        query.setRole(TalrorelRole.SELF);
        // responseClz(Student.class) makes the query's response decode as a Student, so the cast
        // on the next line holds. That Student is then stored next to the session.
        IUser users = (IUser) new TalrorelServiceBuilder<IUser>(IUser.class).handler(HttpUtilsHandler.getInstance())
                .baseUrl(COMMON).responseClz(Student.class).build();
        Student student = (Student) users.query(query);
        StudentDataManager.getInstance().setStudentUserInfo(student);
        StudentDataManager.getInstance().setSession(session);
        UserInfoPreferences.getInstance().saveSession(session);
        UserInfoPreferences.getInstance().saveStudent(student);
        // The province list has to be filled before area popups can offer choices, so login waits
        // until it is non-empty.
        StudentDataManager.getInstance().loadAreaList();
        await(() -> !StudentDataManager.getInstance().getProvinces().isEmpty());
        Application app = RuntimeEnvironment.getApplication();
        // Copies the asset database into the folder that holds Db.NAME's database file, with a
        // trailing slash added.
        IoUtils.copyAssetDatabase(app, app.getDatabasePath(Db.NAME).getParent() + "/");
        // Returns the store's user row for the mobile, which the tests use to look up orders,
        // enrolments and follows by its id.
        return Backend.store().find("users", "mobile", mobile);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Twenty seconds here, against fifteen in the course tests.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // Fails the test with "timed out" once the deadline has passed and the condition
                // still does not hold.
                fail("timed out");
            }
            // Idles first and sleeps after, so anything already posted runs before the condition
            // is next checked.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The pull-to-refresh list's own adapter, inside its header's wrapper (null before one is set). */
    private static Adapter items(ListView list) {
        Adapter adapter = list.getAdapter();
        // Handles both states: it unwraps the header wrapper when present, and otherwise returns
        // whatever is set, including null.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Taps a row as the pull-to-refresh list reports it: its header row takes position 0. */
    private static void tapRow(ListView list, int row) {
        // The list reports the header as position 0, so row r is clicked at position r + 1 with id
        // r.
        list.performItemClick(items(list).getView(row, null, list), row + 1, row);
    }

    @Test
    public void theBannerShowsTheAdsAndATapOpensTheAdPage() throws Exception {
        login("13800000000");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FoundFragment()).commitNow();
        SimpleImageBanner banner = (SimpleImageBanner) host.findViewById(R.id.banner_ad);
        ViewPager pager = banner.getViewPager();
        await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // the two active ads, in their order
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.learning.example/ad/teachers", page.getStringExtra("url"));

        host.findViewById(R.id.relativeCourse).performClick();
        assertEquals(CourseFoundActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.relativeTeacher).performClick();
        assertEquals(TeacherFoundActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Finds the course by class style, opens it and its open class, picks the online style and applies. */
    private static ClassDetailActivity applyForTheMathClass() throws Exception {
        // Built without an intent, the course search lists both seed courses before any filter is
        // chosen. items may be null until an adapter is set, hence the null check.
        CourseFoundActivity found = Robolectric.buildActivity(CourseFoundActivity.class).setup().get();
        ListView courses = list(found, R.id.listView);
        await(() -> items(courses) != null && items(courses).getCount() == 2);
        found.findViewById(R.id.relativeLayoutClassStyles).performClick();
        // The class-style popup is taken as the application's latest PopupWindow. Choosing a style
        // in it must leave one course and show that style in the header label.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick((ListView) popup.findViewById(R.id.listView), "线下课");
        await(() -> items(courses).getCount() == 1);
        assertEquals("线下课", ((TextView) found.findViewById(R.id.teachingType)).getText().toString());
        // Tapping the course card must start the course page with course 1 as an int "courseId"
        // extra.
        items(courses).getView(0, null, courses).findViewById(R.id.ll_course_item).performClick();
        Intent detailIntent = shadowOf(found).getNextStartedActivity();
        assertEquals(1, detailIntent.getIntExtra("courseId", 0));

        CourseFoundDetailActivity detail = Robolectric.buildActivity(CourseFoundDetailActivity.class, detailIntent).setup().get();
        View classRows = detail.findViewById(R.id.courseClassDetailList);
        // The class rows appear after the course page loads, so the test waits for the first class
        // item before tapping it. The tap must carry class 102001.
        await(() -> classRows.findViewById(R.id.ll_class_item) != null);
        classRows.findViewById(R.id.ll_class_item).performClick();
        Intent classIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(102001, classIntent.getIntExtra("classId", 0));

        ClassDetailActivity cls = Robolectric.buildActivity(ClassDetailActivity.class, classIntent).setup().get();
        // The class screen has loaded once its name text is filled. Then the online option and
        // apply are tapped, and the right button of the dialog that shows is tapped to confirm.
        await(() -> ((TextView) cls.findViewById(R.id.className)).getText().length() > 0);
        cls.findViewById(R.id.relativeLayoutOnline).performClick();
        cls.findViewById(R.id.textApply).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        // Returns the class screen so that callers can follow the payment dialogs and the
        // activities they start.
        return cls;
    }

    @Test
    public void aCourseFoundByClassStyleIsEnrolledAndPaidAndOpensTheClassHub() throws Exception {
        Map<String, Object> user = login("13800000000");
        ClassDetailActivity cls = applyForTheMathClass();
        // The enrolment row for class 102001 shows that payment went through. The user's first
        // order must then show status 2 and price 200, and the user row must show a balance of
        // 300.
        await(() -> Backend.store().find("enrollments", "classId", 102001) != null);
        Map<String, Object> order = Backend.store().where("orders", "userId", user.get("id")).get(0);
        assertEquals(2, ((Number) order.get("enrollStatus")).intValue());
        assertEquals(200L, ((Number) order.get("enrollPrice")).longValue());
        assertEquals(300L, ((Number) user.get("amountBalance")).longValue());
        // the payment-done dialog leads into the class hub
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.left_button) == null
                || ShadowDialog.getLatestDialog().findViewById(R.id.left_button).getVisibility() != View.VISIBLE);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        Intent hub = shadowOf(cls).getNextStartedActivity();
        assertEquals(CourseMainActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals(102001, hub.getIntExtra("classId", 0));
    }

    @Test
    public void aShortBalanceRefusesThePayment() throws Exception {
        // A student whose balance is too small goes through the same steps. Payment is refused
        // with a toast, the order stays at status 1 with its tn value set, and no enrolment in
        // class 102001 exists for that user.
        Map<String, Object> user = login("13800000004");
        applyForTheMathClass();
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = Backend.store().where("orders", "userId", user.get("id")).get(0);
        assertEquals(1, ((Number) order.get("enrollStatus")).intValue());
        assertTrue(Backend.store().where("enrollments", "userId", user.get("id")).stream().noneMatch(e -> e.get("classId").equals(102001)));
        assertNotNull(order.get("tn"));
    }

    private static boolean follows(Map<String, Object> user, int targetId) {
        // Looks for a follow row of the user whose targetId equals the given id, compared with
        // equals against a boxed int.
        return Backend.store().where("follows", "userId", user.get("id")).stream().anyMatch(f -> f.get("targetId").equals(targetId));
    }

    /** The row of the list whose text is the name. */
    private static int row(ListView list, String name) {
        // Compares each adapter item to the name with equals, so the popup's items must be the
        // name strings themselves. A missing name fails the test with an AssertionError that
        // carries the name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private static void pick(ListView list, String name) throws Exception {
        int i = row(list, name);
        // Popup lists have no header, so the position and the id are both the adapter index.
        // Idling afterwards runs the selection's effects before the next lookup.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void teachersFoundBySubjectAndAreaOpenTheirPage() throws Exception {
        login("13800000000");
        // Unfiltered, the search lists the two seed teachers.
        TeacherFoundActivity found = Robolectric.buildActivity(TeacherFoundActivity.class).setup().get();
        ListView teachers = list(found, R.id.listViewTeacherFound);
        await(() -> items(teachers) != null && items(teachers).getCount() == 2);

        // by subject: a grade, then a subject of that grade
        found.findViewById(R.id.relativeLayoutSubject).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The subject popup takes a grade first, which loads that grade's subjects into a grid of
        // five.
        pick((ListView) popup.findViewById(R.id.lv_grade), "四年级");
        GridView subjects = ((PullToRefreshGridView) popup.findViewById(R.id.gv_subject_detail)).getRefreshableView();
        await(() -> subjects.getAdapter().getCount() == 5);
        // The grid is clicked with no view at position 3, id 3, which is the fourth of the five
        // subjects. The header label must then show it, and the list must narrow to one teacher.
        subjects.performItemClick(null, 3, 3);
        assertEquals("数学", ((TextView) found.findViewById(R.id.subjectType)).getText().toString());
        await(() -> items(teachers).getCount() == 1);

        // by area: none in Shanghai, the maths teacher in his district
        found.findViewById(R.id.relativeLayoutCity).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A province with the all-cities choice must empty the list.
        pick((ListView) popup.findViewById(R.id.lv_province), "上海市");
        pick((ListView) popup.findViewById(R.id.lv_city), "全部");
        await(() -> items(teachers).getCount() == 0);
        found.findViewById(R.id.relativeLayoutCity).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup is opened afresh for each area, and this time province, city and district are
        // picked in that order. The list must come back to one teacher.
        pick((ListView) popup.findViewById(R.id.lv_province), "湖北省");
        pick((ListView) popup.findViewById(R.id.lv_city), "武汉市");
        pick((ListView) popup.findViewById(R.id.lv_area), "硚口区");
        await(() -> items(teachers).getCount() == 1);
        // his grade code 4 named as the main version names it
        assertTrue(((TextView) items(teachers).getView(0, null, teachers).findViewById(R.id.tv_addr_grade_sub)).getText().toString().contains(" 小学四年级 "));

        // Tapping that teacher's row must start the page with teacher 2 as an int "userId" extra.
        tapRow(teachers, 0);
        Intent pageIntent = shadowOf(found).getNextStartedActivity();
        assertEquals(2, pageIntent.getIntExtra("userId", 0));
        // the page shows the teacher's course and the evaluation of his class; its follow state and
        // following are signed calls (onResume) whose hash algorithm and secret the code hides
        TeacherIntroDetailActivity page = Robolectric.buildActivity(TeacherIntroDetailActivity.class, pageIntent).create().start().get();
        await(() -> ((ViewGroup) page.findViewById(R.id.lv_courses)).getChildCount() == 1
                && ((ViewGroup) page.findViewById(R.id.lv_eval)).getChildCount() == 1);
        // the evaluating student has no avatar: the row shows the app's default one
        await(() -> com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().keys().stream()
                .anyMatch(key -> key.startsWith("drawable://" + R.mipmap.ic_default_big + "_")));
    }

    @Test
    public void aClassmatesPageShowsTheCoursesAndIsUnfollowed() throws Exception {
        Map<String, Object> user = login("13800000000");
        // The page is opened directly for user 4, with that user's uuid.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StudentIntroDetailActivity.class)
                .putExtra("userId", 4).putExtra("uuid", "6f1d3c0e2a8b4f5e9c7d1a2b3c4d5e04");
        StudentIntroDetailActivity page = Robolectric.buildActivity(StudentIntroDetailActivity.class, open).setup().get();
        // The toolbar's right text doubles as the follow button, and its label shows the current
        // follow state.
        TextView follow = (TextView) page.findViewById(R.id.activity_right_text);
        // the seed's 小明 follows 小红
        await(() -> "取消关注".equals(follow.getText().toString()));
        assertEquals("小红", ((TextView) page.findViewById(R.id.tv_student_name)).getText().toString());
        await(() -> ((ViewGroup) page.findViewById(R.id.lv_courses)).getChildCount() == 1);
        // Tapping it while the user is followed must flip the label to follow, and leave no follow
        // row from the logged-in user to user 4.
        follow.performClick();
        await(() -> "关注".equals(follow.getText().toString()));
        assertFalse(follows(user, 4));
    }
}
