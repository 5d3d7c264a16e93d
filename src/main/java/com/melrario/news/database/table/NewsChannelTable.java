package com.melrario.news.database.table;

/**
 * 新闻频道表
 * 
 * 
 */
public class NewsChannelTable {

	/** 表名 */
	public static final String TABLE_NAME = "news_channel_table";
	/** id*/
	public static final String UID = "_id";
	/** 频道ID */
	public static final String ID = "id";
	/** 名称 */
	public static final String NAME = "name";
	/** 是否本地 */
	public static final String IS_LOCAL = "is_local";
	/** 地区代码*/
	public static final String AREACODE = "areacode";
	/** 所属组标识 */
	public static final String GROUP_ID = "group_id";
	/** 频道链接 */
	public static final String H5_LINK = "h5_link";
	/** 状态 */
	public static final String STATUS = "status";
	/** 类型 区分是文字 还是顶部滚动*/
	public static final String TYPE = "type";
	/** type 为文字时为 1  图片是2* */
	public static final String DISPLAY_TYPE = "display_type";
	/** 顶部滚动列表的排序 */
	public static final String ORDER = "display_order";
	/** 是否大图 */
	public static final String ISBIGFOCUS = "isBigFocus";
	/** logo的位置 */
	public static final String LOGOPOSITION = "logoPosition";
}
