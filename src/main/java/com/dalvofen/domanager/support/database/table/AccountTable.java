/*
 * Names the account table and its id, account id and JSON columns for SQL.
 */
package com.dalvofen.domanager.support.database.table;

public class AccountTable {
	
	public static final String TABLE_NAME = "account_table";
	public static final String ID = "id";
	public static final String ACCOUNTID = "account_id";
	public static final String INFOJSON = "json";
}
