package com.melrario.news.database.table;

/**
 * 系统配置表
 * 
 * 
 */
public class SysConfigTable {

	/** 表名 */
	public static final String TABLE_NAME = "sys_config_table";
	/** 唯一标识 */
	public static final String UID = "_id";
	/** 配置的Code */
	public static final String CFG_CODE = "cfg_code";
	/** 配置的值 */
	public static final String CFG_VALUE = "cfg_value";
	/** GUID */
	public static final String GUID = "guid";
	/** 标志 */
	public static final String FLAG = "flag";
	/** 配置说明 */
	public static final String DESCRIPTION = "description";
}
