/*
 * Drives the student profile screens end to end under Robolectric, against a local backend that is
 * started once per class with its proxy turned on. Before each test a newly registered, logged-in
 * student is set up, and the record returned for that student is kept in user so that assertions
 * can read the saved fields from it. Helpers act the way a user would: openProfile waits until the
 * stored nickname has loaded, pick drags the popup wheels, input fills a dialog, and save presses
 * the title-bar action and waits for the screen to finish. All waiting goes through await, which
 * runs the main looper until a condition holds or 20 seconds pass.
 */
package com.talrorel.student.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.isseiaoki.simplecropview.CropImageView;
import com.talrorel.backend.Backend;
import com.talrorel.student.R;
import com.talrorel.student.account.Screens;
import com.talrorel.student.common.Db;
import com.talrorel.student.common.SelectPictureActivity;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.pickimage.CropPictureActivity;
import com.talrorel.student.common.widget.wheelView.WheelView;
import com.talrorel.student.home.me.ChooseSchoolActivity;
import com.talrorel.student.home.me.ProfileActivity;
import com.talrorel.student.vender.common.IoUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile job from its screens against the backend stand-in (the proxy): a student who has
 * just registered and logged in edits the profile, picks and uploads an avatar, saves, and reopens.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProfileJobTest {

    /**
     * Appended to a fixed prefix so that each test registers a different mobile number; being
     * static, it keeps counting across the instances JUnit creates for the tests of this class.
     */
    private static int mobiles = 0;
    private Application app;
    /**
     * Registration fills this in, and after a save the tests read nicknm, gndr, stdntClass,
     * ggrphyCd, schoolId, schoolNm and avatar from it to see what the backend stored.
     */
    private Map<String, Object> user;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The server has to be running before the proxy is switched on; stopBackend undoes the two
        // steps in reverse order.
        Backend.start();
        Backend.proxy(true);
    }

    @AfterClass
    public static void stopBackend() {
        Backend.proxy(false);
        Backend.stop();
    }

    /** A new student, logged in and stored as LoginActivity stores it; the area list and database as the start leaves them. */
    @Before
    public void loggedInStudent() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the Api client as the start makes it, now that the stand-in's certificate is trusted
        new ApiClient();
        // With the counter at 0 this is 13700000000 (11 digits); at 10 it becomes 137000000010,
        // because the counter is appended rather than added.
        String mobile = "1370000000" + mobiles++;
        user = Screens.registeredStudent(mobile);
        StudentDataManager.getInstance().loadAreaList();
        // The area list arrives in the background, so the test waits for provinces to exist before
        // any address picker needs rows to drag.
        await(() -> !StudentDataManager.getInstance().getProvinces().isEmpty());
        // The parent directory of the database path, with a trailing slash, serves as the target
        // directory for the bundled database file.
        IoUtils.copyAssetDatabase(app, app.getDatabasePath(Db.NAME).getParent() + "/");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is fixed once, so the 20 s limit covers the whole wait and does not reset
        // on each pass.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop; a condition that is already
                // true returns at once without idling.
                fail("timed out");
            }
            // Runs the callbacks posted to the main thread, such as response handlers, and the
            // sleep gives background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private ProfileActivity openProfile() throws InterruptedException {
        // setup() takes the activity through create, start and resume; a non-empty nickname shows
        // that the student's stored profile has been loaded into the screen.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)).setup().get();
        await(() -> text(profile, R.id.register_nickname_text).length() > 0);
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Drags the wheel up by the given number of rows, as a finger would. */
    private static void drag(View content, int wheelId, int rows) {
        WheelView wheel = (WheelView) content.findViewById(wheelId);
        // One row is 32 scaled pixels: at a scaledDensity of 1.0 a drag of 2 rows moves from y 500
        // to 500 - 64 - 1 = 435, one pixel past the second row boundary.
        float step = wheel.getResources().getDisplayMetrics().scaledDensity * 32;
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp, so the wheel sees a drag with no elapsed time
        // between down, move and up.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 500 - rows * step - 1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 500 - rows * step - 1, 0));
    }

    /** Opens the row's picker, drags its two or three wheels and confirms. */
    private void pick(ProfileActivity profile, int rowId, int[] wheels, int... rows) {
        profile.findViewById(rowId).performClick();
        // The row click shows its picker in a PopupWindow, and the latest one is the picker that
        // was just opened.
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        // Counts are applied to wheels in order, so wheels must have at least as many entries as
        // rows; AREA with 2, 0, 0 moves only the province wheel.
        for (int i = 0; i < rows.length; i++) {
            drag(content, wheels[i], rows[i]);
        }
        content.findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * Wheel ids in the order pick applies its row counts: stage then step for the grade, and
     * province, city, district for the area.
     */
    private static final int[] GRADE = {R.id.wv_stage, R.id.wv_step};
    private static final int[] AREA = {R.id.id_province, R.id.id_city, R.id.id_district};

    /** The input dialog the row opened: types the text and confirms. */
    private static DialogFragment input(ProfileActivity profile, int rowId, String text) {
        profile.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        // The last DialogFragment in the manager's list is kept, so the row must have opened one;
        // otherwise dialog stays null.
        for (android.app.Fragment f : profile.getFragmentManager().getFragments()) {
            dialog = f instanceof DialogFragment ? (DialogFragment) f : dialog;
        }
        ((EditText) dialog.getDialog().findViewById(R.id.etMessage)).setText(text);
        dialog.getDialog().findViewById(R.id.right_button).performClick();
        // Idling after the confirm lets the dialog's handling run, including any toast, before the
        // caller checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
        // Returned so that callers can check whether a refused input left the dialog open.
        return dialog;
    }

    private void save(ProfileActivity profile) throws InterruptedException {
        profile.findViewById(R.id.tv_right).performClick();
        // A save that validation refuses never finishes the activity, so here it would end in the
        // 20 s timeout.
        await(profile::isFinishing);
    }

    @Test
    public void editedProfileIsSavedAndShownAgain() throws Exception {
        ProfileActivity profile = openProfile();
        input(profile, R.id.register_nickname_layout, "小华");
        ((RadioButton) profile.findViewById(R.id.rbtn_female)).performClick();
        // One row down on each grade wheel gives the grade text checked below, which is saved as
        // stdntClass 12.
        pick(profile, R.id.register_grade_layout, GRADE, 1, 1);
        // provinces 内蒙古自治区, 上海市, 湖北省; 湖北省's first city and its first district
        pick(profile, R.id.register_address_layout, AREA, 2, 0, 0);
        assertEquals("初中二年级", text(profile, R.id.register_grade_text));
        assertEquals("湖北省 武汉市 硚口区", text(profile, R.id.register_address_text));

        profile.findViewById(R.id.register_school_layout).performClick();
        Intent chooseIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The school picker receives the district code of the chosen area, 420104.
        assertEquals("420104", chooseIntent.getStringExtra("aroundid"));
        ChooseSchoolActivity choose = Robolectric.buildActivity(ChooseSchoolActivity.class, chooseIntent).setup().get();
        ListView schools = ((PullToRefreshListView) choose.findViewById(R.id.ptrlv_school)).getRefreshableView();
        // The list has a header row, so its adapter is a HeaderViewListAdapter, and the count of
        // schools is taken from the adapter it wraps.
        await(() -> schools.getAdapter() != null
                && ((HeaderViewListAdapter) schools.getAdapter()).getWrappedAdapter().getCount() == 3);
        // a search narrows the list; clearing the box shows every school again
        EditText search = (EditText) choose.findViewById(R.id.et_school);
        search.setText("汉江");
        await(() -> ((HeaderViewListAdapter) schools.getAdapter()).getWrappedAdapter().getCount() == 1);
        search.setText("");
        await(() -> ((HeaderViewListAdapter) schools.getAdapter()).getWrappedAdapter().getCount() == 3);
        int position = 1; // after the pull-to-refresh header row
        // Rows are searched by title rather than at a fixed position, so the test does not depend
        // on the order in which schools are listed.
        while (!"汉江中学".equals(((TextView) schools.getAdapter().getView(position, null, schools)
                .findViewById(R.id.school_title_text)).getText().toString())) {
            position++;
        }
        shadowOf(schools).performItemClick(position);
        assertTrue(choose.isFinishing());
        // Robolectric does not pass results between activities built separately, so the picker's
        // result intent is handed to the profile by hand.
        shadowOf(profile).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        save(profile);

        assertEquals("小华", user.get("nicknm"));
        assertEquals("FEMALE", user.get("gndr"));
        assertEquals(12, ((Number) user.get("stdntClass")).intValue());
        assertEquals("420104", user.get("ggrphyCd"));
        assertEquals(3, ((Number) user.get("schoolId")).intValue());
        assertEquals("汉江中学", user.get("schoolNm"));

        // A fresh profile screen loads everything from the backend again, which shows that the
        // values were stored and not just kept on screen.
        ProfileActivity reopened = openProfile();
        assertEquals("小华", text(reopened, R.id.register_nickname_text));
        assertTrue(((RadioButton) reopened.findViewById(R.id.rbtn_female)).isChecked());
        assertEquals("初中二年级", text(reopened, R.id.register_grade_text));
        assertEquals("湖北省 武汉市 硚口区", text(reopened, R.id.register_address_text));
        assertEquals("汉江中学", text(reopened, R.id.register_school_text));
    }

    @Test
    public void theSchoolListGoesOnAtItsEndAndASearchWithNoSchoolListsNone() throws Exception {
        // 15 more schools in 上海市: with its first one that is 16, more than a page of 15
        java.lang.reflect.Method insert = Class.forName("com.talrorel.backend.Store").getDeclaredMethod("insert", String.class, Map.class);
        insert.setAccessible(true);
        // i runs from 2 to 16, which is 15 inserts, all under code 310000, the same aroundid the
        // picker is opened with.
        for (int i = 2; i <= 16; i++) {
            Map<String, Object> school = new java.util.HashMap<>();
            school.put("schoolNm", "上海第" + i + "中学");
            school.put("ggrphyCd", "310000");
            insert.invoke(Backend.store(), "schools", school);
        }
        ChooseSchoolActivity choose = Robolectric.buildActivity(ChooseSchoolActivity.class,
                new Intent(app, ChooseSchoolActivity.class).putExtra("aroundid", "310000")).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) choose.findViewById(R.id.ptrlv_school);
        ListView schools = pull.getRefreshableView();
        // The first request returns a single page of 15 of the 16 schools.
        await(() -> schools.getAdapter() != null
                && ((HeaderViewListAdapter) schools.getAdapter()).getWrappedAdapter().getCount() == 15);
        // the pull at the list's end brings the next page under the first
        choose.onPullUpToRefresh(pull);
        // The pull is triggered by calling the callback directly; the second page adds the
        // remaining school, for 16 in total.
        await(() -> ((HeaderViewListAdapter) schools.getAdapter()).getWrappedAdapter().getCount() == 16);
        ((EditText) choose.findViewById(R.id.et_school)).setText("汉江");
        // The search text matches no school in this area, and the list ends up empty instead of
        // keeping the earlier rows.
        await(() -> ((HeaderViewListAdapter) schools.getAdapter()).getWrappedAdapter().getCount() == 0);
    }

    /** The device's gallery: one picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is registered; static because Robolectric creates
         * the provider instance itself.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query, whatever its uri or selection, gets one row whose DATA column holds
            // path, so the gallery appears to hold this single picture.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a JPEG, matching the file written by the test.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void avatarIsCroppedUploadedAndItsUrlSaved() throws Exception {
        File picture = new File(app.getCacheDir(), "photo.jpg");
        // A 300 by 200 solid-colour bitmap, saved as JPEG at quality 90, is the only picture in
        // the gallery.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2a9df4);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.path = picture.getPath();
        // Registered under the MediaStore authority, so media queries made by the picture screens
        // reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The permissions are granted beforehand, so the screens that check them can go on without
        // a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.iv_avatar).performClick();
        Intent selectIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        SelectPictureActivity select = Robolectric.buildActivity(SelectPictureActivity.class, selectIntent).setup().get();
        GridView grid = (GridView) select.findViewById(R.id.gridview);
        // the first cell, the camera's, shows its picture (one the loader decoded, not its failure picture)
        ImageView camera = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_image);
        await(() -> camera.getDrawable() != null && shadowOf(camera.getDrawable()).getCreatedFromResId() == -1);
        // Cell 0 is the camera, so cell 1 is the gallery's one picture.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_image).performClick();
        select.findViewById(R.id.rl_right).performClick();

        Intent cropIntent = shadowOf(select).getNextStartedActivityForResult().intent;
        CropPictureActivity crop = Robolectric.buildActivity(CropPictureActivity.class, cropIntent).setup().get();
        CropImageView cropView = (CropImageView) crop.findViewById(R.id.cropImageView);
        await(() -> cropView.getImageBitmap() != null);
        crop.findViewById(R.id.buttonDone).performClick();
        // The crop result is written in the background; the test waits until the next screen, the
        // preview, has been started.
        await(() -> shadowOf(crop).peekNextStartedActivityForResult() != null);
        Intent preview = shadowOf(crop).getNextStartedActivityForResult().intent;
        // The preview is answered with its own data uri, as if accepted; the results are then
        // passed back up through crop and select to the profile.
        shadowOf(crop).receiveResult(preview, Activity.RESULT_OK, new Intent().setData(preview.getData()));
        shadowOf(select).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        Intent picked = shadowOf(select).getResultIntent();
        shadowOf(profile).receiveResult(selectIntent, Activity.RESULT_OK, picked);

        // A row in the files table shows that the upload reached the backend.
        await(() -> !Backend.store().rows("files").isEmpty());
        // A grade is picked because a save without one is refused, as
        // refusedInputsAreToldAndNothingIsSent shows.
        pick(profile, R.id.register_grade_layout, GRADE, 0, 3);
        save(profile);

        // The bytes of the file the picker returned are compared with the bytes served at the
        // saved avatar URL.
        byte[] uploaded = Files.readAllBytes(new File(picked.getStringExtra("intent_picture_path")).toPath());
        String url = (String) user.get("avatar");
        assertTrue(url, url.startsWith("http://img.learning.example/"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(uploaded, read(in));
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which stops the loop; with a 4096-byte buffer
        // it does not return 0 before then.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void refusedInputsAreToldAndNothingIsSent() throws Exception {
        ProfileActivity profile = openProfile();
        // A new student has no grade, so the save is refused with a toast and the screen stays
        // open.
        profile.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择年级", ShadowToast.getTextOfLatestToast());

        // The school picker needs an area first; the click only shows a toast and starts no
        // activity.
        profile.findViewById(R.id.register_school_layout).performClick();
        assertEquals("请先选择地区城市", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(profile).getNextStartedActivity());

        // An empty nickname is refused and the dialog stays open, so the test dismisses it itself.
        DialogFragment nickname = input(profile, R.id.register_nickname_layout, "");
        assertEquals("只能输入1-16个字", ShadowToast.getTextOfLatestToast());
        assertTrue(nickname.getDialog().isShowing());
        nickname.dismiss();

        // The hyphen makes this student number invalid, so it is refused and the row's text stays
        // empty.
        input(profile, R.id.register_studentno_layout, "ab-123");
        assertEquals("学号只能由字母和数字组成", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(profile, R.id.register_studentno_text));

        // None of the refused inputs reached the backend: the screen is still open and neither
        // field was saved.
        assertFalse(profile.isFinishing());
        assertNull(user.get("stdntClass"));
        assertNull(user.get("stdntNo"));
    }
}
