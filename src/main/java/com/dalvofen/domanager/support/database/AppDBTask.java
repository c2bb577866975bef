/*
 * Keeps one AppBean as Gson JSON, plus its name, in the app_table row whose id is DEFAULT_ID.
 * insertOrThrow creates or replaces that row, updateProfile rewrites it only if it already exists,
 * and getAppBean parses it back.
 */
package com.dalvofen.domanager.support.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.AppBean;
import com.dalvofen.domanager.support.util.XLUtil;

public class AppDBTask {
    static int DEFAULT_ID = 110;
    static SQLiteDatabase getWsd(){
        DatabaseHelper databaseHelper=DatabaseHelper.getInstance();
        return databaseHelper.getWritableDatabase();
    }
    static SQLiteDatabase getRsd(){
        DatabaseHelper databaseHelper=DatabaseHelper.getInstance();
        return databaseHelper.getReadableDatabase();
    }

    public static int updateProfile(AppBean appBean) {
        String json = new Gson().toJson(appBean);
        ContentValues cv = new ContentValues();
        cv.put("name", appBean.getName());
        cv.put("json", json);
        // Returns the number of rows changed. It is 0 until insertOrThrow has created row 110, and
        // 1 afterwards because id is the primary key.
        int c = getWsd().update("app_table", cv,
                "id=?", new String[]{DEFAULT_ID+""});
        XLUtil.logDebug("AppDBTask updateProfile json="+json);
        return c;
    }

    public static long insertOrThrow(AppBean appBean) {
        String json = new Gson().toJson(appBean);
        ContentValues cv = new ContentValues();
        cv.put("name", appBean.getName());
        cv.put("json", json);
        cv.put("id", DEFAULT_ID);
        long c = 0;
        try {
            // Because id is set, a second call hits the primary key, and CONFLICT_REPLACE swaps
            // the old row out, so app_table keeps a single row. On a SQLException the error is
            // logged and 0 is returned.
            c = getWsd().insertWithOnConflict("app_table", (DEFAULT_ID+""), cv,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLException e) {
            XLUtil.printStackTrace(e);
        }
        XLUtil.logDebug("AppDBTask insertOrThrow json="+json);
        return c;
    }

    public static AppBean getAppBean() {
        AppBean res = null;
        String sql = "select * from app_table where id = " + DEFAULT_ID;
        Cursor c = getRsd().rawQuery(sql, null);
        // The result is null when row 110 is missing or its JSON does not parse.
        if (c.moveToNext()) {
            Gson gson = new Gson();
            String json = c.getString(c.getColumnIndex("json"));
            try {
                res = gson.fromJson(json, AppBean.class);
            } catch (JsonSyntaxException e) {
                XLUtil.printStackTrace(e);
            }
            XLUtil.logDebug("AppDBTask getAppBean ="+res);
        }
        c.close();
        return res;
    }
}
