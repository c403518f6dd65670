/*
 * Keeps card numbers in the SQLite table fills so they can be looked up again by prefix. saveData
 * appends a number without checking for duplicates, so a caller must use isCardNoExists as a
 * separate check. Each method opens its database from the DBHelper and passes it, with any cursor,
 * to dbHelper.close.
 */
package com.tordevia.huludao.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.table.FillCardNos;
import com.tordevia.huludao.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class FillCardNoDao {
	private static FillCardNoDao instance;
	private DBHelper dbHelper;
	public FillCardNoDao(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * Returns the instance built on the first call; context arguments on later calls are ignored.
	 */
	public static FillCardNoDao getInstance(Context context) {
		if (instance == null)
			instance = new FillCardNoDao(context);
		return instance;
	}

	// 添加
	public void saveData(String CARDNO) {
		String sql = "insert into fills(cardno) values(?)";
		SQLiteDatabase db = null;
		try {
			Object[] bindArgs = { CARDNO };
			// 获取数据库对象
			db = dbHelper.getWritableDatabase();
			// 执行sql
			db.execSQL(sql, bindArgs);
		} catch (SQLException e) {
			if(MainActivity.isPrint){
				System.out.println(e.getMessage());
			}
		} finally {
			dbHelper.close(db);
		}
	}
	// 查询卡号是否已存在
		public boolean isCardNoExists(String CARDNO) {
			String sql = "select * from fills where cardno=?";
			// Unlike the other methods this has no try block, so an SQLException from opening or
			// querying reaches the caller rather than being printed.
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(sql, new String[] { CARDNO });
			// Any matching row counts as present, duplicates included. Both branches close the
			// cursor and database before returning.
			if (cursor.getCount() > 0) {
				// 说明存在了
				dbHelper.close(cursor, db);
				return true;
			}
			dbHelper.close(cursor, db);
			return false;
		}

	/**
	 * 按前缀模糊查询卡号
	 */
	public List<FillCardNos> findAllFillsCardNosLikeKey(String likeKey) {
		// Only a trailing wildcard is added, so the key must be a prefix: "6228" becomes "6228%",
		// which matches "62281234" but not "16228".
		List<FillCardNos> list = new ArrayList<FillCardNos>();
		String sql = "select * from fills where cardno LIKE ? ";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// 获取数据库对象
			db = dbHelper.getWritableDatabase();
			// 执行sql
			cursor = db.rawQuery(sql, new String[] { likeKey + "%" });
			// 遍历cursor的数据集
			while (cursor.moveToNext()) {
				FillCardNos fillCardNo = new FillCardNos();
				fillCardNo.setCARDNO(cursor.getString(cursor
						.getColumnIndex("cardno")));
				list.add(fillCardNo);
			}
		} catch (SQLException e) {
			if(MainActivity.isPrint){
				System.out.println(e.getMessage());
			}
		} finally {
			// Runs on every path, so the cursor and database are released even when the query
			// fails part way.
			dbHelper.close(cursor, db);
		}
		return list;
	}
}
