/*
 * String constants naming the per-class channel subscription table and its columns; UID uses the
 * _id column name that Android cursor adapters expect.
 */
package com.melrario.news.database.table;

public class ColumnSubscribeByClassTable {
	/** 表名 */
	public static final String TABLE_NAME = "column_subscribe_by_class_table";
	/** id*/
	public static final String UID = "_id";
	/** 所属分类 */
	public static final String CLASSID = "classid";
	/** 频道ID*/
	public static final String CHANNELID = "channelid";
	/** 频道名字*/
	public static final String CHANNELNAME = "channelname";
	/** 频道描述*/
	public static final String CHANNELDESC = "channeldesc";
	/** 频道图片*/
	public static final String CHANNELIMG = "channelimg";
	/** 是否订阅*/
	public static final String STATUS = "status";

}
