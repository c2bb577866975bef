/*
 * Names the per-account finished uploads table, with id, account id and timeline data columns.
 */
package com.dalvofen.domanager.support.database.table;

public class UploadFinishedTable {
	public static final String TABLE_NAME = "uploads_finish_table";
	public static final String ID = "_id";
	public static final String ACCOUNTID = "accountid";
	public static final String TIMELINEDATA = "timelinedata";
		
	/**
	 * Names the finished uploads data table, whose rows carry account id, msgid and JSON columns.
	 */
	public static class UploadFinishedDataTable {
		public static final String TABLE_NAME = "uploads_finish_data_table";
		
		public static final String ID = "_id";
		public static final String ACCOUNTID = "accountid";
		public static final String MSGID = "msgid";
		public static final String JSONDATA = "json";
	}
}
