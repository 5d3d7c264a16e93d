/*
 * String constants naming the user table and its columns, covering identity, contact,
 * organisation, area and social-account binding fields; the class holds no state or logic.
 */
package com.melrario.news.database.table;

/**
 * 用户表
 * 
 * 
 */
public class UserTable {

	/**
	 * Name of the table that the column constants below belong to.
	 */
	public static final String TABLE_NAME = "user_table";

	/** id */
	public static final String UID = "_id";
	/** GUID */
	public static final String GUID = "guid";
	/** 用户ID */
	public static final String USER_ID = "user_id";
	/** 用户名称 */
	public static final String USER_NAME = "user_name";
	/** 昵称 */
	public static final String NICK_NAME = "nick_name";
	/** 真实姓名 */
	public static final String REAL_NAME = "real_name";
	/** 手机号码 */
	public static final String PHONE = "phone";
	/** 头像 */
	public static final String ICON = "icon";
	/** 所在机构 */
	public static final String UNIT_CODE = "unit_code";
	/** 所在区域 */
	public static final String AREA_CODE = "area_code";
	/** QQ绑定标识 */
	public static final String QQ_BAND = "qq_band";
	/** 微博绑定标识 */
	public static final String WB_BAND = "wb_band";
	/** 微信绑定标识 */
	public static final String WX_BAND = "wx_band";
	
	
	
	
	

}
