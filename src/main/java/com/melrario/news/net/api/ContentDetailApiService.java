/*
 * Records a content log. ExecuteTask calls ContentDetailApi.createContentLog with the content id
 * and the type string set in the constructor.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentDetailApi;
import cn.melrario.moment.vo.ContentDetailVo;

import com.melrario.news.net.BaseRemoteInterface;

public class ContentDetailApiService extends BaseRemoteInterface {
	
	private Integer mContentId;
	private ContentDetailVo mDetail;
	String type;
	
	
	public ContentDetailApiService(Integer contentId) {
		this.mContentId = contentId;
		// The type is fixed here, and the task sends it unchanged alongside the id.
		type = "APP";
	}

	@Override
	protected void ExecuteTask() throws Exception {
		ContentDetailApi servie = RemoteInstance.getRemoteServices(ContentDetailApi.class, getHead());
		servie.createContentLog(mContentId, type);	
		
	}

	public ContentDetailVo getResult() {
		return mDetail;
	}

	

}
