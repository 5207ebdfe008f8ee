package com.talrorel.student.common.database;

import com.talrorel.student.common.StudentApplication;

/**
 * 应用数据库（OrmDBHelper）的唯一入口
 */
public class DBController {

    private static DBController instance;

    private OrmDBHelper db;

    private DBController() {
        db = new OrmDBHelper(StudentApplication.getAppContext());
    }

    public static synchronized DBController getInstance() {
        if (instance == null) {
            instance = new DBController();
        }
        return instance;
    }

    public OrmDBHelper getDB() {
        return db;
    }
}
