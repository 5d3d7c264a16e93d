/*
 * Volley image loading built around one RequestQueue and one ImageLoader, both created together on
 * the first call. The queue sends requests through UrlConnectionNetwork, which makes
 * HttpURLConnection requests and maps HTTP and I/O failures to Volley errors, and it keeps
 * responses in a disk cache. The loader keeps decoded bitmaps in a memory LRU cache measured in
 * bytes. getImageListener gives a listener that puts the result, a default or an error drawable
 * into an ImageView.
 */
package com.melrario.news.support.utils.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.melrario.news.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Volley图片加载: one request queue (disk cache in the external cache dir) and one ImageLoader
 * with an in-memory LRU bitmap cache (1/8 of the heap), created on first use.
 *
 */
public class RequestManager {

	/**
	 * 20 MiB of disk cache for responses.
	 */
	private static final int DISK_CACHE_SIZE = 20 * 1024 * 1024;

	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	private RequestManager() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * Synchronized so that concurrent first calls build only one queue and one loader; both fields
	 * are set only inside this block.
	 */
	private static synchronized ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			Context context = AppContext.getInstance();
			// When CacheUtils returns no external directory, the app's internal cache directory is
			// used.
			File root = CacheUtils.getExternalCacheDir(context);
			if (root == null) {
				root = context.getCacheDir();
			}
			mRequestQueue = new RequestQueue(new DiskBasedCache(new File(root, "volley"), DISK_CACHE_SIZE),
					new UrlConnectionNetwork());
			// The queue must be started, or its dispatchers never handle the requests the loader
			// adds.
			mRequestQueue.start();
			// Example: a 256 MB heap limit gives a 32 MB bitmap cache, counted in bytes to match
			// sizeOf.
			int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));
		}
		return mImageLoader;
	}

	/**
	 * 加载网络图片
	 */
	public static ImageLoader.ImageContainer loadImage(String requestUrl, ImageLoader.ImageListener imageListener) {
		// 0 for width and height means the image is decoded at its full size.
		return loadImage(requestUrl, imageListener, 0, 0);
	}

	/**
	 * 加载网络图片, decoded to at most maxWidth x maxHeight (0 = no limit)
	 */
	public static ImageLoader.ImageContainer loadImage(String requestUrl, ImageLoader.ImageListener imageListener,
			int maxWidth, int maxHeight) {
		return getImageLoader().get(requestUrl, imageListener, maxWidth, maxHeight);
	}

	/**
	 * 将结果显示到ImageView: defaultImage while loading (and when there is no bitmap), errorImage
	 * on failure; a null drawable leaves the view as it is.
	 */
	public static ImageLoader.ImageListener getImageListener(final ImageView view, final Drawable defaultImage,
			final Drawable errorImage) {
		return new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley reports at once with a null bitmap when the image is not cached, so the
				// default drawable shows while it loads; a second call brings the bitmap.
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
				} else if (defaultImage != null) {
					view.setImageDrawable(defaultImage);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImage != null) {
					view.setImageDrawable(errorImage);
				}
			}
		};
	}

	/**
	 * GET over HttpURLConnection (Volley's BasicNetwork needs the Apache HTTP classes that targetSdk 28 no longer has)
	 */
	private static class UrlConnectionNetwork implements Network {

		@Override
		public NetworkResponse performRequest(Request<?> request) throws VolleyError {
			HttpURLConnection conn = null;
			try {
				// The request's timeout is used for both connecting and reading.
				conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
				conn.setConnectTimeout(request.getTimeoutMs());
				conn.setReadTimeout(request.getTimeoutMs());
				// getHeaders can throw AuthFailureError, which the catch below throws again
				// unchanged.
				for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
				int code = conn.getResponseCode();
				Map<String, String> headers = new HashMap<String, String>();
				// The status line comes with a null key and is skipped; only the first value of
				// each header is kept.
				for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
					if (header.getKey() != null && !header.getValue().isEmpty()) {
						headers.put(header.getKey(), header.getValue().get(0));
					}
				}
				// Statuses of 400 and above are read from the error stream, which can be null, and
				// then the body is empty.
				InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (in != null) {
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					in.close();
				}
				NetworkResponse response = new NetworkResponse(code, out.toByteArray(), headers, false);
				// Every status outside 200–299, 3xx included, is thrown as ServerError that
				// carries the response and its body.
				if (code < 200 || code > 299) {
					throw new ServerError(response);
				}
				return response;
			} catch (AuthFailureError e) {
				throw e;
			} catch (IOException e) {
				// Any other I/O failure is reported as NoConnectionError.
				throw new NoConnectionError(e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		BitmapLruCache(int maxSize) {
			super(maxSize);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counts the bitmap's bytes: a 100x100 ARGB_8888 bitmap has 400-byte rows, so it
			// counts as 40000.
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
