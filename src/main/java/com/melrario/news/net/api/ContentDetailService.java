/*
 * Fetches one content item's detail through ContentDetailApi.queryContentDetailV2 and logs how
 * long the request took. The id arrives as a string and is parsed in ExecuteTask, so a non-numeric
 * id throws NumberFormatException there. getResult returns the stored detail, which is null until
 * the task succeeds.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentDetailApi;
import cn.melrario.moment.vo.ContentDetailVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;
import com.melrario.news.support.utils.L;

public class ContentDetailService extends BaseRemoteInterface {
	
	private String mNewsId;

	private ContentDetailVo mDetail;
	
	public ContentDetailService(String newsId) {
		super();
		mNewsId = newsId;
		cmdType_ = NetCommand.GET_CONTENT_DETAIL;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		// The timing covers both the service lookup and the remote call; the elapsed milliseconds
		// go to the error log.
		long time1 = System.currentTimeMillis();
		ContentDetailApi servie = RemoteInstance.getRemoteServices(ContentDetailApi.class, getHead());
		mDetail = servie.queryContentDetailV2(Integer.valueOf(mNewsId));
		
		long time2 = System.currentTimeMillis();
		long cost_time = time2 - time1;
		L.e("图文新闻, contentId:" + mNewsId +" 耗用时间:" + cost_time + "毫秒");
	}

	public ContentDetailVo getResult() {
		return mDetail;
	}

	

}
