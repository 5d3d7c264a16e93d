/*
 * Adds one collection entry through UserCollectionApi.insertUserCollection. getResult is true only
 * when the returned int equals 1.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.pojo.UserCollection;
import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserCollectionApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

public class CollectionInsertService extends BaseRemoteInterface {
	
	private UserCollection mCollection;
	/**
	 * Starts at 0, so getResult stays false unless the task stores a reply of 1.
	 */
	private int mResult;
	public CollectionInsertService(UserCollection collection) {
		cmdType_ = NetCommand.INSERT_COLLECTION_NEWS;
		mCollection = collection;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		UserCollectionApi servie = RemoteInstance.getRemoteServices(UserCollectionApi.class, getHead());
		mResult =servie.insertUserCollection(mCollection);
	}

	public boolean getResult() {
		return 1 == mResult;
	}

}
