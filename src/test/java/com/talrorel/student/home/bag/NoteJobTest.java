/*
 * Exercises the study-notebook and mistake-notebook screens end to end under Robolectric, with
 * Backend answering requests and its store checked after each step. Before each test a new student
 * is registered under a fresh mobile. The helpers open activities from captured intents and read
 * list rows through the pull-to-refresh wrapper. They also return picture results as if
 * SelectPictureActivity had answered, and delete rows through the long-press popup and its
 * confirmation dialog. Asynchronous work is awaited by polling the main looper, never by fixed
 * waits.
 */
package com.talrorel.student.home.bag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshAdapterViewBase;
import com.talrorel.backend.Backend;
import com.talrorel.student.R;
import com.talrorel.student.account.Screens;
import com.talrorel.student.common.SelectPictureActivity;
import com.talrorel.student.home.bag.mistakenote.MistakeNoteAddActivity;
import com.talrorel.student.home.bag.mistakenote.MistakeNoteListActivity;
import com.talrorel.student.home.bag.mistakenote.MistakePageAddActivity;
import com.talrorel.student.home.bag.mistakenote.MistakePageAddAnswerActivity;
import com.talrorel.student.home.bag.mistakenote.MistakePageAddPreviewActivity;
import com.talrorel.student.home.bag.mistakenote.MistakePageDetailActivity;
import com.talrorel.student.home.bag.mistakenote.MistakePageListActivity;
import com.talrorel.student.home.bag.mistakenote.TypeListActivity;
import com.talrorel.student.home.bag.studynote.StudyNoteAddActivity;
import com.talrorel.student.home.bag.studynote.StudyNoteListActivity;
import com.talrorel.student.home.bag.studynote.StudyPageAddActivity;
import com.talrorel.student.home.bag.studynote.StudyPageDetailActivity;
import com.talrorel.student.home.bag.studynote.StudyPageListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The study bag's note jobs from their screens against the backend stand-in (the proxy): study
 * notebooks with their pages, and mistake notebooks with their entries.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NoteJobTest {

    /**
     * Static, so the count keeps rising across the separate instance JUnit creates for each test.
     */
    private static int mobiles = 0;
    /**
     * Id of the student registered for the current test. It is compared with the userId column of
     * store rows.
     */
    private Object userId;

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
        Backend.proxy(true);
    }

    @AfterClass
    public static void stopBackend() {
        Backend.proxy(false);
        Backend.stop();
    }

    /** A new student, registered and logged in, its session kept as LoginActivity keeps it. */
    @Before
    public void loggedInStudent() throws Exception {
        // Appends the counter to a ten-digit prefix, giving 13600000000, 13600000001 and so on.
        // From the tenth test on, the number grows to twelve digits.
        String mobile = "1360000000" + mobiles++;
        userId = Screens.registeredStudent(mobile).get("id");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 20 seconds of wall time. Between checks it idles the main looper so
        // posted responses run, then sleeps 20 ms. It fails the test on timeout.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Asserts the intent targets exactly this class, so a click that opened the wrong screen
        // fails here rather than later.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent clickFor(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Only activities started for a result are captured here. Screens started with a plain
        // startActivity are read with getNextStartedActivity instead.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static AdapterView<?> list(Activity activity) {
        // The list sits inside a pull-to-refresh widget, whose refreshable view is the actual
        // AdapterView.
        return ((PullToRefreshAdapterViewBase<?>) activity.findViewById(R.id.listView)).getRefreshableView();
    }

    /** The list's own adapter, inside the pull-to-refresh header's wrapper. */
    private static Adapter items(Activity activity) {
        Adapter adapter = list(activity).getAdapter();
        // Unwraps only when a header wrapper is present. Otherwise the adapter is returned as it
        // is, which may be null before the list is set up.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int rows(Activity activity) {
        // Returns -1 while no adapter is set, so an await for 0 rows holds until the list has
        // actually loaded.
        return items(activity) == null ? -1 : items(activity).getCount();
    }

    private static View row(Activity activity, int position) {
        // Builds a row view from the adapter instead of reading an on-screen child, so no layout
        // pass is needed.
        return items(activity).getView(position, null, list(activity));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a picture of the given colour on SelectPictureActivity, which answers with its path; waits for its upload. */
    private static void pickPicture(Activity activity, int buttonId, int color) throws Exception {
        // The files count is taken first so the await can see exactly one more upload arrive.
        int uploaded = files();
        answerPicture(activity, buttonId, color);
        await(() -> files() == uploaded + 1);
    }

    private static void answerPicture(Activity activity, int buttonId, int color) throws Exception {
        Intent select = clickFor(activity, buttonId);
        assertEquals(SelectPictureActivity.class.getName(), select.getComponent().getClassName());
        // A real 60 by 40 JPEG of one solid colour is written to the cache dir, giving the upload
        // actual bytes.
        File picture = File.createTempFile("picture", ".jpg", activity.getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK with the file's path in the intent_picture_path extra, as if the
        // picker had returned.
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("intent_picture_path", picture.getPath()));
    }

    /** Long-presses the row, chooses delete in the popup and confirms in the dialog. */
    private static void delete(Activity activity, View row, int layoutId) {
        row.findViewById(layoutId).performLongClick();
        // The popup is found through the application shadow. Its del item leads to the
        // confirmation dialog.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.del).performClick();
        // Idling lets the dialog fragment be added before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks left_button on each dialog fragment present, taking it as the confirm button.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).getDialog().findViewById(R.id.left_button).performClick();
            }
        }
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole body so its length can be compared with the stored filesize.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static int files() {
        // Each upload adds one row to the store's files table, so the row count tracks finished
        // uploads.
        return Backend.store().rows("files").size();
    }

    @Test
    public void studyNotebookGetsAPageWithTwoPhotosThatIsFoundEditedAndDeleted() throws Exception {
        StudyNoteListActivity notes = open(StudyNoteListActivity.class, new Intent(RuntimeEnvironment.getApplication(), StudyNoteListActivity.class));
        await(() -> rows(notes) == 0);
        Intent addIntent = clickFor(notes, R.id.add);
        StudyNoteAddActivity add = open(StudyNoteAddActivity.class, addIntent);
        AdapterView<?> grades = (AdapterView<?>) add.findViewById(R.id.gv_grade);
        // Grade item 7, the iv_up term choice and subject item 1 are expected to save class 12,
        // term 1 and 数学, as asserted below.
        grades.performItemClick(null, 7, 7);
        add.findViewById(R.id.iv_up).performClick();
        AdapterView<?> subjects = (AdapterView<?>) add.findViewById(R.id.gv_subject);
        subjects.performItemClick(null, 1, 1);
        add.findViewById(R.id.save).performClick();
        await(add::isFinishing);
        Map<String, Object> notebook = Backend.store().where("studyNotes", "userId", userId).get(0);
        assertEquals("数学", notebook.get("teacherSubject"));
        assertEquals("12", notebook.get("studentClass"));
        assertEquals("1", notebook.get("studentTerm"));

        // The add screen's RESULT_OK is delivered to the list by hand, after which one row is
        // expected.
        shadowOf(notes).receiveResult(addIntent, Activity.RESULT_OK, null);
        await(() -> rows(notes) == 1);
        row(notes, 0).findViewById(R.id.layout).performClick();
        Intent pagesIntent = shadowOf(notes).getNextStartedActivity();
        assertEquals("初中二年级", pagesIntent.getStringExtra("studentClassLocal"));
        assertEquals("上学期", pagesIntent.getStringExtra("studentTermLocal"));
        StudyPageListActivity pages = open(StudyPageListActivity.class, pagesIntent);
        await(() -> rows(pages) == 0);

        Intent pageAddIntent = clickFor(pages, R.id.add);
        StudyPageAddActivity pageAdd = open(StudyPageAddActivity.class, pageAddIntent);
        type(pageAdd, R.id.name, "分数加法");
        type(pageAdd, R.id.content, "先通分");
        pickPicture(pageAdd, R.id.img_add1, 0xff2a9df4);
        pickPicture(pageAdd, R.id.img_add1, 0xfff4a92a);
        // the screen has both uploads' answers
        await(() -> (int) ReflectionHelpers.getField(pageAdd, "uploadingCount") == 0);
        pageAdd.findViewById(R.id.save).performClick();
        await(pageAdd::isFinishing);
        Map<String, Object> page = Backend.store().where("studyPages", "studyNoteID", notebook.get("id")).get(0);
        assertEquals("分数加法", page.get("title"));
        // studyPhotos holds one URL per picture, joined by commas.
        String[] photos = ((String) page.get("studyPhotos")).split(",");
        assertEquals(2, photos.length);
        // Cutting the first 28 characters of the URL leaves the file key. The downloaded body must
        // be as long as the stored filesize.
        assertEquals(Backend.store().find("files", "key", photos[1].substring(28)).get("filesize"), fetch(photos[1]).length);

        shadowOf(pages).receiveResult(pageAddIntent, Activity.RESULT_OK, null);
        // Searching on text from the page content, not its title, must still find the page.
        type(pages, R.id.search_content, "通分");
        pages.findViewById(R.id.search).performClick();
        await(() -> rows(pages) == 1);
        assertEquals("分数加法", ((TextView) row(pages, 0).findViewById(R.id.title)).getText().toString());

        row(pages, 0).findViewById(R.id.layout_layout).performClick();
        StudyPageDetailActivity detail = open(StudyPageDetailActivity.class, shadowOf(pages).getNextStartedActivity());
        await(() -> text(detail, R.id.name).equals("分数加法"));
        assertEquals("初中二年级,数学", text(detail, R.id.subject));
        detail.findViewById(R.id.edit).performClick();
        type(detail, R.id.name, "异分母分数加法");
        // Edit is clicked twice: once before typing the new name and once to save it.
        detail.findViewById(R.id.edit).performClick();
        // The await rereads page, which the test expects the store to update in place.
        await(() -> "异分母分数加法".equals(page.get("title")));
        // Renaming must leave the photo list exactly as it was.
        assertEquals(String.join(",", photos), page.get("studyPhotos"));

        delete(pages, row(pages, 0), R.id.layout_layout);
        await(() -> rows(pages) == 0);
        // Deletion is soft: the row stays in the store with status "0".
        assertEquals("0", page.get("status"));
    }

    @Test
    public void mistakeEntryWithPhotoTypeAndAnswerIsSavedFilteredAndDeleted() throws Exception {
        MistakeNoteListActivity notes = open(MistakeNoteListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MistakeNoteListActivity.class));
        await(() -> rows(notes) == 0);
        Intent addIntent = clickFor(notes, R.id.add);
        MistakeNoteAddActivity add = open(MistakeNoteAddActivity.class, addIntent);
        ((AdapterView<?>) add.findViewById(R.id.gv_grade)).performItemClick(null, 3, 3);
        add.findViewById(R.id.iv_down).performClick();
        ((AdapterView<?>) add.findViewById(R.id.gv_subject)).performItemClick(null, 2, 2);
        // Grade item 3, iv_down and subject item 2 are expected to give 英语, which the entry screen
        // shows below.
        add.findViewById(R.id.save).performClick();
        await(add::isFinishing);
        shadowOf(notes).receiveResult(addIntent, Activity.RESULT_OK, null);
        await(() -> rows(notes) == 1);
        row(notes, 0).findViewById(R.id.layout).performClick();
        MistakePageListActivity pages = open(MistakePageListActivity.class, shadowOf(notes).getNextStartedActivity());
        await(() -> rows(pages) == 0);

        Intent pageAddIntent = clickFor(pages, R.id.add);
        MistakePageAddActivity pageAdd = open(MistakePageAddActivity.class, pageAddIntent);
        assertEquals("英语", text(pageAdd, R.id.subject));
        type(pageAdd, R.id.name, "时态填空");
        pickPicture(pageAdd, R.id.upload, 0xff4caf50);
        Intent typeIntent = clickFor(pageAdd, R.id.booktype);
        TypeListActivity types = open(TypeListActivity.class, typeIntent);
        assertEquals("题型", text(types, R.id.title));
        AdapterView<?> typeList = (AdapterView<?>) types.findViewById(R.id.listView);
        // populateItems makes the list create its child views, so performItemClick acts on a real
        // item.
        shadowOf(typeList).populateItems();
        typeList.performItemClick(null, 1, 1);
        // The type screen's own result intent is passed on, so the entry screen shows the chosen
        // type 练习册.
        shadowOf(pageAdd).receiveResult(typeIntent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("练习册", text(pageAdd, R.id.booktype));

        Intent answerIntent = clickFor(pageAdd, R.id.submit);
        MistakePageAddAnswerActivity answer = open(MistakePageAddAnswerActivity.class, answerIntent);
        type(answer, R.id.content, "has gone");
        pickPicture(answer, R.id.img_add1, 0xff9c27b0);
        Intent previewIntent = clickFor(answer, R.id.submit);
        MistakePageAddPreviewActivity preview = open(MistakePageAddPreviewActivity.class, previewIntent);
        assertEquals("时态填空", text(preview, R.id.name));
        assertEquals("has gone", text(preview, R.id.answer));
        preview.findViewById(R.id.save).performClick();
        await(preview::isFinishing);
        // Each screen in the chain is expected to finish once the next returns RESULT_OK: preview
        // to answer, then answer to entry.
        shadowOf(answer).receiveResult(previewIntent, Activity.RESULT_OK, null);
        assertTrue(answer.isFinishing());
        shadowOf(pageAdd).receiveResult(answerIntent, Activity.RESULT_OK, null);
        assertTrue(pageAdd.isFinishing());

        List<Map<String, Object>> saved = Backend.store().where("mistakePages", "userId", userId);
        assertEquals(1, saved.size());
        Map<String, Object> entry = saved.get(0);
        assertEquals("英语", entry.get("teacherSubject"));
        assertEquals("练习册", entry.get("bookType"));
        assertEquals("has gone", entry.get("answerContent"));
        assertTrue(((String) entry.get("mistakePhoto")).startsWith("http://img.learning.example/"));
        // One answer picture was picked, so answerPhotos holds a single URL.
        assertEquals(1, ((String) entry.get("answerPhotos")).split(",").length);

        shadowOf(pages).receiveResult(pageAddIntent, Activity.RESULT_OK, null);
        await(() -> rows(pages) == 1);
        pages.findViewById(R.id.type).performClick();
        AdapterView<?> filter = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        // Filter item 1 is expected to hide the entry. Item 2 brings it back and labels the type
        // button 练习册.
        filter.performItemClick(null, 1, 1);
        await(() -> rows(pages) == 0);
        pages.findViewById(R.id.type).performClick();
        // The popup is fetched again because each click on type shows a new one.
        filter = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        filter.performItemClick(null, 2, 2);
        await(() -> rows(pages) == 1);
        assertEquals("练习册", text(pages, R.id.type));

        row(pages, 0).findViewById(R.id.layout_layout).performClick();
        MistakePageDetailActivity detail = open(MistakePageDetailActivity.class, shadowOf(pages).getNextStartedActivity());
        await(() -> text(detail, R.id.name).equals("时态填空"));
        assertEquals("练习册", text(detail, R.id.booktype));
        detail.findViewById(R.id.edit).performClick();
        type(detail, R.id.answer, "has gone to");
        detail.findViewById(R.id.edit).performClick();
        await(() -> "has gone to".equals(entry.get("answerContent")));

        delete(pages, row(pages, 0), R.id.layout_layout);
        await(() -> rows(pages) == 0);
        assertEquals("0", entry.get("status"));
    }

    @Test
    public void theLongPressedMistakeEntryIsTheOneDeleted() throws Exception {
        // Two entries are put straight into the store under notebook 9300 with status 1, bypassing
        // the add screens.
        for (int i = 1; i <= 2; i++) {
            Map<String, Object> entry = new HashMap<>();
            entry.put("id", 9300 + i);
            entry.put("userId", userId);
            entry.put("mistakeNoteID", 9300);
            entry.put("title", "错题" + i);
            entry.put("status", 1);
            Backend.store().rows("mistakePages").add(entry);
        }
        MistakePageListActivity pages = open(MistakePageListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MistakePageListActivity.class)
                .putExtra("id", "9300").putExtra("title", "英语").putExtra("teacherSubject", "英语"));
        await(() -> rows(pages) == 2);
        // a long press left with cancel, then the other entry is deleted
        row(pages, 0).findViewById(R.id.layout_layout).performLongClick();
        // The cannel item closes the popup without deleting anything.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cannel).performClick();
        // Titles are read after the cancel, so the assertions name whichever entry each row
        // actually shows.
        String kept = ((TextView) row(pages, 0).findViewById(R.id.title)).getText().toString();
        String deleted = ((TextView) row(pages, 1).findViewById(R.id.title)).getText().toString();
        delete(pages, row(pages, 1), R.id.layout_layout);
        await(() -> rows(pages) == 1);
        // String.valueOf compares the status whether it is stored as a number or a string.
        assertEquals("0", String.valueOf(Backend.store().find("mistakePages", "title", deleted).get("status")));
        assertEquals("1", String.valueOf(Backend.store().find("mistakePages", "title", kept).get("status")));
    }

    @Test
    public void entriesWithoutTitleOrPhotoAreRefusedBeforeAnythingIsSent() throws Exception {
        // Opened directly with a notebook id. Only content is typed and no title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyPageAddActivity.class).putExtra("id", "1");
        StudyPageAddActivity pageAdd = open(StudyPageAddActivity.class, intent);
        type(pageAdd, R.id.content, "先通分");
        pageAdd.findViewById(R.id.save).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertFalse(pageAdd.isFinishing());

        intent = new Intent(RuntimeEnvironment.getApplication(), MistakePageAddActivity.class).putExtra("id", "1").putExtra("teacherSubject", "数学");
        MistakePageAddActivity mistakeAdd = open(MistakePageAddActivity.class, intent);
        type(mistakeAdd, R.id.name, "时态填空");
        mistakeAdd.findViewById(R.id.submit).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        // No started activity shows the refusal stopped the flow before the answer screen.
        assertNull(shadowOf(mistakeAdd).getNextStartedActivity());
        assertTrue(Backend.store().where("studyPages", "userId", userId).isEmpty());
        assertTrue(Backend.store().where("mistakePages", "userId", userId).isEmpty());

        // a page saved while its picked picture is still on its way up
        type(pageAdd, R.id.name, "分数加法");
        // The picture is answered but its upload is not awaited, so save is pressed while the
        // upload is still pending.
        int uploaded = files();
        answerPicture(pageAdd, R.id.img_add1, 0xff8bc34a);
        pageAdd.findViewById(R.id.save).performClick();
        assertEquals("图片正在上传，请稍候", ShadowToast.getTextOfLatestToast());
        // Even after the upload lands, no page exists, because the refused save sent nothing.
        await(() -> files() == uploaded + 1);
        assertTrue(Backend.store().where("studyPages", "userId", userId).isEmpty());
    }
}
