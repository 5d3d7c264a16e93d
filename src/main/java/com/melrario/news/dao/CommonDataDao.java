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
 * 通用数据dao
 *
 */
public class CommonDataDao {
	
	private static final String TAG = "CommonDataDao";
	private SQLiteDatabase mWsd = null;		//数据库写入对象
	private SQLiteDatabase mRsd = null;		//数据库读取对象
	/**
	 * 构造函数
	 * 
	 * @param helper
	 *            数据库操作帮助类
	 */
	public CommonDataDao(SQLiteOpenHelper helper) {
		if (mWsd == null) {
			mWsd = helper.getWritableDatabase();
		}
		if (mRsd == null) {
			mRsd = helper.getReadableDatabase();
		}
	}

	/**
	 * Query来查询table表
	 * @param table table表名
	 * @param selection where子句
	 * @param selectionArgs 占位符
	 * @param orderBy orderBy
	 * @param limit 返回条数限制
	 * @return 包含所有查询结果的List
     */
	public List<Map<String, String>> query(String table, String selection, String[] selectionArgs, String orderBy, String limit) {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		boolean inTransaction = false;
		try {
			mRsd.beginTransaction();
			inTransaction = true;
			// Passing null columns selects every column, so each map gets one key per column in
			// the table.
			cursor = mRsd.query(false, table, null, selection, selectionArgs, null, null, orderBy, limit);
			int cols_len = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>(); // 将表中的数据以键值对的形式存入HashMap中
				for (int i = 0; i < cols_len; i++) {
					String cols_name = cursor.getColumnName(i); // 取得字段名
					String cols_values = cursor.getString(cursor.getColumnIndex(cols_name)); // 取得字段值
					// SQL NULL becomes an empty string, so callers cannot tell NULL from "" and
					// never get a null value for a column that exists.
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

		// Never null. On an exception it holds the rows read so far, which may be none.
		return data;
	}

	/**
	 * 更新
	 * @param table table表名
	 * @param values 要写入的键值对
	 * @param whereClause where子句
	 * @param whereArgs 占位符
	 * @return true 操作成功，否则失败
     */
	public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		boolean result = false;
		try {
			// True only when at least one row changed, so a where clause that matches nothing
			// returns false.
			if (0 < (mWsd.update(table, values, whereClause, whereArgs))) {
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
	 * 删除
	 * @param table table表名
	 * @param whereClause where子句
	 * @param whereArgs 占位符
	 * @return true 操作成功，否则失败
     */
	public boolean delete(String table, String whereClause, String[] whereArgs) {
		boolean result = false;
		try {
			// The row count is dropped, so true only means no exception was thrown, even when
			// nothing matched.
			mWsd.delete(table, whereClause, whereArgs);
			result = true;
		} catch (Exception e) {
			L.e(TAG, e.getMessage());
		}
		return result;
	}
	

	/**
	 * 执行自编写的SQL语句
	 * @param sql 要执行的SQL语句
	 * @return true 操作成功，否则失败
	 */
	public boolean execSQL(String sql) {
		boolean result = false;
		try {
			// The statement runs exactly as given with no bound arguments, and true only means it
			// did not throw.
			mWsd.execSQL(sql);
			result = true;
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
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, so both paths must
			// be checked.
			if (-1 != (mWsd.insert(table, null, values))) {
				result = true;
			}
		} catch (Exception e) {
			L.e(TAG, e.getMessage());
		}
		return result;
	}
}
