/*
 * Loads images as Drawables either from an on-device image folder or from the network, and stores
 * network downloads in that folder as a cache. It also saves bitmaps into the folder and copies
 * existing files into it. The folder is moment/images under external storage when that storage is
 * mounted, and images under the app cache directory otherwise; every method recomputes it the same
 * way. Public loaders run on a new thread and return results through a Handler, so ImageCallback
 * runs on the thread that called loadDrawable, which needs a Looper. The private helpers are
 * static synchronized, so concurrent loads read and download one at a time.
 */
package com.melrario.news.support.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Singleton
 */
public class DrawableManager {
	/**
	 * Created lazily by getInstance on its first call.
	 */
	private static DrawableManager instance;
	private static final String TAG = "DrawableManager";

	private DrawableManager() {
	}

	public static DrawableManager getInstance() {
		if (null == instance) {
			instance = new DrawableManager();
		}
		return instance;
	}
	
	/**
	 * Builds the path without touching the disk. The argument is appended as given, so a.jpg
	 * becomes the image folder plus /a.jpg.
	 */
	public String getImageAbsolutePath(Context context, String url){
		String dirPath;
		if (sdCardExist()) {
			dirPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/moment/images";
		} else {
			dirPath = context.getCacheDir() + "/images";
		}
		
		return dirPath + File.separator + url;
	}

