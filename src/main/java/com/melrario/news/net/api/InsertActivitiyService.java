/*
 * Records a user's participation in an activity by sending the activity id and user id to the
 * remote activity API. The boolean the call returns is kept for getResult.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ActivityServicesApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

/**
 * 说    明：	保存活动信息
 */
public class InsertActivitiyService extends BaseRemoteInterface {

	private Integer mActivityId;
	private Integer mUserId;
	/**
	 * A primitive, so it reads false both before ExecuteTask runs and when the remote call returns
	 * false.
	 */
	private boolean mResult;

	public InsertActivitiyService(Integer activityId, Integer userId) {
		cmdType_ = NetCommand.INSERT_ACTIVITY;
		mActivityId = activityId;
		mUserId = userId;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		// 设置rpc通信接口
		ActivityServicesApi api = RemoteInstance.getRemoteServices(ActivityServicesApi.class,getHead());
		// If the call throws, mResult stays false, and getResult cannot tell that case apart from
		// a refusal by the server.
		mResult = api.insertActivityResult(mActivityId, mUserId);
	}

	public boolean getResult(){
		return mResult;
	}
}
