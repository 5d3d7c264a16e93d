/*
 * Stand-in for the Baidu location SDK class of this name (not served by any registry): no positioning.
 * start() reports one fix on the main thread (one-shot: the client is stopped again after it): the one set with
 * setFixedLocation, or, when none is set, a failed fix (locType 167, no coordinates or address) as the SDK reports
 * when it cannot locate.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static BDLocation sFixedLocation;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;

	public LocationClient(Context context) {
		mContext = context;
	}

	/** The fix every client reports from now on (null: a failed fix). */
	public static void setFixedLocation(BDLocation location) {
		sFixedLocation = location;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				mStarted = false;
				BDLocation fix = sFixedLocation != null ? sFixedLocation : new BDLocation();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacksAndMessages(null);
	}
}
