/*
 * Loads one page of comments for a voice item by its string id. The constructor arguments are kept
 * and passed on unchanged by ExecuteTask, and getResult returns the list it receives.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.MelrarioHushengServiceApi;
import cn.melrario.moment.vo.MelrarioHushengComment;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

import java.util.List;

/**
 * 根据声音id获取评论列表
 */
public class VoiceGetCommentListService extends BaseRemoteInterface {

	private List<MelrarioHushengComment> mCommentList;
	private String mVoiceId;
	private int mPageIndex;
	private int mPageSize;

	/**
	 * Page size comes before page index, both here and in the remote call; both are ints, so
	 * swapping them at a call site would still compile.
	 */
	public VoiceGetCommentListService(String voiceId, int pageSize, int pageIndex) {
		this.cmdType_ = NetCommand.GET_VOICE_COMMENT_LIST;
		mVoiceId = voiceId;
		mPageSize = pageSize;
		mPageIndex = pageIndex;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		MelrarioHushengServiceApi mService = RemoteInstance
				.getRemoteServices(MelrarioHushengServiceApi.class, getHead());
		mCommentList = mService.getHsComment(mVoiceId, mPageSize,
				mPageIndex);
	}

	/**
	 * 获取请求结果
	 * 
	 * @return
	 */
	public List<MelrarioHushengComment> getResult() {
		// Null before ExecuteTask runs, or if the server returns null.
		return mCommentList;
	}

}
