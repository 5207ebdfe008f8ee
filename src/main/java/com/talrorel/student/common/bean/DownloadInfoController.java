/*
 * Static helpers that save, look up and delete DownloadInfoData rows through an ORMLite DAO taken
 * from the shared DBController database. Every operation first calls getDao, which creates the
 * table if it is missing, so callers need no setup step. SQL failures are printed and swallowed.
 * Writes and deletes then do nothing, and queries return null instead of a list.
 */
package com.talrorel.student.common.bean;

import com.talrorel.student.common.database.DBController;
import com.talrorel.student.common.database.DownloadInfoData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 文件下载信息工具类
 */
public class DownloadInfoController {
	
	/**
	 * Checks that the table exists before handing out the DAO, so no caller queries a table that
	 * was never created; createTableIfNotExists stays harmless if the table appears in between.
	 */
	public static Dao<DownloadInfoData, Integer> getDao() throws SQLException {
		boolean tExists = DBController.getInstance().getDB()
				.getDao(DownloadInfoData.class).isTableExists();
		if (!tExists) {
			TableUtils.createTableIfNotExists(DBController.getInstance()
					.getDB().getConnectionSource(), DownloadInfoData.class);
		}
		return DBController.getInstance().getDB().getDao(DownloadInfoData.class);
	}
	
	
	/**
	 * 功能：添加一个下载信息--或修改一个下载对象
	 * @param downloadInfo 下载信息
	 */
	public static void addOrUpdate(DownloadInfoData downloadInfo) {
		try {
			getDao().createOrUpdate(downloadInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 功能：按字段值查询下载文件信息
	 * @param map 字段名与值
	 * @return 查询结果，出错时为null
	 */
	public static ArrayList<DownloadInfoData> queryForFieldValues(
			Map<String, Object> map) {
		ArrayList<DownloadInfoData> downloadInfo = null;
		try {
			// The cast depends on the returned list being an ArrayList; a ClassCastException here
			// is not caught.
			downloadInfo = (ArrayList<DownloadInfoData>) getDao().queryForFieldValues(map);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return downloadInfo;
	}
	/**
	 * 功能：按字段值删除下载文件信息
	 * @param fieldName 字段名
	 * @param fileName 值
	 */
	public static void deleteFieldValues( String fieldName,
			String fileName) {
		try {
			Dao<DownloadInfoData, Integer> dao = getDao();
			DeleteBuilder<DownloadInfoData, Integer> deleteBuilder = dao
					.deleteBuilder();
			// Limits the delete to rows whose fieldName column equals the given value.
			deleteBuilder.where().eq(fieldName, fileName).prepare();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static ArrayList<DownloadInfoData> queryAll() {
		ArrayList<DownloadInfoData> downloadInfo = null;
		try {
			downloadInfo = (ArrayList<DownloadInfoData>) getDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return downloadInfo;
	}
	
	/**
	 * A null or empty list is ignored; an SQL error ends the loop, so earlier items stay saved and
	 * later ones are not written.
	 */
	public static void addOrUpdate(ArrayList<DownloadInfoData> downloadInfos) {
		try {
			if (downloadInfos != null && downloadInfos.size() > 0) {
				for (DownloadInfoData downloadInfoData : downloadInfos) {
					getDao().createOrUpdate(downloadInfoData);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
