/*
 * Singleton holding a static stack of created activities; each add first drops the activities
 * already destroyed, so the stack does not keep them.
 */
package com.melrario.news;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity栈管理：记录已创建的Activity
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
			// The stack is created together with the instance, so addActivity works only after
			// getAppManager.
			activityStack = new Stack<Activity>();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈，同时移除已经销毁的Activity
	 */
	public void addActivity(Activity activity) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			if (a.isDestroyed()) {
				// Removing through the iterator avoids ConcurrentModificationException while
				// purging.
				it.remove();
			}
		}
		activityStack.add(activity);
	}
}
