/*
 * Stores and reads saved voice items in voice_table through one DAO shared by a single instance.
 * insertVoiceInfo uses isCollected as its duplicate check, and that check looks only at rows with
 * voice_type 2. Reads go through contructVoiceByMap, which turns each row map into a Voice.
 * Deletion removes a batch with one IN statement built from escaped ids.
 */
package com.melrario.news.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.melrario.news.bean.Voice;
import com.melrario.news.dao.CommonDataDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoiceManager {
	private CommonDataDao mCDao;
	
	private static VoiceManager mInstance;
	
	private VoiceManager(DatabaseHelper cacheHelper) {
		mCDao = new CommonDataDao(cacheHelper);
	}
	
	public static VoiceManager getInstance(DatabaseHelper cacheHelper) {
		if(mInstance == null) {
			mInstance = new VoiceManager(cacheHelper);
		}
		return mInstance;
	}
	
	/**
	 * A null or empty list returns false. Ids are escaped and joined, so v1 and v'2 give
	 * in('v1','v''2'); any exception is printed and yields false.
	 */
	public boolean deleteVoice(List<Voice> voiceList){
		boolean retFlag = false;
		if(voiceList != null && voiceList.size() > 0){
			try{
				StringBuffer sbIdList = new StringBuffer();
				for(int i=0;i<voiceList.size();i++){
					sbIdList.append(toSqlLiteral(voiceList.get(i).getVoiceId()));
					if(i != (voiceList.size()-1)){
						sbIdList.append(",");
					}
				}
				retFlag = mCDao.execSQL("delete from voice_table where voice_id in(" + sbIdList.toString() + ")");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retFlag;
	}

	/**
	 * Quotes the value and doubles inner quotes; null becomes SQL null, which matches nothing in
	 * IN.
	 */
	private static String toSqlLiteral(String value) {
		return value == null ? "null" : DatabaseUtils.sqlEscapeString(value);
	}
	
	public Voice isCollected(String voiceId) {
		Voice voice = null;
		// The selection fixes voice_type to 2, so rows of other types are never returned here; if
		// several rows match, the newest by _id is returned.
		List<Map<String, String>> rawList = mCDao.query("voice_table", "voice_id=? and voice_type=2", new String[]{voiceId}, "_id desc", null);
		if(rawList != null && !rawList.isEmpty()) {
			Map<String, String> map = rawList.get(0);
			voice = contructVoiceByMap(map);
		}
		return voice;
	}

	@SuppressLint("SimpleDateFormat")
	public boolean insertVoiceInfo(Voice voice) {
		boolean retFlag = false;
		if(voice == null) {
			return retFlag;
		}
		// An existing type-2 row counts as success and nothing is written, so repeated saves
		// return true.
		if(isCollected(voice.getVoiceId()) != null) {
			//表示已经被收藏了，所以不能再次收藏啦
			retFlag = true;
		} else {
			//说明还没有收藏，收藏起来吧
			ContentValues values = new ContentValues();
			values.put("voice_id", voice.getVoiceId());
			values.put("voice_title", voice.getVoiceTitle());
			values.put("voice_type", voice.getVoiceType());
			values.put("author", voice.getAuthor());
			values.put("pubdate", voice.getPubdate());
			values.put("area_city", voice.getAreaCity());
			values.put("area_country", voice.getAreaCountry());
			values.put("creat_time", voice.getCreatTime());
			retFlag = mCDao.insert("voice_table", values);
		}

		return retFlag;
	}

	public List<Voice> getMyVoiceList(String voice_type) {
		List<Voice> colList = new ArrayList<Voice>();
		// Only rows of the given type are returned, newest first; the result is an empty list,
		// never null, when none match.
		List<Map<String, String>> rawList = mCDao.query("voice_table", "voice_type=?", new String[]{voice_type},
				"_id desc", null);
		if(rawList != null && !rawList.isEmpty()) {
			for (int i = 0; i < rawList.size(); i++) {
				Map<String, String> map = rawList.get(i);
				colList.add(contructVoiceByMap(map));
			}
		}
		return colList;
	}

	/**
	 * Copies each column into a Voice without parsing, so a column absent from the map leaves that
	 * field null.
	 */
	private Voice contructVoiceByMap(Map<String, String> rawMap) {
		Voice voice = new Voice();
		voice.setUid(rawMap.get("_id"));
		voice.setVoiceId(rawMap.get("voice_id"));
		voice.setVoiceTitle(rawMap.get("voice_title"));
		voice.setVoiceType(rawMap.get("voice_type"));
		voice.setAuthor(rawMap.get("author"));
		voice.setPubdate(rawMap.get("pubdate"));
		voice.setAreaCity(rawMap.get("area_city"));
		voice.setAreaCountry(rawMap.get("area_country"));
		voice.setCreatTime(rawMap.get("creat_time"));
		return voice;
	}
}
