/*
 * Lazily created singleton that stores nothing itself: both setters forward to StudentDataManager,
 * which keeps the values in memory and in UserInfoPreferences, so reading them back goes through
 * StudentDataManager.
 */
package com.talrorel.student.xxjx.common;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.Student;

/**
 * 登录会话：交给StudentDataManager保存（内存中一份，UserInfoPreferences中持久化一份）
 */
public class UserSessionManager {

    private static UserSessionManager instance;

    public static synchronized UserSessionManager getInstance() {
        if (instance == null) {
            instance = new UserSessionManager();
        }
        return instance;
    }

    public void setSession(Session session) {
        StudentDataManager.getInstance().setSession(session);
    }

    public void setStudentUserInfo(Student student) {
        StudentDataManager.getInstance().setStudentUserInfo(student);
    }
}
