/*
 * Names the per-account products table, with id, account id and timeline data columns.
 */
package com.dalvofen.domanager.support.database.table;

public class ProductsTable {
	public static final String TABLE_NAME = "products_table";
	public static final String ID = "_id";
	public static final String ACCOUNTID = "accountid";
	public static final String TIMELINEDATA = "timelinedata";
		
	/**
	 * Names the products data table, whose rows carry account id, a type, msgid and JSON columns.
	 */
	public static class ProductsDataTable {
		public static final String TABLE_NAME = "products_data_table";
		
		public static final String ID = "_id";
		public static final String ACCOUNTID = "accountid";
		public static final String TYPE = "type";
		public static final String MSGID = "msgid";
		public static final String JSONDATA = "json";
	}
}
