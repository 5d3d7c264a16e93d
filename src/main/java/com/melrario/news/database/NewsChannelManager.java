/*
 * Converts rows of the channel table into NewsChannel objects and back through CommonDataDao,
 * using column names such as id, name, areacode, status and display_order. Reads filter by status
 * or group and sort by display order. Writes update a row by _id or by channel identity, and
 * insert a new row when updateRow reports no update. Identity comes from key(): the id plus the
 * area code for area channels, the id alone otherwise. initChannelInfoByGroupV3 uses key() to
 * merge a server list into the table in one transaction. All public instance methods are
 * synchronized on the single shared instance.
 */
package com.melrario.news.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.melrario.moment.vo.ChannelInfoVo;

import com.melrario.news.bean.NewsChannel;
import com.melrario.news.dao.CommonDataDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻频道数据库操作类(news_channel_table)。
 * status: 1 已选(我的频道), 2 可选(服务端初始状态), 0 可选(用户编辑后保存)。
 * 区域频道: is_local为1或频道id为71, 且带有地区码; 同一频道在不同地区各占一行。
 */
public class NewsChannelManager {
	private static final String TABLE = "news_channel_table";
	/**
	 * Rows with equal display_order fall back to insertion order by _id, so the order of a list
	 * stays stable.
	 */
	private static final String ORDER_BY = "display_order asc, _id asc";
	/** 区域频道的频道id */
	private static final int AREA_CHANNEL_ID = 71;

	private static NewsChannelManager mInstance;

	private DatabaseHelper mHelper;
	private CommonDataDao mDao;

	/**
	 * 单例模式实例方法, 只使用第一次调用时的helper
	 */
	public static NewsChannelManager getInstance(DatabaseHelper helper) {
		if (mInstance == null) {
			mInstance = new NewsChannelManager(helper);
		}
		return mInstance;
	}

	private NewsChannelManager(DatabaseHelper helper) {
		mHelper = helper;
		mDao = new CommonDataDao(helper);
	}

	/**
	 * 按状态查询频道, 按排序号排列
	 * @param status "1" 为已选频道
	 */
	public synchronized List<NewsChannel> getChannelList(String status) {
		return toChannels(mDao.query(TABLE, "status=?", new String[]{status}, ORDER_BY, null));
	}

	/**
	 * 查询本地所有区域频道(任意状态)
	 */
	public synchronized List<NewsChannel> getAreaChannelList() {
		// A row with a NULL areacode is also excluded, because NULL<>'' is not true in SQLite.
		return toChannels(mDao.query(TABLE, "(is_local=? or id=?) and areacode<>''",
				new String[]{"1", String.valueOf(AREA_CHANNEL_ID)}, ORDER_BY, null));
	}

	/**
	 * 获取本地已订阅(已选)区域频道的地区码, 有区县时返回区县码; 没有时返回null
	 */
	public synchronized String getLocalChannelAreaCode() {
		String areaCode = null;
		for (NewsChannel channel : getAreaChannelList()) {
			// The query only returns rows with a non-empty area code. Among selected rows the
			// longest code wins, so a 6-character code beats a 4-character one, and with equal
			// lengths the first row in display order is kept.
			if (1 == channel.getmStatus()
					&& (areaCode == null || channel.getAreaCode().length() > areaCode.length())) {
				areaCode = channel.getAreaCode();
			}
		}
		return areaCode;
	}

	/**
	 * 获取某个频道组中未选的频道, 并去掉selectedList中已有的频道
	 * @param groupId 频道组id
	 * @param selectedList 已选频道
	 */
	public synchronized List<NewsChannel> getOptionalChannelByGroup(String groupId, List<NewsChannel> selectedList) {
		// status<>'1' keeps every row that is not already selected.
		List<NewsChannel> list = toChannels(mDao.query(TABLE, "group_id=? and status<>?",
				new String[]{groupId, "1"}, ORDER_BY, null));
		if (selectedList != null) {
			// Iterating backwards means list.remove(i) does not shift the indices still to be
			// visited.
			for (int i = list.size() - 1; i >= 0; i--) {
				NewsChannel channel = list.get(i);
				for (NewsChannel selected : selectedList) {
					// Matches on id and on area code, with null treated as empty, so an area
					// channel selected for one area hides only that area's row.
					if (selected.getId() == channel.getId()
							&& TextUtils.equals(emptyIfNull(selected.getAreaCode()), emptyIfNull(channel.getAreaCode()))) {
						list.remove(i);
						break;
					}
				}
			}
		}
		return list;
	}

