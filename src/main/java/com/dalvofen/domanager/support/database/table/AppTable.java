/*
 * Names the app table and its id, name and JSON columns for SQL.
 */
package com.dalvofen.domanager.support.database.table;

public class AppTable {
	
	public static final String TABLE_NAME = "app_table";
	public static final String ID = "id";
	public static final String Name = "name";
	public static final String INFOJSON = "json";
}
