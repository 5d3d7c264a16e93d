/*
 * Keeps the app's single local user record in user_table. Reads take the first row, and the update
 * methods pass no where clause, so they rewrite every row. insertUserInfo and insertTouristInfo
 * write only when isRegister finds the table empty: whichever runs first creates the record, and
 * later changes must go through the update or clean methods. The class also converts between the
 * local User bean and the UserInfoVo used elsewhere.
 */
package com.melrario.news.database;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.melrario.moment.vo.UserInfoVo;

import com.melrario.news.AppContext;
import com.melrario.news.bean.User;
import com.melrario.news.dao.CommonDataDao;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.SPUtils;

import java.util.List;
import java.util.Map;

public class UserManager {
	private CommonDataDao mCDao;
	
	private static UserManager mInstance;
	/**
	 * Same user_id that insertTouristInfo writes for a guest record.
	 */
	public static String TOURIST_ID = "-1";
	private UserManager(DatabaseHelper cacheHelper) {
		mCDao = new CommonDataDao(cacheHelper);
	}
	
	public static UserManager getInstance(DatabaseHelper cacheHelper) {
		if(mInstance == null) {
			mInstance = new UserManager(cacheHelper);
		}
		return mInstance;
	}

	
	/***
	 * 更新用户选择的地区
	 */
	public boolean updateUserInfo(String areaCode) {
		boolean retFlag = false;

		// A null or empty area code returns false before any query runs.
		if(areaCode == null || areaCode.length() <= 0)
			return retFlag;

		// Reads the whole record and changes only the area, then writes every column back, so the
		// other fields keep their stored values.
		User user = getUserInfo();
		if(user == null || user.getUid() == null)
			return retFlag;
		
		user.setAreaCode(areaCode);
		retFlag = updateUserInfo(user);

		return retFlag;
	}

	public boolean updateUserInfo(User user) {
		boolean retFlag = false;
		if(user == null) {
			return retFlag;
		}
		ContentValues values = new ContentValues();
		values.put("user_id", user.getUserId());
		values.put("user_name", user.getUserName());
		values.put("nick_name", user.getNickName());
		values.put("real_name", user.getRealName());
		values.put("icon", user.getIcon());
		values.put("phone", user.getPhone());
		values.put("area_code", user.getAreaCode());
		values.put("guid", user.getGuid());
		values.put("unit_code", user.getUnitCode());
		values.put("qq_band", user.getQQbangd());
		values.put("wx_band", user.getWXbangd());
		values.put("wb_band", user.getWBbangd());
		// A null where clause updates every row in user_table; with no row stored, nothing is
		// written.
		retFlag = mCDao.update("user_table", values, null, null);		
		return retFlag;
	}

	/**
	 * Writes the same columns as updateUserInfo(User); it is the path used by
	 * updateUserInfo(UserInfoVo).
	 */
	public boolean updateUserInfoLogin(User user) {
		boolean retFlag = false;
		if(user == null) {
			return retFlag;
		}
		ContentValues values = new ContentValues();
		values.put("user_id", user.getUserId());
		values.put("user_name", user.getUserName());
		values.put("nick_name", user.getNickName());
		values.put("real_name", user.getRealName());
		values.put("icon", user.getIcon());
		values.put("phone", user.getPhone());
		values.put("area_code", user.getAreaCode());
		values.put("guid", user.getGuid());
		values.put("unit_code", user.getUnitCode());
		values.put("qq_band", user.getQQbangd());
		values.put("wx_band", user.getWXbangd());
		values.put("wb_band", user.getWBbangd());
		retFlag = mCDao.update("user_table", values, null, null);
		return retFlag;
	}
	
	public boolean insertUserInfo(User user) {
		boolean retFlag = false;
		if(user != null) {
			// Returns false without writing when a record already exists, so this cannot replace a
			// tourist row.
			if(!isRegister()) {
				ContentValues values = new ContentValues();
				values.put("user_id", user.getUserId());
				values.put("user_name", user.getUserName());
				values.put("nick_name", user.getNickName());
				values.put("real_name", user.getRealName());
				values.put("icon", user.getIcon());
				values.put("phone", user.getPhone());
				values.put("area_code", user.getAreaCode());
				values.put("guid", user.getGuid());
				values.put("unit_code", user.getUnitCode());
				values.put("qq_band", user.getQQbangd());
				values.put("wx_band", user.getWXbangd());
				values.put("wb_band", user.getWBbangd());
				retFlag = mCDao.insert("user_table", values);
			}
		}
		return retFlag;
	}

	public boolean insertTouristInfo() {
		boolean retFlag = false;
		if(!isRegister()) {
			// guid falls back to an empty string when AppUtils.getGuid returns null or empty.
			String uuid = "";
			if (AppUtils.getGuid() != null
					&& !TextUtils.isEmpty(AppUtils.getGuid())) {
				uuid = AppUtils.getGuid();
			}	
			ContentValues values = new ContentValues();
			values.put("user_id", "-1");
			values.put("user_name", "");
			values.put("nick_name", "");
			values.put("real_name", "");
			values.put("icon", "");
			values.put("phone", "");
			// Fixed default area code stored for every tourist record.
			values.put("area_code", "1018001006");
			values.put("guid", uuid);
			values.put("unit_code", "");
			values.put("qq_band", "");
			values.put("wx_band", "");
			values.put("wb_band", "");
			retFlag = mCDao.insert("user_table", values);
		}
		return retFlag;
	}
	
