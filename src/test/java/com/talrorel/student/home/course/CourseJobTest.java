/*
 * Drives the course tab's screens under Robolectric against the Backend that the class starts
 * once, and checks what they show, which activities they start and what the Backend store records.
 * Before each test a student logs in through a handshake call and then a login call, and the
 * session is stored where the screens read it. Each screen is built from the intent the previous
 * screen started, so a test follows the same path a user would. Loads that finish later are
 * awaited with waitFor, which idles the main looper until a condition holds or fifteen seconds
 * pass.
 */
package com.talrorel.student.home.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alamkanak.weekview.WeekView;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talrorel.api.common.interfaces.IAccount;
import com.talrorel.api.common.interfaces.IHandshake;
import com.talrorel.api.common.request.HandshakeRequest;
import com.talrorel.api.common.request.LoginRequest;
import com.talrorel.api.common.response.HandshakeResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.backend.Backend;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.utils.SecurityUtil;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.bean.ShareConfig;
import com.talrorel.student.common.image.QrCodeUtils;
import com.talrorel.student.home.study.schedule.ClassDetailActivity;
import com.talrorel.student.network.HttpUtilsHandler;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.zoom.ZoomMainActivity;

import android.graphics.Color;
import android.widget.EditText;

import com.talrorel.api.tchr.interfaces.IToAnswer;
import com.talrorel.api.tchr.request.ToAnswerRequest;
import com.talrorel.student.common.SelectPictureActivity;
import com.talrorel.student.home.bag.faq.ProblemExplainDetailActivity;
import com.talrorel.student.home.course.quiz.QuizActivity;
import com.talrorel.student.chat.ConversationActivity;
import com.talrorel.student.home.study.networkClass.Class.NetworkClassAddQuestionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Map;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The course tab's jobs from its screens against the backend stand-in: my classes, the timetable,
 * a class period (sign in, the online room).
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobTest {

    /**
     * Base URL of the common API module, used for the handshake and login calls. The teacher
     * answer call passes its own module's base instead.
     */
    private static final String COMMON = "http://api.service.example/api_common";

    /** The list's own rows, without the pull-to-refresh header. */
    private static ListAdapter items(ListView list) {
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter for the refresh
        // header, so this cast needs an adapter to be set already. Counts and positions read from
        // the wrapped adapter leave the header out.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** CourseFragment's host (HomeActivity in the program) as far as the fragment needs it. */
    public static class Host extends FragmentActivity implements CourseFragment.OnFragmentInteractionListener {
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

    private static <T> T service(Class<T> api, String base) {
        // Builds a client for the given API interface at the given module base URL. It uses the
        // HttpUtilsHandler built with AccountManager's HTTP options, and both login and the
        // teacher answer call go through it.
        return new TalrorelServiceBuilder<T>(api).handler(HttpUtilsHandler.getInstance(AccountManager.httpOption)).baseUrl(base).build();
    }

    private static Session login(String mobile, String password, AppSrc appSrc) {
        // The handshake sends a fresh client greeting and gets back a server greeting. The login
        // request then uses that server greeting twice: once with a newly generated session key to
        // derive the handshake code, and once to pass the password through genClientPassword.
        HandshakeRequest hello = new HandshakeRequest();
        hello.setGreeting(SecurityUtil.genClientGreeting());
        HandshakeResponse hr = service(IHandshake.class, COMMON).hello(hello);
        String sessionKey = SecurityUtil.genSessionKey();
        LoginRequest req = new LoginRequest();
        req.setAppSrc(appSrc);
        req.setMobile(mobile);
        req.setHandshakeCode(SecurityUtil.genHandshakeCode(hr.getServerGreeting(), sessionKey));
        req.setPassword(SecurityUtil.genClientPassword(password, hr.getServerGreeting()));
        Session session = service(IAccount.class, COMMON).login(req);
        // The generated session key goes into the request only through the derived handshake code.
        // It is put on the returned session with setMd5key.
        session.setMd5key(sessionKey);
        return session;
    }

    /** The seed's student 小明, logged in and stored as LoginActivity stores the session. */
    @Before
    public void login() {
        // Runs before every test, so each one starts with a fresh student session, written to both
        // StudentDataManager and UserInfoPreferences.
        Session session = login("13800000000", "PASSWORD_PLACEHOLDER", AppSrc.STUDENT);
        StudentDataManager.getInstance().setSession(session);
        UserInfoPreferences.getInstance().saveSession(session);
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is fixed on entry. A condition that already holds returns at once, without
        // idling the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            // Once fifteen seconds have passed without the condition holding, the test fails with
            // the message "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives background requests time to answer. Idling then runs whatever they
            // posted to the main looper, where the views are updated.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView's text as a String. An id that is missing, or that belongs to another
        // view type, fails the test with an exception.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The class period screen as the timetable opens it, loaded. */
    private static ClassDetailActivity openPeriod(long periodId) throws Exception {
        // Builds the intent the timetable would send: the period as a long "id" extra, and course
        // 101028 as a long "courseId" extra.
        return openPeriod(new Intent(RuntimeEnvironment.getApplication(), ClassDetailActivity.class)
                .putExtra("id", periodId).putExtra("courseId", 101028L));
    }

    private static ClassDetailActivity openPeriod(Intent intent) throws Exception {
        // setup() takes the screen through create, start and resume, but its data arrives later.
        // The sign label getting text is taken as the sign that the period has loaded.
        final ClassDetailActivity detail = Robolectric.buildActivity(ClassDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.textSign).length() > 0);
        return detail;
    }

    @Test
    public void myClassesAreListedAndOneOpensInTheHub() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow attaches CourseFragment synchronously, so its list view exists for the lookup
        // on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CourseFragment()).commitNow();
        final ListView list = ((PullToRefreshListView) host.findViewById(R.id.listView)).getRefreshableView();
        // The seed gives the student three classes, and the wait ends only at exactly that many
        // rows.
        waitFor(() -> items(list).getCount() == 3);
        // the class with a coming period first, running
        View row = items(list).getView(0, null, list);
        assertEquals("初一英语班", ((TextView) row.findViewById(R.id.tv_class_name)).getText().toString());
        assertEquals("进行中", ((TextView) row.findViewById(R.id.tv_class_status)).getText().toString());

        // Tapping the first row must start CourseMainActivity with class 101028 as an int
        // "classId" extra. The hub built from that intent must then show the class name in its
        // toolbar.
        row.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CourseMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101028, next.getIntExtra("classId", -1));
        Activity hub = Robolectric.buildActivity(CourseMainActivity.class, next).setup().get();
        assertEquals("初一英语班", text(hub, R.id.toolbarTitle));

        // its settings show the code of the class's share link, and save writes the picture
        hub.findViewById(R.id.ll_class_setting).performClick();
        // The settings screen is started after the tap has been handled, so the test waits for a
        // started activity to be pending before it takes it.
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Activity setting = Robolectric.buildActivity(CourseSettingActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        waitFor(() -> text(setting, R.id.tv_course_name).length() > 0);
        setting.findViewById(R.id.rl_class_qr_code).performClick();
        Activity qr = Robolectric.buildActivity(ClassQRCodeActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        // A listener on the save button is taken as the point from which the code image can be
        // read.
        waitFor(() -> qr.findViewById(R.id.btn_save).hasOnClickListeners());
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // The pixels are copied row by row, with the stride equal to the width, into an int array
        // of ARGB values. RGBLuminanceSource, a HybridBinarizer and ZXing's QRCodeReader then
        // decode the image, and its text must be the class's share link.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("http://share.example/class/101028", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
        qr.findViewById(R.id.btn_save).performClick();
        // The saved picture's path comes from QrCodeUtils for class 101028 and the QRCODE event
        // type. Saving does not finish within the tap, so the test waits until the file has
        // content.
        File saved = new File(QrCodeUtils.getShareImageCntPath(101028, ShareConfig.EventType.QRCODE));
        waitFor(() -> saved.length() > 0);
    }

    @Test
    public void myClassesAreListedOnceWhenTheTabReloadsBeforeTheListCame() throws Exception {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CourseFragment()).commitNow();
        // back to the tab at once: a second load starts while the first is on its way
        controller.pause().resume();
        final ListView list = ((PullToRefreshListView) controller.get().findViewById(R.id.listView)).getRefreshableView();
        // The wait uses >= rather than ==, so a doubled list also ends it. Twenty more rounds of
        // 50 ms sleep and idling, about a second, then give a late second response time to land
        // before the exact count is checked.
        waitFor(() -> items(list).getCount() >= 3);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, items(list).getCount());
    }

    @Test
    public void aClassNoticeIsListedOnceWhenTheScreenReloadsBeforeTheListCame() throws Exception {
        // The notice screen for class 100000 is driven step by step instead of with setup(), so
        // that the second resume starts the reload.
        ActivityController<CourseNoticeActivity> controller = Robolectric.buildActivity(CourseNoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseNoticeActivity.class).putExtra("classId", 101000));
        // back to the screen at once: a second load starts while the first is on its way
        controller.create().start().resume().pause().resume();
        final ListView list = ((PullToRefreshListView) controller.get().findViewById(R.id.listView)).getRefreshableView();
        // Same scheme as the tab test: wait for at least one row, idle about a second more, then
        // expect exactly the one notice.
        waitFor(() -> items(list).getCount() >= 1);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, items(list).getCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theTimetableShowsThisWeeksPeriodAndATapOpensIt() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CourseFragment()).commitNow();
        // Tapping the fragment's right header area starts the timetable, and the intent it started
        // is used to build ScheduleActivity.
        host.findViewById(R.id.relativeLayoutRight).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        final ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, open).setup().get();

        final WeekView week = (WeekView) schedule.findViewById(R.id.wv_schedule);
        // The WeekView is measured and laid out at exactly 720 by 1440 pixels, so that drawing it
        // has an area to place periods in.
        week.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        week.layout(0, 0, 720, 1440);
        // drawnRects is a private WeekView field, read here by reflection. The test treats that
        // list as the place where the rectangles of drawn events collect.
        Field drawn = WeekView.class.getDeclaredField("drawnRects");
        drawn.setAccessible(true);
        final List<RectF> rects = (List<RectF>) drawn.get(week);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll draws the whole view onto a fresh offscreen bitmap, because rectangles
                // only collect during a draw. Once the week's periods have loaded, a draw leaves
                // the list non-empty.
                week.draw(new Canvas(Bitmap.createBitmap(720, 1440, Bitmap.Config.ARGB_8888)));
                return !rects.isEmpty();
            }
        });
        // The last rectangle drawn is tapped at its centre, with a down event and then an up event
        // 50 ms later. The tap must start ClassDetailActivity with period 21 as a long "id" extra.
        RectF rect = rects.get(rects.size() - 1);
        long now = SystemClock.uptimeMillis();
        week.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        week.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        Intent next = shadowOf(schedule).getNextStartedActivity();
        assertEquals(ClassDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(21L, next.getLongExtra("id", -1));

        // the period in half an hour of 初一英语班 (its second), its teacher
        ClassDetailActivity detail = openPeriod(next);
        // Built from the timetable's own intent, the period screen must show the lesson label and
        // the teacher name from the seed.
        assertEquals("第2节课", text(detail, R.id.tv_class_Lesson));
        assertEquals("王老师", text(detail, R.id.headTeacher));
    }

    @Test
    public void theTimetableLoadsTheMonthsAroundTheWeekItIsTurnedTo() throws Exception {
        // Built without an intent, so the timetable opens on the current week.
        final ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        WeekView week = (WeekView) schedule.findViewById(R.id.wv_schedule);
        week.layout(0, 0, 720, 1440);
        // Draws and next-week taps alternate: six draws and five taps, ending with a draw of the
        // week five weeks ahead. Each week shown is drawn once.
        for (int i = 0; i <= 5; i++) {
            week.draw(new Canvas(Bitmap.createBitmap(720, 1440, Bitmap.Config.ARGB_8888)));
            if (i < 5) {
                schedule.findViewById(R.id.tv_next_week).performClick();
            }
        }
        // five weeks on, the month after the one shown is asked for (keys are year * 12 + month, January 1)
        Calendar shown = Calendar.getInstance();
        // 35 days is five weeks from today, which is a day inside the week drawn last.
        shown.add(Calendar.DAY_OF_MONTH, 35);
        // Calendar.MONTH counts from 0, so one added gives the key's one-based month and another
        // gives the month after. A day in March of year Y has MONTH 2 and yields Y * 12 + 4,
        // April's key. In December, Y * 12 + 13 equals (Y + 1) * 12 + 1, January's key of the next
        // year.
        final int monthAfter = shown.get(Calendar.YEAR) * 12 + shown.get(Calendar.MONTH) + 2;
        // eventsByMonth is read directly from the activity. The wait passes once an entry for that
        // month key is present.
        waitFor(() -> schedule.eventsByMonth.containsKey(monthAfter));
    }

    @Test
    public void signingInToAPeriodIsKeptOnce() throws Exception {
        // Period 21 opens unsigned. Tapping the sign area must change the label, show a toast with
        // the same text, and leave exactly one check-in row for the period in the Backend store.
        final ClassDetailActivity detail = openPeriod(21);
        assertEquals("签到", text(detail, R.id.textSign));
        detail.findViewById(R.id.relativeSign).performClick();
        waitFor(() -> "已签到".equals(text(detail, R.id.textSign)));
        assertEquals("已签到", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Backend.store().where("checkins", "periodId", 21).size());

        // reopened, it shows the sign-in done and its sign areas do nothing more
        ClassDetailActivity again = openPeriod(21);
        assertEquals("已签到", text(again, R.id.textAll));
        assertFalse(again.findViewById(R.id.relativeLayoutSign).isEnabled());
    }

    @Test
    public void theOnlineRoomShowsTheMeetingServicesRefusal() throws Exception {
        ClassDetailActivity detail = openPeriod(21);
        // The study area of a current period must start the room screen with the meeting number as
        // a String "id" extra and the student's nickname as "NickNm".
        detail.findViewById(R.id.relativeStudy).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("8630021", next.getStringExtra("id"));
        assertEquals("小明", next.getStringExtra("NickNm"));

        Activity room = Robolectric.buildActivity(ZoomMainActivity.class, next).setup().get();
        // The room built from that intent must show the app's zoom_sdk_not_initialized string as
        // its status.
        assertEquals(room.getString(R.string.zoom_sdk_not_initialized), text(room, R.id.tv_room_status));
    }

    @Test
    public void anEndedPeriodHasNoRoomAndTakesNoSignIn() throws Exception {
        ClassDetailActivity detail = openPeriod(1);
        // Period 1 has ended. Its study tap starts nothing and shows a toast at once.
        detail.findViewById(R.id.relativeStudy).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("课程尚未开始", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.relativeSign).performClick();
        // The sign tap's refusal toast is awaited rather than read at once. Afterwards no check-in
        // row for period 1 may exist.
        waitFor(() -> "课节已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Backend.store().where("checkins", "periodId", 1).isEmpty());
    }

    @Test
    public void aQuestionWithItsPhotosIsAskedFromTheClassChatsPanel() throws Exception {
        // the hub's class chat, the conversation screen the rong:// link resolves to, and its "+" panel's quiz plug-in
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseMainActivity.class)
                .putExtra("classId", 100013).putExtra("courseNm", "三年级数学班");
        Activity hub = Robolectric.buildActivity(CourseMainActivity.class, open).setup().get();
        hub.findViewById(R.id.ll_class_group).performClick();
        // The group entry starts an intent that names no class. The package manager must resolve
        // it to ConversationActivity, and the chat built from that same intent must show the class
        // name as its title.
        Intent link = shadowOf(hub).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), hub.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, link).setup().get();
        assertEquals("三年级数学班", text(chat, R.id.activity_title));
        // The plug-in is taken as the third child of the conversation view. Tapping it starts the
        // question screen for a result, and that request is kept so the result can be handed back
        // at the end.
        TextView quizPlugin = (TextView) ((ViewGroup) chat.findViewById(R.id.conversation)).getChildAt(2);
        assertEquals("提问", quizPlugin.getText().toString());
        quizPlugin.performClick();
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        final NetworkClassAddQuestionActivity ask = Robolectric.buildActivity(NetworkClassAddQuestionActivity.class, started.intent).setup().get();

        // the picker answers the photo as an answer picture (its audio screen, no audio pinned)
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "question.jpg");
        // A 64 by 48 blue JPEG at quality 90 is written to the cache directory to serve as the
        // photo.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picture button must start SelectPictureActivity for a result. The picker itself
        // never runs: the test delivers RESULT_OK with an "intent_add_answer" extra, a JSON object
        // whose picUrl is the photo's path and whose audioList is empty.
        ask.findViewById(R.id.choosePic).performClick();
        Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("intent_add_answer", "{\"picUrl\":\"" + photo.getPath() + "\",\"audioList\":[]}"));
        ((EditText) ask.findViewById(R.id.questionTitle)).setText("这道题怎么解？");
        // the upload token asked for on resume, handed to the screen on the main looper before the tap
        waitFor(() -> ReflectionHelpers.getField(ask, "uploadToken") != null);
        ask.findViewById(R.id.buttonSave).performClick();
        // The screen finishing marks the end of the uploads and the question call started by the
        // save tap.
        waitFor(() -> ask.isFinishing());

        // the question and its two photos (question and answer picture), stored and served
        Map<String, Object> question = Backend.store().where("questions", "classId", 100013).get(0);
        assertEquals("这道题怎么解？", question.get("cmmnt"));
        String answerPicture = new JSONArray((String) question.get("quizJson")).getJSONObject(0).getString("picUrl");
        for (String url : new String[]{(String) question.get("quizPctr"), answerPicture}) {
            assertTrue(url, url.startsWith("http://media.example/"));
            // The store key is the part of the URL between the 21-character media prefix checked
            // on the line above and the '?'. Each URL must contain a query, or substring throws.
            // The bytes the URL serves must equal that file row's data.
            Map<String, Object> file = Backend.store().find("files", "key", url.substring(21, url.indexOf('?')));
            assertArrayEquals((byte[]) file.get("data"), new URL(url).openStream().readAllBytes());
        }
        // The screen must finish with RESULT_OK. Its code and result intent are then handed to the
        // chat for the request started from the plug-in.
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
        // the question goes back to the plug-in (its message is sent to nobody: no IM server)
        shadowOf(chat).receiveResult(started.intent, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
    }

    @Test
    public void aQuestionOfTheClassOpensWithTheTeachersAnswer() throws Exception {
        // A teacher logs in with the TEACHER app source and answers quiz 1 through the teacher API
        // module before any student screen opens.
        ToAnswerRequest answer = new ToAnswerRequest();
        answer.setSession(login("13800000002", "123456", AppSrc.TEACHER));
        answer.setQuizId(1);
        answer.setAnsCmmnt("先把应用题列成算式。");
        answer.setAnsJson("[]");
        service(IToAnswer.class, "http://api.service.example/api_tchr").run(answer);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseMainActivity.class)
                .putExtra("classId", 100013).putExtra("courseNm", "三年级数学班");
        Activity hub = Robolectric.buildActivity(CourseMainActivity.class, open).setup().get();
        // The hub's quiz entry opens the class's question list, which must hold exactly one row.
        hub.findViewById(R.id.ll_class_quiz).performClick();
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) quiz.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> items(list).getCount() == 1);
        // the first row, after the pull-to-refresh header at position 0
        list.performItemClick(items(list).getView(0, null, list), 1, 0);

        final Activity detail = Robolectric.buildActivity(ProblemExplainDetailActivity.class, shadowOf(quiz).getNextStartedActivity()).setup().get();
        // The detail is built from the intent the list started. Once the answer text is there, the
        // question title must come from the seed and the answer must be the one the teacher sent
        // above.
        waitFor(() -> text(detail, R.id.tv_answer_info).length() > 0);
        assertEquals("这道题怎么做？", text(detail, R.id.questionTitle));
        assertEquals("先把应用题列成算式。", text(detail, R.id.tv_answer_info));
    }
}
