/*
 * Collects static helpers for app metadata, device state and display choices. Version, channel and
 * label lookups read the package's own PackageInfo or ApplicationInfo through PackageManager.
 * installApk turns a download Uri into a file path with getRealFilePath and hands that file to the
 * package installer. isShowImg combines the stored image setting with the network type that
 * ConnectionChangeReceiver keeps in AppContext. The drawable getters pick day or night art from
 * the "isNight" preference. A process-wide update flag is shared through static fields.
 */
package com.melrario.news.support.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.melrario.news.AppContext;
import com.melrario.zhly.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 常用App、手机相关功能
 *
 */
public class AppUtils {

	/**
	 * Fallback for getGuid; it stays "" until setGuid stores a value in this process.
	 */
	private static String guid = "";
	public static boolean isUpdata = false;


	/**
	 * Reads the persisted "uuid" preference and falls back to the static field when the key is
	 * absent.
	 */
	public static String getGuid() {
		return AppContext.getInstance().UUID.getString("uuid",guid);
	}
	public static void setGuid(String id) {
		// Writes only when the stored value is empty or differs from id, so repeat calls with the
		// same id skip the commit; an empty id over an empty store writes nothing.
		if(AppContext.getInstance().UUID.getString("uuid","").equals("")){
			AppContext.getInstance().UUID.edit().putString("uuid", id).commit();
			guid = id;
		}
		else if(!AppContext.getInstance().UUID.getString("uuid","").equals(id)){
			AppContext.getInstance().UUID.edit().putString("uuid", id).commit();
			guid = id;
		}
	}

	

	private AppUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	
	

	/**
	 * Resolves the label resource id from the package's ApplicationInfo and loads it from
	 * resources; returns null if the package lookup fails.
	 */
	public static String getAppName(Context context) {
		String applicationName = null;

		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			applicationName = context.getResources().getString(labelRes);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return applicationName;
	}
	
	/**
	 * 获取应用版本名称
	 * 
	 * @param context
	 * @return
	 */
	private static String mVersionName;

