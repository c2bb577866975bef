/*
 * Names the first table and its id, isfirst and JSON columns, as strings for SQL.
 */
package com.dalvofen.domanager.support.database.table;

public class FirstTable {
	
	public static final String TABLE_NAME = "first_table";
	public static final String ID = "id";
	public static final String IS_FIRST = "isfirst";
	public static final String INFOJSON = "json";
}
