/*
 * Static helpers that read, write, delete and flag XGCustomMessageData rows through ORMLite, keyed
 * by an int id. getDao creates the table if it is missing, so every helper works even before the
 * upgrade path has made the table. The delete and update helpers take column names and int values
 * from the caller and build a WHERE clause that joins equality tests with AND. SQLException is
 * caught, printed and turned into a null result or no change.
 */
package com.talrorel.student.common.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XGCustomMsgController {

	public static Dao<XGCustomMessageData, Integer> getDao() throws SQLException {
		// The table check runs before every operation and creates the table on first use.
		if (!DBController.getInstance().getDB()
				.getDao(XGCustomMessageData.class).isTableExists()) {
			TableUtils.createTableIfNotExists(DBController.getInstance()
					.getDB().getConnectionSource(), XGCustomMessageData.class);
		}
		return DBController.getInstance().getDB()
				.getDao(XGCustomMessageData.class);
	}

	public static void addOrUpdate(XGCustomMessageData offLinemsg) {
		try {
			getDao().createOrUpdate(offLinemsg);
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

	public static XGCustomMessageData queryById(int id) {
		XGCustomMessageData u = null;
		try {
			u = getDao().queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return u;
	}

	/**
	 * Each map key is a column name matched by equality; for example, a map holding one column
	 * mapped to 3 returns the rows whose column equals 3. The result is null on error.
	 */
	public static ArrayList<XGCustomMessageData> queryForFieldValues(
			Map<String, Object> fieldValues) {
		ArrayList<XGCustomMessageData> msgBeans = null;
		try {
			List<XGCustomMessageData> tmps = getDao().queryForFieldValues(
					fieldValues);
			msgBeans = (ArrayList<XGCustomMessageData>) tmps;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return msgBeans;
	}

	public static void deleteFieldValues(String class_field,
			int classId, String function_field, int function) {

		try {
			DeleteBuilder<XGCustomMessageData, Integer> deleteBuilder = getDao()
					.deleteBuilder();
			// A row is deleted only when it matches both columns; for example, classId 5 and
			// function 2 removes only rows that hold both values.
			deleteBuilder.where().eq(class_field, classId).and()
					.eq(function_field, function).prepare();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static void deleteFieldValuesForModule(String module_field,
			int module, String class_field,
			int classId, String function_field, int function) {

		try {
			DeleteBuilder<XGCustomMessageData, Integer> deleteBuilder = getDao()
					.deleteBuilder();
			// All three column tests must match for a row to be deleted.
			deleteBuilder.where().eq(module_field, module).and()
					.eq(class_field, classId).and().eq(function_field, function)
					.prepare();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public static void modifyValuesForModuls(String module_field,
			int module, String class_field,
			int classId, String function_field, int function) {

		try {
			UpdateBuilder<XGCustomMessageData, Integer> updateBuilder = getDao()
					.updateBuilder();
			// Sets the yellow column, which OrmDBHelper's version 3 step adds, to 1 on each row
			// that matches all three columns.
			updateBuilder.updateColumnValue("yellow", 1).where().eq(module_field, module).and()
					.eq(class_field, classId).and().eq(function_field, function)
					.prepare();
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public static ArrayList<XGCustomMessageData> queryAll() {
		ArrayList<XGCustomMessageData> users = null;
		try {
			List<XGCustomMessageData> tmps = getDao().queryForAll();
			// This cast holds only if queryForAll gives back an ArrayList; a ClassCastException
			// here is not caught.
			users = (ArrayList<XGCustomMessageData>) tmps;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return users;
	}

	public static void addOrUpdate(ArrayList<XGCustomMessageData> onLinemsg) {
		try {
			// A null or empty list writes nothing, and an exception on one item ends the loop with
			// the earlier items already saved.
			if (onLinemsg != null && onLinemsg.size() > 0) {
				for (XGCustomMessageData bean : onLinemsg) {
					getDao().createOrUpdate(bean);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
