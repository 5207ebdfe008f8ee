/*
 * Exercises the circle features under Robolectric against an in-process backend that proxying
 * routes the app's requests to: contacts, follows, binding requests, user search and joining a
 * class. Each test first logs in and puts the session into StudentDataManager, then opens a
 * fragment or activity whose data loads asynchronously. waitFor polls up to 300 rounds, sleeping
 * 100 ms and idling the main looper between checks. Several tests add or change store rows and put
 * them back when they pass; only the nickname change is undone in a finally block.
 */
package com.talrorel.student.home.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import com.talrorel.student.chat.ConversationActivity;
import com.talrorel.student.common.database.ContactModel;
import com.talrorel.student.home.found.StudentIntroDetailActivity;
import com.talrorel.student.home.found.TeacherIntroDetailActivity;
import com.talrorel.student.network.HttpUtilsHandler;
import com.talrorel.student.vender.circle.ContactAddActivity;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The circle tab against the backend stand-in, logged in as the seed's student 小明 (id 1): contacts,
 * follows and binding requests.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleJobTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
        // Proxying is switched on after the backend is up, so the first login already reaches it.
        Backend.proxy(true);
    }

    @AfterClass
    public static void stopBackend() {
        // Proxying is turned off before the server stops, so no request is routed to a stopped
        // backend.
        Backend.proxy(false);
        Backend.stop();
    }

    private static <T> T service(Class<T> api) {
        // Each call builds its own SDK proxy on the app's HTTP handler with the account options.
        return new TalrorelServiceBuilder<T>(api).handler(HttpUtilsHandler.getInstance(AccountManager.httpOption))
                .baseUrl("http://api.service.example/api_common").build();
    }

    @Before
    public void login() {
        HandshakeRequest hello = new HandshakeRequest();
        hello.setGreeting(SecurityUtil.genClientGreeting());
        // The server greeting from this hello is needed both for the handshake code and for
        // hashing the password, so it must come first.
        HandshakeResponse hr = service(IHandshake.class).hello(hello);
        String sessionKey = SecurityUtil.genSessionKey();
        LoginRequest req = new LoginRequest();
        req.setAppSrc(AppSrc.STUDENT);
        req.setMobile("13800000000");
        req.setHandshakeCode(SecurityUtil.genHandshakeCode(hr.getServerGreeting(), sessionKey));
        req.setPassword(SecurityUtil.genClientPassword("PASSWORD_PLACEHOLDER", hr.getServerGreeting()));
        Session session = service(IAccount.class).login(req);
        // The session returned by login lacks the client-made key, so the key is set on it here.
        session.setMd5key(sessionKey);
        // Screens read the session from this singleton, so it must be set before any of them
        // opens.
        StudentDataManager.getInstance().setSession(session);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each sleep, so a met condition returns at once. At most
        // 300 rounds of 100 ms gives about 30 s.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The condition is evaluated once more after the last idle, and the test fails with "timed
        // out" if it still does not hold.
        assertTrue("timed out", condition.call());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The cast requires every item in the adapter to be a ContactModel.
            names.add(((ContactModel) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static Intent tap(Activity activity, ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Position and id are both the position, and the clicked view is built by the adapter for
        // that row.
        list.performItemClick(adapter.getView(position, null, list), position, position);
        // The result is null when the click starts no activity, which the binding-request test
        // relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void circleTabListsContactsAndATeacherPageOffersSendMessage() throws Exception {
        // A plain FragmentActivity hosts the fragment. commitNow attaches it at once, so its views
        // can be looked up on the next line.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CircleFragment.newInstance("", "")).commitNow();
        final ListView list = (ListView) host.get().findViewById(R.id.contact_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("[王老师, 小红]", names(list).toString());
        waitFor(() -> host.get().findViewById(R.id.auth_layout).getVisibility() == View.VISIBLE);
        // The pending-request banner appears on its own after the request count loads, separately
        // from the contact list.
        assertEquals("你有1条验证消息", ((TextView) host.get().findViewById(R.id.auth_num_text)).getText().toString());

        // 李老师 follows 小明; once 小明 follows back they are contacts
        Map<String, Object> follow = new java.util.HashMap<>();
        // The follow row from user 1 to user 3 with followType 2 is added directly to the store.
        follow.put("id", 99);
        follow.put("userId", 1);
        follow.put("targetId", 3);
        follow.put("followType", 2);
        Backend.store().rows("follows").add(follow);
        // Pausing and resuming makes the fragment reload, so the new contact appears and the count
        // rises from two to three.
        host.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("[李老师, 王老师, 小红]", names(list).toString());

        // The new contact sorts first, so position 0 opens that teacher's page, with userId 3.
        Intent page = tap(host.get(), list, 0);
        assertEquals(TeacherIntroDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(3, page.getIntExtra("userId", -1));
        // created only: its resume loads the teacher over the discover part's paths
        Activity teacher = Robolectric.buildActivity(TeacherIntroDetailActivity.class, page).create().get();
        View send = teacher.findViewById(R.id.btn_send_msg);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        Intent chat = shadowOf(teacher).getNextStartedActivity();
        // The package manager resolves the chat intent, confirming that its data URI reaches
        // ConversationActivity.
        assertEquals(ConversationActivity.class.getName(), teacher.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals("3", chat.getData().getQueryParameter("targetId"));
        // the private chat's "+" panel: photo and camera, no quiz
        Activity screen = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        // The conversation panel has two children.
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.conversation)).getChildCount());
        // The added follow row is removed only when the test gets this far.
        Backend.store().rows("follows").remove(follow);
    }

    @Test
    public void followsScreenListsTeachersAndStudents() throws Exception {
        // Type 0 makes the follows screen list the same two contacts as the tab.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AttentionActivity.class).putExtra("type", 0);
        AttentionActivity follows = Robolectric.buildActivity(AttentionActivity.class, open).setup().get();
        final ListView list = (ListView) follows.findViewById(R.id.contact_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("[王老师, 小红]", names(list).toString());
        assertEquals(TeacherIntroDetailActivity.class.getName(), tap(follows, list, 0).getComponent().getClassName());
        // Row 1 is a student, so it opens the student page, with userId 4.
        Intent student = tap(follows, list, 1);
        assertEquals(StudentIntroDetailActivity.class.getName(), student.getComponent().getClassName());
        assertEquals(4, student.getIntExtra("userId", -1));
    }

    @Test
    public void aContactWithoutANicknameIsListedUnderHash() throws Exception {
        // 小红 (id 4) has not set a nickname yet: the circle tab and the follows screen still list her, under "#"
        Map<String, Object> xiaohong = Backend.store().find("users", 4);
        Object nickname = xiaohong.put("nicknm", "");
        try {
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, CircleFragment.newInstance("", "")).commitNow();
            final ListView contacts = (ListView) host.get().findViewById(R.id.contact_listview);
            waitFor(() -> contacts.getAdapter().getCount() == 2);
            // An empty nickname still gives a row, sorted after the named one and grouped under
            // the "#" letter.
            assertEquals("[王老师, ]", names(contacts).toString());
            assertEquals("#", ((ContactModel) contacts.getAdapter().getItem(1)).getSortLetters());

            Intent open = new Intent(RuntimeEnvironment.getApplication(), AttentionActivity.class).putExtra("type", 0);
            AttentionActivity follows = Robolectric.buildActivity(AttentionActivity.class, open).setup().get();
            final ListView list = (ListView) follows.findViewById(R.id.contact_listview);
            waitFor(() -> list.getAdapter().getCount() == 2);
            assertEquals("[王老师, ]", names(list).toString());
        } finally {
            xiaohong.put("nicknm", nickname);
        }
    }

    @Test
    public void aBindingRequestIsAcceptedAndAnotherRejected() throws Exception {
        BindAuthActivity requests = Robolectric.buildActivity(BindAuthActivity.class).setup().get();
        final ListView list = (ListView) ((com.handmark.pulltorefresh.PullToRefreshListView) requests.findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        // after the pull-to-refresh header row, newest first: 小红's waiting request, then 王老师's agreed one, which the screen does not open
        assertNull(tap(requests, list, 2));
        Intent open = tap(requests, list, 1);
        assertEquals("2", open.getStringExtra("id"));

        final BindAuthDetailActivity detail = Robolectric.buildActivity(BindAuthDetailActivity.class, open).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.title_text)).getText().toString().equals("小红申请与你绑定"));
        assertEquals("一起自习，互相监督", ((TextView) detail.findViewById(R.id.content_text)).getText().toString());
        detail.findViewById(R.id.agree_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(detail::isFinishing);
        // Agreeing sets the request's requestType to 1.
        assertEquals(1, Backend.store().find("bindingRequests", 2).get("requestType"));
        // requestType 3 is written back, matching the value the waiting request below is created
        // with.
        Backend.store().find("bindingRequests", 2).put("requestType", 3);

        // another waiting request, rejected
        Map<String, Object> other = new java.util.HashMap<>(Map.of("id", 3, "userId", 2, "targetId", 1, "requestType", 3));
        Backend.store().rows("bindingRequests").add(other);
        // The detail screen is opened directly with the new id as a String, without going through
        // the list.
        final BindAuthDetailActivity second = Robolectric.buildActivity(BindAuthDetailActivity.class, new Intent().putExtra("id", "3")).setup().get();
        second.findViewById(R.id.reject_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(second::isFinishing);
        // Rejecting sets requestType to 2 on the inserted row itself.
        assertEquals(2, other.get("requestType"));
        Backend.store().rows("bindingRequests").remove(other);
    }

    @Test
    public void searchingUsersFindsTeachersToAdd() throws Exception {
        ContactAddActivity add = Robolectric.buildActivity(ContactAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.choose_search_text)).setText("老师");
        final ListView list = (ListView) ((com.handmark.pulltorefresh.PullToRefreshListView) add.findViewById(R.id.listview)).getRefreshableView();
        // The search text typed above yields two results under the header.
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        // Position 1 is the first result, the teacher with userId 3.
        Intent page = tap(add, list, 1);
        assertEquals(TeacherIntroDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(3, page.getIntExtra("userId", -1));
    }

    @Test
    public void aClassFoundBySearchIsJoined() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Copies the bundled database into the app's database directory before the class search
        // screen opens.
        com.talrorel.student.vender.common.IoUtils.copyAssetDatabase(app, app.getDatabasePath(com.talrorel.student.common.Db.NAME).getParent() + "/");
        Activity search = Robolectric.buildActivity(com.talrorel.student.vender.grade.ClassSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_school)).setText("口语");
        final ListView list = (ListView) ((com.handmark.pulltorefresh.PullToRefreshListView) search.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        // Position 1 of the header-wrapped adapter is the single search result.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("初一英语口语班", ((TextView) row.findViewById(R.id.adapter_class_title)).getText().toString());
        assertEquals("李老师", ((TextView) row.findViewById(R.id.adapter_teacher_name)).getText().toString());
        Intent open = tap(search, list, 1);
        // The class page receives the class id as the String "102003".
        assertEquals("102003", open.getStringExtra("id"));

        // the class page: apply online and pay from 小明's balance (the enrolling reads the kept student, the paying the signed-in one)
        com.talrorel.api.common.request.QueryUserRequest query = new com.talrorel.api.common.request.QueryUserRequest();
        query.setSession(StudentDataManager.getInstance().getSession());
        query.setRole(com.talrorel.common.enums.TalrorelRole.SELF);
        com.talrorel.api.common.response.Student student = (com.talrorel.api.common.response.Student)
                ((com.talrorel.api.common.interfaces.IUser) new TalrorelServiceBuilder<>(com.talrorel.api.common.interfaces.IUser.class).handler(HttpUtilsHandler.getInstance())
                        .baseUrl("http://api.service.example/api_common").responseClz(com.talrorel.api.common.response.Student.class).build()).query(query);
        com.talrorel.student.common.bean.UserInfoPreferences.getInstance().saveStudent(student);
        // The student is stored both in preferences and in the singleton.
        StudentDataManager.getInstance().setStudentUserInfo(student);
        Activity cls = Robolectric.buildActivity(com.talrorel.student.vender.chat.ClassInfoActivity.class, open).setup().get();
        waitFor(() -> ((TextView) cls.findViewById(R.id.className)).getText().length() > 0);
        // The online option is chosen before applying, then the confirm dialog is awaited until it
        // shows, and its right button is pressed.
        cls.findViewById(R.id.relativeLayoutOnline).performClick();
        cls.findViewById(R.id.textApply).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        // The enrollment is written asynchronously, so its row is polled for before user 1 is
        // checked as the enrolled user.
        waitFor(() -> Backend.store().find("enrollments", "classId", 102003) != null);
        assertEquals(1, Backend.store().find("enrollments", "classId", 102003).get("userId"));
    }
}
