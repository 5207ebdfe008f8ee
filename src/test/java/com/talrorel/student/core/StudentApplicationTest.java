package com.talrorel.student.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.vender.api.ApiConfig;

import io.rong.imlib.ipc.RongExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the manifest names StudentApplication, and its onCreate sets up the services.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentApplicationTest {

    @Test
    public void manifestApplicationStartsItsServices() {
        // Robolectric creates the application named in the manifest and runs its onCreate before
        // the test.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof StudentApplication);
        // getInstance must return the very object Robolectric created.
        assertSame(app, StudentApplication.getInstance());
        // initServices ran in the main process: image loader and the legacy base URL are set up
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(ApiConfig.NORMAL_BASE_URL, ApiConfig.baseUrl);
        // RongIM's main-process branch ran (it registers the providers and the class message type)
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof RongExceptionHandler);
    }
}
