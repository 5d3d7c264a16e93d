/*
 * Publishes a new voice item from a HushengParaVo and keeps the string id the server returns for
 * it.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.MelrarioHushengServiceApi;
import cn.melrario.moment.vo.HushengParaVo;
import cn.melrario.moment.vo.MelrarioHushengList;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

/**
 * 声音内容插入服务
 */
public class VoiceInsertService extends BaseRemoteInterface {

	private String mVoiceId;
	private HushengParaVo mVoiceParam;
	private List<MelrarioHushengList> mVoiceList;

	public VoiceInsertService(HushengParaVo voiceParam) {
		this.cmdType_ = NetCommand.PUBLISH_VOICE;
		mVoiceParam = voiceParam;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		MelrarioHushengServiceApi mService = RemoteInstance
				.getRemoteServices(MelrarioHushengServiceApi.class, getHead());
		// The returned id is the only thing kept from the call; mVoiceParam is not updated with
		// it.
		mVoiceId = mService.insertHusheng(mVoiceParam);
	}

	/**
	 * 获取结果
	 * 
	 * @return
	 */
	public String getResult() {
		// Null until ExecuteTask has completed without throwing.
		return mVoiceId;
	}

}
