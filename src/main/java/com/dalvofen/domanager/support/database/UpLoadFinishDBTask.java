/*
 * Stores finished upload records as Gson JSON rows in uploads_finish_data_table, keyed by upload
 * id and account id. addMsg and add insert a list or a single record inside a transaction, delete
 * removes rows by upload id, and getMsgList reads one account's rows 50 at a time from a given
 * offset. asyncReplace clears and rewrites an account's rows on a background thread, holding the
 * class lock. Null records are skipped and never stored.
 */
package com.dalvofen.domanager.support.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.UploadBean;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;

public class UpLoadFinishDBTask
{
	static SQLiteDatabase getWsd()
	{
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
		return databaseHelper.getWritableDatabase();
	}
	
	static SQLiteDatabase getRsd()
	{
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
		return databaseHelper.getReadableDatabase();
	}

	/**
	 * No account-id check is made, so rows are stored under whatever accountId is passed.
	 */
	public static void addMsg(List<UploadBean> msgList, String accountId) 
	{
		
		Gson gson = new Gson();
		
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(getWsd(), "uploads_finish_data_table");
		final int msgidColumn = ih.getColumnIndex("msgid");
		final int accountidColumn = ih.getColumnIndex("accountid");
		final int jsondataColumn = ih.getColumnIndex("json");

		try 
		{
			getWsd().beginTransaction();
			
			for (UploadBean msg : msgList)
			{
				// prepareForInsert and execute both sit inside the null check, so a null record
				// leaves no row.
				if( null != msg )
				{
					ih.prepareForInsert();
					ih.bind(msgidColumn, msg.getUploadID());
					ih.bind(accountidColumn, accountId);
					String json = gson.toJson(msg);
					ih.bind(jsondataColumn, json);
					ih.execute();
				}
			}

			// An SQLException thrown during the loop skips this call, and endTransaction then
			// rolls back the records inserted so far.
			getWsd().setTransactionSuccessful();
		}
		catch (SQLException e) 
		{
			XLUtil.printStackTrace(e);
		}
		finally 
		{
			getWsd().endTransaction();
			ih.close();
		}

		
	}
	
	/**
	 * Inserts one record in its own transaction; a null msg still opens and commits an empty
	 * transaction.
	 */
	public static void add(UploadBean msg, String accountId) 
	{
		
		Gson gson = new Gson();
		
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(getWsd(), "uploads_finish_data_table");
		final int msgidColumn = ih.getColumnIndex("msgid");
		final int accountidColumn = ih.getColumnIndex("accountid");
		final int jsondataColumn = ih.getColumnIndex("json");

		try 
		{
			getWsd().beginTransaction();
			
			if( null != msg )
			{
				ih.prepareForInsert();
				ih.bind(msgidColumn, msg.getUploadID());
				ih.bind(accountidColumn, accountId);
				String json = gson.toJson(msg);
				ih.bind(jsondataColumn, json);
				ih.execute();
			}

			getWsd().setTransactionSuccessful();
		}
		catch (SQLException e) 
		{
			XLUtil.printStackTrace(e);
		}
		finally 
		{
			getWsd().endTransaction();
			ih.close();
		}

		
	}
	
	public static void delete(String msgId, String accountId)
	{
		// Matches on msgid alone, so the upload id's rows are removed for every account; accountId
		// is not part of the query.
		String sql = "delete from uploads_finish_data_table where msgid in (?)";
		getWsd().execSQL(sql, new Object[]{msgId});
	}
	
	
	public static ArrayList<UploadBean> getMsgList(String accountId, int index) 
	{
		ArrayList<UploadBean> result = new ArrayList<UploadBean>();
		
		// a null account id matches no row
		if (accountId == null) return result;
		
		final int limit = 50;
		// index is the row offset and 50 the page size. For example, index 100 skips 100 rows and
		// returns at most the next 50. With no order by, page contents follow whatever row order
		// SQLite uses.
		String sql = "select * from uploads_finish_data_table where accountid  = ? limit " + index + "," + limit;
		Cursor c = getRsd().rawQuery(sql, new String[]{accountId});
		Gson gson = new Gson();
		for(;c.moveToNext();)
		{
			UploadBean value = null;
			String json = c.getString(c.getColumnIndex("json"));
			// Unlike the other tables, rows with empty json are skipped here instead of being
			// returned as null.
			if (!XLUtil.isNullOrEmpty(json)) 
			{
				try 
				{
					value = gson.fromJson(json, UploadBean.class);
					result.add(value);
				}
				catch (JsonSyntaxException e) 
				{
					XLUtil.printStackTrace(e);
				}
			
			}

		}
		c.close();

		return result;
	}

	

	/**
	 * Reads the account's row count from the aggregate query's total column.
	 */
	static void reduceTable(final String accountId) 
	{

		String searchCount = "select count(_id) as total from uploads_finish_data_table where accountid = ?";
		Cursor c = getRsd().rawQuery(searchCount, new String[]{accountId});
		if (c.moveToNext())
		{
			int count = c.getInt(c.getColumnIndex("total"));
		}
		c.close();
	}

	/**
	 * Delete-then-insert on the calling thread, without the class lock.
	 */
	void replaceMsg(List<UploadBean> list, String accountId)
	{
		deleteAccountRows(accountId);
		addMsg(list,accountId);
	}
	
	static void deleteAccountRows(final String accountId)
	{
		String sql = "delete from uploads_finish_data_table where accountid in (?)";
		getWsd().execSQL(sql, new Object[]{accountId});
	}
	
	public static void asyncReplace(final List<UploadBean> list,final String accountId)
	{
		// addAll copies the element references into a new list, so later changes to the caller's
		// list don't change what the thread writes.
		final ArrayList<UploadBean> data = new ArrayList<UploadBean>();
		
		data.addAll(list);
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				// The class lock keeps two replace runs from interleaving, so a second run's
				// delete cannot land between the first run's delete and its inserts.
				synchronized (UpLoadFinishDBTask.class)
				{
					deleteAccountRows(accountId);
					addMsg(data,accountId);
				}
			}
		}).start();
	}
}
