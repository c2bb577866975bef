/*
 * Names the per-account ads table, with id, account id and timeline data columns.
 */
package com.dalvofen.domanager.support.database.table;

public class AdsTable {
	public static final String TABLE_NAME = "ads_table";
	public static final String ID = "_id";
	public static final String ACCOUNTID = "accountid";
	public static final String TIMELINEDATA = "timelinedata";
	
	/**
	 * Names the ads data table, whose rows carry account id, msgid and JSON columns.
	 */
	public static class AdsDataTable {
		public static final String TABLE_NAME = "ads_data_table";
		
		public static final String ID = "_id";
		public static final String ACCOUNTID = "accountid";
		public static final String MSGID = "msgid";
		public static final String JSONDATA = "json";
	}
}
