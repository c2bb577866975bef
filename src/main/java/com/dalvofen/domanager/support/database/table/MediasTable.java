/*
 * Names the per-account medias table, with id, account id and timeline data columns.
 */
package com.dalvofen.domanager.support.database.table;

public class MediasTable {
	public static final String TABLE_NAME = "medias_table";
	public static final String ID = "_id";
	public static final String ACCOUNTID = "accountid";
	public static final String TIMELINEDATA = "timelinedata";
	
	/**
	 * Names the medias data table, whose rows carry account id, msgid and JSON columns.
	 */
	public static class MediasDataTable {
		public static final String TABLE_NAME = "medias_data_table";
		
		public static final String ID = "_id";
		public static final String ACCOUNTID = "accountid";
		public static final String MSGID = "msgid";
		public static final String JSONDATA = "json";
	}
}
