package com.melrario.news.database.table;

/**
 * 栏目订阅表
 * 
 */
public class ColumnSubscribeTable {

	/** 表名 */
	public static final String TABLE_NAME = "column_subscribe_table";
	/** id*/
	public static final String UID = "_id";
	/** 栏目id */
	public static final String ID = "id";
	/** 栏目名称 */
	public static final String NAME = "name";
	/** 栏目logo(金刚位使用) */
	public static final String LOGO = "logo_url";
	/** 订阅人数（只针对二级模板使用）*/
	public static final String SUM = "sum";
	/** 栏目简介 */
	public static final String DESCRIPTION = "description";
}
