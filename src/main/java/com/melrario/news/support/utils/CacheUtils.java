/*
 * Stores app data as strings in an ACache instance, mostly lists turned into JSON with Gson, and
 * reads them back. init must run once before any put or get, because every access goes through the
 * static mCache. Typed helpers, such as search words, content digests, banner lists and longs, all
 * route through putString and getString. The key builders join the "channel_cache" prefix with
 * channel id, optional area code and a suffix, so writers and readers agree on the names.
 */
package com.melrario.news.support.utils;

import android.content.Context;

import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ContentDigestVo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melrario.news.bean.NewsChannel;

import java.util.List;

/**
 * 应用的简单缓存，内部采用ACache作为持久化介质
 * 
 * 
 */
public class CacheUtils {
	private static final String TAG = "CacheUtils";
	/**
	 * 频道缓存的键名
	 */
	private static final String CHANNEL_CACHE_DATA = "channel_cache";
	
	/**
	 * Null until init is called; putString and getString dereference it without a check.
	 */
	private static ACache mCache;
	
	private CacheUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}	
	
	public static boolean init(Context context){
		// Later calls keep the first instance, so the context passed after the first call is
		// ignored; the return value is false in both cases.
		if(mCache == null){
			mCache = ACache.get(context);
		}
		return false;
	}
	
	/**
	 * 缓存一个字符串
	 * @param key
	 * @param value
	 */
	public static void putString(String key, String value) {
		// Logs the full value, so large JSON lists appear in the log on each write.
		L.i(TAG, "putString, key: " + key + " value: " + value);
		mCache.put(key, value);
	}

	/**
	 * 获取指定键名的缓存字符串, 如果没有, 返回null
	 * @param key
	 * @return
	 */
	public static String getString(String key) {
		return mCache.getAsString(key);
	}
	
	/**
	 * 缓存最近的搜索关键字
	 * @param keyWordsList
	 * @return
	 */
	public synchronized static boolean putMostRecentlySearchWords(String key, List<String> keyWordsList){
		boolean write = false;
		try {
			// Gson serialises the list as a JSON array of strings; true is returned only if both
			// serialisation and the cache write complete without an exception.
			putString(key, new Gson().toJson(keyWordsList));
			write = true;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return write;
	}
	
	/**
	 * 获取最近搜索的多个关键字
	 * @return
	 */
	public synchronized static List<String> getMostRecentlySearchWords(String key){
		List<String> keyWordsList = null;
		try {
			String json = getString(key);
			Gson gson = new Gson();
			// Callers must handle null, which is returned when nothing parses as a list or a parse
			// exception is caught.
			keyWordsList = gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return keyWordsList;
	}
	/**
	 * 清除最近的搜索关键字
	 * @return
	 */
	public synchronized static boolean clearMostRecentlySearchWords(String key) {
		try {
			// Clears by writing an empty string rather than removing the key, so the entry stays
			// in the cache.
			putString(key, "");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 存入频道摘要缓存
	 * @param key
	 * @param contentDigestList
	 * @return
	 */
	public synchronized static boolean putContentDigestList(String key,
			List<ContentDigestVo> contentDigestList) {
		try {
			String jsonValue = new Gson().toJson(contentDigestList);
			putString(key, jsonValue);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取频道摘要缓存
	 * @param key
	 * @return
	 */
	public synchronized static List<ContentDigestVo> getContentDigestList(String key) {
		try {
			
			String json = getString(key);
			L.i(TAG, "getContentDigestList, key: " + key + " value: " + json);
			Gson gson = new Gson();
			List<ContentDigestVo> contentDigestList = gson.fromJson(json,
					new TypeToken<List<ContentDigestVo>>() {
					}.getType());
			return contentDigestList;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 存入轮播图缓存
	 * @param key
	 * @param channelInfoListhDigestList
	 * @return
	 */
	public synchronized static boolean putChannelInfoDigestList(String key,
			List<ChannelInfoVo> channelInfoListhDigestList) {
		try {
			String jsonValue = new Gson().toJson(channelInfoListhDigestList);
			putString(key, jsonValue);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 拿出轮播图缓存
	 * @param key
	 * @return
	 */
	public synchronized static List<ChannelInfoVo> getChannelInfoDigestList(String key) {
		try {
			
			String json = getString(key);
			L.i(TAG, "getContentDigestList, key: " + key + " value: " + json);
			Gson gson = new Gson();
			List<ChannelInfoVo> channelInfoList = gson.fromJson(json,
					new TypeToken<List<ChannelInfoVo>>() {
					}.getType());
			return channelInfoList;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public synchronized static boolean putLong(String key, long value){
		boolean putSuccess = false;
		try {
			// Stored as a decimal string, for example 1500 becomes "1500".
			putString(key, ((Long)value).toString());
			putSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return putSuccess;
	}
	public synchronized static long getLong(String key){
		long value = -1;
		try {
			String valueContent = getString(key);
			// A missing key gives a null string, which Long.valueOf rejects; that exception, like
			// any bad number, is caught and -1 is returned.
			value = Long.valueOf(valueContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public synchronized static String getDigestCacheKey(NewsChannel channel) {
		if(channel == null){
			return null;
		}
		
		String key;
		if(channel.getAreaCode() != null){
			// For example, id 5 with area code "A1" gives "channel_cache5A1"; without an area
			// code, "channel_cache5".
			key = CHANNEL_CACHE_DATA + channel.getId() + channel.getAreaCode();
		}else {
			key = CHANNEL_CACHE_DATA + channel.getId();
		}
		return key;
	}
	
	public synchronized static String getBannerCacheKey(NewsChannel channel) {
		if(channel == null){
			return null;
		}
		
		String key;
		if(channel.getAreaCode() != null){
			// The "banner" suffix keeps banner lists apart from digest lists of the same channel.
			key = CHANNEL_CACHE_DATA + channel.getId() + channel.getAreaCode() + "banner";
		}else {
			key = CHANNEL_CACHE_DATA + channel.getId() + "banner";
		}	
		return key;
	}
	
	public synchronized static String getChannelInfoCacheKey(ChannelInfoVo channel) {
		if(channel == null){
			return null;
		}
		
		String key;
		if(channel.getAreaCode() != null){
			// Builds the same key as getBannerCacheKey for a NewsChannel with the same id and area
			// code, so banner lists written under one can be read through the other.
			key = CHANNEL_CACHE_DATA + channel.getChannelId() + channel.getAreaCode() + "banner";
		}else {
			key = CHANNEL_CACHE_DATA + channel.getChannelId() + "banner";
		}	
		return key;
	}
	
	public synchronized static String getDigestCacheTimeKey(NewsChannel channel) {
		if(channel == null){
			return null;
		}
		
		String key;
		if(channel.getAreaCode() != null){
			// The "datetime" suffix names the entry for a channel's cache time, kept apart from
			// its data.
			key = CHANNEL_CACHE_DATA + channel.getId() + channel.getAreaCode() + "datetime";
		}else {
			key = CHANNEL_CACHE_DATA + channel.getId() + "datetime";
		}	
		return key;
	}

}
