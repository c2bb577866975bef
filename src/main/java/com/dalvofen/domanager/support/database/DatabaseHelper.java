/*
 * Defines a SQLite schema of seventeen tables: five single-purpose tables and twelve per-account
 * data tables built around accountid, msgid and json columns. onCreate builds the full current
 * schema. onUpgrade replays numbered steps from the installed version up to DATABASE_VERSION.
 * onDowngrade drops everything and rebuilds. cleanAllUserData resets only the twelve data tables.
 */
package com.dalvofen.domanager.support.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvofen.domanager.support.util.GlobalContext;

/**
 * One helper per process for DalvoFenApp.db. Every DBTask class opens connections through
 * getInstance.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "DalvoFenApp.db";
    final static String CREATE_FIRST_TABLE_SQL = "create table first_table(id integer primary key,isfirst text ,json text);";
    final static String CREATE_BASE_TABLE_SQL = "create table base_table(id integer primary key,url text,indexnum text);";

    final static String CREATE_APP_TABLE_SQL = "create table app_table(id integer primary key,name text ,json text);";

    /**
     * The primary key here is the autoincrement id, not account_id, which is a plain text column.
     */
    final static String CREATE_ACCOUNT_TABLE_SQL = "create table account_table(id integer primary key autoincrement,account_id text,json text);";

    final static String CREATE_NOWLOGIN_INFO_TABLE_SQL = "create table now_login_account_table(id integer primary key ,user_name text,password text,verify_code text,account_id text);";

    /**
     * Each of the twelve data tables keeps an autoincrement _id and tags rows with accountid, so
     * one table can hold rows for several accounts. products adds a type column and infos adds
     * itemid.
     */
    final static String CREATE_ADS_DATA_TABLE_SQL = "create table ads_data_table(_id integer primary key autoincrement,accountid text,msgid text,json text);";

    final static String CREATE_MEDIAS_DATA_TABLE_SQL = "create table medias_data_table(_id integer primary key autoincrement,accountid text,msgid text,json text);";

    final static String CREATE_PLAYS_DATA_TABLE_SQL = "create table plays_data_table(_id integer primary key autoincrement,accountid text,msgid text,json text);";

    final static String CREATE_ORDERS_DATA_TABLE_SQL = "create table orders_data_table(_id integer primary key autoincrement,accountid text,msgid text,json text);";
    final static String CREATE_PRODUCTS_DATA_TABLE_SQL = "create table products_data_table(_id integer primary key autoincrement,accountid text,msgid text,type text,json text);";
    final static String CREATE_INFOCENTERS_DATA_TABLE_SQL = "create table infocenters_data_table(_id integer primary key autoincrement,accountid text,msgid text,json text);";
    final static String CREATE_INFOS_DATA_TABLE_SQL = "create table infos_data_table(_id integer primary key autoincrement,accountid text,itemid text,msgid text,json text);";
    final static String CREATE_FRAMES_DATA_TABLE_SQL = "create table frames_data_table(_id integer primary key autoincrement,accountid text,msgid text,json text);";
    final static String CREATE_TEMPLATES_DATA_TABLE_SQL = "create table templates_data_table(_id integer primary key autoincrement,accountid text,msgid text,json text);";
    /**
     * The table is named devicess_data_table, and deleteOtherTable and deleteAllTableExceptAccount
     * drop it under that same spelling.
     */
    final static String CREATE_DEVICES_DATA_TABLE_SQL = "create table devicess_data_table(_id integer primary key autoincrement,accountid text,msgid text,json text);";

    /**
     * In both upload tables msgid is unique with ON CONFLICT REPLACE. Inserting a row whose msgid
     * already exists deletes the old row and keeps the new one.
     */
    final static String CREATE_UPLOAD_DATA_TABLE_SQL = "create table uploads_data_table(_id integer primary key autoincrement,msgid text unique on conflict replace,accountid text,json text);";

    final static String CREATE_UPLOADFINISH_DATA_TABLE_SQL = "create table uploads_finish_data_table(_id integer primary key autoincrement,msgid text unique on conflict replace,accountid text,json text);";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. A new step must
     * then be added to upgradeTo, and its tables to onCreate or createOtherTable.
     */
    final static int DATABASE_VERSION = 10;
    /**
     * Set only inside the synchronized getInstance.
     */
    static DatabaseHelper singleton = null;
    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * Runs only for a new database file and creates every table directly, so no upgrade step runs
     * after it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_FIRST_TABLE_SQL);
        db.execSQL(CREATE_BASE_TABLE_SQL);
        db.execSQL(CREATE_APP_TABLE_SQL);
        db.execSQL(CREATE_NOWLOGIN_INFO_TABLE_SQL);
        db.execSQL(CREATE_ACCOUNT_TABLE_SQL);
        createOtherTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Applies each step once, in order. For example, oldVersion 7 and newVersion 10 runs
        // upgradeTo 8, 9 and 10, creating app_table, first_table and frames_data_table.
        // SQLiteOpenHelper runs this inside a transaction, so a failing step leaves the stored
        // version unchanged.
        for (int version = oldVersion + 1; version <= newVersion; ++version) {
            upgradeTo(db, version);
        }
    }

    /**
     * Version numbers that have no case, including 1, do nothing.
     */
    void upgradeTo(SQLiteDatabase db, int version) {
        switch (version) {
            case 2:
                upgrade1To2(db);
                break;
            case 3:
                upgrade2To3(db);
                break;
            case 4:
                upgrade3To4(db);
                break;
            case 5:
                upgrade4To5(db);
                break;
            case 6:
                upgrade5To6(db);
                break;
            case 7:
                upgrade6To7(db);
                break;
            case 8:
                upgrade7To8(db);
                break;
            case 9:
                upgrade8To9(db);
                break;
            case 10:
                upgrade9To10(db);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all seventeen tables, account_table included, and rebuilds them empty, so every
        // stored row is lost.
        deleteAllTable(db);
        onCreate(db);
    }

    /**
     * The first call creates the helper with the context from GlobalContext.getInstance(), and
     * later calls return that same object. synchronized stops two threads from each creating one.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (singleton == null) {
            singleton = new DatabaseHelper(GlobalContext.getInstance());
        }
        return singleton;
    }
    void createOtherTable(SQLiteDatabase db){
        db.execSQL(CREATE_ADS_DATA_TABLE_SQL);
        db.execSQL(CREATE_MEDIAS_DATA_TABLE_SQL);
        db.execSQL(CREATE_PLAYS_DATA_TABLE_SQL);
        db.execSQL(CREATE_ORDERS_DATA_TABLE_SQL);
        db.execSQL(CREATE_PRODUCTS_DATA_TABLE_SQL);
        db.execSQL(CREATE_INFOCENTERS_DATA_TABLE_SQL);
        db.execSQL(CREATE_INFOS_DATA_TABLE_SQL);
        db.execSQL(CREATE_FRAMES_DATA_TABLE_SQL);
        db.execSQL(CREATE_TEMPLATES_DATA_TABLE_SQL);
        db.execSQL(CREATE_DEVICES_DATA_TABLE_SQL);
        db.execSQL(CREATE_UPLOAD_DATA_TABLE_SQL);
        db.execSQL(CREATE_UPLOADFINISH_DATA_TABLE_SQL);
    }
    /**
     * Drops the twelve tables createOtherTable makes, in reverse order. The other five tables
     * stay.
     */
    void deleteOtherTable(SQLiteDatabase db) {
        final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS ";
        db.execSQL(DROP_TABLE_SQL+ "uploads_finish_data_table");
        db.execSQL(DROP_TABLE_SQL+ "uploads_data_table");
        db.execSQL(DROP_TABLE_SQL+ "devicess_data_table");
        db.execSQL(DROP_TABLE_SQL+ "templates_data_table");
        db.execSQL(DROP_TABLE_SQL+ "frames_data_table");
        db.execSQL(DROP_TABLE_SQL+ "infos_data_table");
        db.execSQL(DROP_TABLE_SQL+ "infocenters_data_table");
        db.execSQL(DROP_TABLE_SQL+ "products_data_table");
        db.execSQL(DROP_TABLE_SQL+ "orders_data_table");
        db.execSQL(DROP_TABLE_SQL+ "plays_data_table");
        db.execSQL(DROP_TABLE_SQL+ "medias_data_table");
        db.execSQL(DROP_TABLE_SQL+ "ads_data_table");
    }
    /**
     * Drops the twelve data tables and also account_table, now_login_account_table, app_table,
     * base_table and first_table.
     */
    void deleteAllTableExceptAccount(SQLiteDatabase db) {
        final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS ";
        db.execSQL(DROP_TABLE_SQL+ "uploads_finish_data_table");
        db.execSQL(DROP_TABLE_SQL+ "uploads_data_table");
        db.execSQL(DROP_TABLE_SQL+ "devicess_data_table");
        db.execSQL(DROP_TABLE_SQL+ "templates_data_table");
        db.execSQL(DROP_TABLE_SQL+ "frames_data_table");
        db.execSQL(DROP_TABLE_SQL+ "infos_data_table");
        db.execSQL(DROP_TABLE_SQL+ "infocenters_data_table");
        db.execSQL(DROP_TABLE_SQL+ "products_data_table");
        db.execSQL(DROP_TABLE_SQL+ "orders_data_table");
        db.execSQL(DROP_TABLE_SQL+ "plays_data_table");
        db.execSQL(DROP_TABLE_SQL+ "medias_data_table");
        db.execSQL(DROP_TABLE_SQL+ "ads_data_table");
        db.execSQL(DROP_TABLE_SQL+ "account_table");
        db.execSQL(DROP_TABLE_SQL+ "now_login_account_table");
        db.execSQL(DROP_TABLE_SQL+ "app_table");
        db.execSQL(DROP_TABLE_SQL+ "base_table");
        db.execSQL(DROP_TABLE_SQL+ "first_table");
    }

    void deleteAllTable(SQLiteDatabase db) {
        deleteAllTableExceptAccount(db);
    }

    void upgrade1To2(SQLiteDatabase db) {
        // Each step uses a plain create table without IF NOT EXISTS, so a step fails if its table
        // already exists.
        db.execSQL(CREATE_ORDERS_DATA_TABLE_SQL);
        db.execSQL(CREATE_PRODUCTS_DATA_TABLE_SQL);
    }

    void upgrade2To3(SQLiteDatabase db) {
        final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS ";
        // Drops and recreates now_login_account_table, so any row in it is lost at this step.
        db.execSQL(DROP_TABLE_SQL + "now_login_account_table");
        db.execSQL(CREATE_NOWLOGIN_INFO_TABLE_SQL);
    }

    void upgrade3To4(SQLiteDatabase db) {
        db.execSQL(CREATE_INFOCENTERS_DATA_TABLE_SQL);
        db.execSQL(CREATE_INFOS_DATA_TABLE_SQL);
    }


    void upgrade4To5(SQLiteDatabase db) {
        db.execSQL(CREATE_BASE_TABLE_SQL);
        db.execSQL(CREATE_TEMPLATES_DATA_TABLE_SQL);
    }

    void upgrade5To6(SQLiteDatabase db) {
        db.execSQL(CREATE_DEVICES_DATA_TABLE_SQL);
    }

    void upgrade6To7(SQLiteDatabase db) {
        db.execSQL(CREATE_UPLOAD_DATA_TABLE_SQL);
        db.execSQL(CREATE_UPLOADFINISH_DATA_TABLE_SQL);
    }

    void upgrade7To8(SQLiteDatabase db) {
        db.execSQL(CREATE_APP_TABLE_SQL);
    }

    void upgrade8To9(SQLiteDatabase db) {
        db.execSQL(CREATE_FIRST_TABLE_SQL);
    }
    void upgrade9To10(SQLiteDatabase db) {
        db.execSQL(CREATE_FRAMES_DATA_TABLE_SQL);
    }
    public void cleanAllUserData() {
        // The drop runs before the create so that the create statements, which lack IF NOT EXISTS,
        // find no existing table. Rows in the other five tables are kept.
        deleteOtherTable(this.getWritableDatabase());
        createOtherTable(this.getWritableDatabase());
    }
}
