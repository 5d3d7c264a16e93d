/*
 * Runs BaseRemoteInterface tasks on an IntentService worker thread and reports each finished one
 * by local broadcast. startService keeps the task object in a static map under its id, because the
 * Intent carries only the id and the filter. onHandleIntent then looks the task up, runs it and
 * broadcasts the same object on the caller's filter action. A static id set rejects duplicate ids
 * while a task is queued or running, and both structures are cleared per task when it ends and
 * entirely on destroy.
 */
package com.melrario.news.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.melrario.news.AppContext;
import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.support.utils.L;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

public class RemoteIntentService extends IntentService {

	protected static final String EXECUTE_RUNNABLE = "REMOTE_INTENT_SERVICE_EXECUTE_RUNNABLE";
	protected static final String BROADCAST_FILTER = "REMOTE_INTENT_SERVICE_BROADCAST_FILTER";
	public static final String BROADCAST_RESULT = "REMOTE_INTENT_SERVICE_BROADCAST_RESULT";
	public static final String TASK_ID = "REMOTE_INTENT_SERVICE_TASK_ID";

	public static final String TAG = RemoteIntentService.class.getSimpleName();

	/**
	 * Guards mTaskIdSet. A separate mTaskLock guards mTaskMap, so id checks and task lookups do
	 * not block each other.
	 */
	private static Object mTaskIdLock = new Object();

	private static HashSet<String> mTaskIdSet = new HashSet<String>();

	/**
	 * A task started with a null or empty id is never stored, so onHandleIntent finds nothing for
	 * it and returns without running anything.
	 */
	private static HashMap<String, Runnable> mTaskMap = new HashMap<String, Runnable>();

	private static Object mTaskLock = new Object();

	public RemoteIntentService() {
		super(RemoteIntentService.class.getName());
	}

	/**
	 * 启动远程服务
	 */
	public static void startService(Context context, String filter,
			BaseRemoteInterface runnnable, String taskId) {
		// A request is dropped while one with the same id is queued or running. The id is recorded
		// here together with the check and cleared when onHandleIntent finishes.
		boolean exists;
		synchronized (mTaskIdLock) {
			exists = isTaskExists(taskId);
			if (!exists) {
				addTaskId(taskId);
			}
		}
		if (!exists) {
			Intent intent = new Intent(context, RemoteIntentService.class);
			Bundle bundle = new Bundle();
			bundle.putString(BROADCAST_FILTER, filter);
			if (taskId != null && !TextUtils.isEmpty(taskId)) {
				bundle.putString(TASK_ID, taskId);
			}
			// Without a non-empty id and a non-null task nothing is stored, yet the service start
			// below still happens.
			if (taskId != null && !TextUtils.isEmpty(taskId) && runnnable != null) {
				addTask(taskId, runnnable);
			}
			intent.putExtras(bundle);
			context.startService(intent);
		}
	}

	/**
	 * Builds a per-object action name. For example, prefix "p:" with an object of class a.B whose
	 * hash is 42 gives "p:a.B42". A null object gives the bare prefix.
	 */
	public static String getBroadcastFilter(String filterActionPrefix,
			Object obj) {
		return (obj != null ? (filterActionPrefix
				+ obj.getClass().getCanonicalName() + obj.hashCode())
				: filterActionPrefix);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			remmoveTask(intent.getStringExtra(TASK_ID));
			removeTaskId(intent.getStringExtra(TASK_ID));
			return;
		}
		try {
			Runnable runnable = getTask(intent.getStringExtra(TASK_ID));
			if (runnable == null) {
				return;
			}
			// Runs synchronously on the single worker thread, so tasks execute one at a time in
			// arrival order.
			runnable.run();

			String filterAction = intent.getStringExtra(BROADCAST_FILTER);
			if (filterAction != null && !TextUtils.isEmpty(filterAction)) {
				Intent itBroadcast = new Intent(filterAction);
				Bundle bundle = new Bundle();
				// A task class that is not Serializable makes this cast throw. The catch below
				// takes the exception, and no broadcast is sent.
				bundle.putSerializable(BROADCAST_RESULT, (Serializable) runnable);
				itBroadcast.putExtras(bundle);
				LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(itBroadcast);
			}
		} catch (Exception e) {
			// Failures are only printed, and the caller receives no broadcast for a task that
			// threw.
			e.printStackTrace();
		} finally {
			// Runs after success, failure and the early return for a missing task alike, which
			// frees the id for a new request.
			remmoveTask(intent.getStringExtra(TASK_ID));
			removeTaskId(intent.getStringExtra(TASK_ID));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		L.i(TAG, "onStartCommand");
		// startService has already added this id, and a set ignores duplicates. A null or empty id
		// is skipped.
		addTaskId(intent.getStringExtra(TASK_ID));
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		L.i(TAG, "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeAllTask();
		removeAllTaskId();
		L.i(TAG, "onDestroy");
	}

	/**
	 * Called from startService while mTaskIdLock is already held. Java monitors are reentrant, so
	 * locking again here does not deadlock.
	 */
	private static boolean isTaskExists(String taskId) {
		synchronized (mTaskIdLock) {
			if (mTaskIdSet != null && mTaskIdSet.contains(taskId)) {
				L.i(TAG, "taskId:" + taskId
						+ " already exists in the queue");
				return true;
			}
			return false;
		}
	}

	private static void addTaskId(String taskId) {
		if (taskId != null && !TextUtils.isEmpty(taskId)) {
			synchronized (mTaskIdLock) {
				mTaskIdSet.add(taskId);
			}
		}
	}

	private static void removeTaskId(String taskId) {
		if (taskId != null && !TextUtils.isEmpty(taskId)) {
			synchronized (mTaskIdLock) {
				L.i(TAG, "taskId:" + taskId
						+ " has been removed from the queue");
				mTaskIdSet.remove(taskId);
			}
		}
	}

	private static void removeAllTaskId() {
		synchronized (mTaskIdLock) {
			mTaskIdSet.clear();
		}
	}

	private static void addTask(String taskId, Runnable task) {
		if (taskId != null && !TextUtils.isEmpty(taskId)) {
			synchronized (mTaskLock) {
				mTaskMap.put(taskId, task);
			}
		}
	}

	private static Runnable getTask(String taskId) {
		if (taskId != null && !TextUtils.isEmpty(taskId)) {
			synchronized (mTaskLock) {
				return mTaskMap.get(taskId);
			}
		}
		return null;
	}

	private static void remmoveTask(String taskId) {
		if (taskId != null && !TextUtils.isEmpty(taskId)) {
			synchronized (mTaskLock) {
				L.i(TAG, "taskId:" + taskId
						+ " has been removed from the queue");
				mTaskMap.remove(taskId);
			}
		}
	}

	private static void removeAllTask() {
		synchronized (mTaskLock) {
			mTaskMap.clear();
		}
	}

}
