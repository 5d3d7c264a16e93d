package com.melrario.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
}
