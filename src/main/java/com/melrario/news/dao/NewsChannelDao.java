package com.melrario.news.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrario.news.support.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Query and update always use news_channel_table. Insert and delete take the table name from the
 * caller.
 */
public class NewsChannelDao {
	
	private static final String TAG = "NewsColumnDao";
	private SQLiteDatabase mWsd = null;		//数据库写入对象
	private SQLiteDatabase mRsd = null;		//数据库读取对象
	/**
	 * 构造函数
	 * 
	 * @param helper
	 *            数据库操作帮助类
	 */
	public NewsChannelDao(SQLiteOpenHelper helper) {
		if (mWsd == null) {
			mWsd = helper.getWritableDatabase();
		}
		if (mRsd == null) {
			mRsd = helper.getReadableDatabase();
		}
	}

	/**
	 * 查询news_channel_table表
	 * @param selection where子句
	 * @param selectionArgs 占位符
	 * @param orderBy orderBy
	 * @param limit 返回条数限制
	 * @return 包含所有查询结果的List
     */
	public List<Map<String,String>> query(String selection,String[] selectionArgs,String orderBy,String limit) {
		List<Map<String, String>> data = new ArrayList<>();
		Cursor cursor = null;
		boolean inTransaction = false;
		try {
			mRsd.beginTransaction();
			inTransaction = true;
			cursor = mRsd.query(false, "news_channel_table", null, selection, selectionArgs, null, null, orderBy, limit);
			int cols_len = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<>(); // 将表中的数据以键值对的形式存入HashMap中
				for (int i = 0; i < cols_len; i++) {
					String cols_name = cursor.getColumnName(i); // 取得字段名
					String cols_values = cursor.getString(cursor.getColumnIndex(cols_name)); // 取得字段值
					// NULL columns are stored as "", so a map value is never null for a column
					// present in the result.
					if (cols_values == null) {
						cols_values = "";
					}
					map.put(cols_name, cols_values);
				}
				data.add(map);
			}
			mRsd.setTransactionSuccessful();
		} catch (Exception e) {
			L.e(TAG, e.getMessage());
		} finally {
			if (inTransaction) {
				mRsd.endTransaction();
			}
			if (null != cursor) {
				cursor.close();
			}
		}

		// An empty list, never null, when nothing matches or the query throws.
		return data;
	}

	/**
	 * 更新
	 * @param values 要写入的键值对
	 * @param whereClause where子句
	 * @param whereArgs 占位符
	 * @return true 操作成功，否则失败
     */
	public boolean update(ContentValues values, String whereClause, String[] whereArgs) {
		boolean result = false;
		try {
			// False both on an exception and when no row matched the where clause.
			if (0 < (mWsd.update("news_channel_table", values, whereClause, whereArgs))) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			L.e(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * 插入
	 * @param table table表名
	 * @param values 要写入的键值对
	 * @return true 操作成功，否则失败
     */
	public boolean insert(String table, ContentValues values) {
		boolean result = false;
		try {
			// A -1 row id is how insert reports failure without throwing.
			if (-1 != (mWsd.insert(table, null, values))) {
				result = true;
			}
		} catch (Exception e) {
			L.e(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * 删除
	 * @param table table表名
	 * @param whereClause where子句
	 * @param whereArgs 占位符
	 * @return true 操作成功，否则失败
     */
	public boolean delete(String table, String whereClause, String[] whereArgs) {
		boolean result = false;
		try {
			// The affected row count is not checked, so deleting nothing still returns true.
			mWsd.delete(table, whereClause, whereArgs);
			result = true;
		} catch (Exception e) {
			L.e(TAG, e.getMessage());
		}
		return result;
	}
}
