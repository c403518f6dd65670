/*
 * Stores, deletes and reads user profile rows in the SQLite userinfo table, keyed by userid,
 * through a single DBHelper. saveData inserts a row without looking for an existing one,
 * removeUserInfoByUserId deletes every row of a userid, and QueryUserInfoByUserId turns the
 * matching rows into UserInfo objects. Each method gets a database, runs one statement and passes
 * the database (and cursor) to dbHelper.close. A SQLException is printed only when
 * MainActivity.isPrint is set and is otherwise ignored.
 */
package com.tordevia.huludao.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.table.UserInfo;
import com.tordevia.huludao.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息Dao
 * 
 */
public class UserInfoDao {
	/**
	 * Sqlite帮助类
	 */
	private DBHelper dbHelper;
	/**
	 * Shared object made on first use by getInstance; direct construction bypasses it.
	 */
	private static UserInfoDao instance = null;

	public UserInfoDao(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * The first caller's context builds the instance; later contexts are ignored.
	 */
	public static UserInfoDao getInstance(Context context) {
		if (instance == null) {
			instance = new UserInfoDao(context);
		}
		return instance;
	}

	/**
	 * 保存数据
	 */
	public void saveData(String userid, String name, String sex,
			String birthday, String tname, String address, String postcode) {
		SQLiteDatabase db = null;
		try {
			// Order must match the column list in the insert, e.g. postcode is last and is read
			// back through setYcode.
			Object[] params = new Object[] { userid, name, sex, birthday,
					tname, address, postcode };
			db = dbHelper.getWritableDatabase();
			db.execSQL(
					"insert into userinfo(userid, name, sex, birthday, tname, address, postcode" +
							") values(?, ?, ?, ?, ?, ?, ?)",
					params);
		} catch (SQLException e) {
			if (MainActivity.isPrint){
				System.out.println(e.getMessage());
			}
		} finally {
			dbHelper.close(db);
		}
	}

	/*
	 * 执行根据用户ID删除用户信息方法
	 */
	public void removeUserInfoByUserId(String userId) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Removes every row with this userid; an unknown id deletes nothing.
			db.execSQL("delete from userinfo where userid = ?",
					new Object[] { userId });
		} catch (SQLException e) {
			if (MainActivity.isPrint){
				System.out.println(e.getMessage());
			}
		} finally {
			dbHelper.close(db);
		}
	}

	/*
	 * 执行查询用户信息方法
	 */
	public List<UserInfo> QueryUserInfoByUserId(String userId) {
		// Returns a list rather than one object, so no match or an error before any row is read
		// both yield an empty list.
		List<UserInfo> list = new ArrayList<UserInfo>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery(
					"select * from userinfo where userid = ?",
					new String[] { userId });
			while (cursor.moveToNext()) {
				UserInfo userInfo = new UserInfo();
				userInfo.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
				userInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
				userInfo.setSex(cursor.getString(cursor.getColumnIndex("sex")));
				// Column and setter names differ here (birthday to setBirday, postcode to
				// setYcode), so renaming either side needs the pairing kept.
				userInfo.setBirday(cursor.getString(cursor
						.getColumnIndex("birthday")));
				userInfo.setTname(cursor.getString(cursor.getColumnIndex("tname")));
				userInfo.setAddress(cursor.getString(cursor
						.getColumnIndex("address")));
				userInfo.setYcode(cursor.getString(cursor
						.getColumnIndex("postcode")));
				list.add(userInfo);
			}
		} catch (SQLException e) {
			if (MainActivity.isPrint){
				System.out.println(e.getMessage());
			}
		} finally {
			dbHelper.close(cursor, db);
		}
		return list;
	}

}
