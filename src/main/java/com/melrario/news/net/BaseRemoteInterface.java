/*
 * Base class for remote calls: the constructor gathers header values (app version, device id,
 * stored token and current user id) into mHead, and subclasses implement ExecuteTask, usually
 * passing getHead() to a remote service. run() executes the task on the caller's thread and
 * records success, failure code and reason. For two failure codes it also logs the user out. It
 * then posts a Message to the handler given through setHandler, so the handler must be set before
 * run() for anyone to be notified. Callers read the outcome through isOperationSuccess,
 * GetFailReason and getFailCode.
 */
package com.melrario.news.net;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.openx.client.model.RpcException;

import com.melrario.news.AppContext;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.news.bean.BaseModel;
import com.melrario.news.bean.User;
import com.melrario.news.database.UserManager;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.L;
import com.melrario.news.support.utils.SPUtils;

import java.util.HashMap;

/**
 * 描述：接口类都要继承这个接口，提供一些必需的功能
 */
public abstract class BaseRemoteInterface extends BaseModel implements Runnable {
	private static final long serialVersionUID = 1L;

	private static final String TAG = "WEB_SERVICE";

	protected int cmdType_;// 响应类型
	protected Handler notifyHandler_; // 响应处理对象
	protected int httpResultCode_; // HTTP返回状态
	protected boolean finalResult_ = false; // 程序抛异常则为false
	/**
	 * Left unchanged on success; each catch branch in run() overwrites it.
	 */
	protected String failReason_ = "亲，您的网络不太给力喔，请稍后重试";// 失败原因
	protected String failCode;// 失败代码

	/**
	 * Header map shared by every request this instance makes; it is filled once in the
	 * constructor.
	 */
	HashMap<String, String> mHead = new HashMap<String, String>();

	protected String failKey;

	protected BaseRemoteInterface() {
		String version = AppUtils.getVersionName(AppContext.getInstance());
		if (version != null && !TextUtils.isEmpty(version)) {
			mHead.put("version", version);// 版本号
		}
		mHead.put("uuid", AppUtils.getGuid());// 获得设备唯一标识UUID

		// "-1" is used when no token is stored, the same value run() writes back when the token is
		// rejected.
		String token = (String) SPUtils.get(AppContext.getInstance(), "user_token", "-1");
		mHead.put("pptoken", token);// pptoken控制
		
		User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
		if (user != null && user.getUserId() != null) {
			mHead.put("userId", user.getUserId());// userId
		} else {
			// Without a logged-in user the header carries the literal string "null" rather than
			// leaving the key out.
			mHead.put("userId", "null");
		}
	}

	/**
	 * 获取head段消息
	 */
	protected HashMap<String, String> getHead() {
		// Refreshed on every call, replacing the value set in the constructor.
		mHead.put("uuid", AppUtils.getGuid());// 获得设备唯一标识UUID
		return mHead;
	}

	/**
	 * 执行任务-必须重载
	 */
	protected abstract void ExecuteTask() throws Exception;

	/**
	 * 操作完成后通知到前端-可重载
	 */
	protected void UpNotify() {
		// With no handler the result stays only in this object's fields.
		if (notifyHandler_ != null) {
			Message msg = notifyHandler_.obtainMessage();
			msg.what = cmdType_;
			// The whole request object is sent so the receiver can switch on what and read the
			// result through the getters.
			msg.obj = this;
			notifyHandler_.sendMessage(msg);
		}
	}

	@Override
	public void run() {
		try {
			L.i(TAG, "the web service is start --> " + this);
			ExecuteTask();
			// Reached only when ExecuteTask returns without throwing.
			finalResult_ = true;
		} catch (ApiException e) {
			finalResult_ = false;
			e.printStackTrace();
			failCode = e.getCode();
			failReason_ = e.getMsg();
			// For code -1002 or -1001, when the stored login flag is true, the flag and token are
			// reset and the login screen opens with a message. NEW_TASK is required because the
			// activity is started from the application context.
			if ("-1002".equals(failCode) || "-1001".equals(failCode)) {
				boolean isLogin = (Boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
				if (isLogin) {
					SPUtils.put(AppContext.getInstance(), "login_status", false);
					SPUtils.put(AppContext.getInstance(), "user_token", "-1");
					Intent intent = new Intent(AppContext.getInstance(), UserLoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("token_error", "登录已失效，请重新登录");
					AppContext.getInstance().startActivity(intent);
				}
			}
		} catch (RpcException e) {
			finalResult_ = false;
			failCode = e.getCode();
			failReason_ = e.getErrorMsg();
			L.e("api_error:" + e.getCode() + "--" + e.getErrorMsg());
			// Same logout handling as the ApiException branch.
			if ("-1002".equals(failCode) || "-1001".equals(failCode)) {
				boolean isLogin = (Boolean) SPUtils.get(AppContext.getInstance(), "login_status", false);
				if (isLogin) {
					SPUtils.put(AppContext.getInstance(), "login_status", false);
					SPUtils.put(AppContext.getInstance(), "user_token", "-1");
					Intent intent = new Intent(AppContext.getInstance(), UserLoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("token_error", "登录已失效，请重新登录");
					AppContext.getInstance().startActivity(intent);
				}
			}
			e.printStackTrace();
		} catch (Exception e) {
			finalResult_ = false;
			// failCode is not set here, so it keeps its earlier value, normally null.
			failReason_ = e.getMessage();
			e.printStackTrace();
		}
		// Runs after every branch, so the handler hears about failures as well as successes.
		UpNotify();
	}

	/**
	 * @Title: setHandler
	 * @Description: 设置主体Handler
	 */
	public void setHandler(Handler handler) {
		notifyHandler_ = handler;
	}

	/**
	 * @Title: isOperationSuccess
	 * @Description: 是否操作成功 操作失败可不必获取，已由 GetFailReason() 获取原因
	 */
	public boolean isOperationSuccess() {
		return finalResult_;
	}

	/**
	 * @Title: GetFailReason
	 * @Description: 获取失败原因
	 */
	public String GetFailReason() {
		return failReason_;
	}

	public String getFailKey() {
		return failKey;
	}
	public String getFailCode() {
		return failCode;
	}

}
