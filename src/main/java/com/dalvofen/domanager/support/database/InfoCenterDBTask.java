/*
 * Caches InfoCenterBean lists per account in infocenters_data_table, with each bean serialized by
 * Gson into its own row beside its id. Writes go through addMsg, which inserts the whole list in a
 * single transaction and then calls reduceTable. Reads go through getMsgList, which parses at most
 * 50 rows. asyncReplace deletes and rewrites an account's rows on a new thread under the class
 * lock. A null bean is kept as msgid "-1" with empty JSON.
 */
package com.dalvofen.domanager.support.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.InfoCenterBean;
import com.dalvofen.domanager.bean.InfoCenterListBean;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;

public class InfoCenterDBTask {

    static SQLiteDatabase getWsd() {
        DatabaseHelper sh = DatabaseHelper.getInstance();
        return sh.getWritableDatabase();
    }

    static SQLiteDatabase getRsd() {
        DatabaseHelper sh = DatabaseHelper.getInstance();
        return sh.getReadableDatabase();
    }

    public static void addMsg(InfoCenterListBean list, final String accountId) {
        // Nothing is written for an empty or null accountId. A null list throws
        // NullPointerException at getItemList.
        if(TextUtils.isEmpty(accountId))return;
        Gson gson = new Gson();
        List<InfoCenterBean> msgList = list.getItemList();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(getWsd(),
                "infocenters_data_table");

        final int msgidColumn = ih.getColumnIndex("msgid");
        final int accountidColumn = ih.getColumnIndex("accountid");
        final int jsondataColumn = ih.getColumnIndex("json"); // json数据

        try {
            // All inserts commit together. An SQLException leaves the transaction unmarked, and
            // endTransaction in finally then drops the rows already inserted.
            getWsd().beginTransaction();
            for (InfoCenterBean msg : msgList) {
                // Clears the previous row's bindings so values never carry over between beans.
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
     * Returns an empty bean for an empty accountId. An empty json column becomes a null entry,
     * matching the placeholder that addMsg writes. JSON that Gson rejects is logged and skipped.
     * The fixed limit caps the result at 50 entries.
     */
    public static InfoCenterListBean getMsgList(String accountId) {
        InfoCenterListBean result = new InfoCenterListBean();
        if(TextUtils.isEmpty(accountId))return result;
        int limit = 50;
        List<InfoCenterBean> msgList = new ArrayList<>();
        String sql = "select * from infocenters_data_table where " +
                "accountid  = ?" +
                " limit " + limit;
        Cursor c = getRsd().rawQuery(sql, new String[]{accountId});
        int jsonData = c.getColumnIndex("json");
        Gson gson = new Gson();

        while (c.moveToNext()) {
            String json = c.getString(jsonData);
            if (!XLUtil.isNullOrEmpty(json)) {
                try{
                    InfoCenterBean value = gson.fromJson(json, InfoCenterBean.class);   //  把JSON字符串 转为对象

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

    /**
     * Counts the account's rows by _id and reads the total from the one result row.
     */
    static void reduceTable(String accountId) {
        String searchCount = "select count(_id) as total from "
                + "infocenters_data_table where accountid = ?";
        Cursor c = getRsd().rawQuery(searchCount, new String[]{accountId});

        if (c.moveToNext()) {
            c.getInt(c.getColumnIndex("total"));    //   表内所有行的数量
        }
        c.close();
    }

    /**
     * Does the same delete-then-insert as asyncReplace, but on the caller's thread and without the
     * class lock.
     */
    void replaceMsg(InfoCenterListBean list, final String accountId) {
        deleteAccountRows(accountId);
        addMsg(list, accountId);
    }

    @SuppressWarnings("static-access")
    static void deleteAccountRows(final String accountId) {
        String sql = "delete from infocenters_data_table where accountid" +
                " in (?)";

        // in (?) with one bound value matches only the rows of this accountId.
        getWsd().execSQL(sql, new Object[]{accountId});
    }

    public static void asyncReplace(InfoCenterListBean list, final String accountId) {
        final InfoCenterListBean data = new InfoCenterListBean();
        data.replaceAll(list);
        //创建子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Serializes every asyncReplace of this class, so each delete-and-insert pair
                // finishes before the next begins.
                synchronized (InfoCenterDBTask.class) {
                    deleteAccountRows(accountId);
                    addMsg(data, accountId);
                }
            }
        }).start();
    }

}
