/*
 * Supplies images for Html.fromHtml. getDrawable returns an empty wrapper drawable at once and
 * starts an AsyncTask that downloads the image. When the download is done, the task sizes the
 * image to fit the TextView, places it inside the wrapper and sets the text again so that the
 * layout makes room for it. A failed download leaves the wrapper empty with zero bounds.
 */
package com.melrario.news.support.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Html.fromHtml的网络图片加载: returns an empty drawable at once, downloads the image in the
 * background, then shows it (scaled down to the TextView width) and lays the text out again.
 *
 */
public class URLImageGetter implements Html.ImageGetter {

	private Context mContext;
	private TextView mTextView;

	public URLImageGetter(Context context, TextView textView) {
		mContext = context;
		mTextView = textView;
	}

	@Override
	public Drawable getDrawable(String source) {
		URLDrawable urlDrawable = new URLDrawable();
		// ImageUrlUtils.getValidImageUrl may return null, and then no download starts and the
		// empty wrapper stays.
		String url = ImageUrlUtils.getValidImageUrl(source);
		if (url != null) {
			new ImageGetterAsyncTask(urlDrawable).execute(url);
		}
		return urlDrawable;
	}

	private class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
		private URLDrawable mUrlDrawable;

		ImageGetterAsyncTask(URLDrawable d) {
			mUrlDrawable = d;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			HttpURLConnection conn = null;
			try {
				// The timeouts are 10 s to connect and 15 s to read.
				conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(15000);
				InputStream in = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// A response that cannot be decoded as an image gives null, the same as a failure.
				if (bitmap == null) {
					return null;
				}
				return new BitmapDrawable(mContext.getResources(), bitmap);
			} catch (Exception e) {
				// Every exception is logged through L and turned into null, so onPostExecute just
				// returns.
				L.e("URLImageGetter", "load " + params[0] + " failed: " + e);
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if (result == null) {
				return;
			}
			int width = result.getIntrinsicWidth();
			int height = result.getIntrinsicHeight();
			// The space for the image is the view width less its horizontal padding.
			int maxWidth = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
			// Width 0 means the view has not been laid out yet, and then the image keeps its own
			// size. Example: 1200x800 with maxWidth 600 becomes 600x400.
			if (maxWidth > 0 && width > maxWidth) {
				height = height * maxWidth / width;
				width = maxWidth;
			}
			result.setBounds(0, 0, width, height);
			// The wrapper's bounds are set as well, because the wrapper is the drawable that the
			// text layout measures.
			mUrlDrawable.setBounds(0, 0, width, height);
			mUrlDrawable.drawable = result;
			// 重新设置文字以刷新图片占用的空间
			mTextView.setText(mTextView.getText());
		}
	}

	/**
	 * Draws only the downloaded drawable, once it has been set; until then nothing is drawn.
	 */
	private static class URLDrawable extends BitmapDrawable {
		Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
