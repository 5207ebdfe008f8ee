/*
 * Drives the study bag's screens end to end under Robolectric, against a backend started
 * in-process that the app's HTTP requests are proxied to. The class hooks start the backend once,
 * and each test begins with a fresh handshake and login whose session is put into
 * StudentDataManager, so the screens' own requests carry it. Each test opens an activity, clicks
 * its views, then polls with waitFor until answers delivered through the main looper have reached
 * the screen. It then checks both the views and the live rows of the backend store. Helpers unwrap
 * the pull-to-refresh header so row counts cover data rows only.
 */
package com.talrorel.student.home.bag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.hb.views.PinnedSectionListView;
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
import com.talrorel.student.home.bag.faq.ProblemExplainActivity;
import com.talrorel.student.home.bag.faq.ProblemExplainDetailActivity;
import com.talrorel.student.home.bag.folder.FolderActivity;
import com.talrorel.student.home.bag.mistakenote.TypeListActivity;
import com.talrorel.student.home.bag.studyplan.StudyPlanAddActivity;
import com.talrorel.student.home.bag.studyplan.StudyPlanEditActivity;
import com.talrorel.student.home.bag.studyplan.StudyPlanListActivity;
import com.talrorel.student.home.bag.typical.TypicalFavoriteActivity;
import com.talrorel.student.network.HttpUtilsHandler;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.studentBag.learnMethod.StudyMethodDetailActivity;
import com.lzy.okhttpserver.download.DownloadInfo;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;

