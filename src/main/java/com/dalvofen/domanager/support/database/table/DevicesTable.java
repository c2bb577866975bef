/*
 * Names the per-account devices table, with id, account id and timeline data columns.
 */
package com.dalvofen.domanager.support.database.table;

public class DevicesTable {
	public static final String TABLE_NAME = "devices_table";
	public static final String ID = "_id";
	public static final String ACCOUNTID = "accountid";
	public static final String TIMELINEDATA = "timelinedata";
		
	/**
	 * Names the devices data table, whose rows carry account id, msgid and JSON columns.
	 */
	public static class DevicesDataTable {
		public static final String TABLE_NAME = "devicess_data_table";
		
		public static final String ID = "_id";
		public static final String ACCOUNTID = "accountid";
		public static final String MSGID = "msgid";
		public static final String JSONDATA = "json";
	}
}
