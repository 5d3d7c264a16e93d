package com.melrario.news.database;

import android.content.ContentValues;

import cn.melrario.moment.pojo.Dictionary;

import com.melrario.news.dao.CommonDataDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Caches the subscription classes, each a name plus a groupId stored in the Dictionary value
 * field, from column_subscribe_class_table. Reads are served from memory once the list is
 * non-empty. Deletes and inserts write through CommonDataDao and then update the list in place.
 */
public class ColumnSubscribeClassManager {
	
	private static ColumnSubscribeClassManager mInstance;
	private CommonDataDao mDao;
	private List<Dictionary> mColumnList = null;
	
	private ColumnSubscribeClassManager(DatabaseHelper helper) {
		mDao = new CommonDataDao(helper);
	}

	/**
	 * 获取单例对象
	 * 
	 * @param helper
	 *            数据库操作帮助类
	 * 
	 * @return 单例对象
	 */
	public static ColumnSubscribeClassManager getInstance(DatabaseHelper helper) {
		if (mInstance == null) {
			mInstance = new ColumnSubscribeClassManager(helper);
		}
		return mInstance;
	}
	
	/**
	 * 获取所有的订阅栏目信息，由database中来查询
	 * @return 订阅栏目所有信息 栏目的订阅信息列表
	 */
	private List<Dictionary> getSubscribeColumns(){
		// Replaces the cached list with a fresh read of every row. A failed query leaves the cache
		// empty.
		mColumnList = new ArrayList<Dictionary>();
		List<Map<String,String>> dataList = mDao.query("column_subscribe_class_table",
				null, null, null, null);
		if (dataList != null && !dataList.isEmpty()) {
			for (Map<String,String> data : dataList) {
				Dictionary columnSubscribe = new Dictionary();
				String columnName = data.get("name");
				String columnId = data.get("groupId");
				columnSubscribe.setName(columnName);
				columnSubscribe.setValue(columnId);
				mColumnList.add(columnSubscribe);
			}
		}
		
		return mColumnList;
	}
	
	
	public List<Dictionary> getAllSubscribeColumns(){
		// An empty list is treated as not yet loaded, so an empty table is re-queried on each
		// call.
		return (mColumnList != null && !mColumnList.isEmpty()) ? mColumnList : getSubscribeColumns();
	}
	
	
	/**
	 * 删除栏目的订阅信息
	 * @param columnName 栏目名字
	 * @return true 操作成功，否则失败
	 */
	public boolean deleteSubscribeColumns(String columnName) {
		// Removes every row and cached entry with this exact name. The cache is scanned even when
		// no row matched, because delete reports success whenever no exception occurs.
		boolean result = mDao.delete("column_subscribe_class_table", 
				"name =?", 
				new String[]{columnName});
		if (result && mColumnList != null) {
			for (int i = 0; i < mColumnList.size(); i++) {
				Dictionary column = mColumnList.get(i);
				if (columnName.equals(column.getName())) {
					mColumnList.remove(i);
					i--;
				}
			}
		}
		return result;
	}
	
	/*
	 * 删除订阅栏目表
	 */
	public boolean deleteTable() {
		// Null where arguments delete every row in the table. The cache is then cleared rather
		// than set to null.
		boolean result = mDao.delete("column_subscribe_class_table", 
				null, 
				null);
		if (result && mColumnList != null) {
			mColumnList.clear();
		}
		return result; 
	}
	
	/**
	 * 插入栏目的订阅信息
	 * @param column 栏目信息类
	 * @return true 操作成功，否则失败
	 */
	public boolean insertSubscribeColumns(Dictionary column) {
		String columnName = column.getName();
		String groupId = column.getValue();
		
		ContentValues values = new ContentValues();
		values.put("name", columnName);
		values.put("groupId", groupId);
		
		boolean result = mDao.insert("column_subscribe_class_table", values);
		if (result) {
			// The list is loaded from the database here when nothing has been read yet.
			if (mColumnList == null) {
				// The fresh read already contains the row just inserted, so it is not added a
				// second time.
				getSubscribeColumns();
			} else {
				Dictionary column_res = new Dictionary();
				column_res.setName(columnName);
				column_res.setValue(groupId);
				mColumnList.add(column_res);
			}
		}
		return result;
	}
}
