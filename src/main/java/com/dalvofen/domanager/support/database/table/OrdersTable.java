/*
 * Names the per-account orders table, with id, account id and timeline data columns.
 */
package com.dalvofen.domanager.support.database.table;

public class OrdersTable {
	public static final String TABLE_NAME = "orders_table";
	public static final String ID = "_id";
	public static final String ACCOUNTID = "accountid";
	public static final String TIMELINEDATA = "timelinedata";
		
	/**
	 * Names the orders data table, whose rows carry account id, msgid and JSON columns.
	 */
	public static class OrdersDataTable {
		public static final String TABLE_NAME = "orders_data_table";
		
		public static final String ID = "_id";
		public static final String ACCOUNTID = "accountid";
		public static final String MSGID = "msgid";
		public static final String JSONDATA = "json";
	}
}
