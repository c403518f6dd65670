/*
 * Caches news items in the SQLite table news, with a per-item state that starts at "0" and can
 * later be set to 1. saveData inserts an item, upNewsData updates the state for a uuid, and
 * findAllNews returns every row with its state read as a string. saveData does not check for
 * duplicates, so a caller uses isNewsExists to check a uuid before inserting. Each method opens a
 * database from the shared DBHelper and passes it, with any cursor, to dbHelper.close.
 */
package com.tordevia.huludao.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tordevia.huludao.bean.NewsBean;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.table.News;
import com.tordevia.huludao.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class NewsDao {

	private static NewsDao instance;

	private DBHelper dbHelper;

	public NewsDao(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * Returns the instance built on the first call; context arguments on later calls are ignored.
	 */
	public static NewsDao getInstance(Context context) {
		if (instance == null)
			instance = new NewsDao(context);
		return instance;
	}

	// 添加
	public void saveData(NewsBean.NEWS news) {
		String sql = "insert into news(uuid, title, createtime, url, state ) values(?, ?, ?, ?, ?)";

		SQLiteDatabase db = null;
		try {
			// The fifth argument sets the state of every new row to "0". The bean's getters fill
			// the other four columns, in the order the sql lists them.
			Object[] bindArgs = { news.getUUID(), news.getTITLE(), news.getCREATETIME(), news.getURL(),"0"};

			// 获取数据库对象
			db = dbHelper.getWritableDatabase();
			// 执行sql
			db.execSQL(sql, bindArgs);
		} catch (SQLException e) {
			if (MainActivity.isPrint) {
				System.out.println(e.getMessage());
			}
		} finally {
			dbHelper.close(db);
		}
	}

	// 查询所有新闻
	public List<News> findAllNews() {
		// Empty rather than null when the table has no rows or an SQLException is caught.
		List<News> list = new ArrayList<News>();
		String sql = "select * from news";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// 获取数据库对象
			db = dbHelper.getWritableDatabase();
			// 执行sql
			cursor = db.rawQuery(sql, null);
			// 遍历cursor的数据集
			while (cursor.moveToNext()) {
				News news = new News();
				news.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
				news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				news.setCreateTime(cursor.getString(cursor.getColumnIndex("createtime")));
				news.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				news.setState(cursor.getString(cursor.getColumnIndex("state")));
				list.add(news);
			}
		} catch (SQLException e) {
			if (MainActivity.isPrint) {
				System.out.println(e.getMessage());
			}
		} finally {
			dbHelper.close(cursor, db);
		}
		return list;
	}

	/**
	 * Any row with this uuid counts. There is no try block, so an SQLException here reaches the
	 * caller instead of being printed.
	 */
	public boolean isNewsExists(String uuid) {
		String sql = "select * from news where uuid=?";
		// 获取数据库对象
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { uuid });
		if (cursor.getCount() > 0) {
			// 说明存在了
			dbHelper.close(cursor, db);
			return true;
		}
		dbHelper.close(cursor, db);
		return false;
	}
	
	// 修改
		public void upNewsData(String uuid) {
			// Sets state to 1 on every row with this uuid. An unknown uuid changes nothing and
			// raises no error. findAllNews reads this value back through getString as "1".
			String sql = "update news set state=1 where uuid=?";
			SQLiteDatabase db = null;
			try {
				Object[] bindArgs = { uuid };
				// 获取数据库对象
				db = dbHelper.getWritableDatabase();
				// 执行sql
				db.execSQL(sql, bindArgs);
			} catch (SQLException e) {
				if (MainActivity.isPrint) {
					System.out.println(e.getMessage());
				}
			} finally {
				dbHelper.close(db);
			}
		}
}
