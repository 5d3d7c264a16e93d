/*
 * Formats and parses date strings with fresh SimpleDateFormat instances on each call, in the
 * default time zone and locale.
 */
package com.melrario.news.support.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间处理工具
 * 
 * 
 */
public class DateTimeUtils {

	
	/**
	 * Builds the pull-to-refresh label from the current time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getRefreshTime(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String ctime = formatter.format(curDate);
		String lable = "上次更新:" + ctime;
		return lable;
	}
	
	/**
	 * Turns "yyyy-MM-dd HH:mm:ss.SSS" into epoch milliseconds as a string; returns null when
	 * parsing fails.
	 */
	public static String getDateTime(String dateTime){
		String timeStamp = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		try {
			Date d = sdf.parse(dateTime);
			long l = d.getTime();
			timeStamp = String.valueOf(l);
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		return timeStamp;
	}
	
	public static String getDateFormat(String dateTime1,String dateTime2){
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");Date begin;
		// If either parse fails the gap stays 0, so the result is "0.0.0".
		long between=0;
		try {
			begin = dfs.parse(dateTime1);
			Date end = dfs.parse(dateTime2);
			between = (end.getTime() - begin.getTime());// 得到两者的毫秒数
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// 计算差多少天
		long day = between / (24 * 60 * 60 * 1000);
		// 计算差多少小时
		long hour = (between / (60 * 60 * 1000) - day * 24);
		// 计算差多少分钟
		long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
		// 计算差多少秒
		long s = (between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		// 计算差多少毫秒
		long ms = ((between) - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000 - s * 1000);
		System.out.println("" + day + "天" + hour + "小时" + min + "分" + s + "秒"
		+ ms + "毫秒");
		// Only minutes, seconds and milliseconds are returned, without days or hours; for example
		// a gap of 90061001 ms is 1 day, 1 hour, 1 min, 1 s and 1 ms, and gives "1.1.1".
		return min+"."+s+"."+ms;
	}

	/**
	 * 
	 * 说明：将 年/月/日 时间 转换成 MM-dd 时间
	 * @param oldDate
	 * @return
	 */
	public static String getVocieDate(String oldDate) {
			
		//原日期
		String oldDateInfo = oldDate;
		//调用方没有传值
		if (null == oldDate || "" == oldDate || oldDate.isEmpty()) {
			return null;
		}		
		// For example "2016/3/5 10:20": the date part "2016/3/5 " keeps its trailing space, which
		// trim removes; the result is "03-05 10:20". Input must have a space and two slashes, or
		// the array indexing throws.
		int index = oldDateInfo.indexOf(" ");
		String originDate = oldDate.substring(0,index+1);
		String time = oldDate.substring(index+1, oldDate.length());
		String[] stringArray = originDate.split("/");
		String month = stringArray[1];
		String day = stringArray[2];
		month= month.trim();
		day = day.trim();
		if (1 == month.length()) {
			month = "0"+month;
        } 
        if (1 == day.length()) {
        	day = "0"+day;
        } 
		
		String finalDate = month+"-"+day+" "+time;
		
		return finalDate;
	}

	public static String DataToStringYear(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		String datestring = format.format(date);
		return datestring;
	}
	public static String DataToStringMonthDay(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		String datestring = format.format(date);
		return datestring;
	}
	public static String DataToStringDay(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("dd");
		String datestring = format.format(date);
		return datestring;
	}
	public static String DataToStringTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String datestring = format.format(date);
		return datestring;
	}
	public static Boolean isToday(Date date){
		// Compares calendar days by formatting both dates to "yyyy-MM-dd", so the time of day is
		// ignored.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(new Date());
		String str = sdf.format(date);
		if (today.equals(str)) {
			return true;
		}else {
			return false;
		}
	}
}