	/**
	 * 用服务端的频道分组结果同步本地频道表:
	 * 已有的频道保留本地的选择状态与排序, 只更新名称、分组等属性;
	 * 新频道按服务端状态(1已选/2可选)与优先级插入; 删除的频道以及服务端不再返回的频道(如切换地域后旧的区域频道)从本地删除。
	 * 服务端没有返回任何频道时不做修改。
	 */
	public synchronized void initChannelInfoByGroupV3(List<ChannelInfoVo> selectedList,
			List<ChannelInfoVo> optionalList, List<ChannelInfoVo> deletedList) {
		Map<String, ChannelInfoVo> remote = new HashMap<String, ChannelInfoVo>();
		putAll(remote, optionalList);
		// Selected entries go in after optional ones, so a channel in both lists keeps its
		// selected entry.
		putAll(remote, selectedList);
		if (deletedList != null) {
			for (ChannelInfoVo info : deletedList) {
				remote.remove(key(info));
			}
		}
		// Also returns when every returned channel is in deletedList.
		if (remote.isEmpty()) {
			return;
		}

		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			List<Map<String, String>> rows = mDao.query(TABLE, null, null, null, null);
			for (Map<String, String> row : rows) {
				// Rows use the same key as server entries. A row with no remote match is deleted,
				// and removing matched entries from the map leaves only new channels for the
				// insert loop.
				String key = key(parseInt(row.get("id"), -1), parseInt(row.get("is_local"), 0), row.get("areacode"));
				ChannelInfoVo info = remote.remove(key);
				if (info == null) {
					mDao.delete(TABLE, "_id=?", new String[]{row.get("_id")});
				} else {
					// toValues writes neither status nor display_order, so the user's choice and
					// order survive the update.
					mDao.update(TABLE, toValues(info), "_id=?", new String[]{row.get("_id")});
				}
			}
			for (ChannelInfoVo info : remote.values()) {
				ContentValues values = toValues(info);
				// A new channel is selected only if its server status is 1; any other value
				// becomes 2.
				values.put("status", 1 == info.getStuats() ? 1 : 2);
				values.put("display_order", info.getPriority());
				mDao.insert(TABLE, values);
			}
			// Without this call, endTransaction rolls back every delete, update and insert above,
			// for example when a DAO call throws.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 按行更新频道的名称、地区码和状态
	 * @return 全部更新成功时为true
	 */
	public synchronized boolean updateChannelInfo(List<NewsChannel> channelList) {
		// A null or empty list returns false, the same result as a failed update.
		if (channelList == null || channelList.isEmpty()) {
			return false;
		}
		boolean result = true;
		for (NewsChannel channel : channelList) {
			ContentValues values = new ContentValues();
			values.put("name", channel.getName());
			values.put("areacode", channel.getAreaCode());
			values.put("status", channel.getmStatus());
			// A failed row does not stop the loop: the other rows are still written and the result
			// becomes false.
			if (!updateRow(channel, values)) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 保存频道编辑结果: 把列表中的频道设为给定状态并保存其排序号; 本地没有的频道插入
	 * @param status 1 我的频道, 0 未选
	 */
	public synchronized void updateChannelInfoV2(List<NewsChannel> channelList, Integer status) {
		if (channelList == null) {
			return;
		}
		for (NewsChannel channel : channelList) {
			ContentValues values = new ContentValues();
			values.put("status", status);
			values.put("display_order", channel.getOrder());
			// When updateRow reports false, the channel is inserted with its own properties plus
			// the status and order already in values.
			if (!updateRow(channel, values)) {
				values.put("id", channel.getId());
				values.put("name", channel.getName());
				values.put("areacode", channel.getAreaCode());
				values.put("group_id", channel.getGroupId());
				values.put("type", channel.getType());
				values.put("display_type", channel.getDisplayType());
				values.put("is_local", channel.getIsLocal());
				values.put("h5_link", channel.getH5Link());
				mDao.insert(TABLE, values);
			}
		}
	}

	/**
	 * 从数据库读出的频道按行号(_id, 即uId)更新, 其他的按频道id(区域频道再加地区码)更新
	 */
	private boolean updateRow(NewsChannel channel, ContentValues values) {
		// uId holds the row's _id as text. A missing, non-numeric or non-positive value falls
		// through to matching by channel id.
		if (parseInt(channel.getuId(), -1) > 0) {
			return mDao.update(TABLE, values, "_id=?", new String[]{channel.getuId()});
		}
		// The same area-channel test as key(), so this picks the row the merge would pair. A null
		// area code matches only rows stored with ''.
		if (AREA_CHANNEL_ID == channel.getId() || Integer.valueOf(1).equals(channel.getIsLocal())) {
			return mDao.update(TABLE, values, "id=? and areacode=?",
					new String[]{String.valueOf(channel.getId()), emptyIfNull(channel.getAreaCode())});
		}
		// Any other channel updates every row with this id.
		return mDao.update(TABLE, values, "id=?", new String[]{String.valueOf(channel.getId())});
	}

	private void putAll(Map<String, ChannelInfoVo> map, List<ChannelInfoVo> list) {
		if (list == null) {
			return;
		}
		for (ChannelInfoVo info : list) {
			map.put(key(info), info);
		}
	}

	private String key(ChannelInfoVo info) {
		// A null isLocal counts as 0, the same default that toValues stores.
		return key(info.getChannelId(), info.getIsLocal() == null ? 0 : info.getIsLocal(), info.getAreaCode());
	}

	/**
	 * 频道的标识: 区域频道为频道id加地区码, 其他为频道id
	 */
	private String key(int id, int isLocal, String areaCode) {
		if (1 == isLocal || AREA_CHANNEL_ID == id) {
			// Id 71 with a null area code gives "71|".
			return id + "|" + emptyIfNull(areaCode);
		}
		return String.valueOf(id);
	}

	/**
	 * 服务端频道的属性(不含状态和排序)
	 */
	private ContentValues toValues(ChannelInfoVo info) {
		ContentValues values = new ContentValues();
		values.put("id", info.getChannelId());
		values.put("name", info.getChannelName());
		values.put("areacode", info.getAreaCode());
		values.put("group_id", info.getGroupId());
		values.put("type", info.getChannelType());
		// Unparseable text falls back to 1, the same default that toChannels uses when reading.
		values.put("display_type", parseInt(info.getDisplayType(), 1));
		values.put("is_local", info.getIsLocal() == null ? 0 : info.getIsLocal());
		values.put("h5_link", info.getH5Link());
		values.put("isBigFocus", info.getIsBigFocus() == null ? 0 : info.getIsBigFocus());
		values.put("logoPosition", info.getLogoPosition() == null ? 0 : info.getLogoPosition());
		return values;
	}

	private List<NewsChannel> toChannels(List<Map<String, String>> rows) {
		List<NewsChannel> channels = new ArrayList<NewsChannel>();
		for (Map<String, String> row : rows) {
			// Defaults for unparseable columns: id -1, order 0 and status 0; below, group -1, type
			// 1, display type 1 and is_local 0.
			NewsChannel channel = new NewsChannel(row.get("_id"), parseInt(row.get("id"), -1), row.get("name"),
					parseInt(row.get("display_order"), 0), parseInt(row.get("status"), 0), row.get("areacode"));
			channel.setGroupId(parseInt(row.get("group_id"), -1));
			channel.setType(parseInt(row.get("type"), 1));
			channel.setDisplayType(parseInt(row.get("display_type"), 1));
			channel.setIsLocal(parseInt(row.get("is_local"), 0));
			channel.setH5Link(row.get("h5_link"));
			// isBigFocus and logoPosition are passed on as the raw column strings.
			channel.setIsBigFocus(row.get("isBigFocus"));
			channel.setLogoPosition(row.get("logoPosition"));
			channels.add(channel);
		}
		return channels;
	}

	private static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	private static int parseInt(String s, int def) {
		// Null, empty or non-numeric text gives def; surrounding spaces are trimmed, so " 12 "
		// parses to 12.
		if (s == null || TextUtils.isEmpty(s)) {
			return def;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
