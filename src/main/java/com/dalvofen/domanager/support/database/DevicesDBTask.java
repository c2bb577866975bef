/*
 * Caches DeviceBean lists per account in devicess_data_table, one row per bean with its id and
 * Gson JSON. addMsg inserts a list in one transaction, then runs reduceTable. getMsgList rebuilds
 * up to 50 beans. asyncReplace deletes the account's rows and re-inserts the new list on a worker
 * thread under the class lock. Null beans are stored as msgid "-1" with empty JSON and read back
 * as null entries.
 */
package com.dalvofen.domanager.support.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.DeviceListBean;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;

public class DevicesDBTask {

    static SQLiteDatabase getWsd() {
        DatabaseHelper sh = DatabaseHelper.getInstance();
        return sh.getWritableDatabase();
    }

    static SQLiteDatabase getRsd() {
        DatabaseHelper sh = DatabaseHelper.getInstance();
        return sh.getReadableDatabase();
    }

    public static void addMsg(DeviceListBean list, final String accountId) {
        if (TextUtils.isEmpty(accountId))return;
        Gson gson = new Gson();
        List<DeviceBean> msgList = list.getItemList();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(getWsd(),
                "devicess_data_table");

        try {
            final int accountidColumn = ih.getColumnIndex("accountid");
            final int msgidColumn = ih.getColumnIndex("msgid");
            final int jsondataColumn = ih.getColumnIndex("json"); // json数据

            // The whole list shares one transaction. An SQLException skips
            // setTransactionSuccessful, so endTransaction in the finally block discards every row
            // inserted so far.
            getWsd().beginTransaction();
            for (DeviceBean msg : msgList) {
                ih.prepareForInsert();
                if(msg!=null){
                    ih.bind(accountidColumn, accountId);
                    ih.bind(msgidColumn, msg.getid());
                    String json = gson.toJson(msg);  //  把对象转为JSON字符串
                    ih.bind(jsondataColumn, json);
                }else{
                    ih.bind(accountidColumn, accountId);
                    ih.bind(msgidColumn, "-1");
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
     * An empty accountId yields an empty bean. The query has no ORDER BY, so SQLite decides which
     * 50 rows come back and in what order. Stored JSON [A, "", broken] gives [A, null], because
     * the broken row is logged and dropped.
     */
    public static DeviceListBean getMsgList(String accountId) {
        DeviceListBean result = new DeviceListBean();
        if(TextUtils.isEmpty(accountId))return result;
        int limit = 50;
        List<DeviceBean> msgList = new ArrayList<>();
        String sql = "select * from devicess_data_table where accountid  = ?" +
                " limit " + limit;
        Cursor c = getRsd().rawQuery(sql, new String[]{accountId});
        int jsonData = c.getColumnIndex("json");
        Gson gson = new Gson();

        while (c.moveToNext()) {
            String json = c.getString(jsonData);
            if (!XLUtil.isNullOrEmpty(json)) {
                try {
                    DeviceBean value = gson.fromJson(json, DeviceBean.class);   //  把JSON字符串 转为对象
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
        String searchCount = "select count(_id) as total from devicess_data_table where accountid = ?";
        Cursor c = getRsd().rawQuery(searchCount, new String[]{accountId});

        if (c.moveToNext()) {
            c.getInt(c.getColumnIndex("total"));    //   表内所有行的数量
        }
        c.close();
    }

    void replaceMsg(DeviceListBean list, final String accountId) {
        deleteAccountRows(accountId);
        addMsg(list, accountId);
    }

    @SuppressWarnings("static-access")
    static void deleteAccountRows(final String accountId) {
        // The single ? inside in (...) matches one accountId. An SQLException is caught here, so
        // asyncReplace still goes on to addMsg.
        String sql = "delete from devicess_data_table where accountid" +
                " in (?)";

        try {

            getWsd().execSQL(sql, new Object[]{accountId});
        } catch (SQLException e) {
        }
    }

    /**
     * Returns at once without waiting for the work. The list is handed to the worker through a new
     * bean filled by replaceAll.
     */
    public static void asyncReplace(DeviceListBean list, final String accountId) {
        final DeviceListBean data = new DeviceListBean();
        data.replaceAll(list);
        //创建子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The class lock keeps each delete-and-insert pair whole, so two asyncReplace
                // calls cannot mix rows. Which call runs last is not fixed by start order.
                synchronized (DevicesDBTask.class) {
                    deleteAccountRows(accountId);
                    addMsg(data, accountId);
                }
            }
        }).start();
    }

}
