/*
 * Runs two components under Robolectric with the Backend up for the class. The schedule fragment
 * is hosted in a plain FragmentActivity after a session is saved, then checked for its web view.
 * DownloadService is started with good, unsafe and missing intents and judged by the shadow
 * DownloadManager's queued requests and whether the service stopped itself.
 */
package com.talrorel.student.leftover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.talrorel.api.common.response.Session;
import com.talrorel.backend.Backend;
import com.talrorel.student.R;
import com.talrorel.student.common.DownloadService;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.home.study.schedule.CourseListFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The leftovers that nothing starts: the alternative study tab's timetable and the upgrade
 * download service.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftoverScreensTest {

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

    /** As the study tab shows it to a signed-in student. */
    @Test
    public void timetableOpensWithItsWeek() throws Exception {
        Session session = new Session();
        session.setUuid("6f1d3c0e2a8b4f5e9c7d1a2b3c4d5e01");
        // Saved before the fragment is created so it finds a signed-in session.
        UserInfoPreferences.getInstance().saveSession(session);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CourseListFragment fragment = CourseListFragment.newInstance(null, null);
        // commitNow attaches the fragment synchronously, so its view exists when the test
        // continues.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // A fixed pause and then a looper idle let work from background threads post back before
        // the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isAdded());
        assertNotNull(fragment.getView().findViewById(R.id.wv_schedule));
    }

    @Test
    public void upgradeDownloadIsQueuedOnlyInsideDownloads() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("uri", "http://www.learning.example/student.apk")
                .putExtra("filename", "student.apk").putExtra("version", "2.0");
        // startId 1; a valid uri, filename and version queue one request without the service
        // stopping.
        ServiceController<DownloadService> ok = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The request's description is built from the version extra.
        assertEquals("升级到版本2.0", shadowOf(shadowOf(dm).getRequest(0)).getDescription());
        assertTrue(!shadowOf(ok.get()).isStoppedBySelf());

        // A filename with a parent-directory segment makes the service stop itself without
        // queueing, so the count stays 1.
        start.putExtra("filename", "../student.apk");
        ServiceController<DownloadService> refused = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 2);
        assertTrue(shadowOf(refused.get()).isStoppedBySelf());
        assertEquals(1, shadowOf(dm).getRequestCount());

        // Android restarts the sticky service with no intent: it stops and queues nothing.
        DownloadService restarted = Robolectric.buildService(DownloadService.class).create().get();
        // Called directly because the controller cannot deliver a null intent.
        restarted.onStartCommand(null, 0, 3);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
        assertEquals(1, shadowOf(dm).getRequestCount());
    }
}
