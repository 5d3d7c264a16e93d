/*
 * Loads all collected items for one user through UserCollectionApi.getAllUserCollection. The
 * constructor stores the user id and command type, ExecuteTask fetches, and getResult returns the
 * list, null before the task runs.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.pojo.UserCollection;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserCollectionApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

public class CollectionGetAllService extends BaseRemoteInterface {
	
	private List<UserCollection> mResult;
	private Integer mUserId;
	public CollectionGetAllService(Integer userId) {
		cmdType_ = NetCommand.GET_COLLECTION_NEWS;
		
		mUserId = userId;
	}
	
	@Override
	protected void ExecuteTask() throws Exception {
		UserCollectionApi servie = RemoteInstance.getRemoteServices(UserCollectionApi.class, getHead());
		mResult = servie.getAllUserCollection(mUserId);
	}

	public List<UserCollection> getResult() {
		return mResult;
	}

}
