/*
 * Opens v2 screens directly with Robolectric, each with the extras or saved state its code reads,
 * against the backend the class starts once. Tests that need a signed-in student call login(),
 * which runs the SDK handshake and login and stores the session; others save only a session or a
 * login record. answer() builds a screen from the intent a caller recorded, and handBack()
 * delivers that screen's result to the caller the way the system would. Asynchronous results are
 * awaited with waitFor, which polls while idling the main looper.
 */
package com.talrorel.student.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talrorel.api.common.response.Session;
import com.talrorel.student.R;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.ChooseClassActivity;
import com.talrorel.student.vender.model.UserHeaderInfoResult;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.vender.selector.GradeSelectActvity;
import com.talrorel.student.xxjx.common.basewidget.TextViewChangeActivity;

import com.talrorel.student.xxjx.my.MyConfirmDialogFragment;
import com.talrorel.student.xxjx.studentBag.learnNotes.LearnNotesActivity;
import com.talrorel.student.xxjx.studentBag.learnPlan.LearnPlanActivity;
import com.talrorel.student.xxjx.studentBag.teacherLecture.TeacherLectureActivity;
import com.talrorel.student.xxjx.studentBag.wrongNotes.WrongNotesActivity;

import com.talrorel.api.common.interfaces.IAccount;
import com.talrorel.api.common.interfaces.IHandshake;
import com.talrorel.api.common.request.HandshakeRequest;
import com.talrorel.api.common.request.LoginRequest;
import com.talrorel.api.common.response.HandshakeResponse;
import com.talrorel.backend.Backend;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.utils.SecurityUtil;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.Db;
import com.talrorel.student.network.HttpUtilsHandler;
import com.talrorel.student.vender.ChooseSchooleActivity;
import com.talrorel.student.vender.CompleteActivity;
import com.talrorel.student.vender.HiddenSettingActivity;
import com.talrorel.student.vender.InfoEditActiviy;
import com.talrorel.student.vender.preferences.SessionPrefs;
import com.talrorel.student.vender.grade.TeacherClassActivity;
import com.talrorel.student.vender.user.TeacherInfoActivity;
import com.talrorel.student.vender.zxing.CaptureActivity;
import com.talrorel.student.vender.mineactivity.DatumActivity;
import com.talrorel.student.vender.mineactivity.MyLearningTimeActivity;
import com.talrorel.student.vender.mineactivity.PlanCompleteActivity;
import com.talrorel.student.vender.mineactivity.TimerPlanCompletedActivity;
import com.talrorel.student.vender.common.IoUtils;
import com.talrorel.student.vender.favorite.FavoriteStudyMethodActivity;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.handmark.pulltorefresh.PullToRefreshListView;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The v2 screens that nothing starts, each opened with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
public class V2ScreensTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for all tests in the class and switched off in stopBackend.
        Backend.start();
        Backend.proxy(true);
    }

    @AfterClass
    public static void stopBackend() {
        Backend.proxy(false);
        Backend.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 300 times, 50 ms apart, idling the looper each round; the closing assert
        // checks once more so success on the last round counts.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the screen the given one asked for, lets the test act on it and hands its answer back. */
    private static <T extends Activity> T answer(Activity caller, Class<T> screen) {
        // Takes only the next intent the caller recorded, so it must be called right after the
        // click that asks for the screen; a different class fails the assert.
        Intent asked = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), asked.getComponent().getClassName());
        // Built from the recorded intent, so the screen gets the caller's extras and Robolectric
        // can match it to the caller's request later.
        return Robolectric.buildActivity(screen, asked).setup().get();
    }

    private static void handBack(Activity caller, Activity answered) {
        // Robolectric matches the child's intent against the caller's startActivityForResult calls
        // to find the request code, then runs the caller's onActivityResult with the child's
        // result code and data.
        shadowOf(caller).receiveResult(answered.getIntent(), shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
    }

    /**
     * v2's profile completion after registration (the v1 register screen starts it without extras, the
     * SDK session and the login kept): nickname, area, school (searched) and grade, then "完成"; the
     * stand-in keeps them for the student and the screen closes with RESULT_OK.
     */
    @Test
    public void completingTheProfileAfterRegistration() throws Exception {
        // The SDK session must exist before CompleteActivity opens, because the screen sends its
        // requests with it.
        login();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Puts the asset database in the directory where the app opens Db.NAME, before any screen
        // reads it.
        IoUtils.copyAssetDatabase(app, app.getDatabasePath(Db.NAME).getParent() + "/");
        UserHeaderInfoResult login = new UserHeaderInfoResult();
        login.setUserid("1");
        // User id 1 is the same record the assertions read back from the backend's users store at
        // the end.
        UserInfoUtils.saveLoginInfo(app, login);

        CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class).setup().get();
        // no nickname yet: "完成" is refused
        complete.findViewById(R.id.complete_register_btn).performClick();
        // The toast proves the finish button checks the nickname before sending anything.
        assertEquals("请输入昵称", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        complete.findViewById(R.id.register_nickname_layout).performClick();
        InfoEditActiviy nickname = answer(complete, InfoEditActiviy.class);
        ((EditText) nickname.findViewById(R.id.info_edit_text)).setText("小刚");
        nickname.findViewById(R.id.activity_right_text).performClick();
        // The editor's right button sets its result; handBack hands it to CompleteActivity, which
        // shows the nickname.
        handBack(complete, nickname);
        assertEquals("小刚", text(complete, R.id.register_nickname_text));

        complete.findViewById(R.id.register_address_layout).performClick();
        // Idling lets the area picker pop-up appear before its confirm button is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Confirming without changing anything accepts the picker's initial selection, which the
        // next assert checks.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm).performClick();
        assertEquals("内蒙古自治区 呼和浩特市 新城区", text(complete, R.id.register_address_text));

        complete.findViewById(R.id.register_school_layout).performClick();
        final ChooseSchooleActivity schools = answer(complete, ChooseSchooleActivity.class);
        ((EditText) schools.findViewById(R.id.choose_search_text)).setText("上海");
        final android.widget.ListView list = ((PullToRefreshListView) schools.findViewById(R.id.listview)).getRefreshableView();
        // the pull-to-refresh list's header is row 0
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Position 1 is the first school after the header; the item view may be null because the
        // screen's listener does not need it here.
        list.performItemClick(null, 1, 1);
        handBack(complete, schools);
        assertEquals("上海第一中学", text(complete, R.id.register_school_text));

        complete.findViewById(R.id.register_grade_layout).performClick();
        ChooseClassActivity grade = answer(complete, ChooseClassActivity.class);
        // A tap on the radio button both picks the grade and closes the picker with a result.
        grade.findViewById(R.id.radio_junior_two).performClick();
        handBack(complete, grade);

        complete.findViewById(R.id.complete_register_btn).performClick();
        // Saving is asynchronous, so the test waits for the screen to finish before it reads the
        // result code.
        waitFor(() -> complete.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
        // The backend store is read directly to check that the server side kept the values sent,
        // not only the screen.
        Map<String, Object> user = Backend.store().find("users", 1);
        assertEquals("小刚", user.get("nicknm"));
        // String.valueOf lets the check pass whether the store holds the value as a number or as
        // text.
        assertEquals("150102", String.valueOf(user.get("ggrphyCd")));
        assertEquals("上海第一中学", user.get("schoolNm"));
        assertEquals("22", String.valueOf(user.get("stdntClass")));
    }

    /** The seed's student 小明 logged in with the SDK (the session the Legacy requests carry). */
    private static void login() {
        HandshakeRequest hello = new HandshakeRequest();
        hello.setGreeting(SecurityUtil.genClientGreeting());
        // Same handshake-then-login order as in the v1 test: the server greeting feeds both the
        // handshake code and the password digest.
        HandshakeResponse hr = service(IHandshake.class).hello(hello);
        String sessionKey = SecurityUtil.genSessionKey();
        LoginRequest req = new LoginRequest();
        req.setAppSrc(AppSrc.STUDENT);
        req.setMobile("13800000000");
        req.setHandshakeCode(SecurityUtil.genHandshakeCode(hr.getServerGreeting(), sessionKey));
        req.setPassword(SecurityUtil.genClientPassword("PASSWORD_PLACEHOLDER", hr.getServerGreeting()));
        Session session = service(IAccount.class).login(req);
        // The locally generated key is put on the session so later requests match the handshake
        // code.
        session.setMd5key(sessionKey);
        StudentDataManager.getInstance().setSession(session);
    }

    /**
     * v2's favourite study methods (started by class name, as the bag's list does) for a student
     * whose login is gone: the stand-in answers "请先登录"; a pull from the top shows that answer
     * and ends, so the "正在刷新…" label goes away and the list can be pulled again.
     */
    @Test
    public void favouriteMethodsPullEndsOnAnErrorAnswer() throws Exception {
        // Clearing the SDK session while saving only a vendor id leaves the student without a
        // login, so the backend refuses the list request.
        StudentDataManager.getInstance().clearSession();
        Session session = new Session();
        session.setVendorUserId(1);
        UserInfoPreferences.getInstance().saveSession(session);
        FavoriteStudyMethodActivity favourites = Robolectric.buildActivity(FavoriteStudyMethodActivity.class).setup().get();
        // The first toast comes from the initial load; resetting it makes the later wait see only
        // the answer to the pull.
        waitFor(() -> "请先登录".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        org.robolectric.shadows.ShadowToast.reset();
        final PullToRefreshListView list = (PullToRefreshListView) favourites.findViewById(R.id.listView);
        // The first child of the pull-to-refresh view is its header, which holds the refreshing
        // label.
        final android.view.View label = list.getChildAt(0);
        // The pull is 100 dp in pixels; at density 1.0 that is 100 px, so the moves go to y = 60
        // and y = 110.
        int pull = (int) (100 * favourites.getResources().getDisplayMetrics().density);
        long t = android.os.SystemClock.uptimeMillis();
        // Down, two moves and up make up the pull gesture; the halfway move lets the view follow
        // the drag before release.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, 10 + pull / 2, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, 10 + pull, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10 + pull, 0));
        // Right after release the header is visible because the refresh has started.
        assertEquals(android.view.View.VISIBLE, label.getVisibility());
        waitFor(() -> "请先登录".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Once the error answer is shown the refresh ends and the header is hidden again, so the
        // list can be pulled anew.
        assertEquals(android.view.View.GONE, label.getVisibility());
    }

    /** v2's "my data" and statistics screens, each as the v2 me tab opens it (no extras), for a logged-in student. */
    @Test
    public void myDataAndStatisticsScreensOpen() throws Exception {
        login();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The data screen reads the local database as well as the backend, so the asset database
        // is copied first.
        IoUtils.copyAssetDatabase(app, app.getDatabasePath(Db.NAME).getParent() + "/");
        final DatumActivity datum = Robolectric.buildActivity(DatumActivity.class).setup().get();
        // The nickname arrives with the screen's request, so the test waits for it.
        waitFor(() -> text(datum, R.id.register_nickname_text).equals("小明"));
        assertEquals("上海第一中学", text(datum, R.id.register_school_text));
        for (Class<? extends Activity> c : java.util.Arrays.asList(MyLearningTimeActivity.class, TimerPlanCompletedActivity.class,
                PlanCompleteActivity.class)) {
            Activity screen = Robolectric.buildActivity(c).setup().get();
            // Each chart screen gets 300 ms of real time and one looper idle; only the chart
            // view's presence is checked.
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(screen.findViewById(R.id.bar_chart) != null);
        }
    }

    /** A teacher's page and class list, as the v2 contact and class screens open them (the teacher's id, a title). */
    @Test
    public void teacherPagesOpen() throws Exception {
        login();
        Session session = new Session();
        session.setVendorUserId(1);
        // A saved session with vendor id 1 gives the teacher screens a current user without any
        // network login.
        UserInfoPreferences.getInstance().saveSession(session);
        // The teacher id is passed as a string extra.
        Intent info = new Intent(RuntimeEnvironment.getApplication(), TeacherInfoActivity.class).putExtra("id", "2");
        TeacherInfoActivity teacher = Robolectric.buildActivity(TeacherInfoActivity.class, info).setup().get();
        assertEquals("老师主页", text(teacher, R.id.activity_title));
        Intent classes = new Intent(RuntimeEnvironment.getApplication(), TeacherClassActivity.class).putExtra("title", "王老师的班级");
        TeacherClassActivity list = Robolectric.buildActivity(TeacherClassActivity.class, classes).setup().get();
        assertEquals("王老师的班级", text(list, R.id.activity_title));
    }

    /** The class code scanner as v2's class grid starts it: another code is refused, a class code answers its id. */
    @Test
    public void scanningAClassCodeAnswersTheClassId() throws Exception {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The scanner keeps its camera in a private field, so it is read by reflection to reach
        // the preview size and the callback.
        android.hardware.Camera camera = org.robolectric.util.ReflectionHelpers.getField(scanner, "camera");
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        // A frame that decodes to a non-class text leaves the scanner open and shows the refusal
        // toast.
        shadowOf(camera).invokePreviewCallback(frame("http://www.learning.example/", size));
        assertTrue(!scanner.isFinishing());
        assertEquals("不是班级二维码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // This text passes the scanner's class code check; it finishes with RESULT_OK and answers
        // id "4".
        shadowOf(camera).invokePreviewCallback(frame("t=18&v=4", size));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("4", shadowOf(scanner).getResultIntent().getStringExtra("id"));
    }

    /** A camera preview frame (its luminance plane) showing the QR code of the text. */
    private static byte[] frame(String text, android.hardware.Camera.Size size) throws Exception {
        // The QR matrix is drawn at the full preview size, so each matrix cell maps to one pixel
        // of the frame.
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
                com.google.zxing.BarcodeFormat.QR_CODE, size.width, size.height);
        // YUV 4:2:0 size: width*height luminance bytes followed by half as many chroma bytes, e.g.
        // 640x480 gives 460800 bytes, the first 307200 being luminance; the chroma bytes stay 0.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark QR modules become luminance 0 and light ones 255, and this plane is all the
                // decoder reads.
                data[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return data;
    }

    private static <T> T service(Class<T> api) {
        // A new client is built per call with the app's HTTP handler.
        return new TalrorelServiceBuilder<T>(api).handler(HttpUtilsHandler.getInstance(AccountManager.httpOption))
                .baseUrl("http://api.service.example/api_common").build();
    }

    @Test
    public void gradePickersOpenAndAnswerTheGradeTapped() {
        // User id 42 is saved so the picker's header shows it.
        UserHeaderInfoResult login = new UserHeaderInfoResult();
        login.setUserid("42");
        UserInfoUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), login);
        ChooseClassActivity choose = Robolectric.buildActivity(ChooseClassActivity.class).setup().get();
        assertEquals("用户ID：42", ((TextView) choose.findViewById(R.id.choose_userid_text)).getText().toString());
        assertEquals("选择班级", ((TextView) choose.findViewById(R.id.generalTitleLabel)).getText().toString());
        // A tap on a grade finishes the picker with RESULT_OK at once; no confirm step follows.
        choose.findViewById(R.id.radio_junior_two).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());

        Session session = new Session();
        // GradeSelectActvity reads the user id from the saved session, not from the login record,
        // so both are set to 42.
        session.setVendorUserId(42);
        UserInfoPreferences.getInstance().saveSession(session);
        GradeSelectActvity select = Robolectric.buildActivity(GradeSelectActvity.class).setup().get();
        assertEquals("用户ID：42", ((TextView) select.findViewById(R.id.userid)).getText().toString());
        // The no22 button answers the grade id "22" in its result intent.
        select.findViewById(R.id.no22).performClick();
        assertEquals("22", shadowOf(select).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void nicknameEditorAnswersTheTypedText() {
        // The int extra under "NickName" puts the editor in nickname mode, which the title check
        // confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewChangeActivity.class).putExtra("NickName", 1);
        TextViewChangeActivity edit = Robolectric.buildActivity(TextViewChangeActivity.class, intent).setup().get();
        assertEquals("修改昵称", ((TextView) edit.findViewById(R.id.toolbarTitle)).getText().toString());
        ((EditText) edit.findViewById(R.id.textViewModify)).setText("小红");
        // The right toolbar button puts the typed text into the result under "name".
        edit.findViewById(R.id.relativeLayoutRight).performClick();
        assertEquals("小红", shadowOf(edit).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void hiddenSettingShowsTheServerChosen() {
        // A saved url of "test" makes the screen check the test radio button when it opens.
        SessionPrefs.saveString(RuntimeEnvironment.getApplication(), "url", "test");
        HiddenSettingActivity hidden = Robolectric.buildActivity(HiddenSettingActivity.class).setup().get();
        assertEquals(R.id.test, ((android.widget.RadioGroup) hidden.findViewById(R.id.setting)).getCheckedRadioButtonId());
    }

    @Test
    public void bagPlaceholderScreensOpen() {
        for (Class<? extends Activity> c : java.util.Arrays.asList(LearnNotesActivity.class, LearnPlanActivity.class,
                TeacherLectureActivity.class, WrongNotesActivity.class)) {
            // These screens are only checked for opening without an exception and having a window.
            assertTrue(Robolectric.buildActivity(c).setup().get().getWindow().getDecorView() != null);
        }
    }

    @Test
    public void confirmDialogShowsItsTextsAndReportsTheRightButton() {
        // A plain Activity is enough as host because the dialog is driven through its own
        // listener.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        android.os.Bundle data = new android.os.Bundle();
        data.putString("title", "发现新版本");
        data.putString("message", "修复问题");
        data.putString("right", "立即更新");
        // instantiate sets the bundle as the fragment's arguments, which is where the dialog reads
        // its title, message and button text.
        MyConfirmDialogFragment dialog = (MyConfirmDialogFragment) MyConfirmDialogFragment.instantiate(host, MyConfirmDialogFragment.class.getName(), data);
        final String[] clicked = {null};
        // The listener records which callback fired, so the assert can tell right from left or the
        // empty area.
        dialog.setOpClickListener(new MyConfirmDialogFragment.OpClickListener() {
            public void onEmptyAreaClicked(android.app.DialogFragment d) { clicked[0] = "empty"; }
            public void onLeftClicked(android.app.DialogFragment d) { clicked[0] = "left"; }
            public void onRightClicked(android.app.DialogFragment d) { clicked[0] = "right"; }
        });
        dialog.show(host);
        // Idling lets the fragment transaction run so that getView() is no longer null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("发现新版本", ((TextView) dialog.getView().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("立即更新", ((TextView) dialog.getView().findViewById(R.id.right_button)).getText().toString());
        // The right button's text comes from the "right" argument, and clicking it calls
        // onRightClicked.
        dialog.getView().findViewById(R.id.right_button).performClick();
        assertEquals("right", clicked[0]);
    }

    /** v2's class grid (a fragment of v2's home) opens its class search from the "+" pop-up; the search opens on its own too. */
    @Test
    public void classGridOpensTheClassSearch() throws Exception {
        Session session = new Session();
        session.setVendorUserId(1);
        // The class grid reads the current user from the saved session, so vendor id 1 is stored
        // first.
        UserInfoPreferences.getInstance().saveSession(session);
        android.app.Application app = RuntimeEnvironment.getApplication();
        IoUtils.copyAssetDatabase(app, app.getDatabasePath(Db.NAME).getParent() + "/");
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be found in the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.talrorel.student.vender.grade.gradeFragment()).commitNow();
        // The "+" button opens a pop-up; its find class button is reached through the latest
        // pop-up window.
        host.findViewById(R.id.activity_right_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.find_class_btn).performClick();
        // The fragment starts the search through its host activity, so the intent is read from the
        // host.
        Activity search = answer(host, com.talrorel.student.vender.grade.ClassSearchActivity.class);
        assertTrue(search.findViewById(R.id.area_btn).isShown());
    }

    /** The alternative study tab's class pages, with the extras the class hub passes (class id, question id, ended flag). */
    @Test
    public void studyTabClassPagesOpen() {
        login();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Activity info = Robolectric.buildActivity(com.talrorel.student.home.study.networkClass.Class.NetworkClassInfoActivity.class,
                new Intent(app, com.talrorel.student.home.study.networkClass.Class.NetworkClassInfoActivity.class).putExtra("classId", 4)
                        .putExtra("hasPeriods", true)).setup().get();
        assertEquals("班级详情", text(info, R.id.toolbarTitle));
        Activity questions = Robolectric.buildActivity(com.talrorel.student.home.study.networkClass.Class.NetworkClassMyQuestionActivity.class,
                new Intent(app, com.talrorel.student.home.study.networkClass.Class.NetworkClassMyQuestionActivity.class).putExtra("classId", 4)
                        .putExtra("isEnd", "0")).setup().get();
        assertTrue(questions.findViewById(R.id.gridView).isShown());
        Activity question = Robolectric.buildActivity(com.talrorel.student.home.study.networkClass.Class.NetworkClassMyQuestionDetailActivity.class,
                new Intent(app, com.talrorel.student.home.study.networkClass.Class.NetworkClassMyQuestionDetailActivity.class).putExtra("id", 1)
                        .putExtra("isEnd", "0")).setup().get();
        assertEquals("问题详情", text(question, R.id.toolbarTitle));
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                com.talrorel.student.home.study.onlineClass.OnlineClassFragment.newInstance("", "")).commitNow();
        assertTrue(host.findViewById(R.id.rg_navigate_online_classes).isShown());
        // v2's course page (a course of the timetable: period id and course id), for the v2 user in memory
        com.talrorel.student.xxjx.common.StudentManager.getInstance().setUserInfoData(new com.google.gson.Gson().fromJson(
                "{\"uuid\":\"u1\"}", com.talrorel.student.xxjx.common.bean.UserInfoData.class));
        Activity course = Robolectric.buildActivity(com.talrorel.student.xxjx.study.CourseListDetailActivity.class,
                new Intent(app, com.talrorel.student.xxjx.study.CourseListDetailActivity.class).putExtra("id", 1L)
                        .putExtra("courseId", 1)).setup().get();
        assertEquals("课程详情", text(course, R.id.toolbarTitle));
    }

    /** Stands for the home screen the alternative study tab was written for (it listens to the tab). */
    public static class StudyHost extends android.support.v4.app.FragmentActivity
            implements com.talrorel.student.home.study.StudyFragment.OnFragmentInteractionListener {
        /**
         * Empty on purpose: StudyFragment only needs its host to implement the listener.
         */
        @Override
        public void onFragmentInteraction(android.net.Uri uri) {
        }
    }

    /** Leaving the study tab before its class list comes back refused (the server no longer knows the session) closes quietly. */
    @Test
    public void leavingTheStudyTabBeforeItsListIsRefusedIsQuiet() throws Exception {
        login();
        // The store returns the user's map, and changes to it take effect on the backend; put
        // returns the old uuid for restoring later.
        Map<String, Object> xiaoming = Backend.store().find("users", 1);
        Object uuid = xiaoming.put("uuid", "signed-out");
        try {
            org.robolectric.android.controller.ActivityController<StudyHost> host = Robolectric.buildActivity(StudyHost.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    com.talrorel.student.home.study.StudyFragment.newInstance("", "")).commitNow();
            // The host is destroyed right away, so the refused answer arrives after the fragment
            // is gone.
            host.pause().stop().destroy();
            // The backend must report idle within the given wait; the looper is then idled ten
            // times 50 ms apart so the late answer is handled, and any exception there fails the
            // test.
            assertTrue(Backend.awaitIdle(300, 10000));
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        } finally {
            // Restoring the uuid in finally keeps the seed user unchanged for the other tests even
            // when an assert fails.
            xiaoming.put("uuid", uuid);
        }
    }

    /** The alternative study tab with its class grid and class page (the extras its class lists pass) and v2's me tab. */
    @Test
    public void studyTabAndV2MeTabOpen() throws Exception {
        login();
        android.app.Application app = RuntimeEnvironment.getApplication();
        StudyHost host = Robolectric.buildActivity(StudyHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                com.talrorel.student.home.study.StudyFragment.newInstance("", "")).commitNow();
        // Idling runs the work the fragment posted, so its tabs are laid out and shown.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(host.findViewById(R.id.rg_navigate_network_classes).isShown());
        // the grid of 小明's classes in progress (newest enrolment first), from the stand-in's enrolments
        android.widget.GridView grid = ((com.handmark.pulltorefresh.PullToRefreshGridView) host.findViewById(R.id.listView)).getRefreshableView();
        // The grid fills in after the enrolments request returns, so the test waits for its count.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals("初一英语班", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_network_name)).getText().toString());
        Intent classPage = new Intent(app, com.talrorel.student.home.study.networkClass.Class.NetworkClassMainActivity.class)
                .putExtra("classId", 4).putExtra("courseNm", "初二数学").putExtra("isEnd", "0")
                .putIntegerArrayListExtra("function", new java.util.ArrayList<>(java.util.Arrays.asList(1)));
        // The extras are the ones the class lists pass: class id, course name as title, ended flag
        // and the enabled function ids.
        Activity main = Robolectric.buildActivity(com.talrorel.student.home.study.networkClass.Class.NetworkClassMainActivity.class,
                classPage).setup().get();
        assertEquals("初二数学", text(main, R.id.toolbarTitle));
        assertTrue(main.findViewById(R.id.notice_faq).isShown());

        UserHeaderInfoResult login = new UserHeaderInfoResult();
        login.setUserid("1");
        // The me tab reads the login record with user id 1, so it is saved before the fragment is
        // added.
        UserInfoUtils.saveLoginInfo(app, login);
        android.support.v4.app.FragmentActivity meHost = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        meHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.talrorel.student.vender.mine.mineFragment()).commitNow();
        // The nickname label is filled in after the me tab's request, so the test waits for it.
        waitFor(() -> text(meHost, R.id.user_nickname_text).equals("昵称：小明"));
    }
}
