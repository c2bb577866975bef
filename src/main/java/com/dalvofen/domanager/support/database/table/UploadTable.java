/*
 * Names the uploads tables; UploadDBTask builds all of its SQL from the nested data table's names.
 */
package com.dalvofen.domanager.support.database.table;

public class UploadTable {
	public static final String TABLE_NAME = "uploads_table";
	public static final String ID = "_id";
	public static final String ACCOUNTID = "accountid";
	public static final String TIMELINEDATA = "timelinedata";
	
	/**
	 * Each row pairs an upload id and account id with that upload's JSON.
	 */
	public static class UploadDataTable {
		public static final String TABLE_NAME = "uploads_data_table";
		
		public static final String ID = "_id";
		public static final String ACCOUNTID = "accountid";
		public static final String MSGID = "msgid";
		/**
		 * Holds a whole UploadBean as written by UploadDBTask.addMsg and read back by getMsgList.
		 */
		public static final String JSONDATA = "json";
	}
}
