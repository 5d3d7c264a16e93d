/*
 * Calls createContentUps on the content detail service for a content id and a type string, and
 * exposes the boolean reply.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentDetailApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

public class createContentUpsService extends BaseRemoteInterface{
    
	private Integer mContentId;

	private String mType;
	
	private boolean result;
	
	public createContentUpsService(Integer contentId,String type) {
		this.mContentId = contentId;
		this.mType =type;
		this.cmdType_ = NetCommand.CONTENT_UP;
		
	}
	@Override
	protected void ExecuteTask() throws Exception {
		ContentDetailApi mService = RemoteInstance.getRemoteServices(ContentDetailApi.class, getHead());
		result = mService.createContentUps(mContentId,mType);
	}
	
	/**
	 * 获取请求结果
	 * @return
	 */
	public boolean getResult(){
		// Starts as false, so a task that has not run or has thrown looks the same as a false
		// reply.
		return result;
	}

}
