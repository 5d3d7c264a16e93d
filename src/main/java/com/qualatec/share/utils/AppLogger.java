/*
 * Writes Android log entries at verbose, debug, info, warning and error levels under one shared
 * tag. Each message is prefixed with the class and method that called the logger, read from the
 * current stack trace.
 */
package com.qualatec.share.utils;

import android.util.Log;

/**
 * 日志类
 */
public class AppLogger {
	/**
	 * Every entry uses this one tag, so all output from these methods can be filtered together in
	 * logcat.
	 */
	protected final static String TAG = "qualatec_sns_share";

	/**
	 * No instances are made; every method is static.
	 */
	private AppLogger() {
		super();
	}

	public static void v(String msg) {
		Log.v(TAG, buildMessage(msg));
	}

	public static void v(String msg, Throwable thr) {
		Log.v(TAG, buildMessage(msg), thr);
	}

	public static void d(String msg) {
		Log.d(TAG, buildMessage(msg));
	}

	public static void d(String msg, Throwable thr) {
		Log.d(TAG, buildMessage(msg), thr);
	}

	public static void i(String msg) {
		Log.i(TAG, buildMessage(msg));
	}

	public static void i(String msg, Throwable thr) {
		Log.i(TAG, buildMessage(msg), thr);
	}

	public static void e(String msg) {
		Log.e(TAG, buildMessage(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, buildMessage(msg));
	}

	public static void w(String msg, Throwable thr) {
		Log.w(TAG, buildMessage(msg), thr);
	}

	public static void w(Throwable thr) {
		Log.w(TAG, buildMessage(""), thr);
	}

	public static void e(String msg, Throwable thr) {
		Log.e(TAG, buildMessage(msg), thr);
	}

	protected static String buildMessage(String msg) {
		// Index 2 skips this method and the public wrapper that called it, so the prefix names the
		// real caller only when reached through exactly one wrapper; e.g. d("x") called from
		// Foo.bar gives "Foo.bar(): x".
		StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
		return new StringBuilder().append(caller.getClassName()).append(".").append(caller.getMethodName())
				.append("(): ").append(msg).toString();
	}
}
