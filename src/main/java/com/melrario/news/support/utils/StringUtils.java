package com.melrario.news.support.utils;

import cn.melrario.moment.vo.ContentDigestVo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class StringUtils {

	/**
	 * unicode码转换成中文汉字
	 */
	public static  String getStrFromUniCode(String unicode) {
		String str = null;

		StringBuffer string = new StringBuffer();
		if (unicode == null || unicode.equals("")) {
			return str;
		} else {
			String[] hex = unicode.split("\\\\u");
			for (int i = 1; i < hex.length; i++) {
				// 转换出每一个代码点
				int data = Integer.parseInt(hex[i], 16);
				// 追加成string
				string.append((char) data);
			}
			str = string.toString();
		}
		return str;
	}
	
	
	/**
	 * 清除列表内重复的稿件
	 */
	public static List<ContentDigestVo> removeDuplicate(List<ContentDigestVo> digestList) { 
		  // Only neighbours are compared, and the list passed in is changed in place; after a
		  // removal, i steps back so the item that slid into slot i is checked against the same
		  // predecessor, so ids A,A,A,B end as A,B, while null ids never match.
		  for  ( int  i  =   1 ; i < digestList.size(); i ++ ) { 
			  ContentDigestVo item1 = digestList.get(i - 1);
			  ContentDigestVo item2 = digestList.get(i);
			  if(item1.getContentId() != null && item2.getContentId() != null ) {
				  if(item1.getContentId().equals(item2.getContentId())) {
					  digestList.remove(item2);
					  i--;
				  }
			  }
		  } 
		  return digestList; 
	
	}
	
	/**
	 * 使用评论数转评论数
	 */
	public static String CountByCommentCount(int commentCount){
		String count = "";
		// Counts from 10000 up to 99999999 are truncated to one decimal place in 万 units: 12345
		// gives m=12, n=1.2, "1.2万", and 20000 gives "2.0", trimmed to "2万".
		if(commentCount >= 10000 && commentCount < 100000000){
			int m = commentCount / 1000;
			float n = m / (float) 10;
			// Locale.US fixes "." as the decimal separator, which the split on the next line
			// depends on.
			DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
			String s = df.format(n);
			String[] numberArray = s.split("\\.");
			if(numberArray[1].equals("0")){
				s = s.substring(0, s.length() - 2);
			}
			count = s + "万";
		} else if (commentCount >= 100000000){
			// Dividing by 10000000 and then by 10 truncates to one decimal place in 亿 units, so
			// 150000000 gives "1.5亿".
			int m = commentCount / 10000000;
			float n = m / (float) 10;
			DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
			String s = df.format(n);
			String[] numberArray = s.split("\\.");
			if(numberArray[1].equals("0")){
				s = s.substring(0, s.length() - 2);
			}
			count = s + "亿";
		} else {
			count = commentCount + "";
		}
		
		return count;
	}
}
