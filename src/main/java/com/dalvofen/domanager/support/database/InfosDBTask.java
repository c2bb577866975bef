/*
 * Stores InfoBean lists in infos_data_table scoped by both account and itemid, each bean as one
 * Gson JSON row. addMsg inserts a list in one transaction and then calls reduceTable for that
 * pair. getMsgList reads every matching row with no limit. asyncReplace deletes that pair's rows
 * and re-inserts on a worker thread under the class lock. A delete never touches other itemids of
 * the same account.
 */
package com.dalvofen.domanager.support.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.InfoBean;
import com.dalvofen.domanager.bean.InfoListBean;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;

public class InfosDBTask {

    static SQLiteDatabase getWsd() {
        DatabaseHelper sh = DatabaseHelper.getInstance();
        return sh.getWritableDatabase();
    }

    static SQLiteDatabase getRsd() {
        DatabaseHelper sh = DatabaseHelper.getInstance();
        return sh.getReadableDatabase();
    }

    public static void addMsg(InfoListBean list, final String accountId, String itemid) {
        // Only accountId is checked. A null or empty itemid is still written.
        if(TextUtils.isEmpty(accountId))return;
        Gson gson = new Gson();
        List<InfoBean> msgList = list.getItemList();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(getWsd(),
                "infos_data_table");

        final int msgidColumn = ih.getColumnIndex("msgid");
        final int itemidColumn = ih.getColumnIndex("itemid");
        final int accountidColumn = ih.getColumnIndex("accountid");
        final int jsondataColumn = ih.getColumnIndex("json"); // json数据

        try {
            // One transaction per list. An SQLException skips setTransactionSuccessful, so the
            // finally block discards all rows inserted by this call.
            getWsd().beginTransaction();
            for (InfoBean msg : msgList) {
                ih.prepareForInsert();
                if(msg!=null){
                    ih.bind(msgidColumn, msg.getid());
                    ih.bind(accountidColumn, accountId);
                    ih.bind(itemidColumn, itemid);
                    String json = gson.toJson(msg);  //  把对象转为JSON字符串
                    ih.bind(jsondataColumn, json);
                }else{
                    ih.bind(msgidColumn, "-1");
                    ih.bind(accountidColumn, accountId);
                    // Null entries get itemid "-1" rather than the caller's itemid, so
                    // getMsgList(acc, "7") never returns them. For a list [A, null] stored under
                    // item 7, it yields just [A].
                    ih.bind(itemidColumn, "-1");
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

        reduceTable(accountId, itemid);
    }

    /**
     * No row limit applies here. Empty JSON becomes a null entry, and JSON that Gson rejects is
     * logged and skipped.
     */
    public static InfoListBean getMsgList(String accountId, String itemid) {
        InfoListBean result = new InfoListBean();
        if(TextUtils.isEmpty(accountId))return result;
        List<InfoBean> msgList = new ArrayList<>();
        String sql = "select * from infos_data_table where " +
                "accountid  = ?" +
                " and itemid  = ?";
        Cursor c = getRsd().rawQuery(sql, new String[]{accountId, itemid});
        int jsonData = c.getColumnIndex("json");
        Gson gson = new Gson();

        while (c.moveToNext()) {
            String json = c.getString(jsonData);
            if (!XLUtil.isNullOrEmpty(json)) {
                try{
                    InfoBean value = gson.fromJson(json, InfoBean.class);   //  把JSON字符串 转为对象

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
     * Counts the rows for this account and itemid pair and reads the total from the one result
     * row.
     */
    static void reduceTable(String accountId, String itemid) {
        String searchCount = "select count(_id) as total from "
                + "infos_data_table where accountid = ?" +
                " and itemid = ?";
        Cursor c = getRsd().rawQuery(searchCount, new String[]{accountId, itemid});

        if (c.moveToNext()) {
            c.getInt(c.getColumnIndex("total"));    //   表内所有行的数量
        }
        c.close();
    }

    void replaceMsg(InfoListBean list, final String accountId, String itemid) {
        deleteAccountRows(accountId, itemid);
        addMsg(list, accountId, itemid);
    }

    @SuppressWarnings("static-access")
    static void deleteAccountRows(final String accountId, String itemid) {
        String sql = "delete from infos_data_table where accountid" +
                " in (?) and itemid in (?)";

        // Removes only rows that match both values. An SQLException propagates to the caller, and
        // in asyncReplace it stops the work before addMsg.
        getWsd().execSQL(sql, new Object[]{accountId, itemid});
    }

    public static void asyncReplace(InfoListBean list, final String accountId, final String itemid) {
        final InfoListBean data = new InfoListBean();
        data.replaceAll(list);
        //创建子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The class lock keeps each delete-and-insert pair whole across concurrent
                // asyncReplace calls for any account or item.
                synchronized (InfosDBTask.class) {
                    deleteAccountRows(accountId, itemid);
                    addMsg(data, accountId, itemid);
                }
            }
        }).start();
    }

}
