/*
 * Deletes a user's collected items by id through UserCollectionApi. ExecuteTask sends the user id
 * and id list, and getResult reports success only when the remote call returned 1. getIdList
 * returns the same list the constructor received.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.UserCollectionApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

public class CollectionDeleteService extends BaseRemoteInterface {
	
	private List<Integer> mCollectionList;
	/**
	 * Defaults to 0, so getResult is false until a call returns 1.
	 */
	private int mResult;
	private Integer mUserId;
	public CollectionDeleteService(Integer userId, List<Integer> list) {
		cmdType_ = NetCommand.DELETE_COLLECTION_NEWS;
		mUserId = userId;
		mCollectionList = list;
	}
	
	@Override
	protected void ExecuteTask() throws Exception {
		UserCollectionApi servie = RemoteInstance.getRemoteServices(UserCollectionApi.class, getHead());
		mResult =servie.deleteUserCollection(mUserId, mCollectionList);
	}

	public boolean getResult() {
		return 1 == mResult;
	}
	public List<Integer> getIdList() {
		return mCollectionList;
	}

}
