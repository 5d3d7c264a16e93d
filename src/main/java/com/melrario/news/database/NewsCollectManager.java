/*
 * Stores and reads the user's saved news items in news_collect_table through one CommonDataDao,
 * built from the DatabaseHelper given to the first getInstance call. Inserting first looks for a
 * row with the same content_id, so each item is stored once. Lookups turn each row map into a
 * NewsCollect. Deleting removes a whole batch with one IN statement. Results come back as the
 * DAO's boolean, or as null or an empty list when nothing matches.
 */
package com.melrario.news.database;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.melrario.news.bean.NewsCollect;
import com.melrario.news.dao.CommonDataDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsCollectManager {
	private CommonDataDao mCDao;
	
	/**
	 * Shared instance: once it is created, later getInstance calls ignore their DatabaseHelper
	 * argument and return this same object.
	 */
	private static NewsCollectManager mInstance;
	
	private NewsCollectManager(DatabaseHelper cacheHelper) {
		mCDao = new CommonDataDao(cacheHelper);
	}
	
	public static NewsCollectManager getInstance(DatabaseHelper cacheHelper) {
		if(mInstance == null) {
			mInstance = new NewsCollectManager(cacheHelper);
		}
		return mInstance;
	}
	
	/**
	 * A null or empty list returns false without touching the database; any exception while
	 * building or running the statement is printed and also yields false.
	 */
	public boolean deleteNewsCollect(List<NewsCollect> newsCollectList){
		boolean retFlag = false;
		if(newsCollectList != null && newsCollectList.size() > 0){
			try{
				StringBuffer sbIdList = new StringBuffer();
				for(int i=0;i<newsCollectList.size();i++){
					// Each id is escaped by toSqlLiteral before joining, so ids a and b'c produce
					// in('a','b''c'); a null id becomes SQL null, which matches no row inside IN.
					sbIdList.append(toSqlLiteral(newsCollectList.get(i).getContentId()));
					if(i != (newsCollectList.size()-1)){
						sbIdList.append(",");
					}
				}
				retFlag = mCDao.execSQL("delete from news_collect_table where content_id in(" + sbIdList.toString() + ")");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retFlag;
	}

	/**
	 * sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so the
	 * value can be pasted straight into the SQL text.
	 */
	private static String toSqlLiteral(String value) {
		return value == null ? "null" : DatabaseUtils.sqlEscapeString(value);
	}
	
	public boolean insertNewsCollectInfo(NewsCollect newsCollect) {
		boolean retFlag = false;
		if(newsCollect != null) {
			// 先判断该新闻是否已经存在了,不存在才进行插入，存在了就不再插入，以免重复收藏一条新闻
			List<Map<String, String>> rawList = mCDao.query("news_collect_table", "content_id=?", new String[]{newsCollect.getContentId()}, "content_id desc", null);
			// An existing row counts as success, so saving the same item twice returns true and
			// writes nothing.
			if(rawList != null && !rawList.isEmpty()) {
				retFlag = true;
			} else {
				ContentValues values = new ContentValues();
				values.put("content_id", newsCollect.getContentId());
				values.put("content_type", newsCollect.getContentType());
				values.put("title", newsCollect.getTitle());
				values.put("title_img", newsCollect.getTitleImg());
				values.put("creat_time", newsCollect.getCreatTime());
				retFlag = mCDao.insert("news_collect_table", values);
			}
		}
		return retFlag;
	}

	public NewsCollect isCollected(String contentId) {
		NewsCollect newsCollect = null;
		// Ordering by _id desc makes the newest row win if duplicates exist; null is returned when
		// the item is not saved.
		List<Map<String, String>> rawList = mCDao.query("news_collect_table", "content_id=?", new String[]{contentId}, "_id desc", null);
		if(rawList != null && !rawList.isEmpty()) {
			newsCollect = new NewsCollect();
			Map<String, String> map = rawList.get(0);
			newsCollect.setUid(map.get("_id"));
			newsCollect.setContentId(map.get("content_id"));
			// Integer.valueOf throws NumberFormatException if content_type is null or not numeric.
			newsCollect.setContentType(Integer.valueOf(map.get("content_type")));
			newsCollect.setTitle(map.get("title"));
			newsCollect.setTitleImg(map.get("title_img"));
			newsCollect.setCreatTime(map.get("creat_time"));
		}
		return newsCollect;
	}

	public List<NewsCollect> getMyNewsCollectList() {
		List<NewsCollect> colList = new ArrayList<NewsCollect>();
		// Ascending _id lists the oldest saved items first; the result is an empty list, never
		// null, when the table is empty.
		List<Map<String, String>> rawList = mCDao.query("news_collect_table", null, null, "_id asc", null);
		if(rawList != null && !rawList.isEmpty()) {
			for (int i = 0; i < rawList.size(); i++) {
				NewsCollect newsCollect = new NewsCollect();
				Map<String, String> map = rawList.get(i);
				newsCollect.setUid(map.get("_id"));
				newsCollect.setContentId(map.get("content_id"));
				newsCollect.setContentType(Integer.valueOf(map.get("content_type")));
				newsCollect.setTitle(map.get("title"));
				newsCollect.setTitleImg(map.get("title_img"));
				newsCollect.setCreatTime(map.get("creat_time"));
				
				colList.add(newsCollect);
			}
		}
		return colList;
	}
}
