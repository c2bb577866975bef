/*
 * Names the per-account frames table, with id, account id and timeline data columns.
 */
package com.dalvofen.domanager.support.database.table;

public class FramesTable {
	public static final String TABLE_NAME = "frames_table";
	public static final String ID = "_id";
	public static final String ACCOUNTID = "accountid";
	public static final String TIMELINEDATA = "timelinedata";
		
	/**
	 * Names the frames data table, whose rows carry account id, msgid and JSON columns.
	 */
	public static class FramesDataTable {
		public static final String TABLE_NAME = "frames_data_table";
		
		public static final String ID = "_id";
		public static final String ACCOUNTID = "accountid";
		public static final String MSGID = "msgid";
		public static final String JSONDATA = "json";
	}
}
