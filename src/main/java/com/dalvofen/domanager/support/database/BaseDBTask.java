/*
 * Keeps settings in two fixed rows of base_table. Row DEFAULT_ID holds a URL and an index number,
 * and row CUSTOM_URL_ID holds a custom URL. Inserts use CONFLICT_REPLACE on the id primary key, so
 * repeated calls overwrite the row. The readers return "" or 0 when a row is absent.
 */
package com.dalvofen.domanager.support.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvofen.domanager.support.util.XLUtil;

public class BaseDBTask {
    static SQLiteDatabase getWsd(){
        DatabaseHelper databaseHelper=DatabaseHelper.getInstance();
        return databaseHelper.getWritableDatabase();
    }
    static SQLiteDatabase getRsd(){
        DatabaseHelper databaseHelper=DatabaseHelper.getInstance();
        return databaseHelper.getReadableDatabase();
    }
    static int DEFAULT_ID = 110;
    static int CUSTOM_URL_ID = 120;
    BaseDBTask() {
    }

    public static long insertOrThrow(String url,int index) {

        ContentValues cv = new ContentValues();
        cv.put("id", DEFAULT_ID);
        cv.put("url", url);
        // indexnum is a text column, so the int is stored as a string and getIndex parses it back.
        cv.put("indexnum",index+"");
        long c = getWsd().insertWithOnConflict("base_table", null, cv,
                SQLiteDatabase.CONFLICT_REPLACE);
        XLUtil.logDebug("SettingInstance insertOrThrow() c ="+c);
        return c;
    }
    public static long insertOrThrowCustomUrl(String url) {

        ContentValues cv = new ContentValues();
        cv.put("id", CUSTOM_URL_ID);
        cv.put("url", url);
        // The custom URL row stores indexnum as "0".
        cv.put("indexnum",0+"");
        long c = getWsd().insertWithOnConflict("base_table", null, cv,
                SQLiteDatabase.CONFLICT_REPLACE);
        XLUtil.logDebug("SettingInstance insertOrThrow() c ="+c);
        return c;
    }
    public static String getCustomUrl(){
        String url="";
        String sql = "select * from base_table where id = " + CUSTOM_URL_ID;
        Cursor c = getRsd().rawQuery(sql, null);
        if (c.moveToNext()) {
            url =c.getString(c.getColumnIndex("url"));
        }
        c.close();
        return url;
    }
    static public void updateMyProfile(String url) {

        ContentValues cv = new ContentValues();
        cv.put("url", url);
        // Writes DEFAULT_ID into indexnum, so a later getIndex returns 110. If row 110 does not
        // exist, the update changes nothing.
        cv.put("indexnum",DEFAULT_ID+"");

        getWsd().update("base_table", cv,
                "id=?", new String[]{DEFAULT_ID+""});
    }
    public static int getIndex(){
        int res=0;
        String sql = "select * from base_table where id = " + DEFAULT_ID;
        Cursor c = getRsd().rawQuery(sql, null);
        if (c.moveToNext()) {
            String index =c.getString(c.getColumnIndex("indexnum"));
            try {
                // A null or non-numeric value throws NumberFormatException and leaves res at 0.
                // For example, "3" gives 3.
                res=Integer.valueOf(index);
            } catch (java.lang.NumberFormatException e) {
            }
        }
        c.close();
        return res;
    }
    public static String getUrl(){
        String url="";
        String sql = "select * from base_table where id = " + DEFAULT_ID;
        Cursor c = getRsd().rawQuery(sql, null);
        // If the row exists but its url is null, the method returns null rather than "".
        if (c.moveToNext()) {
             url =c.getString(c.getColumnIndex("url"));
        }
        c.close();
        return url;
    }
}