import java.io.File;
import java.util.HashMap;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The study bag's tools against the backend stand-in: study methods, study plans, typical-question
 * favourites, problem explanations and teaching materials, each from the screen its caller opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BagJobTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend is started before proxying is switched on, so the first request of any test
        // already reaches a running server.
        Backend.start();
        Backend.proxy(true);
    }

    @AfterClass
    public static void stopBackend() {
        // Proxying is turned off before the server stops, so no request is routed to a stopped
        // backend.
        Backend.proxy(false);
        Backend.stop();
    }

    @Before
    public void login() {
        HandshakeRequest hello = new HandshakeRequest();
        hello.setGreeting(SecurityUtil.genClientGreeting());
        // The server greeting returned here feeds both the handshake code and the password
        // hashing, so this call must come before the login request is built.
        HandshakeResponse hr = service(IHandshake.class).hello(hello);
        // The key is generated on the client and mixed into the handshake code. It is set on the
        // returned session afterwards because login does not hand it back.
        String sessionKey = SecurityUtil.genSessionKey();
        LoginRequest req = new LoginRequest();
        req.setAppSrc(AppSrc.STUDENT);
        req.setMobile("13800000000");
        req.setHandshakeCode(SecurityUtil.genHandshakeCode(hr.getServerGreeting(), sessionKey));
        req.setPassword(SecurityUtil.genClientPassword("PASSWORD_PLACEHOLDER", hr.getServerGreeting()));
        Session session = service(IAccount.class).login(req);
        session.setMd5key(sessionKey);
        // Screens read the session from this singleton, so the login must finish before any
        // activity is opened.
        StudentDataManager.getInstance().setSession(session);
    }

    private static <T> T service(Class<T> api) {
        // A new SDK proxy is built per call on the app's own HTTP handler with the account
        // options, so test calls travel the same transport as the screens.
        return new TalrorelServiceBuilder<T>(api).handler(HttpUtilsHandler.getInstance(AccountManager.httpOption))
                .baseUrl("http://api.service.example/api_common").build();
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is fixed once, so the 15 s bound covers all the condition checks together
        // rather than each one.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs callbacks already posted by background threads, so a condition
            // that is already met returns without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The check comes before the sleep, so a condition still false past the deadline fails
            // at once instead of waiting another 50 ms.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume, so each screen's first load has already been
        // requested when it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ListView list(Activity activity, int id) {
        // Item clicks and the adapter live on the inner ListView, not on the pull-to-refresh
        // wrapper.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The list's own rows, without the pull-to-refresh header. */
    private static ListAdapter items(ListView list) {
        // The cast holds only for lists with the header added. Click positions therefore start at
        // 1 for the first data row, while indexes into this adapter start at 0.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The store's rows of the table whose key holds the value. */
    private static List<Map<String, Object>> rows(String table, String key, Object value) {
        // The returned maps are the store's own rows, so assertions made later on them see changes
        // the screens make.
        return Backend.store().where(table, key, value);
    }

    /** Presses the confirm dialog's right (OK) button. */
    private static void confirm() {
        // Idling first lets the dialog raised by the preceding click be shown and registered as
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
    }

    @Test
    public void studyMethodSearchedFilteredFavouritedAndFoundInTheBag() throws Exception {
        // Opened with the "found" origin, the screen lists all three seeded methods, not only
        // favourites.
        final Activity methods = open(StudyMethodListActivity.class, new Intent().putExtra("comeFrom", "found"));
        final ListView rows = list(methods, R.id.listView);
        waitFor(() -> items(rows).getCount() == 3);
        ((EditText) methods.findViewById(R.id.editViewSearch)).setText("单词");
        // Searching narrows the list to one row. The delete icon clears the search, and the full
        // three rows come back.
        methods.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> items(rows).getCount() == 1);
        methods.findViewById(R.id.imageViewDelete).performClick();
        waitFor(() -> items(rows).getCount() == 3);
        // the type filter: the type list answers with the chosen name
        methods.findViewById(R.id.sift).performClick();
        // Reading the started intent also removes it from the queue, so it is kept and reused when
        // the result is delivered below.
        Intent sift = shadowOf(methods).getNextStartedActivityForResult().intent;
        assertEquals("com.talrorel.student.home.bag.mistakenote.TypeListActivity", sift.getComponent().getClassName());
        // the type list itself (filter mode) answers the tapped type
        Activity types = open(TypeListActivity.class, sift);
        final ListView typeList = (ListView) types.findViewById(R.id.listView);
        waitFor(() -> typeList.getAdapter().getCount() > 1);
        // The wanted type is located by its text, so the test does not depend on the order of
        // types in the list.
        int english = 0;
        while (!"英语".equals(typeList.getAdapter().getItem(english))) {
            english++;
        }
        typeList.performItemClick(null, english, english);
        assertEquals("英语", shadowOf(types).getResultIntent().getStringExtra("name"));
        // The two activities are not linked under Robolectric, so the type list's answer is
        // delivered to the list screen by hand. The list then reloads filtered to one row.
        shadowOf(methods).receiveResult(sift, Activity.RESULT_OK, new Intent().putExtra("name", "英语"));
        waitFor(() -> items(rows).getCount() == 1);

        // Position 1 is the first data row, because position 0 is the pull-to-refresh header.
        rows.performItemClick(null, 1, 1);
        final Activity detail = open(StudyMethodDetailActivity.class, shadowOf(methods).getNextStartedActivity());
        // Both labels are awaited because the detail loads asynchronously, and the favourite label
        // reads its initial state until the answer arrives.
        waitFor(() -> "收藏".equals(text(detail, R.id.fav)) && "单词记忆法".equals(text(detail, R.id.name)));
        detail.findViewById(R.id.fav).performClick();
        waitFor(() -> "取消收藏".equals(text(detail, R.id.fav)));
        // Exactly one favourite row now exists for share 2, the method that survived the filter.
        assertEquals(1, rows("studyShareFavs", "shareId", 2).size());
        // The share button is only clicked here; no outcome of it is checked.
        detail.findViewById(R.id.share).performClick();

        // the bag's tile lists only the favourites; the method opens favourited
        Activity bag = open(StudyMethodListActivity.class, new Intent().putExtra("data", "bag"));
        final ListView favs = list(bag, R.id.listView);
        waitFor(() -> items(favs).getCount() == 1);
        favs.performItemClick(null, 1, 1);
        final Activity again = open(StudyMethodDetailActivity.class, shadowOf(bag).getNextStartedActivity());
        waitFor(() -> "取消收藏".equals(text(again, R.id.fav)) && "单词记忆法".equals(text(again, R.id.name)));
    }

    @Test
    public void planFromANoteAddedCompletedAndStopped() throws Exception {
        // The note and its page are inserted directly into the store under user 1, the same user
        // whose plans are looked up after saving.
        Map<String, Object> note = new HashMap<>();
        note.put("id", 9070);
        note.put("userId", 1);
        note.put("title", "数学笔记");
        Backend.store().rows("studyNotes").add(note);
        Map<String, Object> page = new HashMap<>();
        page.put("id", 9071);
        page.put("studyNoteID", 9070);
        page.put("title", "分数加法");
        Backend.store().rows("studyPages").add(page);

        // the plan of the note's page: title, repeat mode from the type list, today as start and end
        final StudyPlanAddActivity add = open(StudyPlanAddActivity.class,
                new Intent().putExtra("plantype", 21).putExtra("targetid", "9071"));
        ((EditText) add.findViewById(R.id.name)).setText("复习分数加法");
        add.findViewById(R.id.repeatmode).performClick();
        Intent repeat = shadowOf(add).getNextStartedActivityForResult().intent;
        // The repeat-mode result carries both the chosen name and its position 0, and is delivered
        // by hand because the type list is never actually opened.
        shadowOf(add).receiveResult(repeat, Activity.RESULT_OK, new Intent().putExtra("name", "每天").putExtra("position", 0));
        // Each date field raises a DatePickerDialog, and pressing its positive button keeps the
        // preset date, so start and end are both today.
        for (int id : new int[]{R.id.starttime, R.id.endtime}) {
            add.findViewById(id).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        }
        add.findViewById(R.id.save).performClick();
        // Saving posts the plan and then finishes the screen, so finishing marks the moment the
        // request has succeeded.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The first plan row of user 1 is kept as a live map, so the completion and stop made
        // later show up on it directly.
        final Map<String, Object> plan = rows("plans", "userId", 1).get(0);
        assertEquals(21, plan.get("plantype"));
        assertEquals("9071", plan.get("targetID"));

        // the plan list: one study-note plan today; "搞定" completes it
        final StudyPlanListActivity plans = open(StudyPlanListActivity.class, new Intent());
        final PinnedSectionListView sections = (PinnedSectionListView) plans.findViewById(android.R.id.list);
        // Both the study-note counter and the adapter total of 1 + 6 entries are awaited, because
        // the counter and the list fill in separately.
        waitFor(() -> "1".equals(text(plans, R.id.studynote_No)) && sections.getAdapter().getCount() == 1 + 6);
        // Position 2 holds the plan's row. A view built by the adapter is wired to the adapter's
        // click handling, so its status label can be clicked.
        View row = sections.getAdapter().getView(2, null, sections);
        assertEquals("复习分数加法", ((TextView) row.findViewById(R.id.title)).getText().toString());
        final TextView status = (TextView) row.findViewById(R.id.status);
        assertEquals("搞定", status.getText().toString());
        status.performClick();
        waitFor(() -> "已搞定".equals(status.getText().toString()));
        // Completing adds today to the plan's completedDays, giving one entry.
        assertEquals(1, ((List<?>) plan.get("completedDays")).size());

        // stopping it on the edit screen
        plans.findViewById(R.id.edit).performClick();
        // The edit screen is opened with the same intent the list started for a result.
        final StudyPlanEditActivity edit = open(StudyPlanEditActivity.class, shadowOf(plans).getNextStartedActivityForResult().intent);
        final PinnedSectionListView editList = (PinnedSectionListView) edit.findViewById(android.R.id.list);
        waitFor(() -> editList.getAdapter().getCount() == 6);
        // On the edit list the plan's row sits at position 1, and its toggle offers to stop a
        // running plan.
        final TextView toggle = (TextView) editList.getAdapter().getView(1, null, editList).findViewById(R.id.status);
        assertEquals("终止", toggle.getText().toString());
        toggle.performClick();
        waitFor(() -> "启动".equals(toggle.getText().toString()));
        // Stopping writes status 0 onto the stored plan row.
        assertEquals(0, plan.get("status"));
        // The static flag tells the plan list to reload when shown again. Being static, it stays
        // set for later tests in the same process.
        assertTrue(StudyPlanListActivity.needRefresh);
    }

    @Test
    public void planWithoutRepeatModeIsRefusedByTheScreen() throws Exception {
        // Without extras and without a repeat mode, saving is refused on the screen itself, so a
        // toast appears and no plan row is written.
        StudyPlanAddActivity add = open(StudyPlanAddActivity.class, new Intent());
        ((EditText) add.findViewById(R.id.name)).setText("背单词");
        add.findViewById(R.id.save).performClick();
        assertEquals("请选择重复方式", ShadowToast.getTextOfLatestToast());
        assertTrue(rows("plans", "title", "背单词").isEmpty());
    }

    @Test
    public void typicalFavouriteRemoved() throws Exception {
        final Activity favs = open(TypicalFavoriteActivity.class, new Intent());
        final ListView rows = list(favs, R.id.listView);
        waitFor(() -> items(rows).getCount() == 1);
        // The long-click listener is called directly with a null view and position 1, the first
        // data row after the header.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        confirm();
        // Once the only favourite is removed, the list is empty and the screen shows its
        // empty-state image.
        waitFor(() -> favs.findViewById(R.id.iv_oh_no).getVisibility() == View.VISIBLE);
        assertTrue(rows("faqFavs", "userId", 1).isEmpty());
    }

    @Test
    public void problemExplanationSearchedAndDeleted() throws Exception {
        final Activity explains = open(ProblemExplainActivity.class, new Intent().putExtra("data", "bag"));
        final ListView rows = list(explains, R.id.listView);
        // The bag mode lists the two seeded explanations. The search below narrows them to one.
        waitFor(() -> items(rows).getCount() == 2);
        ((EditText) explains.findViewById(R.id.editViewSearch)).setText("勾股");
        explains.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> items(rows).getCount() == 1);
        // a tap opens the answered question with its answer
        rows.performItemClick(items(rows).getView(0, null, rows), 1, 1);
        final Activity detail = open(ProblemExplainDetailActivity.class, shadowOf(explains).getNextStartedActivity());
        waitFor(() -> text(detail, R.id.tv_answer_info).length() > 0);
        assertEquals("勾股定理怎么证明？", text(detail, R.id.questionTitle));
        assertEquals("用四个直角三角形拼出正方形，比较面积。", text(detail, R.id.tv_answer_info));
        // Deleting the searched row reloads the list without the filter, so the two seeded rows
        // drop to the single remaining one, whose title is checked below.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        confirm();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && items(rows).getCount() == 1
                && "一元二次方程的解法".equals(((TextView) items(rows).getView(0, null, rows).findViewById(R.id.recommendTitle)).getText().toString()));
        // The deleted explanation, id 2, is gone from the store.
        assertNull(Backend.store().find("answerBag", 2));
    }

    @Test
    public void materialFavouritedUnfavouritedAndDownloaded() throws Exception {
        Map<String, Object> share = new HashMap<>();
        share.put("id", 9050);
        share.put("toolId", 1);
        share.put("classId", 101034);
        share.put("userId", 2);
        // The share of tool 1 in class 101034 by user 2 gives the folder list its single row.
        Backend.store().rows("aidShares").add(share);
        final Activity folder = open(FolderActivity.class, new Intent().putExtra("from", "courseMain").putExtra("classId", 101034));
        final ListView rows = list(folder, R.id.lv_listView);
        waitFor(() -> items(rows).getCount() == 1);

        // The same operate icon toggles the favourite. The first click adds user 1's favourite
        // row, and the second removes it.
        items(rows).getView(0, null, rows).findViewById(R.id.iv_folder_operate).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()) && items(rows).getCount() == 1);
        assertEquals(1, rows("aidFavs", "userId", 1).size());
        items(rows).getView(0, null, rows).findViewById(R.id.iv_folder_operate).performClick();
        waitFor(() -> rows("aidFavs", "userId", 1).isEmpty());

        // This icon starts a download of the row's file through the download service.
        items(rows).getView(0, null, rows).findViewById(R.id.iv_folder_delete).performClick();
        // The task is looked up right after the click, so the click must register it with the
        // download manager before returning.
        final DownloadInfo task = DownloadService.getDownloadManager(folder).getTaskByUrl("http://files.example/99.pdf");
        // The download runs on its own threads, so its state is polled until it reports finished.
        waitFor(() -> task.getState() == DownloadManager.FINISH);
        // The finished file on disk is 20480 bytes long.
        assertEquals(20480, new File(task.getTargetPath()).length());
    }
}
