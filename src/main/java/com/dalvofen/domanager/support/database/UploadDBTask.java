/*
 * Keeps per-account upload records in the uploads data table. Each row holds an upload id, an
 * account id and the whole UploadBean as Gson JSON. Writes and deletes go to the writable database
 * from the DatabaseHelper singleton, and reads go to the readable one. Inserts run inside
 * transactions, and getMsgList pages rows back fifty at a time, rebuilding beans from their JSON.
 * The replace methods clear an account's rows before reinserting a list; asyncReplace does this on
 * a new thread under the class lock.
 */
package com.dalvofen.domanager.support.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.UploadBean;
import com.dalvofen.domanager.support.database.table.UploadTable;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadDBTask {

	/**
	 * Each call goes back through the DatabaseHelper singleton, so methods call this again at each
	 * step instead of holding the result in a field.
	 */
	static SQLiteDatabase getWsd() {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
		return databaseHelper.getWritableDatabase();
	}

	static SQLiteDatabase getRsd() {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
		return databaseHelper.getReadableDatabase();
	}

	/**
	 * Inserts one row per non-null bean in msgList and skips null entries. The column indexes are
	 * looked up once and reused for every row. An SQLException that reaches the catch skips
	 * setTransactionSuccessful, so the whole batch is rolled back; it is only logged, and the
	 * caller gets no signal.
	 */
	public static void addMsg(List<UploadBean> msgList, String accountId) {
		Gson gson = new Gson();

		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(getWsd(),
				UploadTable.UploadDataTable.TABLE_NAME);
		final int msgidColumn = ih.getColumnIndex(UploadTable.UploadDataTable.MSGID); 
		final int accountidColumn = ih.getColumnIndex(UploadTable.UploadDataTable.ACCOUNTID); 
		final int jsondataColumn = ih.getColumnIndex(UploadTable.UploadDataTable.JSONDATA);   
		
		UploadBean msg;
		try {
			getWsd().beginTransaction();
			for (int i = 0; i < msgList.size(); i++) {
				msg = msgList.get(i);
				if (msg != null) {
					ih.prepareForInsert();
					ih.bind(msgidColumn, msg.getUploadID());
					ih.bind(accountidColumn, accountId);

					// The full bean, upload id included, goes into the JSON column, because
					// getMsgList rebuilds beans from this column alone.
					String json = gson.toJson(msg);
					ih.bind(jsondataColumn, json);
					
					ih.execute();
				}
			}
			getWsd().setTransactionSuccessful();
		} catch (SQLException e) {
			XLUtil.printStackTrace(e);
		} finally {
			// Runs in finally so the transaction is always closed, committing only if
			// setTransactionSuccessful was reached; the insert helper is released after that.
			getWsd().endTransaction();
			ih.close();
		}
	}
	
	/**
	 * Single-bean form of addMsg with the same transaction and error handling; a null msg still
	 * opens and commits an empty transaction.
	 */
	public static void add(UploadBean msg,String accountId) {
		Gson gson = new Gson();
		
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(getWsd(),
				UploadTable.UploadDataTable.TABLE_NAME);
		final int msgidColumn = ih.getColumnIndex(UploadTable.UploadDataTable.MSGID); 
		final int accountidColumn = ih.getColumnIndex(UploadTable.UploadDataTable.ACCOUNTID); 
		final int jsondataColumn = ih.getColumnIndex(UploadTable.UploadDataTable.JSONDATA);   
		
		try {
			getWsd().beginTransaction();
				if (msg != null) {
					ih.prepareForInsert();
					ih.bind(msgidColumn, msg.getUploadID());
					ih.bind(accountidColumn, accountId);
					
					String json = gson.toJson(msg);
					ih.bind(jsondataColumn, json);
					
					ih.execute();
				}
			
			getWsd().setTransactionSuccessful();
		} catch (SQLException e) {
			XLUtil.printStackTrace(e);
		} finally {
			getWsd().endTransaction();
			ih.close();
		}
	}
	
	
	/**
	 * msgId is a comma-separated list of ids, each trimmed and given its own placeholder. For
	 * example, "a, b" gives ids ["a","b"], marks "?,?" and args ["a","b",accountId]. Only rows
	 * that match one of the ids and also belong to accountId are removed.
	 */
	public static void delete(String msgId,String accountId) {
		if (msgId == null) {
			return;
		}
		String[] ids = msgId.split(",");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ids[i].trim();
			marks.append(i == 0 ? "?" : ",?");
		}
		String sql = "delete from " + UploadTable.UploadDataTable.TABLE_NAME+ " where " + UploadTable.UploadDataTable.MSGID + " in (" + marks +")"
				+ " and " + UploadTable.UploadDataTable.ACCOUNTID + " = ?";
		// The ids fill the placeholders in order, and accountId fills the final ?, so the values
		// are bound rather than spliced into the SQL text.
		Object[] args = new Object[ids.length + 1];
		System.arraycopy(ids, 0, args, 0, ids.length);
		args[ids.length] = accountId;
		getWsd().execSQL(sql, args);
	}
	
	/**
	 * Returns at most 50 beans for the account, starting at row offset; offset 100 asks for rows
	 * 101 to 150. The query has no ORDER BY, so pages follow whatever order SQLite returns.
	 */
	public static ArrayList<UploadBean> getMsgList(String accountId,int offset) {
		ArrayList<UploadBean> result = new ArrayList<UploadBean>();
		// a null id matches no row
		if (accountId == null) {
			return result;
		}
		int count = 50;
		String select = "select * from " + UploadTable.UploadDataTable.TABLE_NAME	
				+ " where "	+ UploadTable.UploadDataTable.ACCOUNTID + "  = ?"
				+ " limit "
				+ offset
				+ "," + count;
		Cursor c = getRsd().rawQuery(select, new String[] { accountId });
		UploadBean value;
		String json;
		Gson gson = new Gson();
		// Rows whose JSON is empty or fails to parse are skipped, so a page can hold fewer than 50
		// beans while later pages still have rows.
		while(c.moveToNext())
		{
			//JSON 值转成对象
			json = c.getString(c.getColumnIndex(UploadTable.UploadDataTable.JSONDATA));
			if(!XLUtil.isNullOrEmpty(json))
			{
				try
				{
					value = gson.fromJson(json,UploadBean.class);
					result.add(value);
				}catch(JsonSyntaxException e)
				{
					XLUtil.printStackTrace(e);
				}
			}
		}
		c.close();
		return result;
	}
	
	
	static void reduceTable(String accountId)
	{
		if (accountId == null) {
			return;
		}
		String searchCount = "select count(" + UploadTable.UploadDataTable.ID
				+ ") as total from " + UploadTable.UploadDataTable.TABLE_NAME
				+ " where " + UploadTable.UploadDataTable.ACCOUNTID + " = ?";

		Cursor c = getRsd().rawQuery(searchCount, new String[] { accountId });
		if(c.moveToNext())
		{
			int count = c.getInt(c.getColumnIndex("total"));
		}
		
		c.close();
	}
	
	/**
	 * Opens an outer transaction around the delete and addMsg, whose own transaction nests inside
	 * it, so the old rows and the new ones are committed or rolled back together.
	 */
	void replaceMsg(List<UploadBean> list,String accountId) {
		getWsd().beginTransaction();
		try {
			UploadDBTask.deleteAccountRows(accountId);
			UploadDBTask.addMsg(list,accountId);
			getWsd().setTransactionSuccessful();
		} finally {
			getWsd().endTransaction();
		}
	}
	
	/**
	 * Removes every row for the account; outside a caller's transaction this commits on its own.
	 */
	static void deleteAccountRows(String accountId){
		String sql = "delete from " + UploadTable.UploadDataTable.TABLE_NAME+ " where " + UploadTable.UploadDataTable.ACCOUNTID + " = ?";
		getWsd().execSQL(sql, new Object[] { accountId });
	}
	
	/**
	 * The list is copied first, so the caller may change its list after this returns. The class
	 * lock keeps concurrent replaces from interleaving. Unlike replaceMsg, the delete commits
	 * before addMsg starts its transaction.
	 */
	public static void asyncReplace(List<UploadBean> list,final String accountId)
	{
		final ArrayList<UploadBean> data = new ArrayList<UploadBean>();
		data.addAll(list);
		
		new Thread(new Runnable(){
			@Override
			public void run()
			{
				synchronized (UploadDBTask.class) {
					try {
						UploadDBTask.deleteAccountRows(accountId);
						UploadDBTask.addMsg(data,accountId);
					} catch (SQLException e) {
						XLUtil.printStackTrace(e);
					}
				}
			}
		}).start();		
	}
	
	
}
