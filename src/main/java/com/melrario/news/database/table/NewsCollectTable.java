package com.melrario.news.database.table;

/**
 * 收藏表
 * 
 * 
 */
public class NewsCollectTable {

	/** 表名 */
	public static final String TABLE_NAME = "news_collect_table";
	/** id*/
	public static final String UID = "_id";
	/** 创建时间 */
	public static final String CREAT_TIME = "creat_time";
	/** 文章标题 */
	public static final String TITLE = "title";
	/** 文章标题图 */
	public static final String TITLE_IMG = "title_img";
	/** 内容类型 */
	public static final String CONTENT_TYPE = "content_type";
	/** 内容ID */
	public static final String CONTENT_ID = "content_id";
}
