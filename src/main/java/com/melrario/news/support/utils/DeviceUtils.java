/*
 * Reads the device id and line number from TelephonyManager; both calls need the phone-state
 * permission.
 */
package com.melrario.news.support.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 处理设备相关信息的类
 * 
 * 
 */
public class DeviceUtils {
	public static String getImei(Context context) {
		TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tMgr.getDeviceId(); 
		return imei;
	}
	
	public static String getPhoneNumber(Context context) {
		TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phone = tMgr.getLine1Number(); 
		// Returns "" when no number is available, so callers never get null from here.
		if(phone == null){
			phone = "";
		}
		return phone;
	}
		
	
}
