package com.melrario.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/** Test support: the stand-in server, and running the main looper while remote calls come back on other threads. */
public final class Runs {

	private Runs() {
	}

	/** Starts the stand-in back end (once per JVM) and puts its data back to the seed. */
	public static void freshServer() throws Exception {
		StandInServer.start();
		StandInServer.reset();
	}

	/** Runs the main looper, moving its clock on, until the condition holds; false on time-out. */
	public static boolean until(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The next activity that this one starts, waiting for it as {@link #until} does; null on time-out. */
	public static Intent nextStarted(final Activity activity, long timeoutMs) throws Exception {
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		}, timeoutMs);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * A finger's tap at the middle of the view, where its window shows it (scrolled into sight first): the view must be
	 * shown with a size, and the tap reaches whatever the screen has at that place.
	 */
	public static void tap(View view) {
		assertTrue("not shown with a size: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0);
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the view shows a picture that came over the network (placeholder and error pictures are resources). */
	public static boolean showsPicture(final ImageView view) throws Exception {
		return until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getDrawable() instanceof BitmapDrawable && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
			}
		}, 10000);
	}
}
