/*
 * Fetches the voice items a given user has saved, by numeric user id; ExecuteTask fills the list
 * that getResult returns.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.MelrarioHushengServiceApi;
import cn.melrario.moment.vo.MyvoiceVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

/**
 * 获取收藏的声音列表
 */
public class VoiceGetMyListService extends BaseRemoteInterface {

	private List<MyvoiceVo> mMyvoiceList;
	private Integer mUserId;

	/**
	 * A null userId is passed through to the remote call, because it is kept as an Integer and
	 * never unboxed here.
	 */
	public VoiceGetMyListService(Integer userId) {
		this.cmdType_ = NetCommand.GET_MY_VOICE_LIST;
		mUserId = userId;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		MelrarioHushengServiceApi mService = RemoteInstance
				.getRemoteServices(MelrarioHushengServiceApi.class, getHead());
		mMyvoiceList = mService.getMyvoicelist(mUserId);

	}

	/**
	 * 获取请求结果
	 * 
	 * @return
	 */
	public List<MyvoiceVo> getResult() {
		// Null before ExecuteTask runs.
		return mMyvoiceList;
	}

}
