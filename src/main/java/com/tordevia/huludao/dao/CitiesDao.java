/*
 * Stores and reads city rows in the SQLite table cities. Each row holds a city's number, code,
 * name, pinyin, capital, recharge type, payment and iscitys flag. Every method opens a database
 * through the shared DBHelper, runs one statement with bound arguments, and hands the database,
 * and any cursor, to dbHelper.close in a finally block. Queries copy cursor rows into new Cities
 * objects and return a list that is empty, not null, when nothing matches or an SQLException is
 * caught. Errors are printed only when MainActivity.isPrint is set.
 */
package com.tordevia.huludao.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tordevia.huludao.bean.GetSupportRechargeCityBean;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.table.Cities;
import com.tordevia.huludao.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class CitiesDao {

	/**
	 * Created lazily by getInstance, so the DBHelper it holds keeps the Context passed on the
	 * first call.
	 */
	private static CitiesDao instance;

	private DBHelper dbHelper;

	/**
	 * The constructor is public, so callers can also build separate instances, each with its own
	 * DBHelper apart from the shared one.
	 */
	public CitiesDao(Context context) {
		dbHelper = new DBHelper(context);
	}

	public static CitiesDao getInstance(Context context) {
		// Later calls ignore their context argument and return the instance built on the first
		// call.
		if (instance == null)
			instance = new CitiesDao(context);
		return instance;
	}

	/**
	 * 添加
	 */
	public void saveData(GetSupportRechargeCityBean.CITIES data) {
		// The column order must match the order of bindArgs below, which puts the bean's CNAME,
		// CPINYIN and CCAPITAL into cityname, pinyin and capital.
		String sql = "insert into cities(cityno, scitycode, cityname, pinyin, capital, rechargetype, payment, iscitys) values(?, ?, ?, ?, ?, ?, ?, ?)";
		SQLiteDatabase db = null;
		try {
			Object[] bindArgs = {
				data.getCITYNO(),
				data.getSCITYCODE(),
				data.getCNAME(),
				data.getCPINYIN(),
				data.getCCAPITAL(),
				data.getRECHARGETYPE(),
				data.getPAYMENT(),
				data.getISCITYS()
			};
			// 获取数据库对象
			db = dbHelper.getWritableDatabase();
			// 执行sql
			db.execSQL(sql, bindArgs);
		} catch (SQLException e) {
			// A failed insert is swallowed here, so the caller cannot tell whether the row was
			// written.
			if (MainActivity.isPrint) {
				System.out.println(e.getMessage());
			}
		} finally {
			// Runs on success and on failure, so the database opened above is handed back to the
			// helper on every path.
			dbHelper.close(db);
		}
	}

	/**
	 * 查询城市信息
	 */
	public List<Cities> findAllCities() {
		// Created before the try, so the method returns an empty list rather than null if opening
		// or querying fails.
		List<Cities> list = new ArrayList<Cities>();
		String sql = "select * from cities";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// 获取数据库对象
			db = dbHelper.getWritableDatabase();
			// 执行sql
			cursor = db.rawQuery(sql, null);
			// 遍历cursor的数据集
			while (cursor.moveToNext()) {
				// Each column is looked up by name, so the column order of select * does not
				// matter.
				Cities city = new Cities();
				city.setCITYNO(cursor.getString(cursor.getColumnIndex("cityno")));
				city.setSCITYCODE(cursor.getString(cursor.getColumnIndex("scitycode")));
				city.setCNAME(cursor.getString(cursor.getColumnIndex("cityname")));
				city.setCPINYIN(cursor.getString(cursor.getColumnIndex("pinyin")));
				city.setCCAPITAL(cursor.getString(cursor.getColumnIndex("capital")));
				city.setRECHARGETYPE(cursor.getString(cursor.getColumnIndex("rechargetype")));
				city.setPAYMENT(cursor.getString(cursor.getColumnIndex("payment")));
				city.setISCITYS(cursor.getString(cursor.getColumnIndex("iscitys")));
				list.add(city);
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
	 * 模糊查询城市
	 */
	public List<Cities> findAllCitiesLikeKey(String likeKey) {
		List<Cities> list = new ArrayList<Cities>();
		String sql = "select * from cities where cityname LIKE ? or pinyin LIKE ?";
		// Wraps the key in wildcards so it can match anywhere: the key "bei" becomes "%bei%" and
		// matches any name or pinyin containing it. A null key becomes "%null%" through string
		// concatenation.
		String pattern = "%" + likeKey + "%";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// 获取数据库对象
			db = dbHelper.getWritableDatabase();
			// 执行sql
			cursor = db.rawQuery(sql, new String[] { pattern, pattern });
			// 遍历cursor的数据集
			while (cursor.moveToNext()) {
				// Copies seven columns. iscitys is not read here, so ISCITYS stays at its default
				// on these results.
				Cities city = new Cities();
				city.setCITYNO(cursor.getString(cursor.getColumnIndex("cityno")));
				city.setSCITYCODE(cursor.getString(cursor.getColumnIndex("scitycode")));
				city.setCNAME(cursor.getString(cursor.getColumnIndex("cityname")));
				city.setCPINYIN(cursor.getString(cursor.getColumnIndex("pinyin")));
				city.setCCAPITAL(cursor.getString(cursor.getColumnIndex("capital")));
				city.setRECHARGETYPE(cursor.getString(cursor.getColumnIndex("rechargetype")));
				city.setPAYMENT(cursor.getString(cursor.getColumnIndex("payment")));
				list.add(city);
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
	 * 删除多有城市信息
	 */
	public void removeAllCities() {
		// Has no where clause, so it removes every row and leaves the table empty but still
		// defined.
		String sql = "delete from cities";
		SQLiteDatabase db = null;
		try {
			// 获取数据库对象
			db = dbHelper.getWritableDatabase();
			// 执行sql
			db.execSQL(sql);
		} catch (SQLException e) {
			if (MainActivity.isPrint) {
				System.out.println(e.getMessage());
			}
		} finally {
			dbHelper.close(db);
		}
	}
	
	/**
	 * 根据城市编码查询城市名称城市编码
	 */
	public List<Cities> QueryCityNameByCityNo(String cityno) {
		// Returns a list because nothing here limits rows to one per cityno: duplicates come back
		// as separate entries, and an unknown number gives an empty list.
		List<Cities> list = new ArrayList<Cities>();
		String sql = "select * from cities where cityno = ?";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// 获取数据库对象
			db = dbHelper.getWritableDatabase();
			// 执行sql
			cursor = db.rawQuery(sql, new String[] { cityno });
			// 遍历cursor的数据集
			while (cursor.moveToNext()) {
				// Only the number, code and name are filled; the other fields of each Cities stay
				// unset.
				Cities city = new Cities();
				city.setCITYNO(cursor.getString(cursor.getColumnIndex("cityno")));
				city.setSCITYCODE(cursor.getString(cursor.getColumnIndex("scitycode")));
				city.setCNAME(cursor.getString(cursor.getColumnIndex("cityname")));
				list.add(city);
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
	 * 根据城市编码查询充值类型和支付类型
	 */
	public List<Cities> QueryRechargeAndPaymentByCityNo(String cityno) {
		List<Cities> list = new ArrayList<Cities>();
		String sql = "select * from cities where cityno = ?";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// 获取数据库对象
			db = dbHelper.getWritableDatabase();
			// 执行sql
			cursor = db.rawQuery(sql, new String[] { cityno });
			// 遍历cursor的数据集
			while (cursor.moveToNext()) {
				// Only the number, recharge type and payment are filled on each result.
				Cities city = new Cities();
				city.setCITYNO(cursor.getString(cursor.getColumnIndex("cityno")));
				city.setRECHARGETYPE(cursor.getString(cursor.getColumnIndex("rechargetype")));
				city.setPAYMENT(cursor.getString(cursor.getColumnIndex("payment")));
				list.add(city);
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
	 * 根据城市编码查询该城市的iscitys标志
	 */
	public List<Cities> QueryIsCitysByCityNo(String cityno) {
		List<Cities> list = new ArrayList<Cities>();
		String sql = "select * from cities where cityno = ?";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// 获取数据库对象
			db = dbHelper.getWritableDatabase();
			// 执行sql
			cursor = db.rawQuery(sql, new String[] { cityno });
			// 遍历cursor的数据集
			while (cursor.moveToNext()) {
				// Only the number and the iscitys flag are filled on each result.
				Cities city = new Cities();
				city.setCITYNO(cursor.getString(cursor.getColumnIndex("cityno")));
				city.setISCITYS(cursor.getString(cursor.getColumnIndex("iscitys")));
				list.add(city);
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
	 * 根据城市名称查询城市编码城市编码
	 */
	public List<Cities> QueryCityNoByCityName(String cityName) {
		List<Cities> list = new ArrayList<Cities>();
		// SQLite column names are case-insensitive, so cityName refers to the cityname column.
		// This is an exact match, not a LIKE.
		String sql = "select * from cities where cityName = ?";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// 获取数据库对象
			db = dbHelper.getWritableDatabase();
			// 执行sql
			cursor = db.rawQuery(sql, new String[] { cityName });
			// 遍历cursor的数据集
			while (cursor.moveToNext()) {
				Cities city = new Cities();
				city.setCITYNO(cursor.getString(cursor.getColumnIndex("cityno")));
				city.setSCITYCODE(cursor.getString(cursor.getColumnIndex("scitycode")));
				city.setCNAME(cursor.getString(cursor.getColumnIndex("cityname")));
				list.add(city);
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
}
