/*
 * Static helpers for UserInfoBean rows kept through an ORMLite Dao from the shared DBController
 * database. Every call looks up the Dao again and catches SQLException by printing it, so failed
 * reads come back as null and failed writes or deletes go unnoticed by the caller.
 */
package com.talrorel.student.database;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;

public class UserBeanController
{
	public static Dao<UserInfoBean, String> getDao() throws SQLException
	{
		return DBController.getInstance().getDB().getDao(UserInfoBean.class);
	}

	public static void addOrUpdate(UserInfoBean userBean)
	{
		try
		{
			UserBeanController.getDao().createOrUpdate(userBean);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public static void delete(String id)
	{
		try
		{
			UserBeanController.getDao().deleteById(id);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Gives null for a missing id and for a failed query alike.
	 */
	public static UserInfoBean queryById(String id)
	{
		UserInfoBean userBean = null;
		try
		{
			userBean = UserBeanController.getDao().queryForId(id);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		return userBean;
	}

	/**
	 * On a query failure the result is null, not an empty list.
	 */
	public static ArrayList<UserInfoBean> queryAll()
	{
		ArrayList<UserInfoBean> userBeanList = null;
		try
		{
			userBeanList = (ArrayList<UserInfoBean>) UserBeanController.getDao().queryForAll();
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		return userBeanList;
	}

	public static void addOrUpdate(ArrayList<UserInfoBean> userBeanList)
	{
		try
		{
			// Null or empty input is a no-op; if one save throws, the rest of the list is not
			// saved but rows already saved remain.
			if (userBeanList != null && userBeanList.size() > 0)
				for (UserInfoBean userBean : userBeanList)
					UserBeanController.getDao().createOrUpdate(userBean);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
}
