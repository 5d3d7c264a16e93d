/*
 * Base activity that runs BaseRemoteInterface tasks on a shared four-thread pool and receives
 * their results on the main thread. invokeRemoteInterface gives each task this activity's Handler.
 * A Message carrying the task as obj then arrives in handleMessage, which passes it to the single
 * registered RemoteCallback.
 */
package com.melrario.news.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.melrario.news.net.BaseRemoteInterface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Activity的基类：在后台线程执行远程接口，结果经mHandler回到主线程并交给RemoteCallback
 */
public class BaseFragmentActivity extends FragmentActivity {

	/** 远程调用共用的线程池(守护线程) */
	private static final ExecutorService REMOTE_EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
		private int mCount = 0;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "remote-" + (++mCount));
			thread.setDaemon(true);
			return thread;
		}
	});

	/** 回调 */
	private RemoteCallback mCallback;

	/**
	 * 创建Handler用于远程调用时返回数据，在主线程中可直接更新UI。
	 * msg.what为接口的命令号，msg.obj为接口对象本身
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped when no callback is set or when obj is not a
			// BaseRemoteInterface.
			if (msg.obj instanceof BaseRemoteInterface && mCallback != null) {
				mCallback.onRemoteCallback(msg.what, (BaseRemoteInterface) msg.obj);
			}
		}
	};

	/**
	 * 远程调用接口时回调
	 */
	public interface RemoteCallback {
		/**
		 * @param cmd
		 *            接口的命令号，用于区分回调接口
		 * @param service
		 *            执行完成的接口对象
		 */
		void onRemoteCallback(int cmd, BaseRemoteInterface service);
	}

	/**
	 * 设置回调事件，之后返回的所有结果都交给它
	 */
	public void setOnRemoteCallBack(RemoteCallback callback) {
		mCallback = callback;
	}

	/**
	 * 在后台线程中运行远程调用
	 */
	public void invokeRemoteInterface(BaseRemoteInterface remoteInterface) {
		// The handler is set before execute, so the task already has it when it runs on the pool.
		remoteInterface.setHandler(mHandler);
		REMOTE_EXECUTOR.execute(remoteInterface);
	}

	/**
	 * 结束并指定切换动画
	 */
	public void finish(int enterAnim, int exitAnim) {
		super.finish();
		// overridePendingTransition has to follow finish to replace the closing animation.
		overridePendingTransition(enterAnim, exitAnim);
	}
}
