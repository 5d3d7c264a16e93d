/*
 * Declares an empty utility class with no members.
 */
package com.melrario.news.support.utils;

public class BaiduUtils {
}
