package com.qualatec.share.listener;

import com.qualatec.share.bean.Friend;

import java.util.List;

/**
 * Status 200 equals GET_FRIENDS_EXCEPTION. The list is read only when status is 0.
 */
public interface FetchFriendsListener {
	
	/**
	 * 获取朋友列表回调通知
	 * @param status = 200 : 数据权限错误，需要先验证
	 * @param list : 结果列表
	 */
	public void onComplete(int status, List<Friend> list);
	
	/**
	 * 错误回调
	 * @param errMsg
	 */
	public void onError(String errMsg);

}
