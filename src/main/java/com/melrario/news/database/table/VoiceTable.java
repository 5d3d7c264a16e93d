/*
 * Constants giving the table and column names for stored listen-news items, including type,
 * province and city area codes, and both storage and publish times.
 */
package com.melrario.news.database.table;

/**
 * 听新闻普通标签表
 * 
 */
public class VoiceTable {

	/**
	 * Per the VOICE_TYPE comment, rows are told apart by a type value from 0 to 3.
	 */
	public static final String TABLE_NAME="voice_table";
	/**
	 * UID
	 */
	public static final String UID = "_id";
	/**
	 * 听新闻ID
	 */
	public static final String VOICE_ID = "voice_id";
	/**
	 * 听新闻标题
	 */
	public static final String VOICE_TITLE = "voice_title";
	
	/**
	 * 听新闻类(0-国务院新闻听、1-部委新闻听、2-省新闻听、3-市新闻听)
	 */
	public static final String VOICE_TYPE = "voice_type";
	/**
	 * 听新闻省地域代码
	 */
	public static final String AREA_COUNTRY="area_country";
	/**
	 * 听新闻市地域代码
	 */
	public static final String AREA_CITY="area_city";
	/**
	 * 听新闻存入数据库的时间（入库时间）
	 */
	public static final String CREAT_TIME="creat_time";
	/**
	 * 听新闻发布时间
	 */
	public static final String PUBDATE="pubdate";

	/**
	 * 听新闻作者
	 */
	public static final String AUTHOR="author";
}
