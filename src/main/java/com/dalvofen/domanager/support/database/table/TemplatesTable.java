/*
 * Names the per-account templates table, with id, account id and timeline data columns.
 */
package com.dalvofen.domanager.support.database.table;

public class TemplatesTable {
	public static final String TABLE_NAME = "templates_table";
	public static final String ID = "_id";
	public static final String ACCOUNTID = "accountid";
	public static final String TIMELINEDATA = "timelinedata";
		
	/**
	 * Names the templates data table, whose rows carry account id, msgid and JSON columns.
	 */
	public static class TemplatesDataTable {
		public static final String TABLE_NAME = "templates_data_table";
		
		public static final String ID = "_id";
		public static final String ACCOUNTID = "accountid";
		public static final String MSGID = "msgid";
		public static final String JSONDATA = "json";
	}
}
