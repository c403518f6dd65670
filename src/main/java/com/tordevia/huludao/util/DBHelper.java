/*
 * Creates and upgrades the local SQLite database tcps.db, whose six tables hold notices, news,
 * cities, user info, typed card numbers and bus apps. It also closes cursors and databases,
 * skipping null ones.
 */
package com.tordevia.huludao.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private final static String DATABASE_NAME = "tcps.db";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade the next time an older existing
	 * database is opened.
	 */
	private final static int DATABASE_VERSION = 2;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh install gets the full current schema here, including the cities columns that
		// onUpgrade adds, so onUpgrade does not run for it.
		db.execSQL(
				"create table notice(id integer primary key autoincrement, uuid text(50), cityno text(20), title text(50), createtime text(20), url text, state text(2), flag text(2) )");// 消息表
		db.execSQL("create table news(id integer primary key autoincrement, uuid text(50), title text(50), createtime text(20), url text, state text(2) )");// 新消息统计表
		db.execSQL(
				"create table cities(id integer primary key autoincrement, cityno text(20), scitycode text(20), cityname text(20), pinyin text(40), capital text(10), rechargetype text(10), payment text(10), iscitys text(2) )");// 城市表
		db.execSQL("create table userinfo(id integer primary key autoincrement, userid text(40), name text(30), sex text(10), birthday text(20), tname text(20), address text(100), postcode text(20) )");// 用户信息表
		db.execSQL("create table fills(id integer primary key autoincrement, cardno text(40) )");// 在线充值 历史输入的卡号表
		db.execSQL("create table buses(id integer primary key autoincrement, cityname text(20), cityno text(20), sscitycode text(20), package text(100), url text )");// bus应用表
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade to version 2 is handled, adding three columns to cities; any other
		// newVersion leaves the schema as it was.
		if (newVersion == 2) {
			db.execSQL("alter table cities add column rechargetype text(10)");
			db.execSQL("alter table cities add column payment text(10)");
			db.execSQL("alter table cities add column iscitys text(2)");
		}
	}

	public void close(SQLiteDatabase db) {
		if (null != db) {
			db.close();
		}
	}

	/**
	 * Closes the cursor before its database; either one may be null.
	 */
	public void close(Cursor c, SQLiteDatabase db) {
		if (null != c) {
			c.close();
		}
		close(db);
	}
}
