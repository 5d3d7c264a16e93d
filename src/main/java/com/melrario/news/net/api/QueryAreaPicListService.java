/*
 * Fetches the carousel pictures for one area code. The code is captured at construction, sent in
 * ExecuteTask, and the returned list is exposed through getResult.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.AreaPicApi;
import cn.melrario.moment.vo.AreaPicVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

/**
 * 说    明：	根据区域查询区域轮播图
 */
public class QueryAreaPicListService extends BaseRemoteInterface {


	private static final long serialVersionUID = 1L;
	private List<AreaPicVo> mResult;// 返回值
	private String mAreaCode;



	/**
	 * 构造函数
	 *
	 *
	 * @param ：areaCode
	 *           区域编码
	 */

	public QueryAreaPicListService(String areaCode) {

		cmdType_ = NetCommand.QUERY_AREA_PIC_LIST;
		// The area code is stored as given; null is not replaced with a default and reaches the
		// remote call unchanged.
		this.mAreaCode = areaCode;

	}

	@Override
	protected void ExecuteTask() throws Exception {
		// 设置rpc通信接口
		AreaPicApi api = RemoteInstance.getRemoteServices(AreaPicApi.class,getHead());
		// The list is exactly what the remote method returns, with no filtering or copying.
		mResult = api.queryAreaPicList(mAreaCode);
	}

	/**
	 *
	 *
	 * @return 区域轮播图列表
	 */

	public List<AreaPicVo> getResult() {

		// Returns null until ExecuteTask has completed successfully.
		return mResult;

	}

}
