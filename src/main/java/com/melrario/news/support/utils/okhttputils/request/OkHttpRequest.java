/*
 * Downloads one URL to a file and reports progress, success or failure to a ResultCallback. A
 * Builder collects the URL, directory and file name, and its download call builds the request and
 * enqueues it on one lazily created OkHttpClient shared by all downloads. The response is copied
 * to the file on an OkHttp worker thread, and every callback call is posted through one Handler on
 * the main looper, so progress, result and error arrive on the UI thread in the order they were
 * posted. A null callback is allowed: the download still runs and nothing is reported.
 */
package com.melrario.news.support.utils.okhttputils.request;

import android.os.Handler;
import android.os.Looper;

import com.melrario.news.support.utils.okhttputils.callback.ResultCallback;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * OkHttp请求: built with {@link Builder}; runs on OkHttp's threads and answers the callback on the
 * main thread.
 *
 */
public class OkHttpRequest {

	/**
	 * Created on first use by getClient and then reused by every request; read only through that
	 * synchronized getter.
	 */
	private static OkHttpClient mOkHttpClient;
	/**
	 * Bound to the main looper, so runnables posted from OkHttp's threads run on the UI thread.
	 */
	private static final Handler mDelivery = new Handler(Looper.getMainLooper());

	private final String url;
	private final String destFileDir;
	private final String destFileName;

	private OkHttpRequest(Builder builder) {
		url = builder.url;
		destFileDir = builder.destFileDir;
		destFileName = builder.destFileName;
	}

	/**
	 * Synchronized so two downloads starting on different threads cannot each create a client; the
	 * timeouts are 15 seconds to connect and 30 seconds per read.
	 */
	private static synchronized OkHttpClient getClient() {
		if (mOkHttpClient == null) {
			mOkHttpClient = new OkHttpClient();
			mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
			mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
		}
		return mOkHttpClient;
	}

	/**
	 * 下载文件到 destFileDir/destFileName; onResponse gets the file's absolute path.
	 */
	private void download(final ResultCallback<String> callback) {
		final Request request;
		try {
			// An exception from building the request, for example for an unusable URL, goes to the
			// callback with a null request instead of being thrown to the caller.
			request = new Request.Builder().url(url).build();
		} catch (Exception e) {
			sendFailed(null, e, callback);
			return;
		}
		getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				sendFailed(req, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					// A status outside 200..299 becomes an IOException after the body is closed,
					// so it reaches onError through the same catch as a failed write.
					if (!response.isSuccessful()) {
						response.body().close();
						throw new IOException("HTTP " + response.code() + " " + response.message());
					}
					File file = saveFile(response, callback);
					sendSuccess(file.getAbsolutePath(), callback);
				} catch (IOException e) {
					sendFailed(request, e, callback);
				}
			}
		});
	}

	private File saveFile(Response response, final ResultCallback<String> callback) throws IOException {
		File dir = new File(destFileDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, destFileName);
		InputStream is = response.body().byteStream();
		FileOutputStream fos = null;
		try {
			// contentLength is -1 when the server sends no length; total > 0 then fails and no
			// progress is posted.
			final long total = response.body().contentLength();
			long sum = 0;
			byte[] buf = new byte[4096];
			int len;
			fos = new FileOutputStream(file);
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
				sum += len;
				if (total > 0 && callback != null) {
					// Example: total 10000 after one 4096-byte read gives 0.4096; the value is
					// copied into a final local because the runnable runs later.
					final float progress = sum * 1.0f / total;
					mDelivery.post(new Runnable() {
						@Override
						public void run() {
							callback.inProgress(progress);
						}
					});
				}
			}
			fos.flush();
		} finally {
			is.close();
			if (fos != null) {
				fos.close();
			}
		}
		return file;
	}

	/**
	 * Both senders return at once for a null callback, which lets a download run with no listener.
	 */
	private static void sendFailed(final Request request, final Exception e, final ResultCallback<String> callback) {
		if (callback == null) {
			return;
		}
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	private static void sendSuccess(final String result, final ResultCallback<String> callback) {
		if (callback == null) {
			return;
		}
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(result);
			}
		});
	}

	/**
	 * download copies the three values into a new OkHttpRequest, so setter calls made afterwards
	 * do not change a download already started.
	 */
	public static class Builder {
		private String url;
		private String destFileDir;
		private String destFileName;

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		public Builder destFileDir(String destFileDir) {
			this.destFileDir = destFileDir;
			return this;
		}

		public Builder destFileName(String destFileName) {
			this.destFileName = destFileName;
			return this;
		}

		/**
		 * 开始下载
		 */
		public void download(ResultCallback<String> callback) {
			new OkHttpRequest(this).download(callback);
		}
	}
}
