/*
 * Static helpers that store and read UserInfoBean rows through an ORMLite DAO keyed by String,
 * taken from the shared DBController database on every call. Each helper catches SQLException,
 * prints the stack trace and then returns null or changes nothing, so callers never see a database
 * failure.
 */
package com.talrorel.student.common.database;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserBeanController {

    /**
     * The DAO is looked up again on each call instead of being held in a field.
     */
    public static Dao<UserInfoBean, String> getDao() throws SQLException {
        return DBController.getInstance()
                .getDB().getDao(UserInfoBean.class);
    }

    public static void addOrUpdate(UserInfoBean user) {
        try {
            getDao().createOrUpdate(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void delete(String objectId) {
        try {
            getDao().deleteById(objectId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static UserInfoBean queryById(String objectId) {
        UserInfoBean u = null;
        try {
            u = getDao().queryForId(objectId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return u;
    }

	public static ArrayList<UserInfoBean> queryAll() {
        ArrayList<UserInfoBean> users = null;
        try {
           List<UserInfoBean> tmps = getDao().queryForAll();
           // This cast holds only if queryForAll gives back an ArrayList; a ClassCastException
           // here is not caught.
           users= (ArrayList<UserInfoBean>) tmps;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return users;
    }

    public static void addOrUpdate(ArrayList<UserInfoBean> classList) {
        try {
            // A null or empty list writes nothing, and an exception on one item ends the loop with
            // the earlier items already saved.
            if (classList != null && classList.size() > 0) {
                for(UserInfoBean user:classList){
                    getDao().createOrUpdate(user);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
