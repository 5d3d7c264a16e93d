/*
 * Returns the given share URL unchanged.
 */
package com.melrario.news.support.utils;

public class ShareUrlUtils {

	public static String shareUrlUpdate(String url){
		return url;
	}
}
