/*
 * Stores one AccountBean as Gson JSON in account_table under the key DEFAULT_ID and reads it back.
 * Both writers build the same content values. insertOrThrow adds a row, updateMyProfile rewrites
 * the rows whose account_id matches, and getAccount parses the first matching row. Connections
 * come from the shared DatabaseHelper.
 */
package com.dalvofen.domanager.support.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.support.util.XLUtil;

public class AccountDBTask {

	/**
	 * Every method here writes this value to account_id or matches account_id against it.
	 */
	static int DEFAULT_ID = 110;
	AccountDBTask() {
	}
	static SQLiteDatabase getWsd(){
		DatabaseHelper databaseHelper=DatabaseHelper.getInstance();
		return databaseHelper.getWritableDatabase();
	}
	static SQLiteDatabase getRsd(){
		DatabaseHelper databaseHelper=DatabaseHelper.getInstance();
		return databaseHelper.getReadableDatabase();
	}
	public static long insertOrThrow(AccountBean IDetail) {
		String json = new Gson().toJson(IDetail);
        ContentValues cv = new ContentValues();
        cv.put("account_id", DEFAULT_ID);
        cv.put("json", json);
        // id is left unset, so autoincrement assigns it, and the method returns that new rowid.
        long c = getWsd().insertWithOnConflict("account_table", (DEFAULT_ID+""), cv,
                SQLiteDatabase.CONFLICT_REPLACE);
		return c;
	}
	static public void updateMyProfile(AccountBean IDetail) {
		String json = new Gson().toJson(IDetail);
        ContentValues cv = new ContentValues();
        cv.put("account_id", DEFAULT_ID);
        cv.put("json", json);
        // If no row has account_id 110 yet, nothing changes.
        getWsd().update("account_table", cv,
                "account_id=?", new String[]{DEFAULT_ID+""});
    }
	public static AccountBean getAccount() {
		AccountBean res = null;
        String sql = "select * from account_table where account_id = " + DEFAULT_ID;
        Cursor c = getRsd().rawQuery(sql, null);
        // Only the first matching row is read. The result is null when there is no such row or its
        // JSON does not parse.
        if (c.moveToNext()) {
            Gson gson = new Gson();
            String json = c.getString(c.getColumnIndex("json"));
            try {
                res = gson.fromJson(json, AccountBean.class);
            } catch (JsonSyntaxException e) {
                XLUtil.printStackTrace(e);
            }
        }
        c.close();
        return res;
    }
}
