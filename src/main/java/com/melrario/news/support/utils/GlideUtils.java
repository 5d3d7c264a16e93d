/*
 * Static wrappers around Glide 3 requests that load a path into an ImageView with a choice of
 * placeholder, error image, listener, disk-cache strategy and bitmap transformation. Two private
 * BitmapTransformation classes turn the decoded bitmap into a rounded rectangle or a circle. Each
 * transform reuses a bitmap from Glide's pool when it has one and reports an id that Glide uses as
 * part of the cache key.
 */
package com.melrario.news.support.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

/**
 * Glide图片加载的封装 (Glide 3)
 *
 */
public class GlideUtils {

	private GlideUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 加载图片, with a placeholder while loading and an image on failure
	 */
	public static void loadImageViewLoding(Context mContext, String path, ImageView mImageView, int lodingImage,
			int errorImageView) {
		// DiskCacheStrategy.ALL keeps both the downloaded data and the resized result on disk.
		Glide.with(mContext).load(path).placeholder(lodingImage).error(errorImageView)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(mImageView);
	}

	/**
	 * 加载图片并回调 (for PhotoView: no cross-fade, which would keep the placeholder's scale)
	 */
	public static void loadImageViewCallBack(Activity mContext, String path, ImageView mImageView, int lodingImage,
			RequestListener<String, GlideDrawable> listener) {
		// dontAnimate shows the result without a cross-fade; there is no error image, so on
		// failure the placeholder stays.
		Glide.with(mContext).load(path).placeholder(lodingImage).dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.ALL).listener(listener).into(mImageView);
	}

	/**
	 * 加载静态图片或GIF (Glide plays a GIF source as animation)
	 */
	public static void loadImageOrGif(Activity mContext, String path, ImageView mImageView,
			RequestListener<String, GlideDrawable> listener) {
		// SOURCE caches only the original bytes, so a GIF's frames stay whole and the image is
		// resized again on each load.
		Glide.with(mContext).load(path).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(listener)
				.into(mImageView);
	}

	/**
	 * 加载图片并回调, with a placeholder while loading and an image on failure
	 */
	public static void loadImageAndCallBack(Activity mContext, String path, ImageView mImageView, int lodingImage,
			int errorImageView, RequestListener<String, GlideDrawable> listener) {
		Glide.with(mContext).load(path).placeholder(lodingImage).error(errorImageView)
				.diskCacheStrategy(DiskCacheStrategy.ALL).listener(listener).into(mImageView);
	}

	/**
	 * 加载圆角图片并回调
	 *
	 * @param radius 圆角半径(dp)
	 */
	public static void loadImageRoundCallBack(Activity mContext, String path, ImageView mImageView, int radius,
			int lodingImage, RequestListener<String, GlideDrawable> listener) {
		// CenterCrop runs first, so the corners are rounded on the cropped bitmap whose edges are
		// the visible ones. The placeholder is also used as the error image.
		Glide.with(mContext).load(path).placeholder(lodingImage).error(lodingImage)
				.transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, radius))
				.diskCacheStrategy(DiskCacheStrategy.ALL).listener(listener).into(mImageView);
	}

	/**
	 * 加载圆形图片
	 */
	public static void LoadCircleImage(Context mContext, String path, ImageView mImageView, int lodingImage) {
		// No CenterCrop here; the circle transform crops to a centred square itself.
		Glide.with(mContext).load(path).placeholder(lodingImage).error(lodingImage)
				.transform(new GlideCircleTransform(mContext)).diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(mImageView);
	}

	/**
	 * Rounds the corners of the whole bitmap it is given, keeping its size.
	 */
	private static class GlideRoundTransform extends BitmapTransformation {
		private final float radius;

		GlideRoundTransform(Context context, int dp) {
			super(context);
			// The radius is given in dp and stored in px: at density 3, 5 dp gives 15 px.
			radius = context.getResources().getDisplayMetrics().density * dp;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
			// The pool may have no bitmap of this size, so a new one is created. ARGB_8888 keeps
			// the alpha channel, which leaves the cut-off corners transparent.
			Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			// Filling a rounded rectangle with a shader of the source copies the source pixels
			// only inside that shape.
			paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
			paint.setAntiAlias(true);
			RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
			canvas.drawRoundRect(rectF, radius, radius, paint);
			return result;
		}

		@Override
		public String getId() {
			// The rounded radius is part of the id, so results with different radii get different
			// cache entries.
			return getClass().getName() + Math.round(radius);
		}
	}

	private static class GlideCircleTransform extends BitmapTransformation {

		GlideCircleTransform(Context context) {
			super(context);
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
			// For a 300x200 source, size is 200, x is 50 and y is 0: the middle square of the
			// wider side.
			int size = Math.min(source.getWidth(), source.getHeight());
			int x = (source.getWidth() - size) / 2;
			int y = (source.getHeight() - size) / 2;
			Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
			Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
			paint.setAntiAlias(true);
			// A circle of radius size/2 centred in the square touches all four edges.
			float r = size / 2f;
			canvas.drawCircle(r, r, r, paint);
			return result;
		}

		@Override
		public String getId() {
			// The transform has no parameters, so one fixed id is enough.
			return getClass().getName();
		}
	}
}
