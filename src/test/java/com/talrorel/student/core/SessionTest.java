/*
 * Checks that a session and student set on StudentDataManager come back after its singleton is
 * dropped, so they must have been stored. It also checks that clearSession removes the stored
 * copies too.
 */
package com.talrorel.student.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.Student;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The session kept by StudentDataManager (in memory) and UserInfoPreferences (on disk).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** What a restart of the application leaves: nothing in memory, only what was stored. */
    private static void restart() throws Exception {
        // The singleton is cleared through its private static field named instance, so the next
        // getInstance builds a fresh manager.
        Field instance = StudentDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void sessionSurvivesRestartAndLogoutClearsIt() throws Exception {
        Session session = new Session();
        session.setUuid("stdnt-uuid-1");
        session.setToken("token-1");
        Student student = new Student();
        student.setUuid("stdnt-uuid-1");
        StudentDataManager.getInstance().setSession(session);
        StudentDataManager.getInstance().setStudentUserInfo(student);

        restart();
        // Only the stored copy can supply these values after the reset.
        assertEquals("token-1", StudentDataManager.getInstance().getSession().getToken());
        assertEquals("stdnt-uuid-1", StudentDataManager.getInstance().getStudent().getUuid());

        StudentDataManager.getInstance().clearSession();
        // A second reset shows that clearSession also removed what was stored, not just the
        // in-memory values.
        restart();
        assertNull(StudentDataManager.getInstance().getSession());
        assertNull(StudentDataManager.getInstance().getStudent());
    }
}
