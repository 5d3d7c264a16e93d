package com.melrario.news.widget.crouton;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Shows a short message view at the top of a ViewGroup for a few seconds. A new crouton replaces
 * the one on screen.
 */
public class Crouton {

	private static final long DURATION = 2000L;
	private static final long ANIM_DURATION = 300L;
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static Crouton sCurrent;

	private final View mView;
	private final ViewGroup mParent;
	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			hide(true);
		}
	};

	private Crouton(View view, ViewGroup parent) {
		mView = view;
		mParent = parent;
	}

	public static void show(Activity activity, View view, ViewGroup viewGroup) {
		if (activity == null || activity.isFinishing() || view == null || viewGroup == null) {
			return;
		}
		cancelAllCroutons();
		Crouton crouton = new Crouton(view, viewGroup);
		sCurrent = crouton;
		crouton.display();
	}

	/**
	 * Removes the crouton on screen at once and drops its pending hide.
	 */
	public static void cancelAllCroutons() {
		if (sCurrent != null) {
			sCurrent.hide(false);
			sCurrent = null;
		}
	}

	private void display() {
		if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// In stacking layouts the view is drawn last (on top); in a LinearLayout it goes first.
		if (mParent instanceof FrameLayout || mParent instanceof RelativeLayout) {
			mParent.addView(mView, params);
		} else {
			mParent.addView(mView, 0, params);
		}
		TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(ANIM_DURATION);
		mView.startAnimation(in);
		sHandler.postDelayed(mHideRunnable, DURATION);
	}

	private void hide(boolean animate) {
		sHandler.removeCallbacks(mHideRunnable);
		if (sCurrent == this) {
			sCurrent = null;
		}
		if (!animate) {
			mView.clearAnimation();
			mParent.removeView(mView);
			return;
		}
		TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(ANIM_DURATION);
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removing a view inside its own animation callback is deferred to the next frame.
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						mParent.removeView(mView);
					}
				});
			}
		});
		mView.startAnimation(out);
	}
}
