/*
 * Fetches the activity list and holds it for getResult. No parameters are needed, because the
 * request uses only the head map from getHead().
 */
package com.melrario.news.net.api;

import cn.melrario.moment.pojo.Activity;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ActivityServicesApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

/**
 * 说    明：	获取活动列表
 */
public class QueryActivityListService extends BaseRemoteInterface {

	// 活动结果
	private List<Activity> mActivityList;


	public QueryActivityListService() {
		cmdType_ = NetCommand.QUERY_ACTIVITY;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		// 设置rpc通信接口
		ActivityServicesApi api = RemoteInstance.getRemoteServices(ActivityServicesApi.class,getHead());
		// The list is replaced wholesale on each run; if the call throws, the previous value is
		// kept.
		mActivityList = api.queryActivityList();

	}

	/**
	 * Returns null until ExecuteTask has completed successfully.
	 */
	public List<Activity> getResult() {

		return mActivityList;

	}
}
