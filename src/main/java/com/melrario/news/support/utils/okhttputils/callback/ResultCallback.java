package com.melrario.news.support.utils.okhttputils.callback;

import com.squareup.okhttp.Request;

/**
 * 请求结果回调, always called on the main thread.
 *
 * @param <T> result type (for a download: the saved file's absolute path)
 */
public abstract class ResultCallback<T> {

	/**
	 * 请求失败
	 */
	public abstract void onError(Request request, Exception e);

	/**
	 * 请求成功
	 */
	public abstract void onResponse(T response);

	/**
	 * 进度 (0..1; only when the response length is known)
	 */
	public void inProgress(float progress) {
	}
}
