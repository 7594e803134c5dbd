/*
 * Keeps a local SQLite history of entered numbers in three tables and serves prefix lookups on
 * them. The instance constructor builds the open helper and stores it, together with the database
 * it opens, in static fields. It must therefore run once before any static method is called, which
 * B2CSqliteOpenHelper.InitDataHelper arranges. Each static method is synchronized on the class,
 * reopens the database from the shared helper, and does one query, insert or delete. It then
 * closes the connection through closeDatabase before returning.
 */
package com.jalnotro.convenientmobile.databasee;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") public class B2CDataHelper
{
    private static B2CSqliteOpenHelper dbHelper;

    /**
     * Holds the last connection opened by any method; each method reassigns it before use, and
     * closeDatabase closes whatever it holds.
     */
    private static SQLiteDatabase db;
    /**
     * Passed to the open helper; raising it makes SQLiteOpenHelper call onUpgrade on an existing
     * database file.
     */
    private static int DB_VERSION = 1;
    private static final String DB_NAME = "ConvenientMobile.db";

    public B2CDataHelper(Context context)
    {
	dbHelper = new B2CSqliteOpenHelper(context, DB_NAME, null, DB_VERSION);
	db = dbHelper.getWritableDatabase();
    }

    /**
     * 查询话费充值历史记录
     * 
     * @param content
     * @return
     */
    public static synchronized List<String> queryHistoryPhoneNum(String content)
    {
	db = dbHelper.getReadableDatabase();
	List<String> list = new ArrayList<String>();
	// This is a prefix match, because the bound argument is content followed by %: content "138"
	// matches "13812345678". Sorting by no descending lists the most recently inserted rows first.
	String sql = "select * from history_select_phone where phone_num like ? order by no desc";
	Cursor c = db.rawQuery(sql, new String[] { content + "%" });
	while (c.moveToNext())
	{
	    list.add(c.getString(c.getColumnIndex("phone_num")));
	}
	c.close();
	// This closes the shared connection, so the cursor must be read and closed before this call.
	closeDatabase();
	return list;
    }

    /**
     * 查询流量充值历史记录
     * 
     * @param content
     * @return
     */
    public static synchronized List<String> queryHistoryDataStreamPhoneNum(String content)
    {
	// Same prefix lookup as queryHistoryPhoneNum, run against the table that insertNum writes for
	// flag 2.
	db = dbHelper.getReadableDatabase();
	List<String> list = new ArrayList<String>();
	String sql = "select * from history_select_datastream_phone where phone_num like ? order by no desc";
	Cursor c = db.rawQuery(sql, new String[] { content + "%" });
	while (c.moveToNext())
	{
	    list.add(c.getString(c.getColumnIndex("phone_num")));
	}
	c.close();
	closeDatabase();
	return list;
    }

    /**
     * 查询游戏充值历史记录
     * 
     * @param content
     * @return
     */
    public static synchronized List<String> queryHistoryQQNum(String content)
    {
	// Same prefix lookup, on the qq_num column of the table that insertNum writes for flag 1.
	db = dbHelper.getReadableDatabase();
	List<String> list = new ArrayList<String>();
	String sql = "select * from history_select_qq where qq_num like ? order by no desc";
	Cursor c = db.rawQuery(sql, new String[] { content + "%" });
	while (c.moveToNext())
	{
	    list.add(c.getString(c.getColumnIndex("qq_num")));
	}
	c.close();
	closeDatabase();
	return list;
    }

    /**
     * @param content
     * @param flag
     *            0 插入话费数据，1插入游戏数据，2插入流量数据
     */
    public static synchronized void insertNum(String content, int flag)
    {
	// Adds content only when an equal value is not already stored in the chosen table, so
	// repeating a number does not add a second row.
	Cursor c = null;
	db = dbHelper.getReadableDatabase();
	if (db.isOpen())
	{
	    // An exact-match lookup picks its table with the same flag mapping that the insert below
	    // uses.
	    switch (flag)
	    {
	    case 0:
		c = db.query(B2CSqliteOpenHelper.HISTORY_SELECT_PHONE, null, "phone_num = ?", new String[] { content }, null, null, null);
		break;
	    case 1:
		c = db.query(B2CSqliteOpenHelper.HISTORY_SELECT_QQ, null, "qq_num = ?", new String[] { content }, null, null, null);
		break;
	    case 2:
		c = db.query(B2CSqliteOpenHelper.HISTORY_SELECT_DATESTREAM_PHONE, null, "phone_num = ?", new String[] { content }, null, null, null);
		break;
	    }
	    // An existing match ends the call here with nothing inserted, so the repeated number keeps
	    // its old no and its place in the descending lists.
	    if (c.moveToNext())
	    {
		c.close();
		closeDatabase();
		return;
	    }
	    c.close();
	}
	// The write goes through a writable handle obtained after the duplicate check.
	db = dbHelper.getWritableDatabase();
	ContentValues values = new ContentValues();
	// The new row gets the next autoincrement no, so it comes first in the matching query method.
	if (flag == 0)
	{
	    values.put("phone_num", content);
	    db.insert(B2CSqliteOpenHelper.HISTORY_SELECT_PHONE, null, values);
	}
	else if (flag == 1)
	{
	    values.put("qq_num", content);
	    db.insert(B2CSqliteOpenHelper.HISTORY_SELECT_QQ, null, values);
	}
	else if (flag == 2)
	{
	    values.put("phone_num", content);
	    db.insert(B2CSqliteOpenHelper.HISTORY_SELECT_DATESTREAM_PHONE, null, values);
	}
	closeDatabase();
    }

    public static synchronized void deleteHistory(int flag)
    {
	// Empties a whole history table, chosen with the same flag mapping as insertNum; any other
	// flag deletes nothing but still closes the database.
	db = dbHelper.getWritableDatabase();
	if (flag == 0)
	{
	    db.delete(B2CSqliteOpenHelper.HISTORY_SELECT_PHONE, null, null);
	}
	else if (flag == 1)
	{
	    db.delete(B2CSqliteOpenHelper.HISTORY_SELECT_QQ, null, null);
	}
	if (flag == 2)
	{
	    db.delete(B2CSqliteOpenHelper.HISTORY_SELECT_DATESTREAM_PHONE, null, null);
	}
	closeDatabase();
    }

    /**
     * 关闭数据库链接
     */
    public static synchronized void closeDatabase()
    {
	// Does nothing when no connection has been opened yet or it is already closed.
	if (db != null)
	{
	    if (db.isOpen())
		db.close();
	}
    }

}
