/*
 * Keeps city bus entries in the buses table through a DBHelper: saveData inserts one row per
 * GetBusBean.CITYS, removeAllBuses empties the table, and findAllBusesByCityNo reads one city's
 * rows back into Buses objects. Each method opens the database, runs one statement and closes
 * through the helper in a finally block.
 */
package com.tordevia.huludao.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tordevia.huludao.bean.GetBusBean;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.table.Buses;
import com.tordevia.huludao.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class BusesDao {

    /**
     * Created on first getInstance call; the first caller's Context builds the DBHelper and
     * contexts passed later are ignored.
     */
    private static BusesDao instance;
    private DBHelper dbHelper;

    /**
     * Public constructor, so callers can also make separate instances, each with its own DBHelper.
     */
    public BusesDao(Context context) {
        dbHelper = new DBHelper(context);
    }

    public static BusesDao getInstance(Context context) {
        if (instance == null)
            instance = new BusesDao(context);
        return instance;
    }

    public void saveData(GetBusBean.CITYS busBean) {
        SQLiteDatabase db = null;
        try {
            // Values are bound to the placeholders in the column order listed, so the five getters
            // below must stay in that order.
            String sql = "insert into buses(cityname, cityno, sscitycode, package, url) values(?, ?, ?, ?, ?)";
            db = dbHelper.getWritableDatabase();
            db.execSQL(sql, new Object[]{busBean.getCITYNAME(),
                    busBean.getCITYNO(),
                    busBean.getSSCITYCODE(),
                    busBean.getANDRIONPACKAGE(),
                    busBean.getANDRIONURL()
            });
        } catch (SQLException e) {
            // SQL errors are swallowed: the row is simply not saved, and the message is printed
            // only when MainActivity.isPrint is set.
            if (MainActivity.isPrint) System.out.println(e.getMessage());
        } finally {
            // Runs even after an exception; db is still null here if opening the database failed.
            dbHelper.close(db);
        }
    }

    public void removeAllBuses() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.execSQL("delete from buses");
        } catch (SQLException e) {
            if (MainActivity.isPrint) System.out.println(e.getMessage());
        } finally {
            dbHelper.close(db);
        }
    }

    public List<Buses> findAllBusesByCityNo(String cityNo) {
        List<Buses> busesList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from buses where cityno = ?", new String[]{cityNo});
            // The cursor starts before the first row, so this visits each match once; no matches
            // leaves the list empty.
            while (cursor.moveToNext()) {
                Buses buses = new Buses();
                buses.setCITYNO(cursor.getString(cursor.getColumnIndex("cityno")));
                // The cityname column is stored into CNAME.
                buses.setCNAME(cursor.getString(cursor.getColumnIndex("cityname")));
                buses.setSSCITYCODE(cursor.getString(cursor.getColumnIndex("sscitycode")));
                buses.setANDRIONPACKAGE(cursor.getString(cursor.getColumnIndex("package")));
                buses.setANDRIONURL(cursor.getString(cursor.getColumnIndex("url")));
                busesList.add(buses);
            }
        } catch (SQLException e) {
            if (MainActivity.isPrint) System.out.println(e.getMessage());
        } finally {
            dbHelper.close(cursor, db);
        }
        // Never null: empty when no rows match or when the query failed.
        return busesList;
    }



}
