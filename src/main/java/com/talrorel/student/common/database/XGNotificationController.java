/*
 * Static helpers that read, write and delete XGNotificationData rows through ORMLite, keyed by an
 * int id. getDao creates the table first if it is missing. SQLException is caught, printed and
 * turned into a null result or no change.
 */
package com.talrorel.student.common.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XGNotificationController {
	
	public static Dao<XGNotificationData, Integer> getDao() throws SQLException {
		// The table check runs before every operation, so callers need not wait for onUpgrade to
		// create the table.
		if (!DBController.getInstance().getDB()
				.getDao(XGNotificationData.class).isTableExists()) {
			TableUtils.createTableIfNotExists(DBController.getInstance()
					.getDB().getConnectionSource(), XGNotificationData.class);
		}
		return DBController.getInstance().getDB()
				.getDao(XGNotificationData.class);
	}

	public static void addOrUpdate(XGNotificationData xgNotification) {
		try {
			getDao().createOrUpdate(xgNotification);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void delete(int id) {
		try {
			getDao().deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static XGNotificationData queryById(int id) {
		XGNotificationData u = null;
		try {
			u = getDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return u;
	}

	public static List<XGNotificationData> queryForFieldValues(
			Map<String, Object> fieldValues) {
		List<XGNotificationData> msgBeans = null;
		try {
			// The DAO's List is returned as it is, without the ArrayList cast that queryAll uses.
			// The result is null on error.
			msgBeans = getDao().queryForFieldValues(
					fieldValues);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return msgBeans;
	}


	public static ArrayList<XGNotificationData> queryAll() {
		ArrayList<XGNotificationData> users = null;
		try {
			List<XGNotificationData> tmps = getDao().queryForAll();
			// This cast holds only if queryForAll gives back an ArrayList; a ClassCastException
			// here is not caught.
			users = (ArrayList<XGNotificationData>) tmps;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return users;
	}

	public static void addOrUpdate(ArrayList<XGNotificationData> onLinemsg) {
		try {
			// A null or empty list writes nothing, and an exception on one item ends the loop with
			// the earlier items already saved.
			if (onLinemsg != null && onLinemsg.size() > 0) {
				for (XGNotificationData bean : onLinemsg) {
					getDao().createOrUpdate(bean);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
