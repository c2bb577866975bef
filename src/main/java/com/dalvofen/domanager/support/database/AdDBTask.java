/*
 * Caches an account's ad list in ads_data_table, one row per item holding the item's id and its
 * Gson JSON. addMsg writes all items of a list in a single transaction. getMsgList reads up to 50
 * rows back into an AdListBean. asyncReplace deletes and rewrites an account's rows on a
 * background thread. A null item is written as a placeholder row and read back as a null entry, so
 * positions survive the round trip.
 */
package com.dalvofen.domanager.support.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.AdBean;
import com.dalvofen.domanager.bean.AdListBean;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;

public class AdDBTask {
    static SQLiteDatabase getWsd(){
        DatabaseHelper databaseHelper=DatabaseHelper.getInstance();
        return databaseHelper.getWritableDatabase();
    }
    static SQLiteDatabase getRsd(){
        DatabaseHelper databaseHelper=DatabaseHelper.getInstance();
        return databaseHelper.getReadableDatabase();
    }


    public static void addMsg(AdListBean list,String accountId){
        // A null or empty accountId writes nothing.
        if(!TextUtils.isEmpty(accountId)) {
            XLUtil.logDebug("AdDBTask addMsg accountId="+accountId);
            Gson gson=new Gson();
            List<AdBean> msgList=list.getItemList();

            // The column indexes are looked up once and reused for every row bound in the loop.
            DatabaseUtils.InsertHelper ih=new DatabaseUtils.InsertHelper(getWsd(), "ads_data_table");
            final int msgidColumn = ih.getColumnIndex("msgid");
            final int accountidColumn = ih.getColumnIndex("accountid");
            final int jsondataColumn = ih.getColumnIndex("json");

            try {
                // All rows commit together. If a SQLException stops the loop,
                // setTransactionSuccessful is skipped and endTransaction rolls back every row
                // written by this call.
                getWsd().beginTransaction();
                for(AdBean msg:msgList){
                    ih.prepareForInsert();
                    if(msg!=null) {
                        ih.bind(msgidColumn, msg.getid());
                        ih.bind(accountidColumn, accountId);
                        String json = gson.toJson(msg);
                        ih.bind(jsondataColumn, json);
                    } else {
                        // placeholder row keeps the position of a missing item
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
                // Runs even after a failure, so the transaction is always closed and the insert
                // helper released.
                getWsd().endTransaction();
                ih.close();
            }
            reduceTable(accountId);
        }
    }


    public static AdListBean getMsgList(String accountId){
        XLUtil.logDebug("AdDBTask getMsgList accountId="+accountId);
        AdListBean result=new AdListBean();
        if(!TextUtils.isEmpty(accountId)){
            List<AdBean> msgList=new ArrayList<>();
            String sql=null;
            int limit=50;

            // There is no ORDER BY, so SQLite decides which 50 rows come back and in what order.
            sql = "select * from ads_data_table where accountid  = ? limit " + limit;

            Cursor c=getRsd().rawQuery(sql, new String[]{accountId});
            Gson gson=new Gson();
            while(c.moveToNext()){
                String json=c.getString(c.getColumnIndex("json"));
                // Rows whose json satisfies XLUtil.isNullOrEmpty, such as addMsg's placeholders,
                // become null entries. Unparsable JSON is logged and dropped, so the list can be
                // shorter than the number of rows read.
                if(!XLUtil.isNullOrEmpty(json)){
                    try {
                        AdBean value = gson.fromJson(json, AdBean.class);
                        msgList.add(value);
                    }catch (JsonSyntaxException e){
                        XLUtil.printStackTrace(e);
                    }
                } else {
                    msgList.add(null);
                }
            }

            result.setData(msgList);
            c.close();
        }
        return result;
    }

    /**
     * Counts the account's rows with count(_id). msgcount stays 0 only if the query returns no
     * row.
     */
    static void reduceTable(String accountId){
        String searchCount="select count(_id) as total from ads_data_table"
                +" where accountid = ?";
        Cursor c=getRsd().rawQuery(searchCount, new String[]{accountId});
        int msgcount=0;
        if(c.moveToNext()){
            msgcount=c.getInt(c.getColumnIndex("total"));
        }

        c.close();
    }

    /**
     * The delete and the insert run as two separate steps with no lock, unlike asyncReplace.
     */
    void replaceMsg(AdListBean list, String accountId){
        deleteAccountRows(accountId);
        addMsg(list,accountId);
    }

    static void deleteAccountRows(String accountId){
        String sql = "delete from ads_data_table"
                +" where accountid = ?";
        getWsd().execSQL(sql, new Object[]{accountId});
    }

    public static void asyncReplace(AdListBean list, final String accountId) {
        final AdListBean data=new AdListBean();
        // The thread works on data, which replaceAll fills from list, and not on list itself.
        data.replaceAll(list);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the class keeps two asyncReplace runs from interleaving their delete
                // and insert steps.
                synchronized (AdDBTask.class) {
                    deleteAccountRows(accountId);
                    addMsg(data,accountId);
                }
            }
        }).start();
    }
}
