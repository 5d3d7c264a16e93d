/*
 * Keeps the subscribed columns in column_subscribe_table and mirrors them in an in-memory list.
 * The list is loaded lazily from the table and patched after each successful insert or single
 * delete. Every read path calls getSubscribeColumns when the list is null or empty, so an empty
 * table is queried again on each call rather than cached. deleteAllColumns clears the table and
 * drops the list, so the next read reloads. The one instance is built from the first
 * DatabaseHelper passed to getInstance, and later helpers are ignored.
 */
package com.melrario.news.database;

import android.content.ContentValues;

import cn.melrario.moment.vo.UserChannelVo;

import com.melrario.news.AppContext;
import com.melrario.news.bean.NewsColumn;
import com.melrario.news.dao.CommonDataDao;
import com.melrario.news.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订阅栏目数据库操作类
 */
public class ColumnSubscribeManager {

	/**
	 * 返回值,订阅栏目集合
	 */
	private List<NewsColumn> mColumnList = null;
	/**
	 * 单例对象
	 */
	private static ColumnSubscribeManager mInstance;
	/**
	 * 数据库操作实例对象
	 */
	private CommonDataDao mDao;
	/**
	 * 单例模式实例方法
	 * @param helper
	 * @return
	 */
	public static ColumnSubscribeManager getInstance(DatabaseHelper helper){
		if(mInstance == null){
			mInstance = new ColumnSubscribeManager(helper);
		}
		return mInstance;
	}
	
	/**
	 * 构造方法(私有)
	 * @param helper
	 */
	private ColumnSubscribeManager(DatabaseHelper helper){
		mDao = new CommonDataDao(helper);
	}
	/**
	 * 查询所有订阅的栏目
	 * @return
	 */
	private List<NewsColumn> getSubscribeColumns(){
		// A new list replaces the cache on every load, so a list returned before the reload stops
		// receiving later inserts and deletes.
		mColumnList = new ArrayList<NewsColumn>();
		//查询
		List<Map<String,String>> datas = mDao.query("column_subscribe_table", null, null, null, null);
		if(datas==null || datas.isEmpty()){return mColumnList;}
		for(Map<String,String> data : datas){
			String id = data.get("id");
			String channelName = data.get("name");
			String description = data.get("description");
			String channelLogoUrl = data.get("logo_url");
			String sum = data.get("sum");
			// Every field, including the integer id column, is read as a string, so
			// isColumnSubscribed and deleteSubscribeColumns match ids as text.
			NewsColumn column = new NewsColumn(id,channelName, description,channelLogoUrl,sum);
			mColumnList.add(column);
		}
		return mColumnList;
	}
	
	/**
	 * 返回所有订阅的栏目
	 * @return
	 */
	public List<NewsColumn> getAllSubscribeColumns(){
		if(mColumnList == null || mColumnList.isEmpty()){
			return getSubscribeColumns();
		}else{
			// This returns the cache object itself, so later inserts and deletes show up in a list
			// a caller already holds.
			return mColumnList;
		}
	}
	
	/**
	 * 判断该栏目是否已经订阅
	 * @param columnId
	 * @return
	 */
	public boolean isColumnSubscribed(String columnId){
		// A logged-out user is reported as not subscribed whatever the table holds, and a missing
		// flag counts as logged out.
		boolean loginStatus=(Boolean)SPUtils.get(AppContext.getInstance(),"login_status", false);
		//仅在已登录时查找
		if (loginStatus){
			if (mColumnList == null || mColumnList.isEmpty()){
				getSubscribeColumns();
			}
			// After a reload the list may still be empty, and then nothing matches and false is
			// returned.
			for(NewsColumn column : mColumnList){
				//查找到该栏目
				if(column.getId() != null && columnId.equals(column.getId())){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 删除已经订阅的栏目
	 * @param columnId
	 * @return
	 */
	public boolean deleteSubscribeColumns(String columnId){
		//删除数据库记录,成功后更新缓存
		boolean deleteResult = mDao.delete("column_subscribe_table", "id =?", new String[]{columnId});
		if (deleteResult && mColumnList != null ){
		    // Decrementing i after a removal re-checks the slot the next element shifted into, so
		    // repeated entries with the same id are all dropped; for example, ids [5,5,7] with "5"
		    // visit index 0 twice and leave [7].
		    for (int i = 0; i < mColumnList.size(); i++) {
		        NewsColumn column = mColumnList.get(i);
		        if (columnId.equals(column.getId())){
		            mColumnList.remove(i);
		            i--;
		        }
		    }
		}
		return deleteResult;
	}
	
	/**
	 * 删除所有的本地化订阅栏目
	 */
	public void deleteAllColumns(){
		mDao.delete("column_subscribe_table",null, null);
		// Null rather than an empty list makes the next read reload from the table.
		mColumnList = null;
	}
	
	/**
	 * 插入新订阅栏目
	 * @param channel
	 * @return
	 */
	public boolean insertSubscribeColumns(UserChannelVo channel){
		String id = channel.getChannelId().toString();
		String channelName = channel.getChannelName();
		String imgURL = channel.getChannelImg();
		String description=channel.getChannelDesc();
		ContentValues value = new ContentValues();
		value.put("id", id);
		value.put("logo_url", imgURL);
		value.put("name", channelName);
		value.put("description", description);
		
		// Loading before inserting keeps the new row from being added to an unloaded, empty cache.
		// Once the cache is non-empty it is never reloaded, so it would then hide the other stored
		// rows.
		if (mColumnList == null || mColumnList.isEmpty()){
			getSubscribeColumns();
		}
		boolean insertResult = mDao.insert("column_subscribe_table", value);
		//同时更新缓存
		if (insertResult){
		    if (mColumnList == null){
		        mColumnList = new ArrayList<NewsColumn>();
		    }
		    // The cached entry has no sum, which matches the row written above, since it omits the
		    // sum column.
		    NewsColumn newsColumn = new NewsColumn();
		    newsColumn.setId(id);
		    newsColumn.setLogo(imgURL);
		    newsColumn.setName(channelName);
		    newsColumn.setDescription(description);
			mColumnList.add(newsColumn);
		}
		return insertResult;
	}
	
	
}
