/* Stand-in for the Tencent Weibo SDK v2 class of this name (not served by any registry): the outcome of an API call. */
package com.tencent.weibo.model;

public class ModelResult {
	private boolean mSuccess;
	private boolean mExpires;
	private String mErrorMessage;
	private Object mObj;

	public ModelResult(boolean success, boolean expires, String errorMessage, Object obj) {
		mSuccess = success;
		mExpires = expires;
		mErrorMessage = errorMessage;
		mObj = obj;
	}

	public boolean isSuccess() {
		return mSuccess;
	}

	public boolean isExpires() {
		return mExpires;
	}

	public String getError_message() {
		return mErrorMessage;
	}

	/** The answer's JSONObject. */
	public Object getObj() {
		return mObj;
	}

	@Override
	public String toString() {
		return "ModelResult{success=" + mSuccess + ", expires=" + mExpires + ", error=" + mErrorMessage + ", obj=" + mObj + "}";
	}
}
