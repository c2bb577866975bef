/*
 * Names the per-account plays table, with id, account id and timeline data columns.
 */
package com.dalvofen.domanager.support.database.table;

public class PlaysTable {
	public static final String TABLE_NAME = "plays_table";
	public static final String ID = "_id";
	public static final String ACCOUNTID = "accountid";
	public static final String TIMELINEDATA = "timelinedata";
		
	/**
	 * Names the plays data table, whose rows carry account id, msgid and JSON columns.
	 */
	public static class PlaysDataTable {
		public static final String TABLE_NAME = "plays_data_table";
		
		public static final String ID = "_id";
		public static final String ACCOUNTID = "accountid";
		public static final String MSGID = "msgid";
		public static final String JSONDATA = "json";
	}
}
