/*
 * Posts a comment on a voice item. ExecuteTask sends the caller's PinglunParaVo unchanged, and
 * getResult returns the server's string reply, or null if ExecuteTask has not run.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.MelrarioHushengServiceApi;
import cn.melrario.moment.vo.PinglunParaVo;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

/**
 * 点评声音
 */
public class VoiceCommentService extends BaseRemoteInterface {

	private String mResult;
	private PinglunParaVo mComment;

	public VoiceCommentService(PinglunParaVo comment) {
		this.cmdType_ = NetCommand.COMMENT_VOICE;
		// The object is kept by reference, so changes made to it before ExecuteTask runs are
		// included in what is sent.
		mComment = comment;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		MelrarioHushengServiceApi mService = RemoteInstance
				.getRemoteServices(MelrarioHushengServiceApi.class, getHead());
		mResult = mService.pinglunHusheng(mComment);
	}

	/**
	 * 获取结果
	 * 
	 * @return
	 */
	public String getResult() {
		return mResult;
	}

}
