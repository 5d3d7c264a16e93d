/*
 * Static logging helpers that forward to android.util.Log under a fixed default tag or a given
 * one. Nothing is logged while the public isDebug flag is false.
 */
package com.melrario.news.support.utils;

import android.util.Log;

/**
 * Log统一管理类
 *
 */
public class L
{

	private L()
	{
		/* cannot be instantiated */
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * Global switch; when false nothing is logged.
	 */
	public static boolean isDebug = true;
	private static final String TAG = "moment";

	// 下面四个是默认tag的函数
	public static void i(String msg)
	{
		if (isDebug)
			Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg)
	{
		if (isDebug)
			Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg)
	{
		if (isDebug)
			Log.e(TAG, String.valueOf(msg));
	}

	// 下面是传入自定义tag的函数
	public static void i(String tag, String msg)
	{
		if (isDebug)
			Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg)
	{
		if (isDebug)
			Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg)
	{
		if (isDebug)
			Log.e(tag, String.valueOf(msg));
	}
}
