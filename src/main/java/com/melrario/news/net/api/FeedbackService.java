/*
 * Sends user feedback made of the user id, nickname, phone and text through
 * GuestBookApi.createFeedBack. ExecuteTask stores the boolean reply and getResult returns it.
 */
package com.melrario.news.net.api;

import cn.melrario.moment.rpc.client.util.RemoteInstance;
import cn.melrario.moment.services.GuestBookApi;

import com.melrario.news.net.BaseRemoteInterface;
import com.melrario.news.net.NetCommand;

public class FeedbackService extends BaseRemoteInterface {
	private String mContent;
	private int mUserId;
	private String mNickName;
	private String mPhone;

	// 结果
	private boolean mResult;

	/**
	 * All four values are passed through unchanged, and getResult stays false until the task
	 * stores a reply.
	 */
	public FeedbackService(int userId,String nickName, String phone, String content) {
		cmdType_ = NetCommand.INSERT_FEEDBACK;
		mUserId = userId;
		mNickName = nickName;
		mPhone = phone;
		mContent = content;
	}

	@Override
	protected void ExecuteTask() throws Exception {
		GuestBookApi servie = RemoteInstance.getRemoteServices(
				GuestBookApi.class, getHead());

		mResult = servie.createFeedBack(mUserId,mNickName, mPhone, mContent);
	}

	public boolean getResult() {
		return mResult;
	}

}
