/*
 * Fetches the detail of one live content item by its Integer id and keeps it for getResult.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.ContentDetailApi;
import cn.melrario.moment.vo.ContentDetailVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

/**
 * 说    明：	查询直播内容详情
 */
public class QueryRadioDetailService extends BaseRemoteInterface {

	private ContentDetailVo mDetail;// 实体
	private Integer mContentId;

	public QueryRadioDetailService(Integer contentId) {
		cmdType_ = NetCommand.QUERY_RADIO_CONTENT_DETAIL;
		// The id is stored as given and sent unchanged; it is not parsed here.
		this.mContentId = contentId;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		// 设置rpc通信接口
		ContentDetailApi api = RemoteInstance.getRemoteServices(ContentDetailApi.class, getHead());
	    // If the call throws, mDetail keeps its previous value, which is null for a new instance.
	    mDetail = api.queryContentRadioDetail(mContentId);
	}

	/**
	 *
	 *
	 * @return 内容详情
	 */

	public ContentDetailVo getResult() {

		// Returns null until ExecuteTask has completed successfully.
		return mDetail;

	}


}
