package com.sybedex.mylibrary.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 所有继承的子类的父类。作用：封装数据库的常用方法，比如 获取字符串，获取int数据，关闭数据库等操作
 *
 */
public class WfBasicDBDao {
    /**
     * 获取String类型的数据
     * @param columnName 字段名称
     * @param curcor  cursor 操作
     * @return
     */
    public String getStringColumnValue(String columnName, Cursor curcor){
        return curcor.getString(curcor.getColumnIndex(columnName));
    }

    /**
     * 获取int类型的数据
     * @param columnName 字段名称
     * @param curcor  cursor 操作
     * @return
     */
    public int getIntColumnValue(String columnName, Cursor curcor){
        return curcor.getInt(curcor.getColumnIndex(columnName));
    }

    /**
     * 使用完数据库，关闭数据库的操作
     * @param c
     * @param db
     */
    public void closeDB(Cursor c, SQLiteDatabase db) {
        if (null != c)
            c.close();
        if (null != db && db.isOpen())
            db.close();
    }

    /**
     * 关闭cursor
     * @param c
     */
    public void closeCursor(Cursor c){
        if (null != c)
            c.close();
    }
}
