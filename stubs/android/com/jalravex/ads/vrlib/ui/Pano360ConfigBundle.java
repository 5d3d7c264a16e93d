/*
 * Stand-in for the (renamed) Pano360 VR library class of this name (not served by any registry): the configuration of
 * the 360-degree player. The player is a GL renderer that is not part of the project, so startEmbeddedActivity only
 * records the bundle as the last one started (getLastStarted()).
 */
package com.jalravex.ads.vrlib.ui;

import android.content.Context;

public class Pano360ConfigBundle {
	private static Pano360ConfigBundle sLastStarted;

	private String mFilePath;
	private int mMimeType;
	private boolean mPlaneModeEnabled;
	private boolean mRemoveHotspot;
	private String mImgUrl;
	private String mVideoHotspotPath;

	private Pano360ConfigBundle() {
	}

	public static Pano360ConfigBundle newInstance() {
		return new Pano360ConfigBundle();
	}

	public static Pano360ConfigBundle getLastStarted() {
		return sLastStarted;
	}

	public Pano360ConfigBundle setFilePath(String filePath) {
		mFilePath = filePath;
		return this;
	}

	public Pano360ConfigBundle setMimeType(int mimeType) {
		mMimeType = mimeType;
		return this;
	}

	public Pano360ConfigBundle setPlaneModeEnabled(boolean planeModeEnabled) {
		mPlaneModeEnabled = planeModeEnabled;
		return this;
	}

	public Pano360ConfigBundle setRemoveHotspot(boolean removeHotspot) {
		mRemoveHotspot = removeHotspot;
		return this;
	}

	public Pano360ConfigBundle setImgUrl(String imgUrl) {
		mImgUrl = imgUrl;
		return this;
	}

	public Pano360ConfigBundle setVideoHotspotPath(String videoHotspotPath) {
		mVideoHotspotPath = videoHotspotPath;
		return this;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void startEmbeddedActivity(Context context) {
		sLastStarted = this;
	}
}
