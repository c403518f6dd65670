/*
 * Keeps city-scoped notices in the SQLite notice table, each row carrying two string markers:
 * state ("0" unread, "1" read) and flag ("1" marked for deletion). saveData writes new rows with
 * both markers at "0", and isNoticeExists lets a caller check a uuid before inserting. Calling
 * updateAllNoticeFlag for a city, then updateFlag for each notice to keep, then removeAllOverdue
 * deletes that city's rows that were not reset. Every method takes a database from the one
 * DBHelper and hands it to dbHelper.close before returning. A caught SQLException is printed only
 * when MainActivity.isPrint is set and is otherwise silent.
 */
package com.tordevia.huludao.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tordevia.huludao.bean.NoticeBean;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.table.Notice;
import com.tordevia.huludao.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知信息Dao
 * 
 */
public class NoticesDao {
	/**
	 * Sqlite帮助类
	 */
	private DBHelper dbHelper;
	/**
	 * Holds the shared object built by getInstance; the public constructor can still make separate
	 * objects, each with its own DBHelper.
	 */
	private static NoticesDao instance = null;

	public NoticesDao(Context context) {
		dbHelper = new DBHelper(context);
	}
	
	/**
	 * Only the context from the first call is used; later calls ignore their argument and return
	 * the same object.
	 */
	public static NoticesDao getInstance(Context context) {
		if (instance == null){
			instance = new NoticesDao(context);
		}
		return instance;
	}
	/*
	 * 执行保存通知信息方法
	 */
	public void saveData(NoticeBean.NOTICE notice, String cityNo) {
		SQLiteDatabase db = null;
		try {
			// Order must match the insert's column list; "0" for state and flag makes the notice
			// unread and not marked for deletion.
			Object[] params = new Object[] { notice.getUUID(), cityNo,
					notice.getTITLE(), notice.getCREATETIME(),
					notice.getURL(), "0", "0" };
			db = dbHelper.getWritableDatabase();
			db.execSQL(
					"insert into notice(uuid, cityno, title, createtime, url, state, flag ) values(?, ?, ?, ?, ?, ?, ?)",
					params);
		} catch (SQLException e) {
			// A failed insert is swallowed, so the caller cannot tell whether the row was written.
			if (MainActivity.isPrint){
				System.out.println(e.getMessage());
			}
		} finally {
			dbHelper.close(db);
		}
	}

	/*
	 * 执行查询所有通知信息方法
	 */
	public List<Notice> findAllNotices(String cityNo) {
		List<Notice> list = new ArrayList<Notice>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Rows come back with the largest createtime first, so the newest notices lead the
			// list.
			cursor = db.rawQuery(
					"select * from notice where cityno=? order by createtime desc",
					new String[] { cityNo });
			while (cursor.moveToNext()) {
				Notice notice = new Notice();
				// Each column is found by name and read as a string, so the setters always get
				// text regardless of the stored type.
				notice.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
				notice.setCityno(cursor.getString(cursor
						.getColumnIndex("cityno")));
				notice.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				notice.setCreateTime(cursor.getString(cursor
						.getColumnIndex("createtime")));
				notice.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				notice.setState(cursor.getString(cursor.getColumnIndex("state")));
				notice.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
				list.add(notice);
			}
		} catch (SQLException e) {
			if (MainActivity.isPrint){
				System.out.println(e.getMessage());
			}
		} finally {
			dbHelper.close(cursor, db);
		}
		// After a SQLException the list holds whatever rows were read before it, possibly none.
		return list;
	}

	/*
	 * 执行检查公告信息是否存在方法
	 */
	public boolean isNoticeExists(String noticeId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		db = dbHelper.getWritableDatabase();
		cursor = db.rawQuery("select * from notice where uuid=?",
				new String[] { noticeId });
		// Any number of matching rows, including duplicates of one uuid, gives true.
		if (cursor.getCount() > 0) {
			dbHelper.close(cursor, db);
			return true;
		} else {
			dbHelper.close(cursor, db);
			return false;
		}
	}
	/*
	 * 查询消息未读数
	 * 
	 */
	public int unReadNum(String cityNo){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Counts rows with state 0 for this city. upNoticeData's state=1 drops a notice from this
		// count.
		int unreadnum = 0;
		db = dbHelper.getWritableDatabase();
		cursor = db.rawQuery("select * from notice where cityno=? and state=0",
				new String[] { cityNo });
		// The row count is the result, e.g. three unread notices for the city give 3 and a city
		// with none gives 0.
		unreadnum = cursor.getCount();
		dbHelper.close(cursor, db);
		return unreadnum;
	}

	/*
	 * 执行更新公告消息是否阅读状态
	 */
	public void upNoticeData(String noticeId) {
		SQLiteDatabase db = null;
		try {
			Object[] params = new Object[] { noticeId };
			db = dbHelper.getWritableDatabase();
			// A uuid with no row changes nothing and raises no error.
			db.execSQL("update notice set state=1 where uuid=?", params);
		} catch (SQLException e) {
			if (MainActivity.isPrint){
				System.out.println(e.getMessage());
			}
		} finally {
			dbHelper.close(db);
		}
	}
	
	
	/*
	 * 执行更新公告消息删除标记
	 * 
	 */
	public void updateAllNoticeFlag(String cityNo){
		SQLiteDatabase db = null;
		try {
			Object[] params = new Object[] { cityNo };
			db = dbHelper.getWritableDatabase();
			// Marks every notice of this city for deletion by removeAllOverdue.
			db.execSQL("update notice set flag=1 where cityno=?", params);
		} catch (SQLException e) {
			if (MainActivity.isPrint){
				System.out.println(e.getMessage());
			}
		} finally {
			dbHelper.close(db);
		}
	}

	/*
	 * 执行更新公告消息删除标记
	 */
	public void updateFlag(String noticeId) {
		SQLiteDatabase db = null;
		try {
			Object[] params = new Object[] { noticeId };
			db = dbHelper.getWritableDatabase();
			// Clearing the flag on one notice spares it from the next removeAllOverdue after
			// updateAllNoticeFlag marked the whole city.
			db.execSQL("update notice set flag=0 where uuid=?", params);

		} catch (SQLException e) {
			if (MainActivity.isPrint){
				System.out.println(e.getMessage());
			}
		} finally {
			dbHelper.close(db);
		}
	}

	/*
	 * 清除失效的公告
	 */
	public void removeAllOverdue() {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Deletes flagged rows for every cityno, not just the current city.
			db.execSQL("delete from notice where flag = 1");
		} catch (SQLException e) {
			if (MainActivity.isPrint){
				System.out.println(e.getMessage());
			}
		} finally {
			dbHelper.close(db);
		}
	}

}
