/*
 * Holds the area table's name and column names as string constants, so database code elsewhere can
 * refer to them without repeating the literals.
 */
package com.melrario.news.database.table;

public class AreaInfoTable {

	/** 表名 */
	public static final String TABLE_NAME = "area_info_table";
	/** 地区代码 */
	public static final String AREA_CODE = "area_code";
	/** 地区名称 */
	public static final String AREA = "area";
	/** 地区父级地区代码 */
	public static final String PARENT_AREA_CODE = "parent_area_code";
	/** 地区父级地区名称 */
	public static final String PARENT_AREA = "parent_area";
	/** 地区级别 RED/省/市/县/镇/乡*/
	public static final String LEVEL = "level";
	/** 预报城市代码 */
	public static final String WEATHER_CODE = "weather_code";
	/** 显示顺序 */
	public static final String DISPLAY_ORDER = "display_order";
	/** 使用功能代码 */
	public static final String FUNCTION_CODE = "function_code";

}
