/*
 * Declares the three history tables and creates them when the database file is first made. It also
 * creates and keeps the single B2CDataHelper instance that sets up that class's static database
 * state.
 */
package com.jalnotro.convenientmobile.databasee;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class B2CSqliteOpenHelper extends SQLiteOpenHelper
{
    public static final String HISTORY_SELECT_PHONE = "history_select_phone";
    public static final String HISTORY_SELECT_QQ = "history_select_qq";
    public static final String HISTORY_SELECT_DATESTREAM_PHONE = "history_select_datastream_phone";

    private static B2CDataHelper mDataHelper = null;

    public B2CSqliteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
	super(context, name, factory, version);
    }

    /**
     * Only the first call builds the data helper, and later calls keep it, so this must run before
     * any B2CDataHelper static method.
     */
    public static void InitDataHelper(Context context)
    {
	if (mDataHelper == null)
	    mDataHelper = new B2CDataHelper(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
	// Each table has an autoincrement no column, which the queries sort on, and one varchar(20)
	// value column.
	db.execSQL("create table if not exists " + HISTORY_SELECT_PHONE + "(no integer primary key autoincrement,phone_num varchar(20))");
	db.execSQL("create table if not exists " + HISTORY_SELECT_QQ + "(no integer primary key autoincrement,qq_num varchar(20))");
	db.execSQL("create table if not exists " + HISTORY_SELECT_DATESTREAM_PHONE + "(no integer primary key autoincrement,phone_num varchar(20))");
    }

    /**
     * This method is empty, so raising the version leaves the existing tables and rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
