package com.melrario.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.melrario.news.support.utils.data.RequestManager;

import java.lang.reflect.Field;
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
		// a fresh process's image loader: the app's is a static singleton, and the end of a test drops the deliveries it
		// has posted to the main looper, which would hold back every later one
		Field queue = RequestManager.class.getDeclaredField("mRequestQueue");
		queue.setAccessible(true);
		if (queue.get(null) != null) {
			((RequestQueue) queue.get(null)).stop();
		}
		Field loader = RequestManager.class.getDeclaredField("mImageLoader");
		loader.setAccessible(true);
		loader.set(null, null);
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

	/** A finger's drag on the view from y to y (x 100) in steps of 10, lifted at the end or kept on the screen. */
	public static void drag(View view, int fromY, int toY, boolean lift) {
		long t = SystemClock.uptimeMillis();
		int step = toY > fromY ? 10 : -10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int y = fromY + step; y != toY + step; y += step) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + Math.abs(y - fromY), MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		if (lift) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + Math.abs(toY - fromY) + 10, MotionEvent.ACTION_UP, 100, toY, 0));
		}
	}

	/**
	 * Waits until the root's image view of that id shows a picture that came over the network (placeholder and error
	 * pictures are resources); the view is looked up anew each time, as a list may bind its rows again.
	 */
	public static boolean showsPicture(final View root, final int id) throws Exception {
		return until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Drawable d = ((ImageView) root.findViewById(id)).getDrawable();
				return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() == -1;
			}
		}, 10000);
	}
}
