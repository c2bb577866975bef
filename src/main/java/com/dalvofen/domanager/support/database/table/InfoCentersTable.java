/*
 * Names the per-account info centers table, with id, account id and timeline data columns.
 */
package com.dalvofen.domanager.support.database.table;

public class InfoCentersTable {
	public static final String TABLE_NAME = "infocenters_table";
	public static final String ID = "_id";
	public static final String ACCOUNTID = "accountid";
	public static final String TIMELINEDATA = "timelinedata";
		
	/**
	 * Names the info centers data table, whose rows carry account id, msgid and JSON columns.
	 */
	public static class InfoCentersDataTable {
		public static final String TABLE_NAME = "infocenters_data_table";
		
		public static final String ID = "_id";
		public static final String ACCOUNTID = "accountid";
		public static final String MSGID = "msgid";
		public static final String JSONDATA = "json";
	}
}
