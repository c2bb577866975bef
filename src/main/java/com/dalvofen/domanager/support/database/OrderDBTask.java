/*
 * Caches each account's order list in orders_data_table as one Gson JSON row per item, tagged with
 * the account id and the item id. addMsg writes a list inside one transaction, and getMsgList
 * reads up to 50 rows back into an OrderListBean. asyncReplace deletes the account's rows and
 * writes the new list on a background thread, holding the class lock. Null items are stored as
 * placeholder rows and come back as null entries.
 */
package com.dalvofen.domanager.support.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.OrderBean;
import com.dalvofen.domanager.bean.OrderListBean;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDBTask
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
	 * A null or empty account id writes nothing, so no rows are kept under an empty key.
	 */
	public static void addMsg(OrderListBean list, String accountId) 
	{
		if(TextUtils.isEmpty(accountId)) return;
		
		Gson gson = new Gson();
		List<OrderBean> msgList = list.getItemList();
		
		// The helper and its column indexes are set up once, before the loop, so each item only
		// rebinds its values.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(getWsd(), "orders_data_table");
		final int msgidColumn = ih.getColumnIndex("msgid");
		final int accountidColumn = ih.getColumnIndex("accountid");
		final int jsondataColumn = ih.getColumnIndex("json");

		try 
		{
			getWsd().beginTransaction();
			
			for (OrderBean msg : msgList)
			{
				// This clears the previous item's bindings before the new ones are bound.
				ih.prepareForInsert();
				
				if( null != msg )
				{
					ih.bind(msgidColumn, msg.getid());
					ih.bind(accountidColumn, accountId);
					String json = gson.toJson(msg);
					ih.bind(jsondataColumn, json);
				}
				else
				{
					// A null item becomes a placeholder row with msgid -1 and empty json, which
					// getMsgList reads back as a null entry.
					ih.bind(msgidColumn, "-1");
					ih.bind(accountidColumn, accountId);
					ih.bind(jsondataColumn, "");
				}
				
				ih.execute();
				
			}

			// An SQLException thrown in the loop skips this call, so endTransaction rolls back the
			// rows inserted so far.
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

		reduceTable(accountId);
	}

	/**
	 * Returns an empty bean for a null or empty account id. Otherwise it returns at most 50 rows,
	 * and with no order by clause SQLite decides which rows and in what order.
	 */
	public static OrderListBean getMsgList(final String accountId) 
	{
		OrderListBean result = new OrderListBean();
		
		if (!TextUtils.isEmpty(accountId))
		{
			final int limit = 50;
			final List<OrderBean> msgList = new ArrayList<OrderBean>();
			String sql = "select * from orders_data_table where accountid  = ? limit " + limit;
			Cursor c = getRsd().rawQuery(sql, new String[]{accountId});
			Gson gson = new Gson();
			for(;c.moveToNext();)
			{
				OrderBean value = null;
				String json = c.getString(c.getColumnIndex("json"));
				if (!XLUtil.isNullOrEmpty(json)) 
				{
					try 
					{
						value = gson.fromJson(json, OrderBean.class);
						msgList.add(value);
					}
					catch (JsonSyntaxException e) 
					{
						XLUtil.printStackTrace(e);
					}
				
				}
				else
				{
					msgList.add(null);
				}

			}
			result.setData(msgList);
			c.close();
		}

		return result;
	}

	/**
	 * Counts the account's rows from the single aggregate row, read through its total alias.
	 */
	static void reduceTable(final String accountId) 
	{

		String searchCount = "select count(_id) as total from orders_data_table where accountid = ?";
		Cursor c = getRsd().rawQuery(searchCount, new String[]{accountId});
		if (c.moveToNext())
		{
			int count = c.getInt(c.getColumnIndex("total"));
		}
		c.close();
	}

	/**
	 * Runs the same delete-then-insert as asyncReplace, but on the calling thread and without the
	 * class lock.
	 */
	void replaceMsg(OrderListBean list, String accountId)
	{
		deleteAccountRows(accountId);
		addMsg(list,accountId);
	}
	
	static void deleteAccountRows(final String accountId)
	{
		// The single bound value makes in (?) match exactly one account id.
		String sql = "delete from orders_data_table where accountid in (?)";
		getWsd().execSQL(sql, new Object[]{accountId});
	}
	
	public static void asyncReplace(final OrderListBean list,final String accountId)
	{
		final OrderListBean data = new OrderListBean();
		
		data.replaceAll(list);
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				// The class lock keeps two asyncReplace runs from interleaving their delete and
				// insert steps.
				synchronized (OrderDBTask.class)
				{
					deleteAccountRows(accountId);
					addMsg(data,accountId);
				}
			}
		}).start();
	}
}
