/*
 * Reads and writes configuration entries in sys_config_table, keyed by cfg_code, through one DAO
 * shared by a single instance. Insert and update are separate calls, so a caller must insert a
 * code before update can change it. getConfigByCode never returns null.
 */
package com.melrario.news.database;

import android.content.ContentValues;

import com.melrario.news.bean.SysConfig;
import com.melrario.news.dao.CommonDataDao;

import java.util.List;
import java.util.Map;

public class SysConfigManager {
	private CommonDataDao mCDao;
	
	/**
	 * Created by the first getInstance call; later calls ignore their DatabaseHelper and reuse it.
	 */
	private static SysConfigManager mInstance;
	
	private SysConfigManager(DatabaseHelper cacheHelper) {
		mCDao = new CommonDataDao(cacheHelper);
	}
	
	public static SysConfigManager getInstance(DatabaseHelper cacheHelper) {
		if(mInstance == null) {
			mInstance = new SysConfigManager(cacheHelper);
		}
		return mInstance;
	}
	
	public boolean updateSysConfig(SysConfig sysconfig) {
		boolean retFlag = false;
		if(sysconfig == null) {
			return retFlag;
		}
		ContentValues values = new ContentValues();
		values.put("cfg_value", sysconfig.getCfgValue());
		values.put("description", sysconfig.getDesc());
		values.put("flag", sysconfig.getFlag());
		// Only rows whose cfg_code equals the entry's code are changed, and cfg_code itself is not
		// rewritten.
		retFlag = mCDao.update("sys_config_table", values, "cfg_code=?", new String[]{sysconfig.getCfgCode()});
		return retFlag;
	}
	
	public boolean insertSysConfig(SysConfig sysconfig) {
		boolean retFlag = false;
		if(sysconfig == null) {
			return retFlag;
		}
		ContentValues values = new ContentValues();
		values.put("cfg_code", sysconfig.getCfgCode());
		values.put("cfg_value", sysconfig.getCfgValue());
		values.put("description", sysconfig.getDesc());
		values.put("flag", sysconfig.getFlag());
		retFlag = mCDao.insert("sys_config_table", values);
		return retFlag;
	}
	
	public SysConfig getConfigByCode(String cfg_code) {
		// Built before the query, so a code with no row yields an empty SysConfig rather than
		// null, and callers must check its fields.
		SysConfig sysconfig = new SysConfig();
		List<Map<String, String>> rawList = mCDao.query("sys_config_table", "cfg_code= ? ", new String[]{cfg_code}, null, null);
		if(rawList != null && !rawList.isEmpty()) {
			Map<String, String> map = rawList.get(0);
			sysconfig.setFlag(map.get("flag"));
			// The code comes from the argument, not from the row, so it is set even though the row
			// already matched it.
			sysconfig.setCfgCode(cfg_code);
			sysconfig.setCfgValue(map.get("cfg_value"));
			sysconfig.setDesc(map.get("description"));
			sysconfig.setUid(map.get("_id"));
		}
		return sysconfig;
	}
}