	/**
	 * key and url are echoed back to the callback so the caller can match each result to its
	 * request. isLocalFile chooses between reading the image folder and downloading.
	 */
	public void loadDrawable(final Context context,final Object key,
			final String url, final boolean isLocalFile, 
			final ImageCallback imageCallback) {
		// Created on the calling thread, so handleMessage, and with it the callback, runs on that
		// thread once the worker posts.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded(key,url, (Drawable) message.obj);
			}
		};

		new Thread() {
			@Override
			public void run() {
				// A null or empty url ends the thread without posting, so the callback is never
				// invoked in that case.
				if (url != null && !"".equals(url)) {
					Drawable drawable = null;
					if (isLocalFile) {
						drawable = loadImageFromLocal(context, url);
					} else {
						drawable = loadImageFromUrl(context, url);
					}
					L.i(TAG, "the end of downloading");
					// The drawable may be null when the file is missing, is empty or fails to
					// decode; the callback receives it either way.
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 on a background thread and reports success or
	 * failure through imageSaved. A null callback is allowed.
	 */
	public void saveImageToFile(final Context context, final Bitmap bmp,
								final String fileName, final ImageCallback callback) {
		new Thread() {
			public void run() {
				try {
					String dirPath;
					if (sdCardExist()) {
						dirPath = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/moment/images";
					} else {
						dirPath = context.getCacheDir() + "/images";
					}

					File dir = new File(dirPath);
					if (!dir.exists()) {
						dir.mkdirs();
					}

					File imageFile = new File(dirPath, fileName);

					// Deleting first makes the save an overwrite; createNewFile then makes an
					// empty file for the stream to fill.
					if (imageFile.exists()) {
						imageFile.delete();
					}

					imageFile.createNewFile();
					FileOutputStream fileOutStream = new FileOutputStream(
							imageFile);
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutStream);
					fileOutStream.close();
					if(callback != null){
						callback.imageSaved(true);
					}
				} catch (Exception e) {
					// Any failure, from creating the folder through compressing, is reported as
					// false.
					e.printStackTrace();
					if (callback != null) {
						callback.imageSaved(false);
					}
				}
			}
		}.start();
	}

	/**
	 * Copies an existing file into the image folder only when no file of that name is there yet,
	 * so an earlier copy is kept. It takes no callback, so the caller cannot learn when or whether
	 * the copy finished.
	 */
	public void saveImageToFile(final Context context, final File image, final String fileName) {
		new Thread() {
			public void run() {
				String dirPath;
				if (sdCardExist()) {
					dirPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/moment/images";
				} else {
					dirPath = context.getCacheDir() + "/images";
				}

				File dir = new File(dirPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				File imageFile = new File(dirPath, fileName);

				if (!imageFile.exists()) {
					L.i(TAG,
							"this image without the local file, then starting download from the");
					FileOutputStream fos = null;
					FileInputStream fis = null;
					try {
						fos = new FileOutputStream(imageFile);
						fis = new FileInputStream(image);
						byte[] bt = new byte[1024];// 1024Byte=1K
						int c;
						// read returns -1 at end of stream, which the > 0 test stops on; each
						// chunk of up to 1024 bytes is written as it is read.
						while ((c = fis.read(bt)) > 0) {
							fos.write(bt, 0, c);
						}
						imageFile.createNewFile();
						
						fos.close();
						fis.close();
					} catch (Exception e) {
						e.printStackTrace();
						closeQuietly(fos);
						// Deleting the partial copy keeps a later call from finding a truncated
						// file and skipping the copy.
						imageFile.delete();
					} finally {
						closeQuietly(fos);
						closeQuietly(fis);
					}

				}
			}
		}.start();
	}

	/**
	 * 从本地加载图片
	 */
	private static synchronized Drawable loadImageFromLocal(Context context,
			String fileName) {
		Drawable drawable = null;
		
		// Reads fileName from the image folder. A missing or zero-length file gives null without
		// an error.
		if(fileName != null && !"".equals(fileName)){
			String dirPath;
			if (sdCardExist()) {
				dirPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/moment/images";
			} else {
				dirPath = context.getCacheDir() + "/images";
			}

			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File imageFile = new File(dirPath, fileName);	

			if (imageFile.exists()) {
				
				 if (imageFile != null) { 
				  try {
					  if(imageFile.length() > 0){
					   // 按屏幕密度缩放解码
					   BitmapFactory.Options opt = new  BitmapFactory.Options(); 
					   // inDensity is the default of 160 dpi, so decoding scales by screen density
					   // over 160: on a 480 dpi screen a 100-pixel-wide image becomes 300 pixels
					   // wide.
					   opt.inDensity = DisplayMetrics.DENSITY_DEFAULT; 
					   opt.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi; 
					   FileInputStream fis = new FileInputStream(imageFile);
					   try {
						   drawable = Drawable.createFromResourceStream(null, null, fis, "temp.png", opt);
					   } finally {
						   closeQuietly(fis);
					   }
					  }
				  } catch (OutOfMemoryError e) { 
				   // Catching OutOfMemoryError means an image too large to decode yields null
				   // instead of ending the thread.
				   drawable = null;
				   e.printStackTrace();

				  } catch (NullPointerException e) { 
				   drawable = null;
				   e.printStackTrace();
				  } catch (Exception e) {
					  drawable = null;
					  e.printStackTrace();
				  }
				 }
				
			}
		}

		return drawable;
	}
	
	/**
	 * True only when external storage is mounted read-write; a read-only mount counts as absent
	 * and sends paths to the cache directory.
	 */
	private static synchronized boolean sdCardExist(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 从网络上加载图片，加载到本地SD卡，或者本地内存
	 */
	private static synchronized Drawable loadImageFromUrl(Context context,
			String imageUrl) {
		Drawable drawable = null;
		File imageFile = null;
		FileOutputStream fos = null;

		if(imageUrl != null && !"".equals(imageUrl)){
			String temp = imageUrl.substring(0, imageUrl.lastIndexOf("/"));
			String fileName = temp.substring(temp.lastIndexOf("/") + 1)
					+ imageUrl.substring(imageUrl.lastIndexOf("/") + 1);

			String dirPath;
			if (sdCardExist()) {
				dirPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/moment/images";
			} else {
				dirPath = context.getCacheDir() + "/images";
			}

			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			imageFile = new File(dirPath, fileName);

			// A file of that name already on disk counts as a cache hit, and no request is made.
			if (!imageFile.exists()) {
				L
						.i(TAG,
								"this image without the local file, then starting download from the");
				HttpURLConnection conn = null;
				InputStream is = null;
				try {
					imageFile.createNewFile();
					fos = new FileOutputStream(imageFile);

					String httpRequest = URLEncoder.encode(imageUrl, "utf-8")
							.replaceAll("\\+", "%20").replaceAll("%3A", ":")
							.replaceAll("%2F", "/");
					conn = (HttpURLConnection) new URL(
							httpRequest).openConnection();
					conn.setDoInput(true);
					conn.connect();
					is = conn.getInputStream();

					// getBytes holds the whole response body in memory before it is written to the
					// file.
					fos.write(getBytes(is));
					fos.close();
				} catch (Exception e) {
					// 网络错误的状态下，防止stream 读一半系统中断，防止产生空文件
					closeQuietly(fos);
					imageFile.delete();
					e.printStackTrace();
				} finally {
					closeQuietly(is);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			 // Runs for both a cache hit and a fresh download. A file deleted after a failure
			 // reports length 0, so the result is null.
			 if (imageFile != null) { 
			  try {
				  if(imageFile.length() > 0){
				   // 按屏幕密度缩放解码
				   BitmapFactory.Options opt = new  BitmapFactory.Options(); 
				   opt.inDensity = DisplayMetrics.DENSITY_DEFAULT; 
				   opt.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi; 
				   FileInputStream fis = new FileInputStream(imageFile);
				   try {
					   drawable = Drawable.createFromResourceStream(null, null, fis, "temp.png", opt);
				   } finally {
					   closeQuietly(fis);
				   }
				  }
			  } catch (OutOfMemoryError e) { 
			   drawable = null;
			   e.printStackTrace();

			  } catch (NullPointerException e) { 
			   drawable = null;
			   e.printStackTrace();
			  } catch (Exception e) {
				  drawable = null;
				  e.printStackTrace();
			  }
			 }
		}
		return drawable;
	}

	/**
	 * Reads 1024-byte chunks until -1 and returns everything read; the caller closes the stream.
	 */
	private static synchronized byte[] getBytes(InputStream is)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len = 0;
		while ((len = is.read(b, 0, 1024)) != -1) {
			baos.write(b, 0, len);
			baos.flush();
		}
		byte[] bytes = baos.toByteArray();
		return bytes;
	}

	/**
	 * Accepts null and logs IOException instead of throwing, so finally blocks can call it on
	 * streams that may not have been opened or that are already closed.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * loadDrawable delivers imageLoaded on the Handler's thread. imageSaved comes only from the
	 * Bitmap overload of saveImageToFile, and it runs on that worker thread.
	 */
	public interface ImageCallback {
		void imageLoaded(Object key, String imageUrl, Drawable imageDrawable);
		void imageSaved(boolean result);
	}
}
