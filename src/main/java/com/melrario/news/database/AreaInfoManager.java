/*
 * Serves administrative-area lookups from an area database bundled as a raw resource. On the first
 * getInstance call the constructor copies that resource into a "moment" folder under the cache
 * directory, overwriting any existing file, and then opens it. Every lookup goes through
 * queryAreaInfo, which maps the columns of area_info_table onto AreaInfo setters. The city list
 * and the per-parent county lists are kept in memory after their first query. County lists come in
 * two variants: getCounty keeps only rows with function_code "1", while getVoiceCounty keeps every
 * child row.
 */
package com.melrario.news.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrario.news.bean.AreaInfo;
import com.melrario.news.support.utils.DrawableManager;
import com.melrario.news.support.utils.L;
import com.melrario.zhly.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaInfoManager {

	private static String DATABASE_DIR = "moment";
	private static String DATABASE_FILENAME = "area_info.db";

	private static AreaInfoManager mInstance;
	private SQLiteDatabase mDB;
	private String mDatabasePath;
	private List<AreaInfo> mCityList = new ArrayList<AreaInfo>();
	private Map<String, List<AreaInfo>> mCountyMap = new HashMap<String, List<AreaInfo>>();
	private Map<String, List<AreaInfo>> mVoiceCountyMap = new HashMap<String, List<AreaInfo>>();

	private static final String TAG = "AreaInfoManager";

	/**
	 * The copy runs on each construction, which happens once per process because of the singleton.
	 * Since FileOutputStream truncates the file, the bundled data replaces rows that
	 * insertAreaInfo added in an earlier process.
	 */
	private AreaInfoManager(Context context) {
		mDatabasePath = context.getCacheDir().getAbsolutePath() + File.separator + DATABASE_DIR + File.separator
				+ DATABASE_FILENAME;
		copyDatabase(context, mDatabasePath);
		// If opening fails, mDB stays null and queryAreaInfo then returns null to every lookup.
		if (mDB == null) {
			mDB = getReadableDatabase(mDatabasePath);
		}
	}

	/**
	 * The first caller's context decides where the cache directory, and so the database file,
	 * lives.
	 */
	public static AreaInfoManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AreaInfoManager(context);
		}
		return mInstance;
	}

	/**
	 * Copies only when the whole "moment" folder is missing, for example after the cache has been
	 * cleared. If the folder is still there, nothing is copied even when the file inside it is
	 * gone.
	 */
	public void reCopyDB(Context context) {
		File file = new File(context.getCacheDir().getAbsolutePath() + File.separator + DATABASE_DIR);
		if (!file.exists()) {
			copyDatabase(context, mDatabasePath);
		}
	}

	
	/**
	 * A city lookup uses level "2" and any other lookup uses "3". For example, getAreaByName("X",
	 * true) matches level = 2 and area = X exactly. It returns the row with the lowest
	 * display_order, or null when nothing matches or the database is not open.
	 */
	public AreaInfo getAreaByName(String name, boolean isCity) {
		String level = isCity ? "2" : "3";
		List<AreaInfo> list = queryAreaInfo(null, "level = ? and area =?",
				new String[] { level, "" + name }, null, null, "display_order asc");
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Returns "" when no row has this code or the database is not open.
	 */
	public String getNameByCode(String areaCode) {
		String name = "";
		String selection = "area_code = ?";
		List<AreaInfo> list = queryAreaInfo(null, selection, new String[] { areaCode }, null, null, null);
		if (list != null && !list.isEmpty()) {
			name = list.get(0).getArea();
		}
		return name;
	}

	public List<AreaInfo> getCity() {
		// An empty query result is not cached, so the next call queries again.
		if (mCityList == null || mCityList.isEmpty()) {
			initCity();
		}
		return mCityList;
	}

	private void initCity() {
		mCityList = queryAreaInfo(null, "level = ?", new String[] { "2" }, null, null, "display_order asc");
	}

	public List<AreaInfo> getCounty(String parentAreaCode) {
		List<AreaInfo> countyList = mCountyMap.get(parentAreaCode);
		// An empty list is non-null and is therefore cached. A null result, when the database is
		// not open, is stored as null and is queried again on the next call.
		if (countyList == null) {
			countyList = initCounty(parentAreaCode);
			mCountyMap.put(parentAreaCode, countyList);
		}
		return countyList;
	}

	public List<AreaInfo> getVoiceCounty(String parentAreaCode) {
		List<AreaInfo> countyList = mVoiceCountyMap.get(parentAreaCode);
		if (countyList == null) {
			countyList = initVoiceCounty(parentAreaCode);
			mVoiceCountyMap.put(parentAreaCode, countyList);
		}
		return countyList;
	}

	private List<AreaInfo> initCounty(String parentAreaCode) {
		List<AreaInfo> countyList = queryAreaInfo(null, "parent_area_code = ? and function_code =?", new String[] { "" + parentAreaCode, "1" }, null, null,
				"display_order asc");
		return countyList;
	}

	private List<AreaInfo> initVoiceCounty(String parentAreaCode) {
		// This query has no function_code condition, so it can return more rows than initCounty
		// for the same parent.
		List<AreaInfo> countyList = queryAreaInfo(null, "parent_area_code = ? ", new String[] { "" + parentAreaCode }, null,
				null, "display_order asc");
		return countyList;
	}

	public boolean insertAreaInfo(ContentValues values) {
		try {
			// insert returns -1 on failure. Thrown exceptions are printed and also yield false.
			return mDB.insert("area_info_table", null, values) != -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private List<AreaInfo> queryAreaInfo(String[] columns, String selection, String[] selectionArgs, String groupBy,
                                         String having, String orderBy) {
		// Callers must handle two outcomes: null when the database is not open, otherwise a list
		// that may be empty.
		if (mDB == null) {
			L.e(TAG, "queryAreaInfo, area info database havn't opened yet!");
			return null;
		}
		Cursor cursor = mDB.query("area_info_table", columns, selection, selectionArgs, groupBy, having, orderBy);
		
		List<AreaInfo> areaList = new ArrayList<AreaInfo>();
		int cols = cursor.getColumnCount();
		while (cursor.moveToNext()) {
			AreaInfo area = new AreaInfo();
			// With columns null every column is read. Each column is matched by name, columns with
			// other names are skipped, and SQL NULL becomes "".
			for (int i = 0; i < cols; i++) {
				String cols_name = cursor.getColumnName(i); // 取得字段名
				String cols_values = cursor.getString(cursor.getColumnIndex(cols_name)); // 取得字段值
				if (cols_values == null) {
					cols_values = "";
				}
				if ("area_code".equals(cols_name)) {
					area.setAreaCode(cols_values);
				} else if ("area".equals(cols_name)) {
					area.setArea(cols_values);
				} else if ("level".equals(cols_name)) {
					area.setLevel(cols_values);
				} else if ("parent_area".equals(cols_name)) {
					area.setParentArea(cols_values);
				} else if ("parent_area_code".equals(cols_name)) {
					area.setParentAreaCode(cols_values);
				} else if ("weather_code".equals(cols_name)) {
					area.setWeatherCode(cols_values);
				} else if ("function_code".equals(cols_name)) {
					area.setFunctionCode(cols_values);
				}
			}
			areaList.add(area);
		}
		cursor.close();
		return areaList;
	}

	/**
	 * Streams the raw resource to dataBasePath in 8 KB chunks. mkdir creates only the last path
	 * segment, which is enough because the cache directory itself already exists. If an exception
	 * occurs mid-copy it is printed, and a partial or missing file is left behind.
	 */
	private void copyDatabase(Context context, String dataBasePath) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getResources().openRawResource(R.raw.areainfodb);
			File file = new File(context.getCacheDir().getAbsolutePath() + File.separator + DATABASE_DIR);
			if (!file.exists()) {
				file.mkdir();
			}
			fos = new FileOutputStream(dataBasePath);

			byte[] buffer = new byte[8192];

			int count = 0;
			// read returns -1 at end of stream, which ends the loop.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}

			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Covers the early-exit path. When the copy succeeds, both streams have already been
			// closed above and are closed a second time here.
			DrawableManager.closeQuietly(fos);
			DrawableManager.closeQuietly(is);
		}
	}

	/**
	 * 尝试打开数据库（不存在时会创建）
	 * @param dataBasePath 数据库路径
	 * @return true 数据库可打开；false 打开失败
     */
	private boolean existsDb(String dataBasePath) {
		try {
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
			if (db != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取可读的数据库
	 * @param dataBasePath 数据库路径
	 * @return SQLiteDatabase 可读的数据库，null 无法获取可读的数据库
     */
	private SQLiteDatabase getReadableDatabase(String dataBasePath) {
		SQLiteDatabase db = null;
		try {
			// If the file is missing, openOrCreateDatabase creates an empty database here rather
			// than failing, so db can be non-null even when the copy did not happen.
			db = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

}
