/*
 * Keeps subscribed channels grouped by a class id in column_subscribe_by_class_table and mirrors
 * the most recently loaded class in memory. getSubscribeColumns always re-reads the table and
 * records which class id the cache holds. getSubscribeColumnsByclassId serves that cache only when
 * it is non-empty and the class id matches, and otherwise re-reads. Deletes and inserts write
 * through CommonDataDao first and then apply the same change to the cached list.
 */
package com.melrario.news.database;

import android.content.ContentValues;

import cn.melrario.moment.vo.UserChannelVo;

import com.melrario.news.bean.UserChannel;
import com.melrario.news.dao.CommonDataDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ColumnSubscribeByClassManager {
	
	private static ColumnSubscribeByClassManager mInstance;
	private CommonDataDao mDao;
	/**
	 * Holds the rows of the class named by mCachedClassId. It stays null until the first load or
	 * insert.
	 */
	private List<UserChannel> mColumnList = null;
	private String mCachedClassId = null;
	
	private ColumnSubscribeByClassManager(DatabaseHelper helper) {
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
	public static ColumnSubscribeByClassManager getInstance(DatabaseHelper helper) {
		if (mInstance == null) {
			mInstance = new ColumnSubscribeByClassManager(helper);
		}
		return mInstance;
	}
	
	/**
	 * 获取订阅栏目信息，该信息是以classid为区分的：
	 * 由database中来查询
	 * @return 订阅栏目所有信息 栏目的订阅信息列表
	 */
	public List<UserChannel> getSubscribeColumns(String classid){
		// The cache is replaced before querying. Because CommonDataDao.query returns an empty list
		// on error, a failed read leaves the cache empty.
		mColumnList = new ArrayList<UserChannel>();
		mCachedClassId = classid;
		List<Map<String,String>> dataList = mDao.query("column_subscribe_by_class_table",
				"classid =?", 
				new String[]{classid},null,null);
		if (dataList != null && !dataList.isEmpty()) {
			for (Map<String,String> data : dataList) {
				UserChannel columnSubscribe = new UserChannel();
				UserChannelVo columnVo = new UserChannelVo();
				String columnName = data.get("channelname");
				String columnId = data.get("channelid");
				String columnImg = data.get("channelimg");
				String columnDesc = data.get("channeldesc");
				String status = data.get("status");
				String id = data.get("classid");
				
				columnVo.setChannelName(columnName);
				// channelid is read back as text. A NULL column arrives as "", and Integer.valueOf
				// would then throw NumberFormatException out of this method.
				columnVo.setChannelId(Integer.valueOf(columnId));
				columnVo.setChannelImg(columnImg);
				columnVo.setChannelDesc(columnDesc);
				columnVo.setStatus(status);
				
				columnSubscribe.setUserChannelVo(columnVo);
				columnSubscribe.setClassId(id);
						
				mColumnList.add(columnSubscribe);
				
			}
		}
		
		return mColumnList;
	}
	
	/**
	 * 外部查询当前数据,首先查缓存，没数据再查数据库
	 * @param classid 分类id
	 * @return 订阅栏目信息列表
	 */
	public List<UserChannel> getSubscribeColumnsByclassId(String classid){
		// A null classid or an empty cache always goes to the database. For example, after loading
		// class "3", a request for "3" reuses the list and a request for "4" re-reads the table.
		return (mColumnList != null && !mColumnList.isEmpty() && classid != null && classid.equals(mCachedClassId)) ? mColumnList : getSubscribeColumns(classid);
	}
	
	/**
	 * 删除栏目的订阅信息
	 * @param columnId 栏目id
	 * @return true 操作成功，否则失败
	 */
	public boolean deleteSubscribeColumns(String columnId) {
		// CommonDataDao.delete returns true whenever no exception is thrown, even if no row
		// matched, so the cache is scanned on every successful call.
		boolean result = mDao.delete("column_subscribe_by_class_table", 
				"channelid =?", 
				new String[]{columnId});
		if (result && mColumnList != null) {
			for (int i = 0; i < mColumnList.size(); i++) {
				UserChannel column = mColumnList.get(i);
				if (columnId.equals(String.valueOf(column.getUserChannelVo().getChannelId()))) {
					mColumnList.remove(i);
					// Steps back after a removal so the element that shifted into index i is
					// checked too. For example, with ids [5, 5, 7] and columnId "5": i=0 is
					// removed, the second 5 moves to 0, i becomes -1, then the loop increment
					// brings it back to 0.
					i--;
				}
			}
		}
		return result;
	}
	/*
	 * 删除指定分类下的订阅栏目
	 */
	public boolean deleteTable(String value) {
		boolean result = mDao.delete("column_subscribe_by_class_table", 
				"classid =?", 
				new String[]{value});
		if (result && mColumnList != null) {
			for (int i = 0; i < mColumnList.size(); i++) {
				UserChannel column = mColumnList.get(i);
				if (value.equals(column.getClassId())) {
					mColumnList.remove(i);
					i--;
				}
			}
		}
		return result; 
	}
	
	/**
	 * 插入栏目的订阅信息
	 * @param columnVo 栏目信息类
	 * @param classId 分类id
	 * @return true 操作成功，否则失败
	 */
	public boolean insertSubscribeColumns(UserChannelVo columnVo, String classId) {
		String columnName = columnVo.getChannelName();
		int columnId = columnVo.getChannelId();
		String columnDesc = columnVo.getChannelDesc();
		String img = columnVo.getChannelImg();
		String status = columnVo.getStatus();
		
		ContentValues values = new ContentValues();
		values.put("channelname", columnName);
		// Stored as an int, then read back as a string and parsed by getSubscribeColumns.
		values.put("channelid", columnId);
		values.put("channeldesc", columnDesc);
		values.put("channelimg", img);
		values.put("status", status);
		values.put("classid", classId);
		
		boolean result = mDao.insert("column_subscribe_by_class_table", values);
		if (result) {
			if (mColumnList == null) {
				mColumnList = new ArrayList<UserChannel>();
			}
			UserChannel userChannel = new UserChannel();
			userChannel.setUserChannelVo(columnVo);
			userChannel.setClassId(classId);
			mColumnList.add(userChannel);
		}
		return result;
	}
}
