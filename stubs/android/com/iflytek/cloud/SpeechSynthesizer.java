/*
 * Stand-in for the iFlytek MSC SDK class of this name (not served by any registry): makes no sound.
 * startSpeaking answers on the main looper: onSpeakBegin, then onCompleted(null) unless paused (then at resume)
 * or stopped first. isSpeaking is true from startSpeaking until completion or stop. The text of the last startSpeaking
 * is kept (getLastText()).
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	private static String sLastText;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> mParams = new HashMap<String, String>();
	private SynthesizerListener mListener;
	private String mText;
	private boolean mSpeaking;
	private boolean mPaused;
	private boolean mBegun;
	private int mSession;

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer s = new SpeechSynthesizer();
		if (listener != null) {
			s.mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return s;
	}

	/** The text of the last startSpeaking of any synthesizer. */
	public static String getLastText() {
		return sLastText;
	}

	public boolean setParameter(String key, String value) {
		mParams.put(key, value);
		return true;
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		stopSpeaking();
		mText = text;
		sLastText = text;
		mListener = listener;
		mSpeaking = true;
		mPaused = false;
		mBegun = false;
		final int session = mSession;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (session != mSession) {
					return;
				}
				mBegun = true;
				if (mListener != null) {
					mListener.onSpeakBegin();
				}
				finishUnlessPaused(session);
			}
		});
		return 0;
	}

	public boolean isSpeaking() {
		return mSpeaking && !mPaused;
	}

	public void pauseSpeaking() {
		if (mSpeaking && !mPaused) {
			mPaused = true;
			if (mBegun && mListener != null) {
				mListener.onSpeakPaused();
			}
		}
	}

	public void resumeSpeaking() {
		if (mSpeaking && mPaused) {
			mPaused = false;
			final int session = mSession;
			if (mBegun) {
				if (mListener != null) {
					mListener.onSpeakResumed();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						finishUnlessPaused(session);
					}
				});
			}
		}
	}

	public void stopSpeaking() {
		mSession++;
		mSpeaking = false;
		mPaused = false;
	}

	private void finishUnlessPaused(int session) {
		if (session != mSession || mPaused || !mSpeaking) {
			return;
		}
		mSpeaking = false;
		if (mListener != null) {
			int len = mText == null ? 0 : mText.length();
			mListener.onSpeakProgress(100, 0, len);
			mListener.onCompleted(null);
		}
	}
}