	/**
	 * 得到用户的基本信息
	 */
	public User getUserInfo(){
		User user = null;
		List<Map<String, String>> rawList = mCDao.query("user_table", null, null, null, null);
		if(rawList != null && !rawList.isEmpty()) {
			user = new User();
			// Only the first row is read; null is returned when the table is empty.
			Map<String, String> map = rawList.get(0);
			user.setUid(map.get("_id"));

			boolean status = (Boolean) SPUtils.get(AppContext.getInstance(),
					"login_status", false);
			if (status) {
				user.setUserId(map.get("user_id"));
			} else {
				user.setUserId(map.get("user_id"));
			}

			user.setUserName(map.get("user_name"));
			user.setNickName(map.get("nick_name"));
			user.setRealName(map.get("real_name"));
			user.setIcon(map.get("icon"));
			user.setPhone(map.get("phone"));
			user.setAreaCode(map.get("area_code"));
			user.setGuid(map.get("guid"));
			user.setUnitCode(map.get("unit_code"));
			user.setQQbangd(map.get("qq_band"));
			user.setWXbangd(map.get("wx_band"));
			user.setWBbangd(map.get("wb_band"));

		}
		return user;
	}
	
	/**
	 * True as soon as any row exists, whether it is a tourist or a logged-in user.
	 */
	public boolean isRegister() {
		Boolean bReturn = false;
		List<Map<String, String>> rawList = mCDao.query("user_table", null, null, null, null);
		if(rawList != null && !rawList.isEmpty())
			bReturn = true;
		return bReturn;
	}

	/**
	 * Keeps user_id, nick_name and guid from the current record and blanks every other column.
	 * With no stored record, the defaults are -1 and empty strings.
	 */
	public boolean cleanUserInfoLogin() {
		User user = getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
		String userid = "-1";
		String nick = "";
		String uuid = "";
		if (user != null) {
			userid = user.getUserId();
			nick = user.getNickName();
			uuid = user.getGuid();
		}

		ContentValues values = new ContentValues();
		values.put("user_id", userid);
		values.put("user_name", "");
		values.put("nick_name",nick);
		values.put("real_name", "");
		values.put("icon", "");
		values.put("phone", "");
		values.put("area_code", "");
		values.put("guid", uuid);
		values.put("unit_code", "");
		values.put("qq_band", "");
		values.put("wx_band", "");
		values.put("wb_band", "");
		return mCDao.update("user_table", values, null, null);
	}

	/**
	 * The boolean from insertUserInfo(User) is discarded; a null userInfoVo converts to null and
	 * inserts nothing.
	 */
	public void insertUserInfo(UserInfoVo userInfoVo){
		insertUserInfo(UserInfoVo2User(userInfoVo));
	}

	public void updateUserInfo(UserInfoVo userInfoVo){
		updateUserInfoLogin(UserInfoVo2User(userInfoVo));
	}

	/**
	 * A null input returns null. The numeric user id becomes text through String.valueOf, so 42
	 * becomes "42".
	 */
	public User UserInfoVo2User(UserInfoVo userInfoVo){
		User reUser = null;
		if(userInfoVo == null) {
			return reUser;
		}
		reUser = new User();
		reUser.setUserId(String.valueOf(userInfoVo.getUserId()));
		reUser.setNickName(userInfoVo.getNickName());
		reUser.setUserName(userInfoVo.getUserName());
		reUser.setAreaCode(userInfoVo.getAreaCode());
		reUser.setIcon(userInfoVo.getAvatarUrl());
		reUser.setPhone(userInfoVo.getPhoneNum());
		reUser.setGuid(userInfoVo.getImei());
		reUser.setUnitCode(userInfoVo.getOrganizationCode());
		reUser.setQQbangd(userInfoVo.getIsbingdingQQ());
		reUser.setWXbangd(userInfoVo.getIsbingdingWX());
		reUser.setWBbangd(userInfoVo.getIsbingdingWB());
		return reUser;
	}
	public UserInfoVo getUserInfoVO(){
		return constructChannelObject(getUserInfo());
	}

	/**
	 * Integer.valueOf parses the stored id, so "-1" becomes -1. A null or non-numeric user_id
	 * throws NumberFormatException.
	 */
	public UserInfoVo constructChannelObject(User userInfo) {
		if(userInfo == null) {
			return null;
		}
		UserInfoVo userInfoVo = new UserInfoVo();
		userInfoVo.setUserId(Integer.valueOf (userInfo.getUserId()));
		userInfoVo.setNickName(userInfo.getNickName());
		userInfoVo.setAreaCode(userInfo.getAreaCode());
		userInfoVo.setAvatarUrl(userInfo.getIcon());
		userInfoVo.setPhoneNum(userInfo.getPhone());
		userInfoVo.setUserName(userInfo.getUserName());
		userInfoVo.setImei(userInfo.getGuid());
		userInfoVo.setOrganizationCode(userInfo.getUnitCode());
		userInfoVo.setIsbingdingQQ(userInfo.getQQbangd());
		userInfoVo.setIsbingdingWX(userInfo.getWXbangd());
		userInfoVo.setIsbingdingWB(userInfo.getWBbangd());
		return userInfoVo;
	}
}
