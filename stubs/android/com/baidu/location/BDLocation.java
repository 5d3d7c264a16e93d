/* Stand-in for the Baidu location SDK class of this name (not served by any registry): one location fix. */
package com.baidu.location;

public class BDLocation {
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private double mLatitude;
	private double mLongitude;
	private String mAddrStr;
	private int mLocType = TypeServerError;

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	/** The address, e.g. "湖南省长沙市岳麓区…" (province, city, county, road, number). */
	public String getAddrStr() {
		return mAddrStr;
	}

	public void setAddrStr(String addrStr) {
		mAddrStr = addrStr;
	}

	public int getLocType() {
		return mLocType;
	}

	public void setLocType(int locType) {
		mLocType = locType;
	}
}
