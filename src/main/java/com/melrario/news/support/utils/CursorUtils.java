/*
 * Reads typed values from the cursor's current row by column name. Each helper calls
 * getColumnIndexOrThrow, so a missing column raises IllegalArgumentException rather than giving
 * index -1. The cursor must already sit on a row.
 */
package com.melrario.news.support.utils;

import android.database.Cursor;

/**
 * 获取cursor查询的字段.
 * 
 */

public final class CursorUtils {

	public static String getStringOrThrow(Cursor c, String columnName) { 
        int columnIndex = c.getColumnIndexOrThrow(columnName);
        return c.getString(columnIndex); 
    }
	public static int getIntOrThrow(Cursor c, String columnName) {
        int columnIndex = c.getColumnIndexOrThrow(columnName);
        return c.getInt(columnIndex); 
    }
	public static short getShortOrThrow(Cursor c, String columnName) {
        int columnIndex = c.getColumnIndexOrThrow(columnName);
        return c.getShort(columnIndex); 
    }
	public static long getLongOrThrow(Cursor c, String columnName) {
        int columnIndex = c.getColumnIndexOrThrow(columnName);
        return c.getLong(columnIndex); 
    }
	public static float getFloatOrThrow(Cursor c, String columnName) {
        int columnIndex = c.getColumnIndexOrThrow(columnName);
        return c.getFloat(columnIndex); 
    } 
	public static double getDoubleOrThrow(Cursor c, String columnName) {
        int columnIndex = c.getColumnIndexOrThrow(columnName);
        return c.getDouble(columnIndex); 
    }
	
	/**
	 * Lets callers test for SQL NULL before a primitive getter, which cannot return null.
	 */
	public static boolean isNullOrThrow(Cursor c, String columnName) {
		int columnIndex = c.getColumnIndexOrThrow(columnName);
		return c.isNull(columnIndex);
	}

}
