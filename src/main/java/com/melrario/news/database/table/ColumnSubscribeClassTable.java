/*
 * Table and column name constants for subscription groups; VALUE names the groupId column.
 */
package com.melrario.news.database.table;

public class ColumnSubscribeClassTable {
	/** 表名 */
	public static final String TABLE_NAME = "column_subscribe_class_table";
	/** id*/
	public static final String UID = "_id";
	/** 栏目分组ID*/
	public static final String VALUE = "groupId";
	/** 分组名称*/
	public static final String NAME = "name";

}
