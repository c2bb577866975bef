/*
 * Names the per-account infos table, with id, account id and timeline data columns.
 */
package com.dalvofen.domanager.support.database.table;

public class InfosTable {
	public static final String TABLE_NAME = "infos_table";
	public static final String ID = "_id";
	public static final String ACCOUNTID = "accountid";
	public static final String TIMELINEDATA = "timelinedata";
		
	/**
	 * Names the infos data table, whose rows carry account id, msgid, an extra itemid and JSON
	 * columns.
	 */
	public static class InfosDataTable {
		public static final String TABLE_NAME = "infos_data_table";
		
		public static final String ID = "_id";
		public static final String ACCOUNTID = "accountid";
		public static final String MSGID = "msgid";
		public static final String ITEMID = "itemid";
		public static final String JSONDATA = "json";
	}
}
