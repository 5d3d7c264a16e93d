/*
 * Stores strings on disk, one file per key in an "ACache" folder under the context's cache
 * directory, with each file named by the MD5 hex of its key. get hands out one shared instance per
 * folder path, and put and getAsString both map keys to files through newFile.
 */
package com.melrario.news.support.utils;

import android.content.Context;

import com.qualatec.share.weibo.http.HttpUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的磁盘缓存: one file per key under the app's cache dir ("ACache"); the file name is the MD5
 * of the key.
 *
 */
public class ACache {

	private static final String CACHE_DIR = "ACache";
	/**
	 * Keyed by absolute folder path and guarded by synchronizing on the map itself, so concurrent
	 * get calls share one instance.
	 */
	private static final Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();

	private final File mCacheDir;

	private ACache(File cacheDir) {
		mCacheDir = cacheDir;
		if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
			L.e("ACache", "can't make dirs in " + mCacheDir.getAbsolutePath());
		}
	}

	public static ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), CACHE_DIR);
		synchronized (mInstanceMap) {
			ACache cache = mInstanceMap.get(dir.getAbsolutePath());
			if (cache == null) {
				cache = new ACache(dir);
				mInstanceMap.put(dir.getAbsolutePath(), cache);
			}
			return cache;
		}
	}

	/**
	 * 保存 String数据 到 缓存中
	 */
	public void put(String key, String value) {
		File file = newFile(key);
		OutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so put replaces any earlier value for
			// the key.
			out = new FileOutputStream(file);
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			DrawableManager.closeQuietly(out);
		}
	}

	/**
	 * 读取 String数据; null when nothing is cached for the key
	 */
	public String getAsString(String key) {
		File file = newFile(key);
		// A key that was never stored yields null rather than an empty string.
		if (!file.exists()) {
			return null;
		}
		try {
			return HttpUtility.readStream(new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private File newFile(String key) {
		return new File(mCacheDir, md5(key));
	}

	private static String md5(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The 16-byte digest becomes 32 lowercase hex characters; "%02x" keeps the leading
				// zero, so byte 0x0a gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If hashing fails, the decimal hashCode becomes the file name instead; it may be
			// negative.
			return String.valueOf(key.hashCode());
		}
	}
}
