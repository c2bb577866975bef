/*
 * Persists MediaBean lists per account in medias_data_table, storing each bean as Gson JSON next
 * to its id. addMsg inserts a list inside a single transaction and afterwards calls reduceTable.
 * getMsgList turns up to 50 stored rows back into beans. asyncReplace wipes the account's rows and
 * inserts a new list on a separate thread, guarded by the class lock. Null beans are written as
 * msgid "-1" with empty JSON, so they read back as null.
 */
package com.dalvofen.domanager.support.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.MediaBean;
import com.dalvofen.domanager.bean.MediaListBean;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;

public class MediaDBTask {

    static SQLiteDatabase getWsd() {
        DatabaseHelper sh = DatabaseHelper.getInstance();
        return sh.getWritableDatabase();
    }

    static SQLiteDatabase getRsd() {
        DatabaseHelper sh = DatabaseHelper.getInstance();
        return sh.getReadableDatabase();
    }

    public static void addMsg(MediaListBean list, final String accountId) {
        // An empty accountId writes nothing and also skips reduceTable.
        if(TextUtils.isEmpty(accountId))return;
        Gson gson = new Gson();
        List<MediaBean> msgList = list.getItemList();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(getWsd(),
                "medias_data_table");

        final int msgidColumn = ih.getColumnIndex("msgid");
        final int accountidColumn = ih.getColumnIndex("accountid");
        final int jsondataColumn = ih.getColumnIndex("json");

        try {
            // The list's inserts commit as a unit. If one throws SQLException, the transaction is
            // never marked successful and endTransaction rolls the rest back.
            getWsd().beginTransaction();
            for (MediaBean msg : msgList) {
                ih.prepareForInsert();
                if(msg!=null){
                    ih.bind(msgidColumn, msg.getid());
                    ih.bind(accountidColumn, accountId);
                    String json = gson.toJson(msg);  //  把对象转为JSON字符串
                    ih.bind(jsondataColumn, json);
                }else{
                    ih.bind(msgidColumn, "-1");
                    ih.bind(accountidColumn, accountId);
                    ih.bind(jsondataColumn, "");
                }
                // Inserts the row currently bound. Its row id is not used.
                ih.execute();
            }
            getWsd().setTransactionSuccessful();
        } catch (SQLException e) {
            XLUtil.printStackTrace(e);
        } finally {
            getWsd().endTransaction();
            ih.close();
        }

        reduceTable(accountId);
    }

    /**
     * Returns an empty bean for an empty accountId. Without ORDER BY, the 50-row limit keeps
     * whichever rows SQLite returns first. Stored [A, "", broken] reads back as [A, null].
     */
    public static MediaListBean getMsgList(String accountId) {
        MediaListBean result = new MediaListBean();
        if(TextUtils.isEmpty(accountId))return result;
        int limit = 50;
        List<MediaBean> msgList = new ArrayList<>();
        String sql = "select * from medias_data_table where " +
                "accountid  = ?" +
                " limit " + limit;

        Cursor c = getRsd().rawQuery(sql, new String[]{accountId});
        int jsonData = c.getColumnIndex("json");
        Gson gson = new Gson();

        while (c.moveToNext()) {
            String json = c.getString(jsonData);
            if (!XLUtil.isNullOrEmpty(json)) {
                try{
                    MediaBean value = gson.fromJson(json, MediaBean.class);   //  把JSON字符串 转为对象

                    msgList.add(value);
                }catch (JsonSyntaxException e){
                    XLUtil.printStackTrace(e);
                }
            }else{
                msgList.add(null);
            }
        }
        result.setData(msgList);
        c.close();
        return result;
    }

    static void reduceTable(String accountId) {
        String searchCount = "select count(_id) as total from "
                + "medias_data_table where accountid = ?";
        // Counts the account's rows by _id and reads the total from the single result row.
        Cursor c = getRsd().rawQuery(searchCount, new String[]{accountId});

        if (c.moveToNext()) {
            c.getInt(c.getColumnIndex("total"));    //   表内所有行的数量
        }
        c.close();
    }

    /**
     * Runs on the caller's thread without the class lock that asyncReplace takes.
     */
    void replaceMsg(MediaListBean list, final String accountId) {
        deleteAccountRows(accountId);
        addMsg(list, accountId);
    }

    @SuppressWarnings("static-access")
    static void deleteAccountRows(final String accountId) {
        String sql = "delete from medias_data_table where accountid" +
                " in (?)";

        getWsd().execSQL(sql, new Object[]{accountId});
    }

    public static void asyncReplace(MediaListBean list, final String accountId) {
        final MediaListBean data = new MediaListBean();
        // Fills a new bean with replaceAll, so the worker thread reads from its own bean object.
        data.replaceAll(list);
        //创建子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each delete-and-insert pair runs under MediaDBTask.class, so overlapping
                // asyncReplace calls cannot interleave their rows.
                synchronized (MediaDBTask.class) {
                    deleteAccountRows(accountId);
                    addMsg(data, accountId);
                }
            }
        }).start();
    }

}
