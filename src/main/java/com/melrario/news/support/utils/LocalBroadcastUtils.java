/*
 * Declares only a private constructor, so it cannot be instantiated.
 */
package com.melrario.news.support.utils;

public class LocalBroadcastUtils {
	private LocalBroadcastUtils() {
	}

}
