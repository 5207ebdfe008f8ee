/*
 * Static helpers for ClassBean rows stored through an ORMLite Dao taken from the shared
 * DBController database. Each call fetches the Dao anew and catches SQLException by printing its
 * stack trace, so a database failure gives callers null from queries and no signal at all from
 * writes.
 */
package com.talrorel.student.database;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;

public class ClassBeanController
{
	public static Dao<ClassBean, String> getDao() throws SQLException
	{
		return DBController.getInstance().getDB().getDao(ClassBean.class);
	}

	public static void addOrUpdate(ClassBean userBean)
	{
		try
		{
			ClassBeanController.getDao().createOrUpdate(userBean);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public static void delete(String id)
	{
		try
		{
			ClassBeanController.getDao().deleteById(id);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns null both when no row has this id and when the query throws.
	 */
	public static ClassBean queryById(String id)
	{
		ClassBean userBean = null;
		try
		{
			userBean = ClassBeanController.getDao().queryForId(id);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		return userBean;
	}

	/**
	 * Returns null rather than an empty list if the query throws.
	 */
	public static ArrayList<ClassBean> queryAll()
	{
		ArrayList<ClassBean> userBeanList = null;
		try
		{
			userBeanList = (ArrayList<ClassBean>) ClassBeanController.getDao().queryForAll();
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		return userBeanList;
	}

	public static void addOrUpdate(ArrayList<ClassBean> userBeanList)
	{
		try
		{
			// A null or empty list does nothing; an exception part-way through stops the loop,
			// leaving earlier rows written and later ones skipped.
			if (userBeanList != null && userBeanList.size() > 0)
				for (ClassBean userBean : userBeanList)
					ClassBeanController.getDao().createOrUpdate(userBean);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
}
