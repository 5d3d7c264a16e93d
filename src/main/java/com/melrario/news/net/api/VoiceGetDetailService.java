/*
 * Fetches the detail record of one voice item by id. The constructor stores the id, ExecuteTask
 * makes the remote call, and getResult returns the stored AppHushengDetail.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.MelrarioHushengServiceApi;
import cn.melrario.moment.vo.AppHushengDetail;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

/**
 * 声音详情读取
 */
public class VoiceGetDetailService extends BaseRemoteInterface {

	private AppHushengDetail mDetail;
	private String mId;

	public VoiceGetDetailService(String voiceId) {
		this.cmdType_ = NetCommand.GET_VOICE_DETAIL;
		mId = voiceId;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		MelrarioHushengServiceApi mService = RemoteInstance
				.getRemoteServices(MelrarioHushengServiceApi.class, getHead());
		mDetail = mService.getVoiceDetail(mId);
	}

	/**
	 * 获取请求结果
	 * 
	 * @return
	 */
	public AppHushengDetail getResult() {
		// Null until ExecuteTask has finished; if the call throws, the exception leaves
		// ExecuteTask before the assignment and the field stays null.
		return mDetail;
	}

}
