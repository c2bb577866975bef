/*
 * Keeps one flag string in a single first_table row whose id is always DEFAULT_ID. insertOrThrow
 * creates or overwrites that row, updateMyProfile changes only its isfirst value, and getIsFirst
 * reads it back.
 */
package com.dalvofen.domanager.support.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FirstDBTask {
    static int DEFAULT_ID = 110;

    FirstDBTask() {
    }

    static SQLiteDatabase getWsd() {
        DatabaseHelper sh = DatabaseHelper.getInstance();
        return sh.getWritableDatabase();
    }

    static SQLiteDatabase getRsd() {
        DatabaseHelper sh = DatabaseHelper.getInstance();
        return sh.getReadableDatabase();
    }

    public static long insertOrThrow(String isfirst) {
        ContentValues cv = new ContentValues();
        cv.put("id", DEFAULT_ID);
        cv.put("isfirst", isfirst);
        cv.put("json", "");
        // CONFLICT_REPLACE makes a repeat call overwrite the row, which also resets json to empty.
        // The result is the row id, or -1 on error.
        long c = getWsd().insertWithOnConflict("first_table", null,
                cv, SQLiteDatabase.CONFLICT_REPLACE);

        return c;
    }

    public static void updateMyProfile(String isfirst) {

        ContentValues cv = new ContentValues();
        cv.put("isfirst", isfirst);
        // Changes nothing if insertOrThrow has not created the row yet.
        getWsd().update("first_table", cv, "id=?", new String[]{DEFAULT_ID + ""});
    }


    public static String getIsFirst() {
        // Stays empty when the row is missing.
        String res = "";
        String sql = "select * from first_table where " +
                "id = " + DEFAULT_ID;
        Cursor c = getRsd().rawQuery(sql, null);

        if (c.moveToNext()) {
            int firstValue = c.getColumnIndex("isfirst");
            res = c.getString(firstValue);
        }

        c.close();
        return res;
    }
}
