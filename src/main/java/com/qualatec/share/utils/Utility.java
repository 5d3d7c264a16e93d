/*
 * Static helpers for the share module: reading manifest meta-data, checking AsyncTask state,
 * shrinking bitmaps by encoded JPEG size, writing PNG files to a cache directory, and locking the
 * screen orientation. The methods are independent of each other, except that saveBitmap builds its
 * target path with getFilePath.
 */
package com.qualatec.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享模块的工具方法
 */
public class Utility {

	private Utility() {
	}

	/**
	 * 读取AndroidManifest中application的meta-data，没有时返回null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// metaData.get returns the raw value, so a numeric or boolean meta-data entry is
			// turned into text with String.valueOf.
			if (metaData != null && metaData.get(metaKey) != null) {
				return String.valueOf(metaData.get(metaKey));
			}
		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.e(e.toString());
		}
		return null;
	}

	/**
	 * 任务为空、已结束或已取消时返回true
	 */
	public static boolean isTaskStopped(AsyncTask task) {
		return task == null || task.isCancelled() || task.getStatus() == AsyncTask.Status.FINISHED;
	}

	/**
	 * 按JPEG压缩后的大小把图片缩小到不超过maxSize字节，不超过时原样返回
	 */
	public static Bitmap imageZoom(Bitmap bitmap, int maxSize) {
		if (bitmap == null || bitmap.isRecycled() || maxSize <= 0) {
			return bitmap;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 gives the largest JPEG encoding. Here it is used only to measure size, and
		// the encoded bytes are discarded.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int size = baos.size();
		if (size <= maxSize) {
			return bitmap;
		}
		// 面积按比例缩小，边长按平方根缩小
		double scale = Math.sqrt((double) size / maxSize);
		// Math.max keeps each side at least 1 pixel, because createScaledBitmap throws for zero
		// width or height.
		int width = Math.max(1, (int) (bitmap.getWidth() / scale));
		int height = Math.max(1, (int) (bitmap.getHeight() / scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 把图片保存为PNG文件（路径同getFilePath），返回文件路径，失败返回null
	 */
	public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
		if (context == null || bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		String path = getFilePath(context, fileName);
		FileOutputStream out = null;
		try {
			// A file with the same name is truncated and overwritten.
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			return path;
		} catch (IOException e) {
			AppLogger.e(e.toString());
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 分享临时文件的路径（应用缓存目录下）
	 */
	public static String getFilePath(Context context, String fileName) {
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache directory is the fallback.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return new File(dir, fileName).getAbsolutePath();
	}

	/**
	 * 固定为当前屏幕方向，禁止旋转
	 */
	public static void disableRotation(Activity activity) {
		// Only a landscape configuration locks to landscape. Any other value, including undefined,
		// locks to portrait.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
