/*
 * Names the base table and its id, url and indexnum columns for SQL.
 */
package com.dalvofen.domanager.support.database.table;

public class BaseTable {
	
	public static final String TABLE_NAME = "base_table";
	public static final String ID = "id";
	public static final String URL = "url";
	public static final String INDEX = "indexnum";
}