	public static String getVersionName(Context context) {
		try {
			// The name is cached in a static field after the first successful lookup; a failed
			// lookup leaves it null, so the next call tries again.
			if (mVersionName == null) {
				// 获取packagemanager的实例
				PackageManager packageManager = context.getPackageManager();
				PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				mVersionName = packInfo.versionName;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return mVersionName;
	}

	public static int getVersionCode(Context context) {
		// -1 is returned when the package lookup fails; unlike the name, the code is not cached.
		int mVersionCode = -1;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			mVersionCode = packInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return mVersionCode;
	}
	public static String getDistributionId(Context context){
		// The default is returned when the "MOMENT_CHANNEL" meta-data key is missing or the
		// package lookup fails.
		String result = "1000001001";
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			result = info.metaData.getString("MOMENT_CHANNEL", "1000001001");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 *
	 * @Description 安装下载的App
	 * @param context
	 * @param aPKDownloadId
	 */
	public static void installApk(final Context context, Uri aPKDownloadId) {
		// The Uri must resolve to a path: a null result from getRealFilePath makes new File throw
		// before any intent is sent.
		String mFilePath = getRealFilePath(context, aPKDownloadId);

		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		// NEW_TASK is needed because context may be a non-Activity context such as the
		// application.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		File apkFile = new File(mFilePath);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");

		context.startActivity(i);
	}


	/**
	 *
	 * @Description 获取下载的App路径
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		// A Uri with no scheme is treated as a plain file path, so getPath is returned as is.
		if (null == scheme || ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// For content Uris the DATA column of the first row is read; other schemes, an empty
			// cursor or a missing column all leave data null.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				// The cursor is closed whether or not a row was read.
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * 生成图片存储路径
	 */
	public static String getImageStoragePath() {
		try {
			// Tries the public Pictures directory first, for example
			// "<Pictures>/melrario/moment/"; each branch ends with a separator so callers can
			// append a file name directly.
			File dir = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES);
			if (dir != null) {
				return dir.getAbsolutePath() + File.separator + "melrario" + File.separator + "moment" + File.separator;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when the Pictures lookup throws or returns null; falls back to the SD card root,
		// then to the app's internal files directory.
		if (SDCardUtils.isSDCardEnable()) {
			return SDCardUtils.getSDCardPath() + File.separator + "melrario" + File.separator + "moment" + File.separator;
		} else {
			return AppContext.getInstance().getFilesDir() + File.separator + "melrario" + File.separator + "moment" + File.separator;
		}
	}
	public static Boolean isShowImg(Context context){
		// The image setting defaults to "wifi_image_off", which means images are always shown.
		String image_type = (String) SPUtils.get(context, "image_type", "wifi_image_off");
		String net_type = AppContext.getInstance().getNetworkType();
		if (null==net_type) {
			if(NetUtils.isWifi(context)){
				net_type="wifi_on";
			}else {
				net_type="wifi_off";
			}
		}
		// Images are hidden only when the setting is "wifi_image_on" and the network type is
		// anything but "wifi_on", "network_off" included.
		if(image_type.equals("wifi_image_on")){
			if(net_type.equals("wifi_on")){
				return true;
			}else if(net_type.equals("wifi_off")){
				return false;
			}else {
				return false;
			}
		}else {
			return true;
		}
	}
	/**
	 * 根据模式返回对应的图片
	 * @return 动态返回01
	 */
	public static int getImageForbg_moment_big(){
		// Each drawable getter reads the "isNight" preference (default false) on every call, so a
		// mode switch takes effect with no cache reset.
		Boolean isNight=(Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		if(isNight){
			return R.drawable.bg_moment_big_night;
		}else{
			return R.drawable.bg_moment_big;
		}
	}
	/**
	 * 根据模式返回对应的图片
	 * @return 动态返回02
	 */
	public static int getImageForbg_moment_vision_detail(){
		Boolean isNight=(Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		if(isNight){
			return R.drawable.bg_moment_vision_detail_night;
		}else{
			return R.drawable.bg_moment_vision_detail;
		}
	}
	/**
	 * 根据模式返回对应的图片
	 * @return 动态返回03
	 */
	public static int getImageForbg_moment_medium(){
		Boolean isNight=(Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		if(isNight){
			return R.drawable.bg_moment_medium_night;
		}else{
			return R.drawable.bg_moment_medium;
		}
	}
	/**
	 * 根据模式返回对应的图片
	 * @return 动态返回04
	 */
	public static int getImageForbg_big_img(){
		// Returns the same drawables as getImageForbg_moment_big.
		Boolean isNight=(Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		if(isNight){
			return R.drawable.bg_moment_big_night;
		}else{
			return R.drawable.bg_moment_big;
		}
	}
	/**
	 * 根据模式返回对应的图片
	 * @return 动态返回05
	 */
	public static int getImageForbg_moment_small_logo(){
		Boolean isNight=(Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		if(isNight){
			return R.drawable.bg_moment_small_logo_night;
		}else{
			return R.drawable.bg_moment_small_logo;
		}
	}
	/**
	 * 根据模式返回对应的图片
	 * @return 动态返回06
	 */
	public static int getUserImg(){
		// Returns pic_avatar whatever the night flag is.
		Boolean isNight=(Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		if(isNight){
			return R.drawable.pic_avatar;
		}else{
			return R.drawable.pic_avatar;
		}
	}
	/**
	 * 根据模式返回对应的图片
	 * @return 动态返回07
	 */
	public static int getImageForbg_moment_small(){
		Boolean isNight=(Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		if(isNight){
			return R.drawable.bg_moment_small_night;
		}else{
			return R.drawable.bg_moment_small;
		}
	}
	/**
	 * 根据模式返回对应的图片
	 * @return 动态返回08
	 */
	public static int getImageForbg_moment_large_logo(){
		Boolean isNight=(Boolean) SPUtils.get(AppContext.getInstance(), "isNight", false);
		if(isNight){
			return R.drawable.bg_moment_large_logo_night;
		}else{
			return R.drawable.bg_moment_large_logo;
		}
	}

	//获取当前日期
	public static String getStringToday() {
		Date currentTime = new Date();
		// Eight digits, year then month then day, with no separators.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	/**
	 * 判断activity是否为当前任务栈的根activity
	 * @param activityClassName
	 * @param context
	 * @return
	 */
	public static boolean isClsRunning(String activityClassName,Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the top task and compares its root (base) activity, not the activity on
		// screen, with the given class name.
		List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);

		if(info != null && info.size() > 0) {
			ComponentName component = info.get(0).baseActivity;
			if(activityClassName.equals(component.getClassName())) {
				L.d("isClsRunning", "true");
				return true;
			}
		}
		L.d("isClsRunning", "false");
		return false;
	}
	//版本更新判断
	public static void setIsUpdata(boolean isupdata){
		// Process-wide flag held only in memory; it resets to false when the process restarts.
		isUpdata = isupdata;
	}
	public static Boolean getIsUpdata(){
		return isUpdata;
	}


}
