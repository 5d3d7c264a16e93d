/*
 * Static helpers for Universal Image Loader. They build display options for news lists, vision
 * lists and custom-placeholder lists, clear a loader's memory cache, and hand out one shared
 * default logo.
 */
package com.melrario.news.support.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melrario.news.AppContext;
import com.melrario.zhly.R;

public class Options {
	/**
	 * Loaded once when the class initialises, so AppContext must already have an instance by the
	 * first use of Options.
	 */
	private static final BitmapDrawable mDefaultLogo = (BitmapDrawable) AppContext.getInstance().getResources().getDrawable(R.drawable.moment_logo);
	
	public static BitmapDrawable getDefaultLogo(){
		return mDefaultLogo;
	}
	
	/**
	 * A null loader does nothing. Otherwise the memory cache is cleared, the loader stopped and a
	 * garbage collection requested.
	 */
	public static void clearImageCache(String tag, ImageLoader loader){
		if ( null != loader ) {
			loader.clearMemoryCache();
			loader.stop();
            System.gc();
			L.i(tag, "image loader cleared");
		}
	}
	
	/**
	 * Uses the small placeholder for loading, empty and failed states. Images are cached on disk
	 * only and decoded as RGB_565, which takes 2 bytes per pixel, and fade in over 200 ms.
	 */
	public static DisplayImageOptions getNewsListOptions(){
		DisplayImageOptions opt = new DisplayImageOptions.Builder()
		.showImageOnLoading(AppUtils.getImageForbg_moment_small())
		.showImageForEmptyUri(AppUtils.getImageForbg_moment_small())
		.showImageOnFail(AppUtils.getImageForbg_moment_small())
		.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(200)).build();
		return opt;
	}
	
	/**
	 * Uses the big placeholder and sets no memory-cache option, so the library's default applies.
	 */
	public static DisplayImageOptions getVisionListOptions(){
		boolean isNight = (boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
			DisplayImageOptions Options = new DisplayImageOptions.Builder()
			.showImageOnLoading(AppUtils.getImageForbg_moment_big())
			.showImageForEmptyUri(AppUtils.getImageForbg_moment_big())
			.showImageOnFail(AppUtils.getImageForbg_moment_big())
			.cacheOnDisc(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
			.resetViewBeforeLoading(true)
			.displayer(new FadeInBitmapDisplayer(200)).build();
		return Options;
	}
	
	/**
	 * The caller's resource serves as the loading, empty and failure image; the fade is 400 ms.
	 */
	public static DisplayImageOptions getImageListOptions(int imgLogo){
		DisplayImageOptions opt = new DisplayImageOptions.Builder()
		.showImageOnLoading(imgLogo)
		.showImageForEmptyUri(imgLogo)
		.showImageOnFail(imgLogo)
		.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(400)).build();
		return opt;
	}
}
