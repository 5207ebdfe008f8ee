/*
 * Checks that the database helper made the tb_user and tb_class tables, then round-trips rows
 * through the controllers. A second addOrUpdate with the same id replaces the name, and a deleted
 * class reads back as null.
 */
package com.talrorel.student.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.talrorel.student.common.database.ClassBean;
import com.talrorel.student.common.database.ClassBeanController;
import com.talrorel.student.common.database.DBController;
import com.talrorel.student.common.database.UserBeanController;
import com.talrorel.student.common.database.UserInfoBean;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The OrmLite helper creates the user and class tables; the controllers store and read rows.
 */
@RunWith(RobolectricTestRunner.class)
public class OrmTest {

    @Test
    public void helperCreatesTablesAndControllersRoundTrip() {
        Set<String> tables = new HashSet<String>();
        // sqlite_master lists every table in the database, and the names are gathered into a set.
        Cursor c = DBController.getInstance().getDB().getReadableDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"});
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        // The cursor is closed before the asserts, so a failing assert leaves nothing open.
        c.close();
        assertTrue(tables.contains("tb_user"));
        assertTrue(tables.contains("tb_class"));

        UserInfoBean user = new UserInfoBean();
        user.setId("11");
        user.setName("小明");
        user.setGenre(11);
        UserBeanController.addOrUpdate(user);
        user.setName("小明同学");
        // The id is still "11", so this updates the stored row instead of adding a second one.
        UserBeanController.addOrUpdate(user);
        assertEquals("小明同学", UserBeanController.queryById("11").getName());

        ClassBean cls = new ClassBean();
        cls.setId("5");
        cls.setName("初二数学班");
        ClassBeanController.addOrUpdate(cls);
        assertEquals("初二数学班", ClassBeanController.queryById("5").getName());
        ClassBeanController.delete("5");
        // After delete, queryById returns null rather than throwing.
        assertNull(ClassBeanController.queryById("5"));
    }
}
