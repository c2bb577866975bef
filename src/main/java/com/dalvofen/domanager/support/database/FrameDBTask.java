/*
 * Stores FrameBean lists per account in frames_data_table as Gson JSON, one row per bean keyed by
 * its id and the account. addMsg writes a list inside one transaction and then calls reduceTable.
 * getMsgList parses up to 50 rows back into a FrameListBean. asyncReplace clears the account and
 * writes a new list on a background thread, serialized on the class lock. A null bean round-trips
 * as msgid "-1" with empty JSON.
 */
package com.dalvofen.domanager.support.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.FrameBean;
import com.dalvofen.domanager.bean.FrameListBean;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;

public class FrameDBTask {

    static SQLiteDatabase getWsd() {
        DatabaseHelper sh = DatabaseHelper.getInstance();
        return sh.getWritableDatabase();
    }

    static SQLiteDatabase getRsd() {
        DatabaseHelper sh = DatabaseHelper.getInstance();
        return sh.getReadableDatabase();
    }

    public static void addMsg(FrameListBean list, final String accountId) {
        if(TextUtils.isEmpty(accountId))return;
        Gson gson = new Gson();
        List<FrameBean> msgList = list.getItemList();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(getWsd(),
                "frames_data_table");

        // Column indexes are resolved once, before the transaction, and reused for every row bound
        // in the loop.
        final int msgidColumn = ih.getColumnIndex("msgid");
        final int accountidColumn = ih.getColumnIndex("accountid");
        final int jsondataColumn = ih.getColumnIndex("json");

        try {
            // If any execute throws SQLException, setTransactionSuccessful is skipped and the
            // finally block rolls back every row of this call.
            getWsd().beginTransaction();
            for (FrameBean msg : msgList) {
                ih.prepareForInsert();
                if(msg!=null){
                    ih.bind(msgidColumn, msg.getid());
                    ih.bind(accountidColumn, accountId);
                    String json = gson.toJson(msg);  //  把对象转为JSON字符串
                    ih.bind(jsondataColumn, json);
                }else{
                    // Placeholder row for a null entry. getMsgList turns its empty JSON back into
                    // null.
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
     * An empty accountId returns an empty bean. Rows with unparsable JSON are logged and left out,
     * so the list can be shorter than the row count. With no ORDER BY, SQLite chooses which 50
     * rows are kept.
     */
    public static FrameListBean getMsgList(String accountId) {
        FrameListBean result = new FrameListBean();
        if(TextUtils.isEmpty(accountId))return result;
        int limit = 50;
        List<FrameBean> msgList = new ArrayList<>();
        String sql = "select * from frames_data_table where " +
                "accountid  = ? limit " + limit;

        Cursor c = getRsd().rawQuery(sql, new String[]{accountId});
        int jsonData = c.getColumnIndex("json");
        Gson gson = new Gson();

        while (c.moveToNext()) {
            String json = c.getString(jsonData);
            if (!XLUtil.isNullOrEmpty(json)) {
                try{
                    FrameBean value = gson.fromJson(json, FrameBean.class);   //  把JSON字符串 转为对象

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
                + "frames_data_table where accountid = ?";
        Cursor c = getRsd().rawQuery(searchCount, new String[]{accountId});

        if (c.moveToNext()) {
            c.getInt(c.getColumnIndex("total"));    //   表内所有行的数量
        }
        c.close();
    }

    void replaceMsg(FrameListBean list, final String accountId) {
        deleteAccountRows(accountId);
        addMsg(list, accountId);
    }

    @SuppressWarnings("static-access")
    static void deleteAccountRows(final String accountId) {
        String sql = "delete from frames_data_table where accountid" +
                " in (?)";

        // An SQLException here is not caught. It propagates out, and in asyncReplace addMsg then
        // does not run.
        getWsd().execSQL(sql, new Object[]{accountId});
    }

    public static void asyncReplace(FrameListBean list, final String accountId) {
        final FrameListBean data = new FrameListBean();
        data.replaceAll(list);
        //创建子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holding FrameDBTask.class across the delete and the insert makes concurrent
                // asyncReplace calls run one after another instead of mixing rows.
                synchronized (FrameDBTask.class) {
                    deleteAccountRows(accountId);
                    addMsg(data, accountId);
                }
            }
        }).start();
    }

}
