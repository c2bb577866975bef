/*
 * Works on the one row of now_login_account_table whose id is DEFAULT_ID, which holds the current
 * account id, user name and password. insertOrThrow creates or replaces that row, updateMyProfile
 * rewrites its three fields, and getNowLoginBean reads it into a NowLoginBean. An update changes
 * nothing until an insert has created the row.
 */
package com.dalvofen.domanager.support.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dalvofen.domanager.bean.NowLoginBean;
import com.dalvofen.domanager.support.util.XLUtil;

public class NowLoginDBTask
{
	/**
	 * Key of the single row that every method here reads or writes.
	 */
	static int DEFAULT_ID = 110;
	static SQLiteDatabase getWsd()
	{
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
		return databaseHelper.getWritableDatabase();
	}
	
	static SQLiteDatabase getRsd()
	{
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
		return databaseHelper.getReadableDatabase();
	}
	
	public static int updateMyProfile(String acc_id, String username, String password)
	{
		ContentValues cv = new ContentValues();
        cv.put("account_id",acc_id);
        cv.put("user_name",username);
        cv.put("password",password);
		// Returns the number of rows changed: 1 once insertOrThrow has created row DEFAULT_ID, and
		// 0 before that.
		int c = getWsd().update("now_login_account_table", cv, "id=?", new String[]{""+DEFAULT_ID});
		XLUtil.logDebug("NowLoginDBTask updateMyProfile accountid="+acc_id+" username="+username);
		return c;
	}
	
	public static long insertOrThrow(String acc_id, String username, String password)
	{
		ContentValues cv = new ContentValues();
        cv.put("account_id",acc_id);
        cv.put("user_name",username);
        cv.put("password",password);
        cv.put("id",DEFAULT_ID);
		
		long c = 0;
		
		try
		{
			// CONFLICT_REPLACE replaces an existing row with the same id instead of failing, so
			// repeated logins keep one row. The nullColumnHack argument only matters for empty
			// ContentValues, and cv always holds four values here.
			c = getWsd().insertWithOnConflict("now_login_account_table", ""+DEFAULT_ID, cv, SQLiteDatabase.CONFLICT_REPLACE);
		}
		catch (SQLException e1)
		{
			// The exception is logged and not rethrown, so the caller gets 0; without an exception
			// c is the row id from insertWithOnConflict, or -1 if the insert failed.
			XLUtil.printStackTrace(e1);
		}
		
		XLUtil.logDebug("NowLoginDBTask insertOrThrow accountid="+acc_id+" username="+username);
		
		return c;
	}
	
	public static NowLoginBean getNowLoginBean()
	{
		NowLoginBean nowLoginBean = new NowLoginBean();
		String sql = "select * from now_login_account_table where id = "+DEFAULT_ID;
		Cursor c = getRsd().rawQuery(sql, null);
		// If no row exists, the bean is returned with none of its setters called.
		if(c.moveToNext())
		{
			nowLoginBean.setAccountID(c.getString(c.getColumnIndex("account_id")));
			nowLoginBean.setUserName(c.getString(c.getColumnIndex("user_name")));
			nowLoginBean.setPassWord(c.getString(c.getColumnIndex("password")));
		}
		c.close();
		XLUtil.logDebug("NowLoginDBTask getNowLoginBean rtn"+nowLoginBean);
		return nowLoginBean;
	}
}
